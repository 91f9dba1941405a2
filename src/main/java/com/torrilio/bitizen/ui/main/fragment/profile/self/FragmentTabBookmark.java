/*
 * Shows the signed-in user's bookmarked posts as a paged RecyclerView list, fetched from
 * "/profile/bookmark" with an offset equal to the number of rows already held. Every server reply,
 * whether a page, a like, an unlike or a spam report, arrives in onResponseSuccessString, which
 * picks its branch from the flags isSpam, isLike and isLoad, so each request path must set those
 * flags before it sends. Like and unlike copy every field of the tapped post into instance fields
 * and later rebuild the row at _position from those fields plus the returned like data. Load-more
 * appends a placeholder ModelUpdate(0) that the next page reply removes. Navigation clicks push
 * other fragments one level deeper, using fragCount + 1.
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
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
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

public class FragmentTabBookmark extends BaseFragment {
    /**
     * Instance copies of the post last passed to clickLike or clickUnLike; the like branch of
     * onResponseSuccessString reads them back to rebuild that row, so they must keep their values
     * between the like request and its reply. The page parsing loops declare locals with the same
     * names, which shadow these fields there.
     */
    String group_name, group_image, description, video, user_cover, name, user_status, created_date, like, comment,
            created_date_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment,
            body, cover, width, height, pdf, thumbnail, image, title;

    private View view;
    private RecyclerView recyclerView;
    /**
     * The one adapter for the list; the field has the same name as its class.
     */
    private AdapterUpdate AdapterUpdate;
    private Button btnCobaLagi;
    /**
     * _position is the list index of the row waiting for a like or unlike reply. The other ints
     * hold that row's values for the rebuild, except is_group, which clickComment also overwrites
     * when it scans the list.
     */
    private int id, master_komunitas_id, user_id, comment_number, id_comment, content_id, user_id_comment,
            is_sticky, is_update, is_berita, is_survey, is_group, like_number, share, type, _position;
    private RequestQueue mRequestQueue;
    /**
     * The same list object is handed to the adapter, so rows added, set or removed here show up
     * after the adapter's notify calls. Its size is also the offset sent for the next page.
     */
    private List<ModelUpdate> singleItem;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a load-more request is out; it sends the reply to the branch that removes the
     * placeholder row and appends the next page.
     */
    private boolean isLoad = false;
    /**
     * Set only when a spam report is confirmed in the dialog; it stays true until onLoadMore,
     * clickLike or clickUnLike clears it. The spam branch is checked first in the reply handler.
     */
    private boolean isSpam = false;
    /**
     * Set by clickLike and clickUnLike so the reply rebuilds the row at _position instead of being
     * read as a page of posts.
     */
    private boolean isLike = false;
    /**
     * Name, Email, IdUser and Image come from the login preferences in onCreateView; Email and
     * IdUser go into every request and body built here.
     */
    private String mApi, Name, Email, IdUser, Image;

    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    /**
     * Navigation depth taken from the arguments; each pushed screen receives fragCount + 1.
     */
    int fragCount;
    protected Handler handler;
    protected Boolean isOpen = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout must contain my_recycler_view and btnCobaLagi, since both are looked up by id
        // below.
        view = inflater.inflate(R.layout.fragment_tab_update_other, container, false);
        Bundle bundle = getArguments();
        if(bundle !=  null)
            fragCount = bundle.getInt("com.torrilio.bitizen");

        setBaseLoadingProgress(getActivity(), view, true);
        // If no session is stored, getString returns the given default null, and string
        // concatenation then puts the text "null" into the request URL.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SESSIONLOGIN",
                getActivity().MODE_PRIVATE);
        Name = sharedPreferences.getString("Name", null);
        Email = sharedPreferences.getString("Email", null);
        IdUser = sharedPreferences.getString("IdUser", null);
        Image = sharedPreferences.getString("Image", null);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        singleItem = new ArrayList<>();
        // The adapter receives this fragment together with singleItem, the list that the reply
        // handler fills.
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem, this);
        handler = new Handler();
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // The placeholder insert and the request are posted to run after the current
                // RecyclerView pass, because RecyclerView does not allow its adapter data to
                // change during a scroll callback.
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Clearing both flags sends the reply to the load-more branch, even if a
                        // like or spam report came just before.
                        isLike = false;
                        isSpam = false;
                        // The offset is read before loadMore adds the placeholder, so with 10 rows
                        // loaded the request asks for offset=10.
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });

        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        // The retry button asks again for the first page from offset 0, with the full loading
        // view.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(false, 0);
            }
        });

        initVerticalRecycler();
        isLike = false;
        isSpam = false;
        // First page request; both flags are cleared just above so the reply takes the page
        // branch.
        load(false, 0);
        return view;
    }

    private void load(boolean isLoadMore, int index) {
        // Stored here because the reply handler reads isLoad later to pick the page or load-more
        // branch.
        isLoad = isLoadMore;
        String url = "/profile/bookmark"+"?email="+Email+"&user_id="+IdUser+"&offset="+index;
        if(isLoad == false) {
            sendBaseRequestArrayGet(getActivity(), Email, url, mRequestQueue);
        }
        else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, url, mRequestQueue);
        }
    }

    /**
     * Shows a placeholder row at the end while the next page loads; the load-more reply branch
     * removes the last row, which must still be this placeholder.
     */
    private void loadMore(int index){
        isLoad = true;
        // ModelUpdate(0) is the placeholder row; it is the one removed once the page arrives,
        // whether the page is empty or not.
        singleItem.add(new ModelUpdate(0));
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        load(isLoad, index);
    }

    private void initVerticalRecycler() {
        recyclerView.setAdapter(AdapterUpdate);
    }

    /**
     * Body for the like and unlike requests. It reads the fields user_id, title and is_group, so
     * clickLike or clickUnLike must store them before calling this. Every caller here passes "" as
     * the reason. is_group equal to 1 marks the like as a group like; any other value marks it as
     * an update like.
     */
    private Map<String, String> getParamsBody(int id_berita, String alasan) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email",Email);
        params.put("user_id",IdUser);
        params.put("content_id",String.valueOf(id_berita));
        params.put("alasan",alasan);
        params.put("id_sender",IdUser);
        params.put("id_receiver",String.valueOf(user_id));
        params.put("name_sender",Name);
        // title is the field set by the click handler, not a parameter, so it is the title of the
        // post being liked.
        params.put("content",title);
        params.put("image_sender",Image);
        params.put("date","");
        params.put("is_like","1");
        params.put("is_coment","0");
        if (is_group==1) {
            params.put("is_like_update","0");
            params.put("is_like_group","1");
        } else {
            params.put("is_like_update","1");
            params.put("is_like_group","0");
        }
        params.put("is_like_berita","0");
        params.put("is_like_survey","0");

        return params;
    }

    /**
     * Body for a spam report: the session user, the post id and the reason typed in the dialog.
     */
    private Map<String, String> getParamsBodySpam(int id_berita, String alasan) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email",Email);
        params.put("user_id",IdUser);
        params.put("content_id",String.valueOf(id_berita));
        params.put("alasan",alasan);
        return params;
    }

    /**
     * Opens another user's profile one level deeper; nothing happens while no navigation is
     * attached.
     */
    public void clickProfile(String userId, String nama, String image, String cover, String user_status) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, userId, nama, image, cover, user_status));
        }
    }

    /**
     * Opens the full post screen with the values given by the caller, one level deeper.
     */
    public void clickDetail(int id_post, String title, String profileImage, String image, String name, String date, String time, String status, String body,
            int share, String video, String pdf, String width, String height) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailBerita.newInstance(fragCount + 1, id_post, share, title, profileImage, image, name, date, time, status, body,
                    video, pdf, width, height));
        }
    }

    /**
     * Likes a post. Every field of the row is stored first so the reply handler can rebuild the
     * row at position with the new like data, since that reply holds only the like values.
     */
    public void clickLike(int position, int id, int master_komunitas_id, String group_name, String group_image, String description, String body, 
                    String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, 
                    String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, 
                    String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, 
                    String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, 
                    int is_group, String like, int like_number, int share, int type) {
        // isSpam must be cleared because the reply handler tests it before isLike; a spam report
        // made earlier would otherwise catch this reply.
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
        // getParamsBody reads the fields set just above, so this call must stay after those
        // assignments.
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/like/insert", Email
                , getParamsBody(id,""));
    }

    /**
     * Same as clickLike but sends to the unlike endpoint. isLike is also set to true here, because
     * the same reply branch rebuilds the row for both likes and unlikes.
     */
    public void clickUnLike(int position, int id, int master_komunitas_id, String group_name, String group_image, String description, 
                    String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, 
                    String user_cover, String name, String title, String user_status, String created_date, int comment_number, 
                    int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, 
                    String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, 
                    int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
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
        // The body is built the same way as for a like; only the endpoint differs.
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/unlike/insert", Email
                , getParamsBody(id,""));
    }

    /**
     * Asks for a reason in a dialog and reports the post as spam only when the reason is not
     * empty.
     */
    public void clickSpam(int id_berita) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_spam, null);
        // The buttons get null listeners here; their real listeners are attached once the dialog
        // is shown.
        final AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();

        final EditText editAlasan = view.findViewById(R.id.editAlasan);

        // getButton returns the buttons only after the dialog is shown. Replacing the positive
        // button's listener also stops the dialog from closing on its own, so an empty reason can
        // keep it open.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        // An empty reason marks the field with an error, leaves the dialog open
                        // and sends nothing.
                        if(alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        }
                        else {
                            // The flag is set before the request so that its reply takes the spam
                            // branch.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email
                                    , getParamsBodySpam(id_berita,alasan));
                            alert.dismiss();
                        }
                    }
                });

                Button buttonNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Opens the comment screen for a post. Whether the post is a group post is taken from the list
     * row with the same id, not from the caller.
     */
    public void clickComment(int id, int user_id, String profileImage, String name, String date, String time, String status) {
        if (mFragmentNavigation != null) {
            // With duplicate ids the last matching row wins. If no row matches, is_group keeps
            // whatever value it held before, such as the value from the last like.
            for (ModelUpdate row : singleItem) if (row.getId() == id) is_group = row.getIs_group();
            if (is_group==1) {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, id, user_id, profileImage, name, date, time, status, true));
            } else {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, id, user_id, profileImage, name, date, time, status, false));
            }
        }
    }

    /**
     * One handler for every request. It checks isSpam first, then isLike, then isLoad false for a
     * first page, and otherwise treats the reply as a load-more page. After any branch it ends the
     * loading state while the fragment is attached.
     */
    @Override
    public void onResponseSuccessString(String response)
    {
        if (isSpam == true) {
            // An empty, "null" or "[]" spam reply shows nothing. Any other reply counts as sent
            // once it parses as a JSON object; its content is not read.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                }
                catch (JSONException e) {
                    if (getActivity() != null) {
                        if (rl != null)
                            statusBaseLoading(false, true);
                        else if (avi != null)
                            statusBaseLoading(false, true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if (isLike == true) {
            // A non-empty like reply gives user_id_like and NumberLike. These replace the row's
            // like value and like count, and every other value comes from the fields stored by the
            // click.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String user_id_like= JsonObject.JsonObject(obj,"user_id_like");
                    // A missing NumberLike gives 0, the default passed to the helper.
                    int like_number = JsonObject.JsonObject(obj, "NumberLike",0);

                    ModelUpdate model = new ModelUpdate(
                                id,
                                master_komunitas_id,
                                group_name,
                                group_image,
                                description,
                                body,
                                cover,
                                width,
                                height,
                                pdf,
                                video,
                                thumbnail,
                                user_id,
                                image,
                                user_cover,
                                name,
                                title,
                                user_status,
                                created_date,
                                comment_number,
                                id_comment,
                                comment,
                                created_date_comment,
                                content_id,
                                user_id_comment,
                                name_comment,
                                email,
                                nip,
                                user_status_comment,
                                cover_comment,
                                image_comment,
                                is_sticky,
                                is_update,
                                is_berita,
                                is_survey,
                                is_group,
                                user_id_like,
                                like_number,
                                share,
                                type);
                    // Replaces the row in place, so the list keeps the same length and order.
                    // _position must still point at the same post as when it was tapped.
                    singleItem.set(_position, model);
                    AdapterUpdate.notifyItemChanged(_position);
                    AdapterUpdate.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    if (getActivity() != null) {
                        if (rl != null)
                            statusBaseLoading(false, true);
                        else if (avi != null)
                            statusBaseLoading(false, true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else {
                // An empty, "null" or "[]" like reply rebuilds the row as not liked: like "" and
                // count 0.
                ModelUpdate model = new ModelUpdate(
                            id,
                            master_komunitas_id,
                            group_name,
                            group_image,
                            description,
                            body,
                            cover,
                            width,
                            height,
                            pdf,
                            video,
                            thumbnail,
                            user_id,
                            image,
                            user_cover,
                            name,
                            title,
                            user_status,
                            created_date,
                            comment_number,
                            id_comment,
                            comment,
                            created_date_comment,
                            content_id,
                            user_id_comment,
                            name_comment,
                            email,
                            nip,
                            user_status_comment,
                            cover_comment,
                            image_comment,
                            is_sticky,
                            is_update,
                            is_berita,
                            is_survey,
                            is_group,
                            "",
                            0,
                            share,
                            type);
                singleItem.set(_position, model);
                AdapterUpdate.notifyItemChanged(_position);
                AdapterUpdate.notifyDataSetChanged();
            }
        } else if (isLoad == false) {
            // First page branch: each post in the array is parsed and appended to singleItem.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONArray arr = new JSONArray(response);

                    for (int i = 0; i < arr.length(); i++) {
                        // each post starts without comment values
                        String title = null, body = null, cover = null, width = null, height = null, pdf = null, video = null, thumbnail = null,
                                user_status = null, name = null, created_date = null, user_cover = null, image = null, group_name = null,
                                group_image = null, description = null, comment = null, created_date_comment = null,
                                name_comment = null, email = null, user_status_comment = null, nip = null,
                                cover_comment = null, image_comment = null, like = null;
                        // These locals shadow the fields with the same names, so parsing a page
                        // never changes the values stored for a pending like.
                        int master_komunitas_id = 0;
                        int user_id = 0, comment_number = 0, id_comment = 0, content_id = 0, user_id_comment = 0,
                                is_sticky = 0, is_update = 0, is_berita = 0, is_survey = 0, is_group = 0, like_number = 0, share = 0;
                        JSONObject obj = arr.getJSONObject(i);
                        // The int lookups fall back to 0, the default passed, when a key is
                        // missing.
                        int id                      = JsonObject.JsonObject(obj,"id",0);
                                        master_komunitas_id = JsonObject.JsonObject(obj,"master_komunitas_id",0);
                                        group_name          = JsonObject.JsonObject(obj,"group_name");
                                        group_image         = JsonObject.JsonObject(obj,"group_image");
                                        description         = JsonObject.JsonObject(obj,"description");
                                        body                = JsonObject.JsonObject(obj,"body");
                                        cover               = JsonObject.JsonObject(obj,"cover");
                                        width               = JsonObject.JsonObject(obj,"width");
                                        height              = JsonObject.JsonObject(obj,"height");
                                        pdf                 = JsonObject.JsonObject(obj,"pdf");
                                        video               = JsonObject.JsonObject(obj,"video");
                                        thumbnail           = JsonObject.JsonObject(obj,"thumbnail");
                                        user_id             = JsonObject.JsonObject(obj,"user_id",0);
                                        image               = JsonObject.JsonObject(obj,"image");
                                        user_cover          = JsonObject.JsonObject(obj,"user_cover");
                                        name                = JsonObject.JsonObject(obj,"name");
                                        title               = JsonObject.JsonObject(obj,"title");
                                        user_status         = JsonObject.JsonObject(obj,"user_status");
                                        // A missing user_status becomes "" instead of null; like
                                        // gets the same treatment below.
                                        if (user_status == null) user_status = "";
                                        created_date        = JsonObject.JsonObject(obj,"created_date");
                                        comment_number      = JsonObject.JsonObject(obj,"comment_number",0);
                                        like                = JsonObject.JsonObject(obj,"like");
                                        like_number         = JsonObject.JsonObject(obj,"like_number",0);
                                        if (like == null) like = "";

                        // Only the last comment of each item is kept
                        JSONArray arrcomment = obj.optJSONArray("comment");
                        // A missing or null comment array leaves all comment values at null or 0.
                        // With two comments, the row keeps the id, text and author of the second.
                        if(arrcomment != null) {
                            for(int j = 0; j < arrcomment.length(); j++){
                                JSONObject objcomment       = arrcomment.getJSONObject(j);
                                id_comment                  = JsonObject.JsonObject(objcomment,"id",0);
                                comment                     = JsonObject.JsonObject(objcomment,"comment");
                                created_date_comment        = JsonObject.JsonObject(objcomment,"created_date");
                                content_id                  = JsonObject.JsonObject(objcomment,"content_id",0);
                                user_id_comment             = JsonObject.JsonObject(objcomment,"user_id",0);
                                name_comment                = JsonObject.JsonObject(objcomment,"name");
                                email                       = JsonObject.JsonObject(objcomment,"email");
                                nip                         = JsonObject.JsonObject(objcomment,"nip");
                                user_status_comment         = JsonObject.JsonObject(objcomment,"user_status");
                                cover_comment               = JsonObject.JsonObject(objcomment,"cover");
                                image_comment               = JsonObject.JsonObject(objcomment,"image");
                            }
                        }

                        is_sticky   = JsonObject.JsonObject(obj,"is_sticky",0);
                        is_update   = JsonObject.JsonObject(obj,"is_update",0);
                        is_berita   = JsonObject.JsonObject(obj,"is_berita",0);
                        is_survey   = JsonObject.JsonObject(obj,"is_survey",0);
                        is_group   = JsonObject.JsonObject(obj,"is_group",0);
                        share   = JsonObject.JsonObject(obj,"share",0);

                        // The type is chosen by checking in order, and a later check overrides an
                        // earlier one: 1 by default, 2 for is_berita, 3 for is_survey, 4 for
                        // is_group. A post with is_berita 1 and is_group 1 gets type 4.
                        int type = 1;
                        if(is_berita == 1) type = 2;
                        if(is_survey == 1) type = 3;
                        if(is_group == 1) type = 4;

                        singleItem.add(new ModelUpdate(
                                            id,
                                            master_komunitas_id,
                                            group_name,
                                            group_image,
                                            description,
                                            body,
                                            cover,
                                            width,
                                            height,
                                            pdf,
                                            video,
                                            thumbnail,
                                            user_id,
                                            image,
                                            user_cover,
                                            name,
                                            title,
                                            user_status,
                                            created_date,
                                            comment_number,
                                            id_comment,
                                            comment,
                                            created_date_comment,
                                            content_id,
                                            user_id_comment,
                                            name_comment,
                                            email,
                                            nip,
                                            user_status_comment,
                                            cover_comment,
                                            image_comment,
                                            is_sticky,
                                            is_update,
                                            is_berita,
                                            is_survey,
                                            is_group,
                                            like,
                                            like_number,
                                            share,
                                            type));
                    }
                    AdapterUpdate.notifyDataChanged();
                }
                catch (Exception e) {
                    if (getActivity() != null) {
                        if (rl != null)
                            statusBaseLoading(false, true);
                        else if (avi != null)
                            statusBaseLoading(false, true);
                        else
                            statusBaseLoading(false, true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            // Load-more branch: the reply must contain a JSON array before the placeholder is
            // removed and the new rows are added behind the existing ones.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONArray arr = new JSONArray(response);
                    // Drop the loading placeholder added by loadMore
                    singleItem.remove(singleItem.size() - 1);

                    // An empty array means there are no more pages, so the adapter stops asking
                    // for more.
                    if (arr.length() > 0) {

                        for (int i = 0; i < arr.length(); i++) {
                            // each post starts without comment values
                            String title = null, body = null, cover = null, width = null, height = null, pdf = null, video = null, thumbnail = null,
                                    user_status = null, name = null, created_date = null, user_cover = null, image = null, group_name = null,
                                    group_image = null, description = null, comment = null, created_date_comment = null,
                                    name_comment = null, email = null, user_status_comment = null, nip = null,
                                    cover_comment = null, image_comment = null, like = null;
                            int master_komunitas_id = 0;
                            int user_id = 0, comment_number = 0, id_comment = 0, content_id = 0, user_id_comment = 0,
                                    is_sticky = 0, is_update = 0, is_berita = 0, is_survey = 0, is_group = 0, like_number = 0, share = 0;
                            JSONObject obj = arr.getJSONObject(i);
                            int id                      = JsonObject.JsonObject(obj,"id",0);
                                        master_komunitas_id = JsonObject.JsonObject(obj,"master_komunitas_id",0);
                                        group_name          = JsonObject.JsonObject(obj,"group_name");
                                        group_image         = JsonObject.JsonObject(obj,"group_image");
                                        description         = JsonObject.JsonObject(obj,"description");
                                        body                = JsonObject.JsonObject(obj,"body");
                                        cover               = JsonObject.JsonObject(obj,"cover");
                                        width               = JsonObject.JsonObject(obj,"width");
                                        height              = JsonObject.JsonObject(obj,"height");
                                        pdf                 = JsonObject.JsonObject(obj,"pdf");
                                        video               = JsonObject.JsonObject(obj,"video");
                                        thumbnail           = JsonObject.JsonObject(obj,"thumbnail");
                                        user_id             = JsonObject.JsonObject(obj,"user_id",0);
                                        image               = JsonObject.JsonObject(obj,"image");
                                        user_cover          = JsonObject.JsonObject(obj,"user_cover");
                                        name                = JsonObject.JsonObject(obj,"name");
                                        title               = JsonObject.JsonObject(obj,"title");
                                        user_status         = JsonObject.JsonObject(obj,"user_status");
                                        if (user_status == null) user_status = "";
                                        created_date        = JsonObject.JsonObject(obj,"created_date");
                                        comment_number      = JsonObject.JsonObject(obj,"comment_number",0);
                                        like                = JsonObject.JsonObject(obj,"like");
                                        like_number         = JsonObject.JsonObject(obj,"like_number",0);
                                        if (like == null) like = "";

                            JSONArray arrcomment = obj.optJSONArray("comment");
                            if(arrcomment != null) {
                                for(int j = 0; j < arrcomment.length(); j++){
                                    JSONObject objcomment       = arrcomment.getJSONObject(j);
                                    id_comment                  = JsonObject.JsonObject(objcomment,"id",0);
                                    comment                     = JsonObject.JsonObject(objcomment,"comment");
                                    created_date_comment        = JsonObject.JsonObject(objcomment,"created_date");
                                    content_id                  = JsonObject.JsonObject(objcomment,"content_id",0);
                                    user_id_comment             = JsonObject.JsonObject(objcomment,"user_id",0);
                                    name_comment                = JsonObject.JsonObject(objcomment,"name");
                                    email                       = JsonObject.JsonObject(objcomment,"email");
                                    nip                         = JsonObject.JsonObject(objcomment,"nip");
                                    user_status_comment         = JsonObject.JsonObject(objcomment,"user_status");
                                    cover_comment               = JsonObject.JsonObject(objcomment,"cover");
                                    image_comment               = JsonObject.JsonObject(objcomment,"image");
                                }
                            }

                            is_sticky   = JsonObject.JsonObject(obj,"is_sticky",0);
                            is_update   = JsonObject.JsonObject(obj,"is_update",0);
                            is_berita   = JsonObject.JsonObject(obj,"is_berita",0);
                            is_survey   = JsonObject.JsonObject(obj,"is_survey",0);
                            is_group   = JsonObject.JsonObject(obj,"is_group",0);
                            share   = JsonObject.JsonObject(obj,"share",0);

                            // The type rule is the same as on the first page: the last flag that
                            // is set wins, with group (4) over survey (3) over berita (2).
                            int type = 1;
                            if(is_berita == 1) type = 2;
                            if(is_survey == 1) type = 3;
                            if(is_group == 1) type = 4;

                            singleItem.add(new ModelUpdate(
                                            id,
                                            master_komunitas_id,
                                            group_name,
                                            group_image,
                                            description,
                                            body,
                                            cover,
                                            width,
                                            height,
                                            pdf,
                                            video,
                                            thumbnail,
                                            user_id,
                                            image,
                                            user_cover,
                                            name,
                                            title,
                                            user_status,
                                            created_date,
                                            comment_number,
                                            id_comment,
                                            comment,
                                            created_date_comment,
                                            content_id,
                                            user_id_comment,
                                            name_comment,
                                            email,
                                            nip,
                                            user_status_comment,
                                            cover_comment,
                                            image_comment,
                                            is_sticky,
                                            is_update,
                                            is_berita,
                                            is_survey,
                                            is_group,
                                            like,
                                            like_number,
                                            share,
                                            type));
                        }
                    } else {
                        AdapterUpdate.setMoreDataAvailable(false);
                    }
                    AdapterUpdate.notifyDataChanged();
                }
                catch (Exception e) {
                    if (getActivity() != null) {
                        if (rl != null)
                            statusBaseLoading(false, true);
                        else if (avi != null)
                            statusBaseLoading(false, true);
                        else
                            statusBaseLoading(false, true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // A null, "null" or "[]" page reply also removes the placeholder and stops further
                // paging.
                singleItem.remove(singleItem.size() - 1);
                AdapterUpdate.setMoreDataAvailable(false);
                AdapterUpdate.notifyDataChanged();
            }
        }

        // statusBaseLoading(false, true) is called after any reply while an activity is attached,
        // whichever of rl and avi is set.
        if (getActivity() != null) {
            if (rl != null)
                statusBaseLoading(false, true);
            else if (avi != null)
                statusBaseLoading(false, true);
            else
                statusBaseLoading(false, true);
        }
    }

    /**
     * Failed requests do nothing here: no flag is reset, no placeholder is removed and no message
     * is shown.
     */
    @Override
    public void onResponseErrorString()
    {
    }

    /**
     * Opens the list of likes for the given post, one level deeper.
     */
    public void viewlike(int id_update)
    {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentLikes.newInstance(fragCount+1, id_update));
        }
    }

    /**
     * Only passes the call on to the base class.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }
}
