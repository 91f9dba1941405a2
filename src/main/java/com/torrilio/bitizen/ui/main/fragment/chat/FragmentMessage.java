/*
 * Shows one chat room and sends messages into it. The room id, friend id, friend name and picture
 * come from the arguments, and the messages live under a root node named "message" followed by the
 * room id. The send button pushes a new MessageOld under that node. A child listener, added only
 * when both idFriend and the name are present, turns each stored and new message into a list row
 * and scrolls to the newest. Sent messages therefore reach the list through that same listener
 * rather than being added locally, and onDestroyView removes the listener.
 */
package com.torrilio.bitizen.ui.main.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterMessage;
import com.torrilio.bitizen.models.chat.Conversation;
import com.torrilio.bitizen.models.chat.ListFriend;
import com.torrilio.bitizen.models.chat.MessageOld;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.utils.Sessions;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMessage extends BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnCobaLagi;
    private AdapterMessage AdapterMessage;
    private ListFriend dataListFriend = new ListFriend();
    private ArrayList<String> listFriendID = null;
    private boolean isLoad = false;
    int fragCount;
    protected Handler handler;

    private Conversation conversation;

    private RecyclerView recyclerChat;
    private ImageView btnSend;
    private EditText editWriteMessage;
    private LinearLayoutManager linearLayoutManager;
    private String roomId;
    private DatabaseReference roomRef;
    private ChildEventListener roomListener;
    private String nameFriend;
    private String idFriend;
    private String image;
    protected Boolean isOpen = false;
    private String IdUser;
    private String Email;
    private String name;

    /**
     * Sets no idFriend, so onCreateView skips the message list and its listener; the id passed in
     * is stored as the room id.
     */
    public static FragmentMessage newInstance(int index, String id, String name) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", index);
        args.putString("roomId", id);
        args.putString("Name", name);
        FragmentMessage fragment = new FragmentMessage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Full form for opening a chat: the friend id enables the message list, and roomId picks the
     * node the messages live under.
     */
    public static FragmentMessage newInstance(int index, String idFriend, String roomId ,String name, String image) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", index);
        args.putString("idFriend", idFriend);
        args.putString("roomId", roomId);
        args.putString("Name", name);
        args.putString("Image", image);
        FragmentMessage fragment = new FragmentMessage();
        fragment.setArguments(args);
        return fragment;
    }

    public final static int VIEW_TYPE_USER_MESSAGE = 0;
    public final static int VIEW_TYPE_FRIEND_MESSAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);

        // Missing arguments leave every field null, which also skips the message list below.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            idFriend = bundle.getString("idFriend");
            roomId = bundle.getString("roomId");
            nameFriend = bundle.getString("Name");
            image = bundle.getString("Image");
        }

        //set title
        ((MainActivity)getActivity()).updateToolbarTitle(nameFriend, true, image);

        conversation = new Conversation();

        btnSend = rootView.findViewById(R.id.imageSend);
        // editWriteMessage is assigned just below. A click can only come after onCreateView
        // returns, so the field is set by then.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = editWriteMessage.getText().toString().trim();
                // Text that is empty after trimming, such as only spaces, sends nothing.
                if (message.length() > 0) {
                    editWriteMessage.setText("");

                    MessageOld chatMessage = new MessageOld();
                    chatMessage.text = message;
                    chatMessage.idSender = Sessions.UID;
                    chatMessage.idReceiver = idFriend;
                    // Seconds, not milliseconds: 5500 ms becomes 5.
                    chatMessage.timestamp = System.currentTimeMillis() / 1000;

                    FirebaseDatabase db = FirebaseDatabase.getInstance();
                    // No separator follows "message", so room "123" is the root child
                    // "message123", the same node the listener reads.
                    DatabaseReference mMessageDBRef = db.getReference().child("message" + roomId);
                    // push gives each message a time-ordered unique key, so messages keep their
                    // send order within the room.
                    mMessageDBRef.push().setValue(chatMessage);
                }
            }
        });

        editWriteMessage = rootView.findViewById(R.id.editWrite);

        // Without idFriend and a name, the list and the listener are never set up, and roomRef
        // stays null.
        if (idFriend != null && nameFriend != null) {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerChat = rootView.findViewById(R.id.recyclerview);
            recyclerChat.setLayoutManager(linearLayoutManager);
            AdapterMessage = new AdapterMessage(getActivity(), conversation, this);

            //load chat
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            roomRef = db.getReference().child("message" + roomId);

            // onChildAdded fires once for each stored message and then for each new one, in
            // push-key order. onDestroyView removes the listener.
            roomListener = roomRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.getValue() != null) {
                        // Fields are read by name and cast. Firebase returns whole numbers as
                        // Long, which the timestamp cast relies on.
                        HashMap<String, Object> objMessage = (HashMap<String, Object>) dataSnapshot.getValue();
                        MessageOld objNewReceive = new MessageOld();
                        objNewReceive.idSender = (String) objMessage.get("idSender");
                        objNewReceive.idReceiver = (String) objMessage.get("idReceiver");
                        objNewReceive.text = (String) objMessage.get("text");
                        objNewReceive.timestamp = (Long) objMessage.get("timestamp");
                        conversation.getListMessageOldData().add(objNewReceive);
                        // Every message rebinds the whole list; the scroll then shows the newest
                        // message, at size - 1.
                        AdapterMessage.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(conversation.getListMessageOldData().size() - 1);
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            recyclerChat.setAdapter(AdapterMessage);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // roomListener is null when the list was never set up, and roomRef is null then too, so
        // this one check guards both.
        if (roomListener != null) {
            roomRef.removeEventListener(roomListener);
        }
    }

    @Override
    public void onResponseSuccessString(String result) {

        boolean isLoadMore = this.isLoad;
            // Hides loading when rl or avi is set; otherwise nothing changes.
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            }
    }

    @Override
    public void onResponseErrorString() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        // Re-applies the friend's name and picture to the toolbar when this fragment is shown
        // again, since other screens replace them.
        if (!hidden) {
            ((MainActivity)getActivity()).updateToolbarTitle(nameFriend, true, image);
        }
    }

    /**
     * Pushes another user's profile one level deeper; nothing happens without mFragmentNavigation.
     */
    public void clickProfile(String id) {

        if (mFragmentNavigation != null) {
            mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount + 1, id, true));
        }
    }


}
