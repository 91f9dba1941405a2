/*
 * Lists groups page by page and lets the user join or leave a group from the list. onCreateView
 * and loadRefreshSwipe build a fresh list and AdapterGroup and request offset 0. The adapter's
 * load-more callback appends a placeholder row and requests the next offset, and join posts to
 * /group/join or /group/leave. Every reply lands in onResponseSuccessString, which reads the
 * isJoin and isLoad flags set by join and load to decide whether the text is a first page, a
 * further page, or one updated group.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterGroup;
import com.torrilio.bitizen.models.ModelListGroup;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGroup extends BaseFragment {
    /**
     * Rows shown by AdapterGroup; while a further page is loading, the last row is a
     * ModelListGroup(0) placeholder.
     */
    private List<ModelListGroup> singleItem;
    private RequestQueue mRequestQueue;
    /**
     * Wait dialog opened by join; both reply callbacks close it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    protected Handler handler;
    private AdapterGroup AdapterGroup;
    private Button btnCobaLagi;
    /**
     * The per-group fields hold the values join stored for its pending request and are overwritten
     * while a first page or a join reply is parsed. Email and IdUser come from SESSIONLOGIN and
     * are read again in getParamsBody.
     */
    private String image, user_id, created_date, cover, Email, name, description, modified_date, IdUser, sdate;
    private RecyclerView recyclerView;
    int fragCount;
    /**
     * _position is the list index whose row a join reply replaces; status_list is 1 for a joined
     * group and 0 otherwise in the values join sets.
     */
    private int count_user, status, type, id, _position, status_list;
    /**
     * True while the outstanding request is a further page, so its reply first drops the
     * placeholder row; set by load and by loadMore.
     */
    private boolean isLoad = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Raised by join and cleared by every load call; while true, a reply is parsed as one group
     * object instead of a page.
     */
    protected Boolean isJoin = false;

    public FragmentGroup() {
    }

    /**
     * Only the navigation depth is passed; onCreateView reads it back under
     * "com.torrilio.bitizen".
     */
    public static FragmentGroup newInstance(int fragCount) {

        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        FragmentGroup fragment = new FragmentGroup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdate = String.valueOf(new Date().getTime());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        setBaseLoadingProgress(getActivity(), view, true);
        Bundle bundle = getArguments();
        // Without arguments fragCount stays 0, so a pushed group profile gets depth 1.
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
        }

        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        // The retry button and pull-to-refresh both restart from an empty first page through
        // loadRefreshSwipe.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRefreshSwipe();
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        FragmentGroup.this.setmSwipe(true);
                        loadRefreshSwipe();
                    }
                }
        );

        ((MainActivity) getActivity()).updateToolbarTitle("Group", View.GONE, View.VISIBLE, false, true);
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        preferences.getString("Name", null);
        Email = preferences.getString("Email", null);
        IdUser = preferences.getString("IdUser", null);
        recyclerView = view.findViewById(R.id.recyclerview);
        singleItem = new ArrayList<ModelListGroup>();
        // The adapter is built on singleItem and is also given this fragment and the session user
        // id.
        AdapterGroup = new AdapterGroup(getActivity(), singleItem, this, IdUser);
        handler = new android.os.Handler();


        AdapterGroup.setLoadMoreListener(new AdapterGroup.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load is posted to the RecyclerView so the placeholder insert runs on a later
                // main-thread pass, not inside the adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the row count taken before the placeholder is added; with
                        // 10 groups shown, the next request asks for offset=10.
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });
        initVerticalRecycler();


        isJoin = false;
        // First page with the loading indicator; the reply is handled by the branch where both
        // isJoin and isLoad are false.
        load(false, 0);
        return view;
    }

    /**
     * Opens the group's profile one navigation level deeper with the values passed in. Nothing is
     * pushed or logged while mFragmentNavigation is null.
     */
    public void clickProfile(int Id, String Name, String Image, String Description, String DateJoin, boolean Join, int count_user,
                             String Cover, String created_date, String modified_date, int status, String user_id) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentGroupProfile.newInstance(fragCount + 1, Id, Name, Image, Description, DateJoin, Join, count_user,
                    Cover, created_date, modified_date, status, user_id));
            Log.e("Ini function", "KLIK GROUP");
            Log.e("Ini function", String.valueOf(Id));
            Log.e("Ini function", Name);
            Log.e("Ini function", Image);
            Log.e("Ini function", Description);
            Log.e("Ini function", DateJoin);
            Log.e("Ini function", String.valueOf(Join));
            Log.e("Ini function", String.valueOf(count_user));
            Log.e("Ini function", created_date);
            Log.e("Ini function", String.valueOf(status));
            Log.e("Ini function", user_id);
        }
    }

    /**
     * Restarts at page one. A new list and a new AdapterGroup replace the old ones, the load-more
     * listener is attached to the new adapter, and the recycler is pointed at it before offset 0
     * is requested. The posted runnable reads the singleItem field when it runs, so it counts the
     * current list.
     */
    private void loadRefreshSwipe() {

        sdate = String.valueOf(new Date().getTime());
        singleItem = new ArrayList<ModelListGroup>();
        AdapterGroup = new AdapterGroup( getActivity(), singleItem, this,IdUser);
        handler = new android.os.Handler();


        AdapterGroup.setLoadMoreListener(new AdapterGroup.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });
        initVerticalRecycler();
        load(false, 0);
        isJoin = false;

    }

    /**
     * Records in isLoad whether this is a further page and clears isJoin, so the coming reply is
     * parsed as a list. The URL carries email, offset and userid in that order.
     */
    private void load(boolean withoutLoading, int offsetsData) {
        isLoad = withoutLoading;

        if (!withoutLoading) {
            isJoin = false;
            sendBaseRequestArrayGet(getActivity(), Email, "/group/list?email=" + Email + "&offset=" +
                    offsetsData + "&userid=" + IdUser, mRequestQueue);

        } else {
            isJoin = false;
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/group/list?email=" + Email + "&offset=" + offsetsData + "&userid=" + IdUser, mRequestQueue);
        }
    }

    /**
     * joinlive says whether the user is already a member: true posts /group/leave and false posts
     * /group/join, both with the body from getParamsBody. The row values and _position are stored
     * before the request because the reply handler replaces the row at _position.
     */
    public void join(boolean joinlive, int position, int id, int count, String name, String image, String cover, String description, String created, String modified, int status, String userid, int status_list) {
        this._position = position;
        this.id = id;
        this.count_user = count;
        this.name = name;
        this.image = image;
        this.cover = cover;
        this.description = description;
        this.created_date = created;
        this.modified_date = modified;
        this.status = status;
        this.isJoin = true;
        // The dialog is dismissed once the join/leave reply or its failure arrives.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait.", "Loading...!", true);

        if (!joinlive) {
            // For example, a group with 5 members and joinlive false gets count_user 6 and
            // status_list 1 here. A successful reply then overwrites these fields with the values
            // it carries before the row is replaced.
            this.count_user = this.count_user + 1;
            this.status_list = 1;
            sendRequestArrayBasePostWithoutLoading(getActivity(), "/group/join", Email, getParamsBody(id));
        } else {
            this.count_user = this.count_user - 1;
            this.status_list = 0;

            sendRequestArrayBasePostWithoutLoading(getActivity(), "/group/leave", Email, getParamsBody(id));
        }
    }

    /**
     * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" timestamp and prints it with a 12-hour hour field and
     * no AM/PM marker, so an hour of 14 comes out as 02. Text that does not match the input
     * pattern yields an empty string. Both formats use the default locale and time zone, so
     * parsing and printing shift nothing.
     */
    public static String convertFormat(String timeStampString) {
        String dateString = "";
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = fmt.parse(timeStampString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return dateString;
        }
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        dateString = fmtOut.format(date);

        return dateString;
    }


    /**
     * Reads Email and IdUser from the session preferences again, refreshing the fields. It then
     * builds the form body with email, user_id and master_komunitas_id set to the group id.
     */
    private Map<String, String> getParamsBody(int Id) {
        Email = preferences.getString("Email", null);
        IdUser = preferences.getString("IdUser", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("user_id", IdUser);
        params.put("master_komunitas_id", String.valueOf(Id));
        return params;

    }

    /**
     * Appends the ModelListGroup(0) placeholder, reports that single insert, and requests the next
     * page. The isLoad branch of the reply removes that last row before adding the new groups.
     */
    private void loadMore(int totalItemCount) {
        isLoad = true;
        singleItem.add(new ModelListGroup(0));
        AdapterGroup.notifyItemInserted(singleItem.size() - 1);
        load(true, totalItemCount);

    }

    /**
     * Called after each new adapter is made, so the recycler always shows the current AdapterGroup
     * with a fresh vertical layout manager.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(AdapterGroup);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResponseSuccessString(String response) {
                // Three reply shapes are handled. With isJoin and isLoad both false the reply is
                // the first page; with isJoin false and isLoad true it is a further page; with
                // isJoin true it is the single group returned by join or leave.
                if (!isJoin) {
                    if (!isLoad) {
                        if (response != null && !response.equals("null") && !response.equals("[]")) {
                            try {
                                JSONArray hasilJSON = new JSONArray(response);
                                for (int i = 0; i < hasilJSON.length(); i++) {
                                    JSONObject groupObj = hasilJSON.getJSONObject(i);
                                    // This branch writes into the instance fields, the same ones
                                    // join fills for a pending request; the further-page branch
                                    // below declares locals instead.
                                    id = groupObj.getInt("id");
                                    // A null count_user or status_list is read as 0, and a null
                                    // user_id as an empty string.
                                    if (groupObj.isNull("count_user")) {
                                        count_user = 0;
                                    } else {
                                        count_user = groupObj.getInt("count_user");
                                    }
                                    name = groupObj.getString("name");
                                    image = groupObj.getString("image");
                                    cover = groupObj.getString("cover");
                                    description = groupObj.getString("description");
                                    created_date = groupObj.getString("created_date");
                                    modified_date = groupObj.getString("modified_date");
                                    status = groupObj.getInt("status");

                                    if (groupObj.isNull("user_id")) {
                                        user_id = "";
                                    } else {
                                        user_id = groupObj.getString("user_id");
                                    }
                                    if (groupObj.isNull("status_list")) {
                                        status_list = 0;
                                    } else {
                                        status_list = groupObj.getInt("status_list");
                                    }
                                    singleItem.add(new ModelListGroup(id, count_user, name, image, cover, description,
                                            created_date, modified_date, status, user_id, status_list, 1));
                                }

                                AdapterGroup.notifyDataChanged();

                            } catch (Exception e) {
                                // A parse failure shows the error toast; rows appended before the
                                // failing element stay in the list.
                                Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        } else {

                            // An empty first page stops further paging; the last row is removed
                            // only when the list is not empty.
                            if (!singleItem.isEmpty()) {
                                singleItem.remove(singleItem.size() - 1);
                            }
                            AdapterGroup.setMoreDataAvailable(false);
                            AdapterGroup.notifyDataChanged();

                        }
                    } else {
                        if (response != null && !response.equals("null") && !response.equals("[]")) {
                            try {
                                JSONArray hasilJSON = new JSONArray(response);
                                // loadMore added the placeholder as the last row just before this
                                // request, so removing the last index drops it before the new
                                // groups go in.
                                singleItem.remove(singleItem.size() - 1);
                                // A zero-length array marks that no more data is available.
                                if (hasilJSON.length() > 0) {
                                    for (int i = 0; i < hasilJSON.length(); i++) {
                                        JSONObject groupObj = hasilJSON.getJSONObject(i);
                                        int id, count_user;
                                        String image, user_id, created_date, cover, name, description, modified_date;
                                        int status, status_list;

                                        id = groupObj.getInt("id");
                                        if (groupObj.isNull("count_user")) {
                                            count_user = 0;
                                        } else {
                                            count_user = groupObj.getInt("count_user");
                                        }

                                        name = groupObj.getString("name");
                                        image = groupObj.getString("image");
                                        cover = groupObj.getString("cover");
                                        description = groupObj.getString("description");
                                        created_date = groupObj.getString("created_date");
                                        modified_date = groupObj.getString("modified_date");
                                        status = groupObj.getInt("status");
                                        user_id = groupObj.getString("user_id");
                                        // Null for a group the user has not joined, read as 0.
                                        status_list = groupObj.optInt("status_list");

                                        singleItem.add(new ModelListGroup(id, count_user, name, image, cover, description,
                                                created_date, modified_date, status, user_id, status_list, 1));
                                    }

                                } else {
                                    AdapterGroup.setMoreDataAvailable(false);
                                }
                                AdapterGroup.notifyDataChanged();
                            } catch (Exception e) {
                                // If parsing fails after the removal, the placeholder is already
                                // gone and paging stays enabled.
                                Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {

                            // A null, "null" or "[]" further page removes the placeholder and
                            // marks no more data, so paging ends.
                            singleItem.remove(singleItem.size() - 1);
                            AdapterGroup.setMoreDataAvailable(false);
                            AdapterGroup.notifyDataChanged();

                        }
                    }

                    // For list replies only, statusBaseLoading(false, true) is called when either
                    // base view field rl or avi is set.
                    if (rl != null) {
                        statusBaseLoading(false, true);
                    } else if (avi != null) {
                        statusBaseLoading(false, true);
                    }
                } else {
                    // A join or leave reply is one JSON object describing the group after the
                    // change; its values replace the row at _position.
                    if (response != null && !response.equals("null") && !response.equals("[]")) {
                        try {
                            JSONObject groupObj = new JSONObject(response);
                            id = groupObj.getInt("id");
                            if (groupObj.isNull("count_user")) {
                                count_user = 0;
                            } else {
                                count_user = groupObj.getInt("count_user");
                            }
                            name = groupObj.getString("name");

                            image = groupObj.getString("image");
                            cover = groupObj.getString("cover");
                            description = groupObj.getString("description");
                            created_date = groupObj.getString("created_date");
                            modified_date = groupObj.getString("modified_date");
                            status = groupObj.getInt("status");

                            if (groupObj.isNull("user_id")) {
                                user_id = "";
                            } else {
                                user_id = groupObj.getString("user_id");
                            }
                            if (groupObj.isNull("status_list")) {
                                status_list = 0;
                            } else {
                                status_list = groupObj.getInt("status_list");
                            }

                            singleItem.set(_position, new ModelListGroup(id, count_user, name, image, cover, description,
                                    created_date, modified_date, status, user_id, status_list, 1));

                            AdapterGroup.notifyItemChanged(_position);
                            // notifyItemChanged redraws the one row, and notifyDataSetChanged then
                            // refreshes every row as well.
                            AdapterGroup.notifyDataSetChanged();

                        } catch (Exception e) {
                            // A malformed join reply closes the dialog here and shows the join
                            // failure toast; the row is left unchanged.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "Gagal Join Group", Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }

                    // The wait dialog closes after any join reply, including "null" or "[]" bodies
                    // that skip the update.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
        // On every reply, while the fragment is attached, statusBaseLoading(false, true) runs
        // again; all three arms make the same call.
        if(getActivity()!=null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            }else {
                statusBaseLoading(false, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResponseErrorString() {
        // A failed join or leave closes the wait dialog; the row stays as it was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (sharedPreferences.getBoolean("ISJOINLEAVE", false)) {
                loadRefreshSwipe();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ISJOINLEAVE", false);
                editor.apply();
            }
            ((MainActivity)getActivity()).updateToolbarTitle("Group", View.GONE, View.VISIBLE, false, true);
        }
    }

}
