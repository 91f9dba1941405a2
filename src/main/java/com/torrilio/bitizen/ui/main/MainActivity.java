/*
 * Hosts the app's five bottom tabs (Update, Berita, Group, Chat, Profile), each with its own
 * fragment stack kept by FragNavController. onCreate reads the launch extras and, if the device is
 * not yet registered, sends the push token to the server and builds the tabs only when the reply
 * or error arrives. Otherwise it chooses one of four init routes from the extras. Each route sets
 * up the toolbar, tabs, navigation controller and tab listener in that order, then opens a tab and
 * may ask its root fragment, found by tag, to open a detail. Back pops inside a tab first, then
 * walks the shared fragmentHistory of tabs.
 */
package com.torrilio.bitizen.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torrilio.bitizen.BaseActivity;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.controller.tabNavigation.FragNavController;
import com.torrilio.bitizen.controller.tabNavigation.FragmentHistory;
import com.torrilio.bitizen.services.MyApplication;
import com.torrilio.bitizen.services.ServiceUtils;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentBerita;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentChat;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroup;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentSelfProfile;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentUpdate;
import com.torrilio.bitizen.utils.Sessions;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the navigation host for its fragments: it pushes their fragments, creates the tab roots
 * on request and refreshes the up arrow after every transaction.
 */
public class MainActivity extends BaseActivity implements BaseFragment.FragmentNavigation, FragNavController.TransactionListener, FragNavController.RootFragmentListener{
    public Toolbar toolbar;
    private BadgedTabLayout bottomTabLayout;
    private static String TAG = MainActivity.class.getSimpleName();
    private TextView textToolbar;
    private ImageView imageToolbar;
    private CircularImageView imageProfile;
    private FragmentHistory fragmentHistory;
    private FragNavController mNavController;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * _savedInstanceState is handed to each FragNavController builder so tab stacks can be
     * restored; extras holds the launch or push bundle that the init routes read.
     */
    private Bundle _savedInstanceState,extras;

    /**
     * A non-null _activity marks a launch from a notification; id and content_id are later parsed
     * as integers by the routes, so they must then hold decimal text.
     */
    private String
            _activity       = null,
            id              = null,
            content_id      = null,
            cover           = null,
            tumbnail        = null,
            image           = null,
            user_cover      = null;

    /**
     * Every flag arrives as a string extra and is read with Integer.parseInt, which throws on a
     * missing or non-numeric value, so a notification must carry each flag its route reads.
     */
    private int is_chat         = 0,
                is_berita       = 0,
                is_survey       = 0,
                is_like         = 0,
                is_coment       = 0,
                is_like_update  = 0,
                is_like_berita  = 0,
                is_like_survey  = 0,
                is_like_group   = 0;

    private boolean is_new      = false;
    /**
     * Chat target read from the extras in initChat and passed to FragmentChat.clickChat.
     */
    private String idFriend     = null,
                    roomId      = null,
                    nameChat    = null,
                    imageChat   = null;
    static {
        // Lets AppCompat inflate vector drawables referenced from resources on API levels up to
        // Lollipop.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    /**
     * Index order is shared with mTabsTitle and getRootFragment: 0 Update, 1 Berita, 2 Group, 3
     * Chat, 4 Profile. initTab loops over the titles and updateTabSelection over these icons, so
     * both arrays must stay the same length.
     */
    private int[] mTabIconsSelected = {
            R.drawable.ic_tab_update_selector,
            R.drawable.ic_tab_berita_selector,
            R.drawable.ic_tab_group_selector,
            R.drawable.ic_tab_chat_selector,
            R.drawable.ic_tab_profile_selector
    };


    /**
     * Its length, five, is also the root fragment count given to every FragNavController builder.
     */
    private String[] mTabsTitle = {"Update" , "Berita" , "Group" , "Chat" , "Profile"};


    @Override
    protected void onStart() {
        super.onStart();
        // mAuth and mAuthListener are created in onCreate by initFirebase, which runs before
        // onStart; the listener is removed again in onStop, so auth callbacks arrive only while
        // the screen is started.
        mAuth.addAuthStateListener(mAuthListener);
        // Each time the screen comes to the foreground, the friend chat service is asked to stop.
        ServiceUtils.stopServiceFriendChat(getApplicationContext(), false);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            // Pairs with the add in onStart.
            mAuth.removeAuthStateListener(mAuthListener);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        is_new = true;
        // A push tapped while this screen is open is routed as at a start: the tabs are built
        // again from their roots, so the tags the routes look up are the same.
        setIntent(intent);
        // If the tabs do not exist yet, the bundle is only kept via setIntent and nothing is
        // routed.
        extras = intent.getExtras();
        if (extras != null && extras.getString("_activity") != null && mNavController != null) {
            _activity           = extras.getString("_activity");
            id                  = extras.getString("id");
            content_id          = extras.getString("content_id");
            // is_chat must be a decimal string here; any value other than 0 sends the push to the
            // chat tab.
            is_chat             = Integer.parseInt(extras.getString("is_chat"));
            // Every fragment placed in content_frame is removed now, and committed at once, so no
            // old root survives with the tag a new root will get. State loss is allowed because
            // this can run after onSaveInstanceState.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.content_frame) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
            // Without clearing, initTab would append a second set of five tabs, and the old
            // listener would keep firing beside the new one.
            bottomTabLayout.clearOnTabSelectedListeners();
            bottomTabLayout.removeAllTabs();
            // A null state makes the next builder start each tab fresh instead of restoring the
            // previous stacks.
            _savedInstanceState = null;
            if (is_chat != 0) {
                initChat();
            } else if (content_id.equals("notif")) {
                initNotifTab();
            } else {
                initNotification();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Kept for the builder, which may run later from the server reply rather than here.
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        setBaseLoadingProgress(this, false);
        // The same four extras are read again in onNewIntent; is_chat is required whenever any
        // extras exist, even on an ordinary launch.
        extras = getIntent().getExtras();
        if(extras != null) {
            _activity           = extras.getString("_activity");
            id                  = extras.getString("id");
            content_id          = extras.getString("content_id");
            is_chat             = Integer.parseInt(extras.getString("is_chat"));
}
      toolbar               = findViewById(R.id.toolbarMain);
        imageToolbar          = findViewById(R.id.imageToolbar);
        imageProfile          = findViewById(R.id.imageProfile);
        textToolbar           = findViewById(R.id.textToolbar);
        bottomTabLayout       = findViewById(R.id.bottom_tab_layout);

        // Must run before onStart, which registers the listener created here.
        initFirebase();
        SharedPreferences preferences = getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        String id = preferences.getString("IdUser", null);
        String email = preferences.getString("Email", null);
        String unique_id = preferences.getString("UniqueId", null);
        // Token saved at login; when absent, the current Firebase Instance ID token is fetched
        // instead.
        String tokenId = getSharedPreferences("SESSIONLOGIN",Context.MODE_PRIVATE).getString("TOKENID",null);
        // A missing flag reads as false, so a fresh install always takes the registration path. No
        // tabs are built here; initStart runs from the reply, or from the error callback.
        if(!isRegistered()) {
            if(tokenId == null) {
                tokenId = FirebaseInstanceId.getInstance().getToken();
            }

            FirebaseUser userFB = FirebaseAuth.getInstance().getCurrentUser();
            if(userFB != null) {
                // Stores the push token and the Android marker under the signed-in user's node in
                // the Realtime Database.
                FirebaseDatabase.getInstance().getReference().child("user").child(userFB.getUid()).child("intanceid").setValue(tokenId);
                FirebaseDatabase.getInstance().getReference().child("user").child(userFB.getUid()).child("isAndroid").setValue(true);
                FirebaseDatabase.getInstance().getReference().child("user").child(userFB.getUid()).child("intanceid").setValue(tokenId);
            }
            // On this path the notification extras are not routed: the reply always leads to
            // initStart, which opens the Update tab.
            sendRequestArrayPost(this, "/profile/update/token", email, getParamsBody(id,email,tokenId,unique_id));
        } else {
            // Registered device: a notification launch picks its route the same way as
            // onNewIntent, and a plain launch opens the Update tab.
            if (_activity != null) {
                if (is_chat != 0) {
                    initChat();
                }else if(content_id.equals("notif")){
                    initNotifTab();
                } else {
                    initNotification();
                }
            }else{
                initStart();
            }
        }
    }

    /**
     * Plain start: Update tab shown, toolbar with image and no text. Tab 0 is not pushed onto
     * fragmentHistory, so Back from it goes straight to the exit check.
     */
    void initStart() {
        initToolbar();
        initTab();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        updateToolbarTitle("Update", View.VISIBLE, View.GONE, false, true);
        fragmentHistory = new FragmentHistory();
        // Must be built before switchTab, which calls straight into mNavController.
        mNavController = FragNavController.newBuilder(_savedInstanceState, getSupportFragmentManager(), R.id.content_frame)
                .transactionListener(this)
                .rootFragmentListener(this, mTabsTitle.length)
                .build();
        switchTab(0);

        // Added after the first switch; switchTab and updateTabSelection never select a TabLayout
        // tab, so no listener fires during setup.
        bottomTabLayout.addOnTabSelectedListener(new BottomNavigationListener());
    }

    // Switches tabs and toggles the chat visibility flag; the chat tab is index 3
    private class BottomNavigationListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Recording the tab before switching is what lets Back return to it later.
            fragmentHistory.push(tab.getPosition());
            switchTab(tab.getPosition());
            updateTabSelection(tab.getPosition());
            if (tab.getPosition() != 3) {
                MyApplication.activityisChat();
            } else {
                MyApplication.activityHideChat();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the current tab again drops its pushed fragments and shows its root.
            mNavController.clearStack();
            switchTab(tab.getPosition());
            updateTabSelection(tab.getPosition());
            if (tab.getPosition() != 3) {
                MyApplication.activityisChat();
            } else {
                MyApplication.activityHideChat();
            }
        }
    }

    /**
     * Route for content notifications. A like or comment opens the Update tab, anything else opens
     * Berita; for example is_like "0", is_coment "1" and is_like_update "1" shows Update and opens
     * the post numbered by content_id.
     */
    void initNotification() {

        initToolbar();
        initTab();
        updateToolbarTitle("Update", View.VISIBLE, View.GONE, false, true);

        fragmentHistory = new FragmentHistory();

        mNavController = FragNavController.newBuilder(_savedInstanceState, getSupportFragmentManager(), R.id.content_frame)
                .transactionListener(this)
                .rootFragmentListener(this, mTabsTitle.length)
                .build();

        bottomTabLayout.addOnTabSelectedListener(new BottomNavigationListener());
        // All eight flags are parsed before any tab switch, so a missing one throws before
        // navigation changes.
        is_berita                   = Integer.parseInt(extras.getString("is_berita"));
        is_survey                   = Integer.parseInt(extras.getString("is_survey"));
        is_like                     = Integer.parseInt(extras.getString("is_like"));
        is_coment                   = Integer.parseInt(extras.getString("is_coment"));
        is_like_update              = Integer.parseInt(extras.getString("is_like_update"));
        is_like_berita              = Integer.parseInt(extras.getString("is_like_berita"));
        is_like_survey              = Integer.parseInt(extras.getString("is_like_survey"));
        is_like_group              = Integer.parseInt(extras.getString("is_like_group"));

        if (is_like == 1) {
            fragmentHistory.push(0);
            switchTab(0);
            updateTabSelection(0);
        } else if (is_coment == 1){
            fragmentHistory.push(0);
            switchTab(0);
            updateTabSelection(0);
        } else {
            fragmentHistory.push(1);
            switchTab(1);
            updateTabSelection(1);
        }

        // Roots are looked up by the tag FragNavController gave them. If a lookup returns null,
        // instanceof is false and no detail opens.
        FragmentBerita fragmentBerita = (FragmentBerita) getSupportFragmentManager().findFragmentByTag(FragmentBerita.class.getName()+"2");
        FragmentUpdate fragmentUpdate = (FragmentUpdate) getSupportFragmentManager().findFragmentByTag(FragmentUpdate.class.getName()+"1");
        if(fragmentBerita instanceof FragmentBerita) {
            if(is_berita == 1) {
                // Berita details take their number from id, while Update details below use
                // content_id.
                fragmentBerita.clickDetail(Integer.parseInt(id),is_berita,is_survey, 1);
            }
            if(is_survey == 1) {
                fragmentBerita.clickDetailSurvey(Integer.parseInt(id), "1");
            }
        }

        if(fragmentUpdate instanceof FragmentUpdate) {
            if(is_like_update == 1) {
                fragmentUpdate.clickDetail(Integer.parseInt(content_id), 0, is_survey, 1);
            } else if (is_like_group == 1) {
                // The overload with one extra argument is used only for group likes.
                fragmentUpdate.clickDetail(Integer.parseInt(content_id), 0, is_survey, 1, 1);
            }
        }

    }

    /**
     * Route for chat notifications: opens the Chat tab and hides the chat flag in MyApplication.
     */
    void initChat() {
        initToolbar();
        initTab();
        updateToolbarTitle("Update", View.VISIBLE, View.GONE, false, true);

        fragmentHistory = new FragmentHistory();

        mNavController = FragNavController.newBuilder(_savedInstanceState, getSupportFragmentManager(), R.id.content_frame)
                .transactionListener(this)
                .rootFragmentListener(this, mTabsTitle.length)
                .build();

        bottomTabLayout.addOnTabSelectedListener(new BottomNavigationListener());
        is_new = true;
        MyApplication.activityHideChat();
        fragmentHistory.push(3);
        switchTab(3);
        updateTabSelection(3);
        // The chat partner, room, title and image come from extras that only this route reads;
        // roomId is read but not passed on.
        idFriend     = extras.getString("receiverUid");
        roomId      = extras.getString("idRoom");
        nameChat    = extras.getString("title");
        imageChat    = extras.getString("image");

        FragmentChat fragmentChat = (FragmentChat) getSupportFragmentManager().findFragmentByTag(FragmentChat.class.getName()+"2");
        if(fragmentChat instanceof FragmentChat) {
            // id must be numeric here, as it is parsed for the call.
            fragmentChat.clickChat(idFriend, nameChat,"", imageChat, Integer.parseInt(id));
        }
    }


    /**
     * Route for the "notif" content id: opens the Profile tab with a text title and up arrow, then
     * asks the profile root to show its notifications tab.
     */
    void initNotifTab() {
        initToolbar();
        initTab();
        updateToolbarTitle("Notifikasi", View.GONE, View.VISIBLE, true, true);



        fragmentHistory = new FragmentHistory();

        mNavController = FragNavController.newBuilder(_savedInstanceState, getSupportFragmentManager(), R.id.content_frame)
                .transactionListener(this)
                .rootFragmentListener(this, mTabsTitle.length)
                .build();

        bottomTabLayout.addOnTabSelectedListener(new BottomNavigationListener());
        fragmentHistory.push(4);

        switchTab(4);

        updateTabSelection(4);

        FragmentSelfProfile fragmentSelfProfile = (FragmentSelfProfile) getSupportFragmentManager().findFragmentByTag(FragmentSelfProfile.class.getName()+"2");
        if(fragmentSelfProfile instanceof FragmentSelfProfile) {
            fragmentSelfProfile.initTabNotif();
        }


    }
    /**
     * Body for the token update request; HashMap keeps null values, so a missing session field is
     * sent as null.
     */
    private Map<String, String> getParamsBody(final String id,final String email,final String token,final String unique_id) {
        Map<String,String> params = new HashMap<>();
        params.put("id", id);
        params.put("email", email);
        params.put("token", token);
        params.put("unique_id", unique_id);
        return params;
    }
    /**
     * While a user is signed in, their UID is put into Sessions and saved. On sign-out the screen
     * closes and the login screen opens.
     */
    private void initFirebase() {
        mAuth                   = FirebaseAuth.getInstance();
        mAuthListener           = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Sessions.UID = user.getUid();
                    Sessions.getInstance(MainActivity.this).saveUID();
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    finish();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
    }


    /**
     * Read from its own preferences file, apart from SESSIONLOGIN; onResponseSuccessString is the
     * only place shown that sets it.
     */
    private boolean isRegistered() {
        SharedPreferences preferences = getSharedPreferences("ISREGISTERED",Context.MODE_PRIVATE);
        return preferences.getBoolean("ISREGISTERED",false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller is null while the token reply is pending, and then there are no stacks to
        // save.
        if (mNavController != null) {
            mNavController.onSaveInstanceState(outState);
        }
    }


    private void initToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Adds one tab per title with an inflated custom view and marks the first view selected.
     * Calling it again without removeAllTabs would add five more tabs.
     */
    private void initTab() {
        if (bottomTabLayout != null) {
            for (int i = 0; i < mTabsTitle.length; i++) {
                bottomTabLayout.addTab(bottomTabLayout.newTab());
                TabLayout.Tab tab = bottomTabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(getTabView(i));
            }
            bottomTabLayout.getTabAt(0).getCustomView().setSelected(true);
        }
    }
    private View getTabView(int position) {
        // Inflated without a parent, because TabLayout attaches it through setCustomView.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_bottom, null);
        TextView txt_title = view.findViewById(R.id.title);
        txt_title.setText(mTabsTitle[position]);
        ImageView img_icon = view.findViewById(R.id.icon);
        img_icon.setImageResource(mTabIconsSelected[position]);
        return view;
    }

    /**
     * Action bar height in pixels from the current theme, 0 if the attribute is missing; the
     * TypedArray is recycled after the read.
     */
    public int getActionBarSize(){
        TypedArray tv = getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        int actionBarHeight = (int) tv.getDimension(0, 0);
        tv.recycle();

        return actionBarHeight;
    }


    /**
     * Lets callers set the same MyApplication chat flag the tab code sets: false calls
     * activityisChat, true calls activityHideChat.
     */
    public void isChatVisible(boolean isChatThread) {
        if(!isChatThread) {
            MyApplication.activityisChat();
        }else{
            MyApplication.activityHideChat();
        }
    }

    /**
     * Image and text visibility are applied as given. With the text shown, isBack gives start
     * alignment and an end margin of one action bar height; without it, the text is centred with
     * no margin. For example, initNotifTab passes a GONE image, VISIBLE text and isBack true, so
     * "Notifikasi" is start-aligned beside the up arrow.
     */
    public void updateToolbarTitle(String title, int visibleImage, int visibleText, boolean isBack, boolean isToolbarVisible) {
        if(isToolbarVisible) {
            toolbar.setVisibility(View.VISIBLE);
            imageToolbar.setVisibility(visibleImage);
            textToolbar.setVisibility(visibleText);
            imageProfile.setVisibility(View.GONE);
            // The title text and its alignment are only updated while the text is shown.
            if(visibleText == View.VISIBLE) {
                if(isBack) {

                    Toolbar.LayoutParams params=(Toolbar.LayoutParams) textToolbar.getLayoutParams();
                    params.setMarginEnd(getActionBarSize());
                    textToolbar.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    textToolbar.setLayoutParams(params);
                    textToolbar.setText(title);
                }else{

                    Toolbar.LayoutParams params=(Toolbar.LayoutParams) textToolbar.getLayoutParams();
                    params.setMarginEnd(0);
                    textToolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textToolbar.setLayoutParams(params);
                    textToolbar.setText(title);
                }
            }

            // The action bar's own title is always hidden; textToolbar carries the title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        }else{
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Variant for a person's header: the round profile image replaces the toolbar image, the text
     * is start-aligned and the up arrow is always shown.
     */
    public void updateToolbarTitle(String title, boolean isToolbarVisible, final String image) {
        if(isToolbarVisible) {
            toolbar.setVisibility(View.VISIBLE);
            imageToolbar.setVisibility(View.GONE);
            imageProfile.setVisibility(View.VISIBLE);
            textToolbar.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();

            // The image name is appended to a fixed user image path. The decoded resource is
            // disk-cached, and ic_profile shows while loading and on failure.
            Glide.with(MainActivity.this)
                    .load("https://app.example/cms/assets/images/user/" + image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(imageProfile);
            Toolbar.LayoutParams params=(Toolbar.LayoutParams) textToolbar.getLayoutParams();
            params.setMarginEnd(getActionBarSize());
            textToolbar.setLayoutParams(params);
            textToolbar.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textToolbar.setText(title);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }else{
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only after one of the init routes has built mNavController.
     */
    private void switchTab(int position) {
        mNavController.switchTab(position);
    }

    /**
     * Only the custom views' selected state changes, which drives the selector icons. The
     * TabLayout's own selection is not touched, so no tab listener fires.
     */
    private void updateTabSelection(int currentTab) {
        if(currentTab != 3) {
            MyApplication.activityisChat();
        }else{
            MyApplication.activityHideChat();
        }

        for (int i = 0; i < mTabIconsSelected.length; i++) {
            TabLayout.Tab selectedTab = bottomTabLayout.getTabAt(i);
            if(currentTab != i) {
                selectedTab.getCustomView().setSelected(false);
            } else {
                selectedTab.getCustomView().setSelected(true);
            }
        }
    }


    @Override
    public void pushFragment(Fragment fragment) {
        if (mNavController != null) {
            mNavController.pushFragment(fragment);
        }
    }

    @Override
    public Fragment getRootFragment(int index) {
        switch (index) {
            case 0:
                return new FragmentUpdate();
            case 1:
                return new FragmentBerita();
            case 2:
                return new FragmentGroup();
            case 3:
                return new FragmentChat();
            case 4:
                return new FragmentSelfProfile();
        }
        // Any index outside 0 to 4 fails fast.
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    public void onTabTransaction(Fragment fragment, int index) {
        if (getSupportActionBar() != null && mNavController != null) {
            updateToolbar();
        }
    }

    @Override
    public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {
        if (getSupportActionBar() != null && mNavController != null) {
            updateToolbar();
        }
    }

    /**
     * The up arrow and home icon are shown only when the current tab has pushed fragments above
     * its root.
     */
    private void updateToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(!mNavController.isRootFragment());
        getSupportActionBar().setDisplayShowHomeEnabled(!mNavController.isRootFragment());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up behaves exactly like Back, after closing the keyboard.
            case android.R.id.home: {
                hideSoftKeyboard(this);
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Armed by the first Back at an empty history and cleared 2000 ms later; for example, a second
     * Back 1.5 s after the first closes the screen, while one after 3 s only shows the toast
     * again.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // Back first pops inside the current tab. Only at a tab root does it walk tab history, and
        // only with empty history does it exit. While the token reply is pending there are no tabs
        // yet, and Back waits for them.
        if (mNavController == null) {
            return;
        }
        if (!mNavController.isRootFragment()) {
            mNavController.popFragment();
        } else {
            if (fragmentHistory.isEmpty()) {

                if (doubleBackToExitPressedOnce) {
                    finish();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Tekan lagi untuk keluar", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce=false;
                    }
                }, 2000);
            } else {
                // With more than one recorded tab, the tab given by popPrevious is shown. With
                // exactly one, Back goes to the Update tab and clears the history, so the next
                // Back reaches the exit check.
                if (fragmentHistory.getStackSize() > 1) {
                    int position = fragmentHistory.popPrevious();
                    switchTab(position);
                    updateTabSelection(position);
                } else {
                    switchTab(0);
                    updateTabSelection(0);
                    fragmentHistory.emptyStack();
                }

            }
        }
    }
    public Boolean clickfrommessage;
    /**
     * Fragments can make the whole toolbar clickable, and disabletoolbarclick removes that handler
     * again.
     */
    public void enabletoolbarclick(View.OnClickListener clicktoolbar){
        toolbar.setOnClickListener(clicktoolbar);
    }
    public void disabletoolbarclick(){
        toolbar.setOnClickListener(null);
    }
    void hideSoftKeyboard(Activity activity) {
        // The decor view's window token is used, so the keyboard closes whichever view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
    @Override
    public void onResponseSuccessString(String result) {
        JSONObject jObj;

        // A null body, the literal text "null" or a reply without "msg" leaves the device
        // unregistered, as an error does, and the tabs are built anyway.
        if(result != null && !result.equals("null")) {
            try {
                jObj = new JSONObject(result);
                // A reply without "msg" throws here, so the flag is not set.
                String msg                  = jObj.getString("msg");

                SharedPreferences pref      = getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
                SharedPreferences prefRegistered      = getSharedPreferences("ISREGISTERED",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefRegistered.edit();
                // apply writes in the background, so isRegistered on the next launch sees true and
                // skips the token request.
                editor.putBoolean("ISREGISTERED",true);
                editor.apply();


                initStart();

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or has no "msg", still builds the tabs; only the
                // registered flag stays unset.
                initStart();
                if (rl != null) {
                    statusBaseLoading(false, true);
                } else if (avi != null) {
                    statusBaseLoading(false, true);
                }
            }
        } else {
            initStart();
        }
        // The loading view from BaseActivity is hidden after every reply, whichever branch ran.
        if (rl != null) {
            statusBaseLoading(false, true);
        } else if (avi != null) {
            statusBaseLoading(false, true);
        }
    }

    @Override
    public void onResponseErrorString() {
        // The device stays unregistered, so the next start tries again; the tabs are built anyway.
        initStart();
    }


}
