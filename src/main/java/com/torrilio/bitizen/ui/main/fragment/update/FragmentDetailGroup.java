/*
 * Shows one group post with its likes and a paged comment thread, and lets the signed-in user
 * like, unlike, report the post or a comment, add comments and delete comments. onCreateView reads
 * the session from the "SESSIONLOGIN" preferences and the post id from the arguments, then
 * requests the post detail; the detail reply fills the header and ends by requesting the first
 * comment page. Each request goes out through the base fragment's send methods, and each success
 * reply is handled by onResponseSuccessString, which picks a branch from boolean flag fields that
 * every action sets just before it sends. The list singleItem is shared by the adapter, paging,
 * local inserts and deletes, and a placeholder row sits at its end while a further page is
 * loading.
 */
package com.torrilio.bitizen.ui.main.fragment.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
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
import com.torrilio.bitizen.utils.PhotoViewer;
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

/**
 * Uses BaseFragment's send methods, its rl and avi fields and its loading helpers, and overrides
 * its two response methods; the flag fields below carry the state that ties each request to the
 * branch that handles its reply.
 */
public class FragmentDetailGroup extends BaseFragment {

    /**
     * Root view inflated in onCreateView; kept so the first-page comment request and
     * statusBaseLoadingComment can be given the same view later, from the reply handler.
     */
    private View view;

    private Button btnCobaLagi, btnCobaLagiComment;
    private RelativeLayout imgLoadMore;
    private CircularImageView imageProfileGroup, imageProfile;
    protected SimpleDraweeView imageStatus;
    private TextView textNameGroup, textStatus, textTotalLike, textTotalComments, textName, textDate, textTime;
    private TextView textAttach;
    private LinearLayout linearAttach;
    private ImageView imageSend, imageLike, imageSpamLoad;
    private EditText editWrite;
    private NestedScrollView NestedScroll;
    /**
     * Set only from the "share" field of the post detail reply; onCreateOptionsMenu adds the share
     * menu when it is non-zero. The share value stored by the first newInstance is not read back
     * into this field.
     */
    int share;
    String profileImage;

    // Video
    private ProgressBar progressBarWeb;
    private VideoEnabledWebChromeClient webChromeClient;
    private VideoEnabledWebView myWebView;

    private View loadingView;
    private ViewGroup videoLayout;
    private View nonVideoLayout;
    private FrameLayout frameLayoutDev;
    protected Boolean isOpen = false;
    /**
     * True while the expected success reply is the post detail. onCreateView sets it before the
     * first request and load() clears it, so the detail branch handles the reply that comes before
     * the first comment request.
     */
    protected Boolean isNotification = false;
    /**
     * Whether idUser appears in the comma-separated liker list from the last detail, like or
     * unlike reply; it picks the icon and whether a tap on it likes or unlikes.
     */
    private boolean isLike = false;
    /**
     * These flags mark which kind of reply is expected next. Each action sets them before sending,
     * and onResponseSuccessString tests them in a fixed order, so any flag left true by an earlier
     * action would win over a later one unless that action clears it.
     */
    private boolean isLikeLoad = false;
    private boolean isUnLikeLoad = false;
    private boolean isSpam = false;
    private boolean isSpamLoad = false;
    /**
     * Separates a further comment page (true, set by loadMore) from the first page (false).
     * Sending a comment does not reset it, yet the reply still reaches the last branch because
     * both paging branches also require isComment to be false.
     */
    private boolean isLoad = false;
    /**
     * Set by insertComment and cleared by load() and by every other action; it steers the insert
     * reply into the final branch of onResponseSuccessString.
     */
    private boolean isComment = false;
    private boolean isDelete = false;
    private WebView youtube_player_view;
    private RelativeLayout layoutPlay;


    // jika menggunakan nested
    private RecyclerView recyclerView;


    // array
    private List<ModelComment> singleItem;
    /**
     * Adapter built over singleItem; rows are changed directly in singleItem and then announced
     * through the adapter's notify methods, so list edits and notify calls must stay paired.
     */
    private AdapterComment AdapterComment;
    protected Handler handler;
    /**
     * Session store "SESSIONLOGIN"; besides the email and user id read in onCreateView,
     * insertComment reads the name, NIP and image from it to build the local comment row.
     */
    private SharedPreferences preferences;


    // info user
    private String Email;
    /**
     * Post id taken from the detail reply. The like icon's listeners read this field when tapped,
     * not when attached, so they always use the value from the latest detail.
     */
    int id = 0;
    // key fragment
    int id_post, fragCount, is_berita= 0, is_survey = 0, is_notif = 0;
    /**
     * comment_number is the server's total, replaced by every comment page and raised by one after
     * each accepted comment insert; like_number is the count from the detail reply.
     */
    int comment_number = 0, like_number = 0;
    String idUser, name, status, date, body, time, title, video = null, pdf = null, widrh = null, height = null;
    private String image = null;


    // koneksi
    private RequestQueue mRequestQueue;
    /**
     * Blocking dialog shown by clickLike and clickUnLike; it is dismissed by the like and unlike
     * branches and by onResponseErrorString.
     */
    private ProgressDialog progressDialog;


    /**
     * Stores the fragCount under the "com.torrilio.bitizen" key and the share value as a String.
     * onCreateView reads back only fragCount, is_berita, is_survey and IdPost.
     */
    public static FragmentDetailGroup newInstance(int fragCount, int id_post, int share, String title, String profileImage, String image, String name, String date, String time, String status, String body, String video, String pdf, String width, String height) {
        Bundle argumenst = new Bundle();
        argumenst.putInt("com.torrilio.bitizen", fragCount);
        argumenst.putInt("IdPost", id_post);
        argumenst.putString("ProfileImage", profileImage);
        argumenst.putString("title", title);
        argumenst.putString("share", String.valueOf(share));
        argumenst.putString("Name", name);
        argumenst.putString("Image", image);
        argumenst.putString("Date", date);
        argumenst.putString("Time", time);
        argumenst.putString("Status", status);
        argumenst.putString("Body", body);
        argumenst.putString("video", video);
        argumenst.putString("pdf", pdf);
        argumenst.putString("width", width);
        argumenst.putString("height", height);
        argumenst.putInt("is_notif", 0);
        FragmentDetailGroup fragment = new FragmentDetailGroup();
        fragment.setArguments(argumenst);
        return fragment;
    }

    /**
     * Builds the arguments for opening a post by id alone; the post itself is then fetched in
     * onCreateView. The three int flags are stored exactly as given.
     */
    public static FragmentDetailGroup newInstance(int fragCount, int id_post, int is_berita, int is_survey, int is_notif) {
        Bundle argumenst = new Bundle();
        argumenst.putInt("com.torrilio.bitizen", fragCount);
        argumenst.putInt("IdPost", id_post);
        argumenst.putInt("is_berita", is_berita);
        argumenst.putInt("is_survey", is_survey);
        argumenst.putInt("is_notif", is_notif);
        FragmentDetailGroup fragment = new FragmentDetailGroup();
        fragment.setArguments(argumenst);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the fragment's onCreateOptionsMenu is not called, and the share menu could
        // never be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // share stays 0 until a detail reply assigns it, so the share menu is added only when
            // the menu is built after a detail reply with a non-zero share.
            if (share != 0) {
                inflater.inflate(R.menu.menu_share, menu);
                super.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share item is reported as handled by returning true, so it is not passed on to
            // the superclass.
            case R.id.actionShare:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_detail_group, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Detail Group", View.GONE, View.VISIBLE, true, true);

        setBaseLoadingProgress(getActivity(), view, true);

        imageProfileGroup = view.findViewById(R.id.imageProfileGroup);
        imageProfile = view.findViewById(R.id.imageProfile);
        textNameGroup = view.findViewById(R.id.textNameGroup);
        textName = view.findViewById(R.id.textName);
        textDate = view.findViewById(R.id.textDate);
        textTime = view.findViewById(R.id.textTime);
        imageStatus = view.findViewById(R.id.imageStatus);
        imageLike = view.findViewById(R.id.imageLike);
        imageSpamLoad = view.findViewById(R.id.imageSpamLoad);
        // Reports the post itself; clickSpam(int) first asks the user for a reason and only then
        // posts it with the post id.
        imageSpamLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSpam(id_post);
            }
        });
        textStatus = view.findViewById(R.id.textStatus);
        textTotalLike = view.findViewById(R.id.textTotalLike);
        textTotalComments = view.findViewById(R.id.textTotalComments);
        layoutPlay = view.findViewById(R.id.layoutPlay);
        youtube_player_view = view.findViewById(R.id.youtube_player_view);
        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resends the same detail request with the session email and the current
                // id_post.
                sendBaseRequestArrayGet(getActivity(), Email, "/content/berita/detail?email=" + Email + "&idberita=" + id_post, mRequestQueue);
            }
        });

        // Comment
        editWrite = view.findViewById(R.id.editWrite);
        NestedScroll = view.findViewById(R.id.NestedScroll);
        textTotalComments = view.findViewById(R.id.textTotalComments);
        imgLoadMore = view.findViewById(R.id.imgLoadMore);

        recyclerView = view.findViewById(R.id.recyclerview);
        // The list starts empty for each new view, so comments from an earlier view are not
        // carried over.
        singleItem = new ArrayList<>();
        AdapterComment = new AdapterComment(getActivity(), singleItem, this);
        handler = new Handler();

        imgLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden while the page loads; the paging branch decides afterwards whether the
                // control shows again.
                imgLoadMore.setVisibility(View.GONE);
                // The offset is the row count taken before loadMore appends its placeholder; for
                // example with 10 rows shown the request asks for offset=10 and the placeholder
                // becomes the eleventh row. The following scroll targets that placeholder, which
                // the reversed layout shows at the top.
                int index = singleItem.size();
                loadMore(index, id_post);
                recyclerView.smoothScrollToPosition(singleItem.size() - 1);
            }
        });

        imageSend = view.findViewById(R.id.imageSend);
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Clears the other action flags before insertComment sets isComment, so the
                    // reply falls through to the comment-insert branch; isLoad may stay true,
                    // which the branch order allows.
                    isLikeLoad = false;
                    isUnLikeLoad = false;
                    isSpam = false;
                    isNotification = false;
                    isDelete = false;
                    insertComment(editWrite.getText().toString());
                    // Posted so the scroll runs on a later pass of the UI thread, after this click
                    // handler and the adapter change have finished; the reversed list shows the
                    // newest comment at the bottom.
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
        btnCobaLagiComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment retry reloads the first page with the full loading state, since isLoad
                // is false.
                load(false, 0, id_post);
            }
        });


        // get id_post
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        preferences.getString("Name", null);
        // Email and idUser are sent with every request; idUser is also compared against the liker
        // lists to set isLike.
        Email = preferences.getString("Email", null);
        idUser = preferences.getString("IdUser", null);
        Bundle bundle = getArguments();
        // Without arguments id_post stays 0 and the detail request below is still sent with it.
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            is_berita= bundle.getInt("is_berita");
            is_survey = bundle.getInt("is_survey");
            id_post = bundle.getInt("IdPost");
        }
        // Must be set before the detail request so that its reply takes the first branch in
        // onResponseSuccessString.
        isNotification = true;
        // The recycler is set up before any reply can fill singleItem.
        initVerticalRecycler();
        sendBaseRequestArrayGet(getActivity(), Email, "/content/berita/detail?email=" + Email + "&idberita=" + id_post, mRequestQueue);
        return view;
    }

    /**
     * Only an empty field is rejected; text made only of spaces passes because isEmpty checks the
     * length alone. The error is shown on the field itself.
     */
    private boolean validate() {
        boolean valid = true;
        if (editWrite.getText().toString().isEmpty()) {
            editWrite.setError("Please fill out this field");
            valid = false;
        }
        return valid;
    }






    /*
     * Comment Data dan add More View
     *
     * */
    private void load(final boolean isLoad, final int index_post, final int id_post) {
        // Each call resets all action flags, so the next reply is treated as a comment page and
        // isLoad alone chooses between the first-page and further-page branches.
        this.isLoad = isLoad;
        isComment = false;
        isLikeLoad = false;
        isUnLikeLoad = false;
        isNotification = false;
        isSpam = false;
        isDelete = false;
        isSpamLoad = false;

        // The first page uses the comment variant that takes the root view and shows a loading
        // state, while further pages are sent without one. Both ask for comments in descending
        // order (isasc=FALSE) from the given offset.
        if (!isLoad) {
            sendBaseRequestArrayGetComment(getActivity(), view, Email, "/comment/list?email=" + Email + "&isasc=FALSE&content_id=" + id_post + "&offset=" + index_post, mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/comment/list?email=" + Email + "&isasc=FALSE&content_id=" + id_post + "&offset=" + index_post, mRequestQueue);
        }
    }

    private void loadMore(final int index_post, final int id_post) {
        isLikeLoad = false;
        isLoad = true;
        isUnLikeLoad = false;
        isComment = false;
        isNotification = false;
        isSpamLoad = false;
        isDelete = false;

        // A placeholder ModelComment(0) is appended before the request, and the paging branch
        // removes the last row when the reply arrives, so nothing else may be appended to the end
        // of singleItem in between; insertComment adds at index 0 instead.
        singleItem.add(new ModelComment(0));
        AdapterComment.notifyItemInserted(singleItem.size() - 1);
        load(true, index_post, id_post);
    }

    private void initVerticalRecycler() {
        // The recycler's own size does not depend on its contents, so item changes need not resize
        // it.
        recyclerView.setHasFixedSize(true);

        // disable scroll recycler view
        recyclerView.setNestedScrollingEnabled(false);

        // adding a layout Manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end puts row 0 at the bottom: the newest comment, first
        // in the descending server order and where insertComment adds, sits at the bottom, and
        // later pages of older comments grow upward.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(AdapterComment);
    }

    /**
     * Shows a blocking dialog and posts the like, reusing the spam body builder with an empty
     * reason; the reply's liker list and count then redraw the icon and total. When reached from
     * the like icon, isNotification is already false, because that icon gets its listener only in
     * the detail branch, which ends by calling load().
     */
    public void clickLike(final int id_post) {
        isLikeLoad = true;
        isUnLikeLoad = false;
        isSpam = false;
        isComment = false;
        isLoad = false;
        isSpamLoad = false;
        isDelete = false;

        progressDialog = ProgressDialog.show(getActivity(),
                "Please wait.",
                "Loading...!", true);

        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/like/insert", Email, getParamsBody(id_post, ""));
    }

    /**
     * Same flow as clickLike but posts to the unlike endpoint and sets isUnLikeLoad; both branches
     * read the same reply fields.
     */
    public void clickUnLike(final int id_post) {
        isLikeLoad = false;
        isUnLikeLoad = true;
        isSpam = false;
        isDelete = false;
        isComment = false;
        isLoad = false;
        isSpamLoad = false;

        progressDialog = ProgressDialog.show(getActivity(),
                "Please wait.",
                "Loading...!", true);

        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/unlike/insert", Email, getParamsBody(id_post, ""));
    }

    /**
     * The buttons are created with null listeners and rebound in onShow, because a listener given
     * to the builder always closes the dialog; the custom listener keeps it open while the reason
     * is empty.
     */
    public void clickSpam(final int id_post) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();
        final EditText editAlasan = view.findViewById(R.id.editAlasan);

        // getButton returns the dialog's buttons only once the dialog is shown, hence the work is
        // done in the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String alasan = editAlasan.getText().toString();

                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");

                        } else {
                            isLikeLoad = false;
                            isUnLikeLoad = false;
                            isComment = false;
                            isNotification = false;
                            isSpam = true;
                            isSpamLoad = false;
                            isDelete = false;
                            // The flags change only after a reason is given, so cancelling leaves
                            // the previous flags untouched.
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email, getParamsBody(id_post, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });

                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Reports a single comment; the body carries both the comment id and the post id through the
     * three-argument getParamsBody, and the reply goes to the same isSpam branch as a post report.
     */
    public void clickSpam(final int id_comment, final int id_post) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();
        final EditText editAlasan = view.findViewById(R.id.editAlasan);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String alasan = editAlasan.getText().toString();

                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");

                        } else {
                            isLikeLoad = false;
                            isUnLikeLoad = false;
                            isComment = false;
                            isNotification = false;
                            isSpam = true;
                            isSpamLoad = false;
                            isDelete = false;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment/spam/insert", Email, getParamsBody(id_comment, id_post, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });

                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for confirmation, then posts the comment id with the user id given by the caller, not
     * the session's idUser; the delete branch clears the list and reloads the first page.
     */
    public void clickDeleteComment(final int id, final int user_id) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_delete_comment, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Ya", null)
                .setNegativeButton("Tidak", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        isLikeLoad = false;
                        isUnLikeLoad = false;
                        isComment = false;
                        isNotification = false;
                        isSpam = false;
                        isDelete = true;
                        isSpamLoad = false;

                        sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment/delete", Email, getParamsBody(id, user_id));
                        alertDialog.dismiss();
                    }
                });

                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Body for a new comment; content_id comes from the id_post field, not from a parameter.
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
     * Body for liking, unliking and reporting the post; like and unlike pass an empty reason.
     */
    private Map<String, String> getParamsBody(int id_post, String spam) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("content_id", String.valueOf(id_post));
        params.put("alasan", spam);
        return params;
    }

    /**
     * Body for reporting one comment, with both its comment id and the post id.
     */
    private Map<String, String> getParamsBody(int id, int id_post, String spam) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("comment_id", String.valueOf(id));
        params.put("content_id", String.valueOf(id_post));
        params.put("alasan", spam);
        return params;
    }

    /**
     * Body for deleting a comment; unlike the other builders it takes user_id from the argument
     * instead of idUser and sends no content_id.
     */
    private Map<String, String> getParamsBody(int id, int user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("comment_id", String.valueOf(id));
        params.put("user_id", String.valueOf(user_id));
        return params;
    }

    /**
     * Adds the comment to the list at once, before the server answers, at index 0 so the reversed
     * layout shows it at the bottom. The row is built from the session profile and the current
     * local time in the same pattern the detail branch parses. The reply branch only raises
     * comment_number; the local row stays as built here.
     */
    private void insertComment(String comment) {
        isComment = true;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date();
        String createdDate = format.format(date);
        String Name = preferences.getString("Name", null);
        // This local Email is read again from preferences and shadows the field; the request below
        // uses this local value.
        String Email = preferences.getString("Email", null);
        String NIP = preferences.getString("NIP", null);
        String Image = preferences.getString("Image", null);
        singleItem.add(0, new ModelComment(1, 1, comment, createdDate, 1, 1, Name, Email, NIP, "", Image, 1));
        AdapterComment.notifyDataSetChanged();
        // Position 0 is the bottom row in the reversed layout, where the new comment was placed.
        recyclerView.smoothScrollToPosition(0);
        editWrite.setText("");
        // The field is cleared first, then the keyboard is hidden using that field's window token.
        hideSoftKeyboard(editWrite);
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment/insert", Email, getParamsBody(comment));
    }







    /*
     * Image View
     *
     * */
    void updateViewSize(SimpleDraweeView imageStatus, @Nullable ImageInfo imageInfo) {
        // Leaves the ratio unchanged when no image info is given; otherwise width is divided by
        // height as a float, so 800 by 600 gives 1.333.
        if (imageInfo != null)
            imageStatus.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
    }

    void hideSoftKeyboard(View v) {
        // The given view's window token selects the window whose keyboard is hidden; flags 0 hides
        // it without the implicit-only limit.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /*
     * Data Response
     *
     * */
    @Override
    public void onResponseSuccessString(String response) {
        // Every request sent from this fragment reports back through this single callback. The
        // branch is chosen by the flag fields, so each action has to set its flags before sending.
        // The checks run in this order: post detail (isNotification), like, unlike, spam, delete,
        // first comment page (!isLoad && !isComment), further comment page (isLoad && !isComment),
        // and finally the comment-insert reply.
        if (isNotification) {
            // A reply of null, "null" or "[]" skips parsing, but the code after this block still
            // ends the loading state and requests the comments.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Fields are read through the project's JsonObject helper, with 0 passed as
                    // the default for numbers; id, like_number, comment_number and share go into
                    // fields, and most of the rest stay local.
                    id = JsonObject.JsonObject(json, "id", 0);
                    int master_komunitas_id = JsonObject.JsonObject(json, "master_komunitas_id", 0);
                    String group_name = JsonObject.JsonObject(json, "group_name");
                    String group_image = JsonObject.JsonObject(json, "group_image");
                    String description = JsonObject.JsonObject(json, "description");
                    String body = JsonObject.JsonObject(json, "body");
                    String cover = JsonObject.JsonObject(json, "cover");
                    String width = JsonObject.JsonObject(json, "width");
                    String height = JsonObject.JsonObject(json, "height");
                    String pdf = JsonObject.JsonObject(json, "pdf");
                    String video = JsonObject.JsonObject(json, "video");
                    String thumbnail = JsonObject.JsonObject(json, "thumbnail");
                    int user_id = JsonObject.JsonObject(json, "user_id", 0);
                    String userImage = JsonObject.JsonObject(json, "image");
                    String user_cover = JsonObject.JsonObject(json, "user_cover");
                    String name = JsonObject.JsonObject(json, "name");
                    String title = JsonObject.JsonObject(json, "title");
                    String like = JsonObject.JsonObject(json, "like");
                    like_number = JsonObject.JsonObject(json, "like_number", 0);
                    String created_date = JsonObject.JsonObject(json, "created_date");
                    comment_number = JsonObject.JsonObject(json, "comment_number", 0);
                    share = JsonObject.JsonObject(json, "share", 0);

                    // From here on every request about this post uses the server's id instead of
                    // the argument value.
                    id_post = id;
                    profileImage = userImage;

                    if (cover != null) {
                        // Width and height must be integer strings whenever a cover is present.
                        // For example, "1280" and "720" give 1.777…. A NumberFormatException from
                        // parseInt is handled by the catch below, as a malformed reply.
                        float aspectRatio = (float) Integer.parseInt(width) / (float) Integer.parseInt(height);
                        imageStatus.setVisibility(View.VISIBLE);

                        // The address is the fixed image folder plus the cover file name; the same
                        // Uri is handed to the photo viewer when the image is tapped.
                        final Uri uriImage = Uri.parse("https://app.example/cms/assets/images/update/" + cover);
                        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

                            }

                            @Override
                            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                            }
                        };
                        // The image request adds automatic rotation from the image's metadata, and
                        // the old controller is passed so the view can reuse it.
                        ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uriImage)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(uriImage)
                                .setTapToRetryEnabled(true)
                                .setOldController(imageStatus.getController())
                                .setControllerListener(controllerListener)
                                .setImageRequest(imageRequest)
                                .build();
                        // The ratio is set before the controller, so the view is sized from the
                        // reply's width and height before the image itself arrives.
                        imageStatus.setAspectRatio(aspectRatio);
                        imageStatus.setController(controller);

                        imageStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), PhotoViewer.class);
                                Bundle arg = new Bundle();
                                arg.putString("link", uriImage.toString());
                                intent.putExtras(arg);
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        imageStatus.setVisibility(View.GONE);
                    }
                    // Only visibility is handled here: a non-empty video value shows both the play
                    // layout and the web view, while null or empty hides both.
                    if (video != null) {
                        if (video.equals("")) {
                            layoutPlay.setVisibility(View.GONE);
                            youtube_player_view.setVisibility(View.GONE);
                        } else {
                            layoutPlay.setVisibility(View.VISIBLE);
                            youtube_player_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layoutPlay.setVisibility(View.GONE);
                        youtube_player_view.setVisibility(View.GONE);
                    }

                    // One options object is shared by both Glide loads; the profile icon serves as
                    // both placeholder and error image, and decoded resources are cached on disk.
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    options.error(R.drawable.ic_profile);
                    options.placeholder(R.drawable.ic_profile);

                    Glide.with(getActivity())
                            .asBitmap()
                            .load("https://app.example/cms/assets/images/komunitas/" + group_image)
                            .apply(options)
                            .into(imageProfileGroup);


                    // The second load applies the same options again; profileImage was set from
                    // the reply's image field above.
                    Glide.with(getActivity())
                            .asBitmap()
                            .load("https://app.example/cms/assets/images/user/" + profileImage)
                            .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .apply(options.placeholder(R.drawable.ic_profile))
                            .into(imageProfile);


                    // set date
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    // Date and time are formatted in the Indonesian locale, so weekday and month
                    // names follow it, and the time uses a 12-hour clock with a marker.
                    String outputPatternDate = "EEEE, dd MMMM yyyy";
                    String outputPatternTime = "hh:mm aa";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    SimpleDateFormat outputFormatDate = new SimpleDateFormat(outputPatternDate, new Locale("id"));
                    SimpleDateFormat outputFormatTime = new SimpleDateFormat(outputPatternTime, new Locale("id"));
                    Date dateFormat = null;
                    try {
                        // A missing or malformed date leaves dateFormat null, shown as no date.
                        if (created_date != null) dateFormat = inputFormat.parse(created_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String date = dateFormat == null ? "" : outputFormatDate.format(dateFormat);
                    String time = dateFormat == null ? "" : outputFormatTime.format(dateFormat);
                    textNameGroup.setText(group_name);
                    textName.setText(name);
                    textDate.setText(date);
                    textTime.setText(time);
                    // The status text shows the title field from the reply.
                    textStatus.setText(title);

                    if (like == null) {
                        like = "";
                    }
                    // The like field lists liker user ids joined by commas; for example "4,17,23"
                    // with idUser "17" sets isLike. The listener attached next matches that state,
                    // so a liked post unlikes on tap and an unliked one likes.
                    String s[] = like.split(",");
                    isLike = false;
                    for (String aS : s) {
                        if (idUser.equals(aS)) {
                            isLike = true;
                            break;
                        }
                    }
                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickLike(id);
                            }
                        });
                    }

                    // One like uses the suka string as a format, more than one uses sukalebih1,
                    // and zero clears the text; for example 3 likes take the second format filled
                    // with 3.
                    if (like_number > 0) {
                        if (like_number > 1) {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.sukalebih1), like_number));
                        } else {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.suka), like_number));
                        }
                    } else {
                        textTotalLike.setText("");
                    }
                } catch (JSONException | NumberFormatException e) {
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
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
            // Called whether or not the detail parsed; it clears isNotification so the next reply
            // is read as the first comment page.
            load(false, 0, id_post);
        } else if (isLikeLoad) {
            // Like and unlike replies carry user_id_like and NumberLike instead of the detail's
            // like and like_number; the icon, its listener and the count are rebuilt from them the
            // same way as in the detail branch.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject json = new JSONObject(response);
                    String user_id_like = JsonObject.JsonObject(json, "user_id_like");
                    int NumberLike = JsonObject.JsonObject(json, "NumberLike", 0);
                    if (user_id_like == null) {
                        user_id_like = "";
                    }

                    String s[] = user_id_like.split(",");
                    isLike = false;
                    for (String aS : s) {
                        if (idUser.equals(aS)) {
                            isLike = true;
                            break;
                        }
                    }
                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickLike(id);
                            }
                        });
                    }

                    if (NumberLike > 0) {
                        if (NumberLike > 1) {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.sukalebih1), NumberLike));
                        } else {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.suka), NumberLike));
                        }
                    } else {
                        textTotalLike.setText("");
                    }
                } catch (JSONException e) {
                    // When a like reply fails to parse, the dialog and loading state are ended
                    // only while the fragment is attached to an activity; the failure toast
                    // follows either way.
                    if (getActivity() != null) {
                        if (progressDialog != null || progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            // Runs after both a parsed and an unparsed reply, so the blocking dialog goes away
            // whenever it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else if (isUnLikeLoad) {
            // Handled exactly like the like branch; only the flag that leads here differs.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject json = new JSONObject(response);
                    String user_id_like = JsonObject.JsonObject(json, "user_id_like");
                    int NumberLike = JsonObject.JsonObject(json, "NumberLike", 0);
                    if (user_id_like == null) {
                        user_id_like = "";
                    }

                    String s[] = user_id_like.split(",");
                    isLike = false;
                    for (String aS : s) {
                        if (idUser.equals(aS)) {
                            isLike = true;
                            break;
                        }
                    }
                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickLike(id);
                            }
                        });
                    }

                    if (NumberLike > 0) {
                        if (NumberLike > 1) {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.sukalebih1), NumberLike));
                        } else {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.suka), NumberLike));
                        }
                    } else {
                        textTotalLike.setText("");
                    }
                } catch (JSONException e) {
                    if (getActivity() != null) {
                        if (progressDialog != null || progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else if (isSpam) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    // Any reply that parses as a JSON object counts as sent; its contents are not
                    // read.
                    JSONObject json = new JSONObject(response);
                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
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
        } else if (isDelete) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

                    // Parsing only checks that the reply is a JSON object before the list is
                    // reset.
                    JSONObject obj = new JSONObject(response);

                    Toast.makeText(getActivity(), "Komentar Telah Dihapus", Toast.LENGTH_SHORT).show();
                    // The comments are read again from the first page, so the deleted row goes and
                    // the count is the server's.
                    singleItem.clear();
                    AdapterComment.notifyDataChanged();
                    load(false, 0, id_post);
                } catch (JSONException e) {
                    if (rl != null) {
                        statusBaseLoading(false, true);
                    } else if (avi != null) {
                        statusBaseLoading(false, true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();

                    e.printStackTrace();
                }
            }
        } else if (!isLoad && !isComment) {
            // Rows are appended to whatever singleItem already holds; the delete branch clears it
            // before reloading. comment_number and the comment array are required: getInt throws
            // on a missing key, and optJSONArray gives null, which fails at length(), both caught
            // below with the rows parsed so far kept.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        JSONObject json = new JSONObject(response);
                        comment_number = json.getInt("comment_number");
                        JSONArray itemsArray = json.optJSONArray("comment");
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject obj = itemsArray.getJSONObject(i);
                            int id = obj.getInt("id");
                            String comment = obj.getString("comment");
                            String date = obj.getString("created_date");
                            int content_id = obj.getInt("content_id");
                            int user_id = obj.getInt("user_id");
                            String name = obj.getString("name");
                            String email = obj.getString("email");
                            String nip = obj.getString("nip");
                            String cover = obj.getString("cover");
                            String image = obj.getString("image");
                            singleItem.add(new ModelComment(comment_number, id, comment, date, content_id, user_id, name, email, nip, cover, image, 1));
                        }

                        textTotalComments.setText(comment_number + " Komentar");
                        AdapterComment.notifyDataChanged();
                        // More than 10 in total shows the load-more control; for example a total
                        // of 12 shows it and a total of 10 hides it.
                        if (comment_number > 10) {
                            imgLoadMore.setVisibility(View.VISIBLE);
                        } else {
                            imgLoadMore.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    throw t;
                }
            }
            // The comment loading state is ended even when the reply was empty or failed to parse.
            if (rl != null) {
                statusBaseLoadingComment(false, view, true);
            } else if (avi != null) {
                statusBaseLoadingComment(false, view, true);
            } else {
                statusBaseLoadingComment(false, view, true);
            }
        } else if (isLoad && !isComment) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        JSONObject json = new JSONObject(response);
                        comment_number = json.getInt("comment_number");
                        JSONArray itemsArray = json.optJSONArray("comment");
                        // Removes the placeholder that loadMore appended; it must still be the
                        // last row at this point.
                        singleItem.remove(singleItem.size() - 1);
                        // An empty page marks the adapter as having no more data and hides the
                        // load-more control.
                        if (itemsArray.length() > 0) {
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject obj = itemsArray.getJSONObject(i);
                                int id = obj.getInt("id");
                                String comment = obj.getString("comment");
                                String date = obj.getString("created_date");
                                int content_id = obj.getInt("content_id");
                                int user_id = obj.getInt("user_id");
                                String name = obj.getString("name");
                                String email = obj.getString("email");
                                String nip = obj.getString("nip");
                                String cover = obj.getString("cover");
                                String image = obj.getString("image");
                                singleItem.add(new ModelComment(comment_number, id, comment, date, content_id, user_id, name, email, nip, cover, image, 1));
                            }
                            // This check uses the server total, not the rows loaded: a total of 15
                            // hides the control and a total of 25 keeps it visible.
                            if (comment_number < 20) {
                                imgLoadMore.setVisibility(View.GONE);
                            } else {
                                imgLoadMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AdapterComment.setMoreDataAvailable(false);
                            imgLoadMore.setVisibility(View.GONE);
                        }
                        AdapterComment.notifyDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    throw t;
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
            // Posted so the scroll runs after the adapter change; it goes to the last row, which
            // the reversed layout shows at the top, where the older comments were added.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                }
            });
        } else {
            // Reached for the comment-insert reply; any non-empty reply raises the shown total by
            // one, matching the row insertComment already added to the list.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        comment_number = comment_number + 1;
                        textTotalComments.setText(comment_number + " Komentar");
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    throw t;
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
    }

    @Override
    public void onResponseErrorString() {
        // A failed like or unlike releases its blocking dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The toolbar is set the same way as in onCreateView each time the fragment becomes
        // visible again.
        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Detail Group", View.GONE, View.VISIBLE, true, true);
        }
    }

}
