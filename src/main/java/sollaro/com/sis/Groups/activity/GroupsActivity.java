/*
 * Hosts the groups screen: two tabs ("Your Groups", "Trending") over a ViewPager2 whose adapter is
 * given the tab count, with tab taps and page swipes kept in step by two listeners. onCreate sets
 * the layout, then shows a one-time intro sheet, then wires the views. Each tab change reports a
 * "GroupsView" analytics event carrying that tab's type. The create-group menu item sets a flag
 * that onResume consumes to re-assign the pager adapter once after the user comes back.
 */
package sollaro.com.sis.Groups.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.adapter.GroupsPagerAdapter;
import sollaro.com.sis.MemeEditor.oldEditor.adapters.ImagePagerAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class GroupsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ViewPager2 viewPager;
    GroupsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * reloadOnResume starts false, is set only by the create-group menu item, and is cleared by
     * onResume after one reload.
     */
    private boolean isLoggedIn,reloadOnResume=false;





    /**
     * Shows the intro sheet only while the "isFirstRun" preference is true, and writes false
     * before building the dialog, so any later creation of this activity skips it even if the
     * sheet is dismissed at once.
     */
    private void showFirstRunIntro(){
        if(ISharedPreferenceUtil.getInstance().getBoolean("isFirstRun")){
            ISharedPreferenceUtil.getInstance().putBoolean2("isFirstRun",false);

            BottomSheetDialog dialog = new BottomSheetDialog(this);


            View popupView = LayoutInflater.from(this).inflate(R.layout.ads_info_popup, null);
            dialog.setContentView(popupView);




            TextView txtInfo = (TextView) popupView.findViewById(R.id.txtInfo);
            TextView txtTitle = (TextView) popupView.findViewById(R.id.txtTitle);


            txtTitle.setText("MemeChat Groups");



            txtInfo.setText("Welcome to MemeChat Groups! Here's a quick intro for you:");

            ViewPager viewPager = popupView.findViewById(R.id.vp);

            // The three drawables become the carousel pages in this order, and the dot indicator
            // attached below follows the same pager, so its dot count matches this array's length.
            int[] carouselTheme={R.drawable.group_intro_1,R.drawable.group_intro_2,R.drawable.group_intro_3};
            ImagePagerAdapter imagePageAdapter = new ImagePagerAdapter(this,carouselTheme);
            viewPager.setAdapter(imagePageAdapter);

            ScrollingPagerIndicator indicator = popupView.findViewById(R.id.flying_dots_indicator);
            indicator.attachToPager(viewPager);

            dialog.show();



            ISharedPreferenceUtil.getInstance().putBoolean2("firstTimeGroupsOpen",false);
        }

    }


    /**
     * Tabs are added before the adapter is built because the adapter takes its page count from
     * tabLayout.getTabCount(), which is 2 here; adding or removing a tab changes how many pages
     * the pager has.
     */
    private void setupViews() {
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Your Groups"));
        tabLayout.addTab(tabLayout.newTab().setText("Trending"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        // The toolbar is optional in the layout; when it is present it becomes the action bar with
        // an empty title in either login state, which gives onCreateOptionsMenu a place for its
        // items.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isLoggedIn) {
                getSupportActionBar().setTitle("");
            }else{
                getSupportActionBar().setTitle("");
            }
        }

        // Each analytics call is wrapped so that a JSON or tracking exception is swallowed and
        // never stops view setup.
        try{
            JSONObject props = new JSONObject();
            props.put("type","My Groups");
            AttributionService.trackEvent("GroupsView",props);
        }catch (Exception e){}


        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        pagerAdapter = new GroupsPagerAdapter(GroupsActivity.this, getLifecycle(), tabLayout.getTabCount());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Tapping a tab moves the pager and logs the view type for that position: 0 reports "My
        // Groups" and 1 reports "Trending".
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getPosition()==0){
                    try{
                        JSONObject props = new JSONObject();
                        props.put("type","My Groups");
                        AttributionService.trackEvent("GroupsView",props);
                    }catch (Exception e){}

                }
                else if(tab.getPosition()==1){
                    try{
                        JSONObject props = new JSONObject();
                        props.put("type","Trending");
                        AttributionService.trackEvent("GroupsView",props);
                    }catch (Exception e){}
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A swipe selects the matching tab, which runs onTabSelected above; its setCurrentItem
        // then targets the page already shown, and the swipe still gets its analytics event.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position));

            }
        });


        try{
            JSONObject props = new JSONObject();
            props.put("type","My Groups");
            AttributionService.trackEvent("GroupsView",props);
        }catch (Exception e){}


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_groups);
        showFirstRunIntro();
        setupViews();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_groups, menu);
        // mutate() gives each icon its own drawable state, so the black tint here does not change
        // the same icon where it is shared elsewhere in the app.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        // The flag is set before CreateGroupActivity starts so that the pager is reloaded when
        // this activity resumes; any other item returns false and is left unhandled here.
        if(id == R.id.cgroups)
        {
            reloadOnResume=true;
            Intent i = new Intent(GroupsActivity.this, CreateGroupActivity.class);
            startActivity(i);
        }

        else{
            return false;
        }

        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("TAG", "onResume: ll"  );
        // Clearing the flag first limits the reload to one resume per trip to the create screen;
        // re-assigning the existing adapter makes ViewPager2 bind its pages again.
        if(reloadOnResume){
            reloadOnResume=false;
            if(viewPager!=null && pagerAdapter!=null)
                viewPager.setAdapter(pagerAdapter);
        }
    }




}
