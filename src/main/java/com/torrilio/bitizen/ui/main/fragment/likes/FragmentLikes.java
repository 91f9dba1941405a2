/*
 * Shows who liked one post. The post id and a navigation depth arrive as fragment arguments.
 * onCreateView builds a vertical list over singleItem and requests the likes of that post. The
 * JSON array passed to onResponseSuccessString becomes ModelLike rows appended to that list. The
 * logged-in email is read from the SESSIONLOGIN preferences and put into the request URL, and
 * clickProfile opens a liker's profile one level deeper.
 */
package com.torrilio.bitizen.ui.main.fragment.likes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterLike;
import com.torrilio.bitizen.models.ModelLike;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLikes extends BaseFragment {

    /**
     * Depth of this screen in the navigation stack; clickProfile hands fragCount + 1 to the
     * profile it opens.
     */
    private int fragCount;
    /**
     * Rows built from replies are appended here; this list object is the one passed to AdapterLike
     * in onCreateView.
     */
    private List<ModelLike> singleItem;
    private RequestQueue mRequestQueue;
    private SharedPreferences preferences;
    private AdapterLike AdapterLike;
    private String email;
    private RecyclerView recyclerView;
    private int idpost;
    private String offset, usercontent;


    public FragmentLikes() {
    }

    /**
     * Both values travel in the arguments bundle so they survive re-creation. onCreateView reads
     * them back under the same keys, "com.torrilio.bitizen" and "IdPost".
     */
    public static FragmentLikes newInstance(int fragCount,int idPost) {

        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        args.putInt("IdPost", idPost);
        FragmentLikes fragment = new FragmentLikes();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_fragment_likes, container, false);
         ((MainActivity)getActivity()).updateToolbarTitle("Like", View.GONE, View.VISIBLE, true, true);
        setBaseLoadingProgress(getActivity(), view, false);


        recyclerView = view.findViewById(R.id.recyclerview);
        singleItem = new ArrayList<ModelLike>();
        AdapterLike = new AdapterLike( singleItem,getActivity(), this);



        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        // Null when no session is stored; string concatenation then puts the text "null" into the
        // request URL.
        email = preferences.getString("Email", null);

        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager    mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(AdapterLike);
        Bundle bundle = getArguments();
        // Without arguments no request is made, fragCount and idpost stay 0, and the list stays
        // empty.
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            idpost = bundle.getInt("IdPost");
            // Only offset 0 is ever requested here, so only the first page of likes is shown.
            load(true, 0,idpost);
        }


        return view;
    }


    @Override
    public void onResponseSuccessString(String response) {
        // A null body, the literal text "null" and an empty array "[]" are all skipped, leaving
        // the list as it was.
        if (response != null && !response.equals("null") && !response.equals("[]")) {
                    try {
                        JSONArray hasilJSON = new JSONArray(response);
                        // Each element must carry all seven string keys. A missing key throws and
                        // jumps to the catch, so rows added before it remain in singleItem but
                        // notifyDataSetChanged is not reached.
                        for (int i = 0; i < hasilJSON.length(); i++) {
                            JSONObject likeObj = hasilJSON.getJSONObject(i);
                            String id = likeObj.getString("id");
                            String user_id = likeObj.getString("user_id");
                            String modified_date = likeObj.getString("modified_date");
                            String name = likeObj.getString("name");
                            String user_status = likeObj.getString("user_status");
                            String image = likeObj.getString("image");
                            String cover = likeObj.getString("cover");
                            singleItem.add(new ModelLike(id, user_id, modified_date, name, user_status, image, cover));
                            Log.e("Result",String.valueOf(likeObj));

                        }

                            // The adapter is refreshed once after the whole batch rather than once
                            // per row.
                            AdapterLike.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

        }
    }

    @Override
    public void onResponseErrorString() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * withoutLoading picks between the two BaseFragment senders; both get the same query. For
     * example, content_id 42 and offset 0 give
     * /content/view/like?email=<email>&content_id=42&offset=0.
     */
    private void load(boolean withoutLoading, int offsetsData, int idcontent) {
        if (!withoutLoading) {
            sendBaseRequestArrayGet(getActivity(), email, "/content/view/like?email=" + email + "&content_id=" + idcontent + "&offset=" +
                    offsetsData, mRequestQueue);

        } else {
            sendBaseRequestArrayGetWithoutLoading(getActivity(), email, "/content/view/like?email=" + email + "&content_id=" + idcontent + "&offset=" + offsetsData, mRequestQueue);
        }
    }

    /**
     * Opens the liker's profile one navigation level deeper; nothing happens while
     * mFragmentNavigation is null.
     */
    public void clickProfile(String Email, String Name, String Image, String Cover, String UserStatus) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, Email, Name, Image, Cover, UserStatus));

        }
    }
}
