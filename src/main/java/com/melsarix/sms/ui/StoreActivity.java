package com.melsarix.sms.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

import unnamed.StoreTabsAdapter;

/**
 * The store screen: a tab and a page per list (popular, hover heads, themes, fonts); a resource's
 * details open over them.
 */
public class StoreActivity extends SherlockFragmentStoreActivity implements ActionBar.TabListener,
        ViewPager.OnPageChangeListener {
    private ViewPager pager;

    public static String getLogTag() {
        return "StoreActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        StoreTabsAdapter adapter = new StoreTabsAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int i = 0; i < adapter.getCount(); i++) {
            bar.addTab(bar.newTab().setText(adapter.getPageTitle(i)).setIcon(adapter.getTabIconRes(i))
                    .setTabListener(this));
        }
    }

    public void showDetails(Resource resource) {
        show(ResourceDetailsFragment.newInstance(resource));
    }

    /** Opens a store screen (details, sharing, purchases) over the lists; back returns. */
    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.store_content, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        getSupportActionBar().setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
