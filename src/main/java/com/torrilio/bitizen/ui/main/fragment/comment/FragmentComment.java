/*
 * Shows one post's header and a paged list of its comments, and lets the user add, report or
 * delete comments. newInstance packs the post data into arguments; onCreateView reads them, wires
 * the views, reads the session preferences and requests the first page. Every server reply arrives
 * in onResponseSuccessString, which tells the request kinds apart only by the fields isSpam,
 * isDelete, isLoad and isComment, so each path sets those flags just before it sends. The fragment
 * and the adapter share the list singleItem: the fragment appends fetched rows, puts a locally
 * built comment at index 0, and adds or removes a placeholder row for paging.
 */
package com.torrilio.bitizen.ui.main.fragment.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterComment;
import com.torrilio.bitizen.library.util.LinkTransformationMethod;
import com.torrilio.bitizen.models.ModelComment;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.mikhaellopez.circularimageview.CircularImageView;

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

public class FragmentComment extends BaseFragment {
    private ImageView imageSend;
    private EditText editWrite;
    private RecyclerView recyclerView;
    /**
     * Named like its class; where a value is expected the name resolves to this field, so calls
     * such as notifyDataChanged reach the instance, and loadRefresh swaps in a new one.
     */
    private AdapterComment AdapterComment;
    /**
     * Backing list handed to the adapter. With the reversed layout, index 0 is drawn at the bottom
     * and the last index at the top.
     */
    private List<ModelComment> singleItem;

    private CircularImageView imageProfile;
    private TextView textName, textDate, textTime, textStatus, textTotalComments, textcounting;
    private RelativeLayout imgLoadMore;

    protected Handler handler;
    private RequestQueue mRequestQueue;

    /**
     * Navigation depth received in the arguments; a pushed profile fragment gets this value plus
     * one.
     */
    int fragCount;

    private NestedScrollView NestedScroll;

    private SharedPreferences preferences;

    private String Name, Email, Image;
    String idUser;
    /**
     * These flags pick the branch of onResponseSuccessString that reads the next reply, so each
     * one must be set before the request whose reply it describes goes out.
     */
    private boolean isLoad = false,isSpam = false,isDelete = false,isComment = false,is_group = false;
    /**
     * Total comment count from the last list reply, raised by one locally after each successful
     * insert reply.
     */
    int comment_number = 0;

    /**
     * id_post is the post whose comments are listed; id_user is the post's author and is sent as
     * id_receiver with a new comment.
     */
    int id_post,id_user = 0;
    String profileImage, name, time, date,status;
    protected Boolean isOpen = false;
    private Button btnCobaLagi;
    /**
     * Session user id as an int, stored as the author id of comments built locally in
     * insertComment.
     */
    Integer IdUser;

    /**
     * Adapter position waiting for a delete reply; it is set to -1 once removed. Before any delete
     * it holds the default 0.
     */
    int deletepostemp;

    /**
     * Each value is stored under the key that onCreateView reads back; the depth goes under the
     * "com.torrilio.bitizen" key.
     */
    public static FragmentComment newInstance(int count, int id_post, int id_user,String profileImage, String name, String date, String time, String status, boolean is_group) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", count);
        args.putInt("IdPost", id_post);
        args.putInt("IdUser", id_user);
        args.putString("ProfileImage", profileImage);
        args.putString("Name", name);
        args.putString("Date", date);
        args.putString("Time", time);
        args.putString("Status", status);
        args.putBoolean("is_group", is_group);

        FragmentComment fragment = new FragmentComment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);

        ((MainActivity) getActivity()).updateToolbarTitle("Komentar", View.GONE, View.VISIBLE, true, true);
        setBaseLoadingProgress(getActivity(),view,false);

        NestedScroll = view.findViewById(R.id.NestedScroll);
        imageProfile = view.findViewById(R.id.imageProfile);
        textName = view.findViewById(R.id.textName);
        textDate = view.findViewById(R.id.textDate);
        textcounting = view.findViewById(R.id.counting);
        textTime = view.findViewById(R.id.textTime);
        textStatus = view.findViewById(R.id.textStatus);
        textStatus.setTransformationMethod(new LinkTransformationMethod(getActivity()));
        // LinkMovementMethod lets link spans in the status text react to taps instead of being
        // inert text.
        textStatus.setMovementMethod(LinkMovementMethod.getInstance());
        textTotalComments = view.findViewById(R.id.textTotalComments);
        editWrite = view.findViewById(R.id.editWrite);
        imgLoadMore = view.findViewById(R.id.imgLoadMore);
        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry discards the current rows and adapter and loads the first page again.
                loadRefresh();
            }
        });
        imageSend = view.findViewById(R.id.imageSend);
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // insertComment sets isComment; with isSpam and isDelete cleared here, the reply
                // lands in the last else branch of onResponseSuccessString whatever isLoad holds.
                if (validate()) {
                    isSpam = false;
                    isDelete = false;
                    insertComment(editWrite.getText().toString());
                    // Posted so the scroll runs after the next layout pass, when the inserted row
                    // has been measured.
                    NestedScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            NestedScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        // The session keeps the id as a string; it is parsed once here for later local comments.
        IdUser = Integer.parseInt(preferences.getString("IdUser", null));


        Bundle args = getArguments();
        // The header, the list, the listeners and the first load are set up only when arguments
        // were supplied.
        if (args != null) {
            fragCount = args.getInt("com.torrilio.bitizen");
            id_post = args.getInt("IdPost");
            profileImage = args.getString("ProfileImage");
            name = args.getString("Name");
            date = args.getString("Date");
            time = args.getString("Time");
            status = args.getString("Status");
            id_user = args.getInt("IdUser");
            is_group = args.getBoolean("is_group");


            RequestOptions options = new RequestOptions();

            // The avatar URL is a fixed base path plus the file name from the arguments; the
            // decoded bitmap is cached on disk and the profile drawable shows until it loads.
            Glide.with(getActivity())
                    .asBitmap()
                    .load("https://images.example/cms/assets/images/user/" + profileImage)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(imageProfile);

            textName.setText(name);
            textDate.setText(date);
            textTime.setText(time);
            textStatus.setText(status);


            // Session values reused in every request: Email is the email parameter, idUser is
            // user_id and id_sender, and Name and Image describe the sender.
            Name = preferences.getString("Name", null);
            Email = preferences.getString("Email", null);
            idUser = preferences.getString("IdUser", null);
            Image = preferences.getString("Image", null);

            recyclerView = view.findViewById(R.id.recyclerview);
            singleItem = new ArrayList<>();
            AdapterComment = new AdapterComment(getActivity(), singleItem,this);
            handler = new Handler();

            // The offset for the next page is the current row count: with 10 rows, the request
            // asks for offset 10.
            imgLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgLoadMore.setVisibility(View.GONE);
                    int start = singleItem.size();
                    loadMore(start,id_post);
                    // loadMore has already appended the placeholder, so size minus one is its
                    // index; with 10 rows it is 10, which the reversed layout shows at the top.
                    recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                }
            });


            TextWatcher counterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows the characters left out of 250: after 40 characters the counter reads
                    // 210. Input length itself is not limited here.
                    int count_comment = 250 - s.length();
                    textcounting.setText(String.valueOf(count_comment));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            editWrite.addTextChangedListener(counterWatcher);
            // The adapter is attached before the first request, so the reply can fill singleItem
            // and notify a list that is already displayed.
            initVerticalRecycler();
            isSpam = false;
            isDelete = false;
            load(false,0,id_post);

        }

        return view;
    }



    /**
     * The positive button gets its own listener inside onShow rather than through the builder, so
     * an empty reason leaves the dialog open instead of closing it by default.
     */
    public void clickSpam(int comment_id,int content_id ) {
        View deleteDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_spam, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(deleteDialogView)
                .setCancelable(true)
                .setPositiveButton("Benar",null)
                .setNegativeButton("Batal",null)
                .create();

        final EditText editAlasan = deleteDialogView.findViewById(R.id.editAlasan);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        if (alasan.isEmpty()){
                            editAlasan.setError("Please fill out this field");
                        }else{
                            // Setting isSpam first routes the reply to the spam branch, which only
                            // shows a toast and leaves the list unchanged.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(),"/comment/spam/insert",Email,getParamsBody(comment_id,content_id,alasan));
                            alertDialog.dismiss();
                        }

                    }
                });

                Button btn_Negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_Negative.setOnClickListener(new View.OnClickListener() {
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
     * The position is saved before the dialog appears because the reply handler removes that index
     * from singleItem.
     */
    public void clickDeleteComment(int comment_id,int user_id,int position) {


        deletepostemp = position;

        View deleteDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_delete_comment, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(deleteDialogView)
                .setCancelable(true)
                .setPositiveButton("Ya",null)
                .setNegativeButton("Tidak",null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isSpam, checked before isDelete, is cleared.
                        isSpam = false;
                        isDelete = true;
                        // The body carries the comment id and the given user id, not the session
                        // id.
                        sendRequestArrayBasePostWithoutLoading(getActivity(),"/comment/delete",Email,getParamsBody(comment_id,user_id));
                        alertDialog.dismiss();
                    }
                });

                Button btn_Negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_Negative.setOnClickListener(new View.OnClickListener() {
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
     * Does nothing unless a navigation host is set; the profile fragment sits one level deeper
     * than this one.
     */
    public void clickProfile(String profileImage, String name,String date, String time, String status) {
        if (mFragmentNavigation != null){
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1 ,profileImage,name,date,time,status));
        }
    }

    /**
     * Rejects only an empty field; text made of spaces passes.
     */
    private boolean validate() {
        boolean valid = true;

        String comment = editWrite.getText().toString();

        if (comment.isEmpty() ) {
            editWrite.setError("Please fill out this field");
            valid = false;
        }

        return valid;
    }

    void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The first page shows the base loading indicator; later pages load without it. For post 5 at
     * offset 10, the query ends with content_id=5&offset=10, in descending order. The parameter
     * isLoad shadows the field, hence the this. prefix.
     */
    private void load(boolean isLoad,int offset ,int id_post){
        this.isLoad = isLoad;
        // Cleared so the reply is read as a list page and not as an insert, spam or delete reply.
        isComment = false;
        isSpam = false;
        isDelete = false;
        if (!isLoad){
            sendBaseRequestArrayGet(getActivity(),Email,"/comment/list?email="+Email+"&isasc=FALSE&content_id=" + id_post +"&offset="+offset,mRequestQueue);
        }else{
            sendBaseRequestArrayGetWithoutLoading(getActivity(),Email,"/comment/list?email="+Email+"&isasc=FALSE&content_id=" + id_post +"&offset="+offset,mRequestQueue);
        }

    }

    /**
     * Builds a new list and a new adapter so earlier rows are dropped, then registers a load-more
     * listener. Only this path sets that listener; the first setup in onCreateView does not.
     */
    private void loadRefresh(){
        singleItem = new ArrayList<>();
        AdapterComment = new AdapterComment(getActivity(),singleItem,FragmentComment.this);
        handler = new Handler();
        AdapterComment.setLoadMoreListener(new AdapterComment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting delays adding the placeholder row until RecyclerView finishes its
                // current pass, because changing the adapter during a layout or scroll callback is
                // refused.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int start = singleItem.size();
                        loadMore(start, id_post);
                    }
                });
            }
        });

        initVerticalRecycler();
        load(false,0,id_post);
    }

    /**
     * Shows the comment at once as a local row at index 0, then sends it. The server reply only
     * raises the counter and does not replace this row.
     */
    private void insertComment(String comment){
        isComment = true;

        // Locale.ENGLISH keeps the digits and format fixed whatever the device locale is.
        String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

        String user_name = preferences.getString("Name", null);
        String user_email = preferences.getString("Email", null);
        String user_nip = preferences.getString("NIP", null);
        String user_image = preferences.getString("Image", null);

        singleItem.add(0, new ModelComment(1,1,comment,updated,1,IdUser,user_name,user_email,user_nip,"",user_image,1));

        // In the reversed layout index 0 is the bottom row, so scrolling to 0 brings the new
        // comment into view.
        AdapterComment.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
        editWrite.setText("");
        hideSoftKeyboard(editWrite);

        sendRequestArrayBasePostWithoutLoading(getActivity(),"/comment/insert",user_email,getParamsBody(comment));

    }


    /**
     * Body for a new comment. The session user is the sender and the post author id_user is the
     * receiver, and content repeats the post text. is_group chooses which of the two flags is 1: a
     * group post sends is_like_update 0 and is_like_group 1, any other post the reverse.
     */
    private Map<String, String> getParamsBody(String comment){
        Map<String, String> map = new HashMap<>();
        map.put("email",Email);
        map.put("user_id",idUser);
        map.put("content_id",String.valueOf(id_post));
        map.put("comment",comment);
        map.put("id_sender", idUser);
        map.put("id_receiver", String.valueOf(id_user));
        map.put("name_sender", Name);
        map.put("content", status);
        map.put("image_sender",  Image);
        map.put("date","");
        map.put("is_like","0");
        map.put("is_coment","1");
        if (is_group) {
            map.put("is_like_update","0");
            map.put("is_like_group", "1");
        } else {
            map.put("is_like_update","1");
            map.put("is_like_group", "0");
        }
        map.put("is_like_berita","0");
        map.put("is_like_survey","0");
        return map;
    }
    /**
     * Body for a spam report: the session user, the comment and its post, and the reason typed in
     * the dialog.
     */
    private Map<String, String> getParamsBody(int id_comment,int content_id,String alasan){
        Map<String, String> map = new HashMap<>();
        map.put("email",Email);
        map.put("user_id",idUser);
        map.put("comment_id",String.valueOf(id_comment));
        map.put("content_id",String.valueOf(content_id));
        map.put("alasan",alasan);
        return map;
    }
    /**
     * Body for a delete request; user_id comes from the argument, not from the session.
     */
    private Map<String, String> getParamsBody(int id_comment,int user_id){
        Map<String, String> map = new HashMap<>();
        map.put("email",Email);
        map.put("comment_id",String.valueOf(id_comment));
        map.put("user_id",String.valueOf(user_id));
        return map;
    }
    /**
     * Appends a ModelComment(0) placeholder at the end, which the reversed layout draws at the
     * top. The load-more branch of the reply handler removes the last row before it appends, so
     * this placeholder must still be last when the reply comes.
     */
    private void loadMore(int start, int idpost){
        isLoad = true;
        isComment = false;
        singleItem.add(new ModelComment(0));
        AdapterComment.notifyItemInserted(singleItem.size() - 1);
        load(true,start,idpost);
    }



    /**
     * Nested scrolling is turned off so the enclosing NestedScrollView scrolls the page. The
     * reversed layout with stack-from-end puts index 0 at the bottom.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AdapterComment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Branches are tried in the order spam, delete, first page, next page, then insert. Each
     * branch does nothing with a null reply, the text "null" or "[]", and the loading indicator is
     * hidden at the end in every case while the fragment is attached.
     */
    @Override
    public void onResponseSuccessString(String response) {
        int user_id,id,content_id;
        String comment,created_date,name,email,nip,image,cover;
        JSONObject jsonObject;
        if (isSpam){
            if (response == null || response.equals("null") || response.equals("[]")) {
            } else {

                try {

                    // The reply is parsed only to check that it is a JSON object; its fields are
                    // not read.
                    JSONObject json = new JSONObject(response);
                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                }  catch (JSONException e) {
                    if (rl != null ){
                        statusBaseLoading(false,true);
                    }else if (avi != null ){
                        statusBaseLoading(false,true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }else if (isDelete){
            if (response == null || response.equals("null") || response.equals("[]")) {
            } else {

                try {

                    JSONObject json = new JSONObject(response);
                    // The -1 check stops a second delete reply from removing another row at the
                    // same index.
                    if (deletepostemp != -1){
                        singleItem.remove(deletepostemp);
                        AdapterComment.notifyItemRemoved(deletepostemp);
                        deletepostemp = -1;
                    }
                }  catch (JSONException e) {
                    if (rl != null ){
                        statusBaseLoading(false,true);
                    }else if (avi != null ){
                        statusBaseLoading(false,true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }else {
            // A first-page reply must hold comment_number and a comment array; each entry becomes
            // a row carrying the total as its first field. The load-more button appears when the
            // total is over 10: 15 shows it, 8 hides it.
            if (!isLoad && !isComment) {
                if (response == null || response.equals("null") || response.equals("[]")) {
                } else {

                    try {
                        JSONObject json = new JSONObject(response);

                        comment_number = json.getInt("comment_number");
                        JSONArray jsonArray = json.optJSONArray("comment");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            id = jsonObject.getInt("id");
                            comment = jsonObject.getString("comment");
                            created_date = jsonObject.getString("created_date");
                            content_id = jsonObject.getInt("content_id");
                            user_id = jsonObject.getInt("user_id");
                            name = jsonObject.getString("name");
                            email = jsonObject.getString("email");
                            nip = jsonObject.getString("nip");
                            cover = jsonObject.getString("cover");
                            image = jsonObject.getString("image");

                            singleItem.add(new ModelComment(comment_number,id,comment,created_date,content_id,user_id,name,email,nip,cover,image,1));

                        }

                        textTotalComments.setText(comment_number + " Komentar");

                        AdapterComment.notifyDataChanged();

                        if (comment_number > 10)
                            imgLoadMore.setVisibility(View.VISIBLE);
                        else
                            imgLoadMore.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                // Both scrolls are posted so they run after the new rows are laid out, leaving the
                // bottom row, index 0, in view.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });

                NestedScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        NestedScroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else if (isLoad && !isComment) {
                // A next-page reply removes the placeholder, then appends the older rows after the
                // ones already there.
                if (response == null || response.equals("null") || response.equals("[]")) {
                } else {

                    try {
                        JSONObject json = new JSONObject(response);
                        comment_number = json.getInt("comment_number");
                        JSONArray jsonArray2 = json.optJSONArray("comment");

                        singleItem.remove(singleItem.size() - 1);
                        if (jsonArray2.length() > 0) {

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                jsonObject = jsonArray2.getJSONObject(i);

                                id = jsonObject.getInt("id");
                                comment = jsonObject.getString("comment");
                                created_date = jsonObject.getString("created_date");
                                content_id = jsonObject.getInt("content_id");
                                user_id = jsonObject.getInt("user_id");
                                name = jsonObject.getString("name");
                                email = jsonObject.getString("email");
                                nip = jsonObject.getString("nip");
                                cover = jsonObject.getString("cover");
                                image = jsonObject.getString("image");

                                singleItem.add(new ModelComment(comment_number,id,comment,created_date,content_id,user_id,name,email,nip,cover,image,1));

                            }
                            // The button stays while the total is 20 or more: with 25 it remains
                            // after the second page, with 18 it goes away.
                            if (comment_number < 20)
                                imgLoadMore.setVisibility(View.GONE);
                            else
                                imgLoadMore.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page tells the adapter that no more data exists and hides
                            // the button.
                            AdapterComment.setMoreDataAvailable(false);
                            imgLoadMore.setVisibility(View.GONE);
                        }

                        AdapterComment.notifyDataChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The last index is the top of the reversed list, where the older rows
                        // just arrived.
                        recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                    }
                });
            } else {
                // Reply to a new comment: any non-empty body raises the total by one and updates
                // the label; the body itself is only logged.
                if (response == null || response.equals("null") || response.equals("[]")) {
                } else {

                    Log.e("RESPONSE",response);
                    try {
                        comment_number+=1;
                        textTotalComments.setText(comment_number + " Komentar");

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }


        }

        // Runs only while the fragment is attached to an activity, after whichever branch handled
        // the reply.
        if (getActivity() != null){
            if (rl != null ){
                statusBaseLoading(false,true);
            }else if (avi != null ){
                statusBaseLoading(false,true);
            }
        }


    }

    @Override
    public void onResponseErrorString() {

    }

    /**
     * Each time the fragment is shown again, it applies the same toolbar title and settings as
     * onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            ((MainActivity) getActivity()).updateToolbarTitle("Komentar", View.GONE, View.VISIBLE, true, true);
        }
    }
}
