/*
 * Shows another user's profile: name, status text, avatar and cover in a collapsing app bar, above
 * a two-tab pager whose pages get endpoint paths built from the viewer's email and the shown
 * user's id. The header data comes from the fragment arguments through initController. When the
 * chat flag is set, it comes instead from a profile request whose reply onResponseSuccessString
 * parses and passes to initControllerChat. Both init methods end the same way: they load images
 * with Glide, listen for app bar offsets, refill the category list and attach a new adapter to the
 * pager and tabs. The avatar scales down and back as the app bar collapses and expands.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.other;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.ViewPagerAdapterOther;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOtherProfile extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Collapse percentage of the app bar's total scroll range at which onOffsetChanged hides or
     * shows the avatar.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;

    /**
     * Tracks whether the avatar is at full scale, so each animation starts only once per crossing
     * of the threshold.
     */
    private boolean mIsAvatarShown = true;
    /**
     * Tab titles, in the same order as the two paths put in listCategories; Numboftabs matches
     * their count.
     */
    private CharSequence MenuTitles[] = {"Update", "Group"};
    private int Numboftabs = 2;
    /**
     * Endpoint paths for the pager pages, one per tab in tab order; each init method clears and
     * refills it before handing it to a new adapter.
     */
    ArrayList<String> listCategories = new ArrayList<String>();
    int fragCount;
    /**
     * Mixes the shown user's profile (IdUser, UserCover, UserStatus) with the viewer's session
     * values (Email, Status). Name and Image start as the viewer's own and are overwritten by the
     * arguments or the server reply.
     */
    private String Name,Email,IdUser,Image,UserCover,UserStatus,Status,Cover;
    /**
     * Read from the ISCHAT argument in onCreateView; decides whether a menu click rebuilds from
     * the arguments or from the last server reply.
     */
    private boolean isChat = false;
    private int my_id;

    private AppBarLayout appbarLayout;
    private ImageView profile_backdrop;
    private ImageView imageProfile;
    private TextView textName;
    private TextView textStatus;

    private TabLayout tabs;
    private ViewPager pager;
    private PagerAdapter viewPagerAdapter;

    private RequestQueue mRequestQueue;
    /**
     * Total scroll range of the app bar in pixels, read after the listener is added and read again
     * in onOffsetChanged while it is still zero.
     */
    private int mMaxScrollSize;

    private SharedPreferences preferences;

    /**
     * Factory for the chat path: only the user id is passed, so name, images and status have to
     * come from the server. The count is stored under the package-name key, which initController
     * reads back.
     */
    public static FragmentOtherProfile newInstance(int fragCount,String id, boolean ischat) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putString("IdUser",id);
        args.putBoolean("ISCHAT",ischat);

        FragmentOtherProfile fragment = new FragmentOtherProfile();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the direct path: it carries everything the header shows, so no request is made.
     * ISCHAT is absent and reads back as false.
     */
    public static FragmentOtherProfile newInstance(int fragCount,String id,String name,String image,String cover,String userstatus) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putString("IdUser",id);
        args.putString("Name",name);
        args.putString("Image",image);
        args.putString("UserCover",cover);
        args.putString("UserStatus",userstatus);

        FragmentOtherProfile fragment = new FragmentOtherProfile();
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
        View parentView = inflater.inflate(R.layout.fragment_other_profile, container, false);
        setBaseLoadingProgress(getActivity(),parentView,false);

        ((MainActivity) getActivity()).updateToolbarTitle("Profil", View.GONE, View.VISIBLE, true, true);

        // Session values of the logged-in viewer. Email goes into every endpoint query, and a
        // missing Status becomes an empty string.
        preferences=getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Email = preferences.getString("Email", null);
        Name = preferences.getString("Name", null);
        Image = preferences.getString("Image", null);
        Status = preferences.getString("Status", null);
        if(Status==null){
            Status="";
        }

        tabs=parentView.findViewById(R.id.tabs);
        pager = parentView.findViewById(R.id.viewpager);
        appbarLayout = parentView.findViewById(R.id.appbar);
        imageProfile = parentView.findViewById(R.id.imageProfile);

        profile_backdrop = parentView.findViewById(R.id.profile_backdrop);
        textName =parentView.findViewById(R.id.textName);
        textStatus =parentView.findViewById(R.id.textStatus);

        Toolbar toolbar = parentView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_refresh_other);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item of this toolbar's menu rebuilds the view, the chat path from the
                // profile it was answered with (it has no profile arguments).
                if(isChat){
                    initControllerChat();
                }else {
                    initController();
                }
                return true;
            }
        });
        ((MainActivity)getActivity()).toolbar.setEnabled(false);

        // Arguments are read before any menu click can run, so isChat is already set when the
        // toolbar listener checks it.
        Bundle b = getArguments();
        if(b!=null){
            isChat = b.getBoolean("ISCHAT",false);
            IdUser = b.getString("IdUser");
        }

        if(isChat){
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/profile/user?email=" + Email + "&user_id=" + IdUser, mRequestQueue);
        }else {
            initController();
        }

        return parentView;
    }

    /**
     * Fills the header from the fields last set by onResponseSuccessString and rebuilds the pager.
     * It leaves the arguments alone, and the group path's my_id is the stored preference string,
     * not a parsed int.
     */
    void initControllerChat(){
        textName.setText(Name);
        textStatus.setText(UserStatus);

        RequestOptions requestOptions = new RequestOptions();
        // The avatar falls back to ic_profile and the cover to material_flat while loading or when
        // the image cannot be loaded.
        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/user/" + Image).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                        error(R.drawable.ic_profile).
                        placeholder(R.drawable.ic_profile)
        ).into(imageProfile);

        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/usercover/" + UserCover).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                        error(R.drawable.material_flat).
                        placeholder(R.drawable.material_flat)
        ).into(profile_backdrop);

        appbarLayout.addOnOffsetChangedListener(this);
        // The range can still be zero before layout; onOffsetChanged reads it again in that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        listCategories.clear();
        listCategories.add("/profile/list/update?email=" + Email + "&user_id=" + IdUser);
        listCategories.add("/profile/group?email=" + Email + "&user_id=" + IdUser +"&my_id="+preferences.getString("IdUser", null));

        Log.e("Myid",IdUser);

        // Builds a new adapter on the child fragment manager on every call, replacing the pager's
        // previous one.
        viewPagerAdapter = new ViewPagerAdapterOther(getChildFragmentManager(), MenuTitles, Numboftabs,listCategories,"Other",getActivity());

        pager.setAdapter(viewPagerAdapter);
        // With only two pages, a limit of 2 keeps both tabs alive at once.
        pager.setOffscreenPageLimit(2);

        // The tabs take their titles from the adapter, so this call must follow setAdapter.
        tabs.setupWithViewPager(pager);
    }

    /**
     * Rebuilds the view from the direct factory's arguments. Name, Image, UserCover and UserStatus
     * replace the session values read in onCreateView. With chat-style arguments those keys are
     * absent and come back null.
     */
    void initController(){
        Bundle b = getArguments();
        if(b!=null){
            fragCount = b.getInt("com.torrilio.bitizen");
            Name = b.getString("Name");
            IdUser = b.getString("IdUser");
            Image = b.getString("Image");
            UserCover = b.getString("UserCover");
            Status = preferences.getString("Status", null);
            // Needs a numeric IdUser in the session preferences; parseInt throws
            // NumberFormatException for a missing or non-numeric value.
            my_id  =  Integer.parseInt(preferences.getString("IdUser", null));
            UserStatus = b.getString("UserStatus");
        }

        textName.setText(Name);
        textStatus.setText(UserStatus);

        RequestOptions requestOptions = new RequestOptions();
        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/user/" + Image).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                        error(R.drawable.ic_profile).
                        placeholder(R.drawable.ic_profile)
        ).into(imageProfile);

        Glide.with(getActivity()).load("https://app-server.example/cms/assets/images/usercover/" + UserCover).apply(
                requestOptions.
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                        error(R.drawable.material_flat).
                        placeholder(R.drawable.material_flat)
        ).into(profile_backdrop);

        appbarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        listCategories.clear();
        listCategories.add("/profile/list/update?email=" + Email + "&user_id=" + IdUser);
        listCategories.add("/profile/group?email=" + Email + "&user_id=" + IdUser +"&my_id="+my_id);

        Log.e("Myid",IdUser);

        viewPagerAdapter = new ViewPagerAdapterOther(getChildFragmentManager(), MenuTitles, Numboftabs, listCategories,"Other",getActivity());

        pager.setAdapter(viewPagerAdapter);
        pager.setOffscreenPageLimit(2);

        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onResponseSuccessString(String response) {
        // Literal "null" and "[]" bodies count as no data, and a reply that comes after the screen
        // was left has no view to fill. The loading indicator is still turned off below.
        if (getActivity() != null && response != null && !response.equals("null") && !response.equals("[]")) {
            try {
                // Expects a JSON array of profile objects. Each element overwrites the same four
                // fields, so the last element wins, and a missing key throws into the catch below.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Name = object.getString("name");
                    UserStatus = object.getString("user_status");
                    UserCover = object.getString("cover");
                    Image = object.getString("image");
                }
                // Runs once after the loop; values not replaced by the array keep their earlier
                // contents.
                initControllerChat();
            } catch (Exception e) {
                // On a parse failure, loading is switched off through statusBaseLoading(false,
                // true) and a short toast is shown.
                if (getActivity() != null) {
                    if (rl != null) {
                        statusBaseLoading(false, true);
                    } else if (avi != null) {
                        statusBaseLoading(false, true);
                    }
                }
                Toast.makeText(getActivity(), "Gagal Memuat Data Profil", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // Runs on every reply, parsed or not, as long as the fragment is still attached; rl and
        // avi are checked before the call.
        if(getActivity()!=null){
            if(rl!=null){
                statusBaseLoading(false, true);
            }else if(avi!=null){
                statusBaseLoading(false, true);
            }
        }
    }

    @Override
    public void onResponseErrorString() {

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
     * The offset is zero when the bar is fully expanded and negative while collapsing, so its
     * absolute value over the total range gives the percent collapsed. Example: range 400 and
     * offset -120 give 30, which hides the avatar; offset -40 gives 10, which shows it again.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // A zero range means it was read before layout; it is read again here before it is used as
        // the divisor.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        int currentScrollPercentage = (Math.abs(offset) * 100)
                / mMaxScrollSize;

        // Shrink the avatar once the app bar is collapsed far enough, grow it back when expanded
        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR) {
            if (mIsAvatarShown) {
                mIsAvatarShown = false;

                // Hiding takes 200 ms; the reverse animation below uses the default duration.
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
        // Hiding re-enables the activity toolbar disabled in onCreateView; showing again repeats
        // the title call made there.
        if(hidden){
            ((MainActivity) getActivity()).toolbar.setEnabled(true);
        }else{
            ((MainActivity) getActivity()).updateToolbarTitle("Profil", View.GONE, View.VISIBLE, true, true);
        }
    }
}
