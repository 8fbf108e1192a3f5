/*
 * Lets the user send an anonymous question tied to a link taken from the launching intent. The
 * submit button reads the typed text and rejects an empty entry. askQuestion wraps the link and
 * question in a JSON request carrying a function name and its arguments, and sends it through
 * TbhChatViewModel.sendChat. showAskResult reacts to the reply with a toast and closes the screen.
 */
package sollaro.com.sis.TbhChat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.TbhChat.viewModel.TbhChatViewModel;

public class TbhAskActivity extends AppCompatActivity {

    private MaterialButton submitButton;
    private TextView linkText;
    private EditText questionInput;
    private String link;

    /**
     * Builds {"f_name":"askQues","f_kwargs":{"link":…,"ques":…}}. The ViewModel is scoped to this
     * activity, so repeated calls reuse one instance, but each call observes the result of a new
     * sendChat call.
     */
    private void askQuestion(String question){
        JSONObject wrapper = new JSONObject();
        JSONObject kwargs = new JSONObject();
        try {
            kwargs.put("link", link);
            kwargs.put("ques", question);
            wrapper.put("f_name", "askQues");
            wrapper.put("f_kwargs", kwargs);
            TbhChatViewModel chatViewModel = new ViewModelProvider(this).get(TbhChatViewModel.class);
            chatViewModel.sendChat(wrapper).observe(this, jo -> {
                showAskResult(jo);
            });
        } catch (Exception e) {
        }
    }

    private void showAskResult(JSONObject jsonObject){
        Log.d("TAG", "askQuestion: "+jsonObject);
        if(jsonObject!=null){
            try {
                // response_code is compared as a string, so only "200" counts as success. Any
                // other code still closes the screen after the error toast. A reply without
                // response_code throws here and skips finish(), so the screen stays open.
                if(jsonObject.getString("response_code").equals("200")){
                    Toast.makeText(this, "Congrats! You have anonymously asked a question", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                }
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbh_ask);
        // Expects the launching intent to carry a "link" extra. The value is appended after any
        // text the layout already gives linkText.
        link = getIntent().getExtras().getString("link");
        linkText = findViewById(R.id.linkText);
        questionInput = findViewById(R.id.messageInput);
        submitButton = findViewById(R.id.submitButton);
        linkText.append(link);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = questionInput.getText().toString();
                // isEmpty only rejects "", so a question made only of spaces is still sent.
                if(!StringUtils.isEmpty(question)){
                    askQuestion(question);
                }else{
                    questionInput.setError("Empty field");
                }
            }
        });
    }
}
