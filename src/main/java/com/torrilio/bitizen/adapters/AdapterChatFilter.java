/*
 * Shows conversations in a RecyclerView with name, last message, time and seen state, and lets the
 * chat fragment search them by name. The field list keeps the full set, while filteredlist holds
 * the rows shown and is replaced by the filter's publishResults. Each bind wires a long press to
 * delete, a tap to clear the search and open the chat, and an avatar tap to open the profile. It
 * also makes a one-time read of user/<key> that stores the avatar filename in the Conv and loads
 * it into the row.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.newChat.Conv;
import com.torrilio.bitizen.models.newChat.Keys;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentChat;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;

public class AdapterChatFilter extends RecyclerView.Adapter<AdapterChatFilter.ChatViewHolder> implements Filterable {
    private List<Conv> list;
    private List<Keys> mkeys;
    private DatabaseReference mUsersDatabase;
    /**
     * This starts as the same instance as list, so until a filter publishes, changes to list
     * appear here directly.
     */
    private List<Conv> filteredlist;
    private Context context;
    private FragmentChat FragmentChat;

    public AdapterChatFilter(Context context, FragmentChat chat, DatabaseReference mUsersDatabase, List<Conv> list, List<Keys> mkeys) {
        this.FragmentChat = chat;
        this.context = context;
        this.mUsersDatabase = mUsersDatabase;
        this.mkeys=mkeys;
        this.list=list;
        this.filteredlist = list;
    }


    @Override
    public AdapterChatFilter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());

        View view = inflater.inflate(R.layout.card_chat, parent, false);

        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterChatFilter.ChatViewHolder holder, int position) {
        // During a normal bind the adapter position matches the position argument.
        final Conv chat = filteredlist.get(holder.getAdapterPosition());

        holder.setName(chat);
        holder.setMessage(chat);

        // The position is read when the press happens rather than at bind time, so the delete goes
        // to the row's position at that moment.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                FragmentChat.clickDelete(chat.getName(),chat.getKey(),holder.getAdapterPosition());

                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap first restores the full list and clears the fragment's search, then opens
                // the chat.
                getFilter().filter("");
                FragmentChat.clearSearch();
                if (chat.getMessage()!=null){
                    String lastMessage = chat.getMessage();
                }
                // The image is the filename stored by the user read below, or whatever the Conv
                // held if that read has not returned yet.
                FragmentChat.clickChat(chat.getKey(),chat.getName(),chat.getMessage(),chat.getImage(),chat.getId());
            }
        });

        holder.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentChat.clickProfile(String.valueOf(chat.getId()));
            }
        });

        // This overwrites the field with user/<key> for each bind. A user without an image
        // child gives null, which shows the placeholder.
        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("user").child(chat.getKey());
        // onDataChange keeps the filename on the Conv for the tap handler and loads it into this
        // holder.
        mUsersDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                chat.setImage((String) dataSnapshot.child("image").getValue());

                holder.setUserImage((String) dataSnapshot.child("image").getValue(), context
                );
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the shown rows, not the full list.
        return filteredlist.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread, so the result is built in a local and only
                // publishResults sets filteredlist.
                String charString = charSequence.toString();
                // An empty query yields the full list instance itself; otherwise the result is a
                // new list of the name matches.
                List<Conv> matches;
                if (charString.isEmpty()) {
                    matches = list;
                } else {
                    List<Conv> filteredList = new ArrayList<>();
                    for (Conv row : list) {

                        // name match condition
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the UI thread the shown list is swapped and every visible row is rebound.
                filteredlist = (List<Conv>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        View mView;
        CircularImageView userImageView;
        RelativeLayout relativeCard;

        /**
         * Only the avatar view is cached; the setters look up their views on each call.
         */
        public ChatViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            userImageView = itemView.findViewById(R.id.imageProfile);
        }

        public void setName(Conv conv) {
            TextView txtName = mView.findViewById(R.id.textName);
            txtName.setText(conv.getName());
        }

        public void setMessage(Conv conv) {
            TextView txtMessage = mView.findViewById(R.id.textMessage);
            txtMessage.setText(conv.getMessage());
            ImageView circle = mView.findViewById(R.id.circle);
            TextView txtTime = mView.findViewById(R.id.textTime);
            // Joda treats the timestamp as milliseconds and prints a short hour and minute in the
            // default locale and time zone.
            txtTime.setText(DateTimeFormat.shortTime().print(conv.getTimestamp()));

            // An unseen conversation gets a bold message, a visible circle and a red time. The
            // else branch resets all three, which a recycled holder needs.
            if (conv.isSeen() == false) {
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

        /**
         * The parameter is a Context that Glide uses for the load; a null image shows the
         * placeholder and error icon.
         */
        public void setUserImage(String image, Context fragmentChat) {
            RequestOptions options = new RequestOptions();
            Glide.with(fragmentChat).load("https://app.example/cms/assets/images/user/" + image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(userImageView);
        }
    }
}
