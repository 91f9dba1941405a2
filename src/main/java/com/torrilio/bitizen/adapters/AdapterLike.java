/*
 * Binds a list of ModelLike entries to card_like rows, each showing the user's name, status,
 * modified date and profile picture. A status of the text "null" shows as empty, and the date is
 * shown as stored. Glide loads the picture, with a profile icon as placeholder and on error.
 * Tapping a row passes the user's id, name, image, cover and status to FragmentLikes.clickProfile.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.ModelLike;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import org.joda.time.format.DateTimeFormat;

public class AdapterLike extends RecyclerView.Adapter<AdapterLike.MyViewHolder> {

    private Context context;
    /**
     * Public list read by position; the adapter never changes it.
     */
    public List<ModelLike> likeList;
    private FragmentLikes fragmentLikes;

    public AdapterLike(List<ModelLike> likeList, Context context, FragmentLikes fragmentLikes) {
        this.likeList = likeList;
        this.context = context;
        this.fragmentLikes = fragmentLikes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_like, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ModelLike modelLike = likeList.get(position);
        holder.name.setText(modelLike.getName());

        // The text "null" counts as a missing status and shows nothing; any other value is shown
        // as it is.
        if ("null".equals(modelLike.getUser_status())) {
            holder.status.setText("");
        } else {
            holder.status.setText(modelLike.getUser_status());
        }

        DateTimeFormat.shortTime();

        // The modified date is shown in the format it arrives in, with no parsing.
        holder.date.setText(modelLike.getModified_date());

        RequestOptions options = new RequestOptions();
        // The image file name is appended to the user image path.
        Glide.with(context)
                .load("https://media.example/cms/assets/images/user/" + modelLike.getImage())
                .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(options.error(R.drawable.ic_profile))
                .apply(options.placeholder(R.drawable.ic_profile))
                .into(holder.image_profile);

        // modelLike is final, so the listener sends the data of the item bound at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentLikes.clickProfile(modelLike.getUser_id(), modelLike.getName(), modelLike.getImage(), modelLike.getCover(), modelLike.getUser_status());
            }
        });

    }

    @Override
    public int getItemCount() {
        return likeList.size();
    }

    /**
     * Looks up the card_like views once per inflated row; the status goes in textMessage and the
     * date in textTime.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, status, date;
        public CircularImageView image_profile;

        public MyViewHolder(View view) {
            super(view);

            image_profile = view.findViewById(R.id.imageProfile);
            name = view.findViewById(R.id.textName);
            status = view.findViewById(R.id.textMessage);
            date = view.findViewById(R.id.textTime);
        }
    }
}
