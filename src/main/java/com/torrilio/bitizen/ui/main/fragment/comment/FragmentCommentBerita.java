/*
 * Shows one post's header (author image, name, date, time and status text) under its comment
 * thread, loads the comments page by page from /comment/list, and lets the user add, report and
 * delete comments. Every server reply arrives in onResponseSuccessString. The flags isSpam,
 * isDelete, isLoad and isComment decide which branch parses a reply, so each request path sets
 * them around its send. The list singleItem is shared by the adapter, insertComment, loadMore,
 * clickDeleteComment and the reply handler. Arguments from newInstance must be present, because
 * onCreateView builds the list and adapter only when they are.
 */
package com.torrilio.bitizen.ui.main.fragment.comment;

import android.annotation.SuppressLint;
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

/**
 * Reads the signed-in user from the SESSIONLOGIN preferences and the post from its arguments, then
 * requests the first page of comments with offset 0.
 */
public class FragmentCommentBerita extends BaseFragment {

    int fragCount;
    /**
     * Id of the post whose comments are shown. It is sent as content_id in list and insert
     * requests.
     */
    int id_post;
    /**
     * Adapter position chosen in clickDeleteComment. It starts at 0 and is set to -1 after the
     * delete reply removes that item, so a second delete reply removes nothing.
     */
    int deletepostemp;
    private NestedScrollView NestedScroll;
    private TextView textName, textDate, textTime, textStatus, textTotalComments, textcounting;
    private CircularImageView imageProfile;
    private EditText editWrite;
    private RelativeLayout imgLoadMore;
    private Button btnCobaLagi;
    private ImageView imageSend;
    String profileImage;
    String name;
    String date;
    String time;
    String status;
    private String Name, Email;
    private String Image;
    String idUser;
    /**
     * Total comment count from the last list reply. The insert reply adds one to it.
     */
    int comment_number=0;
    /**
     * Signed-in user's id parsed from the session. It becomes the user id of the comment item that
     * insertComment builds locally.
     */
    Integer IdUser;
    /**
     * Id of the post's owner from the arguments. Insert requests send it as id_receiver.
     */
    int id_user=0;

    private AdapterComment AdapterComment;
    private RequestQueue mRequestQueue;
    /**
     * isSpam is tested first, then isDelete, then the isLoad and isComment pair, to pick how
     * onResponseSuccessString reads a reply.
     */
    private boolean isLoad = false, isSpam = false, isComment = false, is_group = false,isDelete = false;

    private RecyclerView recyclerView;
    /**
     * Comments in adapter order. The list is requested with isasc=FALSE, and locally added
     * comments go in at index 0.
     */
    private List<ModelComment> singleItem;
    protected Handler handler;
    protected Boolean isOpen = false;

    private SharedPreferences preferences;

    /**
     * The argument keys written here must match the keys read back in onCreateView, for example
     * "com.torrilio.bitizen" for fragCount.
     */
    public static FragmentCommentBerita newInstance(int fragCount, int id_post, int id_user, String profileImage, String name,
                                                    String date, String time, String status, boolean is_group) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putInt("IdPost", id_post);
        args.putInt("IdUser", id_user);
        args.putString("ProfileImage", profileImage);
        args.putString("Name", name);
        args.putString("Date", date);
        args.putString("Time", time);
        args.putString("Status", status);
        args.putBoolean("is_group", is_group);
        FragmentCommentBerita fragment = new FragmentCommentBerita();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment_berita, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Komentar",View.GONE,View.VISIBLE,true,true);
        setBaseLoadingProgress(getActivity(), v, false);

        NestedScroll = v.findViewById(R.id.NestedScroll);
        imageProfile = v.findViewById(R.id.imageProfile);
        textName = v.findViewById(R.id.textName);
        textDate = v.findViewById(R.id.textDate);
        textTime = v.findViewById(R.id.textTime);
        textStatus = v.findViewById(R.id.textStatus);
        // Links in the status text are made clickable by this transformation method together with
        // LinkMovementMethod.
        textStatus.setTransformationMethod(new LinkTransformationMethod(getActivity()));
        textStatus.setMovementMethod(LinkMovementMethod.getInstance());
        textTotalComments = v.findViewById(R.id.textTotalComments);
        editWrite = v.findViewById(R.id.editWrite);
        imgLoadMore = v.findViewById(R.id.imgLoadMore);
        btnCobaLagi = v.findViewById(R.id.btnCobaLagi);
        textcounting = v.findViewById(R.id.counting);
        // The retry button drops the current list and reloads from offset 0 through loadRefresh.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRefresh();
            }
        });
        imageSend = v.findViewById(R.id.imageSend);
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Cleared so the insert reply is read by the comment branch and not the
                    // spam-report or delete branch of onResponseSuccessString.
                    isSpam = false;
                    isDelete = false;
                    insertComment(editWrite.getText().toString());
                    // Posted so the scroll runs after the new item has been laid out, leaving the
                    // input row in view.
                    NestedScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            NestedScroll.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        // The session stores the id as a string, so it is parsed here for the locally built
        // comment item.
        IdUser = Integer.parseInt(preferences.getString("IdUser", null));

        Bundle bundle = getArguments();
        // With no arguments, the view is returned with no header data, no adapter and no comment
        // request.
        if (bundle != null) {

            fragCount = bundle.getInt("com.torrilio.bitizen");
            id_post = bundle.getInt("IdPost");
            profileImage = bundle.getString("ProfileImage");
            name = bundle.getString("Name");
            date = bundle.getString("Date");
            time = bundle.getString("Time");
            status = bundle.getString("Status");
            id_user = bundle.getInt("IdUser");
            is_group = bundle.getBoolean("is_group");

            RequestOptions options = new RequestOptions();
            // Loads the author's profile picture as a bitmap, caching the decoded resource on disk
            // and showing ic_profile until it arrives.
            Glide.with(getActivity())
                    .asBitmap()
                    .load("https://app.example/cms/assets/images/user/" + profileImage)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(imageProfile);
            textName.setText(name);
            textDate.setText(date);
            textTime.setText(time);
            textStatus.setText(status);

            Name = preferences.getString("Name", null);
            Email = preferences.getString("Email", null);
            idUser = preferences.getString("IdUser", null);
            Image = preferences.getString("Image", null);

            recyclerView = v.findViewById(R.id.recyclerview);
            singleItem = new ArrayList<>();
            AdapterComment = new AdapterComment(getActivity(), singleItem, FragmentCommentBerita.this);
            handler = new Handler();
            // The offset for the next page is the item count taken before loadMore appends its
            // marker item. For example, with 10 comments loaded the request asks for offset 10,
            // and the scroll then targets index 10, which is the marker.
            imgLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgLoadMore.setVisibility(View.GONE);
                    int lenoflist = singleItem.size();
                    loadMore(lenoflist, id_post);
                    recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                }
            });
            initVerticalRecycler();
            isSpam = false;
            // isLoad is false here, so the request goes through sendBaseRequestArrayGet, the call
            // that shows the loading indicator.
            load(false, 0, id_post);

            // Shows how many of the 250 characters are left
            TextWatcher mTextEditorWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter shows 250 minus the current length, so "hello" shows 245.
                    // Nothing is written until the first edit.
                    textcounting.setText(String.valueOf(250 - s.length()));
                }
                public void afterTextChanged(Editable s) {}
            };
            editWrite.addTextChangedListener(mTextEditorWatcher);
        }
        return v;
    }

    /**
     * Opens a report dialog for one comment. Confirming with a non-empty reason posts to
     * /comment/spam/insert with comment_id, content_id and alasan.
     */
    public void clickSpam(final int comment_id, final int content_id) {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_spam, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Benar", null)
                .setNegativeButton("Batal", null)
                .create();
        final EditText editAlasan = dialogView.findViewById(R.id.editAlasan);
        // The button listeners are replaced after show, so a click no longer closes the dialog by
        // itself. This keeps it open when the reason is empty.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alasan = editAlasan.getText().toString();
                        if (alasan.isEmpty()) {
                            editAlasan.setError("Please fill out this field");
                        } else {
                            // Set so the reply is read by the spam branch, which only checks that
                            // the reply is a JSON object and shows a toast.
                            isSpam = true;
                            sendRequestArrayBasePostWithoutLoading(getActivity(),
                                    "/comment/spam/insert", Email, getParamsBody(comment_id, content_id, alasan));
                            alertDialog.dismiss();
                        }
                    }
                });
                Button button1 = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                button1.setOnClickListener(new View.OnClickListener() {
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
     * The position is saved even if the user cancels. A later confirmed delete removes whatever
     * position was saved last.
     */
    public void clickDeleteComment(final int id, final int user_id, int position) {
        // Saved for onResponseSuccessString, which removes this position once the server replies.
        deletepostemp = position;
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_delete_comment, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Ya", null)
                .setNegativeButton("Tidak", null)
                .create();
        // Listeners are set in onShow for the same reason as in clickSpam, so the dialog closes
        // only through dismiss.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // The body carries the comment id and the author's user id, built by
                            // the two-int getParamsBody.
                            sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment/delete",
                                    Email, getParamsBody(id, user_id));
                            // isSpam, checked before isDelete, is cleared.
                            isSpam = false;
                            isDelete = true;
                            alertDialog.dismiss();
                    }
                });
                Button button1 = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                button1.setOnClickListener(new View.OnClickListener() {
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
     * Only an empty field fails; whitespace-only text passes and is sent.
     */
    private boolean validate() {
        boolean valid = true;
        String content = editWrite.getText().toString();
        if (content.isEmpty()) {
            editWrite.setError("Please fill out this field");
            valid = false;
        }
        return valid;
    }

    /**
     * Uses the window token of the given view to close the soft keyboard.
     */
    void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The isLoad argument is stored in the field, so the reply handler knows whether a first page
     * or a further page is arriving. It also picks the request call without the loading indicator
     * for further pages.
     */
    private void load(boolean isLoad, int offset, int id_post) {
        this.isLoad = isLoad;
        // Cleared so the reply is parsed as a comment list and not as an insert, spam or delete reply.
        isComment = false;
        isSpam = false;
        isDelete = false;
        if (!isLoad) {
            sendBaseRequestArrayGet(getActivity(), Email,
                    "/comment/list?email=" + Email + "&isasc=FALSE&content_id=" + id_post + "&offset=" + offset, mRequestQueue);
        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email,
                    "/comment/list?email=" + Email + "&isasc=FALSE&content_id=" + id_post + "&offset=" + offset, mRequestQueue);

        }
    }

    /**
     * Replaces the list and adapter with new empty ones, so all loaded comments are dropped before
     * page one is fetched again.
     */
    private void loadRefresh() {
        singleItem = new ArrayList<>();
        AdapterComment = new AdapterComment(getActivity(), singleItem, FragmentCommentBerita.this);
        handler = new Handler();
        AdapterComment.setLoadMoreListener(new AdapterComment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted because changing the adapter while the RecyclerView is inside a scroll or
                // layout pass is not allowed. loadMore inserts an item immediately.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lenoflist = singleItem.size();
                        loadMore(lenoflist, id_post);
                    }
                });
            }
        });
        initVerticalRecycler();
        load(false, 0, id_post);
    }


    /**
     * Adds the comment to the top of the list before the request is sent, so it shows without
     * waiting. The reply only raises the count.
     */
    private void insertComment(String comment) {
        isComment = true;
        // Locale.ENGLISH keeps the digits of the timestamp in ASCII whatever the device locale.
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String username = preferences.getString("Name", null);
        String email = preferences.getString("Email", null);
        String nip = preferences.getString("NIP", null);
        String image = preferences.getString("Image", null);
        singleItem.add(0, new ModelComment(1, 1, comment, currentDateandTime, 1, IdUser, username, email, nip, "", image, 1));
        AdapterComment.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
        editWrite.setText("");
        hideSoftKeyboard(editWrite);
        sendRequestArrayBasePostWithoutLoading(getActivity(), "/comment/insert",
                email, getParamsBody(comment));
    }

    /**
     * Body for /comment/insert. Apart from the comment text, it is built from session values, the
     * post id, the owner id and the status text.
     */
    private Map<String, String> getParamsBody(String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id",idUser);
        params.put("content_id", String.valueOf(id_post));
        params.put("comment", comment);
        params.put("id_sender", idUser);
        params.put("id_receiver", String.valueOf(id_user));
        params.put("name_sender", Name);
        params.put("content", status);
        params.put("image_sender", Image);
        params.put("date", "");
        params.put("is_like", "0");
        params.put("is_coment", "1");
        // Exactly one of is_like_update and is_like_group is "1". For example, a group post sends
        // is_like_group=1 and is_like_update=0.
        if (is_group) {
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
     * Body for /comment/spam/insert, carrying the reported comment, its post and the typed reason.
     */
    private Map<String, String> getParamsBody(int comment_id, int content_id, String alasan) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id",idUser);
        params.put("comment_id", String.valueOf(comment_id));
        params.put("content_id", String.valueOf(content_id));
        params.put("alasan", alasan);
        return params;
    }

    /**
     * Body for /comment/delete. The user_id here is the comment author's id passed from the
     * adapter, not the session id.
     */
    private Map<String, String> getParamsBody(int comment_id, int user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("comment_id", String.valueOf(comment_id));
        params.put("user_id", String.valueOf(user_id));
        return params;
    }


    /**
     * Sets isLoad before load so the reply goes to the further-page branch, which removes the
     * marker added here.
     */
    private void loadMore(int lenoflist, int id_post) {
        isLoad = true;
        isComment = false;
        // Placeholder item shown while the next page loads
        singleItem.add(new ModelComment(0));
        AdapterComment.notifyItemInserted(singleItem.size() - 1);
        load(true, lenoflist, id_post);
    }

    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(true);
        // Turned off because the list sits inside a NestedScrollView, so the outer view does the
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AdapterComment);
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResponseSuccessString(String response) {

        // A reply with "null", "[]" or null as its text skips parsing in every branch. The loading
        // state is still reset at the end.
        if (isSpam) {
            if (response == null || response.equals("null") || response.equals("[]")) {

            } else {
                try {

                    // The object is not used. Parsing only checks that the reply is a JSON object,
                    // and a JSONException shows the error toast instead of the success toast.
                    JSONObject jsonObj = new JSONObject(response);
                    Toast.makeText(getActivity(), "Pesan terkirim", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {

                    if (rl != null) {
                        statusBaseLoading(false,true);
                    } else if (avi != null) {
                        statusBaseLoading(false,true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }else if(isDelete) {
            if (response == null || response.equals("null") || response.equals("[]")) {

            } else {
                try {
                    Log.e("RESPONSE",response);
                    JSONObject jsonObj = new JSONObject(response);
                    // The -1 guard stops a repeated reply from removing a second item at the same
                    // position.
                    if (deletepostemp != -1) {
                        singleItem.remove(deletepostemp);
                        AdapterComment.notifyItemRemoved(deletepostemp);
                        deletepostemp = -1;
                    }
                } catch (JSONException e) {

                    if (rl != null) {
                        statusBaseLoading(false,true);
                    } else if (avi != null) {
                        statusBaseLoading(false,true);
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            // First-page reply: the comments are appended to the list and the total count is
            // shown.
            if (!isLoad && !isComment) {
                if (response == null || response.equals("null") || response.equals("[]")) {

                } else {
                    try {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing comment_number or comment key throws. Since optJSONArray
                            // returns null, the length call fails, and the catch below only prints
                            // the trace, keeping any items already added.
                            comment_number = jsonObj.getInt("comment_number");
                            JSONArray dataArray = jsonObj.optJSONArray("comment");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objData = dataArray.getJSONObject(i);
                                int id = objData.getInt("id");
                                String comment = objData.getString("comment");
                                String created_date = objData.getString("created_date");
                                int content_id = objData.getInt("content_id");
                                int user_id = objData.getInt("user_id");
                                String name = objData.getString("name");
                                String email = objData.getString("email");
                                String nip = objData.getString("nip");
                                String cover = objData.getString("cover");
                                String image = objData.getString("image");
                                // Each item carries the overall comment_number as its first field.
                                singleItem.add(new ModelComment(comment_number, id, comment, created_date, content_id, user_id, name, email, nip, cover, image, 1));
                            }

                            textTotalComments.setText(comment_number + " Komentar");

                            AdapterComment.notifyDataChanged();
                            // The load-more button appears only when the total exceeds 10. For
                            // example, 8 hides it and 25 shows it.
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
                // Both scrolls are posted so they run after the new items are laid out. The list
                // goes to index 0 while the outer view goes to the bottom.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
                NestedScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        NestedScroll.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });


            } else if (isLoad && !isComment) {
                if (response == null || response.equals("null") || response.equals("[]")) {

                } else {
                    try {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            comment_number = jsonObj.getInt("comment_number");
                            JSONArray dataArray = jsonObj.optJSONArray("comment");
                            // Removes the last item, which is the marker loadMore appended, before
                            // the new page is added.
                            singleItem.remove(singleItem.size() - 1);

                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject objData = dataArray.getJSONObject(i);
                                    int id = objData.getInt("id");
                                    String comment = objData.getString("comment");
                                    String created_date = objData.getString("created_date");
                                    int content_id = objData.getInt("content_id");
                                    int user_id = objData.getInt("user_id");
                                    String name = objData.getString("name");
                                    String email = objData.getString("email");
                                    String nip = objData.getString("nip");
                                    String cover = objData.getString("cover");
                                    String image = objData.getString("image");
                                    singleItem.add(new ModelComment(comment_number, id, comment, created_date, content_id, user_id, name, email, nip, cover, image, 1));
                                }
                                // Here the button stays visible only when the total is 20 or more.
                                // For example, a total of 15 hides it after the second page.
                                if (comment_number < 20) {
                                    imgLoadMore.setVisibility(View.GONE);
                                } else {
                                    imgLoadMore.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty page tells the adapter no more data exists and hides
                                // the button.
                                AdapterComment.setMoreDataAvailable(false);
                                imgLoadMore.setVisibility(View.GONE);
                            }
                            AdapterComment.notifyDataChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                    }
                }
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to the last item, which is the end of the page just added.
                        recyclerView.smoothScrollToPosition(singleItem.size() - 1);
                    }
                });
            } else {
                // Insert reply, reached when isComment is set. The comment is already shown, so
                // only the count changes, for example from 10 to "11 Komentar".
                if (response == null || response.equals("null") || response.equals("[]")) {

                } else {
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
            }
        }

        // After any branch, if the fragment is still attached, statusBaseLoading(false, true) is
        // called when either of the base class's view fields is set.
        if (getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false,true);
            } else if (avi != null) {
                statusBaseLoading(false,true);
            }
        }

    }

    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden does not pass through onCreateView, so the
        // toolbar title is set again here.
        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Komentar",View.GONE,View.VISIBLE,true,true);
        }
    }
}
