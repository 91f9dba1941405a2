/*
 * Shows the messages of one chat conversation in a RecyclerView, read by position from the
 * conversation's old-message list. A message whose sender id equals Sessions.UID uses the current
 * user's layout (view type 0), and any other uses the friend's layout (view type 1). Both layouts
 * show the message text and a send time formatted in Indonesian. The adapter reads the
 * conversation on every call, so changes to that list appear once the adapter is notified.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.chat.Conversation;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentMessage;
import com.torrilio.bitizen.utils.Sessions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AdapterMessage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller owns this conversation; the adapter keeps only a reference and reads its message
     * list on each count, type and bind call.
     */
    private Conversation conversation;
    private FragmentMessage fragment;
    private HashMap<String, DatabaseReference> bitmapAvataDB;
    private HashMap<String, Bitmap> bitmapAvata;

    public AdapterMessage(Context context, Conversation conversation, FragmentMessage fragment) {
        this.context = context;
        this.conversation = conversation;
        this.bitmapAvata = bitmapAvata;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1: message from the friend, 0: message from the current user
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_chat_friend, parent, false);
            return new AdapterMessage.DataObjectHolderFriend(context, view);

        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_chat_user, parent, false);
            return new AdapterMessage.DataObjectHolderUser(context, view);

        }

        // getItemViewType returns only 0 or 1, so its values never reach this line.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, which follows the view type, picks the branch; both branches bind
        // the same two fields.
        if (holder instanceof DataObjectHolderFriend) {

            ((DataObjectHolderFriend) holder).textContentUser.setText(conversation.getListMessageOldData().get(position).text);

            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy - hh:mm aa", new Locale("id"));
            // timestamp holds seconds; multiplying by 1000L gives milliseconds in long arithmetic,
            // so 1000 seconds becomes 1000000 ms.
            String date = dateFormat.format(new Date(conversation.getListMessageOldData().get(position).timestamp * 1000L));
            ((DataObjectHolderFriend) holder).textTime.setText(date);

        } else if (holder instanceof DataObjectHolderUser) {

            ((DataObjectHolderUser) holder).textContentUser.setText(conversation.getListMessageOldData().get(position).text);

            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy - hh:mm aa", new Locale("id"));
            String date = dateFormat.format(new Date(conversation.getListMessageOldData().get(position).timestamp * 1000L));
            ((DataObjectHolderUser) holder).textTime.setText(date);
        }
    }

    private String getDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    @Override
    public int getItemViewType(int position) {
        // A sender equal to Sessions.UID maps to 0, the user's layout; every other sender maps to
        // 1.
        return conversation.getListMessageOldData().get(position).idSender.equals(Sessions.UID) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One row per message, with no loading row.
        return conversation.getListMessageOldData().size();
    }

    /**
     * Holds the text and time views of card_chat_friend.
     */
    static class DataObjectHolderFriend extends RecyclerView.ViewHolder {

        protected TextView textContentUser, textTime;

        public DataObjectHolderFriend(Context context, View view) {
            super(view);

            textContentUser = itemView.findViewById(R.id.textContentUser);
            textTime = itemView.findViewById(R.id.textTime);
        }
    }

    /**
     * Holds the text and time views of card_chat_user.
     */
    static class DataObjectHolderUser extends RecyclerView.ViewHolder {

        protected TextView textContentUser, textTime;

        public DataObjectHolderUser(Context context, View view) {
            super(view);

            textContentUser = itemView.findViewById(R.id.textContentUser);
            textTime = itemView.findViewById(R.id.textTime);
        }
    }
}
