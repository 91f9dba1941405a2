/*
 * Shows a paged list of groups fetched from the endpoint given to setmApi, and lets the user open
 * a group or join or leave it. onCreateView builds the adapter and asks for the first page through
 * lagi(false, 0). The adapter's load-more callback adds a placeholder row and asks for the next
 * page from the current row count. join posts a join or leave request for one row. Every reply
 * reaches onResponseSuccessString, which picks its branch from the shared isJoin and isLoad flags
 * set by the call that sent the request, so the endpoint must be set before the view is created.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTabGroupOther extends BaseFragment{
    private View view;
    private RecyclerView recyclerView;
    private AdapterGroup adapter;
    /**
     * Rows shown by the adapter; the same list object is handed to AdapterGroup, so adding or
     * removing here changes what it displays once it is notified.
     */
    private List<ModelListGroup> singleItem;

    protected Handler handler;

    private String user_id,Email,idUser;
    private SharedPreferences preferences;
    private String name,description,image,cover,created_date,modified_date;
    private int id,status_list,status,count_user,type;

    private RequestQueue mRequestQueue;
    private ProgressDialog progressDialog;
    /**
     * True while a load-more page is outstanding; lagi sets it and the reply handler uses it to
     * pick the append branch, which first drops the placeholder row.
     */
    private boolean isLoad = false;
    /**
     * Set only by join and cleared by every lagi call; while true, the next success reply is read
     * as one group object for row _position instead of a list page.
     */
    private boolean isJoin = false;
    /**
     * Navigation depth read from the arguments; clickProfile pushes the group profile at 1 +
     * fragCount.
     */
    int fragCount;
    /**
     * Base request URL; lagi appends "&offset=N" to it, so it is expected to already carry a query
     * part.
     */
    private String mApi;
    /**
     * Adapter position of the row whose join or leave request is pending; the reply updates that
     * row.
     */
    private int _position;

    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    /**
     * Button that re-sends the first page request with the loading indicator.
     */
    private Button btnCobaLagi;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile_list_group, container, false);
        // Turns on the base loading state; every reply path turns it off again through
        // statusBaseLoading when the activity is still attached.
        setBaseLoadingProgress(getActivity(), view, true);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("SESSIONLOGIN",Context.MODE_PRIVATE);
        sharedPreferences.getString("Name",null);
        // Email is sent with every list request; join and leave requests read it again through
        // getParamsBody.
        Email = sharedPreferences.getString("Email",null);
        idUser = sharedPreferences.getString("IdUser",null);
        singleItem = new ArrayList<>();
        // Kept so getParamsBody can read the session values again at join time.
        preferences = this.getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        adapter = new AdapterGroup(getActivity(),singleItem,this);
        handler = new Handler();

        adapter.setLoadMoreListener(new AdapterGroup.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMore to a later message-loop turn, so the placeholder is not
                // inserted while the RecyclerView is still inside the callback that asked for
                // more.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the row count before the placeholder is added; with 10
                        // rows shown the request uses offset=10 and the placeholder becomes row
                        // 10.
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });
            }
        });
        Bundle args = getArguments();
        if (args != null){
            fragCount = args.getInt("com.torrilio.bitizen");
        }

        btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lagi(false, 0);
            }
        });
        // The adapter is attached and isJoin cleared before the first request, so its reply is
        // read as a list page and lands in the visible list.
        initVerticalRecycler();
        this.isJoin = false;
        lagi(false, 0);

        return view;
    }

    /**
     * Opens the profile of a tapped group one level deeper than this fragment; nothing happens
     * when no navigation host is set.
     */
    public void clickProfile(int id_click, String name_click, String image_click, String description_click, String date_join_click, boolean status_user_click, int count_user_click, String cover_click, String created_date_click, String modified_date_click, int status_click, String user_id_click) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentGroupProfile.newInstance(1 + fragCount,id_click,name_click,image_click,description_click,date_join_click,status_user_click,count_user_click,cover_click, created_date_click, modified_date_click, status_click, user_id_click));
            Log.e("Ini function","KLIK GROUP");
            Log.e("Ini function",String.valueOf(id_click));
            Log.e("Ini function",name_click);
            Log.e("Ini function",image_click);
            Log.e("Ini function",description_click);
            Log.e("Ini function",date_join_click);
            Log.e("Ini function",String.valueOf(status_user_click));
            Log.e("Ini function",String.valueOf(count_user_click));
            Log.e("Ini function",created_date_click);
            Log.e("Ini function",String.valueOf(status_click));
        }
    }

    private void initVerticalRecycler(){
        recyclerView.setAdapter(adapter);
    }
    /**
     * Sends a list request at the given offset, for example mApi + "&offset=20"; isLoad false uses
     * the request that shows the loading indicator, while true uses the one without it, since the
     * placeholder row already signals progress.
     */
    private void lagi(boolean isLoad, int offset){
        // Stored before sending so that onResponseSuccessString knows whether to replace the
        // list's placeholder or add a first page.
        this.isLoad = isLoad;
        if(!isLoad){
            this.isJoin = false;
            sendBaseRequestArrayGet(getActivity(), Email, getmApi()+"&offset="+offset, mRequestQueue);
        }else{
            this.isJoin = false;
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, getmApi()+"&offset="+offset, mRequestQueue);
        }
    }

    /**
     * status_user true means the user is already a member, so the request goes to /group/leave;
     * otherwise it goes to /group/join.
     */
    public void join(boolean status_user, int position, int _id, int _count_user, String _name, String _image, String _cover, String _description, String _created_date, String _modified_date, int _status, String _user_id, int _flag){
        this._position = position;
        this.id = _id;
        this.count_user = _count_user;
        this.name = _name;
        this.image = _image;
        this.cover = _cover;
        this.description = _description;
        this.created_date = _created_date;
        this.modified_date = _modified_date;
        this.status = _status;
        // Set before the request is sent so its reply is routed to the single-row update instead
        // of the list branches.
        this.isJoin = true;
        // Indeterminate wait dialog; onResponseSuccessString dismisses it after a join reply and
        // onResponseErrorString after a failure.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait.",
                "Loading...!", true);
        if(status_user){
            sendRequestArrayBasePostWithoutLoading(getActivity(), "/group/leave",this.Email,this.getParamsBody(_id));
        }else{
            sendRequestArrayBasePostWithoutLoading(getActivity(), "/group/join",this.Email,this.getParamsBody(_id));
        }
    }

    /**
     * Builds the join or leave form body; for group id 7 it holds the session email, the session
     * user id and master_komunitas_id "7".
     */
    private Map<String, String> getParamsBody(int id) {

        // Reading the session again also refreshes the Email field used by later list requests.
        this.Email = this.preferences.getString("Email",null);
        this.idUser = this.preferences.getString("IdUser",null);
        Map<String,String> params = new HashMap<String,String>();
        params.put("email", this.Email);
        params.put("user_id", this.idUser);
        params.put("master_komunitas_id", String.valueOf(id));
        return params;
    }

    /**
     * Load More
     * @param index
     */
    private void loadMore(int index){
        // Marks the request as a page append; the placeholder added next is removed by the reply
        // handler whatever the reply holds, except when it cannot be parsed.
        this.isLoad = true;
        // Placeholder row at the end of the list; every load-more reply path except a parse
        // failure removes the last row, which relies on this placeholder still being last.
        singleItem.add(new ModelListGroup(0));
        adapter.notifyItemInserted(singleItem.size() - 1);
        lagi(true, index);
    }

    @Override
    public void onResponseSuccessString(String response) {
        JSONArray jsonArray = null;
        // Keeps the last value when reading "isjoin" fails
        String isjoin = null;
        if(isJoin) {
            // A join or leave reply is the group after the change, as one object; status_list
            // tells whether the session user is now a member.
            try {
                JSONObject jsonObject = new JSONObject(response);
                int list_status = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_list", 0);
                // Stores "true" when status_list is 1 and "false" for any other value, including a
                // missing one read as 0, then redraws only that row.
                singleItem.get(_position).setIsjoinapi(String.valueOf(list_status == 1));
                adapter.notifyItemChanged(_position);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Gagal Join Group", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Dismissed whether the reply parsed or not.
            progressDialog.dismiss();
        }else if(!isLoad) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i< jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each array element becomes one row; keys read without using the result
                        // have no effect on the row.
                        int id_user = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"user_id", 0);
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"name");
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"email");
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"nip");
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"cover");
                        String group_description = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"description");
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"image");
                        String group_created_date = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"created_date");
                        String komunitas = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"komunitas");
                        int id_komunitas = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"id_komunitas", 0);
                        int list_status = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_list", 0);
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_user", 0);
                        int status_master = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_master", 0);
                        com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"user_id_list", 0);
                        String group_image = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"group_image");
                        String group_cover = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"group_cover");
                        try {
                            isjoin = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject, "isjoin");
                            Log.e(komunitas, com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject, "isjoin"));
                        }catch(Exception e){

                        }finally {
                            // A missing value is stored as the text "null", so the row never
                            // receives a Java null.
                            if (isjoin == null) {
                                isjoin = "null";
                            }
                            Log.e(komunitas, isjoin);
                        }
                        singleItem.add(new ModelListGroup(id_komunitas, 0, komunitas, group_image, group_cover, group_description, group_created_date, group_created_date, status_master, String.valueOf(id_user), list_status, 1, isjoin));
                    }
                    // The adapter is told once, after all rows of the page have been added.
                    adapter.notifyDataChanged();
                } catch (Exception e) {
                    if(getActivity()!=null) {
                        if(rl!=null){
                            statusBaseLoading(false,true);
                        }else if(avi!=null){
                            statusBaseLoading(false,true);
                        }else{
                            statusBaseLoading(false,true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }else {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    jsonArray = new JSONArray(response);
                    // The placeholder added by loadMore is removed before new rows are added, so
                    // it does not end up between pages.
                    singleItem.remove(singleItem.size() - 1);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i< jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id_user = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"user_id", 0);
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"name");
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"email");
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"nip");
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"cover");
                            String group_description = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"description");
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"image");
                            String group_created_date = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"created_date");
                            String komunitas = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"komunitas");
                            int id_komunitas = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"id_komunitas", 0);
                            int list_status = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_list", 0);
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_user", 0);
                            int status_master = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"status_master", 0);
                            com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"user_id_list", 0);
                            String group_image = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"group_image");
                            String group_cover = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject,"group_cover");
                            try {
                                isjoin = com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject, "isjoin");
                                Log.e(komunitas, com.torrilio.bitizen.controller.JsonObject.JsonObject(jsonObject, "isjoin"));
                            }catch(Exception e){

                            }finally {
                                if (isjoin == null) {
                                    isjoin = "null";
                                }
                                Log.e(komunitas, isjoin);
                            }
                            singleItem.add(new ModelListGroup(id_komunitas, 0, komunitas, group_image, group_cover, group_description, group_created_date, group_created_date, status_master, String.valueOf(id_user), list_status, 1, isjoin));
                        }
                    } else {
                        // An array with no items stops further load-more requests.
                        adapter.setMoreDataAvailable(false);
                    }
                    adapter.notifyDataChanged();
                } catch (Exception e) {
                    if(getActivity()!=null) {
                        if(rl!=null){
                            statusBaseLoading(false,true);
                        }else if(avi!=null){
                            statusBaseLoading(false,true);
                        }else{
                            statusBaseLoading(false,true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                // A null reply, "null" or "[]" means no further pages: the placeholder is dropped
                // and load-more is switched off.
                singleItem.remove(singleItem.size() - 1);
                adapter.setMoreDataAvailable(false);
                adapter.notifyDataChanged();
            }
        }
        // Every success reply ends by turning off the loading state, but only when the fragment is
        // still attached to an activity.
        if(getActivity()!=null) {
            if(rl!=null){
                statusBaseLoading(false,true);
            }else if(avi!=null){
                statusBaseLoading(false,true);
            }else{
                statusBaseLoading(false,true);
            }
        }
    }

    /**
     * Error replies leave the loading state and any load-more placeholder as they are. A failed
     * join or leave closes its wait dialog; the row stays as it was.
     */
    @Override
    public void onResponseErrorString() {
        if (isJoin && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
