/*
 * Shows the signed-in user's feed of posts in a paged RecyclerView, fetched from
 * "/content/list/user" with the stored email, user id and an offset equal to the number of rows
 * already held. Like, unlike, spam-report and delete requests go through the same BaseFragment
 * request helpers, and their replies are handled in onResponseSuccessString. The isSpam, isLike,
 * isDelete and isLoad flags, set just before each request, decide how that reply is read, so every
 * request must set them first. A like or unlike keeps the tapped row's whole content in fields, so
 * the reply can rebuild that row at _position. Pull to refresh and the retry button build a new
 * list and adapter and load again from offset 0.
 */
package com.torrilio.bitizen.ui.main.fragment.update;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterUpdate;
import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.models.ModelUpdate;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentCommentBerita;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroupProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.ui.main.fragment.survey.FragmentDetailSurvey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for AdapterUpdate, which receives this fragment and calls the public
 * click methods below; each navigation method pushes through mFragmentNavigation only when it is
 * non-null.
 */
public class FragmentUpdate extends BaseFragment {
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recyclerView;
    private List<ModelUpdate> singleItem;

    private AdapterUpdate AdapterUpdate;

    private String Email;
    private String IdUser;
    private String Name;
    private String Image;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Button btnCobaLagi;
    private RequestQueue mRequestQueue;
    /**
     * True while a next page is being fetched. onResponseSuccessString then removes the
     * placeholder row and appends the results instead of treating the reply as a first page.
     */
    private boolean isLoad = false;
    /**
     * The three action flags are checked before isLoad in onResponseSuccessString, in the order
     * spam, like, delete. Whichever is set takes the reply, even if a page load is also pending.
     */
    private boolean isSpam = false;
    private boolean isLike = false;
    private boolean isDelete = false;
    /**
     * Copy of the post being liked or unliked, written by clickLike and clickUnLike. getParamsBody
     * reads user_id, title and is_group from it, and the like branch of onResponseSuccessString
     * rebuilds the row from all of it.
     */
    private int id,master_komunitas_id,user_id,comment_number,is_sticky,is_update,is_berita,is_survey,is_group,like_number,share,type;
    String  group_name, group_image, description, body, cover, width, height, video, pdf, title, user_status, like, created_date, image, thumbnail;
    String name, user_cover;


    protected Boolean isOpen = false;

    /**
     * Index in singleItem of the row whose like state is being changed; the like reply replaces
     * the element at this index.
     */
    private int _position;
    /**
     * fragCount is this fragment's depth from the arguments. deletepostemp is the index of the row
     * to drop when a delete reply arrives, reset to -1 once it is removed.
     */
    int fragCount,deletepostemp;
    protected Handler handler;

    /**
     * The position is stored under the "com.torrilio.bitizen" key and read back into fragCount. Every
     * fragment pushed from here gets fragCount + 1.
     */
    public static FragmentUpdate newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", position);
        FragmentUpdate fragment = new FragmentUpdate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setBaseLoadingProgress is given the inflated view before any request is sent, so the
        // first load(false, 0) can show its loading indicator.
        View view = inflater.inflate(R.layout.fragment_update, container, false);

        setBaseLoadingProgress(getActivity(), view, true);

        Bundle bundle = getArguments();
        // With no arguments, fragCount stays 0 and pushed fragments get depth 1.
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
        }

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();
        // The retry button runs the same full reload as pull to refresh.
        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRefreshSwipe();
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe path marks itself with setmSwipe(true) before reloading; the retry
                // button does not.
                setmSwipe(true);
                loadRefreshSwipe();
            }
        });

        ((MainActivity) getActivity()).updateToolbarTitle("Update",View.VISIBLE,View.GONE,false,true);

        // Session values saved at login. Each getString falls back to null when its key is absent,
        // and these four values are sent with every request below.
        SharedPreferences prefsLogin = getActivity().getSharedPreferences("SESSIONLOGIN", getActivity().MODE_PRIVATE);
        Name = prefsLogin.getString("Name", null);
        Email = prefsLogin.getString("Email", null);
        IdUser = prefsLogin.getString("IdUser", null);
        Image = prefsLogin.getString("Image", null);

        recyclerView = view.findViewById(R.id.recyclerview);
        // The list is shared by reference with the adapter, so adding, setting or removing
        // elements here changes what the adapter shows once it is notified.
        singleItem = new ArrayList<>();
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem,this);
        handler = new Handler();
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the placeholder insert out of the adapter's own callback, so the
                // list is not changed while RecyclerView may still be binding or scrolling.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        isLike = false;
                        isSpam = false;
                        isDelete = false;
                        // The offset is the number of rows already held, for example 10 posts
                        // loaded means the next request asks for offset=10. It is read before
                        // loadMore adds its placeholder row.
                        int offset = singleItem.size();
                        loadMore(offset);
                    }
                });

            }
        });

        initVerticalRecycler();
        isLike = false;
        isSpam = false;
        isDelete = false;
        // The first page goes through the variant with the loading indicator; isLoad false makes
        // the reply take the first-page branch.
        load(false, 0);

        return view;
    }

    /**
     * Opens the detail screen for a news-style post, passing its content directly rather than its
     * row.
     */
    public void clickDetail(int id_post,String title, String profileImage, String image, String name,  String date, String time, String status, String body, int share, String video, String pdf,String width,String height) {
        if (mFragmentNavigation != null) {
                mFragmentNavigation.pushFragment(FragmentDetailBerita.newInstance(fragCount+1,id_post,share,title, profileImage, image,name,date,time,status,body,video,pdf,width,height));
        }
    }



    /**
     * Opens a survey detail screen, identified only by post id and user id.
     */
    public void clickDetailSurvey(int idPost, String idUser) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailSurvey.newInstance(fragCount+1,idPost,idUser));
        }
    }

    /**
     * Stores every field of the tapped post because the like reply carries only the liker ids and
     * the new count. The row is rebuilt from these fields plus that reply.
     */
    public void clickLike(int _position, int id, int master_komunitas_id, String group_name, String group_image, String description, String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        isDelete = false;
        this._position = _position;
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
        // The fields must be assigned before this call, since getParamsBody reads user_id, title
        // and is_group from them rather than from its arguments.
        sendRequestArrayBasePostWithoutLoading(getActivity(),"/content/like/insert",Email,getParamsBody(id,""));
    }

    /**
     * Same as clickLike except for the endpoint. It also sets isLike, so the unlike reply goes
     * through the same row-rebuild branch.
     */
    public void clickUnLike(int _position, int id, int master_komunitas_id, String group_name, String group_image, String description, String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        isDelete = false;
        this._position = _position;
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
        // The reply to the unlike is expected in the same shape as a like reply, user_id_like and
        // NumberLike.
        sendRequestArrayBasePostWithoutLoading(getActivity(),"/content/unlike/insert",Email,getParamsBody(id,""));

    }

    /**
     * Asks for a reason before reporting post id as spam; the request is sent only once the reason
     * is non-empty.
     */
    public void clickSpam(int id) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.custom_dialog_spam, null);
        // The buttons get null listeners here and real ones in onShow. A click then runs only the
        // code below and no longer dismisses the dialog by itself, so an empty reason can keep it
        // open with an error.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal",null)
                .create();

        final EditText editAlasan = view.findViewById(R.id.editAlasan);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String alasan_spam = editAlasan.getText().toString();


                        // Only a zero-length reason is refused; a reason of spaces passes.
                        if (alasan_spam.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            // Set just before sending, so this reply is read by the spam branch,
                            // which only shows a toast and leaves the list unchanged.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email, getParamsBodySpam(id, alasan_spam));
                            alertDialog.dismiss();
                        }

                    }
                });
                Button negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negative.setOnClickListener(new View.OnClickListener() {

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
     * id is the post to delete on the server; deletepostemp is its row index here, kept in the
     * field until the reply arrives.
     */
    public void clickDeletePosting(int id,int deletepostemp) {
        LayoutInflater layoutInflater = getLayoutInflater();
        this.deletepostemp = deletepostemp;
        View view = layoutInflater.inflate(R.layout.custom_dialog_delete_content, null);
        // Same dialog pattern as clickSpam: listeners are attached in onShow, and the request is
        // sent only from the positive button.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Ya", null)
                .setNegativeButton("Tidak",null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // isDelete routes the reply to the row-removal branch, so the row
                        // disappears only after the server answers. isSpam and isLike, which the
                        // handler checks before it, are cleared.
                        isSpam = false;
                        isLike = false;
                        isDelete = true;
                        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/delete", Email, getParamsBodyDelete(id));
                        alertDialog.dismiss();


                    }
                });
                Button negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negative.setOnClickListener(new View.OnClickListener() {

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
     * Body for like and unlike. The liker comes from the session fields; the receiver and content
     * text come from the post fields stored by clickLike or clickUnLike.
     */
    private Map<String, String> getParamsBody(int id_content, String a_spam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(id_content));
        // Likes pass an empty reason, so this key is always present but empty here.
        params.put("alasan", a_spam);
        params.put("id_sender", IdUser);
        params.put("id_receiver", String.valueOf(user_id));
        params.put("name_sender", Name);
        params.put("content", title);
        params.put("image_sender", Image);
        params.put("date", "");
        params.put("is_like", "1");
        params.put("is_coment", "0");
        // Picks which kind of like this is from the stored post. For is_group 1 the body has
        // is_like_update 0 and is_like_group 1; for any other value it is the reverse.
        if (is_group==1){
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
     * Body for a spam report: session identity, the post id and the user's reason.
     */
    private Map<String, String> getParamsBodySpam(int id_content, String a_spam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(id_content));
        params.put("alasan", a_spam);
        return params;
    }

    /**
     * Body for deleting a post: session identity and the post id only.
     */
    private Map<String, String> getParamsBodyDelete(int id_content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(id_content));
        return params;
    }



    /**
     * Opens the comment screen and passes whether the post is a group post as the last argument.
     */
    public void clickComment(int content_id, int id, String image_berita, String judul_berita, String desc_berita, String sumber_berita, String date_berita) {
        if (mFragmentNavigation != null) {
            // is_group is read from the row being commented on, so a group post's comments count
            // as group comments.
            for (ModelUpdate row : singleItem) if (row.getId() == content_id) is_group = row.getIs_group();
            // If no row has content_id, is_group keeps whatever value it last held, for example
            // from an earlier like.
            if (is_group == 1) {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, content_id, id, image_berita, judul_berita, desc_berita, sumber_berita, date_berita, true));
            }else{
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, content_id, id, image_berita, judul_berita, desc_berita, sumber_berita, date_berita, false));
            }
        }
    }

    /**
     * News comments always open FragmentCommentBerita with the group flag false.
     */
    public void clickCommentBerita(int content_id, int id, String image_berita, String judul_berita, String desc_berita, String sumber_berita, String date_berita) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentCommentBerita.newInstance(fragCount + 1, content_id, id, image_berita, judul_berita, desc_berita, sumber_berita, date_berita, false));
        }
    }

    /**
     * Opens another user's profile from the author fields of a post.
     */
    public void clickProfile( String name,String image,String user_status,String user_cover,String email) {
        if (mFragmentNavigation != null) {
                mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount+1,name,image,user_status,user_cover,email));
        }
    }

    /**
     * Opens a group profile from group fields and whether the current user is a member.
     */
    public void clickProfileGroup( String group_name,String group_image,String description,String cover,String date_create,boolean is_member) {
        if (mFragmentNavigation != null) {
                mFragmentNavigation.pushFragment(FragmentGroupProfile.newInstance(fragCount+1,group_name,group_image,description,cover,date_create,is_member));
        }
    }

    /**
     * Opens the list of users who liked post id.
     */
    public void viewlike( int id) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentLikes.newInstance(fragCount + 1,id));
        }
    }

    /**
     * Group-profile overload that also carries the post and author details.
     */
    public void clickProfile(int id, String name, String image, String user_status, String cover, boolean is_member, int master_komunitas_id, String group_name, String group_image,String description,int user_id_post,String date_create) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentGroupProfile.newInstance(fragCount + 1,id, name, image,user_status,cover, is_member,master_komunitas_id, group_name, group_image,description,user_id_post,date_create));
        }

    }

    /**
     * Opens the update detail screen; note the argument order type then share.
     */
    public void clickDetail(int id,int master_komunitas_id, int type,int share) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailUpdate.newInstance(fragCount+1, id,master_komunitas_id, type,share));
        }
    }

    /**
     * Opens the group detail screen; this call passes share then type, the reverse of the overload
     * above.
     */
    public void clickDetail(int id, int master_komunitas_id, int share, int type,int is_group) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentDetailGroup.newInstance(fragCount+1, id,master_komunitas_id, share, type));
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the main menu, whose actionAdd item opens the write screen below.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only actionAdd is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.actionAdd:
                if (mFragmentNavigation != null) {
                    mFragmentNavigation.pushFragment(FragmentWriteUpdate.newInstance(fragCount+1));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the list and adapter instead of clearing them, then attaches the new adapter and
     * loads offset 0. The old rows and any pending placeholder go away with the old list.
     */
    private void loadRefreshSwipe(){
        isSpam = false;
        isLike = false;
        isDelete = false;
        singleItem =new ArrayList<>();
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem,this);
        handler = new Handler();
        // Unlike the listener in onCreateView, this one does not clear the action flags itself;
        // load, reached through loadMore, clears them before sending.
        AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int offset = singleItem.size();
                        loadMore(offset);
                    }
                });

            }
        });

        initVerticalRecycler();
        // isLoad false makes the reply fill the new empty list through the first-page branch.
        load(false, 0);
    }

    /**
     * Sends the same list request without the loading indicator, and does not set isLoad or clear
     * the action flags.
     */
    private void loadSwipe(boolean isLoad, int offset) {
        sendBaseRequestArrayGetWithoutLoading(getActivity(),Email,"/content/list/user?email="+Email+"&user_id="+IdUser+"&offset="+offset, mRequestQueue);
    }

    /**
     * Records isLoad for the reply handler and clears all action flags, so the reply is read as a
     * list page. isLoad false shows the loading indicator and true does not.
     */
    private void load(boolean isLoad, int offset) {
        this.isLoad = isLoad;
        isLike = false;
        isSpam = false;
        isDelete = false;
        if (!isLoad) {
            sendBaseRequestArrayGet(getActivity(),Email,"/content/list/user?email="+Email+"&user_id="+IdUser+"&offset="+offset, mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(),Email,"/content/list/user?email="+Email+"&user_id="+IdUser+"&offset="+offset, mRequestQueue);
        }
    }

    /**
     * Appends a placeholder row, ModelUpdate(0), before requesting. With 10 rows loaded it sits at
     * index 10, and the reply or error handler removes the last row to drop it.
     */
    private void loadMore(int offset){
        isLoad = true;
        singleItem.add(new ModelUpdate(0));
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        load(true, offset);

    }

    /**
     * Variable-size rows in a vertical LinearLayoutManager. Nested scrolling is off, so the list
     * scrolls on its own.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(AdapterUpdate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Comment fields written by clickLike and clickUnLike and used when the like reply rebuilds a
     * row. The list parser declares its own locals of the same names.
     */
    private int id_comment=0,content_id=0,user_id_comment=0;
    String comment=null,created_date_comment=null,name_comment=null,email=null,nip=null,user_status_comment=null,cover_comment=null,image_comment=null;
    /**
     * Replies are read by the first flag that is set, in this order: isSpam, isLike, isDelete,
     * then isLoad. A reply that is null, the text "null" or "[]" counts as empty.
     */
    @Override
    public void onResponseSuccessString(String response) {
        JSONObject jsonResponse;
        JSONArray jsonResponseArray;

        if (isSpam) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    jsonResponse = new JSONObject(response);
                    // The parsed object is not used; a reply that parses as a JSON object is taken
                    // as a successful report.
                    Toast.makeText(getActivity(),getResources().getString(R.string.report_spam),Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    // On a reply that is not a JSON object, the loading state is ended and a
                    // failure toast is shown; the list is left alone.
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
        } else if(isLike){
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    jsonResponse = new JSONObject(response);

                    // The like reply gives the current liker ids and total likes.
                    // JsonObject.JsonObject falls back to 0 for a missing NumberLike.
                    String user_id_like_ = JsonObject.JsonObject(jsonResponse, "user_id_like");
                    int like_number_ = JsonObject.JsonObject(jsonResponse, "NumberLike",0);

                    // Everything except the like string and count comes from the fields saved
                    // before the request, so the row keeps the content it had when tapped.
                    singleItem.set(_position, new ModelUpdate(id,master_komunitas_id,group_name,group_image,description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, user_id_like_, like_number_, share, type));
                    AdapterUpdate.notifyItemChanged(_position);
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
            }else{
                // An empty like reply resets the row to no liker ids and a count of 0.
                singleItem.set(_position, new ModelUpdate(id,master_komunitas_id,group_name,group_image,description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, "", 0, share, type));
                AdapterUpdate.notifyItemChanged(_position);
                AdapterUpdate.notifyDataSetChanged();
            }

        }else if(isDelete){
            // The -1 check keeps a second delete reply from removing another row, since the index
            // is reset after the first removal.
            if (deletepostemp != -1){
                singleItem.remove(deletepostemp);
                AdapterUpdate.notifyItemRemoved(deletepostemp);
                deletepostemp = -1;
            }

        } else if (!isLoad) {
            // First-page branch. Rows are appended to singleItem, which onCreateView or
            // loadRefreshSwipe left empty.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    try {
                        jsonResponseArray = new JSONArray(response);

                        for (int i = 0; i < jsonResponseArray.length(); i++) {

                            JSONObject obj = jsonResponseArray.getJSONObject(i);
                            // last comment values, fresh for each item so a post without comments
                            // carries none over from the item before it
                            int id_comment = 0, content_id = 0, user_id_comment = 0;
                            String comment = null, created_date_comment = null, name_comment = null, email = null, nip = null, user_status_comment = null, cover_comment = null, image_comment = null;
                            int id = JsonObject.JsonObject(obj, "id", 0);
                            int master_komunitas_id= JsonObject.JsonObject(obj, "master_komunitas_id", 0);
                            String group_name= JsonObject.JsonObject(obj, "group_name");
                            String group_image = JsonObject.JsonObject(obj, "group_image");
                            String description = JsonObject.JsonObject(obj, "description");
                            String body = JsonObject.JsonObject(obj, "body");
                            String cover = JsonObject.JsonObject(obj, "cover");
                            String width = JsonObject.JsonObject(obj, "width");
                            String height = JsonObject.JsonObject(obj, "height");
                            String pdf  = JsonObject.JsonObject(obj, "pdf");
                            String video = JsonObject.JsonObject(obj, "video");
                            String thumbnail = JsonObject.JsonObject(obj, "thumbnail");
                            int user_id = JsonObject.JsonObject(obj, "user_id", 0);
                            String image = JsonObject.JsonObject(obj, "image");
                            String user_cover = JsonObject.JsonObject(obj, "user_cover");
                            String name = JsonObject.JsonObject(obj, "name");
                            String title = JsonObject.JsonObject(obj, "title");
                            String user_status = JsonObject.JsonObject(obj, "user_status");
                            // A missing user_status or like is stored as an empty string rather
                            // than null.
                            if (user_status == null){user_status = "";}
                            String created_date = JsonObject.JsonObject(obj, "created_date");
                            int comment_number = JsonObject.JsonObject(obj, "comment_number", 0);
                            String like  = JsonObject.JsonObject(obj, "like");
                            int like_number = JsonObject.JsonObject(obj, "like_number",0);
                            if (like == null){like = "";}

                            // Every comment overwrites the same locals, so the row keeps only the
                            // last element. For three comments, the third one's fields are stored.
                            JSONArray comments = obj.optJSONArray("comment");
                            for (int j = 0; comments != null && j < comments.length(); j++) {
                                JSONObject objcomment = comments.getJSONObject(j);
                                id_comment  = JsonObject.JsonObject(objcomment,"id", 0);
                                comment = JsonObject.JsonObject(objcomment,"comment");
                                created_date_comment = JsonObject.JsonObject(objcomment,"created_date");
                                content_id = JsonObject.JsonObject(objcomment,"content_id", 0);
                                user_id_comment = JsonObject.JsonObject(objcomment,"user_id", 0);
                                name_comment = JsonObject.JsonObject(objcomment,"name");
                                email = JsonObject.JsonObject(objcomment,"email");
                                nip     = JsonObject.JsonObject(objcomment,"nip");
                                user_status_comment = JsonObject.JsonObject(objcomment,"user_status");
                                cover_comment = JsonObject.JsonObject(objcomment,"cover");
                                image_comment = JsonObject.JsonObject(objcomment,"image");
                            }

                            // getInt throws when a flag is missing. The catch below then stops the
                            // loop, and rows added before that item stay in the list.
                            int is_sticky = obj.getInt("is_sticky");
                            int is_update = obj.getInt("is_update");
                            int is_berita = obj.getInt("is_berita");
                            int is_survey = obj.getInt("is_survey");
                            int is_group = obj.getInt("is_group");

                            int share = JsonObject.JsonObject(obj, "share", 0);
                            // Later flags win: a post with is_berita 1 and is_group 1 ends as type
                            // 4, and one with no flag set stays 1.
                            int type = 1;

                            if(is_berita == 1){
                                type = 2;
                            }
                            if(is_survey == 1){
                                type = 3;
                            }
                            if(is_group == 1){
                                type = 4;
                            }

                            singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like,like_number, share, type));
                        }
                        // The adapter is told once, after the whole page has been added.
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
                } finally {
                }
            }
            else {
                    // An empty first page drops the last row if there is one and stops further
                    // load-more requests.
                    if (!singleItem.isEmpty()) {
                        singleItem.remove(singleItem.size() - 1);
                    }

                    AdapterUpdate.setMoreDataAvailable(false);
                    AdapterUpdate.notifyDataChanged();

            }
        }
        else {
                // Next-page branch, reached when isLoad is true and no action flag is set.
                if (response != null && !response.equals("null") && !response.equals("[]")) {
                    try {
                        try {
                            jsonResponseArray = new JSONArray(response);

                            // drop the loading placeholder added by loadMore
                            singleItem.remove(singleItem.size() - 1);

                            // A page that parses to zero items stops further paging; otherwise its
                            // rows are appended after the existing ones.
                            if (jsonResponseArray.length() > 0) {
                                for (int i = 0; i < jsonResponseArray.length(); i++) {

                                    JSONObject obj = jsonResponseArray.getJSONObject(i);
                                    int id_comment = 0, content_id = 0, user_id_comment = 0;
                                    String comment = null, created_date_comment = null, name_comment = null, email = null, nip = null, user_status_comment = null, cover_comment = null, image_comment = null;
                                    int id = JsonObject.JsonObject(obj, "id", 0);
                                    int master_komunitas_id= JsonObject.JsonObject(obj, "master_komunitas_id", 0);
                                    String group_name= JsonObject.JsonObject(obj, "group_name");
                                    String group_image = JsonObject.JsonObject(obj, "group_image");
                                    String description = JsonObject.JsonObject(obj, "description");
                                    String body = JsonObject.JsonObject(obj, "body");
                                    String cover = JsonObject.JsonObject(obj, "cover");
                                    String width = JsonObject.JsonObject(obj, "width");
                                    String height = JsonObject.JsonObject(obj, "height");
                                    String pdf  = JsonObject.JsonObject(obj, "pdf");
                                    String video = JsonObject.JsonObject(obj, "video");
                                    String thumbnail = JsonObject.JsonObject(obj, "thumbnail");
                                    int user_id = JsonObject.JsonObject(obj, "user_id", 0);
                                    String image = JsonObject.JsonObject(obj, "image");
                                    String user_cover = JsonObject.JsonObject(obj, "user_cover");
                                    String name = JsonObject.JsonObject(obj, "name");
                                    String title = JsonObject.JsonObject(obj, "title");
                                    String user_status = JsonObject.JsonObject(obj, "user_status");
                                    if (user_status == null){user_status = "";}
                                    String created_date = JsonObject.JsonObject(obj, "created_date");
                                    int comment_number = JsonObject.JsonObject(obj, "comment_number",0);
                                    String like  = JsonObject.JsonObject(obj, "like");
                                    int like_number = JsonObject.JsonObject(obj, "like_number",0);

                                    if (like == null){like = "";}

                                    JSONArray comments = obj.optJSONArray("comment");
                                    for (int j = 0; comments != null && j < comments.length(); j++) {
                                        JSONObject objcomment = comments.getJSONObject(j);
                                        id_comment  = JsonObject.JsonObject(objcomment,"id", 0);
                                        comment = JsonObject.JsonObject(objcomment,"comment");
                                        created_date_comment = JsonObject.JsonObject(objcomment,"created_date");
                                        content_id = JsonObject.JsonObject(objcomment,"content_id", 0);
                                        user_id_comment = JsonObject.JsonObject(objcomment,"user_id", 0);
                                        name_comment = JsonObject.JsonObject(objcomment,"name");
                                        email = JsonObject.JsonObject(objcomment,"email");
                                        nip     = JsonObject.JsonObject(objcomment,"nip");
                                        user_status_comment = JsonObject.JsonObject(objcomment,"user_status");
                                        cover_comment = JsonObject.JsonObject(objcomment,"cover");
                                        image_comment = JsonObject.JsonObject(objcomment,"image");
                                    }

                                    int is_sticky = obj.getInt("is_sticky");
                                    int is_update = obj.getInt("is_update");
                                    int is_berita = obj.getInt("is_berita");
                                    int is_survey = obj.getInt("is_survey");
                                    int is_group = obj.getInt("is_group");

                                    int share = JsonObject.JsonObject(obj, "share", 0);
                                    int type = 1;

                                    if(is_berita == 1){
                                        type = 2;
                                    }
                                    if(is_survey == 1){
                                        type = 3;
                                    }
                                    if(is_group == 1){
                                        type = 4;
                                    }

                                    singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like,like_number, share, type));

                                }
                            } else {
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
                    } finally {
                    }
                }
                else {
                    // An empty next-page reply drops the placeholder and turns off load more.
                    singleItem.remove(singleItem.size() - 1);

                    AdapterUpdate.setMoreDataAvailable(false);
                    AdapterUpdate.notifyDataChanged();

               }
    }
        // Runs after every branch, so the loading state ends whichever kind of reply arrived.
        if (getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
        }

        // Stops the pull-to-refresh spinner for every reply, including replies to likes and
        // reports.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sets the toolbar title again when this fragment is shown after being hidden behind
        // another one.
        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Update",View.VISIBLE,View.GONE,false,true);
        }
    }

    @Override
    public void onResponseErrorString() {
        // A failed next page drops its placeholder row; a pull to refresh loads the list again.
        // A failed like, report or delete leaves the list as it is.
        if (isLoad && !isLike && !isSpam && !isDelete && !singleItem.isEmpty()) {
            singleItem.remove(singleItem.size() - 1);
            // After the removal the size is the removed row's old index: with 11 rows the
            // placeholder at index 10 is dropped and index 10 is reported.
            AdapterUpdate.notifyItemRemoved(singleItem.size());
        }
    }

}
