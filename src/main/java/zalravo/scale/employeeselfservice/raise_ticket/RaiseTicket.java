/*
 * Hosts the ticket screens as three swipeable tabs. The activity adds the tabs and gives the
 * ViewPager a TabsAdp sized to the tab count. It then links the tabs and the pager in both
 * directions so swiping and tapping stay in step. The action bar's up arrow goes back just as the
 * system back button does.
 */
package zalravo.scale.employeeselfservice.raise_ticket;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zalravo.scale.employeeselfservice.R;

public class RaiseTicket extends AppCompatActivity {
    private static final String TAG = "RaiseTicket";
    TabLayout tab_layout;
    ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_ticket);
        // getSupportActionBar returns null when the theme has no action bar, so these calls rely
        // on the theme providing one.
        getSupportActionBar().setTitle("Raise Ticket");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        tab_layout.addTab(tab_layout.newTab().setText("Raise Ticket"));
        tab_layout.addTab(tab_layout.newTab().setText("Ongoing"));
        tab_layout.addTab(tab_layout.newTab().setText("Closed"));
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count is read from the tabs just added (three), so adding a tab above also
        // changes the count the adapter receives.
        TabsAdp tabsAdp = new TabsAdp(getSupportFragmentManager(), tab_layout.getTabCount());
        view_pager.setAdapter(tabsAdp);
        viewPagerListener();
    }

    /**
     * The page change listener moves the tab indicator when the user swipes, and the tab listener
     * moves the pager when a tab is tapped. Without either one, the tab strip and the shown page
     * drift apart.
     */
    private void viewPagerListener() {
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tab_layout);
        view_pager.addOnPageChangeListener(listener);
        tab_layout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like back and finishes this screen instead of going to a
                // declared parent.
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
