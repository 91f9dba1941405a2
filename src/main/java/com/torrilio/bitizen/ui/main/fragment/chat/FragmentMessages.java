/*
 * Shows one chat conversation between the signed-in user and a friend, backed by Firebase Realtime
 * Database. onCreateView reads the arguments and stored session values, wires the send button and
 * toolbar tap, then calls loadMessages. loadMessages binds an adapter to messages/<uid>/<roomId>
 * and marks the chat entry seen. sendMessage writes each text message under both orderings of user
 * id and room id, rewrites both chat list entries and pushes a notification record. The lifecycle
 * callbacks keep MainActivity's chat-visible flag and toolbar tap in step with whether this
 * conversation is showing.
 */
package com.torrilio.bitizen.ui.main.fragment.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterMessages;
import com.torrilio.bitizen.models.newChat.Conv;
import com.torrilio.bitizen.models.newChat.Messages;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMessages extends BaseFragment {

    /**
     * Null until loadMessages builds it, so the setAdapter call in onCreateView attaches nothing
     * and loadMessages attaches the real adapter.
     */
    private AdapterMessages AdapterMessages;

    private ImageView btnSend;
    private RecyclerView recyclerChat;
    private EditText editWriteMessage;
    public View.OnClickListener toolbarOnClickListener;

    private String roomId, image, message, nameFriend;
    /**
     * Both come from the arguments and are 0 when absent, because Bundle.getInt defaults to 0.
     * clickProfile passes fragCount + 1 to the next screen.
     */
    int idFriend, fragCount;

    private LinearLayoutManager mLinearLayout;

    private DatabaseReference mRootRef;
    private FirebaseAuth mAuth;

    /**
     * The three session values come from the SESSIONLOGIN preferences. idShelf is parsed as an int
     * when building the receiver's chat entry.
     */
    private String mCurrentUserId, nameshelf, idShelf, imageself;

    private int itemPos = 0;

    private String mLastKey = "";
    private String mPrevKey = "";


    private final List<Messages> messagesList = new ArrayList<>();

    private static final int TOTAL_ITEMS_TO_LOAD = 10;
    private int mCurrentPage = 1;


    /**
     * Every overload stores its values under the same keys. Values not passed read back as 0
     * (idFriend) or null (Message) in onCreateView.
     */
    public static FragmentMessages newInstance(int fragcount, String roomId, String title, String profileurl) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragcount);
        args.putString("roomId", roomId);
        args.putString("Name", title);
        args.putString("Image", profileurl);
        FragmentMessages fragment = new FragmentMessages();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentMessages newInstance(int fragcount, String roomId, String title, String profileurl, int idfriend) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragcount);
        args.putInt("idFriend", idfriend);
        args.putString("roomId", roomId);
        args.putString("Name", title);
        args.putString("Image", profileurl);
        FragmentMessages fragment = new FragmentMessages();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentMessages newInstance(int fragcount, String roomId, String title, String messages, String profileurl, int idfriend) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragcount);
        args.putInt("idFriend", idfriend);
        args.putString("roomId", roomId);
        args.putString("Name", title);
        args.putString("Message", messages);
        args.putString("Image", profileurl);
        FragmentMessages fragment = new FragmentMessages();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onResponseSuccessString(String response) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        Bundle bundle = getArguments();

        // Without arguments, roomId and nameFriend stay null, and the database paths built from
        // roomId would fail.
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            idFriend = bundle.getInt("idFriend");
            roomId = bundle.getString("roomId");
            nameFriend = bundle.getString("Name");
            image = bundle.getString("Image");
            message = bundle.getString("Message");

        }

        // Each value is null if it was never stored.
        SharedPreferences prf = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        nameshelf = prf.getString("Name", null);
        imageself = prf.getString("Image", null);
        idShelf = prf.getString("IdUser", null);

        btnSend = view.findViewById(R.id.imageSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Kept in a field so onResume and onHiddenChanged can register the same listener again
        // after it is disabled.
        toolbarOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProfile(String.valueOf(idFriend));
            }
        };

        ((MainActivity) getActivity()).enabletoolbarclick(toolbarOnClickListener);
        ((MainActivity) getActivity()).updateToolbarTitle(nameFriend, true, image);

        editWriteMessage = view.findViewById(R.id.editWrite);

        btnSend = view.findViewById(R.id.imageSend);

        // Recycler View
        recyclerChat = view.findViewById(R.id.recyclerview);
        mLinearLayout = new LinearLayoutManager(getActivity());
        recyclerChat.setHasFixedSize(true);
        recyclerChat.setLayoutManager(mLinearLayout);
        recyclerChat.setAdapter(AdapterMessages);

        mRootRef = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        // Needs a signed-in user, since getCurrentUser returns null otherwise and getUid would
        // throw.
        mCurrentUserId = mAuth.getCurrentUser().getUid();

        // Must run last: it uses mRootRef, mCurrentUserId, roomId and recyclerChat, which are all
        // assigned above.
        loadMessages();

        return view;
    }

    private void loadMessages() {

        // sendMessage stores negatedTimestamp as minus the send time, so ascending order lists the
        // newest first. For example, messages sent at 1000 and 2000 store -1000 and -2000, and the
        // 2000 message comes first at index 0.
        final Query messageQuery = mRootRef.child("messages").child(mCurrentUserId).child(roomId).orderByChild("negatedTimestamp");

        FirebaseRecyclerOptions<Messages> options = new FirebaseRecyclerOptions.Builder<Messages>()
                .setQuery(messageQuery, Messages.class)
                // The view's lifecycle ends with this view, so a view made again has only its own
                // adapter listening.
                .setLifecycleOwner(getViewLifecycleOwner())
                .build();

        AdapterMessages = new AdapterMessages(getActivity(), options, mCurrentUserId, roomId, mRootRef);


        // One-shot read of this user's chat entry. seen is written only when the entry already has
        // an id, because setting a child on a missing node would create a bare entry.
        FirebaseDatabase.getInstance().getReference().child("chat").child(mCurrentUserId).child(roomId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("id")) {
                            mRootRef.child("chat").child(mCurrentUserId).child(roomId).child("seen").setValue(true);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });


        recyclerChat.setAdapter(AdapterMessages);
        // vertical and reversed layout to show the chat list from the bottom
        recyclerChat.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        // Inserted rows land at position 0 (the newest, shown at the bottom by the reversed
        // layout), so scrolling to 0 keeps the latest message in view.
        recyclerChat.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                recyclerChat.smoothScrollToPosition(0);

            }
        });
    }


    private void sendMessage() {
        // this method only sends text messages
        String message = editWriteMessage.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            // Epoch milliseconds. It serves as the sort key, the chat list time and the base for
            // the day stamp.
            long currentTime = new Date().getTime();
            long daylyTime = getDayTimestamp(currentTime); // to show date with chat item
            String senderPath = "messages/" + mCurrentUserId + "/" + roomId;
            String receiverPath = "messages/" + roomId + "/" + mCurrentUserId;
            DatabaseReference messageRef = mRootRef.child("messages").child(mCurrentUserId).child(roomId);
            // push().getKey() only generates a unique, time-ordered key on the client without
            // writing. The same key is reused for both copies, so the two sides share message ids.
            String messagePushId = messageRef.push().getKey();

            // The negated time is what loadMessages orders by.
            Messages messageObj = new Messages(currentTime, -currentTime, daylyTime,
                    message, mCurrentUserId, nameFriend, roomId, "text", false);

            // Both paths go into one updateChildren call, so the sender's and receiver's copies
            // are written together or not at all.
            Map messageMap = new HashMap();
            messageMap.put(senderPath + "/" + messagePushId, messageObj);
            messageMap.put(receiverPath + "/" + messagePushId, messageObj);

            // Cleared before any write completes; a failed write is only logged, so the text is
            // not restored.
            editWriteMessage.setText(""); // reset EditText

            // The sender's list entry shows the friend's id and name with the latest text. It
            // passes true where the receiver's entry below passes false.
            Conv chatList = new Conv(idFriend, "", message, nameFriend, true, currentTime);

            mRootRef.child("chat").child(mCurrentUserId).child(roomId).setValue(chatList);

            //ChatList for receiver
            chatList = new Conv(Integer.parseInt(idShelf), imageself, message, nameshelf, false, currentTime);

            mRootRef.child("chat").child(roomId).child(mCurrentUserId).setValue(chatList);

            //Notification message
            mRootRef.child("notifications").child("messages").push().setValue(messageObj);

            // Only the multi-path message write reports completion; the chat and notification
            // writes above fire without a listener.
            mRootRef.updateChildren(messageMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Log.d("CHAT_LOG", databaseError.getMessage().toString());
                    }
                }
            });
        }
    }

    /**
     * Truncates a time to local midnight of the same day in the default time zone. For example,
     * 14:35:20.123 becomes 00:00:00.000 that day, so messages from one day share a value.
     */
    private long getDayTimestamp(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        return cal.getTimeInMillis();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Marks the chat visible on every resume, even while hidden, but re-enables the toolbar tap
     * only when shown.
     */
    @Override
    public void onResume() {

        ((MainActivity) getActivity()).isChatVisible(true);
        // onPause turned the toolbar tap off; a hidden conversation keeps it off.
        if (!isHidden()) {
            ((MainActivity) getActivity()).enabletoolbarclick(toolbarOnClickListener);
        }

        super.onResume();
    }

    /**
     * Runs before super so the activity drops the tap listener and visibility flag while this
     * fragment is still attached.
     */
    @Override
    public void onPause() {

        ((MainActivity) getActivity()).disabletoolbarclick();
        ((MainActivity) getActivity()).isChatVisible(false);

        super.onPause();
    }

    /**
     * Repeats the onPause calls so the activity state is reset on stop as well.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).disabletoolbarclick();
        ((MainActivity) getActivity()).isChatVisible(false);
        super.onStop();
    }

    /**
     * Hiding and showing among sibling fragments does not pass through onPause or onResume, so
     * this toggles the same state. On showing, it also restores the toolbar title and image.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ((MainActivity) getActivity()).isChatVisible(false);
            ((MainActivity) getActivity()).disabletoolbarclick();

        } else {
            ((MainActivity) getActivity()).isChatVisible(true);
            ((MainActivity) getActivity()).enabletoolbarclick(toolbarOnClickListener);
            ((MainActivity) getActivity()).updateToolbarTitle(nameFriend, true, image);
        }
    }

    /**
     * Does nothing when no navigation host is attached. Otherwise it pushes the friend's profile
     * one level deeper than this fragment.
     */
    public void clickProfile(String idfriend) {
        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, idfriend, true));
        }
    }
}
