/*
 * Shows one news post with its comments, bookmark and share actions inside MainActivity. The post
 * comes either from arguments supplied by the caller or, when is_notif is nonzero, from a detail
 * request. Either way, the body HTML goes into a video-capable WebView, and the header, cover
 * image or video area and PDF link are filled in. Replies are handled in one callback,
 * onResponseSuccessString, which tells them apart only by the boolean flags set just before each
 * request, so every request site must set those flags first. Comments page through the shared list
 * singleItem, which backs AdapterComment.
 */
package com.torrilio.bitizen.ui.main.fragment.berita;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterComment;
import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.library.util.webview.VideoEnabledWebChromeClient;
import com.torrilio.bitizen.library.util.webview.VideoEnabledWebView;
import com.torrilio.bitizen.models.ModelComment;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDetailBerita extends BaseFragment {
    private RequestQueue mRequestQueue;
    private ProgressDialog progressDialog;
    //View Utama
    private View view;
    //Visibilitas
    private FrameLayout frameLayoutDev;
    /**
     * Filled from WebView load progress by the chrome client, with a maximum of 100 set in
     * initProperties. Its container frameLayoutDev is shown while a page loads and hidden once
     * progress reaches 100.
     */
    private ProgressBar progressBarWeb;
    private RelativeLayout layoutPlay;
    /**
     * Tapped to fetch the next comment page. Its visibility is decided again from the total
     * comment_number after each page reply, not from the size of the page that arrived.
     */
    private RelativeLayout imgLoadMore;

    private LinearLayout linearAttach;
    private TextView textName;
    private TextView textDate;
    private TextView textTime;
    private CircularImageView imageProfile;
    /**
     * Cover image of the post. Its aspect ratio is reset from the decoded image size in
     * updateViewSize, so the view takes the picture's proportions instead of a fixed shape.
     */
    protected SimpleDraweeView imageStatus;

    //fragment count
    int fragCount;
    /**
     * Read from the arguments in onCreateView. A nonzero is_notif selects the path that fetches
     * the whole post from the server. is_berita and is_survey are only stored here.
     */
    int is_berita = 0;
    int is_survey = 0;
    int is_notif = 0;

    //Button
    private Button btnCobaLagi;
    private Button btnCobaLagiComment;

    //TextView
    private TextView textStatus;
    private TextView textAttach;
    private TextView textTotalComments;

    //WebView
    private VideoEnabledWebView myWebView;

    /**
     * Shown together with layoutPlay only when a fetched post has a video. It is hidden when the
     * post has none.
     */
    private WebView youtube_player_view;
    /**
     * Built again each time a body is loaded. It reports load progress to progressBarWeb and
     * switches the window in and out of fullscreen for video.
     */
    private VideoEnabledWebChromeClient webChromeClient;

    //layouts youtube
    private View nonVideoLayout;
    /**
     * videoLayout, nonVideoLayout and loadingView are passed to the VideoEnabledWebChromeClient
     * constructor, so they must be bound in initProperties before any client is built.
     */
    private ViewGroup videoLayout;
    private View loadingView;

    //Attr
    int comment_number = 0;
    /**
     * 1 when the post is bookmarked, else 0. It picks both the menu icon and whether the bookmark
     * action calls delete or insert, and it flips after each successful bookmark reply.
     * comment_number above holds the server's total comment count, not the number of rows in the
     * list.
     */
    int is_bookmark = 0;

    private SharedPreferences preferences;

    /**
     * Post id from the arguments, replaced by the id in a detail reply. It is used for comment
     * paging, bookmarks, comment inserts and the share link.
     */
    int id_post;
    String profileImage;
    /**
     * A nonzero value shows the share menu item. It stays 0 when the argument is absent or "0",
     * and a detail reply may set it.
     */
    int share;
    String name;
    String date;
    String time;
    String status;
    String body;
    /**
     * Cover file name. A null value hides imageStatus in the argument path.
     */
    private String image = null;
    String title;
    String video = null;
    String pdf = null;
    String widrh = null;
    String height = null;


    /**
     * Routing flags read by onResponseSuccessString. isBookmark is checked before all others, then
     * isNotification, isSpam and isDelete; after those, isLoad and isComment choose between the
     * first comment page, a next page and a comment insert. Replies carry no other tag, so each
     * request site sets these just before sending.
     */
    protected Boolean isOpen = false;
    protected Boolean isNotification = false;
    protected Boolean isBookmark = false;
    private boolean isLoad = false;
    private boolean isComment = false;
    private boolean isSpam = false;
    private boolean isDelete = false;

    //Attribute Global
    private String Email;
    /**
     * Read from the SESSIONLOGIN preferences in onCreateView and sent as user_id in the comment
     * and spam bodies.
     */
    String idUser;

    /**
     * Kept from onCreateOptionsMenu so that a bookmark reply can swap the icon without rebuilding
     * the menu.
     */
    private MenuItem menuItemBookmark;
    //Comment Setup
    private RecyclerView recyclerView;
    private AdapterComment AdapterComment;
    private NestedScrollView NestedScroll;
    private ImageView imageSend;
    private EditText editWrite;
    protected Handler handler;
    /**
     * Backing list of AdapterComment. Comments the user posts are inserted at index 0, paged
     * comments are appended, and a ModelComment(0) row at the end marks a page request in flight.
     */
    private List<ModelComment> singleItem;

    /**
     * Packs a post supplied by the caller. share is stored as a string and parsed back in
     * onCreateView. Because is_notif is stored as 1 here too, onCreateView takes the branch that
     * fetches the detail by IdPost instead of reading these extras.
     */
    public static FragmentDetailBerita newInstance(int counter, int id_post, int share, String title, String profileImage, String image, String name, String date, String time, String status, String body, String video, String pdf, String width, String height) {
        Bundle args = new Bundle();
        // The counter is stored under this key and read back into fragCount.
        args.putInt("com.torrilio.bitizen", counter);
        args.putInt("IdPost", id_post);
        args.putString("ProfileImage", profileImage);
        args.putString("title", title);
        args.putString("share", String.valueOf(share));
        args.putString("Name", name);
        args.putString("Image", image);
        args.putString("Date", date);
        args.putString("Time", time);
        args.putString("Status", status);
        args.putString("Body", body);
        args.putString("video", video);
        args.putString("pdf", pdf);
        args.putString("width", width);
        args.putString("height", height);

        args.putInt("is_berita", 1);
        args.putInt("is_survey", 1);
        args.putInt("is_notif", 1);

        FragmentDetailBerita fragment = new FragmentDetailBerita();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs only the post id and the three flags. A nonzero is_notif makes onCreateView fetch the
     * whole post from the server before loading comments.
     */
    public static FragmentDetailBerita newInstance(int counter, int id_post, int is_berita, int is_survey, int is_notif) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", counter);
        args.putInt("IdPost", id_post);
        args.putInt("is_berita", is_berita);
        args.putInt("is_survey", is_survey);
        args.putInt("is_notif", is_notif);

        FragmentDetailBerita fragment = new FragmentDetailBerita();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the host added, so that only this fragment's share and bookmark items show.
        menu.clear();
        inflater.inflate(R.menu.menu_share, menu);

        MenuItem menuItemShare = menu.findItem(R.id.actionShare);
        menuItemBookmark = menu.findItem(R.id.actionBookmark);

        // share and is_bookmark may only be known after a detail reply. That reply calls
        // invalidateOptionsMenu, so this method runs again with the fetched values.
        if (share != 0) {
            menuItemShare.setVisible(true);
        } else {
            menuItemShare.setVisible(false);
        }
        if (is_bookmark != 0) {
            menuItemBookmark.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bookmark_active));
        } else {
            menuItemBookmark.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bookmark));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionShare:
                shareTextUrl();
                return true;
            case R.id.actionBookmark:
                // Set before sending so that the reply is handled as a bookmark toggle.
                // onResponseErrorString clears it when the request fails.
                isBookmark = true;
                // The dialog stays until the bookmark reply or error arrives, and the handlers for
                // those dismiss it.
                progressDialog = ProgressDialog.show(getActivity(), "Please wait.", "Loading...!", true);
                // Example: with is_bookmark 1 the delete endpoint is called, and a reply with
                // error false then sets it to 0 and shows the plain icon.
                if (is_bookmark == 1) {
                    sendRequestArrayBasePostWithoutLoading(getActivity(), "/bookmark/delete" + "?email=" + Email, Email, getParamsBodyBookmark());
                } else {
                    sendRequestArrayBasePostWithoutLoading(getActivity(), "/bookmark/insert" + "?email=" + Email, Email, getParamsBodyBookmark());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shares a web link to this post, built from id_post, with title as the subject, through the
     * system chooser.
     */
    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, "https://portal.example/cms" + "/Detail-Berita/"+id_post+"/bitizen");

        startActivity(Intent.createChooser(share, "Share link!"));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detail_berita, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Detail", View.GONE, View.VISIBLE, true, true);
        setBaseLoadingProgress(getActivity(), view, true);

        //Shared Preference
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        preferences.getString("Name", null);
        Email = preferences.getString("Email", null);
        idUser = preferences.getString("IdUser", null);

        // Binds the views and builds the adapter. It must come before the branches below, which
        // use those views and call initVerticalRecycler.
        initProperties();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            is_notif = bundle.getInt("is_notif");
            // Fetch path: clears the other routing flags so that the detail reply is parsed as a
            // post. That handler then starts the first comment load.
            if (is_notif != 0) {
                isNotification = true;
                isComment = false;
                isSpam = false;
                isBookmark = false;
                isDelete = false;

                is_berita = bundle.getInt("is_berita");
                is_survey = bundle.getInt("is_survey");

                id_post = bundle.getInt("IdPost");

                initVerticalRecycler();
                // Detail request. Its reply fills the same views as the argument branch below and
                // then calls load(false, 0, id_post).
                sendRequestArrayBasePost(getActivity(), "/content/berita/detail" + "?email=" + Email + "&idberita=" + id_post + "&isberita=true", Email, getParamsBody());
            } else {
                // Argument path: everything shown comes from the bundle, and only the comments are
                // fetched.
                isNotification = false;
                id_post = bundle.getInt("IdPost");
                profileImage = bundle.getString("ProfileImage");
                if(bundle.getString("Image") != null) {
                    image = bundle.getString("Image");
                }
                // Skips parsing when the value is absent or "0", which leaves share at 0 and the
                // share item hidden.
                if (bundle.getString("share") != null && !bundle.getString("share").equals("0")) {
                    share =  Integer.parseInt(bundle.getString("share"));
                }

                isBookmark = false;

                title = bundle.getString("title");
                name = bundle.getString("Name");
                date = bundle.getString("Date");
                time = bundle.getString("Time");
                status = bundle.getString("Status");
                body = bundle.getString("Body");

                // Built here because its constructor needs the layouts bound in initProperties. An
                // equivalent client is built again when a detail reply arrives.
                webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, myWebView) {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // Progress can arrive after the fragment detaches, when getActivity()
                        // returns null, so the UI is only touched while the fragment is attached.
                        if (getActivity() != null) {
                            frameLayoutDev.setVisibility(View.VISIBLE);
                            progressBarWeb.setProgress(progress);
                            getActivity().setTitle("Loading...");
                            // At 100 the progress frame hides and the activity title becomes the
                            // loaded page's title.
                            if (progress == 100) {
                                frameLayoutDev.setVisibility(View.GONE);
                                getActivity().setTitle(view.getTitle());
                            }
                        }
                        super.onProgressChanged(view, progress);
                    }
                };
                webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                    @Override
                    public void toggledFullscreen(boolean fullscreen) {
                        // Entering fullscreen adds FULLSCREEN and KEEP_SCREEN_ON to the window
                        // flags and switches the system bars to low profile. Leaving clears
                        // exactly those two bits with AND NOT, so other window flags stay as they
                        // were.
                        if (fullscreen) {
                            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getActivity().getWindow().setAttributes(attrs);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                            }
                        } else {
                            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getActivity().getWindow().setAttributes(attrs);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                        }

                    }
                });

                // HelpClient decides which tapped links leave the WebView.
                myWebView.setWebChromeClient(webChromeClient);
                myWebView.setWebViewClient(new HelpClient());
                // Caching is off, so resources the body refers to are fetched from the network
                // rather than the cache.
                myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                myWebView.getSettings().setAppCacheEnabled(false);
                myWebView.getSettings().setLoadsImagesAutomatically(true);
                // Scripts and media in the body can run, and media can start without a tap.
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setUseWideViewPort(false);
                myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                // The body is wrapped in a head with a device-width viewport and a rule capping
                // img width at 100%, so wide images in the HTML scale down to the screen. With a
                // null base URL, relative links in the body resolve against about:blank.
                myWebView.loadDataWithBaseURL(null, "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>img {\n" +
                        "    max-width: 100%;\n" +
                        "    height: auto;\n" +
                        "}</style>\n" +
                        "</head>" + body, "text/html", "UTF-8", null);
                progressBarWeb.setProgress(0);

                RequestOptions requestOption = new RequestOptions();
                // Loads the author's picture from the user image folder. RESOURCE caches the
                // decoded result on disk, and ic_profile shows until the image loads.
                Glide.with(getActivity())
                        .asBitmap()
                        .load("https://portal.example/cms"+"/assets/images/user/"+profileImage)
                        .apply(requestOption.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .apply(requestOption.placeholder(R.drawable.ic_profile))
                        .into(imageProfile);
                textName.setText(name);
                textDate.setText(date);
                textTime.setText(time);
                textStatus.setText(status);
                // With a video the cover is hidden. layoutPlay and the player keep whatever
                // visibility the layout gives them.
                if (bundle.getString("video") != null) {
                    imageStatus.setVisibility(View.GONE);
                } else {
                    layoutPlay.setVisibility(View.GONE);
                    youtube_player_view.setVisibility(View.GONE);
                    imageStatus.setVisibility(View.VISIBLE);

                    // imageStatus is shown only when there is a cover file name.
                    if (image == null) {
                        imageStatus.setVisibility(View.GONE);
                    } else {
                        imageStatus.setVisibility(View.VISIBLE);
                    }
                    if (image != null) {
                        Uri uri = Uri.parse("https://portal.example/cms"+"/assets/images/berita/images/" + image);
                        // Both callbacks reset the aspect ratio, so the view fits the
                        // low-resolution image first and then the final one.
                        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                updateViewSize(imageStatus, imageInfo);
                            }

                            @Override
                            public void onFinalImageSet(
                                    String id,
                                    @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable animatable) {
                                updateViewSize(imageStatus, imageInfo);
                            }
                        };
                        // autoRotate applies the image's rotation metadata. The controller reuses
                        // the previous one, retries on tap and reports sizes to the listener
                        // above.
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).build();
                        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true)
                                .setOldController(imageStatus.getController())
                                .setControllerListener(listener)
                                .setImageRequest(request)
                                .build();
                        imageStatus.setController(mDraweeController);

                        imageStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("CLICK IMAGE", "THIS ON CLICK IMAGE");
                            }
                        });
                    }
                }
                // A PDF name shows the attachment row. Tapping the name opens the file in a Custom
                // Tab.
                if (bundle.getString("pdf") != null) {
                    linearAttach.setVisibility(View.VISIBLE);
                    pdf = bundle.getString("pdf");
                    textAttach.setVisibility(View.VISIBLE);
                    textAttach.setText(pdf);
                    textAttach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            // The tab gets the primary toolbar color, the page title, slide
                            // animations in and out, and a back-arrow close icon.
                            builder.setToolbarColor(getActivity().getResources().getColor(R.color.colorPrimary)).setShowTitle(true);
                            prepareMenuItems(builder);
                            builder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                            builder.setExitAnimations(getActivity(), R.anim.slide_in_left, R.anim.slide_out_right);
                            Bitmap iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_arrow_back);
                            builder.setCloseButtonIcon(iconBitmap);

                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(getActivity(), Uri.parse("https://portal.example/cms"+"/assets/images/berita/pdf/" + pdf));
                        }
                    });
                } else {
                    linearAttach.setVisibility(View.GONE);
                    textAttach.setVisibility(View.GONE);
                }
                // The adapter is attached before the first page is requested, so appended rows
                // show as soon as they arrive.
                initVerticalRecycler();
                // Requests the first page from offset 0, using the request variant that takes the
                // view for its loading state.
                load(false, 0, id_post);
            }
        }
        return view;
    }

    /**
     * Body for the detail request. As a side effect, it refreshes the Email field from the
     * session.
     */
    private Map<String, String> getParamsBody() {
        Email = preferences.getString("Email", null);
        String idUser = preferences.getString("IdUser", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        return params;
    }

    /**
     * Same fields as getParamsBody plus content_id, used for both bookmark insert and bookmark
     * delete.
     */
    private Map<String, String> getParamsBodyBookmark() {
        Email = preferences.getString("Email", null);
        String idUser = preferences.getString("IdUser", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("content_id", String.valueOf(id_post));
        return params;
    }

    /**
     * Returns false and marks the field with an error when the comment box is empty. Text that is
     * only spaces passes.
     */
    private boolean validate() {
        boolean valid = true;
        if (editWrite.getText().toString().isEmpty()) {
            editWrite.setError("Please fill out this field");
            valid = false;
        }
        return valid;
    }

    /**
     * Requests one comment page starting at offset, newest first (isasc=FALSE). When isLoad is
     * false it uses the variant that takes the view for its loading state; when true it uses the
     * one without loading. Clearing isComment, isNotification and isSpam sends the reply to the
     * first-page or next-page branch of onResponseSuccessString, and the stored isLoad picks
     * which.
     */
    private void load(boolean isLoad, final int offset, final int idNews) {
        this.isLoad = isLoad;
        isComment = false;
        isNotification = false;
        isSpam = false;
        if (!isLoad) {
            sendBaseRequestArrayGetComment(getActivity(), view, Email, "/comment" + "/list?email=" + Email + "&isasc=FALSE&content_id=" + idNews + "&offset=" + offset, mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/comment" + "/list?email=" + Email + "&isasc=FALSE&content_id=" + idNews + "&offset=" + offset, mRequestQueue);
        }
    }

    /**
     * Appends a ModelComment(0) row as an in-flight marker. The next-page branch removes the last
     * row before adding results, so this row must still be last when the reply comes.
     */
    private void loadMore(int offset, final int idNews) {
        isLoad = true;
        isComment = false;
        singleItem.add(new ModelComment(0));
        AdapterComment.notifyItemInserted(singleItem.size() - 1);
        load(true, offset, idNews);
    }

    /**
     * Sets up a vertical list with nested scrolling turned off. It uses the adapter built in
     * initProperties, which must run first.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(AdapterComment);
    }

    /**
     * Binds every view and wires the retry, load-more and send actions. It also creates singleItem
     * and AdapterComment, which later methods assume already exist.
     */
    private void initProperties() {
        //component Comment
        imageProfile = view.findViewById(R.id.imageProfile);
        textName = view.findViewById(R.id.textName);
        textDate = view.findViewById(R.id.textDate);
        textTime = view.findViewById(R.id.textTime);
        imageStatus = view.findViewById(R.id.imageStatus);
        textStatus = view.findViewById(R.id.textStatus);
        textAttach = view.findViewById(R.id.textAttach);
        textTotalComments = view.findViewById(R.id.textTotalComments);
        layoutPlay = view.findViewById(R.id.layoutPlay);

        linearAttach = view.findViewById(R.id.linearAttach);

        youtube_player_view = view.findViewById(R.id.youtube_player_view);
        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        // Retries the detail request with isBookmark cleared, so that the reply is not read as a
        // bookmark toggle.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBookmark = false;
                sendRequestArrayBasePost(getActivity(), "/content/berita/detail" + "?email=" + Email + "&idberita=" + id_post + "&isberita=true", Email, getParamsBody());
            }
        });
        editWrite = view.findViewById(R.id.editWrite);
        NestedScroll = view.findViewById(R.id.NestedScroll);
        textTotalComments = view.findViewById(R.id.textTotalComments);

        imgLoadMore = view.findViewById(R.id.imgLoadMore);

        recyclerView = view.findViewById(R.id.recyclerview);

        singleItem = new ArrayList<>();
        AdapterComment = new AdapterComment(getActivity(), singleItem, this);

        handler = new Handler();
        imgLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgLoadMore.setVisibility(View.GONE);
                // The offset is taken before loadMore adds its marker row. With 10 rows shown, the
                // request asks from offset 10 and the list grows to 11, with the marker at index
                // 10, which the scroll targets. Comments posted locally also count toward the
                // offset.
                int offset = singleItem.size();
                loadMore(offset, id_post);
                recyclerView.smoothScrollToPosition(singleItem.size() - 1);
            }
        });

        imageSend = view.findViewById(R.id.imageSend);
        imageSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only non-empty text is sent. The scroll is posted so that it runs after the new
                // row is laid out.
                if (validate()) {
                    isSpam = false;
                    isDelete = false;
                    isNotification = false;
                    insertComment(editWrite.getText().toString());
                    NestedScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            NestedScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        btnCobaLagiComment = view.findViewById(R.id.btnCobaLagiComment);
        // Retries the first comment page from offset 0.
        btnCobaLagiComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(false, 0, id_post);
            }
        });

        frameLayoutDev = view.findViewById(R.id.frameLayoutDev);
        progressBarWeb = view.findViewById(R.id.progressBarWeb);
        // Matches the 0 to 100 range that WebChromeClient reports.
        progressBarWeb.setMax(100);

        myWebView = view.findViewById(R.id.webview);
        nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        videoLayout = view.findViewById(R.id.videoLayout);
        // Inflated without a parent and handed to the chrome client as its loading view.
        loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
    }

    /**
     * Asks for a reason and sends a spam report for one comment. The button listeners are set in
     * onShow because the buttons exist only once the dialog is shown. Setting them replaces the
     * default dismiss, so an empty reason keeps the dialog open with an error. When a reason is
     * given, the flags are set so that the reply reaches the isSpam branch.
     */
    public void clickSpam(final int id_komentar, final int id_berita) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);
        // Dialog Builder
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setView(view).setCancelable(true).setPositiveButton("Benar", null).setNegativeButton("Batal", null).create();
        // UI Components
        final EditText editAlasan = view.findViewById(R.id.editAlasan);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) dialogInterface;
                // Button Positive / Ok
                dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            isComment = false;
                            isNotification = false;
                            isDelete = false;
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment" + "/spam" + "/insert", Email, getParamsBody(id_komentar, id_berita, alasan));
                            dialog.dismiss();
                        }
                    }
                });
                // Button Negative / No / Cancel
                dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Show Dialog
        dialog.show();
    }

    /**
     * Body for a new comment on this post, using the Email and idUser fields.
     */
    private Map<String, String> getParamsBody(String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("content_id", String.valueOf(id_post));
        params.put("comment", comment);
        return params;
    }

    /**
     * Body for a spam report on one comment, with the reason under alasan.
     */
    private Map<String, String> getParamsBody(int id_komentar, int id_berita, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("comment_id", String.valueOf(id_komentar));
        params.put("content_id", String.valueOf(id_berita));
        params.put("alasan", alasan);
        return params;
    }

    /**
     * Body naming a comment and a user, built from the given strings.
     */
    private Map<String, String> getParamsBody(String id_komentar, String id_user) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("comment_id", id_komentar);
        params.put("user_id", id_user);
        return params;
    }

    /**
     * Shows the comment at the top at once, before the server replies, then posts it. Setting
     * isComment true sends the reply to the last branch of onResponseSuccessString, which adds one
     * to comment_number. The time uses the yyyy-MM-dd HH:mm:ss pattern that the detail reply's
     * created_date is parsed with. If the post fails, the row stays in the list.
     */
    private void insertComment(String comment) {
        isComment = true;
        String currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String Name = preferences.getString("Name", null);
        // This local Email hides the field and is what gets passed as the request's email
        // argument; the body still reads the field.
        String Email = preferences.getString("Email", null);
        String NIP = preferences.getString("NIP", null);
        String Image = preferences.getString("Image", null);

        singleItem.add(0, new ModelComment(1, 1, comment, currDate, 1, 1, Name, Email, NIP, "", Image, 1));
        AdapterComment.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
        editWrite.setText("");
        hideSoftKeyboard(editWrite);
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment" + "/insert", Email, getParamsBody(comment));
    }

    private void prepareMenuItems(CustomTabsIntent.Builder customTabsIntent) {
        Intent menuIntent = new Intent();
        menuIntent.setClass(getActivity(), this.getClass());

        Bundle menuBundle = ActivityOptions.makeCustomAnimation(getActivity(),
                android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getActivity(), 0, menuIntent, 0, menuBundle);
    }

    /**
     * Sets the view's aspect ratio to the loaded image's width over its height; 1200 by 800 gives
     * 1.5. A null info leaves the ratio unchanged. A height of 0 gives an infinite or NaN float
     * rather than an exception.
     */
    void updateViewSize(SimpleDraweeView thumb, @Nullable ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        float aspectRatio = width / (float) height;
        thumb.setAspectRatio(aspectRatio);
    }

    /**
     * Hides the soft keyboard for the window the given view belongs to.
     */
    void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles every reply, and the branch order matters: isBookmark first, then isNotification,
     * isSpam and isDelete, then isLoad and isComment choose between first page, next page and
     * comment insert. A body that is null, "null" or "[]" skips parsing in every branch, while the
     * branches that clear loading still do so.
     */
    @Override
    public void onResponseSuccessString(String requestBody) {
        if (!isBookmark) {
            if (isNotification) {
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    try {
                        // Detail reply, expected as one JSON object for the post. The local body,
                        // pdf, video and image hide the fields of the same name, so those fields
                        // keep their earlier values. title, is_bookmark, comment_number, share,
                        // id_post and profileImage are updated.
                        JSONObject jsonObj = new JSONObject(requestBody);
                        // Umum
                        int id = JsonObject.JsonObject(jsonObj, "id", 0);
                        int master_id = JsonObject.JsonObject(jsonObj, "master_komunitas_id", 0);
                        String group_name = JsonObject.JsonObject(jsonObj, "group_name");
                        String group_image = JsonObject.JsonObject(jsonObj, "group_image");
                        String description = JsonObject.JsonObject(jsonObj, "description");
                        String body = JsonObject.JsonObject(jsonObj, "body");

                        is_bookmark = JsonObject.JsonObject(jsonObj, "is_bookmark", 0);
                        String cover = JsonObject.JsonObject(jsonObj, "cover");
                        String width = JsonObject.JsonObject(jsonObj, "width");
                        String height = JsonObject.JsonObject(jsonObj, "height");
                        String pdf = JsonObject.JsonObject(jsonObj, "pdf");
                        String video = JsonObject.JsonObject(jsonObj, "video");
                        String thumbnail = JsonObject.JsonObject(jsonObj, "thumbnail");

                        int user_id = JsonObject.JsonObject(jsonObj, "user_id", 0);
                        String image = JsonObject.JsonObject(jsonObj, "image");
                        String user_cover = JsonObject.JsonObject(jsonObj, "user_cover");

                        String name = JsonObject.JsonObject(jsonObj, "name");
                        title = JsonObject.JsonObject(jsonObj, "title");
                        String created_date = JsonObject.JsonObject(jsonObj, "created_date");
                        comment_number = JsonObject.JsonObject(jsonObj, "comment_number", 0);
                        share = JsonObject.JsonObject(jsonObj, "share", 0);

                        id_post = id;
                        profileImage = image;
                        // Same chrome client and WebView setup as the argument path in
                        // onCreateView, now with the fetched body.
                        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, myWebView) {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                if (getActivity() != null) {
                                    frameLayoutDev.setVisibility(View.VISIBLE);
                                    progressBarWeb.setProgress(progress);
                                    getActivity().setTitle("Loading...");
                                    if (progress == 100) {
                                        frameLayoutDev.setVisibility(View.GONE);
                                        getActivity().setTitle(view.getTitle());
                                    }
                                }
                                super.onProgressChanged(view, progress);
                            }
                        };
                        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                            @Override
                            public void toggledFullscreen(boolean fullscreen) {
                                if (fullscreen) {
                                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                    getActivity().getWindow().setAttributes(attrs);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                    }
                                } else {
                                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                    getActivity().getWindow().setAttributes(attrs);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                    }
                                }

                            }
                        });

                        myWebView.setWebChromeClient(webChromeClient);
                        myWebView.setWebViewClient(new HelpClient());
                        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        myWebView.getSettings().setAppCacheEnabled(false);
                        myWebView.getSettings().setLoadsImagesAutomatically(true);
                        myWebView.getSettings().setJavaScriptEnabled(true);
                        myWebView.getSettings().setUseWideViewPort(false);
                        myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                        myWebView.loadDataWithBaseURL(null, "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>img {\n" +
                                "    max-width: 100%;\n" +
                                "    height: auto;\n" +
                                "}</style>\n" +
                                "</head>" + body, "text/html", "UTF-8", null);
                        progressBarWeb.setProgress(0);

                        RequestOptions requestOption = new RequestOptions();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load("https://portal.example/cms"+"/assets/images/user/"+profileImage)
                                .apply(requestOption.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(requestOption.placeholder(R.drawable.ic_profile))
                                .into(imageProfile);
                        Date date = null;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        try {
                            // A missing or malformed date leaves date null, shown as no date.
                            if (created_date != null) date = format.parse(created_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Date and time are shown in the Indonesian locale: a full weekday, day,
                        // month name and year, and a 12-hour clock with its AM or PM marker.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                        String dateTime = date == null ? "" : dateFormat.format(date);
                        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                        textName.setText(name);
                        textDate.setText(dateTime);
                        textTime.setText(date == null ? "" : time.format(date));
                        textStatus.setText(title);
                        // Unlike the argument path, a video here also makes layoutPlay and the
                        // player visible.
                        if (video != null) {
                            layoutPlay.setVisibility(View.VISIBLE);
                            youtube_player_view.setVisibility(View.VISIBLE);
                            imageStatus.setVisibility(View.GONE);
                        } else {
                            layoutPlay.setVisibility(View.GONE);
                            youtube_player_view.setVisibility(View.GONE);
                            imageStatus.setVisibility(View.VISIBLE);

                            if (cover == null) {
                                imageStatus.setVisibility(View.GONE);
                            } else {
                                imageStatus.setVisibility(View.VISIBLE);
                            }
                            if (cover != null) {
                                Uri uri = Uri.parse("https://portal.example/cms"+"/assets/images/berita/images/" + cover);
                                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                        updateViewSize(imageStatus, imageInfo);
                                    }

                                    @Override
                                    public void onFinalImageSet(
                                            String id,
                                            @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable animatable) {
                                        updateViewSize(imageStatus, imageInfo);
                                    }
                                };
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).build();
                                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setTapToRetryEnabled(true)
                                        .setOldController(imageStatus.getController())
                                        .setControllerListener(listener)
                                        .setImageRequest(request)
                                        .build();
                                imageStatus.setController(mDraweeController);

                                imageStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e("CLICK IMAGE", "THIS ON CLICK IMAGE");

                                    }
                                });
                            }
                        }
                        if (pdf != null) {
                            linearAttach.setVisibility(View.VISIBLE);
                            textAttach.setVisibility(View.VISIBLE);
                            textAttach.setText(pdf);
                            textAttach.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setToolbarColor(getActivity().getResources().getColor(R.color.colorPrimary)).setShowTitle(true);
                                    prepareMenuItems(builder);
                                    builder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                                    builder.setExitAnimations(getActivity(), R.anim.slide_in_left, R.anim.slide_out_right);
                                    Bitmap iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_arrow_back);
                                    builder.setCloseButtonIcon(iconBitmap);

                                    CustomTabsIntent customTabsIntent = builder.build();
                                    customTabsIntent.launchUrl(getActivity(), Uri.parse("https://portal.example/cms"+"/assets/images/berita/pdf/" + pdf));
                                }
                            });
                        } else {
                            linearAttach.setVisibility(View.GONE);
                            textAttach.setVisibility(View.GONE);
                        }
                        // Rebuilds the menu so that the fetched share and is_bookmark values take
                        // effect.
                        getActivity().invalidateOptionsMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                }
                // Runs whether or not parsing worked, and each branch makes the same call.
                if (rl != null) {
                    statusBaseLoading(false, true);
                } else if (avi != null) {
                    statusBaseLoading(false, true);
                } else {
                    statusBaseLoading(false, true);
                }
                // load clears isNotification, so the comment reply reaches the first-page branch.
                // This call happens even when the detail body was empty.
                load(false, 0, id_post);
            } else if (isSpam) {
                // A reply that parses as a JSON object counts as sent and shows the confirmation
                // toast. A body that fails to parse shows the load-error toast.
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    //JSONOBJECT
                    try {
                        JSONObject jsonObj = new JSONObject(requestBody);
                        //display the pesan
                        Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                    } catch (final JSONException e) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            } else if (isDelete) {
                // A reply that parses as a JSON object shows the deletion toast. Loading is
                // cleared afterwards either way.
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    //JSONOBJECT
                    try {
                        JSONObject jsonObj = new JSONObject(requestBody);
                        //display the pesan
                        Toast.makeText(getActivity(), "Komentar anda telah dihapus", Toast.LENGTH_SHORT).show();
                    } catch (final JSONException e) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                if (rl != null) {
                    statusBaseLoading(false, true);
                } else if (avi != null) {
                    statusBaseLoading(false, true);
                } else {
                    statusBaseLoading(false, true);
                }
            } else if (!isLoad && !isComment) {
                // First comment page: rows are appended to singleItem, each carrying the total
                // comment_number and status 1.
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    try {
                        JSONObject jsonObjMain = new JSONObject(requestBody);
                        // Umum
                        comment_number = jsonObjMain.getInt("comment_number");
                        // optJSONArray returns null when comment is missing. The loop then throws,
                        // and the generic catch leaves the list as it was.
                        JSONArray jsonArray = jsonObjMain.optJSONArray("comment");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            int id = obj.getInt("id");
                            String comment = obj.getString("comment");
                            String created_date = obj.getString("created_date");
                            int content_id = obj.getInt("content_id");
                            int user_id = obj.getInt("user_id");
                            String name = obj.getString("name");
                            String email = obj.getString("email");
                            String nip = obj.getString("nip");
                            String cover = obj.getString("cover");
                            String image = obj.getString("image");

                            int status = 1;

                            singleItem.add(new ModelComment(comment_number, id, comment, created_date, content_id, user_id, name, email, nip, cover, image, status));
                        }
                        textTotalComments.setText(comment_number + " Komentar");
                        AdapterComment.notifyDataChanged();
                        // More than 10 comments in total shows the load-more control: a total of
                        // 15 shows it, a total of 10 hides it.
                        if (comment_number > 10) {
                            imgLoadMore.setVisibility(View.VISIBLE);
                        } else {
                            imgLoadMore.setVisibility(View.GONE);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                if (rl != null) {
                    statusBaseLoadingComment(false, view, true);
                } else if (avi != null) {
                    statusBaseLoadingComment(false, view, true);
                } else {
                    statusBaseLoadingComment(false, view, true);
                }
            } else if (isLoad && !isComment) {
                // Next page after loadMore: parses the same shape as the first page.
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    try {
                        JSONObject jsonObjMain = new JSONObject(requestBody);
                        // Umum
                        comment_number = jsonObjMain.getInt("comment_number");
                        JSONArray jsonArray = jsonObjMain.optJSONArray("comment");
                        // Drops the marker row from loadMore before adding results. If
                        // comment_number is missing, the exception comes first and the marker
                        // stays.
                        singleItem.remove(singleItem.size() - 1);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                int id = obj.getInt("id");
                                String comment = obj.getString("comment");
                                String created_date = obj.getString("created_date");
                                int content_id = obj.getInt("content_id");
                                int user_id = obj.getInt("user_id");
                                String name = obj.getString("name");
                                String email = obj.getString("email");
                                String nip = obj.getString("nip");
                                String cover = obj.getString("cover");
                                String image = obj.getString("image");

                                int status = 1;

                                singleItem.add(new ModelComment(comment_number, id, comment, created_date, content_id, user_id, name, email, nip, cover, image, status));
                            }
                            // Still uses the total, not the page size: with 15 in total the
                            // control hides after this page, with 25 it stays.
                            if (comment_number < 20) {
                                imgLoadMore.setVisibility(View.GONE);
                            } else {
                                imgLoadMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty page tells the adapter there is no more data and hides the
                            // control.
                            AdapterComment.setMoreDataAvailable(false);
                            imgLoadMore.setVisibility(View.GONE);
                        }
                        AdapterComment.notifyDataChanged();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply ends paging like an empty page, and drops the placeholder row.
                    singleItem.remove(singleItem.size() - 1);
                    AdapterComment.setMoreDataAvailable(false);
                    AdapterComment.notifyDataChanged();
                }
                if (rl != null) {
                    statusBaseLoadingComment(false, view, true);
                } else if (avi != null) {
                    statusBaseLoadingComment(false, view, true);
                } else {
                    statusBaseLoadingComment(false, view, true);
                }
                // Posted so that the scroll runs after the adapter change is laid out, landing on
                // the last row.
                recyclerView.post((new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                    }
                }));
            } else {
                // Comment insert reply: any non-empty body counts as success and raises the shown
                // total by one. The row itself was already added by insertComment.
                if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                    try {
                        comment_number = comment_number + 1;
                        textTotalComments.setText(comment_number + " Komentar");
                    } catch (final Exception e) {
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                if (rl != null) {
                    statusBaseLoading(false, true);
                } else if (avi != null) {
                    statusBaseLoading(false, true);
                } else {
                    statusBaseLoading(false, true);
                }
            }
        } else {
            // Cleared first, so that the next reply is routed by the other flags even if this one
            // fails to parse.
            isBookmark = false;
            if (requestBody != null && !requestBody.equals("null") && !requestBody.equals("[]")) {
                try {
                    JSONObject jsonObjMain = new JSONObject(requestBody);
                    // error false means the toggle took effect: the icon and is_bookmark flip, so
                    // 0 becomes 1 with the active icon.
                    boolean error = jsonObjMain.getBoolean("error");
                    if (!error) {
                        if (progressDialog != null || progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        {
                            if (is_bookmark == 1) {
                                menuItemBookmark.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bookmark));
                                is_bookmark = 0;
                            } else {
                                menuItemBookmark.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bookmark_active));
                                is_bookmark = 1;
                            }
                        }
                    } else {
                        if (progressDialog != null || progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {
                    if (progressDialog != null || progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResponseErrorString() {
        // Clears the bookmark flag and closes its dialog. Other flags are left as they were, so
        // they still route the next reply.
        isBookmark = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private class HelpClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            if (url.startsWith("http://")) {
                CustomTabsIntent intent = new CustomTabsIntent.Builder()
                        .addDefaultShareMenuItem()
                        .setToolbarColor(getActivity().getResources().getColor(R.color.colorPrimary))
                        .setShowTitle(true)
                        .build();
                intent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.launchUrl(getActivity(), Uri.parse(url));
                return true;
            } else {
                wv.loadUrl(url);
                frameLayoutDev.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Hiding stops any page load in progress. Showing the fragment again restores the Detail
     * toolbar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            myWebView.stopLoading();
        } else {
            ((MainActivity) getActivity()).updateToolbarTitle("Detail", View.GONE, View.VISIBLE, true, true);
        }
    }

}
