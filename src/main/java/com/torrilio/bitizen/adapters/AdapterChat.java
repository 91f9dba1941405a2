/*
 * Binds a friend list to chat rows in a RecyclerView, showing each friend's name, avatar and last
 * message with a time label that depends on the day, and supports case-insensitive search by name.
 * Rows are read from contactListFiltered, which the filter's publishResults swaps between the full
 * listFriend and a filtered copy. When a row has no message text yet, onBindViewHolder attaches a
 * Firebase child listener to the last entry of that friend's room and keeps query and listener in
 * static maps keyed by friend id. The listener writes the text back into the friend model and
 * refreshes the adapter, while mapMark decides whether that text is stored with the friend id as
 * an unread prefix.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.chat.ListFriend;
import com.torrilio.bitizen.models.chat.ModelFriends;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentChat;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdapterChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Static maps keyed by friend id are shared by every instance, and each constructor call
     * replaces them with empty maps.
     */
    public static Map<String, Query> mapQuery;
    public static Map<String, ChildEventListener> mapChildListener;
    /**
     * A null value means the row was clicked and no text gets an unread prefix. True means a
     * listener was just attached, so the next callback is the existing last message and is shown
     * as read. False means later callbacks are new messages and get the prefix.
     */
    public static Map<String, Boolean> mapMark;
    public static Map<String, ChildEventListener> mapChildListenerOnline;
    public static Map<String, DatabaseReference> mapQueryOnline;
    private ListFriend listFriend;
    /**
     * This is the list that positions index into; it starts as the same instance as listFriend.
     */
    private ListFriend contactListFiltered;
    Context mContext;
    private FragmentChat fragment;

    private Context context;

    public AdapterChat(Context ctx, ListFriend listFriend, FragmentChat fragment) {
        this.listFriend = listFriend;
        this.contactListFiltered = listFriend;
        this.context = ctx;

        mapQuery = new HashMap<>();
        mapChildListener = new HashMap<>();
        mapMark = new HashMap<>();
        mapChildListenerOnline = new HashMap<>();
        mapQueryOnline = new HashMap<>();

        this.fragment = fragment;


    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.card_friend, parent, false);
        return new DataObjectHolderContent(context, itemLayoutView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list instance itself. The result is built in a
                // local; only publishResults, on the UI thread, sets contactListFiltered.
                ListFriend matches;
                if (charString.isEmpty()) {
                    matches = listFriend;
                } else {
                    ListFriend filteredList = new ListFriend();
                    // The match is a case-insensitive substring test, so a query of "AN" keeps any
                    // name that contains "an" in any case.
                    for (ModelFriends row : listFriend.getListFriend()) {

                        // name match condition
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.getListFriend().add(row);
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
                // This runs on the UI thread; after the reference swap, notifyDataSetChanged
                // rebinds every visible row against the new list.
                contactListFiltered = (ListFriend) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1,final int position) {
        int itemType = getItemViewType(position);

            // Every value is read at this position in contactListFiltered, so a position refers to
            // the filtered list and not to listFriend.
            final String name = contactListFiltered.getListFriend().get(position).name;
            final long idUser = contactListFiltered.getListFriend().get(position).idUser;
            final String id = contactListFiltered.getListFriend().get(position).id;
            final String idRoom = contactListFiltered.getListFriend().get(position).idRoom;
            final String email = contactListFiltered.getListFriend().get(position).email;
            final String image = contactListFiltered.getListFriend().get(position).image;



            final DataObjectHolderContent holder = (DataObjectHolderContent) holder1;

            holder.textName.setText(name);
            ((View) holder.textName.getParent().getParent().getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.textMessage.setTypeface(Typeface.DEFAULT);
                    holder.textName.setTypeface(Typeface.DEFAULT);


                    List<String> joinedKeyArray = new ArrayList<String>();
                    joinedKeyArray.add(id);
                    mapMark.put(id, null);
                }
            });

        // A row with text shows the message and time. An empty text hides both and starts or
        // restarts the room listener in the else branch, which fills the text in.
        if(contactListFiltered.getListFriend().get(position).message.text.length()>0){
            holder.textMessage.setVisibility(View.VISIBLE);
            holder.textTime.setVisibility(View.VISIBLE);

            // an unread message text is prefixed with the friend's id
            if (!contactListFiltered.getListFriend().get(position).message.text.startsWith(id)) {
                holder.textMessage.setText(contactListFiltered.getListFriend().get(position).message.text);
                holder.textMessage.setTypeface(Typeface.DEFAULT);
                holder.textTime.setTypeface(Typeface.DEFAULT);
            } else {
                holder.textMessage.setText(contactListFiltered.getListFriend().get(position).message.text.substring(("" + id).length()));
                holder.textMessage.setTypeface(Typeface.DEFAULT_BOLD);
                holder.textTime.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // The message date and the current date are formatted with the same full-day pattern,
            // so equal strings mean the message is from today and only HH:mm is shown. Otherwise
            // the abbreviated month and day are shown.
            SimpleDateFormat sdfd = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            Date currentDate=new Date();
            // The stored timestamp is in seconds. Multiplying by 1000L turns it into milliseconds
            // in long arithmetic, so 1700000000 becomes 1700000000000.
            Date dateTerima=new Date( contactListFiltered.getListFriend().get(position).message.timestamp*1000L);
            String penerimaCek = sdfd.format(dateTerima);
            String senderCek =  sdfd.format(currentDate);
            if (senderCek.equals(penerimaCek)) {
                SimpleDateFormat sdfd2 = new SimpleDateFormat("HH:mm", new Locale("id"));
                String valueOfTs=sdfd2.format(new Date( contactListFiltered.getListFriend().get(position).message.timestamp*1000L));
                holder.textTime.setText(valueOfTs);
            } else {
                sdfd = new SimpleDateFormat("MMM d", new Locale("id"));

                String valueOfTs=sdfd.format(new Date( contactListFiltered.getListFriend().get(position).message.timestamp*1000L));
                holder.textTime.setText(valueOfTs);
            }



        } else {

            holder.textMessage.setVisibility(View.GONE);
            holder.textTime.setVisibility(View.GONE);

            // This is the first bind for this friend with no text. limitToLast(1) limits the query
            // to the newest child under "message" plus idRoom; for example, idRoom "r7" gives the
            // path "messager7".
            if (mapQuery.get(id) == null && mapChildListener.get(id) == null) {
                // The listener outlives this bind, so it writes to this friend's own model, not to
                // a position that a filter or a reorder may have given to another friend.
                final ModelFriends friend = contactListFiltered.getListFriend().get(position);
                mapQuery.put(id, FirebaseDatabase.getInstance().getReference().child("message" + idRoom).limitToLast(1));

                mapChildListener.put(id, new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // The snapshot is expected to be a map holding "text" and "timestamp"
                        // keys.
                        HashMap mapRead = (HashMap) dataSnapshot.getValue();

                        // In a trace, the first callback after attach sees true and stores plain
                        // text, then sets false. Every later new message is then stored as id plus
                        // text, that is, as unread. After a row click the mark is null and the
                        // else branch stores plain text.
                        if (mapMark.get(id) != null) {
                            if (!mapMark.get(id)) {

                                friend.message.text = id + mapRead.get("text");
                            } else {
                                friend.message.text = (String) mapRead.get("text");
                            }

                            notifyDataSetChanged();
                            mapMark.put(id, false);
                        } else {

                            friend.message.text = (String) mapRead.get("text");
                            notifyDataSetChanged();
                        }


                        // The cast expects a number that fits a Long; it is read in seconds,
                        // because the bind code multiplies it by 1000.
                        friend.message.timestamp = (Long) mapRead.get("timestamp");

                    }

                    // Changes, removals and moves under the room are ignored; only onChildAdded
                    // updates the row.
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

                mapQuery.get(id).addChildEventListener(mapChildListener.get(id));
                // Setting true here makes the replay of the existing last message display as read.
                mapMark.put(id, true);
            } else {
                // On a later empty-text bind, the stored listener is removed before it is
                // re-added, so it stays registered once. Re-adding replays the current last child,
                // and resetting the mark to true shows that replay as read.
                mapQuery.get(id).removeEventListener(mapChildListener.get(id));
                mapQuery.get(id).addChildEventListener(mapChildListener.get(id));
                mapMark.put(id, true);
            }


        }

            // The avatar filename is appended to a fixed base path. The profile icon covers both
            // loading and failure, and RESOURCE caches the decoded resource on disk.
            RequestOptions options = new RequestOptions();
            Glide.with(context).load("https://app.example/cms/assets/images/user/"+image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile ))
                    .apply(options.placeholder(R.drawable.ic_profile ))
                    .into( holder.imageProfile);
            holder.imageProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric user id is passed to the fragment as a string.
                    fragment.clickProfile(String.valueOf(idUser));
                }
            });
    }

    // inner class to hold a reference to each item of RecyclerView
    static class DataObjectHolderContent extends RecyclerView.ViewHolder {
        protected RelativeLayout relativeCard;
        protected CircularImageView imageProfile;
        protected TextView textName;
        protected TextView textMessage;
        protected TextView textTime;


        /**
         * Each child view is found once here so that binds do not search the layout again.
         */
        public DataObjectHolderContent(final Context ctx, final View itemLayoutView) {
            super(itemLayoutView);
            relativeCard = itemView.findViewById(R.id.relativeCard);
            imageProfile = itemView.findViewById(R.id.imageProfile);
            textName = itemView.findViewById(R.id.textName);
            textMessage = itemView.findViewById(R.id.textMessage);
            textTime = itemView.findViewById(R.id.textTime);

        }
    }

    @Override
    public int getItemCount() {
        // A missing inner list counts as zero rows.
        return contactListFiltered.getListFriend() != null ? contactListFiltered.getListFriend().size() : 0;
    }


}
