/*
 * A FirebaseUI adapter binds Conv records, taken from the query in the given
 * FirebaseRecyclerOptions, to card_chat rows. The base class supplies the items and their
 * positions, so this class only inflates the row and fills in the name, message, time and seen
 * styling. The holder can also hide a row and load an avatar, but onBindViewHolder calls neither.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.newChat.Conv;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentChat;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.joda.time.format.DateTimeFormat;

public class AdapterChats extends FirebaseRecyclerAdapter<Conv, AdapterChats.ConvViewHolder> {

    private DatabaseReference mMessageDatabase;
    private DatabaseReference mUsersDatabase;
    private Context context;
    private String mCurrent_user_id;
    private Query conversationQuery;
    private FragmentChat FragmentChat;
    private FirebaseRecyclerOptions<Conv> options;


    public AdapterChats(Context applicationContext, @NonNull FirebaseRecyclerOptions<Conv> options, String mCurrent_user_id, FragmentChat fragmentChat) {
        // The base adapter fills rows only while it is listening, which its owner controls through
        // startListening and stopListening.
        super(options);
        this.FragmentChat = fragmentChat;
        this.options = options;
        this.context = applicationContext;
        this.mCurrent_user_id = mCurrent_user_id;
    }


    @Override
    public AdapterChats.ConvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());

        View view = inflater.inflate(R.layout.card_chat, parent, false);

        return new ConvViewHolder(view);
    }


    @Override
    protected void onBindViewHolder(@NonNull ConvViewHolder holder, final int position, @NonNull Conv model) {
        holder.setName(model);
        // Message, time and seen state all come straight from the model bound at this position.
        holder.setMessage(model.getMessage(), model.getTimestamp(), model.isSeen());


        // Returning true consumes the long press, so no click follows it; no other action is
        // taken.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
    }


    public class ConvViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeCard;
        CircularImageView userImageView;

        View mView;


        public ConvViewHolder(View itemView) {
            super(itemView);
            relativeCard = itemView.findViewById(R.id.relativeCard);
            mView = itemView;
            userImageView = itemView.findViewById(R.id.imageProfile);
        }

        /**
         * Setting GONE together with zero-size layout params makes the row take no space in the
         * list; nothing in this holder restores either one.
         */
        public void setGONE() {
            mView.setVisibility(View.GONE);
            mView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        public void setMessage(String message, long timestamp, boolean isSeen) {
            TextView txtMessage = mView.findViewById(R.id.textMessage);
            txtMessage.setText(message);
            ImageView circle = mView.findViewById(R.id.circle);
            TextView txtTime = mView.findViewById(R.id.textTime);
            // Joda reads the timestamp as milliseconds and prints a short hour and minute in the
            // default locale.
            txtTime.setText(DateTimeFormat.shortTime().print(timestamp));

            // An unseen message gets a bold message, a visible circle and a red time. The else
            // branch resets each of them for a recycled holder.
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

        public void setName(String name) {
            TextView txtName = mView.findViewById(R.id.textName);
            txtName.setText(name);
        }

        /**
         * This overload is the one onBindViewHolder uses; both write the same text view.
         */
        public void setName(Conv model) {
            TextView txtName = mView.findViewById(R.id.textName);
            txtName.setText(model.getName());
        }

        /**
         * The filename is appended to the fixed avatar base path, and the profile icon is shown
         * while loading and on failure.
         */
        public void setUserImage(String userImage, Context context) {
            RequestOptions options = new RequestOptions();
            Glide.with(context).load("https://app.example/cms/assets/images/user/" + userImage)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(userImageView);
        }
    }
}
