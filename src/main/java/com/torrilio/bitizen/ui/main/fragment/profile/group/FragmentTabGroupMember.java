/*
 * Member tab of a group profile: fetches member records from the path given through setmApi and
 * shows them in a three-column grid. Each JSON record becomes a ModelUpdate in singleItem, the
 * list the adapter shares. Tapping a member comes back through clickProfile, which opens that
 * user's profile one level deeper. setmApi must be called before onCreateView, because the first
 * load builds its URL from mApi.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterTabGroupMember;
import com.torrilio.bitizen.library.util.Decor_GridSpacing;
import com.torrilio.bitizen.models.ModelUpdate;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTabGroupMember extends BaseFragment {
    private View view;
    private AdapterTabGroupMember AdapterTabGroupMember;
    private RecyclerView recyclerView;
    private RequestQueue mRequestQueue;
    private List<ModelUpdate> singleItem;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String Email,IdUser;
    /**
     * Records whether the current request uses the quiet loading variant.
     */
    private boolean isLoad=false;
    protected Boolean isOpen=false;
    protected Handler handler;
    private String mApi;
    int fragCount;

    /**
     * The stored path already holds a query string, so load appends its offset with "&".
     */
    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    public static FragmentTabGroupMember newInstance(int fragCount) {
        Bundle args =new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        FragmentTabGroupMember fragment = new FragmentTabGroupMember();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_tab_group_member, container, false);
        setBaseLoadingProgress(getActivity(),view,true);
        SharedPreferences preferences=getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Bundle args=this.getArguments();
        if (args!=null) {
            fragCount = args.getInt("com.torrilio.bitizen");
        }
        String name=preferences.getString("Name",null);
        Email=preferences.getString("Email",null);
        IdUser=preferences.getString("IdUser",null);
        recyclerView =view. findViewById(R.id.my_recycler_view);
        singleItem=new ArrayList<ModelUpdate>();
        // The adapter gets this fragment so that it can call clickProfile.
        AdapterTabGroupMember =new AdapterTabGroupMember(getActivity(),singleItem,this);
        handler = new Handler();
        initVerticalRecycler();
        load(false,0);
        return view;
    }
    /**
     * isLoad false shows the base loading view and true skips it. Example: path
     * "/group/member?email=…&id_komunitas=5" with offset 0 ends in "&offset=0".
     */
    private void load(boolean isLoad,int offset){
        this.isLoad=isLoad;
        if (!this.isLoad){
            sendBaseRequestArrayGet(getActivity(),Email,getmApi()+"&offset="+offset,mRequestQueue);
        }else{
            sendBaseRequestArrayGetWithoutLoading(getActivity(),Email,getmApi()+"&offset="+offset,mRequestQueue);
        }
    }
    private void initVerticalRecycler() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        // Three columns with a spacing argument of 30, matching the span count of the layout
        // manager.
        recyclerView.addItemDecoration(new Decor_GridSpacing(3, 30, true));
        recyclerView.setAdapter(AdapterTabGroupMember);
    }
    /**
     * Pushes the other-user profile with fragCount+1 so that navigation depth grows by one.
     */
    public void clickProfile(String idUser,final String name,String image,String cover,String user_status){
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount+1,idUser,name,image,cover,user_status));
        }
    }
    @Override
    public void onResponseSuccessString(String response) {
        if (response != null && !response.equals("null") && !response.equals("[]")) {
            try {
                JSONArray array= new JSONArray(response);
                // Items are appended without clearing, so a second load adds to the members
                // already shown.
                for (int i=0;i<array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    int id=object.getInt("user_id");
                    String name=object.getString("name");
                    String image=object.getString("image");
                    // The member's cover is stored in the desc slot of ModelUpdate.
                    String desc=object.getString("cover");
                    singleItem.add(new ModelUpdate(id,name,image,desc));
                }
                AdapterTabGroupMember.notifyDataSetChanged();
            } catch (Exception e) {
                if(rl!=null)
                    statusBaseLoading(false,true);
                else if(avi!=null)
                    statusBaseLoading(false,true);
                else
                    statusBaseLoading(false,true);
                Toast.makeText(getActivity(), "Gagal Memuat Data Group", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // All three branches make the same call, which ends the loading state whether parsing
        // worked or not.
        if(rl!=null)
            statusBaseLoading(false,true);
        else if(avi!=null)
            statusBaseLoading(false,true);
        else
            statusBaseLoading(false,true);
    }
    @Override
    public void onResponseErrorString() {}
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
