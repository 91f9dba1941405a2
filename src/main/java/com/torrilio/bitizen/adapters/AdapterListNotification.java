/*
 * Shows a paged list of notifications in a RecyclerView, where items of type 1 become notification
 * cards and any other type becomes a loading row. Binding the last row calls the load-more
 * listener once. isLoading stays set until notifyDataChanged, so the caller must call it after
 * appending a page to allow the next request, and setMoreDataAvailable(false) stops further
 * requests. Each card shows the sender's picture, name, message text, and the creation date and
 * time formatted in Indonesian.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.ModelListNotification;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentListNotification;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterListNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a notification card, returned for items whose type is 1.
     */
    public final int TYPE_NOTIF = 1;
    /**
     * View type for the loading row, returned for every other item type.
     */
    public final int TYPE_LOAD = 0;
    FragmentListNotification FragmentListNotification;
    boolean isOther = false;
    public String id_user;

    Context mContext;
    /**
     * The caller supplies this list and the adapter reads it by position; the caller appends new
     * pages to it before calling notifyDataChanged.
     */
    List<ModelListNotification> dataList;
    /**
     * Set when onLoadMore fires and cleared only by notifyDataChanged, so at most one request is
     * pending at a time.
     */
    boolean isLoading = false;
    /**
     * The caller clears this when no more pages exist, which stops further onLoadMore calls.
     */
    boolean isMoreDataAvailable = true;
    AdapterListNotification.OnLoadMoreListener loadMoreListener;

    /**
     * Called from onBindViewHolder when the last row is bound and another page may be fetched.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public AdapterListNotification(Context context, List<ModelListNotification> dataList, FragmentListNotification FragmentListNotification) {
        this.mContext = context;
        this.dataList = dataList;
        this.FragmentListNotification = FragmentListNotification;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder viewHolder = null;
        View layoutView;
        if (viewType == TYPE_NOTIF) {
            layoutView = inflater.inflate(R.layout.card_list_notification, parent, false);
            viewHolder = new DataObjectHolderContent(layoutView);
        } else {
            layoutView = inflater.inflate(R.layout.row_load, parent, false);
            viewHolder = new LoadHolder(layoutView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 20 items, binding position 19 requests the next page; binding earlier positions
        // never does.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows get no binding.
        if (getItemViewType(position) == TYPE_NOTIF) {
            int id = dataList.get(position).getId();
            int status = dataList.get(position).getStatus();
            int user_id = dataList.get(position).getUser_id();
            String name = dataList.get(position).getName();
            String image = dataList.get(position).getImage();
            String cover = dataList.get(position).getCover();
            String text = dataList.get(position).getText();
            String created_date = dataList.get(position).getCreated_date();

            // created_date in "yyyy-MM-dd HH:mm:ss" is shown as an Indonesian date plus a 12-hour
            // time. For example, "2019-03-05 14:20:00" gives "Selasa, 05 Maret 2019" and "02:20"
            // followed by the locale's day-period marker. Another format shows neither.
            Date d = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                d = dateFormat.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both texts come from the same parsed date; if parsing fails both stay empty, so the
            // card shows neither a date nor a time.
            String newDate = d == null ? "" : new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id")).format(d);
            String newTime = d == null ? "" : new SimpleDateFormat("hh:mm aa", new Locale("id")).format(d);

            RequestOptions options = new RequestOptions();
            String url;

            // The picture is the user's image file name appended to the user image path; Glide
            // shows the profile icon while loading and when the load fails.
            url = "https://media.example/cms/assets/images/user/" + image;
            Glide.with(mContext)
                    .load(url)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.error(R.drawable.ic_profile))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(((AdapterListNotification.DataObjectHolderContent) holder).imageProfile);

            ((AdapterListNotification.DataObjectHolderContent) holder).textName.setText(name);
            ((AdapterListNotification.DataObjectHolderContent) holder).textStatus.setText(text);
            ((AdapterListNotification.DataObjectHolderContent) holder).textDate.setText(newDate);
            ((AdapterListNotification.DataObjectHolderContent) holder).textTime.setText(newTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 is shown as a loading row.
        return dataList.get(position).getType() == 1 ? TYPE_NOTIF : TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes every row and clears isLoading so the last row can trigger another request.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * With no listener set, no page is ever requested.
     */
    public void setLoadMoreListener(AdapterListNotification.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Holds the card_list_notification views, looked up once per inflated row and reused across
     * binds.
     */
    static class DataObjectHolderContent extends RecyclerView.ViewHolder {

        protected RelativeLayout relativeCard;
        protected LinearLayout linearGroupCount;
        protected CircularImageView imageProfile;
        protected TextView textName, textStatus, textDate, textTime;
        protected Button btnJoinGroup;

        public DataObjectHolderContent(View itemView) {
            super(itemView);

            relativeCard = itemView.findViewById(R.id.relativeCard);
            linearGroupCount = itemView.findViewById(R.id.linearGroupCount);
            imageProfile = itemView.findViewById(R.id.imageProfile);
            textName = itemView.findViewById(R.id.textName);
            textStatus = itemView.findViewById(R.id.textStatus);
            textDate = itemView.findViewById(R.id.textDate);
            textTime = itemView.findViewById(R.id.textTime);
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
