package com.torrilio.bitizen.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupMember;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupUpdate;

import java.util.ArrayList;

/**
 * Group profile pager. Position 0 shows group updates and every later position shows the member
 * list.
 */
public class ViewPagerAdapterGroup extends FragmentStatePagerAdapter {

    private ArrayList<String> listApi = new ArrayList<>();
    private Activity mContext;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    boolean isJoin = false;
    String Fragment;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapterGroup(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, ArrayList<String> mapi, String mFragment, Activity mconto, boolean join) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.listApi = mapi;
        this.Fragment = mFragment;
        this.mContext = mconto;
        this.isJoin = join;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        // This must not exceed the length of Titles or listApi, since both are indexed by
        // position.
        return NumbOfTabs;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        if (position == 0) {
            FragmentTabGroupUpdate FragmentTabGroupUpdate = new FragmentTabGroupUpdate();
            // Only the updates tab receives the join flag. The member tab gets just its API
            // string.
            FragmentTabGroupUpdate.setmApi(listApi.get(position), isJoin);
            return FragmentTabGroupUpdate;
        }else{
            // Any position other than 0 creates a member tab, so extra tabs repeat it with their
            // own listApi entries.
            FragmentTabGroupMember FragmentTabGroupMember = new FragmentTabGroupMember();
            FragmentTabGroupMember.setmApi(listApi.get(position));
            return FragmentTabGroupMember;
        }
    }
}
