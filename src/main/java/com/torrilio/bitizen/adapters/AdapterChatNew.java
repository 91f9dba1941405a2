/*
 * Defines one list item for the gotev recycler adapter, holding a name, message, timestamp and
 * seen flag set in the constructor. The library gets the row layout from getLayoutId and calls
 * bind with a ChatViewHolder, which writes the values into card_chat. onEvent turns down events
 * that carry no data.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.newChat.Conv;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import net.gotev.recycleradapter.AdapterItem;
import net.gotev.recycleradapter.RecyclerAdapterNotifier;
import net.gotev.recycleradapter.RecyclerAdapterViewHolder;

import org.joda.time.format.DateTimeFormat;

public class AdapterChatNew extends AdapterItem<AdapterChatNew.ChatViewHolder> {
    private List<String> mkeys;
    private DatabaseReference mUsersDatabase;
    private List<Conv> filteredlist;
    private Context context;
    private String nama;
    private String message;
    private long timestamp;
    private boolean isSeen;
    private List<Conv> list;

    /**
     * These four values are all that bind uses.
     */
    public AdapterChatNew(String nama, String message, long timestamp, boolean isSeen){
        this.nama=nama;
        this.message=message;
        this.timestamp=timestamp;
        this.isSeen=isSeen;
    }

    @Override
    protected void bind(ChatViewHolder viewHolder) {
        viewHolder.setName(nama);
        viewHolder.setMessage(message, timestamp, isSeen);
    }

    @Override
    public boolean onEvent(int eventID, Bundle eventData) {
        // An event with no bundle is reported as unhandled; any other is passed to the base class.
        if (eventData == null) return false;

        return super.onEvent(eventID, eventData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_chat;
    }

    public static class ChatViewHolder extends RecyclerAdapterViewHolder{
        View mView;
        CircularImageView userImageView;
        RelativeLayout relativeCard;

        public ChatViewHolder(View itemView, RecyclerAdapterNotifier notifier) {
            super(itemView, notifier);
            mView = itemView;
            userImageView = itemView.findViewById(R.id.imageProfile);
        }

        public void setName(String nama) {
            TextView txtName = mView.findViewById(R.id.textName);
            txtName.setText(nama);
        }

        public void setMessage(String message, long timestamp, boolean isSeen) {
            TextView txtMessage = mView.findViewById(R.id.textMessage);
            txtMessage.setText(message);
            ImageView circle = mView.findViewById(R.id.circle);
            TextView txtTime = mView.findViewById(R.id.textTime);
            // The timestamp is read as milliseconds and printed as a short hour and minute.
            txtTime.setText(DateTimeFormat.shortTime().print(timestamp));

            // Unseen messages turn bold and show the circle and a red time. Seen ones reset all
            // three, because the holder may have shown an unseen item before.
            if (isSeen == false) {
                txtMessage.setTypeface(txtMessage.getTypeface(), Typeface.BOLD);
                txtMessage.setTypeface(Typeface.DEFAULT_BOLD);
                circle.setVisibility(View.VISIBLE);
                txtTime.setTextColor(mView.getResources().getColor(R.color.colorRed));
            } else {
                txtMessage.setTypeface(Typeface.DEFAULT);
                circle.setVisibility(View.GONE);
                txtTime.setTextColor(mView.getResources().getColor(R.color.text_update_date));
            }

        }
    }
}
