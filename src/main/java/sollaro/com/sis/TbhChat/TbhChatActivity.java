/*
 * Hosts two swipeable tabs, a share page and a chats page, and sets up the user's account on
 * start. onCreate reads the stored userID, builds the pager and custom tab views, and calls
 * loadUserData. A 200 reply fills the question count into the second tab and gives the share page
 * its link, while a 404 opens a dialog asking for an Instagram id. Submitting that id calls
 * createAccount, and a 200 reply to it reloads the user data and closes the dialog. Every request
 * goes through TbhChatViewModel.sendChat as JSON with a function name and arguments, and each
 * reply is handled by a LiveData observer tied to this activity.
 */
package sollaro.com.sis.TbhChat;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.TbhChat.fragment.TbhChatsFragment;
import sollaro.com.sis.TbhChat.fragment.TbhShareFragment;
import sollaro.com.sis.TbhChat.fragment.TbhsetInstaIDDialog;
import sollaro.com.sis.TbhChat.viewModel.TbhChatViewModel;

public class TbhChatActivity extends AppCompatActivity {

    /**
     * Maps pager position to the fragment made for it. TabPagerAdapter.createFragment fills it,
     * and updateUserStats reads it to reach the share page.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    TabPagerAdapter pagerAdapter;
    ViewPager2 viewPager;
    TabLayout tabLayout;
    /**
     * Custom view of the second tab. It is inflated before loadUserData because updateUserStats
     * appends the question count to it.
     */
    View countTabView;
    String userId;
    /**
     * Kept so handleCreateAccountResult can dismiss the dialog once the account is created.
     */
    TbhsetInstaIDDialog instaIdDialog;

    /**
     * Sends {"f_name":"getUserdataByUname","f_kwargs":{"uname":userId}} and routes the reply to
     * handleUserData.
     */
    private void loadUserData(){
        JSONObject wrapper = new JSONObject();
        JSONObject kwargs = new JSONObject();
        try {
            kwargs.put("uname", userId);
            wrapper.put("f_name", "getUserdataByUname");
            wrapper.put("f_kwargs", kwargs);
            TbhChatViewModel chatViewModel = new ViewModelProvider(this).get(TbhChatViewModel.class);
            chatViewModel.sendChat(wrapper).observe(this, jo -> {
                handleUserData(jo);
            });
        } catch (Exception e) {
        }
    }

    private void handleUserData(JSONObject jsonObject){
        // A null reply gets the same generic toast as an unknown response code.
        if(jsonObject!=null){
            try {
                String responseCode = jsonObject.getString("response_code");
                if(responseCode.equals("200")){
                    updateUserStats(jsonObject);
                }else if(responseCode.equals("404")){
                    // no account yet for this user: ask for the Instagram id first
                    showInstaIdDialog();
                }else{
                    Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is dismissed only on 200, so after a 400 the user stays in it and can submit
     * another id. On 400 the server's message is shown, or nothing if it is empty. A missing
     * message falls to the generic toast through the inner catch.
     */
    private void handleCreateAccountResult(JSONObject jsonObject){
        if(jsonObject!=null){
            try {
                String responseCode = jsonObject.getString("response_code");
                if(responseCode.equals("200")){
                    // Reloading fetches the new account's data, so the count and link are filled
                    // through the normal 200 path of handleUserData.
                    loadUserData();
                    if(instaIdDialog!=null){instaIdDialog.dismiss();}
                }else if(responseCode.equals("400")){
                    try {
                        String errorMessage = jsonObject.getString("message");
                        if(!StringUtils.isEmpty(errorMessage)){
                            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any missing key or failed cast jumps to the empty catch, and whatever comes after that point
     * is skipped.
     */
    private void updateUserStats(JSONObject jsonObject){
        try {
            JSONObject user = jsonObject.getJSONObject("user");
            String userQueCount = user.getString("q_count");
            String instagramId = user.getString("insta_id");
            ((TextView) countTabView.findViewById(R.id.questionCount)).append("("+userQueCount+")");
            TbhShareFragment tbhShareFragment = (TbhShareFragment) fragments.get(0);
            if(tbhShareFragment==null){
                // after recreation the pager restores its fragments without calling createFragment
                for(Fragment f : getSupportFragmentManager().getFragments()){
                    if(f instanceof TbhShareFragment){
                        tbhShareFragment = (TbhShareFragment) f;
                        fragments.put(0, f);
                    }
                }
            }
            if(tbhShareFragment!=null){
                // An insta_id of "abc" gives the link "tbh.chat/abc". If no share fragment is
                // found, no link is set.
                tbhShareFragment.setLink("tbh.chat/"+instagramId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends {"f_name":"createAccount","f_kwargs":{"uname":userId,"insta_id":instaId}} and routes
     * the reply to handleCreateAccountResult.
     */
    private void createAccount(String instaId){
        JSONObject wrapper = new JSONObject();
        JSONObject kwargs = new JSONObject();
        try {
            kwargs.put("uname", userId);
            kwargs.put("insta_id", instaId);
            wrapper.put("f_name", "createAccount");
            wrapper.put("f_kwargs", kwargs);
            TbhChatViewModel chatViewModel = new ViewModelProvider(this).get(TbhChatViewModel.class);
            chatViewModel.sendChat(wrapper).observe(this, jo -> {
                handleCreateAccountResult(jo);
            });
        } catch (Exception e) {
        }
    }

    /**
     * showNow adds the dialog at once. The listener set afterwards sends each submitted id to
     * createAccount.
     */
    private void showInstaIdDialog(){
        instaIdDialog = TbhsetInstaIDDialog.newInstance();
        instaIdDialog.showNow(getSupportFragmentManager(), instaIdDialog.getTag());
        instaIdDialog.setListener(new TbhsetInstaIDDialog.InstaIdListener() {
            @Override
            public void onInstaIdSet(String instaIdVal) {
                createAccount(instaIdVal);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbh_chat);
        pagerAdapter = new TabPagerAdapter(this);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        // Read before loadUserData because every request sends it as "uname".
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab 0 uses firstTabView and tab 1 uses countTabView. Both are inflated without a parent
        // and handed to the mediator below.
        View firstTabView = getLayoutInflater().inflate(R.layout.tbh_tab_layout, null);
        countTabView = getLayoutInflater().inflate(R.layout.tab_view_custom, null);
        loadUserData();
        // attach() creates one tab per adapter page and calls onConfigureTab for positions 0 and
        // 1.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if(position==0){
                    tab.setCustomView(firstTabView);
                }else{
                    tab.setCustomView(countTabView);
                }
            }
        }).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Assumes every custom tab view contains a questionCount TextView. The selected
                // tab's text turns fully opaque white.
                TextView textTabItem = tab.getCustomView().findViewById(R.id.questionCount);
                textTabItem.setTextColor(Color.parseColor("#ffffffff"));
                if(tab.getPosition()==0){
                    ImageView defaultTabItem = tab.getCustomView().findViewById(R.id.defaultTabItem);
                    // Only tab 0 has the defaultTabItem icon, which is tinted with the same white
                    // as the text.
                    defaultTabItem.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.MULTIPLY);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textTabItem = tab.getCustomView().findViewById(R.id.questionCount);
                // Alpha 0x80 is 128 of 255, so unselected tabs show white at about half opacity.
                textTabItem.setTextColor(Color.parseColor("#80ffffff"));
                if(tab.getPosition()==0){
                    ImageView defaultTabItem = tab.getCustomView().findViewById(R.id.defaultTabItem);
                    defaultTabItem.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab indicator in step when the page is changed by swiping.
                tabLayout.setScrollPosition(position,0f,true);
            }
        });

    }

    /**
     * Always offers two pages, and records each fragment it creates in fragments so the activity
     * can reach it later.
     */
    public class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    TbhShareFragment tbhShareFragment = TbhShareFragment.newInstance();
                    fragments.put(position, tbhShareFragment);
                    return tbhShareFragment;
                case 1:
                    TbhChatsFragment tbhChatsFragment = TbhChatsFragment.newInstance();
                    fragments.put(position, tbhChatsFragment);
                    return tbhChatsFragment;
            }
            // Unreachable while getItemCount returns 2.
            return null;
        }
    }

}
