/*
 * Shows one group's profile: its name, description, date and image, plus a Join or Leave button
 * and two tabs (updates and members). Group values arrive as fragment arguments. initController
 * copies them into fields and builds the screen, both on creation and when the refresh menu item
 * is tapped. A button tap calls join, which sends the request without the base loading view. The
 * reply arrives in onResponseSuccessString, which overwrites the fields and flips isJoin. Only
 * after a join is the screen rebuilt from those fields, by initControllerAfterSubmit. A collapsing
 * app bar shrinks or restores the avatar through onOffsetChanged.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.ViewPagerAdapterGroup;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentWriteUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentGroupProfile extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Tab labels in pager order; Numboftabs must match the two entries here and the two paths
     * placed in listCategories.
     */
    private CharSequence MenuTitles[]={"Update","Anggota"};
    private int Numboftabs =2;
    private SharedPreferences preferences;
    private String Email,Name,Image,IdUser;
    private ViewPager pager;
    private PagerAdapter viewPagerAdapter;
    private TabLayout tabs;
    private ProgressDialog progressDialog;
    /**
     * Depth counter from the arguments; the fragments this screen pushes receive fragCount+1.
     */
    int fragCount;
    ArrayList<String>listCategories=new ArrayList<>();
    /**
     * Whether the current user belongs to the group; it picks the button label, the tab adapter
     * mode, the options menu and what a reply does.
     */
    private boolean isJoin=false;
    private int id,count_user,status,status_list;
    /**
     * Current group state, filled from arguments or from the server reply and passed back into
     * join on every tap.
     */
    private String name,image,cover,description,user_id,created_date,created,modified_date;
    private AppBarLayout appbarLayout;
    /**
     * Scroll percentage of the app bar at which the avatar is hidden or shown again.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private int mMaxScrollSize;
    /**
     * Tracks the avatar state so each scroll event does not restart the same animation.
     */
    private boolean mIsAvatarShown = true;
    private ImageView imageProfile;
    private TextView textName,textStatus,textCreated;
    private Button btnJoin;
    /**
     * Variant keyed by user data. Keys not written here, such as IdPost, Desc and CountUser, read
     * back as 0 or null in initController.
     */
    public static FragmentGroupProfile newInstance(int fragCount, String user_id, String name, String image, String status, String created_date, boolean isJoin) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putBoolean("IsJoin", isJoin);
        args.putString("IdUser", user_id);
        args.putString("Name", name);
        args.putString("CreatedDate", created_date);
        args.putString("Image", image);
        args.putString("Status", status);
        FragmentGroupProfile fragment = new FragmentGroupProfile();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Full variant. The created argument is stored under CreatedDate, and that key is the one
     * initController shows, while created_date goes under Date.
     */
    public static FragmentGroupProfile newInstance(int fragCount, int id, String name, String image, String description, String created_date, boolean isJoin, int count_user, String user_id, String created, String modified_date, int status, String idUser) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putBoolean("IsJoin", isJoin);
        args.putInt("IdPost", id);
        args.putString("Name", name);
        args.putString("Date", created_date);
        args.putString("Image", image);
        args.putString("Desc", description);
        args.putInt("CountUser", count_user);
        args.putString("UserCover", user_id);
        args.putString("CreatedDate", created);
        args.putString("ModifiedDate", modified_date);
        args.putInt("Status", status);
        args.putString("IdUser",idUser);
        FragmentGroupProfile fragment = new FragmentGroupProfile();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_group_profile, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Group",View.GONE, View.VISIBLE, true, true);
        // Email, Name and Image come from the login session preferences; Email is sent with every
        // request and embedded in the tab paths.
        preferences= getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Email=preferences.getString("Email",null);
        Name=preferences.getString("Name",null);
        Image=preferences.getString("Image",null);
        tabs = view.findViewById(R.id.tabs);
        pager = view. findViewById(R.id.viewpager);
        appbarLayout=view.findViewById(R.id.appbar);
        imageProfile=view.findViewById(R.id.imageProfile);
        textName=view.findViewById(R.id.textName);
        textStatus=view.findViewById(R.id.textStatus);
        textCreated=view.findViewById(R.id.textCreated);
        btnJoin=view.findViewById(R.id.btnJoin);
        Toolbar toolbar = view. findViewById(R.id.toolbar);
        // The refresh item rebuilds the whole screen from the arguments, so any values taken from
        // an earlier reply are replaced by the original ones.
        toolbar.inflateMenu(R.menu.menu_refresh);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                initController();
                return true;
            }
        });
        initController();
        return view;
    }
    /**
     * isLeave true means the user is currently a member, so /group/leave is sent. The member count
     * is adjusted locally by one, e.g. 10 becomes 11 on join. A successful response then
     * overwrites it with the server value. The dialog shown here is dismissed when the reply or
     * its failure arrives.
     */
    private void join(boolean isLeave,int id, final int count_user, String name, String image,
                      String cover, String description,
                      String created_date, String modified_date,
                      int status, String userId,
                      int flag){
        // The values are stored in fields before the request goes out, so the reply handler and
        // later redraws use this snapshot.
        this.id=id;
        this.count_user=count_user;
        this.name=name;
        this.image=image;
        this.cover=cover;
        this.description=description;
        this.created_date=created_date;
        this.modified_date=modified_date;
        this.status=status;
        progressDialog = ProgressDialog.show(getActivity(), "Please wait.",
                "Loading...!", true);
        if (!isLeave){
            this.count_user++;
            // status_list records the expected membership (1 joined, 0 left) until the reply
            // replaces it.
            status_list=1;
            sendRequestArrayBasePostWithoutLoading(getActivity(),"/group/join",Email,getParamsBody(id));
        }else{
            this.count_user--;
            status_list=0;
            sendRequestArrayBasePostWithoutLoading(getActivity(),"/group/leave",Email,getParamsBody(id));
        }
    }
    /**
     * Email and IdUser are read again from the session preferences on each call, so the body
     * reflects the current login. Example for group 5: email, user_id and master_komunitas_id=5.
     */
    private Map<String, String> getParamsBody(int id_komunitas) {
        Email=preferences.getString("Email",null);
        IdUser=preferences.getString("IdUser",null);
        final Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("master_komunitas_id",String.valueOf(id_komunitas));
        return params;
    }
    /**
     * Reads the arguments again on every call, so a refresh resets the fields to the values the
     * fragment was opened with.
     */
    void initController(){
        Bundle args=this.getArguments();
        if (args!=null) {
            fragCount = args.getInt("com.torrilio.bitizen");
            name=args.getString("Name");
            id=args.getInt("IdPost");
            image=args.getString("Image");
            description=args.getString("Desc");
            created_date=args.getString("CreatedDate");
            modified_date=args.getString("ModifiedDate");
            isJoin=args.getBoolean("IsJoin");
            count_user=args.getInt("CountUser");
            status=args.getInt("Status");
            user_id=args.getString("IdUser");
        }
        // The click listener captures the membership value at bind time; the next call to either
        // init method replaces the listener.
        final boolean finalIsLeave = isJoin;
        textName.setText(name);
        textStatus.setText(description);
        textCreated.setText(created_date);
        if (isJoin){
            btnJoin.setText("Leave");
            btnJoin.setBackgroundResource(R.drawable.ripple_button_grey_square);
        }else {
            btnJoin.setText("Join");
            btnJoin.setBackgroundResource(R.drawable.ripple_button_blue_square);
        }
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(finalIsLeave,id,count_user,name,image,cover,description,created_date,modified_date,status,user_id,1);
            }
        });
        RequestOptions options = new RequestOptions();
        // The image file name from the group data is appended to a fixed image folder. The profile
        // icon is shown while loading and on error.
        Glide.with(getActivity()).load("https://app.example/cms/assets/images/komunitas/"+image)
                .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(options.error(R.drawable.ic_profile))
                .apply(options.placeholder(R.drawable.ic_profile)).into(imageProfile);
        appbarLayout.addOnOffsetChangedListener(this);
        // Before layout the scroll range can still be 0, which onOffsetChanged handles by reading
        // it again.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        listCategories.clear();
        // First path feeds the update tab and second the member tab, matching the order of
        // MenuTitles. Example for id 5: "/group/member?email=…&id_komunitas=5".
        listCategories.add("/content/group?email=" +Email+"&komunitas="+id);
        listCategories.add("/group/member?email=" +Email+"&id_komunitas="+id);
        viewPagerAdapter = new ViewPagerAdapterGroup(getChildFragmentManager(),MenuTitles,Numboftabs,listCategories,"Other",getActivity(),isJoin);
        pager.setAdapter(viewPagerAdapter);
        // A limit of 2 keeps both tab pages alive, so switching tabs does not reload them.
        pager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(pager);
    }
    /**
     * Same redraw as initController but without reading the arguments, so the screen shows the
     * values parsed from the server reply.
     */
    void initControllerAfterSubmit(){
        final boolean finalIsLeave1 = isJoin;
        textName.setText(name);
        textStatus.setText(description);
        textCreated.setText(created_date);
        if (isJoin){
            btnJoin.setText("Leave");
            btnJoin.setBackgroundResource(R.drawable.ripple_button_grey_square);
        }else {
            btnJoin.setText("Join");
            btnJoin.setBackgroundResource(R.drawable.ripple_button_blue_square);
        }
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(finalIsLeave1,id,count_user,name,image,cover,description,created_date,modified_date,status,user_id,1);
            }
        });
        RequestOptions options = new RequestOptions();
        Glide.with(getActivity()).load("https://app.example/cms/assets/images/komunitas/"+image)
                .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(options.error(R.drawable.ic_profile))
                .apply(options.placeholder(R.drawable.ic_profile)).into(imageProfile);
        appbarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        listCategories.clear();
        listCategories.add("/content/group?email=" +Email+"&komunitas="+id);
        listCategories.add("/group/member?email=" +Email+"&id_komunitas="+id);
        viewPagerAdapter = new ViewPagerAdapterGroup(getChildFragmentManager(),MenuTitles,Numboftabs,listCategories,"Other",getActivity(),isJoin);
        pager.setAdapter(viewPagerAdapter);
        pager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(pager);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only members get the menu holding actionAdd, so non-members cannot open the write-update
        // screen.
        if (isJoin) {
            inflater.inflate(R.menu.menu_main, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==R.id.actionAdd){
            if (mFragmentNavigation != null) {
                // this.id is the group field; the local id above holds the menu item id.
                mFragmentNavigation.pushFragment(FragmentWriteUpdate.newInstance(fragCount+1,String.valueOf(this.id)));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResponseErrorString() {
        // A failed join or leave closes the wait dialog; the screen stays as it was.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    @Override
    public void onResponseSuccessString(String response) {
        // Bodies "null" and "[]" skip parsing, but the dialog is still closed and membership still
        // flipped below.
        if (response != null && !response.equals("null") && !response.equals("[]")) {
            try {
                JSONObject object = new JSONObject(response);
                id=object.getInt("id");
                // Null counts and ids fall back to 0 or "" so that getInt and getString do not
                // throw on JSON null.
                if (object.isNull("count_user")){
                    count_user=0;
                }else{
                    count_user=object.getInt("count_user");
                }
                name=object.getString("name");
                image=object.getString("image");
                cover=object.getString("cover");
                description=object.getString("description");
                created_date=object.getString("created_date");
                modified_date=object.getString("modified_date");
                status=object.getInt("status");
                if (object.isNull("user_id")){
                    user_id="";
                }else{
                    user_id=object.getString("user_id");
                }
                if (object.isNull("status_list")){
                    status_list=0;
                }else{
                    status_list=object.getInt("status_list");
                }
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(getActivity(), "Gagal Join Group", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        // Writes a flag to the default preferences recording that a join or leave took place.
        editor.putBoolean("ISJOINLEAVE", true);
        editor.apply();
        // After a leave the screen is closed. After a join it stays and is redrawn as a member's.
        if (isJoin) {
            isJoin = false;
            getActivity().onBackPressed();
        } else {
            isJoin = true;
            initControllerAfterSubmit();
        }
    }
    /*Appbar animation Profile*/
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        // Offset is negative while collapsing. Example: offset -60 with a range of 200 gives 30,
        // which is at least 20, so the avatar scales to 0.
        int currentScrollPercentage = (Math.abs(offset)) * 100 / mMaxScrollSize;
        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            imageProfile.animate()
                    .scaleY(0).scaleX(0)
                    .setDuration(200)
                    .start();
        }
        // At exactly 20 percent only the branch for the current state runs, because the first
        // branch flips mIsAvatarShown.
        if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            imageProfile.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's toolbar whenever the fragment becomes visible again.
        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Group",View.GONE,View.VISIBLE,true,true);
        }
    }
}
