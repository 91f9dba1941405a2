/*
 * Shows a paged feed of posts in a profile tab and handles the like, unlike, spam-report, comment
 * and profile taps on its rows. onCreateView reads the session values, sets up the adapter and the
 * retry button, and requests offset 0. Reaching the end of the list adds a placeholder row and
 * requests the next offset. Requests go through inherited send helpers, and
 * onResponseSuccessString handles their replies, choosing a branch from the isSpam, isLike and
 * isLoad fields set just before sending. A like or unlike call also copies the tapped post into
 * fields so the reply can rebuild that row, so a reply is always read against the state the latest
 * call left.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.other;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabUpdateOther extends BaseFragment {

    private RecyclerView recyclerView;
    private Button btnCobaLagi;
    private View view;
    private SharedPreferences preferences;
    /**
     * List of posts handed to the adapter at creation; changes to it here are followed by adapter
     * notify calls, and during load-more its last entry is a placeholder row.
     */
    private List<ModelUpdate> singleItem;
    private AdapterUpdate AdapterUpdate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestQueue mRequestQueue;
    /**
     * load appends "&offset=" and the item count directly to this value, e.g. offset 20 gives mApi
     * + "&offset=20".
     */
    private  String mApi ;
    /**
     * Navigation depth read from the arguments; fragments pushed from here get fragCount + 1.
     */
    int fragCount;
    protected Handler handler;
    /**
     * Session values read in onCreateView with a null default; Email goes with every request and
     * the others fill the like body.
     */
    private  String Name,Email,IdUser,Image;

    /**
     * Routing flags for onResponseSuccessString: isSpam is checked first, then isLike, then isLoad
     * decides between the first page and load-more; isSpam and isLike are cleared only in
     * onCreateView, the load-more callback and clickLike/clickUnLike.
     */
    private boolean isLoad = false, isSpam = false, isLike = false;
    /**
     * Copy of the post being liked or unliked, written by clickLike/clickUnLike and read back when
     * the reply rebuilds the row at _position; is_group is also written by clickComment.
     */
    private int _position ,is_sticky ,is_update,  is_berita ,is_survey ,is_group ,
            id ,master_komunitas_id, user_id ,comment_number ,like_number,share ,type;
    private int id_comment = 0, content_id = 0, user_id_comment = 0;
    /**
     * String half of the same post copy; user_id and title are also read by getParamsBody, so they
     * must be set before the body is built.
     */
    String group_name,group_image,description,body,cover
            ,width,height,pdf,video,thumbnail,image
            ,user_cover,name,title
            ,user_status,created_date,like,comment = null
            ,created_date_comment=null,name_comment=null,email=null
            ,nip=null,user_status_comment=null,cover_comment=null,image_comment=null;

    public String getmApi () {
        return mApi;
    }

    protected Boolean isOpen = false;

    /**
     * Must be called before onCreateView, because the first load runs there and builds its URL
     * from this value.
     */
    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    /**
     * Stores the depth under the "com.torrilio.bitizen" key; a fragment created without these
     * arguments keeps fragCount at 0.
     */
    public static FragmentTabUpdateOther newInstance(int fragCount) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        FragmentTabUpdateOther fragment = new FragmentTabUpdateOther();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned at the end so later callbacks can
        // reach its children.
        view = inflater.inflate(R.layout.fragment_tab_update_other, container, false);
        setBaseLoadingProgress(getActivity(),  view,true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
        }
        recyclerView = view.findViewById(R.id.my_recycler_view);
        singleItem = new ArrayList<>();
        // Session values come from the SESSIONLOGIN preferences; a missing key leaves the field
        // null, which then goes into request bodies as is.
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Name = preferences.getString("Name", null);
        Email = preferences.getString("Email", null);
        IdUser = preferences.getString("IdUser",null);
        Image = preferences.getString("Image", null);
        // The adapter gets the same list object that the response handlers fill, so adding to
        // singleItem is what makes rows appear.
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem,this,true);
        handler = new Handler();

        // detect when scroll reach bottom
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the RecyclerView queue runs loadMore after the current callback
                // returns, so the placeholder insert does not change the adapter while
                // RecyclerView is still scrolling or binding.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both flags sends the coming reply to the load-more branch
                        // instead of the like or spam branch.
                        isLike = false;
                        isSpam = false;
                        // Size is taken before the placeholder is added, so it equals the number
                        // of loaded posts; e.g. 10 posts give offset 10.
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });

        btnCobaLagi  = view.findViewById(R.id.btnCobaLagi);
        // Retry requests the first page again at offset 0 with the full loading view; the posts
        // are appended to singleItem, which is not cleared first.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load(false,0);
            }
        });

        // The adapter is attached before the first request so the reply has a list to fill.
        initVerticalRecycler();
        isLike = false;
        isSpam = false;
        load(false,0);
        return view;
    }

    /**
     * Stores isLoadMore in isLoad so the reply is routed to the first-page or load-more branch;
     * the first page uses the helper with a loading view, load-more the one without.
     */
    private void load(boolean isLoadMore, int index) {
        isLoad = isLoadMore;
        if (!isLoadMore){
            sendBaseRequestArrayGet(getActivity(), Email,getmApi() +"&offset="+index, mRequestQueue);
        }else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email,getmApi() +"&offset="+index, mRequestQueue);
        }
    }

    /**
     * Adds a placeholder ModelUpdate(0) at the end and notifies its insert before requesting, so
     * the load-more reply must remove the last entry before appending real posts.
     */
    private void loadMore(int index){

        isLoad = true;
        //add loading progress view
        singleItem.add(new ModelUpdate(0));
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        load(isLoad,index);
    }

    private void initVerticalRecycler() {
        recyclerView.setAdapter(AdapterUpdate);
    }

    /**
     * Builds the like and unlike body. content_id is the post id passed in, while id_receiver and
     * content come from the user_id and title fields, so clickLike/clickUnLike assign those fields
     * first. is_like is always "1" and is_coment always "0". is_group picks the flags: 1 gives
     * is_like_update "0" and is_like_group "1", any other value the reverse.
     */
    private Map<String, String> getParamsBody(int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email",Email);
        params.put("user_id",IdUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan",alasan);
        params.put("id_sender", IdUser);
        params.put("id_receiver", String.valueOf(user_id));
        params.put("name_sender", Name);
        params.put("content", title);
        params.put("image_sender", Image);
        // date is sent empty.
        params.put("date", "");
        //is true
        params.put("is_like", "1");
        //is false
        params.put("is_coment", "0");
        //cek is true or false berdasrkan is_group
        if (is_group == 1){
            params.put("is_like_update", "0");
            params.put("is_like_group", "1");
        }else {
            params.put("is_like_update", "1");
            params.put("is_like_group", "0");
        }
        params.put("is_like_berita", "0");
        params.put("is_like_survey", "0");
        return params;
    }

    /**
     * Spam body carries only the sender, the post id and the typed reason.
     */
    private Map<String, String> getParamsBodySpam(int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email",Email);
        params.put("user_id",IdUser);
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan",alasan);
        return params;
    }

    /**
     * Does nothing when no navigation host is set; otherwise pushes the other user's profile one
     * level deeper.
     */
    public void clickProfile(String userId, String name, String image,
                             String cover, String user_status) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(
                    fragCount + 1, userId, name, image, cover, user_status));
        }
    }

    /**
     * Copies every value of the tapped post into the shared fields, sets isLike so the reply
     * rebuilds the row at position, then posts the like. Both the copy and the flag must be set
     * before sending, since getParamsBody reads user_id and title and the reply handler reads all
     * of them.
     */
    public void clickLike(int position,
                          int id, int master_komunitas_id, String group_name, String group_image, String description, String body,
                          String cover, String width, String height, String pdf, String video, String thumbnail,
                          int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number,
                          int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment,
                          int is_sticky, int is_update, int is_berita, int is_survey, int is_group,
                          String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        _position = position;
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
        // Path only; the inherited helper is expected to join it to its base address.
        String url = "/content/like/insert";
        sendRequestArrayBasePostWithoutLoading(getActivity(), url, Email, getParamsBody(id, ""));
    }

    /**
     * Same as clickLike except for the path; the body is identical, including is_like "1".
     */
    public void clickUnLike(int position, int id, int master_komunitas_id, String group_name,
                            String group_image, String description, String body, String cover,
                            String width, String height, String pdf, String video, String thumbnail,
                            int user_id, String image, String user_cover, String name, String title,
                            String user_status, String created_date, int comment_number, int id_comment,
                            String comment, String created_date_comment, int content_id, int user_id_comment,
                            String name_comment, String email, String nip, String user_status_comment,
                            String cover_comment, String image_comment, int is_sticky, int is_update,
                            int is_berita, int is_survey, int is_group, String like, int like_number,
                            int share, int type) {
        // isLike is set for unlike too, so its reply goes through the same row-rebuild branch as a
        // like.
        isLike = true;
        isSpam = false;
        _position = position;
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
        String url = "/content/unlike/insert";
        sendRequestArrayBasePostWithoutLoading(getActivity(), url, Email, getParamsBody(id, ""));
    }

    /**
     * Asks for a reason in a dialog and posts a spam report for the given post id only when the
     * reason is not empty.
     */
    public void clickSpam(int content_id) {

        final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        // Null button listeners here, because buttons set through the builder always dismiss the
        // dialog; the real handlers are attached in onShow.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();



        final EditText editAlasan = dialogView.findViewById(R.id.editAlasan);
        // getButton returns the buttons only once the dialog is shown, so the listeners are
        // replaced here, letting the positive button keep the dialog open on an empty reason.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog d = (AlertDialog) dialog;
                Button bOk = d.getButton(AlertDialog.BUTTON_POSITIVE);
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        // An empty reason marks the field with an error and leaves the dialog open
                        // with nothing sent.
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            String url = "/content/spam/insert";
                            // Set before sending so the reply goes to the spam branch; it is
                            // checked before isLike, so a leftover isLike does not matter.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), url, Email, getParamsBodySpam(content_id, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });

                Button bCancel = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                bCancel.setOnClickListener(new View.OnClickListener() {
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
     * The last argument tells FragmentComment whether this is group content, taken from the post
     * with this id.
     */
    public void clickComment(int id, int user_id, String profileImage, String name, String date,
                             String time, String status) {
        // Does nothing without a navigation host.
        if (mFragmentNavigation != null) {
            // Writes the shared is_group field from the post with this id; if several rows match,
            // the last wins, and if none match, the value left by an earlier call is used.
            for (ModelUpdate row : singleItem) if (row.getId() == id) is_group = row.getIs_group();
            if (is_group == 1){
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(
                        fragCount + 1, id, user_id, profileImage, name, date, time, status, true));
            }else {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(
                        fragCount + 1, id, user_id, profileImage, name, date, time, status, false));
            }

        }
    }

    /**
     * Handles every successful reply. Spam replies are checked first, then like or unlike replies,
     * then post lists for the first page or load-more, and at the end the loading indicator is
     * turned off.
     */
    @Override
    public void onResponseSuccessString(String response) {

        if (isSpam) {
            // The null check must come first so equals is never called on null; "null" and "[]"
            // count as empty too.
            if (response == null || response.equals("null") || response.equals("[]")) {


            } else {

                try {

                    // The object is parsed only to check the reply is JSON; a parse error shows
                    // the failure toast instead of "Pesan terkirim".
                    JSONObject object = new JSONObject(response);
                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {

                    if (getActivity() != null) {

                        if (rl != null) {

                            statusBaseLoading(false,true);

                        } else if (avi != null) {

                            statusBaseLoading(false,true);
                        }

                    }

                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                }

            }
        } else {

            if (isLike) {
                // An empty reply rebuilds the row with like "" and like_number 0.
                if (response == null || response.equals("null") || response.equals("[]")) {
                    // The row is rebuilt from the fields clickLike/clickUnLike stored, not read
                    // back from the list.
                    ModelUpdate itemding = new ModelUpdate(id, master_komunitas_id, group_name, group_image,
                            description, body, cover, width, height, pdf, video, thumbnail,
                            user_id, image, user_cover, name, title, user_status, created_date, comment_number,
                            id_comment, comment, created_date_comment, content_id, user_id_comment,
                            name_comment, email, nip, user_status_comment, cover_comment, image_comment,
                            is_sticky, is_update, is_berita, is_survey, is_group, "", 0, share, type);
                    // _position must still point at the same row; a list change between the tap
                    // and the reply would replace a different post.
                    singleItem.set(_position, itemding);
                    AdapterUpdate.notifyItemChanged(_position);
                    AdapterUpdate.notifyDataSetChanged();
                } else {
                    try {

                        JSONObject object = new JSONObject(response);
                        String user_id_like = JsonObject.JsonObject(object, "user_id_like");
                        // NumberLike defaults to 0 when missing; user_id_like becomes the row's
                        // like value.
                        int like_number = JsonObject.JsonObject(object, "NumberLike", 0);

                        ModelUpdate itemding = new ModelUpdate(id, master_komunitas_id, group_name, group_image,
                                description, body, cover, width, height, pdf, video, thumbnail,
                                user_id, image, user_cover, name, title, user_status, created_date, comment_number,
                                id_comment, comment, created_date_comment, content_id, user_id_comment,
                                name_comment, email, nip, user_status_comment, cover_comment, image_comment,
                                is_sticky, is_update, is_berita, is_survey, is_group, user_id_like, like_number, share, type);
                        singleItem.set(_position, itemding);
                        AdapterUpdate.notifyItemChanged(_position);
                        AdapterUpdate.notifyDataSetChanged();

                    } catch (JSONException e) {

                        if (getActivity() != null) {

                            if (rl != null) {

                                statusBaseLoading(false,true);

                            } else if (avi != null) {

                                statusBaseLoading(false,true);
                            }
                        }

                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }


            } else {
                    if (!isLoad) {
                            // JSON ARRAY TANPA LOAD
                            if (response == null || response.equals("null") || response.equals("[]")) {


                            } else {

                                try {

                                    // Each element of the array becomes one row appended to the
                                    // end; the list is not cleared first.
                                    JSONArray list = new JSONArray(response);
                                    for (int i = 0; i < list.length(); i++) {
                                        // each post starts without comment values
                                        int id_comment = 0, content_id = 0, user_id_comment = 0;
                                        String comment = null, created_date_comment = null, name_comment = null,
                                                email = null, nip = null, user_status_comment = null,
                                                cover_comment = null, image_comment = null;

                                        JSONObject object = list.getJSONObject(i);

                                        int id = JsonObject.JsonObject(object, "id",0);
                                        int master_komunitas_id = JsonObject.JsonObject(object, "master_komunitas_id",0);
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
                                        int user_id = JsonObject.JsonObject(object, "user_id",0);
                                        String image = JsonObject.JsonObject(object, "image");
                                        String user_cover = JsonObject.JsonObject(object, "user_cover");
                                        String name = JsonObject.JsonObject(object, "name");
                                        String title = JsonObject.JsonObject(object, "title");
                                        String user_status = JsonObject.JsonObject(object, "user_status");
                                        // A missing user_status becomes "" so the row never holds
                                        // null there; like is treated the same way below.
                                        if (user_status == null) {
                                            user_status = "";
                                        }
                                        String created_date = JsonObject.JsonObject(object, "created_date");
                                        int comment_number = JsonObject.JsonObject(object, "comment_number",0);
                                        String like = JsonObject.JsonObject(object, "like");
                                        int like_number = JsonObject.JsonObject(object, "like_number",0);
                                        if (like == null) {
                                            like = "";
                                        }


                                        // comment may be missing or not an array. In that case the
                                        // post keeps no comment values.
                                        JSONArray commentList = object.optJSONArray("comment");

                                        // optJSONArray returns null when comment is absent or not
                                        // an array, so that post keeps the defaults.
                                        if (commentList != null) {
                                            // Each comment overwrites the same variables, so only
                                            // the last one is kept; with three comments the row
                                            // gets the third one's values.
                                            for (int j = 0; j < commentList.length(); j++) {

                                                JSONObject commentObject = commentList.getJSONObject(j);
                                                id_comment = JsonObject.JsonObject(commentObject, "id",0);
                                                comment = JsonObject.JsonObject(commentObject, "comment");
                                                created_date_comment = JsonObject.JsonObject(commentObject, "created_date");
                                                content_id = JsonObject.JsonObject(commentObject, "content_id",0);
                                                user_id_comment = JsonObject.JsonObject(commentObject, "user_id",0);
                                                name_comment = JsonObject.JsonObject(commentObject, "name");
                                                email = JsonObject.JsonObject(commentObject, "email");
                                                nip = JsonObject.JsonObject(commentObject, "nip");
                                                user_status_comment = JsonObject.JsonObject(commentObject, "user_status");
                                                cover_comment = JsonObject.JsonObject(commentObject, "cover");
                                                image_comment = JsonObject.JsonObject(commentObject, "image");
                                            }
                                        }
                                        //Menentukan mau Type apa
                                        //pertama     : Update dll dengan is_berita 0 is_survey 0 dan is_group 0
                                        //2           : is_berita 1 is_survey 0 dan is_group 0
                                        //3           : is_berita 0 is_survey 1 dan is_group 0
                                        //4           : is_berita 0 is_survey 0 dan is_group 1
                                        int is_sticky = JsonObject.JsonObject(object, "is_sticky",0);
                                        int is_update = JsonObject.JsonObject(object, "is_update",0);
                                        int is_berita = JsonObject.JsonObject(object, "is_berita",0);
                                        int is_survey = JsonObject.JsonObject(object, "is_survey",0);
                                        int is_group = JsonObject.JsonObject(object, "is_group",0);
                                        int share = JsonObject.JsonObject(object, "share",0);
                                        // Later checks override earlier ones, so a post with
                                        // is_berita 1 and is_group 1 gets type 4, and a post with
                                        // all three flags 0 keeps 1.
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


                                        ModelUpdate itemding = new ModelUpdate(id, master_komunitas_id, group_name, group_image,
                                                description, body, cover, width, height, pdf, video, thumbnail,
                                                user_id, image, user_cover, name, title, user_status, created_date, comment_number,
                                                id_comment, comment, created_date_comment, content_id, user_id_comment,
                                                name_comment, email, nip, user_status_comment, cover_comment, image_comment,
                                                is_sticky, is_update, is_berita, is_survey, is_group, like, like_number, share, type);
                                        singleItem.add(itemding);

                                    }
                                    // One notify after the whole page is added, not one per row.
                                    AdapterUpdate.notifyDataChanged();
                                } catch (Exception e) {

                                    // A parse error anywhere stops the loop, keeps the rows
                                    // already added, and turns off the loading view before the
                                    // toast.
                                    if (getActivity() != null) {

                                        if (rl != null) {

                                            statusBaseLoading(false,true);

                                        } else if (avi != null) {

                                            statusBaseLoading(false,true);
                                        }else{

                                            statusBaseLoading(false,true);
                                        }

                                    }

                                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();

                                }

                            }

                    }
                    else  {
                        // JSON ARRAY LOAD MORE

                        if (response == null || response.equals("null") || response.equals("[]")) {

                            // An empty reply ends paging: the placeholder added by loadMore is
                            // removed and the adapter is told no more data is coming.
                            singleItem.remove(singleItem.size() - 1);
                            AdapterUpdate.setMoreDataAvailable(false);
                            AdapterUpdate.notifyDataChanged();

                        } else {

                            try {
                                // The array is parsed before the placeholder is removed, so a
                                // reply that is not an array leaves the placeholder in the list.
                                JSONArray list = new JSONArray(response);
                                // The placeholder is always the last entry, because loadMore
                                // appended it and nothing else adds rows until this reply.
                                singleItem.remove(singleItem.size() - 1);
                                // An array with no elements also ends paging, same as an empty
                                // reply.
                                if (list.length() > 0) {

                                    for (int i = 0; i < list.length(); i++) {
                                        // each post starts without comment values
                                        int id_comment = 0, content_id = 0, user_id_comment = 0;
                                        String comment = null, created_date_comment = null, name_comment = null,
                                                email = null, nip = null, user_status_comment = null,
                                                cover_comment = null, image_comment = null;

                                        JSONObject object = list.getJSONObject(i);

                                        int id = JsonObject.JsonObject(object, "id",0);
                                        int master_komunitas_id = JsonObject.JsonObject(object, "master_komunitas_id",0);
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
                                        int user_id = JsonObject.JsonObject(object, "user_id",0);
                                        String image = JsonObject.JsonObject(object, "image");
                                        String user_cover = JsonObject.JsonObject(object, "user_cover");
                                        String name = JsonObject.JsonObject(object, "name");
                                        String title = JsonObject.JsonObject(object, "title");
                                        String user_status = JsonObject.JsonObject(object, "user_status");
                                        if (user_status == null) {
                                            user_status = "";
                                        }
                                        String created_date = JsonObject.JsonObject(object, "created_date");
                                        int comment_number = JsonObject.JsonObject(object, "comment_number",0);
                                        String like = JsonObject.JsonObject(object, "like");
                                        int like_number = JsonObject.JsonObject(object, "like_number",0);
                                        if (like == null) {
                                            like = "";
                                        }

                                        // Missing or non-array comment leaves this post's comment
                                        // values at their defaults.
                                        JSONArray commentList = object.optJSONArray("comment");
                                        if (commentList != null) {
                                            // As in the first-page branch, only the last comment's
                                            // values are kept.
                                            for (int j = 0; j < commentList.length(); j++) {

                                                JSONObject commentObject = commentList.getJSONObject(j);

                                                id_comment = JsonObject.JsonObject(commentObject, "id",0);
                                                comment = JsonObject.JsonObject(commentObject, "comment");
                                                created_date_comment = JsonObject.JsonObject(commentObject, "created_date");
                                                content_id = JsonObject.JsonObject(commentObject, "content_id",0);
                                                user_id_comment = JsonObject.JsonObject(commentObject, "user_id",0);
                                                name_comment = JsonObject.JsonObject(commentObject, "name");
                                                email = JsonObject.JsonObject(commentObject, "email");
                                                nip = JsonObject.JsonObject(commentObject, "nip");
                                                user_status_comment = JsonObject.JsonObject(commentObject, "user_status");
                                                cover_comment = JsonObject.JsonObject(commentObject, "cover");
                                                image_comment = JsonObject.JsonObject(commentObject, "image");

                                            }
                                        }

                                        //Menentukan mau Type apa
                                        //pertama     : Update dll dengan is_berita 0 is_survey 0 dan is_group 0
                                        //2           : is_berita 1 is_survey 0 dan is_group 0
                                        //3           : is_berita 0 is_survey 1 dan is_group 0
                                        //4           : is_berita 0 is_survey 0 dan is_group 1
                                        int is_sticky = JsonObject.JsonObject(object, "is_sticky",0);
                                        int is_update = JsonObject.JsonObject(object, "is_update",0);
                                        int is_berita = JsonObject.JsonObject(object, "is_berita",0);
                                        int is_survey = JsonObject.JsonObject(object, "is_survey",0);
                                        int is_group = JsonObject.JsonObject(object, "is_group",0);
                                        int share = JsonObject.JsonObject(object, "share",0);
                                        // Same order as above: is_group 1 always wins and gives
                                        // type 4.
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

                                        ModelUpdate itemding = new ModelUpdate(id, master_komunitas_id, group_name, group_image,
                                                description, body, cover, width, height, pdf, video, thumbnail,
                                                user_id, image, user_cover, name, title, user_status, created_date, comment_number,
                                                id_comment, comment, created_date_comment, content_id, user_id_comment,
                                                name_comment, email, nip, user_status_comment, cover_comment, image_comment,
                                                is_sticky, is_update, is_berita, is_survey, is_group, like, like_number, share, type);
                                        singleItem.add(itemding);
                                    }

                                } else {
                                    // Stops further load-more calls once a page comes back empty.
                                    AdapterUpdate.setMoreDataAvailable(false);
                                }
                                // Runs for both a filled page and an empty one, so the placeholder
                                // removal is shown either way.
                                AdapterUpdate.notifyDataChanged();

                            } catch (Exception e) {

                                // On a parse error the rows already appended stay in the list and
                                // no notify is sent for them.
                                if (getActivity() != null) {

                                    if (rl != null) {

                                        statusBaseLoading(false,true);

                                    } else if (avi != null) {

                                        statusBaseLoading(false,true);
                                    }else{

                                        statusBaseLoading(false,true);
                                    }
                                }

                                Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();

                            }

                        }

                    }

            }



        }

        // Runs after every branch, so the loading view ends whether the reply filled the list,
        // changed a row or only confirmed a spam report; all three branches make the same call.
        if (getActivity() != null) {

            if (rl != null) {

                statusBaseLoading(false,true);

            } else if (avi != null) {

                statusBaseLoading(false,true);
            }else{

                statusBaseLoading(false,true);
            }
        }


    }

    /**
     * A failed request changes neither the list nor the flags, so they stay as the last call set
     * them.
     */
    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
