/*
 * Shows a three-slide introduction in a swipeable pager with tab dots, unless a stored flag says
 * it was already seen, in which case it opens the login screen. onCreate sets a full-screen
 * window, checks the flag, inflates the layout, and then initViews builds the slide list, attaches
 * it through SliderPagerAdapter, links the tab indicator and binds the buttons. The skip button
 * writes the flag to the private myPrefs file before opening login. Reaching the last tab swaps
 * the navigation row for the done row.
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

public class OnBoardingActivity extends AppCompatActivity {

    // list of screens
    private List<SliderItem> screenList;

    // slider
    private ViewPager viewPager;
    /**
     * Built over screenList in initViews; the pager draws each slide from it.
     */
    private SliderPagerAdapter adapter;
    private TabLayout tabLayout;
    private Button nextButton, skipButton;
    private LinearLayout navLayout, doneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window changes must come before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Only the skip button writes this flag, so a user who skipped once is sent to login on
        // later launches.
        if (isOnBoardingOpened()){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.activity_on_boarding);
        initViews();
    }

    private void bindSkipButton(){
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // The flag is saved before leaving, so the next launch of this screen goes to
                // login at once.
                markOnBoardingOpened();
                startActivity(intent);
                // finish takes onboarding off the back stack, so Back from login does not return
                // here.
                finish();
            }
        });
    }

    private void bindNextButton(){
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one slide with animation. On the last slide ViewPager clamps the
                // index to the final page, so the tap leaves it in place.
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
        // setupWithViewPager creates one tab per adapter page and keeps tab selection in step with
        // swipes, which lets the tab listener below react to paging.
        tabLayout.setupWithViewPager(viewPager);
        setListeners();

        // show the done button once the last slide is reached
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With three slides the last index is 3 - 1 = 2, so selecting the third tab, by
                // swipe or by the next button, shows the done row.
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
        // INVISIBLE, unlike GONE, keeps the navigation row's space in the layout.
        navLayout.setVisibility(View.INVISIBLE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    private void setListeners(){
        bindNextButton();
        bindSkipButton();
    }

    private boolean isOnBoardingOpened(){
        // Reads isOnBoardingOpened from the private myPrefs file; a missing key, as on a first
        // install, gives false.
        return Boolean.valueOf(getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("isOnBoardingOpened", false));
    }

    private void markOnBoardingOpened(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isOnBoardingOpened", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate isOnBoardingOpened read already sees true.
        editor.apply();
    }

}
