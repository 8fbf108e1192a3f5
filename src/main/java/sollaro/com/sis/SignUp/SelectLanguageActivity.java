/*
 * Loads the languages for the stored user, shows them in a two-column grid and saves the user's
 * choice. fetchLanguages asks SignUpViewModel with action "get". onLanguagesLoaded parses the
 * "result" array into languages, sorted by name, and adds the codes marked "true" to
 * selectedCodes. LanguageAdapter receives these same list objects, so parsing refills what it was
 * given and saving sends whatever selectedCodes holds. Submit sends the codes as integers with
 * action "add"; on a reply, onboarding continues to UserTypeActivity, while a screen opened with a
 * "from" extra just closes.
 */
package sollaro.com.sis.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.adapter.LanguageAdapter;
import sollaro.com.sis.SignUp.model.LanguagesData;
import sollaro.com.sis.UserTypeActivity;

public class SelectLanguageActivity extends AppCompatActivity {

    private RecyclerView languageList;
    private LanguageAdapter languageAdapter;
    /**
     * Reused for each parsed entry; it is only meaningful inside parseLanguages.
     */
    private LanguagesData currentLanguage;
    private CardView submitCard;
    private List<LanguagesData> languages = new ArrayList<>();
    /**
     * Chosen codes as strings; created in onCreate before the adapter receives it, so both refer
     * to the same list.
     */
    private List<String> selectedCodes;


    /**
     * A non-null fromScreen switches to return-on-save mode: an up arrow is shown and saving only
     * closes the screen.
     */
    private String userId, fromScreen;

    private void fetchLanguages() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "get");
            json.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The observer is tied to this activity's lifecycle, and ViewModelProvider returns the
        // same SignUpViewModel for this activity on each call.
        new ViewModelProvider(this).get(SignUpViewModel.class).fetchLanguage(json).observe(this, response -> onLanguagesLoaded(response));
    }

    /**
     * Drops any code that is not a whole number; for example, ["3", "x", "12"] becomes [3, 12], so
     * the saved array can be shorter than selectedCodes.
     */
    private ArrayList<Integer> toIntegerList(List<String> stringList) {
        ArrayList<Integer> integerList = new ArrayList<>();
        for (String str : stringList) {
            try {
                int intValue = Integer.parseInt(str);
                integerList.add(intValue);
            } catch (NumberFormatException e) {
            }
        }
        return integerList;
    }

    private void onLanguagesLoaded(JSONObject response) {
        try {
            // A null response, or a missing or null "result", leaves the list as it was.
            if (response != null && !response.isNull("result")) {
                parseLanguages(response.getJSONArray("result"));
                languageAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null reply does nothing and leaves the user on this screen.
     */
    private void onLanguagesSaved(JSONObject response) {
        if (response != null) {
            AttributionService.logEvent("languages", null);
            // When opened with a "from" extra, the screen closes and flags
            // AppController.languagesUpdated; otherwise it stores isLanguageSet and continues to
            // UserTypeActivity.
            if (fromScreen != null) {
                finish();
                AppController.languagesUpdated = true;
            } else {
                ISharedPreferenceUtil.getInstance().putBoolean2("isLanguageSet", true);
                startActivity(new Intent(this, UserTypeActivity.class));
                finish();
            }
        }
    }

    private void parseLanguages(JSONArray jsonArray) {
        // Clearing first makes a reload replace the list rather than add to it.
        languages.clear();
        if (jsonArray != null) {
            try {
                if (jsonArray.length() > 0) {
                    // Every field is read with getString, so a missing key in any entry throws and
                    // ends the loop; the entries parsed so far stay unsorted and the error is
                    // shown as a toast.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentLanguage = new LanguagesData();
                        String code, id, isSelected, lang, priority, script, url;
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        code = jsonObj.getString("code");
                        id = jsonObj.getString("id");
                        isSelected = jsonObj.getString("is_selected");
                        lang = jsonObj.getString("lang");
                        priority = jsonObj.getString("priority");
                        script = jsonObj.getString("script");
                        url = jsonObj.getString("url");

                        currentLanguage.setCode(code);
                        currentLanguage.setId(id);
                        currentLanguage.setIsSelected(isSelected);
                        currentLanguage.setLang(lang);
                        currentLanguage.setPriority(priority);
                        currentLanguage.setScript(script);
                        currentLanguage.setUrl(url);

                        // Only the exact text "true" counts as selected; getString also turns a
                        // JSON boolean true into "true".
                        if (currentLanguage.getIsSelected().equals("true")) {
                            selectedCodes.add(currentLanguage.getCode());
                        }
                        languages.add(currentLanguage);
                    }
                    // Sorts by the lang text with String.compareTo, which is case-sensitive; for
                    // example, "english" sorts after "Tamil".
                    Collections.sort(languages, new Comparator<LanguagesData>() {
                        @Override
                        public int compare(LanguagesData language1, LanguagesData language2) {
                            return language1.getLang().compareTo(language2.getLang());
                        }
                    });
                    languageAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.getCause();
                Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveLanguages() {
        JSONObject json = new JSONObject();
        // Sends the codes as a JSON array of numbers; for example, selectedCodes ["2", "5"] gives
        // "lang": [2, 5].
        JSONArray langs = new JSONArray(toIntegerList(selectedCodes));
        try {
            json.put("action", "add");
            json.put("uid", userId);
            json.put("lang", langs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ViewModelProvider(this).get(SignUpViewModel.class)
                .fetchLanguage(json).observe(this, response -> {
            onLanguagesSaved(response);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        fromScreen = getIntent().getStringExtra("from");

        // Must exist before the adapter is built and before fetchLanguages runs, because parsing
        // adds to it and the adapter is given this same list.
        selectedCodes = new ArrayList<>();
        submitCard = findViewById(R.id.submit_card);
        languageList = findViewById(R.id.language_list);
        languageList.setClickable(true);
        languageList.setNestedScrollingEnabled(false);
        languageList.setLayoutManager(new GridLayoutManager(this, 2));

        languageAdapter = new LanguageAdapter(this, languages, selectedCodes);
        languageList.setAdapter(languageAdapter);
        fetchLanguages();

        submitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit does nothing until at least one code is selected.
                if (selectedCodes.size() > 0) {
                    saveLanguages();
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow appears only in "from" mode; onboarding shows no toolbar way back.
            if(fromScreen != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            getSupportActionBar().setTitle("");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
