/*
 * Lists group members as cards, each with an avatar and a name taken from a list of ModelUpdate
 * items. The avatar is loaded from a fixed media path plus the item's image name. Tapping the
 * avatar hands the member's details to the owning fragment's clickProfile.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.ModelUpdate;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupMember;

import java.util.List;

public class AdapterTabGroupMember extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each adapter keeps the context its constructor was given.
     */
    Context mContext;
    /**
     * Only the three-argument constructor sets this; the two-argument form leaves it null, so
     * avatar taps need the fragment form.
     */
    FragmentTabGroupMember FragmentTabGroupMember;
    public final int TYPE_GROUP = 1;

    List<ModelUpdate> dataList;

    public AdapterTabGroupMember(Context context, List<ModelUpdate> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public AdapterTabGroupMember(Context context, List<ModelUpdate> dataList, com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupMember FragmentTabGroupMember) {
        this.mContext = context;
        this.dataList = dataList;
        this.FragmentTabGroupMember = FragmentTabGroupMember;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the member card, whatever the view type; attachToRoot is false because
        // RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        return new DataObjectHolderContent(inflater.inflate(R.layout.card_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns TYPE_GROUP, so this branch runs for every row.
        if (getItemViewType(position) == TYPE_GROUP) {
            // The values are copied into final locals so the click listener below can capture this
            // row's data; a rebind replaces that listener.
            final int user_id = this.dataList.get(position).getUser_id();
            final String name = this.dataList.get(position).getName();
            final String image = this.dataList.get(position).getImage();
            final String cover = this.dataList.get(position).getUser_cover();
            // The image name is appended as it stands to the base path.
            Uri imageUri = Uri.parse("https://media.example/cms/assets/images/user/" + image);

            final DataObjectHolderContent DataObjectHolder = (DataObjectHolderContent) holder;
            DataObjectHolder.imageMember.setImageURI(imageUri);
            DataObjectHolder.imageMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is passed as a string, and the last argument is always empty.
                    FragmentTabGroupMember.clickProfile(String.valueOf(user_id), name, image, cover, "");
                }
            });


            DataObjectHolder.textName.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so changes to it appear only after the adapter is notified.
        return this.dataList.size();
    }

    static class DataObjectHolderContent extends RecyclerView.ViewHolder {

        protected SimpleDraweeView imageMember;
        protected TextView textName;

        public DataObjectHolderContent(View itemView) {
            super(itemView);
            imageMember = itemView.findViewById(R.id.imageMember);
            textName = itemView.findViewById(R.id.textName);
        }

    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_GROUP;

    }


}
