/*
 * Hosts a three-tab template browser whose ViewPager2 adapter is given the tab count, with tab
 * taps and swipes kept in step by a tab listener and a page callback. onCreate sets the layout and
 * then calls setupViews, which must find the tab layout and pager and add the tabs before building
 * the adapter from the tab count. The action bar gets an up button that finishes the activity. Its
 * menu hides the search item and uses the info item to open an explanatory bottom sheet.
 */
package sollaro.com.sis.Groups.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.tabs.TabLayout;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.adapter.GroupTempsPagerAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class StickTempGroupsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager2 viewPager;
    private GroupTempsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private String userId;
    private boolean isLoggedIn;

    private void setupViews() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();
       // The toolbar is looked up by a numeric resource id rather than an R constant. If it is not
       // found, the null checks below skip setup.
       toolbar = (Toolbar) findViewById(R.id.toolbar);
       viewPager = (ViewPager2) findViewById(R.id.viewPager);
       tabLayout= (TabLayout) findViewById(R.id.tabs);



        // Three tabs are added, so getTabCount() passes 3 to the adapter below, and their
        // positions 0 to 2 are the page indices the two listeners exchange.
        tabLayout.addTab(tabLayout.newTab().setText("TEMPLATES"));
        tabLayout.addTab(tabLayout.newTab().setText("PAID TEMPLATES"));
        tabLayout.addTab(tabLayout.newTab().setText("GROUP TEMPLATES"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");

        }


        // This is checked separately because the action bar exists only when the toolbar was
        // found; with a toolbar, the up arrow appears and is handled by the android.R.id.home
        // branch in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        // The "getC" preference is set to true on the first open and left unchanged on later ones.
        if(!ISharedPreferenceUtil.getInstance().getBoolean("getC")){
            ISharedPreferenceUtil.getInstance().putBoolean2("getC",true);

        }


        pagerAdapter = new GroupTempsPagerAdapter(StickTempGroupsActivity.this, tabLayout.getTabCount());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Horizontal is ViewPager2's default orientation, so this line only states it explicitly.
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Moving the pager here is what makes a tab tap change the page, and unlike the groups
            // screen no analytics event is sent.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This selects the matching tab to follow a swipe, which also fires the
                // tab-selected listener.
                tabLayout.selectTab(tabLayout.getTabAt(position));

            }
        });


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_groups);
        setupViews();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stickers, menu);
           // The stickers menu is reused with its search item hidden, so only the remaining items,
           // such as info, are shown.
           menu.findItem(R.id.menu_search).setVisible(false);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The info branch does not return, so after showing the sheet control falls through to the
        // home check and then to the superclass, whose result is returned.
        if(id == R.id.menu_info)
        {
            new CFAlertDialog.Builder(StickTempGroupsActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Oh, so you want to know more eh?")
                    .setMessage("This page comprises of Templates, Paid Templates and Stickers. \n\n" +
                            "Templates: Frequently updated list of trending, cheesy, crispy meme templates to feed your creative hunger or just incase you run of ideas.\n\n" +
                            "Paid Templates: Ah, the templates which we supply to you straight out of trending TV Shows, movies or any product. These are the ones which pay off, for real. Upon approval, the uploader gets an amount straight into their wallet.\n\n" +
                            "Keywords: Make memes using the particular keyword provided with full creativity in your hands. Paid Keywords pay you a certain amount of MC upon approval - just make sure you use the given keyword in the meme!")
                    .addButton("OKAY", -1, -1,CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }


        // The up arrow simply finishes this activity, returning to whatever screen started it.
        if (id == android.R.id.home)
        {

            finish();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }


}
