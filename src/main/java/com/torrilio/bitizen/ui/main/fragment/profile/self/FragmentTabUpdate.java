/*
 * Shows the posts listed for the user id stored in the session as a paged list, and lets the user
 * like, unlike, report and delete posts and open their comments or likes. Identity comes from the
 * SESSIONLOGIN preferences, and pages come from /profile/list/update with an offset. Each parsed
 * JSON object becomes a ModelUpdate appended to the list that AdapterUpdate displays. Responses
 * arrive in one callback, onResponseSuccessString, which tells a report, like, delete, first-page
 * or next-page answer apart only by boolean flags that each action sets before sending. Like
 * handling also relies on a copy of the tapped post kept in fields, which the answer uses to
 * rebuild that row.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabUpdate extends BaseFragment {
    private View view;
    private String Name, Email, IdUser, Image;
    /**
     * These flags route the next response in onResponseSuccessString. isSpam is checked first,
     * then isLike, then isDelete. isLoad picks between the first-page and next-page branches only
     * when the other three are false. Example: isSpam true together with isLike true goes to the
     * report branch.
     */
    private boolean isLoad = false, isSpam = false, isLike = false, isDelete = false;
    private RecyclerView recyclerView;
    /**
     * Rows on screen, in display order. This list object is handed to AdapterUpdate when the
     * adapter is created, so rows are added, replaced and removed here and the adapter is then
     * notified. While a next page is loading, the last element is a placeholder ModelUpdate(0).
     */
    private List<ModelUpdate> singleItem;
    private AdapterUpdate AdapterUpdate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnCobaLagi;
    protected Handler handler;
    private RequestQueue mRequestQueue;
    private String mApi;
    protected Boolean isOpen = false;
    /**
     * Besides _position, these ints and the strings below hold a copy of the post last passed to
     * clickLike or clickUnLike, in the order the ModelUpdate constructor takes them, and the like
     * response rebuilds row _position from them. Parsing a page leaves them alone because that
     * code declares locals with the same names. clickComment also writes is_group.
     */
    private int id, master_komunitas_id, user_id, is_sticky, is_update, is_berita, is_survey, is_group, like_number, comment_number, share, type, _position, id_comment = 0, content_id = 0, user_id_comment = 0;
    /**
     * fragCount is the navigation depth read from the arguments, and each pushed screen gets
     * fragCount + 1. deletepostemp is the row index to remove when a delete answer arrives; it is
     * set to -1 once that row is removed.
     */
    int fragCount, deletepostemp;
    /**
     * The string half of the post copy above. The comment-related strings start as null, and
     * getParamsBody reads title from here.
     */
    String width, height, created_date, group_name, group_image, description, body, cover, pdf, video, thumbnail, image, user_cover, name, title, user_status, like, comment = null, created_date_comment = null, name_comment = null, email = null, nip = null, user_status_comment = null, cover_comment = null, image_comment = null;

    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    /**
     * Inflates the layout, reads the depth and the session identity, and wires the adapter, the
     * paging listener and the retry button. It then asks for the first page at offset 0. The three
     * action flags are cleared before that request so its answer reaches the first-page branch.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_update_other, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so without this argument the depth starts
            // at 0 and the next screen gets 1.
            fragCount = bundle.getInt("com.torrilio.bitizen");
        }

        setBaseLoadingProgress(getActivity(), view, true);

        // Every request takes its identity from these four values. When a key is absent the field
        // is null, and the string concatenation in load then puts the text null into the query.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Name = sharedPreferences.getString("Name", null);
        Email = sharedPreferences.getString("Email", null);
        IdUser = sharedPreferences.getString("IdUser", null);
        Image = sharedPreferences.getString("Image", null);

        recyclerView = view.findViewById(R.id.my_recycler_view);

        singleItem = new ArrayList<ModelUpdate>();
        // The adapter is built over the empty singleItem before any data arrives, so later pages
        // appear through notify calls on this same adapter rather than through a new one.
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem, FragmentTabUpdate.this);
        handler = new Handler();

        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs loadMore on a later pass of the main loop, after the adapter call
                // that fired this listener has returned. RecyclerView rejects adapter changes made
                // while it is computing a layout or scrolling.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        isLike = false;
                        isSpam = false;
                        isDelete = false;
                        // The offset is the count of real rows, taken before loadMore adds its
                        // placeholder. Example: with 20 rows shown the request asks for offset=20,
                        // and the placeholder then sits at index 20.
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });

        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the first page again at offset 0, with the loading display. The
                // list is not cleared first, so parsed rows are appended after any rows already
                // shown.
                load(false, 0);
            }
        });

        initVerticalRecycler();
        isLike = false;
        isSpam = false;
        isDelete = false;

        // First page. Because load is called with false, isLoad stays false and the answer is
        // parsed as a fresh page.
        load(false, 0);

        return view;
    }

    /**
     * The load argument becomes the isLoad value that the answer will be routed by, and it also
     * picks the sender. false uses the inherited request that shows loading and true uses the one
     * without it. Both request the same path; for index 20 it ends in &offset=20.
     */
    private void load(boolean load, int index) {
        isLoad = load;
        if (!load) {
            sendBaseRequestArrayGet(getActivity(), Email, "/profile/list/update?email=" + Email + "&user_id=" + IdUser + "&offset=" + index, mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/profile/list/update?email=" + Email + "&user_id=" + IdUser + "&offset=" + index, mRequestQueue);
        }
    }

    /**
     * Shows a loading row and asks for the next page. The placeholder must be added before the
     * request because the next-page branch of onResponseSuccessString removes the last element
     * before appending results.
     */
    private void loadMore(int index) {
        // isLoad is set here as well as inside load(true, ...), so the flag already points at the
        // next-page branch before the request is sent.
        isLoad = true;
        // ModelUpdate(0) is the placeholder element, and notifyItemInserted with size - 1 points
        // at it; for example, position 20 when 20 real rows come before it.
        singleItem.add(new ModelUpdate(0));
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        load(true, index);
    }

    private void initVerticalRecycler() {
        recyclerView.setAdapter(AdapterUpdate);
    }

    /**
     * Builds the form body for like and unlike. Apart from the session identity and content_id, it
     * reads user_id, title and is_group from the post-copy fields, so clickLike and clickUnLike
     * must assign those before calling it or the previous post's values would be sent.
     */
    private Map<String, String> getParamsBody(int content_id, String alasan) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);
        params.put("id_sender", IdUser);
        params.put("id_receiver", String.valueOf(user_id));
        params.put("name_sender", Name);
        params.put("content", title);
        params.put("image_sender", Image);
        params.put("date", "");
        params.put("is_like", "1");
        params.put("is_coment", "0");
        // Example: is_group 1 sends is_like_update 0 and is_like_group 1. Any other value,
        // including 0, sends the reverse. The berita and survey flags below are sent as 0 in every
        // case.
        if (is_group == 1) {
            params.put("is_like_update", "0");
            params.put("is_like_group", "1");
        } else {
            params.put("is_like_update", "1");
            params.put("is_like_group", "0");
        }
        params.put("is_like_berita", "0");
        params.put("is_like_survey", "0");

        return params;
    }

    /**
     * Report body: the session identity, the post id and the reason typed in the dialog, which
     * clickSpam sends only when it is not empty.
     */
    private Map<String, String> getParamsBodySpam(int content_id, String alasan) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);


        return params;
    }

    /**
     * Delete body: the session identity and the post id only.
     */
    private Map<String, String> getParamsBodyDelete(int content_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(content_id));


        return params;
    }

    //Item Clicked
    public void clickProfile(String userId, String name, String image, String cover, String status) {
        // Opens the tapped author's profile one level deeper. When no navigation host is set, the
        // tap does nothing.
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, userId, name, image, cover, status));
        }
    }

    /**
     * Takes every field of the tapped post so the row can be rebuilt when the server answers. The
     * flags are set so that answer reaches the like branch. The fields are assigned before the
     * request because getParamsBody reads user_id, title and is_group from them.
     */
    public void clickLike(int pos, int id, int master_komunitas_id, String group_name, String group_image, String description, String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, int is_group, String like,int like_number,int share, int type) {
        isLike = true;
        isSpam = false;
        isDelete = false;
        _position = pos;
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
        // The post id is sent as content_id. The content_id argument stored above belongs to the
        // latest comment and only feeds the rebuilt row.
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/like/insert", Email, getParamsBody(id, ""));
    }

    /**
     * Same as clickLike except for the endpoint. isLike is set here too, because like and unlike
     * answers share one branch, which rebuilds the row from the like data in the answer.
     */
    public void clickUnLike(int pos, int id, int master_komunitas_id, String group_name, String group_image, String description, String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, int is_group, String like, int like_number,int share, int type) {
        isLike = true;
        isSpam = false;
        isDelete = false;
        _position = pos;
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

    /**
     * Asks the user for a reason, then files a report for the given post id.
     */
    public void clickSpam(final int id_content) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_dialog_spam, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(alertLayout)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();

        final EditText editAlasan = alertLayout.findViewById(R.id.editAlasan);
        // The buttons are wired here, after the dialog is shown, which replaces the default click
        // handling. A click therefore does not close the dialog by itself, and an empty reason can
        // keep it open.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        // An empty reason puts an error on the field and leaves the dialog open.
                        // isEmpty checks length only, so a reason of spaces alone is sent.
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");

                        } else {
                            // Only isSpam is set. The report branch is checked first in
                            // onResponseSuccessString, so a leftover isLike or isDelete does not
                            // change where this answer goes.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email, getParamsBodySpam(id_content, alasan));
                            //Dismiss once everything is OK.
                            alertDialog.dismiss();
                        }


                    }
                });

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
     * position is the list index to remove once the server answers. content_id is the server
     * id of the post to delete.
     */
    public void clickDeletePosting(int content_id, int position) {
        LayoutInflater inflater = getLayoutInflater();
        // The position is kept in a field because the row is removed only when the answer arrives,
        // in onResponseSuccessString.
        deletepostemp = position;
        View alertLayout = inflater.inflate(R.layout.custom_dialog_delete_content, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(alertLayout)
                .setCancelable(true)
                .setPositiveButton("Ya", null)
                .setNegativeButton("Tidak", null)
                .create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Nothing is removed from the list yet. The delete branch removes
                        // deletepostemp when the response arrives; the report and like flags,
                        // checked before it, are cleared.
                        isSpam = false;
                        isLike = false;
                        isDelete = true;
                        // Sends the post id, not the list position; the position waits in
                        // deletepostemp.
                        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/delete", Email, getParamsBodyDelete(content_id));
                        alertDialog.dismiss();


                    }
                });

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
     * is_group is taken from the post with this id, so a group post opens the comment screen in
     * group mode.
     */
    public void clickComment(int id, int user_id, String profileImage, String name, String date, String time, String status) {
        if (mFragmentNavigation != null) {
            // Scans the whole list, and the last row with this id wins. If no row matches,
            // is_group keeps the field's previous value, for example one left by an earlier
            // clickLike.
            for (ModelUpdate row : singleItem) if (row.getId() == id) is_group = row.getIs_group();
            // The final argument to FragmentComment.newInstance is true only when is_group is 1.
            if (is_group == 1) {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, id, user_id, profileImage, name, date, time, status, true));
            } else {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, id, user_id, profileImage, name, date, time, status, false));
            }

        }
    }

    /**
     * Responses are told apart only by the flags as they stand when this runs, not by their
     * content. A null reference, the text null and the two characters [] all count as no data.
     * After the chosen branch, the block at the end of the method resets the inherited loading
     * state.
     */
    @Override
    public void onResponseSuccessString(String response) {
        if (isSpam) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    // The object is parsed only to check that the text is JSON. On success a toast
                    // is shown and nothing else changes; an answer with no data shows nothing.
                    JSONObject jsonObject = new JSONObject(response);


                    Toast.makeText(getActivity(), "Pesan terkirim",Toast.LENGTH_SHORT).show();


                } catch (JSONException e) {
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if (isLike) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // user_id_like replaces the like string and NumberLike replaces the like
                    // count; every other value comes from the post copy. Example: an answer with
                    // NumberLike 5 makes row _position show 5 likes.
                    String user_id_like = JsonObject.JsonObject(jsonObject, "user_id_like");
                    int NumberLike = JsonObject.JsonObject(jsonObject, "NumberLike", 0);
                    singleItem.set(_position, new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, user_id_like, NumberLike,share, type));
                    AdapterUpdate.notifyItemChanged(_position);
                    AdapterUpdate.notifyDataSetChanged();

                } catch (JSONException e) {
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // An answer with no data rebuilds the row as not liked, with a count of 0,
                // whatever like_number the post copy held.
                singleItem.set(_position, new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, "", 0,share, type));
                AdapterUpdate.notifyItemChanged(_position);
                AdapterUpdate.notifyDataSetChanged();


            }
        } else if (isDelete) {
            // -1 means no removal is pending. Resetting it after the removal means a second delete
            // answer removes nothing more.
            if (deletepostemp != -1) {
                singleItem.remove(deletepostemp);
                AdapterUpdate.notifyItemRemoved(deletepostemp);
                deletepostemp = -1;
            }
        } else if (!isLoad) {
            // First page or retry: parsed rows are appended to whatever the list already holds. If
            // an exception stops the loop, the rows already added stay in the list, but the
            // adapter's notifyDataChanged call is skipped.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // These locals shadow the snapshot fields, so parsing a page never disturbs
                        // a pending like update; each post starts without comment values.
                        int id = 0, master_komunitas_id = 0, user_id = 0, is_sticky = 0, is_update = 0, is_berita = 0, is_survey = 0, is_group = 0, user_id_comment = 0, comment_number = 0, id_comment = 0, content_id = 0, like_number = 0, share = 0, type = 0;
                        String width = null, height = null, created_date = null, group_name = null, group_image = null, description = null, body = null, cover = null, pdf = null, video = null, thumbnail = null, image = null, user_cover = null, name = null, title = null, user_status = null, like = null, comment = null, created_date_comment = null, name_comment = null, email = null, nip = null, user_status_comment = null, cover_comment = null, image_comment = null;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        id = JsonObject.JsonObject(jsonObject, "id", 0);
                        master_komunitas_id = JsonObject.JsonObject(jsonObject, "master_komunitas_id", 0);
                        group_name = JsonObject.JsonObject(jsonObject, "group_name");
                        group_image = JsonObject.JsonObject(jsonObject, "group_image");
                        description = JsonObject.JsonObject(jsonObject, "description");
                        body = JsonObject.JsonObject(jsonObject, "body");
                        cover = JsonObject.JsonObject(jsonObject, "cover");
                        width = JsonObject.JsonObject(jsonObject, "width");
                        height = JsonObject.JsonObject(jsonObject, "height");
                        pdf = JsonObject.JsonObject(jsonObject, "pdf");
                        video = JsonObject.JsonObject(jsonObject, "video");
                        thumbnail = JsonObject.JsonObject(jsonObject, "thumbnail");
                        user_id = JsonObject.JsonObject(jsonObject, "user_id", 0);
                        image = JsonObject.JsonObject(jsonObject, "image");
                        user_cover = JsonObject.JsonObject(jsonObject, "user_cover");
                        name = JsonObject.JsonObject(jsonObject, "name");
                        title = JsonObject.JsonObject(jsonObject, "title");
                        user_status = JsonObject.JsonObject(jsonObject, "user_status");
                        // user_status and like are turned from null into empty text, so rows built
                        // here never hold null for these two. Other strings, such as cover or
                        // video, may stay null.
                        if (user_status == null) {
                            user_status = "";
                        }
                        created_date = JsonObject.JsonObject(jsonObject, "created_date");
                        comment_number = JsonObject.JsonObject(jsonObject, "comment_number", 0);
                        like = JsonObject.JsonObject(jsonObject, "like");

                        like_number = JsonObject.JsonObject(jsonObject, "like_number", 0);

                        if (like == null) {
                            like = "";
                        }

                        // Only the last comment of each item is kept
                        JSONArray commentArray = jsonObject.optJSONArray("comment");
                        if (commentArray != null) {
                            for (int j = 0; j < commentArray.length(); j++) {
                                JSONObject commentObject = commentArray.getJSONObject(j);
                                id_comment = JsonObject.JsonObject(commentObject, "id", 0);
                                comment = JsonObject.JsonObject(commentObject, "comment");
                                created_date_comment = JsonObject.JsonObject(commentObject, "created_date");
                                content_id = JsonObject.JsonObject(commentObject, "content_id", 0);
                                user_id_comment = JsonObject.JsonObject(commentObject, "user_id", 0);
                                name_comment = JsonObject.JsonObject(commentObject, "name");
                                email = JsonObject.JsonObject(commentObject, "email");
                                nip = JsonObject.JsonObject(commentObject, "nip");
                                user_status_comment = JsonObject.JsonObject(commentObject, "user_status");
                                cover_comment = JsonObject.JsonObject(commentObject, "cover");
                                image_comment = JsonObject.JsonObject(commentObject, "image");
                            }
                        }
                        is_sticky = JsonObject.JsonObject(jsonObject, "is_sticky", 0);
                        is_update = JsonObject.JsonObject(jsonObject, "is_update", 0);
                        is_berita = JsonObject.JsonObject(jsonObject, "is_berita", 0);
                        is_survey = JsonObject.JsonObject(jsonObject, "is_survey", 0);
                        is_group = JsonObject.JsonObject(jsonObject, "is_group", 0);
                        share = JsonObject.JsonObject(jsonObject, "share", 0);

                        // View type: group beats survey beats news, otherwise update
                        type = 1;
                        if (is_berita == 1) {
                            type = 2;
                        }
                        if (is_survey == 1) {
                            type = 3;
                        }
                        if (is_group == 1) {
                            type = 4;
                        }
                        singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like, like_number,share, type));
                    }

                // Called once, after the whole array is parsed. This is AdapterUpdate's own
                // notifyDataChanged method, not RecyclerView's notifyDataSetChanged.
                AdapterUpdate.notifyDataChanged();
                } catch (Exception I) {
                    // All three branches make the same call, so the result does not depend on rl
                    // or avi. The block at the end of the method makes that call again.
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data",Toast.LENGTH_SHORT).show();
                    I.printStackTrace();
                }
            }
        } else {
            // Next page: the placeholder is removed only after the text parses as an array. If
            // parsing throws, the placeholder is still the last row.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Drop the loading placeholder added by loadMore
                    singleItem.remove(singleItem.size() - 1);

                    // The outer check already sends the exact text [] to the else at the bottom.
                    // An empty array here must come from another spelling of it, such as one with
                    // spaces, and in both cases the adapter is told there is no more data.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Declared inside the loop, so a post without a comment array gets
                            // id_comment 0 and null comment text instead of the previous post's
                            // values.
                            int id = 0, master_komunitas_id = 0, user_id = 0, is_sticky = 0, is_update = 0, is_berita = 0, is_survey = 0, is_group = 0, comment_number = 0, id_comment = 0, content_id = 0, like_number = 0, share = 0, type = 0;
                            int user_id_comment = 0;
                            String width = null, height = null, created_date = null, group_name = null, group_image = null, description = null, body = null, cover = null, pdf = null, video = null, thumbnail = null, image = null, user_cover = null, name = null, title = null, user_status = null, like = null, comment = null, created_date_comment = null, name_comment = null, email = null, nip = null, user_status_comment = null, cover_comment = null, image_comment = null;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            id = JsonObject.JsonObject(jsonObject, "id", 0);
                            master_komunitas_id = JsonObject.JsonObject(jsonObject, "master_komunitas_id", 0);
                            group_name = JsonObject.JsonObject(jsonObject, "group_name");
                            group_image = JsonObject.JsonObject(jsonObject, "group_image");
                            description = JsonObject.JsonObject(jsonObject, "description");
                            body = JsonObject.JsonObject(jsonObject, "body");

                            cover = JsonObject.JsonObject(jsonObject, "cover");
                            width = JsonObject.JsonObject(jsonObject, "width");
                            height = JsonObject.JsonObject(jsonObject, "height");
                            pdf = JsonObject.JsonObject(jsonObject, "pdf");
                            video = JsonObject.JsonObject(jsonObject, "video");
                            thumbnail = JsonObject.JsonObject(jsonObject, "thumbnail");
                            user_id = JsonObject.JsonObject(jsonObject, "user_id", 0);
                            image = JsonObject.JsonObject(jsonObject, "image");
                            user_cover = JsonObject.JsonObject(jsonObject, "user_cover");
                            name = JsonObject.JsonObject(jsonObject, "name");
                            title = JsonObject.JsonObject(jsonObject, "title");
                            user_status = JsonObject.JsonObject(jsonObject, "user_status");
                            if (user_status == null) {
                                user_status = "";
                            }
                            created_date = JsonObject.JsonObject(jsonObject, "created_date");


                            comment_number = JsonObject.JsonObject(jsonObject, "comment_number", 0);
                            like = JsonObject.JsonObject(jsonObject, "like");
                            like_number = JsonObject.JsonObject(jsonObject, "like_number", 0);
                            if (like == null) {
                                like = "";
                            }

                            JSONArray commentArray = jsonObject.optJSONArray("comment");
                            if (commentArray != null) {
                                for (int j = 0; j < commentArray.length(); j++) {
                                    JSONObject commentObject = commentArray.getJSONObject(j);
                                    id_comment = JsonObject.JsonObject(commentObject, "id", 0);
                                    comment = JsonObject.JsonObject(commentObject, "comment");
                                    created_date_comment = JsonObject.JsonObject(commentObject, "created_date");
                                    content_id = JsonObject.JsonObject(commentObject, "content_id", 0);
                                    user_id_comment = JsonObject.JsonObject(commentObject, "user_id", 0);
                                    name_comment = JsonObject.JsonObject(commentObject, "name");
                                    email = JsonObject.JsonObject(commentObject, "email");
                                    nip = JsonObject.JsonObject(commentObject, "nip");
                                    user_status_comment = JsonObject.JsonObject(commentObject, "user_status");
                                    cover_comment = JsonObject.JsonObject(commentObject, "cover");
                                    image_comment = JsonObject.JsonObject(commentObject, "image");
                                }
                            }
                            is_sticky = JsonObject.JsonObject(jsonObject, "is_sticky", 0);
                            is_update = JsonObject.JsonObject(jsonObject, "is_update", 0);
                            is_berita = JsonObject.JsonObject(jsonObject, "is_berita", 0);
                            is_survey = JsonObject.JsonObject(jsonObject, "is_survey", 0);
                            is_group = JsonObject.JsonObject(jsonObject, "is_group", 0);
                            share = JsonObject.JsonObject(jsonObject, "share", 0);

                            // Example: is_berita 1 with is_survey 1 gives 3. Adding is_group 1
                            // gives 4, and all zero gives 1.
                            type = 1;
                            if (is_berita == 1) {
                                type = 2;
                            }
                            if (is_survey == 1) {
                                type = 3;
                            }
                            if (is_group == 1) {
                                type = 4;
                            }
                            singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like, like_number,share, type));
                        }

                    } else {
                        // An empty page leaves only the placeholder removal and marks the adapter
                        // as having no more data.
                        AdapterUpdate.setMoreDataAvailable(false);
                    }
                    AdapterUpdate.notifyDataChanged();
                } catch (Exception I) {
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data",Toast.LENGTH_SHORT).show();
                    I.printStackTrace();
                }
            } else {
                // A null, null-text or [] answer ends paging: the placeholder is removed, the
                // adapter is marked as having no more data, and it is refreshed.
                singleItem.remove(singleItem.size() - 1);
                AdapterUpdate.setMoreDataAvailable(false);
                AdapterUpdate.notifyDataChanged();
            }
        }
        // Runs after every branch, including like, report and delete answers, and each branch of
        // this if makes the same call.
        if (getActivity() != null) {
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
     * Nothing runs on an error. A placeholder added by loadMore and the flags set by a click stay
     * as they were until the next successful answer.
     */
    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Opens the list of likes for post id one level deeper. When no navigation host is set, the
     * call does nothing.
     */
    public void viewlike(int id) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentLikes.newInstance(fragCount + 1, id));
        }
    }

}
