/*
 * Shows a paged, searchable feed of posts fetched as JSON, and turns row actions into server
 * requests (like, unlike, spam report) or into new fragments pushed on the navigation stack
 * (details, survey, likes, comments, profiles). load builds the list or search URL for a given
 * offset, and onResponseSuccessString reads every reply, choosing its branch from the isSpam,
 * isLike and isLoad flags set just before each request, so those flags must still describe the
 * latest request when its reply arrives. Paging appends a placeholder row, requests from an offset
 * equal to the current row count, and then swaps the placeholder for the next page's rows. Refresh
 * and search build a fresh list and adapter and start again from offset 0. The session email and
 * user id read from the SESSIONLOGIN preferences go into every request.
 */
package com.torrilio.bitizen.ui.main.fragment.berita;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterUpdate;
import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.models.ModelUpdate;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentCommentBerita;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.ui.main.fragment.survey.FragmentDetailSurvey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseFragment's two reply callbacks; the request helpers and loading-status calls used
 * throughout come from that base class.
 */
public class FragmentBerita extends BaseFragment {

    /**
     * Replaced with a new instance on every refresh or search, so each notify call reaches
     * whichever adapter is currently attached to the RecyclerView.
     */
    private AdapterUpdate AdapterUpdate;
    private RecyclerView recyclerView;
    /**
     * Rows in display order. While a next page is in flight, the last entry is the ModelUpdate(0)
     * placeholder that the reply or error handler removes.
     */
    private List<ModelUpdate> singleItem;
    private RequestQueue mRequestQueue;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnCobaLagi;

    /**
     * True while the outstanding list request is for a next page. The reply handler and
     * onResponseErrorString both read it to decide whether a placeholder row is there to remove.
     */
    private boolean isLoad = false;
    /**
     * The outstanding request is a spam report. This flag is checked before isLike, so a report
     * reply is handled as a report even if isLike was left true by an earlier like.
     */
    private boolean isSpam = false;
    /**
     * The outstanding request is a like or an unlike; both share one reply branch.
     */
    private boolean isLike = false;
    /**
     * Selects the search endpoint in load. It stays set across pull-to-refresh and the retry
     * button, and is cleared only when the search text becomes empty or the view is recreated.
     */
    private boolean isSearch = false;
    private String Email;
    private String IdUser;
    private String search;
    /**
     * Read from the arguments in onCreateView; every fragment pushed from here receives fragCount
     * + 1.
     */
    int fragCount;

    /**
     * Snapshot of the row being liked or unliked, together with its list index _position. When the
     * reply arrives, the row is rebuilt from these fields plus the new like values. There is a
     * single snapshot, so a second tap before the first reply overwrites it.
     */
    private int _position;
    private int id;
    private int type;
    private int like_number;
    private int share;
    private int master_komunitas_id;
    private int user_id;
    private int comment_number;
    private int is_sticky;
    private int is_update;
    private int is_berita;
    private int is_survey;
    private int is_group;

    String group_name, group_image, description, body, cover, width, height, pdf, video,
            thumbnail, image, user_cover, name, title, user_status, created_date;
    String like;

    protected Handler handler;
    protected Boolean isOpen = false;

    /**
     * Latest-comment part of the same snapshot, passed back unchanged into the rebuilt row.
     */
    private int id_comment = 0;
    private int content_id = 0;
    private int user_id_comment = 0;
    String comment = null;
    String created_date_comment = null;
    String name_comment = null;
    String email = null;
    String nip = null;
    String user_status_comment = null;
    String cover_comment = null;
    String image_comment = null;

    /**
     * Stores index under the key "com.torrilio.bitizen"; onCreateView reads it back from the same
     * key into fragCount.
     */
    public static FragmentBerita newInstance(int index) {

        FragmentBerita fragment = new FragmentBerita();
        Bundle b = new Bundle();
        b.putInt("com.torrilio.bitizen", index);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu, then wires its SearchView so that submitting and clearing a
        // query both restart the list from offset 0.
        getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);

        final android.support.v7.widget.SearchView searchViewAndroidActionBar = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(item);
        searchViewAndroidActionBar.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is taken off the search field before the reload starts.
                searchViewAndroidActionBar.clearFocus();
                // The raw text is kept here; load URL-encodes it each time it builds the search
                // URL, including on later pages.
                search = query;
                isSearch = true;
                loadRefreshSwipe();
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied field triggers anything. For example, deleting the last
                // character of "abc" switches back to the plain list, while typing "ab" sends no
                // request.
                if (TextUtils.isEmpty(newText)) {
                    isSearch = false;
                    loadRefreshSwipe();
                }
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onCreateOptionsMenu for a fragment only after this is set, so without it
        // the search action never appears.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_berita, container, false);
        // Sets up the base class's loading indicator on this view before the first request is
        // sent.
        setBaseLoadingProgress(getActivity(), view, true);

        Bundle args = getArguments();
        // With no arguments, fragCount keeps its default of 0, so pushed fragments receive 1.
        if (args != null) {
            fragCount = args.getInt("com.torrilio.bitizen");
        }

        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        // The retry button runs the same full reload as pull-to-refresh, keeping the current
        // search state.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRefreshSwipe();
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Passes true to the base class before the reload; the spinner is stopped
                        // at the end of onResponseSuccessString.
                        setmSwipe(true);
                        loadRefreshSwipe();
                    }
                }
        );
        ((MainActivity) getActivity()).updateToolbarTitle("Berita", View.GONE, View.VISIBLE, false, true);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        sharedpreferences.getString("Name", null);
        // Email and IdUser go into every URL and every POST body; if either key is missing they
        // are null.
        Email = sharedpreferences.getString("Email", null);
        IdUser = sharedpreferences.getString("IdUser", null);

        recyclerView = view.findViewById(R.id.recyclerview);

        // The fragment fills this list and then notifies the adapter, so the list and the adapter
        // are always created together, here and in loadRefreshSwipe.
        singleItem = new ArrayList<>();
        AdapterUpdate = new AdapterUpdate
                (getActivity(), singleItem, FragmentBerita.this, true);

        handler = new Handler();
        // Load-more calls are posted to the RecyclerView so that the placeholder insertion runs
        // after the current layout or scroll pass rather than during it.
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is read when the posted task runs. For example, with 10 rows
                        // shown, loadMore(10) requests offset=10 and puts the placeholder at index
                        // 10.
                        final int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });
        initVerticalRecycler();
        // The first load after creating the view always uses the plain list endpoint, whatever
        // search was stored before.
        this.isSearch = false;
        // First page with offset 0 and the visible loading indicator.
        load(false, 0);
        return view;
    }

    /**
     * While s is true, pull-to-refresh is turned off, so a vertical drag cannot start a reload;
     * false turns it back on.
     */
    public void clickZoom(boolean s){
        if (s){
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Opens the detail screen with the post's data passed in directly. Like every push here,
     * nothing happens when mFragmentNavigation is null.
     */
    public void clickDetail(final int id_post, final String title, final String profileImage, final String image, final String name,
                            final String date, final String time, final String status,
                            final String body, final int share,
                            final String video, final String pdf, final String width,
                            final String height) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(
                    FragmentDetailBerita.newInstance(fragCount + 1, id_post, share, title, profileImage, image, name, date, time,
                            status, body, video, pdf, width, height));
            }
    }

    /**
     * Opens the detail screen from the post id and its flags only, leaving the detail fragment to
     * work with those values.
     */
    public void clickDetail(final int id_post, final int is_berita, final int is_survey,
                            final int is_notif) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailBerita.newInstance(fragCount + 1, id_post, is_berita, is_survey, is_notif));
        }
    }

    /**
     * Opens the survey detail for idPost, passing the user id string given by the caller.
     */
    public void clickDetailSurvey(final int idPost, final String idUser) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailSurvey.newInstance(fragCount + 1, idPost, idUser));
        }
    }

    /**
     * Opens the list of likes for post id.
     */
    public void viewlike(final int id){
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentLikes.newInstance(fragCount + 1, id));
        }
    }

    /**
     * Records the row and its index, marks the request as a like so the reply rebuilds that row,
     * and posts to the like endpoint without a loading indicator.
     */
    public void clickLike(int position, int id, int master_komunitas_id, String group_name,
                          String group_image, String description, String body, String cover,
                          String width, String height, String pdf, String video,
                          String thumbnail, int user_id, String image,
                          String user_cover, String name, String title, String user_status,
                          String created_date, int comment_number, int id_comment,
                          String comment, String created_date_comment, int content_id,
                          int user_id_comment, String name_comment, String email, String nip,
                          String user_status_comment, String cover_comment, String image_comment,
                          int is_sticky, int is_update, int is_berita, int is_survey,
                          int is_group, String like, int like_number, int share, int type) {
        // isSpam is cleared so the reply is not taken for a report reply, which is checked first.
        isLike = true;
        isSpam = false;
        this._position = position;
        this.id = id;
        this.master_komunitas_id = master_komunitas_id;
        this.group_name = group_name;
        this.group_image = group_image;
        this.description = description;
        this.body = body;
        this.cover = cover;
        this.width = width;
        this.height = height;
        this.pdf = pdf;
        this.video = video;
        this.thumbnail = thumbnail;
        this.user_id = user_id;
        this.image = image;
        this.user_cover = user_cover;
        this.name = name;
        this.title = title;
        this.user_status = user_status;
        this.created_date = created_date;
        this.comment_number = comment_number;
        this.id_comment = id_comment;
        this.comment = comment;
        this.created_date_comment = created_date_comment;
        this.content_id = content_id;
        this.user_id_comment = user_id_comment;
        this.name_comment = name_comment;
        this.email = email;
        this.nip = nip;
        this.user_status_comment = user_status_comment;
        this.cover_comment = cover_comment;
        this.image_comment = image_comment;
        this.is_sticky = is_sticky;
        this.is_update = is_update;
        this.is_berita = is_berita;
        this.is_survey = is_survey;
        this.is_group = is_group;
        this.like = like;
        this.like_number = like_number;
        this.share = share;
        this.type = type;
        // alasan is sent as an empty string because only reports carry a reason.
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/like/insert", Email, getParamsBody(id, ""));
    }

    /**
     * Same bookkeeping as clickLike; only the endpoint differs. isLike is set here too because
     * like and unlike replies are read by the same branch, which takes the new like state from the
     * reply.
     */
    public void clickUnLike(int position, int id, int master_komunitas_id, String group_name,
                          String group_image, String description, String body, String cover,
                          String width, String height, String pdf, String video,
                          String thumbnail, int user_id, String image,
                          String user_cover, String name, String title, String user_status,
                          String created_date, int comment_number, int id_comment,
                          String comment, String created_date_comment, int content_id,
                          int user_id_comment, String name_comment, String email, String nip,
                          String user_status_comment, String cover_comment, String image_comment,
                          int is_sticky, int is_update, int is_berita, int is_survey,
                          int is_group, String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        this._position = position;
        this.id = id;
        this.master_komunitas_id = master_komunitas_id;
        this.group_name = group_name;
        this.group_image = group_image;
        this.description = description;
        this.body = body;
        this.cover = cover;
        this.width = width;
        this.height = height;
        this.pdf = pdf;
        this.video = video;
        this.thumbnail = thumbnail;
        this.user_id = user_id;
        this.image = image;
        this.user_cover = user_cover;
        this.name = name;
        this.title = title;
        this.user_status = user_status;
        this.created_date = created_date;
        this.comment_number = comment_number;
        this.id_comment = id_comment;
        this.comment = comment;
        this.created_date_comment = created_date_comment;
        this.content_id = content_id;
        this.user_id_comment = user_id_comment;
        this.name_comment = name_comment;
        this.email = email;
        this.nip = nip;
        this.user_status_comment = user_status_comment;
        this.cover_comment = cover_comment;
        this.image_comment = image_comment;
        this.is_sticky = is_sticky;
        this.is_update = is_update;
        this.is_berita = is_berita;
        this.is_survey = is_survey;
        this.is_group = is_group;
        this.like = like;
        this.like_number = like_number;
        this.share = share;
        this.type = type;
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/unlike/insert", Email, getParamsBody(id, ""));
    }

    public void clickSpam(final int content_id) {
        // Asks for a reason before sending a report. The dialog stays open until the reason field
        // is non-empty or the user cancels.
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        // The buttons are created with null listeners and replaced in onShow. A listener set
        // through the builder would close the dialog on every press, including when the field is
        // empty.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).setCancelable(true).setPositiveButton("Benar", null).setNegativeButton("Batal", null).create();

        final EditText editAlasan = dialogView.findViewById(R.id.editAlasan);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog dialog = (AlertDialog)dialogInterface;

                // getButton returns the buttons only once the dialog is shown, which is why they
                // are wired inside onShow.
                Button btnAccept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            // The flag is set before the request so the reply is read as a report
                            // reply. isLike is not cleared here, but isSpam takes priority in the
                            // reply handler.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email, getParamsBody(content_id, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });
                Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnCancel.setOnClickListener(new View.OnClickListener() {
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
     * Builds the POST body shared by like, unlike and report: email, user_id, content_id as
     * decimal text, and alasan. For example, content 42 with an empty reason gives content_id "42"
     * and alasan "".
     */
    private Map<String, String> getParamsBody(int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);
        return params;
    }

    /**
     * Opens the comments screen for a post, passing the shown comment's data and false as the last
     * argument.
     */
    public void clickComment(final int id, final int content_id, final String comment,
                             final String created_date, final String name, final String email, final String nip) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentCommentBerita.newInstance(fragCount + 1, id,
                    content_id, comment, created_date, name, email, nip, false));
        }
    }

    /**
     * Opens another user's profile built from the row's author fields.
     */
    public void clickProfile(String name, String email, String nip, String user_status,
                             String cover) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, name, email, nip, user_status, cover));
        }
    }

    /**
     * Starts over with a new list and adapter rather than clearing the old ones. Any late reply to
     * an earlier next-page or like request would therefore act on the new list, so both flags are
     * reset first.
     */
    private void loadRefreshSwipe() {
        isSpam = false;
        isLike = false;
        singleItem = new ArrayList<>();
        AdapterUpdate = new AdapterUpdate
                (getActivity(), singleItem, this, true);

        handler = new Handler();
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });
        // The new adapter has to be attached again, or the RecyclerView keeps showing the old
        // list.
        initVerticalRecycler();
        // Always restarts at offset 0 with the loading indicator, on whichever endpoint isSearch
        // selects.
        load(false, 0);
    }

    /**
     * isLoad chooses between the request helper that shows the loading indicator (first page) and
     * the one that doesn't (next page), and is stored so the reply handler knows which kind of
     * page came back.
     */
    private void load(boolean isLoad, int i) {
        this.isLoad = isLoad;
        isLike = false;
        isSpam = false;
        if (!isSearch) {
            if (!isLoad) {
                // Plain list. For example, offset 20 ends the query with
                // "&isberita=true&offset=20".
                sendBaseRequestArrayGet(getActivity(), Email, "/content/list/user" + "?email=" + Email + "&user_id=" + IdUser + "&isberita=true&offset=" + i, mRequestQueue);
            } else {
                sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/content/list/user" + "?email=" + Email + "&user_id=" + IdUser + "&isberita=true&offset=" + i, mRequestQueue);
            }
        } else {
            // The search text is user input and must not alter the query string
            String query = search;
            try {
                // URLEncoder uses form encoding. For example, "a b&c" becomes "a+b%26c", so spaces
                // and ampersands cannot split the query into extra parameters. If encoding throws,
                // the raw text stays in query.
                query = URLEncoder.encode(search, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!isLoad) {
                sendBaseRequestArrayGet(getActivity(), Email, "/content/list/search" + "?search=" + query + "&email=" + Email + "&user_id=" + IdUser + "&isberita=true&offset=" + i, mRequestQueue);
            } else {
                sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/content/list/search" + "?search=" + query + "&email=" + Email + "&user_id=" + IdUser + "&isberita=true&offset=" + i, mRequestQueue);
            }
        }
    }

    /**
     * Called only from the load-more listener, with index equal to the row count before the
     * placeholder is added.
     */
    private void loadMore(int index) {
        isLoad = true;
        // Placeholder item shown while the next page loads
        singleItem.add(new ModelUpdate(0));
        // The placeholder sits at the last index. With 10 rows it goes to index 10 and the list
        // size becomes 11.
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        // The offset is the index from before the insert, so the placeholder row is not counted.
        // With 10 real rows the request asks for offset=10, not 11.
        load(true, index);
    }

    /**
     * Uses a vertical linear layout and attaches whichever adapter is current. Nested scrolling is
     * turned off on the list.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AdapterUpdate);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles every successful reply. The branch is chosen by flag priority: a report reply first,
     * then a like or unlike reply, then a list page (first page when isLoad is false, next page
     * when true). Every branch ends with the loading status cleared and the refresh spinner
     * stopped.
     */
    @Override public void onResponseSuccessString(String response) {
        if (isSpam) {
            // Replies that are null or exactly "null" or "[]" are ignored for reports: no toast
            // and no change to the list.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    // The reply is only checked for being a JSON object; its contents are not read
                    // before the confirmation toast.
                    new JSONObject(response);
                    Toast.makeText(getActivity(), getResources().getString(R.string.report_spam), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // When parsing fails, the loading status is cleared and a failure toast is
                    // shown. The same handling recurs in every branch below.
                    if (getActivity() != null) {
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
        } else if (isLike) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The like reply gives the new like state for the current user (user_id_like)
                    // and the new total (NumberLike, 0 if missing).
                    String likeUser = JsonObject.JsonObject(object, "user_id_like");
                    int numberLike = JsonObject.JsonObject(object, "NumberLike", 0);

                    // The row at the saved index is replaced by a new model built from the
                    // snapshot plus these two values. Every other field keeps the value it had
                    // when the row was tapped.
                    singleItem.set(this._position, new ModelUpdate(this.id, this.master_komunitas_id,
                            this.group_name, this.group_image, this.description, this.body, this.cover,
                            this.width, this.height, this.pdf, this.video, this.thumbnail,
                            this.user_id, this.image, this.user_cover, this.name, this.title,
                            this.user_status, this.created_date, this.comment_number,
                            this.id_comment, this.comment, this.created_date_comment,
                            this.content_id, this.user_id_comment, this.name_comment, this.email,
                            this.nip, this.user_status_comment, this.cover_comment,
                            this.image_comment, this.is_sticky, this.is_update, this.is_berita,
                            this.is_survey, this.is_group, likeUser, numberLike, this.share,
                            this.type));
                    AdapterUpdate.notifyItemChanged(this._position);
                    // A full refresh follows the single-item notify, so every visible row is
                    // rebound.
                    AdapterUpdate.notifyDataSetChanged();
                } catch (JSONException e) {
                    if (getActivity() != null) {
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
            } else {
                // An empty, "null" or "[]" like reply resets the row to no like by the user ("")
                // and a count of 0, whatever the count was before.
                singleItem.set(_position, new ModelUpdate(this.id, this.master_komunitas_id,
                        this.group_name, this.group_image, this.description, this.body, this.cover,
                        this.width, this.height, this.pdf, this.video, this.thumbnail,
                        this.user_id, this.image, this.user_cover, this.name, this.title,
                        this.user_status, this.created_date, this.comment_number,
                        this.id_comment, this.comment, this.created_date_comment,
                        this.content_id, this.user_id_comment, this.name_comment, this.email,
                        this.nip, this.user_status_comment, this.cover_comment,
                        this.image_comment, this.is_sticky, this.is_update, this.is_berita,
                        this.is_survey, this.is_group, "", 0, this.share, this.type));
                AdapterUpdate.notifyItemChanged(_position);
                AdapterUpdate.notifyDataSetChanged();
            }
        } else {
            // First page, or a refresh or search restart. The rows are appended to the fresh list
            // without removing a placeholder, because none was added.
            if (!isLoad) {
                if (response != null && !response.equals("null") && !response.equals("[]")) {
                    try {
                        // A reply that isn't a JSON array, or any exception while reading the
                        // items, drops to the catch. Rows already appended stay and the rest of
                        // the page is skipped.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // Missing numeric keys default to 0 through the helper. A null string
                            // from the helper is normalised to "" only for user_status and like.
                            int id = JsonObject.JsonObject(object, "id", 0);
                            int master_komunitas_id = JsonObject.JsonObject(object, "master_komunitas_id", 0);
                            String group_name = JsonObject.JsonObject(object, "group_name");
                            String group_image = JsonObject.JsonObject(object, "group_image");
                            String description = JsonObject.JsonObject(object, "description");
                            String body = JsonObject.JsonObject(object, "body");
                            String cover = JsonObject.JsonObject(object, "cover");
                            String width = JsonObject.JsonObject(object, "width");
                            String height = JsonObject.JsonObject(object, "height");
                            String pdf = JsonObject.JsonObject(object, "pdf");
                            String video = JsonObject.JsonObject(object, "video");
                            String thumbnail = JsonObject.JsonObject(object, "thumbnail");
                            int user_id = JsonObject.JsonObject(object, "user_id", 0);
                            String image = JsonObject.JsonObject(object, "image");
                            String user_cover = JsonObject.JsonObject(object, "user_cover");
                            String name = JsonObject.JsonObject(object, "name");
                            String title = JsonObject.JsonObject(object, "title");
                            String user_status = JsonObject.JsonObject(object, "user_status");
                            if (user_status == null) {
                                user_status = "";
                            }
                            String created_date = JsonObject.JsonObject(object, "created_date");
                            int comment_number = JsonObject.JsonObject(object, "comment_number", 0);
                            String like = JsonObject.JsonObject(object, "like");
                            int like_number = JsonObject.JsonObject(object, "like_number", 0);
                            if (like == null) {
                                like = "";
                            }
                            int id_comment = 0;
                            String comment = null;
                            String created_date_comment = null;
                            int content_id = 0;
                            int user_id_comment = 0;
                            String name_comment = null;
                            String email = null;
                            String nip = null;
                            String user_status_comment = null;
                            String cover_comment = null;
                            String image_comment = null;

                            // Only the last comment of the item is kept
                            JSONArray ja = object.optJSONArray("comment");
                            // The loop runs only when "comment" is an array; a missing key or
                            // non-array value leaves the defaults above (0 and null).
                            for (int j = 0; ja != null && j < ja.length(); j++) {
                                JSONObject objectSub = ja.getJSONObject(j);
                                id_comment = JsonObject.JsonObject(objectSub, "id", 0);
                                comment = JsonObject.JsonObject(objectSub, "comment");
                                created_date_comment = JsonObject.JsonObject(objectSub, "created_date");
                                content_id = JsonObject.JsonObject(objectSub, "content_id", 0);
                                user_id_comment = JsonObject.JsonObject(objectSub, "user_id", 0);
                                name_comment = JsonObject.JsonObject(objectSub, "name");
                                email = JsonObject.JsonObject(objectSub, "email");
                                nip = JsonObject.JsonObject(objectSub, "nip");
                                user_status_comment = JsonObject.JsonObject(objectSub, "user_status");
                                cover_comment = JsonObject.JsonObject(objectSub, "cover");
                                image_comment = JsonObject.JsonObject(objectSub, "image");
                            }

                            // Unlike the fields above, these flags are read with getInt, so an
                            // item missing any of them throws and ends the page at that item.
                            int is_sticky = object.getInt("is_sticky");
                            int is_update = object.getInt("is_update");
                            int is_berita = object.getInt("is_berita");
                            int is_survey = object.getInt("is_survey");
                            int is_group = object.getInt("is_group");
                            int share = JsonObject.JsonObject(object, "share", 0);

                            // View type: 1 update, 2 berita, 3 survey, 4 group
                            int type = 1;
                            // The checks are ordered so later flags win. For example, is_berita=1
                            // with is_survey=1 gives type 3, and is_group=1 gives 4 whatever the
                            // others are.
                            if (is_berita == 1) {
                                type = 2;
                            }
                            if (is_survey == 1) {
                                type = 3;
                            }
                            if (is_group == 1) {
                                type = 4;
                            }
                            singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover,
                                    width, height, pdf, video, thumbnail,
                                    user_id, image, user_cover, name, title, user_status, created_date,
                                    comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment,
                                    email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey,
                                    is_group, like, like_number, share, type));
                        }
                        // A single notify after the whole page has been appended.
                        AdapterUpdate.notifyDataChanged();
                    } catch (Exception e) {
                        if (getActivity() != null) {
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
            } else {
                // Next page: a placeholder row is the last entry and has to come off before the
                // new rows are appended.
                if (response != null && !response.equals("null") && !response.equals("[]")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        // The placeholder is removed only once the reply has parsed as an array;
                        // if parsing fails, it stays in the list.
                        singleItem.remove(singleItem.size() - 1);
                        // Reached with zero entries only for an empty array written differently
                        // from "[]", since the exact text "[]" is filtered out above.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject object = array.getJSONObject(i);

                                // Reads each item the same way as the first-page branch, with the
                                // same defaults and the same single-comment handling.
                                int id = JsonObject.JsonObject(object, "id", 0);
                                int master_komunitas_id = JsonObject.JsonObject(object, "master_komunitas_id", 0);
                                String group_name = JsonObject.JsonObject(object, "group_name");
                                String group_image = JsonObject.JsonObject(object, "group_image");
                                String description = JsonObject.JsonObject(object, "description");
                                String body = JsonObject.JsonObject(object, "body");
                                String cover = JsonObject.JsonObject(object, "cover");
                                String width = JsonObject.JsonObject(object, "width");
                                String height = JsonObject.JsonObject(object, "height");
                                String pdf = JsonObject.JsonObject(object, "pdf");
                                String video = JsonObject.JsonObject(object, "video");
                                String thumbnail = JsonObject.JsonObject(object, "thumbnail");
                                int user_id = JsonObject.JsonObject(object, "user_id", 0);
                                String image = JsonObject.JsonObject(object, "image");
                                String user_cover = JsonObject.JsonObject(object, "user_cover");
                                String name = JsonObject.JsonObject(object, "name");
                                String title = JsonObject.JsonObject(object, "title");
                                String user_status = JsonObject.JsonObject(object, "user_status");
                                if (user_status == null) {
                                    user_status = "";
                                }
                                String created_date = JsonObject.JsonObject(object, "created_date");
                                int comment_number = JsonObject.JsonObject(object, "comment_number", 0);
                                String like = JsonObject.JsonObject(object, "like");
                                int like_number = JsonObject.JsonObject(object, "like_number", 0);
                                if (like == null) {
                                    like = "";
                                }
                                int id_comment = 0;
                                String comment = null;
                                String created_date_comment = null;
                                int content_id = 0;
                                int user_id_comment = 0;
                                String name_comment = null;
                                String email = null;
                                String nip = null;
                                String user_status_comment = null;
                                String cover_comment = null;
                                String image_comment = null;

                                JSONArray ja = object.optJSONArray("comment");
                                for (int j = 0; ja != null && j < ja.length(); j++) {
                                    JSONObject objectSub = ja.getJSONObject(j);
                                    id_comment = JsonObject.JsonObject(objectSub, "id", 0);
                                    comment = JsonObject.JsonObject(objectSub, "comment");
                                    created_date_comment = JsonObject.JsonObject(objectSub, "created_date");
                                    content_id = JsonObject.JsonObject(objectSub, "content_id", 0);
                                    user_id_comment = JsonObject.JsonObject(objectSub, "user_id", 0);
                                    name_comment = JsonObject.JsonObject(objectSub, "name");
                                    email = JsonObject.JsonObject(objectSub, "email");
                                    nip = JsonObject.JsonObject(objectSub, "nip");
                                    user_status_comment = JsonObject.JsonObject(objectSub, "user_status");
                                    cover_comment = JsonObject.JsonObject(objectSub, "cover");
                                    image_comment = JsonObject.JsonObject(objectSub, "image");
                                }

                                // As on the first page, a missing flag makes getInt throw, so the
                                // rest of this page is skipped after the placeholder has already
                                // been removed.
                                int is_sticky = object.getInt("is_sticky");
                                int is_update = object.getInt("is_update");
                                int is_berita = object.getInt("is_berita");
                                int is_survey = object.getInt("is_survey");
                                int is_group = object.getInt("is_group");
                                int share = JsonObject.JsonObject(object, "share", 0);

                                // Same type rule as the first page; the last matching flag
                                // decides.
                                int type = 1;
                                if (is_berita == 1) {
                                    type = 2;
                                }
                                if (is_survey == 1) {
                                    type = 3;
                                }
                                if (is_group == 1) {
                                    type = 4;
                                }
                                singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail,
                                        user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment,
                                        name_comment, email, nip, user_status_comment, cover_comment, image_comment,
                                        is_sticky, is_update, is_berita, is_survey, is_group, like, like_number, share, type));
                            }
                        } else {
                            // An array with no entries ends paging through the adapter's more-data
                            // switch.
                            AdapterUpdate.setMoreDataAvailable(false);
                        }
                        AdapterUpdate.notifyDataChanged();
                    } catch (Exception e) {
                        if (getActivity() != null) {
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
                } else {
                    // An empty, "null" or "[]" reply also ends paging: the placeholder comes off
                    // and no more pages are requested.
                    singleItem.remove(singleItem.size() - 1);
                    AdapterUpdate.setMoreDataAvailable(false);
                    AdapterUpdate.notifyDataChanged();
                }
            }
        }
        // Runs after every branch, so each reply clears the loading status and stops the refresh
        // spinner, even a reply that was ignored.
        if (getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override public void onResponseErrorString() {
        // A failed next page drops its placeholder row; a pull to refresh loads the list again.
        // A failed like or report leaves the list as it is.
        if (isLoad && !isLike && !isSpam && !singleItem.isEmpty()) {
            singleItem.remove(singleItem.size() - 1);
            // After removal the size equals the placeholder's old index. For example, 11 rows
            // become 10 and index 10 is reported as removed.
            AdapterUpdate.notifyItemRemoved(singleItem.size());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the toolbar is reset with the same arguments used in
        // onCreateView.
        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Berita", View.GONE, View.VISIBLE, false, true);
        }
    }
}
