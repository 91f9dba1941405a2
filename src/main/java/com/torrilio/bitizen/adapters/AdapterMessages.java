/*
 * Binds chat messages from a Firebase query into a RecyclerView, choosing for each row whether it
 * is the owner's message or someone else's, and whether it shows a day label. getItemViewType
 * makes both choices from the sender id and the next message's day timestamp. onCreateViewHolder
 * picks a sent or received card. ConvViewHolder.setMessage works out the same type again to show
 * or hide the label, and it always prints the time. A long press on a message body copies its
 * text.
 */
package com.torrilio.bitizen.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.newChat.Messages;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdapterMessages extends FirebaseRecyclerAdapter<Messages, AdapterMessages.ConvViewHolder> {

    private Query ref;
    private DatabaseReference mRootRef;
    private String ownerUid, roomId;
    /**
     * The four view types combine two choices: who sent the message, and whether the day label is
     * visible.
     */
    private static final int VIEW_TYPE_SENT = 0;
    private static final int VIEW_TYPE_SENT_WITH_DATE = 1;
    private static final int VIEW_TYPE_RECEIVED = 2;
    private static final int VIEW_TYPE_RECEIVED_WITH_DATE = 3;
    /**
     * Any position listed here always gets a day label, whatever day its neighbour falls on.
     */
    private ArrayList<Integer> selectedPositions;
    private Context context;

    private FirebaseRecyclerOptions<Messages> options;

    public AdapterMessages(Context context, @NonNull FirebaseRecyclerOptions<Messages> options, String ownerUid,
                           String roomId, DatabaseReference mRootRef) {
        super(options);
        this.options = options;
        this.context = context;
        this.ownerUid = ownerUid;
        this.roomId = roomId;
        this.mRootRef = mRootRef;
        selectedPositions = new ArrayList<>();
    }

    @Override
    protected void onBindViewHolder(@NonNull ConvViewHolder holder, int position, @NonNull Messages chat) {
        holder.setMessage(chat);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps messages from ownerUid to 0 and all others to 1; getFrom() is dereferenced, so
        // every message needs a sender id.
        switch (this.getItem(position).getFrom().equals(ownerUid) ? 0 : 1) {
            case 0: {
                // The label is dropped only for a row that is not last, not selected, and has the
                // same day timestamp as the next message, so each run of same-day messages shows
                // it once, on its last row. Example: rows 3 and 4 fall on one day and row 4 is
                // last, so row 3 is VIEW_TYPE_SENT and row 4 is VIEW_TYPE_SENT_WITH_DATE. The
                // last-row test runs first, so getItem(position + 1) never reads past the end.
                if (position != getItemCount() - 1 && !selectedPositions.contains(position) && getItem(position + 1).getDayTimestamp() == getItem(position).getDayTimestamp()) {
                    return VIEW_TYPE_SENT;
                } else {
                    return VIEW_TYPE_SENT_WITH_DATE;
                }
            }
            case 1:
            default: {
                if (position != getItemCount() - 1 && !selectedPositions.contains(position) && getItem(position + 1).getDayTimestamp() == getItem(position).getDayTimestamp()) {
                    return VIEW_TYPE_RECEIVED;
                } else {
                    return VIEW_TYPE_RECEIVED_WITH_DATE;
                }
            }
        }
    }

    @Override
    public ConvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sent types share the user card and received types share the friend card; with-date and
        // plain rows differ only in the label's visibility, set in setMessage.
        switch (viewType) {
            case VIEW_TYPE_SENT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_user_with_date, parent, false);
                return new ConvViewHolder(view);
            }
            case VIEW_TYPE_SENT_WITH_DATE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_user_with_date, parent, false);
                return new ConvViewHolder(view);
            }
            case VIEW_TYPE_RECEIVED: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_friend_with_date, parent, false);
                return new ConvViewHolder(view);
            }
            case VIEW_TYPE_RECEIVED_WITH_DATE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_friend_with_date, parent, false);
                return new ConvViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_user_with_date, parent, false);
                return new ConvViewHolder(view);
            }
        }
    }

    public class ConvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView textContentUser;
        TextView textTime;
        TextView item_message_date_text_view;

        public ConvViewHolder(View v) {
            super(v);


            // Every layout inflated above must contain all three ids, because one holder class
            // serves every view type.
            item_message_date_text_view = v.findViewById(R.id.item_message_date_text_view);
            textContentUser = v.findViewById(R.id.textContentUser);
            textTime = v.findViewById(R.id.textTime);

            textContentUser.setOnLongClickListener(this);

        }

        void setMessage(Messages message) {
            // The type is computed again from the holder's layout position rather than passed in,
            // so the label follows the same rule as getItemViewType.
            int type = AdapterMessages.this.getItemViewType(getLayoutPosition());
            textContentUser.setText(message.getMessage());

            // GONE removes the label's space entirely; its text is set only when it is shown.
            boolean hideTime = type == VIEW_TYPE_RECEIVED || type == VIEW_TYPE_SENT;
            item_message_date_text_view.setVisibility(hideTime == true ? View.GONE : View.VISIBLE);
            if (!hideTime) {
                item_message_date_text_view.setText(getDatePretty(message.getTimestamp(), true));
            }
            // The time of day is printed in the locale's short style from the timestamp in epoch
            // milliseconds.
            DateTimeFormatter fmt = DateTimeFormat.shortTime();
            textTime.setText(fmt.print(message.getTimestamp()));
        }

        @Override
        public boolean onLongClick(View v) {
            Messages message = getItem(getLayoutPosition());
            if (message != null) {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(context.getString(R.string.clipboard_title_copied_message), message.getMessage());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, R.string.message_message_copied, Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes the long press.
            return true;
        }

        @Override
        public void onClick(View v) {
        }
    }

    private String getDatePretty(long timestamp, boolean showFull) {

        // Subtracting 86400000 ms (24 hours) and zeroing the time gives yesterday's midnight; at
        // 10:00 on the 5th this yields 00:00 on the 4th.
        long yesterday = DateTime.now().getMillis() - 86400000;
        DateTime yest = new DateTime(yesterday).withTime(0, 0, 0, 0);

        // Both intervals are one day long and half-open, so a timestamp exactly at today's
        // midnight counts as today.
        Interval todayInterval = new Interval(DateTime.now().withTimeAtStartOfDay(), Days.ONE);
        Interval yestInterval = new Interval(yest, Days.ONE);


        DateTimeFormatter fmtTime = DateTimeFormat.shortTime();
        DateTimeFormatter fmtDate = DateTimeFormat.shortDate();

        // Today is checked first, then yesterday; older or later timestamps fall through to the
        // locale's short date.
        if (todayInterval.contains(timestamp)) {
            if (showFull) {
                return context.getString(R.string.today);
            } else {
                return context.getString(R.string.today);
            }
        } else if (yestInterval.contains(timestamp)) {
            return context.getString(R.string.yesterday);
        } else {
            return fmtDate.print(timestamp);
        }
    }

}
