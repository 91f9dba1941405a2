/*
 * Shows the signed-in user's friend list as every child of the database "user" node, ordered by
 * name, with a search box whose text goes to the list adapter's filter. onCreateView wires the
 * views and the database reference. onStart builds a fresh AdapterFriends over that query and
 * starts it listening, and onStop stops it. clickProfile and clickChat are public entry points
 * that push a profile or chat screen one level deeper through mFragmentNavigation. newAdapter,
 * getListFriendUId and getAllFriendInfo hold a second, hand-built path that reads each user
 * record, derives a shared chat room id and stores the friend locally.
 */
package com.torrilio.bitizen.ui.main.fragment.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterChat;
import com.torrilio.bitizen.adapters.AdapterFriends;
import com.torrilio.bitizen.database.FriendDB;
import com.torrilio.bitizen.models.chat.ListFriend;
import com.torrilio.bitizen.models.chat.ModelFriends;
import com.torrilio.bitizen.models.newChat.Friends;
import com.torrilio.bitizen.models.newChat.MessageUser;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.utils.Sessions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFriend extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fab;
    private Button btnCobaLagi;
    private ListFriend dataListFriend = null;
    private ArrayList<String> listFriendID = null;
    private AdapterChat AdapterChat;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private boolean isLoad = false;
    /**
     * Navigation depth of this screen; each screen pushed from here gets fragCount + 1.
     */
    int fragCount;
    protected Handler handler;

    private String IdUser;
    private String IdUserShared;
    private String Email;
    private CountDownTimer detectFriendOnline;

    private AdapterFriends adapterFriends;
    /**
     * Points at the "user" node, not a separate friends node; both the list query and the
     * keep-synced cache hang off it.
     */
    private DatabaseReference mFriendsDatabase;
    private DatabaseReference mUsersDatabase;

    private FirebaseAuth mAuth;

    private String mCurrent_user_id;

    /**
     * Assigned in onStart and read by newAdapter, so newAdapter needs onStart to have run first.
     */
    private Query conversationQuery;
    protected Boolean isOpen = false;

    /**
     * The index is stored under "com.torrilio.bitizen", the same key FragmentMessage reads back as
     * its fragCount.
     */
    public static FragmentFriend newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", index);
        FragmentFriend fragment = new FragmentFriend();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);

        //set title
        ((MainActivity)getActivity()).updateToolbarTitle("Friends", View.GONE, View.VISIBLE, true, true);

        // The base loading indicator goes on while the list loads; show_hide_progress(false) and
        // onResponseSuccessString turn it off.
        setBaseLoadingProgress(getActivity(), rootView, true);
        show_hide_progress(true);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser is null when nobody is signed in, so this screen needs a signed-in user
        // before it opens. The uid is handed to AdapterFriends and compared against row keys in
        // newAdapter.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();


        mFriendsDatabase = FirebaseDatabase.getInstance().getReference().child("user");


        // keepSynced keeps the local copy of the whole user node up to date even with no listener
        // attached, so later listeners on it read from a fresh local copy.
        mFriendsDatabase.keepSynced(true);

        searchView = rootView.findViewById(R.id.searchView);

        // Opens the search box already expanded and focused, so typing filters at once without a
        // tap on the search icon.
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.onActionViewExpanded();

        // adapterFriends is created in onStart, which runs before the view can take input, so both
        // callbacks reach the current adapter. Submit and every text change run the same filter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapterFriends.getFilter().filter(query);
                // True tells SearchView the submit was handled, so it does not run its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterFriends.getFilter().filter(newText);
                // False lets SearchView go on with its default handling of text changes, such as
                // showing suggestions.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Only the flag matters here: every hide branch makes the same statusBaseLoading(false, true)
     * call, and nothing happens while the fragment has no activity.
     */
    public void show_hide_progress(boolean isShow) {

        if (isShow) {
            if (getActivity() != null) {
                statusBaseLoading(true, true);
            }
        } else {
            if (getActivity() != null) {
                if (rl != null) {
                    statusBaseLoading(false, true);
                } else if (avi != null) {
                    statusBaseLoading(false, true);
                } else {
                    statusBaseLoading(false, true);
                }
            }
        }
    }

    /**
     * The query and adapter are rebuilt on every start. The adapter listens from here until
     * onStop, which stops it, so each start has just its own adapter listening.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Rows come sorted by each user's name child; Firebase puts users without a name child
        // before all others.
        conversationQuery = mFriendsDatabase.orderByChild("name");
        // Fixed size is off, so the RecyclerView re-measures itself as items arrive or change.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        FirebaseRecyclerOptions<Friends> options =
                new FirebaseRecyclerOptions.Builder<Friends>()
                        .setQuery(conversationQuery, Friends.class)
                        .build();
        // A new adapter per start replaces the one set on the previous start, which onStop had
        // already stopped.
        adapterFriends = new AdapterFriends(this, options, getActivity(), mCurrent_user_id);
        recyclerView.setAdapter(adapterFriends);
        adapterFriends.startListening();
    }

    @Override
    public void onStop() {
        // Stopping before super.onStop removes this adapter's database listeners; the next onStart
        // makes a new adapter rather than restarting this one.
        adapterFriends.stopListening();
        super.onStop();
    }

    /**
     * Builds a plain FirebaseUI adapter over conversationQuery with this fragment as lifecycle
     * owner. FirebaseUI then starts and stops its listening with the fragment's start and stop,
     * without explicit calls.
     */
    protected RecyclerView.Adapter newAdapter() {
        FirebaseRecyclerOptions<Friends> options =
                new FirebaseRecyclerOptions.Builder<Friends>()
                        .setQuery(conversationQuery, Friends.class)
                        .setLifecycleOwner(this)
                        .build();


        return new FirebaseRecyclerAdapter<Friends, ConvViewHolder>(options) {

            @Override
            public ConvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row inflates card_friend; its relativeCard view is the click target.
                return new ConvViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_friend, parent, false));
            }

            @Override
            public void onDataChanged() {
            }


            @Override
            protected void onBindViewHolder(@NonNull ConvViewHolder holder, int position, @NonNull final Friends model) {
                // The row's key under the user node is the user id, which becomes the chat partner
                // id on click.
                final String list_user_id = getRef(position).getKey();

                // the current user is hidden from their own friend list
                if (!list_user_id.equals(mCurrent_user_id)) {
                    holder.setName(model.getName());
                    holder.setUserImage(model.getImage(), getContext());
                    holder.setStatus(model.getMessage());

                    // A new listener is set on every bind, replacing the old one, so a recycled
                    // holder always opens the user it now shows.
                    holder.relativeCard.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mFragmentNavigation != null) {
                                mFragmentNavigation
                                        .pushFragment(FragmentMessages.newInstance
                                                (fragCount + 1, list_user_id, model.getName(), model.getImage()));
                            }
                        }
                    });
                } else {
                    // The own-user row is collapsed instead of skipped, because FirebaseUI binds
                    // one row for every snapshot in the query.
                    holder.setGONE();
                }
            }
        };
    }

    /**
     * Gives AdapterChat to the list with the same layout setup that onStart uses for
     * AdapterFriends.
     */
    private void initVerticalRecycler() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(AdapterChat);
    }

    private void getListFriendUId() {

        // Refreshing stays on until getAllFriendInfo reaches the end of the id list, or until the
        // user node turns out empty.
        swipeRefreshLayout.setRefreshing(true);

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference mMessageDBRef = db.getReference().child("user/");

        // Reads the user node once. Each key is a user id and is appended to listFriendID before
        // the per-user reads start at index 0.
        mMessageDBRef.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> objectUsers = (HashMap<String, Object>) dataSnapshot.getValue();
                    for (String id_users : objectUsers.keySet()) {
                        String idUsers = id_users.toString();
                        listFriendID.add(idUsers);
                    }
                    // The ids are read one at a time; each read starts only when the previous one
                    // has answered.
                    getAllFriendInfo(0);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });
    }

    /**
     * Works as a recursive chain: call i reads user i, and its callback calls i + 1, so the reads
     * run one after another in list order. When i equals the list size, all reads are done, so the
     * adapter is notified once and refreshing stops. With three ids, a missing record at index 2
     * still calls getAllFriendInfo(3), which ends the chain. A cancelled read calls nothing, so
     * the chain stops there.
     */
    private void getAllFriendInfo(final int i) {

        if (i == listFriendID.size()) {
            AdapterChat.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            try {
                // If IdUserShared does not parse as an int, the outer catch logs it and the chain
                // ends without the final notify or the refreshing reset.
                final int _idShared = Integer.parseInt(IdUserShared);
                final String id = listFriendID.get(i);
                FirebaseDatabase db = FirebaseDatabase.getInstance();
                DatabaseReference mUserDBRef = db.getReference().child("user/" + id);

                mUserDBRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            ModelFriends modelFriend = new ModelFriends();
                            HashMap<String, Object> objUser = (HashMap<String, Object>) dataSnapshot.getValue();

                            // A field of the wrong type throws here. The catch logs it and that
                            // user is skipped, but the chain still moves on to the next index.
                            try {
                                modelFriend.name = (String) objUser.get("name");
                                modelFriend.email = (String) objUser.get("email");
                                modelFriend.image = (String) objUser.get("image");
                                modelFriend.idUser = (Long) objUser.get("id");
                                modelFriend.id = id;
                                // Both users must get the same room id, so the two uids are joined
                                // smaller-first before hashing. With UID "a1" and id "b2", "b2"
                                // compares greater, giving "a1b2". From the other side, UID "b2"
                                // and id "a1" compare lower and also give "a1b2".
                                if (id.compareTo(Sessions.UID) > 0) {
                                    modelFriend.idRoom = (String.valueOf((Sessions.UID + id).hashCode()));
                                } else {
                                    modelFriend.idRoom = (String.valueOf((id + Sessions.UID).hashCode()));
                                }
                                // The record whose numeric id equals the shared id is left out;
                                // every other record goes into both the in-memory list and
                                // FriendDB.
                                if (_idShared != modelFriend.idUser) {
                                    dataListFriend.getListFriend().add(modelFriend);
                                    FriendDB.getInstance(getContext()).addFriend(modelFriend);
                                }
                            } catch (Exception ex) {
                                Log.e("ERROR VALUE", "JSON");
                            }
                        }

                        //Looping Friends ID All by Getting Recursive
                        getAllFriendInfo(i + 1);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            } catch (Exception e) {
                Log.e("Error", "ada error json neh..");
            }
        }
    }

    /**
     * Holder for one card_friend row. It keeps the root view and the clickable card, and looks up
     * the text and image views on each set call.
     */
    public static class ConvViewHolder extends RecyclerView.ViewHolder {
        View mView;
        RelativeLayout relativeCard;

        public ConvViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            relativeCard = mView.findViewById(R.id.relativeCard);
        }

        public void setGONE() {

            // Besides GONE, the layout params are set to 0 by 0 so the row takes no width or
            // height in the list.
            mView.setVisibility(View.GONE);
            mView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        public void setStatus(MessageUser msgUser) {

            TextView userStatusView = mView.findViewById(R.id.textMessage);

            // msgUser must be non-null, since its text is read directly. Empty text shows
            // "Available"; any other text is shown as it is.
            if (msgUser.text.equals("")) {
                userStatusView.setText("Available");
            } else {
                userStatusView.setText(msgUser.text);
            }

        }

        public void setName(String name) {

            TextView userNameView = mView.findViewById(R.id.textName);
            userNameView.setText(name);

        }

        public void setUserImage(String thumb_image, Context Context) {

            CircularImageView userImageView = mView.findViewById(R.id.imageProfile);

            // One RequestOptions object carries all three settings. RESOURCE caches the decoded
            // image on disk, the placeholder shows while loading, and ic_profile also shows on
            // error. The address is the fixed base path followed by thumb_image.
            RequestOptions options = new RequestOptions();
            String Image_Url = "https://app.example/cms/assets/images/user/";
            Glide.with(Context)
                    .load(Image_Url + thumb_image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(userImageView);

        }
    }

    /**
     * Opens another user's profile one level deeper; nothing happens if mFragmentNavigation is not
     * set.
     */
    public void clickProfile(String id) {

        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, id, true));
        }
    }

    /**
     * Opens a chat for the given room one level deeper, passing isLeft through unchanged; nothing
     * happens without mFragmentNavigation.
     */
    public void clickChat(String id, String roomId, String name, int isLeft) {

        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentMessages.newInstance(fragCount + 1, id, roomId, name, isLeft));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResponseSuccessString(String result) {

        boolean isLoadMore = this.isLoad;
        // Hides loading only while attached and when rl or avi is set; with both null, nothing
        // changes.
        if (getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            }
        }
    }

    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the Friends title when this fragment is shown again, since screens shown
        // above it, such as FragmentMessage, set their own title.
        if (!hidden) {
            ((MainActivity)getActivity()).updateToolbarTitle("Friends", View.GONE, View.VISIBLE, true, true);
        }
    }

}
