/*
 * Shows the logged-in user's notifications in a paged RecyclerView. onCreateView reads session
 * values, builds the adapter with a load-more listener and requests the first page with
 * load(false, 0). Reaching the list end calls loadMore, which appends a placeholder row and asks
 * for the next page at an offset equal to the current item count. Pull to refresh and the retry
 * button rebuild list and adapter through loadRefreshSwipe. Replies come back through
 * onResponseSuccessString and onResponseErrorString, where the isLoad flag set by load decides
 * whether a reply is a first page or a next page.
 */
package com.torrilio.bitizen.ui.main.fragment.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterListNotification;
import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.models.ModelListNotification;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentListNotification extends BaseFragment{

    int fragCount;
    private String IdUser;
    /**
     * isLoad is shared between requests and their replies: load stores whether the pending request
     * is a next page, and both response callbacks branch on it. isSpam and isLike are only ever
     * reset to false.
     */
    private boolean isLoad = false, isSpam = false, isLike = false;
    private RecyclerView recyclerView;
    protected Handler handler;

    private List<ModelListNotification> singleItem;
    private AdapterListNotification AdapterListNotification;

    private ShimmerFrameLayout mShimmerViewContainer;
    private Button btnCobaLagi;
    private String Name;
    private String Email;
    private String Image;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestQueue mRequestQueue;

    protected Boolean isOpen = false;




    /**
     * value is this fragment's navigation depth. The add action pushes its next screen at value +
     * 1.
     */
    public static FragmentListNotification newInstance(int value){
        FragmentListNotification fragment = new FragmentListNotification();
        Bundle bundle = new Bundle();
        bundle.putInt("com.torrilio.bitizen", value);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_notification, container, false);

        setBaseLoadingProgress(getActivity(), view, true);


        Bundle bundle = this.getArguments();
        // Without arguments fragCount stays 0, so the write screen would be pushed at depth 1.
        if(bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
        }

            mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
            mShimmerViewContainer.startShimmerAnimation();

            btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
            // Retry reloads exactly like a pull to refresh, except that it does not flag a swipe
            // first.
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
                    setmSwipe(true);
                    loadRefreshSwipe();
                }
            });

        ((MainActivity) getActivity()).updateToolbarTitle("Notifikasi", View.GONE, View.VISIBLE, true, true);

        // get a reference to the SharedPreferences object
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "SESSIONLOGIN", Context.MODE_PRIVATE);
        // Of these, only Email takes part in the requests below. A missing value is concatenated
        // into the URL as the text null.
        Name = preferences.getString("Name", null);
        Email = preferences.getString("Email", null);
        IdUser = preferences.getString("IdUser", null);
        Image = preferences.getString("Image", null);

        recyclerView = view.findViewById(R.id.recyclerview);
        singleItem = new ArrayList<>();

        // The adapter holds this same list object, so every add or remove below must be followed
        // by an adapter notify call.
        AdapterListNotification = new AdapterListNotification(getActivity(), singleItem, FragmentListNotification.this);
        //set load more listener for the RecyclerView adapter
        handler = new Handler();
        AdapterListNotification.setLoadMoreListener(new AdapterListNotification.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs loadMore after the RecyclerView's current pass, so the placeholder
                // insert does not happen inside the adapter callback. The offset is the size
                // before the placeholder is added: with 10 rows it requests offset 10.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = singleItem.size();
                        loadMore(index);
                    }
                });


            }
        });

        // Initialize vertical recyclerview
        initVerticalRecycler();

        // First page, offset 0, through the helper that shows the base loading view.
        load(false, 0);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionAdd:
                if (mFragmentNavigation != null) {
                    // The write screen is pushed one level deeper than this list.
                    int nextFragment = fragCount + 1;
                    mFragmentNavigation.pushFragment(FragmentWriteUpdate.newInstance(nextFragment));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Builds a new list and a new adapter instead of clearing the old ones, because the adapter
     * keeps its own reference to the list. initVerticalRecycler then attaches the new adapter
     * before page 0 is requested again.
     */
    private void loadRefreshSwipe() {
        isSpam = false;
        isLike = false;

        singleItem = new ArrayList<>();

        AdapterListNotification = new AdapterListNotification(getActivity(), singleItem, FragmentListNotification.this);
        //set load more listener for the RecyclerView adapter
        handler = new Handler();
        AdapterListNotification.setLoadMoreListener(new AdapterListNotification.OnLoadMoreListener() {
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

        // Initialize vertical recyclerview
        initVerticalRecycler();

        load(false, 0);
    }

    /**
     * The parameter shadows the field and is copied into it, so the reply handler later knows
     * which kind of request it answers. A first page uses the helper with the base loading view; a
     * next page uses the silent helper, because the placeholder row already shows progress.
     */
    private void load(boolean isLoad, int index){
        this.isLoad = isLoad;
        isLike = false;
        isSpam = false;


        if(!isLoad) {
            sendBaseRequestArrayGet(getActivity(), Email, "/notification/list?email="+Email+"&offset=" + index, mRequestQueue);

        }  else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), Email, "/notification/list?email="+Email+"&offset=" + index, mRequestQueue);

        }
    }

    /**
     * The placeholder is built with the one-argument constructor and 0, while data rows pass 1.
     * With 10 rows it sits at position 10, which is the position notified.
     */
    private void loadMore(int index){
        isLoad = true;
        singleItem.add(new ModelListNotification(
                0
        ));
        AdapterListNotification.notifyItemInserted(singleItem.size() - 1); //Inserting the Loadmore progressbar inside adapter
        load(true, index);
    }



    /**
     * Must run after the adapter field is assigned, because it attaches whatever adapter the field
     * holds at that moment. Nested scrolling is turned off here.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(AdapterListNotification);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResponseErrorString() {
        // A failed next page drops its placeholder row; a pull to refresh loads the list again.
        if (isLoad && !singleItem.isEmpty()) {
            singleItem.remove(singleItem.size() - 1);
            // After the removal, size() equals the removed row's old index: with 11 rows, index 10
            // is removed and position 10 is notified.
            AdapterListNotification.notifyItemRemoved(singleItem.size());
        }
    }


    @Override
    public void onResponseSuccessString(String response) {

        // First-page replies append straight to the list, which loadRefreshSwipe has already
        // replaced with an empty one.
        if(!isLoad) {

            if (response != null && !response.equals("null") && !response.equals("[]")) {

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectNotification = jsonArray.getJSONObject(i);

                        // Integer fields fall back to 0 when absent; strings use the two-argument
                        // form of the same helper.
                        int id = JsonObject.JsonObject(jsonObjectNotification, "id", 0);
                        String text = JsonObject.JsonObject(jsonObjectNotification, "text");
                        String created_date = JsonObject.JsonObject(jsonObjectNotification, "created_date");
                        int user_id = JsonObject.JsonObject(jsonObjectNotification, "user_id", 0);
                        int status = JsonObject.JsonObject(jsonObjectNotification, "status", 0);
                        String name = JsonObject.JsonObject(jsonObjectNotification, "name");
                        String image = JsonObject.JsonObject(jsonObjectNotification, "image");
                        String cover = JsonObject.JsonObject(jsonObjectNotification, "cover");

                        singleItem.add(new ModelListNotification(
                                id,
                                text,
                                created_date,
                                status,
                                user_id,
                                name,
                                image,
                                cover,
                                1
                        ));

                    }

                    AdapterListNotification.notifyDataChanged();

                } catch (JSONException e) {
                    // Each branch makes the same call to hide the base loading state.
                    if(getActivity() != null) {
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
                // A null, "null" or "[]" first page removes the last row if one exists and tells
                // the adapter that no more data is available.
                if (!singleItem.isEmpty()) {
                    singleItem.remove(singleItem.size() - 1);
                }
                AdapterListNotification.setMoreDataAvailable(false);
                AdapterListNotification.notifyDataChanged();
            }

        } else {


            // Next-page reply. The placeholder is removed only after the JSON array has parsed, so
            // a parse failure leaves the placeholder in the list.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    //remove loading item
                    singleItem.remove(singleItem.size() - 1);

                    // Only an empty array not written exactly as "[]" reaches the else branch and
                    // stops further paging here.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectNotification = jsonArray.getJSONObject(i);

                            int id = JsonObject.JsonObject(jsonObjectNotification, "id", 0);
                            String text = JsonObject.JsonObject(jsonObjectNotification, "text");
                            String created_date = JsonObject.JsonObject(jsonObjectNotification, "created_date");
                            int user_id = JsonObject.JsonObject(jsonObjectNotification, "user_id", 0);
                            int status = JsonObject.JsonObject(jsonObjectNotification, "status", 0);
                            String name = JsonObject.JsonObject(jsonObjectNotification, "name");
                            String image = JsonObject.JsonObject(jsonObjectNotification, "image");
                            String cover = JsonObject.JsonObject(jsonObjectNotification, "cover");

                            singleItem.add(new ModelListNotification(
                                    id,
                                    text,
                                    created_date,
                                    status,
                                    user_id,
                                    name,
                                    image,
                                    cover,
                                    1
                            ));
                        }

                    } else {
                        AdapterListNotification.setMoreDataAvailable(false);
                    }

                    AdapterListNotification.notifyDataChanged();

                } catch (JSONException e) {
                    if(getActivity() != null ) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null ) {
                            statusBaseLoading(false, true);
                        } else {
                            statusBaseLoading(false, true);
                        }
                    }
                    Toast.makeText(getActivity(), "Gagal Memuat Data", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {

                // An empty or "null" next page drops the placeholder and switches off further
                // load-more calls.
                singleItem.remove(singleItem.size() - 1);
                AdapterListNotification.setMoreDataAvailable(false);
                AdapterListNotification.notifyDataChanged();

            }
        }

        // Every success reply, whether first page or next page, parsed or not, ends by hiding the
        // base loading view and stopping the swipe spinner.
        if(getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            } else {
                statusBaseLoading(false, true);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restores the "Notifikasi" toolbar title and flags used in
        // onCreateView.
        if(!hidden){
            // on return reinitialize the title again
            ((MainActivity) getActivity()).updateToolbarTitle("Notifikasi", View.GONE, View.VISIBLE, true, true);

        }
    }




}
