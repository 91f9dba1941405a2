/*
 * Shows a paged feed of posts in a RecyclerView, fetched from the api string given to setmApi with
 * an offset appended, and lets the user like, unlike or report a post. onCreateView reads the
 * login session, builds the adapter over the singleItem list and requests offset 0. Reaching the
 * end of the list appends a placeholder row and requests the next offset. Every request, whether a
 * page, a like or a spam report, is answered through the one onResponseSuccessString callback,
 * which picks its branch from the isSpam, isLike and isLoad flags set by the last action.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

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
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabGroupUpdate extends BaseFragment {

    /**
     * Bound in onCreateView; initVerticalRecycler attaches the adapter to it.
     */
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter: rows are added, replaced or removed here and the
     * adapter is notified afterwards. While a load-more request is pending, its last element is a
     * ModelUpdate(0) placeholder.
     */
    private List<ModelUpdate> singleItem;
    /**
     * True while the pending page request is a load-more, so the reply handler removes the
     * placeholder and appends rows instead of doing a first fill.
     */
    private boolean isLoad = false;
    /**
     * Set when a spam report is sent and checked before isLike, so a spam reply wins even if
     * isLike is still true; cleared by clickLike, clickUnLike and each load-more.
     */
    private boolean isSpam = false;
    /**
     * Set by clickLike and clickUnLike so the next reply is read as a like result; cleared before
     * each load-more so page data is not taken for a like reply.
     */
    private boolean isLike = false;
    /**
     * Row index of the post last liked or unliked; the like reply replaces the element at this
     * index.
     */
    private int _position;

    /**
     * The fields from here down to share hold a snapshot of the post passed to clickLike or
     * clickUnLike. The like reply rebuilds that post's ModelUpdate from them, and getParamsBody
     * reads some of them into the request body.
     */
    private int id;
    private int master_komunitas_id;
    String group_name;
    String group_image;
    String description;
    String body;
    String cover;
    String width;
    String height;
    String pdf;
    String video;
    String thumbnail;
    /**
     * Author of the snapshot post; getParamsBody sends it as id_receiver.
     */
    private int user_id;
    String image;
    String user_cover;
    String name;
    String title;
    String user_status;
    String created_date;
    private int comment_number;

    /**
     * Starting values only; each like or unlike overwrites them with the tapped post's comment
     * values.
     */
    private int id_comment = 0;
    String comment = null;
    String created_date_comment = null;
    private int content_id = 0;
    private int user_id_comment = 0;
    String name_comment = null;
    String email = null;
    String nip = null;
    String user_status_comment = null;
    String cover_comment = null;
    String image_comment = null;

    /**
     * Type flags of the snapshot post. is_group also chooses between is_like_group and
     * is_like_update in the like body, and clickComment rewrites it.
     */
    private int is_sticky;
    private int is_update;
    private int is_berita;
    private int is_survey;
    private int is_group;

    String like;
    private int like_number;

    /**
     * Row type of the snapshot post, as computed while parsing (1 to 4).
     */
    private int type;

    private int share;

    public String getmApi() {
        return mApi;
    }

    /**
     * Read once, when the adapter is built in onCreateView.
     */
    private boolean getmIsjoin() {
        return isJoin;
    }

    /**
     * Call before the view is created. The first page request uses mApi, and the adapter copies
     * isJoin when it is constructed, so a later call does not reach an adapter that already
     * exists.
     */
    public void setmApi(String mApi, boolean isJoin) {
        this.mApi = mApi;
        this.isJoin = isJoin;
    }

    /**
     * Page endpoint. load appends "&offset=" and a row count, so the string is expected to already
     * carry a query part.
     */
    private String mApi;
    protected Boolean isOpen = false;
    protected Boolean isJoin = false;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A handler object, used for deferring UI operations.
     */
    protected Handler handler;

    private View view;

    private RequestQueue mRequestQueue;

    /**
     * Adapter over singleItem, created in onCreateView with this fragment passed as its host.
     */
    private AdapterUpdate AdapterUpdate;

    /**
     * Session values read from the SESSIONLOGIN preferences in onCreateView; each is null if its
     * key was never stored. Email goes with every request, and IdUser, Name and Image fill the
     * like body.
     */
    private String Name;
    private String Email;
    private String IdUser;
    private String Image;

    int fragCount;

    /**
     * The int is stored under the key "com.torrilio.bitizen" and read back into fragCount. Screens
     * pushed from here get fragCount + 1.
     */
    public static FragmentTabGroupUpdate newInstance(int fragCount){
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen",fragCount);

        FragmentTabGroupUpdate fragment = new FragmentTabGroupUpdate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base loading progress is set up on the inflated view before load sends the first
        // request.
        view = inflater.inflate(R.layout.fragment_tab_update_other, container, false);
        setBaseLoadingProgress(getActivity(),view,true);

        // The session is read before the adapter is built and before the first request, so every
        // body and request carries the logged-in user's values.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);

        Bundle bundle = getArguments();
        // Without an arguments bundle, fragCount keeps its default 0 and pushed screens get 1.
        if (bundle != null) {
            fragCount =  bundle.getInt("com.torrilio.bitizen");
        }

        this.Name = sharedPreferences.getString("Name", null);
        this.Email = sharedPreferences.getString("Email", null);
        this.IdUser = sharedPreferences.getString("IdUser", null);
        this.Image = sharedPreferences.getString("Image", null);

        recyclerView = view.findViewById(R.id.my_recycler_view);
        singleItem = new ArrayList<ModelUpdate>();
        // The adapter receives the same list object, so changes to singleItem appear once it is
        // notified. The join flag is copied at this point.
        AdapterUpdate = new AdapterUpdate(getActivity(), singleItem, FragmentTabGroupUpdate.this, true, getmIsjoin());
        handler = new Handler();

                // The load-more work is posted to the RecyclerView, so the placeholder insert runs
                // after the current adapter callback has returned rather than inside it.
                AdapterUpdate.setLoadMoreListener(new AdapterUpdate.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the row count taken before the placeholder is added. With
                        // 20 posts shown, the request asks for offset 20 and the placeholder lands
                        // at index 20.
                        int index = singleItem.size();
                        // Clearing both flags lets the page reply reach the paging branch even
                        // right after a like or a report.
                        isLike = false;
                        isSpam = false;
                        loadMore(index);
                    }
                });

            }
        });

        // The adapter is attached before the first request, so the first reply has a bound list to
        // fill.
        initVerticalRecycler();
        // First page: offset 0, sent through the request variant that shows the loading view.
        load(false,0);

        return view;
    }

    /**
     * The mode is stored in the field so the shared reply handler knows whether to fill the list
     * or finish a load-more. false uses the request with the loading view; true uses the one
     * without it, because the placeholder row already marks progress.
     */
    private void load(boolean isLoad, int index) {
        this.isLoad = isLoad;
        if (!isLoad) {
            // With 15 rows already loaded, the URL ends in "&offset=15".
            sendBaseRequestArrayGet(getActivity(), Email, getmApi() + "&offset=" + index, mRequestQueue);
        } else {

            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, getmApi() + "&offset=" + index, mRequestQueue);
        }
    }

    /**
     * Puts the placeholder at the tail and then requests the page. The paging reply removes the
     * last element before adding new rows, so nothing else may be appended to singleItem between
     * these two steps.
     */
    private void loadMore(int index) {
        this.isLoad = true;
        //add loading progress view
        singleItem.add(new ModelUpdate(0));
        // Announces only the new tail row, so the existing rows are not rebound.
        AdapterUpdate.notifyItemInserted(singleItem.size() - 1);
        load(true,index);
    }

    /**
     * Same as the five-argument overload with an empty user_status.
     */
    public void clickProfile (String userId, String name, String image, String cover) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount+1, userId, name, image, cover, ""));
        }
    }

    /**
     * Builds the like and unlike body. It reads the snapshot fields user_id, title and is_group,
     * so callers must assign them first, as clickLike and clickUnLike do. Both callers pass an
     * empty komentar.
     */
    private Map<String, String> getParamsBody(int id, String komentar) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(id));
        params.put("alasan", komentar);
        params.put("id_sender", IdUser);
        params.put("id_receiver", String.valueOf(user_id));
        params.put("name_sender", Name);
        params.put("content", title);
        params.put("image_sender", Image);
        // date goes out empty, and is_like 1 with is_coment 0 is sent for likes and unlikes alike.
        params.put("date", "");

        params.put("is_like", "1");
        params.put("is_coment", "0");

        // Group posts send is_like_group 1 and every other post sends is_like_update 1; exactly
        // one of the two is 1.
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
     * Spam body: the reason typed in the dialog goes in alasan, next to the user and post ids.
     */
    private Map<String, String> getParamsBodySpam(int id, String komentar) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("content_id", String.valueOf(id));
        params.put("alasan", komentar);
        return params;
    }

    /**
     * Receives every field of the tapped post and stores them all, so the reply can rebuild the
     * row at post_position with the server's like values. It sets isLike and clears isSpam before
     * sending, so the reply takes the like branch.
     */
    public void clickLike (
            int post_position, int id, int master_komunitas_id, String group_name, String group_image, String description,
            String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id,
            String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number,
            int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment,
            String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky,
            int is_update, int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        _position = post_position;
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

        // The fields are assigned above before this call because getParamsBody reads user_id,
        // title and is_group from them. No loading view is shown.
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/like/insert", Email, getParamsBody(id, ""));
    }

    /**
     * Same as clickLike except for the endpoint path. The body is identical, and the reply goes
     * through the same like branch.
     */
    public void clickUnLike (
            int post_position, int id, int master_komunitas_id, String group_name, String group_image, String description,
            String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id,
            String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number,
            int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment,
            String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky,
            int is_update, int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
        isLike = true;
        isSpam = false;
        _position = post_position;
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
     * Opens a dialog asking for a reason and sends the report for post id only once a non-empty
     * reason has been entered.
     */
    public void clickSpam (final int id) {

        // Inflated without a parent because the dialog hosts it through setView.
        View viewInflated = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        // The buttons get null listeners here and real ones in onShow. A listener set through the
        // Builder would close the dialog on every tap, including when the reason is empty.
        final AlertDialog alertD = new AlertDialog.Builder(getActivity())
                .setView(viewInflated)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();

        final EditText editAlasan = viewInflated.findViewById(R.id.editAlasan);

        // own click listeners keep the dialog open while the reason is empty
        alertD.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // getButton returns the buttons only after the dialog is shown, which is why their
                // listeners are replaced here.
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //Dismiss once everything is OK.
                        String alasan = editAlasan.getText().toString();

                        // An empty reason shows a field error and leaves the dialog open; nothing
                        // is sent.
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            // Set before sending so the reply is routed to the spam branch. isLike
                            // is left as it was, but isSpam is checked first.
                            isSpam = true;

                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/content/spam/insert", Email, getParamsBodySpam(id, alasan));
                            alertD.dismiss();
                        }
                    }
                });


                // The negative listener is replaced as well; it only dismisses the dialog.
                Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertD.dismiss();
                    }
                });
            }
        });

        alertD.show();

    }

    /**
     * is_group is taken from the post with id idPost, so a group post opens the comment screen in
     * group mode.
     */
    public void clickComment (int idPost, int postUserId, String profileImage, String name, String date, String time, String status) {
        if (mFragmentNavigation != null) {
            // The last row whose id matches wins. If no row matches, is_group keeps whatever an
            // earlier like, unlike or lookup left in it.
            for (ModelUpdate row : singleItem) if (row.getId() == idPost) is_group = row.getIs_group();
            // Group posts open FragmentComment with its last argument true; all other posts open
            // it with false.
            if (is_group == 1) {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, idPost, postUserId, profileImage, name, date, time, status, true));
            } else {
                mFragmentNavigation.pushFragment(FragmentComment.newInstance(fragCount + 1, idPost, postUserId, profileImage, name, date, time, status, false));
            }
        }
    }

    /**
     * Pushes FragmentOtherProfile with the given user_status; nothing happens when no navigation
     * host is set.
     */
    public void clickProfile (String userId, String name, String image, String cover, String user_status) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount+1, userId, name, image, cover, user_status));
        }
    }

    private void initVerticalRecycler(){
        recyclerView.setAdapter(AdapterUpdate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Handles the reply to every request this fragment sends. The branch is chosen in flag order:
     * isSpam first, then isLike, then page data split by isLoad. Whichever branch runs, the base
     * loading status is reset at the end.
     */
    @Override
    public void onResponseSuccessString(String response) {
        if (isSpam) {
            try {
                // A null body, or the text "null" or "[]", shows nothing. Any other body must
                // parse as a JSON object. The parse only checks the format: a body that is not an
                // object lands in the catch and shows the failure toast.
                if (response != null && !response.equals("null") && !response.equals("[]")) {
                    JSONObject obj = new JSONObject(response);

                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // rl and avi come from the base class, and both branches make the same call.
                if (getActivity() != null ) {
                    if (rl != null) {
                        statusBaseLoading(false, true);
                    } else if (avi != null) {
                        statusBaseLoading(false, true);
                    }

                }
                Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (isLike) {
            try {
                // A usable body supplies the new like values. A null, "null" or "[]" body resets
                // the row to an empty like string with a count of 0.
                if (response != null && !response.equals("null") && !response.equals("[]")) {
                    JSONObject obj = new JSONObject(response);

                    // user_id_like becomes the row's like string and NumberLike its count, with 0
                    // passed as the fallback.
                    String user_id_like = JsonObject.JsonObject(obj,"user_id_like");
                    int like_number = JsonObject.JsonObject(obj,"NumberLike", 0);

                    // Rebuilds the row from the snapshot taken in clickLike or clickUnLike,
                    // changing only the two like values. For example, a post with like_number 4
                    // whose reply has NumberLike 5 is replaced by the same post with count 5.
                    singleItem.set(_position, new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, user_id_like, like_number, share, type));
                    AdapterUpdate.notifyItemChanged(_position);
                    // Calling notifyDataSetChanged after notifyItemChanged redraws the whole list,
                    // not just this row.
                    AdapterUpdate.notifyDataSetChanged();

                } else {
                    singleItem.set(_position, new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, "", 0, share, type));
                    AdapterUpdate.notifyItemChanged(_position);
                    AdapterUpdate.notifyDataSetChanged();
                }
            } catch (JSONException e) {

                if (getActivity() != null ) {
                    if (rl != null) {
                        statusBaseLoading(false, true);
                    } else if (avi != null) {
                        statusBaseLoading(false, true);
                    }

                }
                // A like reply that is not a JSON object ends here, and the row keeps its old like
                // values.
                Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            // First fill: rows are appended after whatever singleItem already holds. An empty,
            // "null" or "[]" reply adds nothing and does not call setMoreDataAvailable.
            if (!isLoad) {
                if (response != null && !response.equals("null") && !response.equals("[]")) {

                    try {
                        // Any failure while parsing, including a body that is not an array, stops
                        // the loop and shows the failure toast. Rows added before the failure stay
                        // in singleItem.
                        JSONArray array = new JSONArray(response);

                        for (int i = 0; i < array.length(); i++) {
                            // each post starts without comment values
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

                            JSONObject obj = array.getJSONObject(i);

                            // Numeric keys are read with 0 passed as the fallback; string keys use
                            // the two-argument form.
                            int id = JsonObject.JsonObject(obj,"id", 0);
                            int master_komunitas_id = JsonObject.JsonObject(obj,"master_komunitas_id", 0);
                            String group_name = JsonObject.JsonObject(obj,"group_name");
                            String group_image = JsonObject.JsonObject(obj,"group_image");
                            String description = JsonObject.JsonObject(obj,"description");
                            String body = JsonObject.JsonObject(obj,"body");
                            String cover = JsonObject.JsonObject(obj,"cover");
                            String width = JsonObject.JsonObject(obj,"width");
                            String height = JsonObject.JsonObject(obj,"height");
                            String pdf = JsonObject.JsonObject(obj,"pdf");
                            String video = JsonObject.JsonObject(obj,"video");
                            String thumbnail = JsonObject.JsonObject(obj,"thumbnail");
                            int user_id = JsonObject.JsonObject(obj,"user_id", 0);
                            String image = JsonObject.JsonObject(obj,"image");
                            String user_cover = JsonObject.JsonObject(obj,"user_cover");
                            String name = JsonObject.JsonObject(obj,"name");
                            String title = JsonObject.JsonObject(obj,"title");

                            String user_status = JsonObject.JsonObject(obj,"user_status");
                            // A missing user_status is stored as an empty string.
                            if (user_status == null) user_status = "";

                            String created_date = JsonObject.JsonObject(obj,"created_date");

                            int comment_number = JsonObject.JsonObject(obj,"comment_number", 0);

                            String like = JsonObject.JsonObject(obj,"like");
                            int like_number = JsonObject.JsonObject(obj,"like_number", 0);

                            // An absent like also becomes "", the same value the like handler
                            // writes when a reply is empty.
                            if (like == null) like = "";

                            // optJSONArray gives null when "comment" is missing or is not an
                            // array. Such a post keeps no comment values.
                            JSONArray child_object_array = obj.optJSONArray("comment");

                            if (child_object_array != null) {
                                // Every element overwrites the same variables, so only the last
                                // comment in the array reaches the row. With three comments, for
                                // example, the row keeps the id, text and author of the one at
                                // index 2.
                                for (int j = 0; j < child_object_array.length(); j++) {
                                    JSONObject child_object = child_object_array.getJSONObject(j);
                                    id_comment = JsonObject.JsonObject(child_object,"id", 0);
                                    comment = JsonObject.JsonObject(child_object,"comment");
                                    created_date_comment = JsonObject.JsonObject(child_object,"created_date");
                                    content_id = JsonObject.JsonObject(child_object,"content_id", 0);
                                    user_id_comment = JsonObject.JsonObject(child_object,"user_id", 0);
                                    name_comment = JsonObject.JsonObject(child_object,"name");
                                    email = JsonObject.JsonObject(child_object,"email");
                                    nip = JsonObject.JsonObject(child_object,"nip");
                                    user_status_comment = JsonObject.JsonObject(child_object,"user_status");
                                    cover_comment = JsonObject.JsonObject(child_object,"cover");
                                    image_comment = JsonObject.JsonObject(child_object,"image");
                                }
                            }

                            int is_sticky = JsonObject.JsonObject(obj,"is_sticky", 0);
                            int is_update = JsonObject.JsonObject(obj,"is_update", 0);
                            int is_berita = JsonObject.JsonObject(obj,"is_berita", 0);
                            int is_survey = JsonObject.JsonObject(obj,"is_survey", 0);
                            int is_group = JsonObject.JsonObject(obj,"is_group", 0);

                            int share = JsonObject.JsonObject(obj,"share", 0);

                            // Row type is 1 by default, 2 for is_berita, 3 for is_survey and 4 for
                            // is_group. Later checks override earlier ones, so a post with both
                            // is_berita 1 and is_group 1 gets 4.
                            int tipe = 1;

                            if (is_berita == 1) tipe = 2;
                            if (is_survey == 1) tipe = 3;
                            if (is_group == 1) tipe = 4;

                            // The model takes all fields in this fixed order, and the like handler
                            // builds it in the same order.
                            singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like, like_number, share, tipe));

                        }

                        // One refresh for the whole page, after all of its rows are added.
                        AdapterUpdate.notifyDataChanged();

                    } catch (Exception e ) {
                        // All three branches make the same call.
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
                // Load-more reply. The placeholder is taken off the tail once the body parses as
                // an array, before any new rows go in.
                if (response != null && !response.equals("null") && !response.equals("[]")) {

                    try {
                        JSONArray array = new JSONArray(response);

                        //remove loading view
                        singleItem.remove(singleItem.size()-1);

                        // Only a body that parses to an empty array but is not literally "[]"
                        // reaches the else branch; the literal "[]" goes to the outer else. Both
                        // paths tell the adapter that no more data is available.
                        if (array.length() > 0) {
                            //add loaded data

                            for (int i = 0; i < array.length(); i++) {
                                // each post starts without comment values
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

                                JSONObject obj = array.getJSONObject(i);

                                int id = JsonObject.JsonObject(obj,"id", 0);
                                int master_komunitas_id = JsonObject.JsonObject(obj,"master_komunitas_id", 0);
                                String group_name = JsonObject.JsonObject(obj,"group_name");
                                String group_image = JsonObject.JsonObject(obj,"group_image");
                                String description = JsonObject.JsonObject(obj,"description");
                                String body = JsonObject.JsonObject(obj,"body");
                                String cover = JsonObject.JsonObject(obj,"cover");
                                String width = JsonObject.JsonObject(obj,"width");
                                String height = JsonObject.JsonObject(obj,"height");
                                String pdf = JsonObject.JsonObject(obj,"pdf");
                                String video = JsonObject.JsonObject(obj,"video");
                                String thumbnail = JsonObject.JsonObject(obj,"thumbnail");
                                int user_id = JsonObject.JsonObject(obj,"user_id", 0);
                                String image = JsonObject.JsonObject(obj,"image");
                                String user_cover = JsonObject.JsonObject(obj,"user_cover");
                                String name = JsonObject.JsonObject(obj,"name");
                                String title = JsonObject.JsonObject(obj,"title");

                                String user_status = JsonObject.JsonObject(obj,"user_status");
                                if (user_status == null) user_status = "";

                                String created_date = JsonObject.JsonObject(obj,"created_date");

                                int comment_number = JsonObject.JsonObject(obj,"comment_number", 0);

                                String like = JsonObject.JsonObject(obj,"like");
                                int like_number = JsonObject.JsonObject(obj,"like_number", 0);

                                if (like == null) like = "";

                                // As in the first fill, only the last comment's values are kept
                                // for the row.
                                JSONArray child_object_array = obj.optJSONArray("comment");

                                if (child_object_array != null) {
                                    for (int j = 0; j < child_object_array.length(); j++) {
                                        JSONObject child_object = child_object_array.getJSONObject(j);
                                        id_comment = JsonObject.JsonObject(child_object,"id", 0);
                                        comment = JsonObject.JsonObject(child_object,"comment");
                                        created_date_comment = JsonObject.JsonObject(child_object,"created_date");
                                        content_id = JsonObject.JsonObject(child_object,"content_id", 0);
                                        user_id_comment = JsonObject.JsonObject(child_object,"user_id", 0);
                                        name_comment = JsonObject.JsonObject(child_object,"name");
                                        email = JsonObject.JsonObject(child_object,"email");
                                        nip = JsonObject.JsonObject(child_object,"nip");
                                        user_status_comment = JsonObject.JsonObject(child_object,"user_status");
                                        cover_comment = JsonObject.JsonObject(child_object,"cover");
                                        image_comment = JsonObject.JsonObject(child_object,"image");
                                    }
                                }

                                int is_sticky = JsonObject.JsonObject(obj,"is_sticky", 0);
                                int is_update = JsonObject.JsonObject(obj,"is_update", 0);
                                int is_berita = JsonObject.JsonObject(obj,"is_berita", 0);
                                int is_survey = JsonObject.JsonObject(obj,"is_survey", 0);
                                int is_group = JsonObject.JsonObject(obj,"is_group", 0);

                                int share = JsonObject.JsonObject(obj,"share", 0);

                                int tipe = 1;

                                if (is_berita == 1) tipe = 2;
                                if (is_survey == 1) tipe = 3;
                                if (is_group == 1) tipe = 4;

                                singleItem.add(new ModelUpdate(id, master_komunitas_id, group_name, group_image, description, body, cover, width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date, comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita, is_survey, is_group, like, like_number, share, tipe));


                            }

                            // One refresh after the page is appended; more data stays available,
                            // so a later scroll to the end requests the next offset.
                            AdapterUpdate.notifyDataChanged();

                        }
                        else{
                            AdapterUpdate.setMoreDataAvailable(false);

                            AdapterUpdate.notifyDataChanged();

                        }

                    } catch (Exception e ) {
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

                    //remove loading view
                    singleItem.remove(singleItem.size()-1);

                    // A null, "null" or "[]" reply removes the placeholder and marks the end of
                    // data in the same way as an empty array.
                    AdapterUpdate.setMoreDataAvailable(false);

                    AdapterUpdate.notifyDataChanged();

                }
            }
        }

        // Runs after every branch, including like and spam replies, whenever the fragment still
        // has an activity. Each sub-branch makes the same statusBaseLoading(false, true) call.
        if (getActivity() != null ) {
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
     * Errors are ignored here: no flag is reset and the list stays as it was.
     */
    @Override
    public void onResponseErrorString() {
    }

}
