/*
 * Shows the logged-in user's own profile: name, avatar and cover from the session preferences in a
 * collapsing app bar, plus a three-tab pager whose pages get endpoint paths built from the stored
 * email and id. All data is read from preferences, so no request is made and both response
 * callbacks are empty. The toolbar menu either rebuilds the header and pager from freshly read
 * preferences or pushes the notification list. The edit button pushes the edit screen. Both pushes
 * pass fragCount + 1 as the next depth.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.self;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.ViewPagerAdapter;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentListNotification;

import java.util.ArrayList;

public class FragmentSelfProfile extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;

    private boolean mIsAvatarShown = true;
    /**
     * Three titles, matched by Numboftabs and by the three paths added to listCategories in the
     * same order.
     */
    private CharSequence MenuTitles[] = {"Update", "Group", "Bookmark"};
    private int Numboftabs = 3;
    ArrayList<String> listCategories = new ArrayList<String>();
    int fragCount;
    /**
     * All from the viewer's session; IdUser serves as both user_id and my_id in the group path.
     */
    private String Name,Email,IdUser,Image,Cover;

    private AppBarLayout appbarLayout;
    private ImageView profile_backdrop;
    private ImageView imageProfile;
    private TextView textName;
    private Button btnEditProfile;

    private int mMaxScrollSize;

    private TabLayout tabs;
    private ViewPager pager;
    private PagerAdapter viewPagerAdapter;

    private SharedPreferences preferences;

    /**
     * Only the depth count is passed; all profile data comes from preferences.
     */
    public static FragmentSelfProfile newInstance(int fragCount) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);

        FragmentSelfProfile fragment = new FragmentSelfProfile();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_self_profile, container, false);

        // fragCount is needed later by the edit button and the notification action to push one
        // level deeper.
        Bundle b = getArguments();
        if(b!=null){
            fragCount = b.getInt("com.torrilio.bitizen");
        }

        ((MainActivity) getActivity()).updateToolbarTitle("Profil", View.GONE, View.VISIBLE,false,false);

        preferences=getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Email = preferences.getString("Email", null);
        Name = preferences.getString("Name", null);
        Image = preferences.getString("Image", null);
        Cover = preferences.getString("Cover", null);
        IdUser = preferences.getString("IdUser", null);

        tabs=parentView.findViewById(R.id.tabs);
        pager = parentView.findViewById(R.id.viewpager);
        appbarLayout = parentView.findViewById(R.id.appbar);
        profile_backdrop = parentView.findViewById(R.id.profile_backdrop);
        imageProfile = parentView.findViewById(R.id.imageProfile);
        btnEditProfile = parentView.findViewById(R.id.btnEditProfile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a navigation callback the click does nothing.
                if(mFragmentNavigation!=null){
                    mFragmentNavigation.pushFragment(FragmentSelfProfileEdit.newInstance(fragCount+1));
                }
            }
        });

        Toolbar toolbar = parentView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_refresh);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Refresh rebuilds and the notification item pushes the list; any other item is
                // consumed without action.
                switch (item.getItemId()){
                    case R.id.actionRefresh:
                        initController();
                        return true;
                    case R.id.actionNotif:
                        initTabNotif();
                        return true;
                }
                return true;
            }
        });

        textName =parentView.findViewById(R.id.textName);
        textName.setText(Name);

        RequestOptions requestOptions = new RequestOptions();
        // NONE keeps these images out of Glide's disk cache, unlike the RESOURCE strategy used on
        // the other-profile screen.
        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/user/"+Image).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.ic_profile).
                        placeholder(R.drawable.ic_profile)
        ).into(imageProfile);

        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/usercover/"+Cover).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.material_flat).
                        placeholder(R.drawable.material_flat)
        ).into(profile_backdrop);

        appbarLayout.addOnOffsetChangedListener(this);
        // The range can still be zero before layout; onOffsetChanged reads it again in that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        listCategories.add("/profile/list/update?email="+Email+"&user_id="+IdUser);
        listCategories.add("/profile/group?email=" + Email + "&user_id=" + IdUser+"&my_id="+IdUser);
        Log.e("Myid",IdUser);
        listCategories.add("/profile/bookmark?email="+Email+"&user_id="+IdUser);

        // Passes the label Self here, while initController passes Update.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), MenuTitles, Numboftabs,listCategories,"Self",getActivity());

        pager.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 2 keeps all of them alive from whichever tab is selected.
        pager.setOffscreenPageLimit(2);

        tabs.setupWithViewPager(pager);

        return parentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Re-reads name, cover and avatar from preferences, so refresh shows the stored values as they
     * are now. Email and IdUser keep the values read in onCreateView.
     */
    void initController(){
        RequestOptions requestOptions = new RequestOptions();
        Name = preferences.getString("Name", null);
        textName.setText(Name);

        Cover = preferences.getString("Cover", null);
        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/usercover/"+Cover).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.material_flat).
                        placeholder(R.drawable.material_flat)
        ).into(profile_backdrop);

        Image = preferences.getString("Image", null);
        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/user/"+Image).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.ic_profile).
                        placeholder(R.drawable.ic_profile)
        ).into(imageProfile);

        // Clearing first keeps exactly three paths, one per tab, however often refresh is used.
        listCategories.clear();
        listCategories.add("/profile/list/update?email="+Email+"&user_id="+IdUser);
        listCategories.add("/profile/group?email="+Email+"&user_id="+IdUser+"&my_id="+IdUser);
        Log.e("Myid",IdUser);
        listCategories.add("/profile/bookmark?email="+Email+"&user_id="+IdUser);

        // A new adapter replaces the pager's previous one on every refresh.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), MenuTitles, Numboftabs,listCategories,"Update",getActivity());

        pager.setAdapter(viewPagerAdapter);
        pager.setOffscreenPageLimit(2);

        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onResponseSuccessString(String response) {

    }

    @Override
    public void onResponseErrorString() {

    }

    /**
     * Pushes the notification list one level deeper; does nothing without a navigation callback.
     */
    public void initTabNotif(){
        if(mFragmentNavigation != null){
            mFragmentNavigation.pushFragment(FragmentListNotification.newInstance(fragCount+1));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.actionRefresh:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same collapse math as the other-profile screen. Example: range 300 and offset -90 give 30
     * percent, which shrinks the avatar.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        int currentScrollPercentage = (Math.abs(offset) * 100)
                / mMaxScrollSize;

        // Shrink the avatar once the app bar is collapsed far enough, grow it back when expanded
        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR) {
            if (mIsAvatarShown) {
                mIsAvatarShown = false;

                imageProfile.animate()
                        .scaleY(0).scaleX(0)
                        .setDuration(200)
                        .start();
            }
        }

        if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_AVATAR) {
            if (!mIsAvatarShown) {
                mIsAvatarShown = true;

                imageProfile.animate()
                        .scaleY(1).scaleX(1)
                        .start();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the showing case acts, by reapplying the Profil title; this screen does not disable
        // the activity toolbar, so hiding has nothing to undo.
        if(!hidden){
            ((MainActivity) getActivity()).updateToolbarTitle("Profil", View.GONE, View.VISIBLE,false,false);
        }
    }
}
