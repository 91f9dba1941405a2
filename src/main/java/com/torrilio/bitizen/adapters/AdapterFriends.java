/*
 * Lists chat friends from a Firebase query, each row showing a name, an avatar and the last
 * message text. A tap on a row passes the friend's key, name, image and id to
 * FragmentFriend.clickChat. The row whose database key equals the current user's id is collapsed,
 * so the user does not see themselves. onChildUpdate stamps each model with its snapshot key
 * before the base adapter applies the change, then hides the fragment's progress indicator.
 * filterCondition supplies case-insensitive name matching for the base adapter's filtering.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.library.util.firebase.FirebaseRecyclerAdapter;
import com.torrilio.bitizen.models.newChat.Friends;
import com.torrilio.bitizen.models.newChat.MessageUser;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentFriend;
import com.mikhaellopez.circularimageview.CircularImageView;

public class AdapterFriends extends FirebaseRecyclerAdapter<Friends, AdapterFriends.ConvViewHolder> {

    private Context context;
    private FirebaseRecyclerOptions<Friends> options;
    private Friends mFilteredModels, mModels;
    private String mCurrent_user_id;
    private FragmentFriend FragmentFriend;
    private Query conversationQuery;


    /**
     * The current user id is kept for comparison against each row's database key during binding.
     */
    public AdapterFriends(final FragmentFriend fragmentFriend, @NonNull FirebaseRecyclerOptions<Friends> options, Context context, String mCurrent_user_id) {
        super(options, true);
        FragmentFriend = fragmentFriend;
        mModels = new Friends();
        mFilteredModels = new Friends();
        this.options = options;
        this.context = context;
        this.mCurrent_user_id = mCurrent_user_id;
    }

    @Override
    public ConvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_friend, parent, false);
        return new ConvViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ConvViewHolder holder, final int position, @NonNull final Friends conv) {

        // The key comes from the database reference at this position, not from the model, so the
        // check works before the model's key is stamped.
        if (!this.getRef(position).getKey().equals(mCurrent_user_id)) {
            // A reused row may have been collapsed for the current user; show it again.
            holder.mView.setVisibility(View.VISIBLE);
            // Undoes setGONE's zero-size layout params on a recycled row; without this, a row once
            // used for the current user would stay invisible.
            holder.mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String userName = conv.getName();
            holder.setName(userName);
            String userThumb = conv.getImage();

            holder.setUserImage(userThumb, context);
            holder.setStatus(conv.getMessage());
            holder.relativeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key was copied from the snapshot in onChildUpdate.
                    String uniqueID = conv.getKey();
                    FragmentFriend.clickChat(uniqueID, conv.getName(), conv.getImage(),conv.getId());
                }
            });
        } else {
            holder.setGONE();
        }
    }


    @Override
    protected void onChildUpdate(Friends chat, ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        // The key is set before the base class stores the change, so the bound model already
        // carries it when clickChat reads it.
        chat.setKey(snapshot.getKey());
        super.onChildUpdate(chat, type, snapshot, newIndex, oldIndex);
        // Runs after every child change, so the indicator is hidden as soon as the first friend
        // arrives.
        FragmentFriend.show_hide_progress(false);
    }

    @Override
    protected boolean filterCondition(Friends model, String query) {
        // Both sides are lowercased, so "ani" and "Ani" both find "Ani".
        return model.getName().toLowerCase().contains(query.toLowerCase());
    }

    static class ConvViewHolder extends RecyclerView.ViewHolder {

        View mView;
        RelativeLayout relativeCard;

        public ConvViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            relativeCard = mView.findViewById(R.id.relativeCard);
        }

        /**
         * Hiding alone leaves the old layout params in place; setting them to 0 by 0 as well makes
         * the row take no space in the list.
         */
        public void setGONE() {
            mView.setVisibility(View.GONE);
            mView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        /**
         * An empty message text shows "Available" in place of a blank line.
         */
        public void setStatus(MessageUser chat) {

            TextView userStatusView = mView.findViewById(R.id.textMessage);
            String val = chat.text;
            if (val.equals(""))
                userStatusView.setText("Available");
            else
                userStatusView.setText(chat.text);

        }

        public void setName(String name) {

            TextView userNameView = mView.findViewById(R.id.textName);
            userNameView.setText(name);

        }

        /**
         * ic_profile is shown while the avatar loads and stays if the load fails; the URL is the
         * fixed user-image path plus the given name.
         */
        public void setUserImage(String thumb_image, Context ctx) {

            CircularImageView userImageView = mView.findViewById(R.id.imageProfile);
            RequestOptions options = new RequestOptions();

            Glide.with(ctx)
                    .load("https://app.example/cms/assets/images/user/" + thumb_image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(userImageView);

        }
    }
}
