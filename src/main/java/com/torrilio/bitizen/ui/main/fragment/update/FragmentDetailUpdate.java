/*
 * Shows one post in detail with its comment thread, and lets the session user like or unlike the
 * post, report the post or a comment, delete a comment and add a new one. Requests go out through
 * helpers inherited from BaseFragment. Replies come back through the overridden
 * onResponseSuccessString, which picks its branch from boolean flags that each request starter
 * sets just before sending. The order is fixed: onCreateView sets isNotification and requests the
 * post. The post branch draws the post and then calls load() for the first comment page, and
 * load() clears isNotification so that later replies go to the comment branches.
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
import com.torrilio.bitizen.ui.youtube.YoutubeActivity;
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
 * Calls request and loading-status helpers inherited from BaseFragment. The host activity is cast
 * to MainActivity in onCreateView and onHiddenChanged, so hosting this fragment in any other
 * activity throws ClassCastException.
 */
public class FragmentDetailUpdate extends BaseFragment {

    /**
     * Argument-bundle keys. The newInstance factories write them and onCreateView reads them, so a
     * renamed key must be changed on both sides.
     */
    private static final String KEY_FRAGMENT_COUNT = "com.torrilio.bitizen";
    private static final String KEY_ID = "IdPost";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IS_BERITA = "is_berita";
    private static final String KEY_IS_SURVEY = "is_survey";
    private static final String KEY_IS_NOTIF = "is_notif";
    private static final String KEY_PROFILE_IMAGE = "ProfileImage";
    private static final String KEY_IMAGE = "Image";
    private static final String KEY_NAME = "Name";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TIME = "Time";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_BODY = "Body";
    private static final String KEY_SHARE = "share";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_PDF = "pdf";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    /**
     * Extra name under which the video value is passed to YoutubeActivity when the player area is
     * tapped.
     */
    private static final String KEY_INTENT = "EXTRA_URI";
    /**
     * Shows the post's cover image. Its aspect ratio is set from the reply's width and height
     * before the image is loaded, so the view has its final size before the bitmap arrives.
     */
    protected SimpleDraweeView imageStatus;
    protected Handler handler;
    protected Boolean isOpen = false;
    /**
     * Routes the next reply to the post-detail branch. onCreateView sets it true, and load(),
     * loadMore(), the send button and the report and delete dialogs set it false. The like and
     * unlike starters leave it as it is. That works because their listeners are first attached in
     * the detail branch, right before that branch calls load().
     */
    protected Boolean isNotification = false;
    /**
     * id_post starts as the argument value and is replaced by the server's id once the detail
     * reply is parsed. Comment requests, new comments and the post's report button read it at call
     * time.
     */
    int fragCount, id_post;
    /**
     * idUser comes from the login session and is compared, token by token, with the
     * comma-separated liker ids in detail and like replies.
     */
    String idUser, status, name, date, time, title, body, profileImage;
    /**
     * Share count from the detail reply. It starts at 0, and onCreateOptionsMenu inflates the
     * share menu only when it is nonzero.
     */
    int share;
    /**
     * Post id from the detail reply. The like and unlike listeners read this field when they are
     * tapped, not a value captured when they were attached.
     */
    int id = 0;
    int is_berita = 0;
    int is_survey = 0;
    int is_notif = 0;
    /**
     * Total comment count as last reported by a comment-list reply, raised by one after each
     * successful comment-insert reply.
     */
    int comment_number = 0;
    /**
     * Like count from the detail reply. Later like and unlike replies display their own NumberLike
     * without writing it here.
     */
    int like_number = 0;
    private View view;
    private SharedPreferences preferences;
    private String Email;
    private CircularImageView imageProfile;
    private TextView textName, textDate, textTime, textStatus,
            textTotalLike, textTotalComments;
    private EditText editWrite;
    private Button btnCobaLagi, btnCobaLagiComment;
    private ImageView imageSpamLoad, imageLike, imageSend;
    private WebView youtube_player_view;
    String video = null, pdf = null, widrh = null, height = null;
    private String image = null;
    private RecyclerView recyclerView;
    private FrameLayout frameLayoutDev;
    private AdapterComment AdapterComment;
    /**
     * Backing list handed to the adapter. Index 0 is the newest comment: list pages are requested
     * with isasc=FALSE and appended in order, new comments are inserted at 0, and the reversed
     * layout draws index 0 at the bottom. While a next page loads, the last entry is a placeholder
     * row.
     */
    private List<ModelComment> singleItem;
    private NestedScrollView NestedScroll;
    private RelativeLayout imgLoadMore, layoutPlay;
    /**
     * Whether idUser appears in the latest liker list. It chooses the icon and whether a tap likes
     * or unlikes.
     */
    private boolean isLike = false;
    private VideoEnabledWebView myWebView;
    private VideoEnabledWebChromeClient webChromeClient;
    private ProgressDialog progressDialog;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private LinearLayout linearAttach;
    private TextView textAttach;
    private ProgressBar progressBarWeb;
    private RequestQueue mRequestQueue;
    /**
     * Routing flags, read by onResponseSuccessString in this order: isNotification, isLikeLoad,
     * isUnLikeLoad, isSpam, isDelete, then isLoad and isComment together. The first true one wins,
     * so a starter must clear every flag ahead of its own. With isComment true, the reply reaches
     * the comment-insert branch whatever isLoad holds.
     */
    private boolean isLikeLoad = false, isUnLikeLoad = false, isSpamLoad = false, isLoad = false, isComment = false, isSpam = false, isDelete = false;

    /**
     * Packs a post into the arguments: ids as ints, share as the String form of dShare, the text
     * values under their keys, and KEY_IS_NOTIF fixed at 0. onCreateView reads the count, id,
     * is_berita and is_survey keys and then fetches the post from the server.
     */
    public static FragmentDetailUpdate newInstance(
            int fragCount, int id_post, int dShare, String title,
            String ProfileImage, String image, String name, String date, String Time,
            String Status, String Body, String video, String pdf, String width, String height) {
        FragmentDetailUpdate fragment = new FragmentDetailUpdate();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FRAGMENT_COUNT, fragCount);
        bundle.putInt(KEY_ID, id_post);
        bundle.putString(KEY_PROFILE_IMAGE, ProfileImage);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_SHARE, String.valueOf(dShare));
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_IMAGE, image);
        bundle.putString(KEY_DATE, date);
        bundle.putString(KEY_TIME, Time);
        bundle.putString(KEY_STATUS, Status);
        bundle.putString(KEY_BODY, Body);
        bundle.putString(KEY_VIDEO, video);
        bundle.putString(KEY_PDF, pdf);
        bundle.putString(KEY_WIDTH, width);
        bundle.putString(KEY_HEIGHT, height);
        bundle.putInt(KEY_IS_NOTIF, 0);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Lighter factory that carries only the count, the post id and the is_berita, is_survey and
     * is_notif markers. Either way, the post body is fetched in onCreateView.
     */
    public static FragmentDetailUpdate newInstance(int fragCount, int id_post, int is_berita, int is_survey, int is_notif) {
        FragmentDetailUpdate fragment = new FragmentDetailUpdate();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FRAGMENT_COUNT, fragCount);
        bundle.putInt(KEY_ID, id_post);
        bundle.putInt(KEY_IS_BERITA, is_berita);
        bundle.putInt(KEY_IS_SURVEY, is_survey);
        bundle.putInt(KEY_IS_NOTIF, is_notif);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // share is 0 until the detail reply has been handled, so the share item appears only if
        // the menu is built after that point.
        if (getArguments() != null) {
            if (share != 0) {
                inflater.inflate(R.menu.menu_share, menu);
                super.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share item is consumed here with no further action. Returning true stops further
            // dispatch of the click.
            case R.id.actionShare:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the layout, binds the views and listeners, reads the session and arguments, then
        // starts the detail request. The listeners read fields such as id_post when clicked, so
        // they see values written later by the replies.
        view = inflater.inflate(R.layout.fragment_detail_update, container, false);

        ((MainActivity) getActivity()).updateToolbarTitle("Detail Update", View.GONE, View.VISIBLE, true, true);

        // Puts this view into the base loading state. The reply branches clear it with
        // statusBaseLoading(false, true).
        setBaseLoadingProgress(getActivity(), view, true);

        imageProfile = view.findViewById(R.id.imageProfile);
        textName = view.findViewById(R.id.textName);
        textDate = view.findViewById(R.id.textDate);
        textTime = view.findViewById(R.id.textTime);
        imageStatus = view.findViewById(R.id.imageStatus);
        imageLike = view.findViewById(R.id.imageLike);
        imageSpamLoad = view.findViewById(R.id.imageSpamLoad);
        // Reports the post itself. id_post is read at click time, so once the detail reply is
        // handled this is the server's id.
        imageSpamLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSpam(id_post);
            }
        });
        textStatus = view.findViewById(R.id.textStatus);
        textTotalLike = view.findViewById(R.id.textTotalLike);
        textTotalComments = view.findViewById(R.id.textTotalComments);
        layoutPlay = view.findViewById(R.id.layoutPlay);
        youtube_player_view = view.findViewById(R.id.youtube_player_view);
        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        // Resends the same detail request as onCreateView, without changing any routing flag.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                sendBaseRequestArrayGet(
                        getActivity(),
                        Email,
                        "/content/berita/detail?email=" + Email + "&idberita=" + id_post,
                        mRequestQueue);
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
        // Hides the button and asks for the next page at offset singleItem.size(). The offset is
        // read before loadMore appends its placeholder, so with 10 comments shown the request
        // starts at offset 10. The scroll then targets the last index, now the placeholder, which
        // the reversed layout draws at the top.
        imgLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgLoadMore.setVisibility(View.GONE);
                int value = singleItem.size();
                loadMore(value, id_post);
                recyclerView.smoothScrollToPosition(singleItem.size() - 1);
            }
        });
        imageSend = view.findViewById(R.id.imageSend);
        // Sends only when validate() passes. The flags ahead of isComment in the routing order are
        // cleared here, and insertComment then sets isComment, so the reply reaches the insert
        // branch.
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validate()) {
                    isLikeLoad = false;
                    isUnLikeLoad = false;
                    isSpam = false;
                    isNotification = false;
                    isDelete = false;
                    insertComment(editWrite.getText().toString());
                    // post() defers the scroll until the new row is laid out, so fullScroll
                    // reaches the new bottom rather than the old one.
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
            public void onClick(View view) {
                // Retries the first comment page from offset 0, with the comment-area loading
                // indicator shown.
                load(false, 0, id_post);
            }
        });

        // Each value is null when its key is absent.
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        String Name = preferences.getString("Name", null);
        // The session email goes into every request: pasted into URLs as it is, and into POST
        // bodies under the email key.
        Email = preferences.getString("Email", null);
        idUser = preferences.getString("IdUser", null);

        // Without arguments, id_post stays 0 and the detail request is sent for id 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragCount = getArguments().getInt(KEY_FRAGMENT_COUNT);
            is_berita = getArguments().getInt(KEY_IS_BERITA);
            is_survey = getArguments().getInt(KEY_IS_SURVEY);
            id_post = getArguments().getInt(KEY_ID);
        }
        // Routes the coming reply to the detail branch, which in turn starts the comment load.
        isNotification = true;
        // The layout manager and adapter must be attached before any reply adds rows.
        initVerticalRecycler();
        // Sent with the id from the arguments. The reply may carry a different id, which then
        // replaces id_post.
        sendBaseRequestArrayGet(
                getActivity(),
                Email,
                "/content/berita/detail?email=" + Email + "&idberita=" + id_post,
                mRequestQueue);

        return view;
    }

    /**
     * Returns true only for text with at least one character. isEmpty checks length, so a comment
     * made only of spaces passes. On empty input the field shows an error and nothing is sent.
     */
    private boolean validate() {
        boolean valid = false;

        String mComment = editWrite.getText().toString();

        if (mComment.isEmpty()) {
            valid = false;
            editWrite.setError("Please fill out this field");
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Fetches one comment page, newest first, starting at offset. With isLoading false, the
     * comment loading indicator is shown and the reply goes to the first-page branch. With true,
     * the request is sent quietly and the reply goes to the next-page branch, which expects
     * loadMore's placeholder to be the last row. For content 12 at offset 0, the path is
     * /comment/list?email=...&isasc=FALSE&content_id=12&offset=0.
     */
    private void load(boolean isLoading, int offset, int content_id) {
        // isLoad mirrors the argument, and every other routing flag is cleared, so isLoad alone
        // decides between the two comment-list branches.
        isLoad = isLoading;
        isComment = false;
        isLikeLoad = false;
        isUnLikeLoad = false;
        isNotification = false;
        isSpamLoad = false;
        isSpam = false;
        isDelete = false;
        if (!isLoading) {
            sendBaseRequestArrayGetComment(
                    getActivity(),
                    view,
                    Email,
                    "/comment/list?email=" + Email + "&isasc=FALSE" +
                            "&content_id=" + content_id +
                            "&offset=" + offset,
                    mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(
                    getActivity(),
                    Email,
                    "/comment/list?email=" + Email + "&isasc=FALSE" +
                            "&content_id=" + content_id +
                            "&offset=" + offset,
                    mRequestQueue);
        }
    }

    /**
     * page_number is an item offset passed straight to load(), not a page index. The placeholder
     * row built by ModelComment(0) is appended and announced first. The next-page branch removes
     * the last row before adding results, so the placeholder must still be last when the reply
     * arrives.
     */
    private void loadMore(int page_number, int content_id) {
        isLikeLoad = false;
        isLoad = true;
        isUnLikeLoad = false;
        isComment = false;
        isNotification = false;
        isSpamLoad = false;
        isDelete = false;
        singleItem.add(new ModelComment(0));
        AdapterComment.notifyItemInserted(singleItem.size() - 1);
        load(true, page_number, content_id);
    }

    private void initVerticalRecycler() {
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling. A fixed
        // size tells RecyclerView that adapter changes don't alter its own dimensions.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout plus stack-from-end draws index 0 at the bottom, so the newest comment
        // sits lowest and older pages grow upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AdapterComment);
    }

    /**
     * Shows a modal, indeterminate dialog and posts a like for the given content id. The
     * isLikeLoad branch or onResponseErrorString dismisses the dialog. The (int, String)
     * getParamsBody overload is chosen, so alasan is sent empty.
     */
    public void clickLike(int id) {
        isLikeLoad = true;
        isUnLikeLoad = false;
        isSpam = false;
        isComment = false;
        isLoad = false;
        isSpamLoad = false;
        isDelete = false;
        progressDialog = ProgressDialog.show(getActivity(), "Please wait.", "Loading...!", true);
        sendRequestArrayBasePostWithoutLoading(
                getActivity(),
                "/content/like/insert",
                Email,
                getParamsBody(id, ""));
    }

    /**
     * Same as clickLike but posts to the unlike endpoint and routes the reply through
     * isUnLikeLoad. That branch redraws the icon from the server's liker list rather than toggling
     * it locally.
     */
    public void clickUnLike(int id) {
        isLikeLoad = false;
        isUnLikeLoad = true;
        isSpam = false;
        isComment = false;
        isLoad = false;
        isSpamLoad = false;
        isDelete = false;
        progressDialog = ProgressDialog.show(getActivity(), "Please wait.", "Loading...!", true);
        sendRequestArrayBasePostWithoutLoading(
                getActivity(),
                "/content/unlike/insert",
                Email,
                getParamsBody(id, ""));
    }

    /**
     * Reports the post with a reason typed into the dialog. Both buttons are built with null
     * listeners and rebound in onShow, because the builder's buttons dismiss the dialog on any
     * click. Rebinding lets an empty reason show an error while the dialog stays open.
     */
    public void clickSpam(final int content_id) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();

        final EditText editAlasan = view.findViewById(R.id.editAlasan);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            // The flags ahead of isSpam are cleared and isSpam is set, so the
                            // reply shows a toast and clears the base loading state.
                            isLikeLoad = false;
                            isUnLikeLoad = false;
                            isComment = false;
                            isNotification = false;
                            isSpam = true;
                            isDelete = false;
                            isSpamLoad = false;
                            sendRequestArrayBasePostWithoutLoading(
                                    getActivity(),
                                    "/content/spam/insert",
                                    Email,
                                    getParamsBody(content_id, alasan));
                            // Dismissed right after sending; the reply is handled later, with the
                            // dialog already gone.
                            alertDialog.dismiss();
                        }
                    }
                });
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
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
     * Same dialog flow as clickSpam(int), but it reports a comment. The three-argument body adds
     * comment_id next to content_id, and the request goes to the comment spam endpoint.
     */
    public void clickSpam(final int comment_id, final int content_id) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();

        final EditText editAlasan = view.findViewById(R.id.editAlasan);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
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
                            isDelete = false;
                            isSpamLoad = false;
                            sendRequestArrayBasePostWithoutLoading(
                                    getActivity(),
                                    "/comment/spam/insert",
                                    Email,
                                    getParamsBody(comment_id, content_id, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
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
     * Asks for confirmation, then deletes the comment by id. user_id comes from the caller rather
     * than the session. On success, the isDelete branch clears the list and reloads the first
     * page.
     */
    public void clickDeleteComment(final int id, final int user_id) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_delete_comment, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Ya", null)
                .setNegativeButton("Tidak", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isLikeLoad = false;
                        isUnLikeLoad = false;
                        isComment = false;
                        isNotification = false;
                        isSpam = false;
                        isDelete = true;
                        isSpamLoad = false;
                        sendRequestArrayBasePostWithoutLoading(
                                getActivity(),
                                "/comment/delete",
                                Email,
                                getParamsBody(id, user_id));
                        alertDialog.dismiss();
                    }
                });
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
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
     * Body for a new comment. content_id is the current id_post, so after the detail reply it is
     * the server's id.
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
     * Body for like, unlike and post reports; for likes, alasan is empty.
     */
    private Map<String, String> getParamsBody(int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);
        return params;
    }

    /**
     * Body for comment reports: id becomes comment_id and content_id names the post.
     */
    private Map<String, String> getParamsBody(int id, int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", idUser);
        params.put("comment_id", String.valueOf(id));
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);
        return params;
    }

    /**
     * Body for comment deletion. user_id is the passed value, not idUser, and no content_id is
     * sent. Java picks this overload for two int arguments and the (int, String) overload when the
     * second argument is a String.
     */
    private Map<String, String> getParamsBody(int id, int user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("comment_id", String.valueOf(id));
        params.put("user_id", String.valueOf(user_id));
        return params;
    }

    /**
     * Adds the comment to the list before the server answers, then posts it. The row is built from
     * the session profile and the local time formatted as yyyy-MM-dd HH:mm:ss, with its numeric
     * fields set to 1. The total count text changes only when the insert reply arrives.
     */
    private void insertComment(String message) {
        isComment = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        String convert = dateFormat.format(date);

        // This Email is a local read from the same session key as the field, so it holds the same
        // value unless the session changed since onCreateView.
        String Name = preferences.getString("Name", null);
        String Email = preferences.getString("Email", null);
        String NIP = preferences.getString("NIP", null);
        String Image = preferences.getString("Image", null);

        // Inserted at index 0, which the reversed layout draws at the bottom, the same place the
        // newest server comment occupies.
        singleItem.add(0, new ModelComment(
                1,
                1,
                message,
                convert,
                1,
                1,
                Name,
                Email,
                NIP,
                "",
                Image,
                1
        ));
        AdapterComment.notifyDataSetChanged();
        // Position 0 is the bottom row under the reversed layout, so this scrolls to the comment
        // just added.
        recyclerView.smoothScrollToPosition(0);
        editWrite.setText("");
        // The input is cleared and the keyboard hidden before the request goes out, since the row
        // is already on screen.
        hideSoftKeyboard(editWrite);
        sendRequestArrayBasePostWithoutLoading(
                getActivity(),
                "/comment/insert",
                Email,
                getParamsBody(message));
    }

    /**
     * Sets the ratio width / height from the decoded image; for example, 1280 by 720 gives about
     * 1.78. The division is done in float, so a zero height gives Infinity instead of throwing. A
     * null info leaves the view unchanged.
     */
    void updateViewSize(SimpleDraweeView imageStatus, @Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            float aspectRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();
            imageStatus.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Hides the keyboard for the window of the given view, with flags 0.
     */
    void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // The flags set before each request tell which response is being handled.
    @Override
    public void onResponseSuccessString(String response) {
        // Detail branch. A body that is null, the text null or an empty JSON array skips parsing.
        // The code after the try block still clears the loading state and requests comments with
        // the current id_post.
        if (isNotification) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

                    JSONObject obj = new JSONObject(response);
                    // The int reads pass 0 as the helper's fallback. id, like_number,
                    // comment_number and share are stored in fields; the other values stay in
                    // locals.
                    id = JsonObject.JsonObject(obj, "id", 0);
                    int master_komunitas_id = JsonObject.JsonObject(obj, "master_komunitas_id", 0);
                    String group_name = JsonObject.JsonObject(obj, "group_name");
                    String group_image = JsonObject.JsonObject(obj, "group_image");
                    String description = JsonObject.JsonObject(obj, "description");
                    String Body = JsonObject.JsonObject(obj, "body");
                    String cover = JsonObject.JsonObject(obj, "cover");
                    String width = JsonObject.JsonObject(obj, "width");
                    String height = JsonObject.JsonObject(obj, "height");
                    String pdf = JsonObject.JsonObject(obj, "pdf");
                    String video = JsonObject.JsonObject(obj, "video");
                    String thumbnail = JsonObject.JsonObject(obj, "thumbnail");
                    int user_id = JsonObject.JsonObject(obj, "user_id", 0);
                    String image = JsonObject.JsonObject(obj, "image");
                    String user_cover = JsonObject.JsonObject(obj, "user_cover");
                    String name = JsonObject.JsonObject(obj, "name");
                    String title = JsonObject.JsonObject(obj, "title");
                    String like = JsonObject.JsonObject(obj, "like");
                    like_number = JsonObject.JsonObject(obj, "like_number", 0);
                    String created_date = JsonObject.JsonObject(obj, "created_date");
                    comment_number = JsonObject.JsonObject(obj, "comment_number", 0);
                    share = JsonObject.JsonObject(obj, "share", 0);

                    // From here on, id_post is the server's id, used by load() below and by later
                    // requests.
                    id_post = id;
                    profileImage = image;

                    if (cover != null) {
                        // width and height arrive as strings; 800 and 600 give about 1.33. A
                        // missing or non-numeric value throws NumberFormatException, caught below,
                        // which skips the rest of the rendering. A zero height gives Infinity
                        // rather than an exception.
                        float aspectRatio = (float) Integer.parseInt(width) / Integer.parseInt(height);
                        imageStatus.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse("https://cms-host.example/cms/assets/images/update/" + cover);
                        BaseControllerListener<ImageInfo> listener =
                                new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                    }

                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable animatable) {

                                    }
                                };
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                        // setOldController lets Fresco reuse the view's previous controller.
                        // Tap-to-retry lets a failed load be retried by tapping. autoRotate
                        // follows the image's orientation metadata.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true)
                                .setOldController(imageStatus.getController())
                                .setControllerListener(listener)
                                .setImageRequest(request)
                                .build();
                        // The ratio is set before the controller so the view takes its final
                        // height before the bitmap arrives.
                        imageStatus.setAspectRatio(aspectRatio);
                        imageStatus.setController(controller);
                        // Opens the full image in PhotoViewer, passing the same URI under the link
                        // extra.
                        imageStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), PhotoViewer.class);
                                Bundle args = new Bundle();
                                args.putString("link", uri.toString());
                                intent.putExtras(args);
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        imageStatus.setVisibility(View.GONE);
                    }

                    // A null or empty video hides the play overlay and the player area.
                    if (video != null && !video.equals("")) {
                        layoutPlay.setVisibility(View.VISIBLE);
                        youtube_player_view.setVisibility(View.VISIBLE);
                        // A null thumbnail becomes an empty URI.
                        Uri uri = Uri.parse(thumbnail != null ? thumbnail : "");
                        BaseControllerListener<ImageInfo> listener =
                                new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                    }

                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable animatable) {

                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                    }

                                    @Override
                                    public void onRelease(String id) {
                                        super.onRelease(id);
                                        layoutPlay.setVisibility(View.VISIBLE);
                                    }
                                };
                        // width and height are parsed here as well. A video post with a
                        // non-numeric size therefore also ends in the catch below, even when it
                        // has no cover.
                        int with = Integer.parseInt(width);
                        int height1 = Integer.parseInt(height);
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                        // A tap starts YoutubeActivity with the video value as the KEY_INTENT
                        // extra, with a short toast while it starts.
                        youtube_player_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(getActivity(), YoutubeActivity.class);
                                intent.putExtra(KEY_INTENT, video);
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        layoutPlay.setVisibility(View.GONE);
                        youtube_player_view.setVisibility(View.GONE);
                    }

                    // The profile picture comes from the image field. It is disk-cached as the
                    // final decoded resource, and ic_profile is shown until it loads.
                    RequestOptions options = new RequestOptions();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load("https://cms-host.example/cms/assets/images/user/" + profileImage)
                            .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .apply(options.placeholder(R.drawable.ic_profile))
                            .into(imageProfile);

                    // created_date must match this pattern. When it is missing or on a
                    // ParseException newDates stays null, and no date or time is shown.
                    SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date newDates = null;
                    try {
                        if (created_date != null) newDates = dateFormats.parse(created_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Day and month names use the Indonesian locale. A null date gives empty text
                    // for both date and time.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                    String Date = newDates == null ? "" : dateFormat.format(newDates);

                    // hh:mm aa is a 12-hour clock with a marker, so 14:05:00 prints as 02:05
                    // followed by the locale's afternoon marker.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                    String time = newDates == null ? "" : timeFormat.format(newDates);

                    textName.setText(name);
                    textDate.setText(Date);
                    textTime.setText(time);
                    textStatus.setText(title);

                    // isLike is reset first so that a stale true can't survive a reply that no
                    // longer lists the user.
                    isLike = false;
                    if (like == null) {
                        like = "";
                    }

                    // like holds comma-separated user ids, and each token is compared whole: for
                    // 3,17,42, user 17 matches and user 7 does not. A null list becomes empty,
                    // whose split yields a single empty token.
                    String[] likes = like.split(",");

                    for (String string : likes) {
                        if (idUser.equals(string)) {
                            isLike = true;
                            break;
                        }
                    }

                    // The listener is replaced on each render, so a tap does the opposite of the
                    // current state: a liked post is unliked and any other post is liked.
                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickLike(id);
                            }
                        });
                    }

                    // A count of 0 clears the text, 1 uses R.string.suka, and more use
                    // R.string.sukalebih1. Each is a format string that takes the count.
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

            // Runs after success, failure or an empty body. It clears the base loading state and
            // requests the first comment page with the current id_post.
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
            load(false, 0, id_post);
        } else if (isLikeLoad) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String user_like_id = JsonObject.JsonObject(obj, "user_id_like");
                    int like = JsonObject.JsonObject(obj, "NumberLike", 0);
                    if (user_like_id == null) {
                        user_like_id = "";
                    }

                    isLike = false;
                    String[] likes = user_like_id.split(",");
                    for (String string : likes) {
                        if (idUser.equals(string)) {
                            isLike = true;
                            break;
                        }
                    }

                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickLike(id);
                            }
                        });
                    }

                    // Same singular and plural choice as the detail branch, applied to the
                    // returned NumberLike.
                    if (like > 0) {
                        if (like > 1) {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.sukalebih1), like));
                        } else {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.suka), like));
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
            // The dialog from clickLike is dismissed whether the body parsed, failed to parse or
            // was empty.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else if (isUnLikeLoad) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String user_like_id = JsonObject.JsonObject(obj, "user_id_like");
                    int like = JsonObject.JsonObject(obj, "NumberLike", 0);
                    if (user_like_id == null) {
                        user_like_id = "";
                    }

                    isLike = false;
                    String[] likes = user_like_id.split(",");
                    for (String string : likes) {
                        if (idUser.equals(string)) {
                            isLike = true;
                            break;
                        }
                    }

                    if (isLike) {
                        imageLike.setImageResource(R.drawable.ic_like);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickUnLike(id);
                            }
                        });
                    } else {
                        imageLike.setImageResource(R.drawable.ic_unlike);
                        imageLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickLike(id);
                            }
                        });
                    }

                    if (like > 0) {
                        if (like > 1) {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.sukalebih1), like));
                        } else {
                            textTotalLike.setText(String.format(getActivity().getResources().getString(R.string.suka), like));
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
            // Report reply. Any body that parses as a JSON object counts as sent; its fields are
            // not read.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

                    JSONObject obj = new JSONObject(response);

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

            // The base loading state is cleared for every report reply, including an empty one.
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
        } else if (isDelete) {
            // Delete reply. Success means only that the body parses as a JSON object.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {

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
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        comment_number = jsonObject.getInt("comment_number");
                        // optJSONArray gives null when comment is absent. The loop's length() call
                        // then throws, and the inner catch ends this branch's parsing.
                        JSONArray jsonArray = jsonObject.optJSONArray("comment");

                        for (int y = 0; y < jsonArray.length(); y++) {
                            JSONObject post = jsonArray.getJSONObject(y);

                            int id = post.getInt("id");
                            String comment = post.getString("comment");
                            String created_date = post.getString("created_date");
                            int content_id = post.getInt("content_id");
                            int user_id = post.getInt("user_id");
                            String name = post.getString("name");
                            String email = post.getString("email");
                            String nip = post.getString("nip");
                            String user_cover = post.getString("cover");
                            String image = post.getString("image");

                            singleItem.add(new ModelComment(
                                    comment_number,
                                    id,
                                    comment,
                                    created_date,
                                    content_id,
                                    user_id,
                                    name,
                                    email,
                                    nip,
                                    user_cover,
                                    image,
                                    1
                            ));
                        }
                        textTotalComments.setText(comment_number + " Komentar");
                        AdapterComment.notifyDataChanged();
                        // The load-more control depends on the total: a total of 11 shows it and
                        // 10 hides it.
                        if (comment_number > 10) {
                            imgLoadMore.setVisibility(View.VISIBLE);
                        } else {
                            imgLoadMore.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                }
            }

            // Clears the comment-area loading state after any first-page reply, parsed or not.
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
                        JSONObject jsonObject = new JSONObject(response);

                        comment_number = jsonObject.getInt("comment_number");
                        JSONArray jsonArray = jsonObject.optJSONArray("comment");
                        singleItem.remove(singleItem.size() - 1);
                        if (jsonArray.length() > 0) {
                            for (int y = 0; y < jsonArray.length(); y++) {
                                JSONObject post = jsonArray.getJSONObject(y);

                                int id = post.getInt("id");
                                String comment = post.getString("comment");
                                String created_date = post.getString("created_date");
                                int content_id = post.getInt("content_id");
                                int user_id = post.getInt("user_id");
                                String name = post.getString("name");
                                String email = post.getString("email");
                                String nip = post.getString("nip");
                                String user_cover = post.getString("cover");
                                String image = post.getString("image");

                                singleItem.add(new ModelComment(
                                        comment_number,
                                        id,
                                        comment,
                                        created_date,
                                        content_id,
                                        user_id,
                                        name,
                                        email,
                                        nip,
                                        user_cover,
                                        image,
                                        1
                                ));
                            }

                            // The test here is on the server total, not on the rows loaded: a
                            // total of 25 keeps the control visible, and 15 hides it.
                            if (comment_number < 20) {
                                imgLoadMore.setVisibility(View.GONE);
                            } else {
                                imgLoadMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty page tells the adapter that no more data is available and
                            // hides the control.
                            AdapterComment.setMoreDataAvailable(false);
                            imgLoadMore.setVisibility(View.GONE);
                        }
                        AdapterComment.notifyDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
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

            // Posted so the scroll runs after the adapter changes are laid out. The last index is
            // the oldest comment, drawn at the top.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                }
            });
        } else {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        comment_number++;
                        textTotalComments.setText(comment_number + " Komentar");
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } finally {
                }
            }
            // The base loading state is cleared whatever the insert reply held.
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
        }
    }

    /**
     * Failure callback. Only the dialog is touched; the routing flags keep their values until the
     * next request starter sets them.
     */
    @Override
    public void onResponseErrorString() {
        // A failed like or unlike releases its blocking dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * When a hidden fragment is shown again, the toolbar title and buttons are set as in
     * onCreateView, since the view is not rebuilt.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            ((MainActivity) getActivity()).updateToolbarTitle("Detail Update", View.GONE, View.VISIBLE, true, true);
    }
}
