package com.torrilio.bitizen.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupOther;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabBookmark;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabUpdate;

import java.util.ArrayList;

/**
 * Profile tab pager. Each page gets the API string stored at the same index in listApi.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> listApi = new ArrayList<>();
    private Activity mContext;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    String Fragment;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, ArrayList<String> mapi, String mFragment, Activity mconto) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.listApi = mapi;
        this.Fragment = mFragment;
        this.mContext = mconto;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not from Titles or listApi. It must not exceed
        // either length, or getPageTitle or getItem will index past the end.
        return NumbOfTabs;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Position 0 is updates and position 1 is other groups. Every position from 2 up becomes a
        // bookmark tab.
        if (position == 0) {
            FragmentTabUpdate userUpdateFragment = new FragmentTabUpdate();
            // FragmentStatePagerAdapter calls getItem only when a page has no live fragment, so
            // each call builds and configures a new instance.
            userUpdateFragment.setmApi(listApi.get(position));
            return userUpdateFragment;
        } else if (position == 1) {
            FragmentTabGroupOther userGroupOtherFragment = new FragmentTabGroupOther();
            userGroupOtherFragment.setmApi(listApi.get(position));
            return userGroupOtherFragment;
        } else {
            FragmentTabBookmark userBookmarkFragment = new FragmentTabBookmark();
            userBookmarkFragment.setmApi(listApi.get(position));
            return userBookmarkFragment;
        }
    }
}
