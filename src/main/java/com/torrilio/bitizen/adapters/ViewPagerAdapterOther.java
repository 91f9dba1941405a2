package com.torrilio.bitizen.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupOther;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentTabUpdateOther;

import java.util.ArrayList;

/**
 * Pager for another user's profile. Position 0 shows that user's updates and every later position
 * shows their groups.
 */
public class ViewPagerAdapterOther extends FragmentStatePagerAdapter {

    private ArrayList<String> listApi = new ArrayList<>();
    private Activity mContext;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    String Fragment;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapterOther(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, ArrayList<String> mapi, String mFragment, Activity mconto) {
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
        // Taken as passed. Titles and listApi need at least this many entries, because pages index
        // both by position.
        return NumbOfTabs;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        if (position == 0) {
            // Each call creates a new fragment and hands it the listApi entry for this page.
            FragmentTabUpdateOther userUpdateFragment = new FragmentTabUpdateOther();
            userUpdateFragment.setmApi(listApi.get(position));
            return userUpdateFragment;
        }else{
            FragmentTabGroupOther userGroupOtherFragment = new FragmentTabGroupOther();
            userGroupOtherFragment.setmApi(listApi.get(position));
            return userGroupOtherFragment;
        }
    }
}
