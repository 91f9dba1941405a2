/*
 * Shows a paged list of groups in a RecyclerView, where each row is either a group card or a
 * loading row, chosen by the item's type. Binding the last row asks the load-more listener for the
 * next page once. The caller must call notifyDataChanged after adding items before another page
 * can be requested. The constructor sets the host fragment, which decides whether a card shows the
 * member's community fields or the group's own name, image and member count. Each card works out a
 * Join or Leave label from the member id list and the server's join flag, and forwards button and
 * card clicks to the host fragment.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.ModelListGroup;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroup;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupOther;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a group card; getItemViewType returns it when the item's type is 1.
     */
    public final int TYPE_GROUP = 1;
    /**
     * View type for the loading row, used for every item whose type is not 1.
     */
    public final int TYPE_LOAD = 0;
    /**
     * Host fragment for the other-user tab; only the third constructor sets it, and it receives
     * clicks when FragmentGroup is null.
     */
    FragmentTabGroupOther FragmentTabGroupOther;
    /**
     * Host fragment set by the second constructor; when non-null it receives both join and card
     * clicks, ahead of FragmentTabGroupOther.
     */
    FragmentGroup FragmentGroup;
    /**
     * True only through the third constructor; it makes cards use the komunitas and group_image
     * fields and hides the member count.
     */
    boolean isOther = false;
    /**
     * Id of the current user, compared as text against each id in an item's comma-separated
     * user_id list; only the second constructor sets it.
     */
    public String id_user;

    /**
     * Each adapter keeps the context its constructor was given.
     */
    Context mContext;
    /**
     * The caller supplies this list; the adapter reads it by position and never changes it, so the
     * caller appends pages to it and then calls notifyDataChanged.
     */
    List<ModelListGroup> dataList;
    /**
     * isLoading blocks repeat requests between onLoadMore and notifyDataChanged;
     * isMoreDataAvailable, once the caller sets it false, stops requests at the end of the data.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    AdapterGroup.OnLoadMoreListener loadMoreListener;

    /**
     * Called from onBindViewHolder when the last row is bound and another page may be fetched.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Sets no host fragment and no user id, and leaves isOther false, so cards use the group's own
     * fields.
     */
    public AdapterGroup(Context context, List<ModelListGroup> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /**
     * For the user's own group list: cards show the group's name, image and member count, and
     * membership is checked against id_user.
     */
    public AdapterGroup(Context context, List<ModelListGroup> dataList, FragmentGroup FragmentGroup, String id_user) {
        this.mContext = context;
        this.dataList = dataList;
        this.FragmentGroup = FragmentGroup;
        this.id_user = id_user;
        this.isOther = false;
    }

    /**
     * For the other-user tab: isOther becomes true and id_user is left unset.
     */
    public AdapterGroup(Context context, List<ModelListGroup> dataList, FragmentTabGroupOther FragmentTabGroupOther) {
        this.mContext = context;
        this.dataList = dataList;
        this.FragmentTabGroupOther = FragmentTabGroupOther;
        this.isOther = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder viewHolder = null;
        View layoutView;
        if (viewType == TYPE_GROUP) {
            layoutView = inflater.inflate(R.layout.card_list_group, parent, false);
            viewHolder = new DataObjectHolderContent(layoutView);
        } else {
            layoutView = inflater.inflate(R.layout.row_load, parent, false);
            viewHolder = new LoadHolder(layoutView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 10 items, binding position 9 calls onLoadMore once. isLoading then stays true until
        // notifyDataChanged, so later binds of the last row make no new request.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == TYPE_GROUP) {

            int id = dataList.get(position).getId();
            int count_user = dataList.get(position).getCount_user();
            int status = dataList.get(position).getStatus();
            String user_id = dataList.get(position).getUser_id();
            int user_id_profile = dataList.get(position).getUser_id_profile();
            String name = dataList.get(position).getName();
            String image = dataList.get(position).getImage();
            String cover = dataList.get(position).getCover();
            String description = dataList.get(position).getDescription();
            String created_date = dataList.get(position).getCreated_date();
            String modified_date = dataList.get(position).getModified_date();

            String komunitas = dataList.get(position).getKomunitas();
            String group_image = dataList.get(position).getGroup_image();
            String isjoinapi = dataList.get(position).getIsjoinapi();

            Log.e("Ini function", "KLIK GROUP");
            Log.e("Ini function", String.valueOf(id));
            Log.e("Ini function", name);
            Log.e("Ini function", image);
            Log.e("Ini function", description);
            Log.e("Ini function", String.valueOf(false));
            Log.e("Ini function", String.valueOf(count_user));
            Log.e("Ini function", String.valueOf(created_date));
            Log.e("Ini function", String.valueOf(status));

            // The server date "yyyy-MM-dd HH:mm:ss" is parsed in English and shown as an
            // Indonesian long date. For example, "2019-03-05 14:20:00" becomes "05 Maret 2019".
            // A missing date or another format shows no date.
            Date d = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                d = created_date == null ? null : dateFormat.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String newDate_Join = d == null ? "" : new SimpleDateFormat("dd MMMM yyyy", new Locale("id")).format(d);

            // One options object carries the cache strategy and the profile icon, which shows
            // while the image loads and when the load fails.
            RequestOptions options = new RequestOptions();
            String url;

            // The other-user tab shows the community name and group_image, with no member count
            // and a join label. The own list shows the group name, image, member count and a
            // created label.
            if (isOther) {
                url = "https://media.example/cms/assets/images/komunitas/" + group_image;
                Glide.with(mContext)
                        .load(url)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .apply(options.error(R.drawable.ic_profile))
                        .apply(options.placeholder(R.drawable.ic_profile))
                        .into(((DataObjectHolderContent) holder).imageGroup);

                ((DataObjectHolderContent) holder).textNameGroup.setText(komunitas);
                ((DataObjectHolderContent) holder).linearGroupCount.setVisibility(View.GONE);
                ((DataObjectHolderContent) holder).textDateJoin.setText(String.format(mContext.getResources().getString(R.string.join), newDate_Join));
            } else {
                url = "https://media.example/cms/assets/images/komunitas/" + image;
                Glide.with(mContext)
                        .load(url)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .apply(options.error(R.drawable.ic_profile))
                        .apply(options.placeholder(R.drawable.ic_profile))
                        .into(((DataObjectHolderContent) holder).imageGroup);

                ((DataObjectHolderContent) holder).textNameGroup.setText(name);
                ((DataObjectHolderContent) holder).linearGroupCount.setVisibility(View.VISIBLE);
                ((DataObjectHolderContent) holder).textCount.setText(count_user + " Anggota");
                ((DataObjectHolderContent) holder).textDateJoin.setText(String.format(mContext.getResources().getString(R.string.created), newDate_Join));

            }
            ((DataObjectHolderContent) holder).textDescriptionGroup.setText(description);

            // Becomes true when the current user's id is among the group's members. It sets the
            // button label and is passed on to join and clickProfile.
            boolean isJoin_Admin = false;

            // With no members the split is skipped, and the button reads Join unless the server
            // flag below says otherwise.
            if (count_user > 0) {
                // Ids match only as exact text with no trimming: with user_id "3,7,12" and id_user
                // "7" the button reads Leave, but "3, 7" would not match.
                String[] separated = user_id.split(",");

                for (String i : separated) {
                    if (id_user.equals(i)) {
                        isJoin_Admin = true;
                        break;
                    }
                }

                if (isJoin_Admin) {
                    ((DataObjectHolderContent) holder).btnJoinGroup.setText("Leave");
                    ((DataObjectHolderContent) holder).btnJoinGroup.setBackgroundResource(R.drawable.ripple_button_grey);
                } else {
                    ((DataObjectHolderContent) holder).btnJoinGroup.setText("Join");
                    ((DataObjectHolderContent) holder).btnJoinGroup.setBackgroundResource(R.drawable.ripple_button_blue);
                }

            } else {
                ((DataObjectHolderContent) holder).btnJoinGroup.setText("Join");
                ((DataObjectHolderContent) holder).btnJoinGroup.setBackgroundResource(R.drawable.ripple_button_blue);
            }

            // A non-null value other than the text "null" overrides the list result.
            // Boolean.valueOf is true only for "true", ignoring case. Any other text shows Join
            // and clears isJoin_Admin, so the click joins.
            if (!"null".equals(isjoinapi) && isjoinapi != null) {
                Log.e("isjoinAPI", isjoinapi);
                if (Boolean.valueOf(isjoinapi)) {
                    ((DataObjectHolderContent) holder).btnJoinGroup.setText("Leave");
                    ((DataObjectHolderContent) holder).btnJoinGroup.setBackgroundResource(R.drawable.ripple_button_grey);
                    isJoin_Admin = true;
                } else {
                    ((DataObjectHolderContent) holder).btnJoinGroup.setText("Join");
                    ((DataObjectHolderContent) holder).btnJoinGroup.setBackgroundResource(R.drawable.ripple_button_blue);
                    isJoin_Admin = false;
                }
            }

            // Anonymous listeners can capture only effectively final locals, and isJoin_Admin is
            // reassigned above, so its final value is copied here.
            boolean finalIsJoin_Admin = isJoin_Admin;
            ((DataObjectHolderContent) holder).btnJoinGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The membership flag, position and group fields go to whichever host fragment
                    // was set, FragmentGroup first; the last argument is always 1.
                    if (FragmentGroup != null) {
                        FragmentGroup.join(finalIsJoin_Admin, position, id, count_user, name, image, cover, description, created_date, modified_date, status, user_id, 1);
                    } else {
                        FragmentTabGroupOther.join(finalIsJoin_Admin, position, id, count_user, name, image, cover, description, created_date, modified_date, status, user_id, 1);
                    }
                }
            });

            ((DataObjectHolderContent) holder).relativeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads the button's label at click time, so a card whose button
                    // says Join shows a toast instead of opening the group.
                    if (((DataObjectHolderContent) holder).btnJoinGroup.getText().equals("Join")) {
                        Toast.makeText(mContext, "Silakan anda Join terlebih dahulu", Toast.LENGTH_SHORT).show();
                    } else {
                        if (FragmentGroup != null) {
                            // newDate_Join carries the formatted date, while created_date carries
                            // the raw server text.
                            FragmentGroup.clickProfile(id, name, image, description, newDate_Join, finalIsJoin_Admin, count_user, cover, created_date, modified_date, status, user_id);
                        } else if (FragmentTabGroupOther != null) {
                            FragmentTabGroupOther.clickProfile(id, name, image, description, newDate_Join, finalIsJoin_Admin, count_user, cover, created_date, modified_date, status, user_id);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 gets the loading layout.
        return dataList.get(position).getType() == 1 ? TYPE_GROUP : TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Passing false stops onBindViewHolder from calling onLoadMore, even at the last row.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes every row, then clears isLoading so that binding the last row can request the next
     * page again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * With no listener set, no page is ever requested.
     */
    public void setLoadMoreListener(AdapterGroup.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Holds the card_list_group views, looked up once per inflated row and reused across binds.
     */
    static class DataObjectHolderContent extends RecyclerView.ViewHolder {

        protected RelativeLayout relativeCard;
        protected LinearLayout linearGroupCount;
        protected CircularImageView imageGroup;
        protected TextView textNameGroup, textDescriptionGroup, textDateJoin, textCount;
        protected Button btnJoinGroup;

        public DataObjectHolderContent(View itemView) {
            super(itemView);

            relativeCard = itemView.findViewById(R.id.relativeCard);
            linearGroupCount = itemView.findViewById(R.id.linearGroupCount);
            imageGroup = itemView.findViewById(R.id.imageGroup);
            textNameGroup = itemView.findViewById(R.id.textNameGroup);
            textDescriptionGroup = itemView.findViewById(R.id.textDescriptionGroup);
            textDateJoin = itemView.findViewById(R.id.textDateJoin);
            textCount = itemView.findViewById(R.id.textCount);
            btnJoinGroup = itemView.findViewById(R.id.btnJoinGroup);
        }
    }

    /**
     * The loading row needs no view references.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}
