/*
 * Shows the same three introduction slides in a swipeable pager with tab dots, and does so on
 * every launch because onCreate reads no stored flag. initViews wires the pager, tab indicator and
 * buttons in one pass, after setContentView has inflated the views those lookups need. Skipping
 * still records isOnBoardingOpened in the myPrefs file and opens the login screen. Reaching the
 * last tab swaps the navigation row for the done row.
 */
package sollaro.com.sis.OnBoarding.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.slider.SliderPagerAdapter;
import sollaro.com.sis.slider.SliderItem;

public class OnBoardingGroupsActivity extends AppCompatActivity {

    // list of screens
    private List<SliderItem> screenList;

    // slider
    private ViewPager viewPager;
    /**
     * Built over screenList in initViews; the pager draws each slide from it.
     */
    private SliderPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Next pages forward within this screen; skip leaves it for login.
     */
    private Button nextButton, skipButton;
    private LinearLayout navLayout, doneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window calls must come before setContentView, because Android rejects
        // requestWindowFeature once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The layout has to be inflated before initViews, or its findViewById lookups would find
        // nothing.
        setContentView(R.layout.activity_on_boarding);
        initViews();
    }

    private void bindSkipButton(){
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // This screen never reads the flag, but writing it lets OnBoardingActivity go
                // straight to login on later launches.
                markOnBoardingOpened();
                startActivity(intent);
                finish();
            }
        });
    }

    private void bindNextButton(){
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one slide with animation. On the last page ViewPager clamps the
                // index, so the tap leaves it in place.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
    }

    private void initViews() {
        nextButton = findViewById(R.id.btn_next_tut_slide);
        skipButton = findViewById(R.id.btn_skip_tut_slide);
        navLayout = findViewById(R.id.nav_layout_tut_pager);
        doneLayout = findViewById(R.id.done_layout_tut);

        tabLayout = findViewById(R.id.tab_indicator_tut_slider);
        viewPager = findViewById(R.id.tut_slider_view_pager);

        // fill list screen
        screenList = new ArrayList<>();
        screenList.add(new SliderItem("Make Memes & Earn Money", "Turn your hilarious, witty ideas into dope memes! Best part? We'll even pay you for it!", R.drawable.onboarding_create));
        screenList.add(new SliderItem("MemeChat Keyboard & MemeFace AI", "Experience millions of memes right at your fingertips! Make your chats lit with MemeChat Keyboard!\n\nOh and ever thought how would you look like if you were a meme? Find out with MemeFace AI!", R.drawable.onboarding_keyboard_meme_face));
        screenList.add(new SliderItem("News & Trends", "Forget long articles and boring interviews, find out what's trending and in-news in the form of memes!", R.drawable.onboarding_news_trends));

        // set up viewPager
        adapter = new SliderPagerAdapter(this, screenList);
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page and keeps tab selection in step with swipes. The
        // listener below depends on this.
        tabLayout.setupWithViewPager(viewPager);
        setListeners();

        // show the done button once the last slide is reached
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With three slides the last index is 3 - 1 = 2, so reaching the third tab shows
                // the done row.
                if (tab.getPosition() == screenList.size() - 1){
                    showDoneButton();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void showDoneButton(){
        // INVISIBLE keeps the navigation row's space in the layout while the done row is shown.
        navLayout.setVisibility(View.INVISIBLE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    private void setListeners(){
        bindNextButton();
        bindSkipButton();
    }

    // save preferences to locally
    private void markOnBoardingOpened(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isOnBoardingOpened", true);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

}
