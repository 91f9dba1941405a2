/*
 * Shows a list of ModelComment rows as comment cards or loading rows, chosen by each item's type.
 * Which constructor is used fixes one host fragment and one mode flag, and taps on a card's spam
 * or delete icon are routed to that fragment's clickSpam or clickDeleteComment. Binding the last
 * row calls the load-more listener once; isLoading blocks repeat calls until the host adds data
 * and calls notifyDataChanged, and setMoreDataAvailable(false) stops further requests. Each
 * comment card compares the logged-in user id from the "SESSIONLOGIN" preferences with the
 * comment's author to offer either delete or report plus a profile tap.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.models.ModelComment;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentCommentBerita;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailGroup;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailUpdate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the values getItemViewType returns and onCreateViewHolder switches on. Any view
     * type other than TYPE_COMMENT inflates the loading row.
     */
    public final int TYPE_COMMENT = 1;
    public final int TYPE_LOAD = 0;
    /**
     * Set true when load-more fires and cleared only by notifyDataChanged, so later binds of the
     * last row do not request the same page again.
     */
    boolean isLoading = false;
    /**
     * Starts true. The host sets it false through setMoreDataAvailable once no further page
     * exists, and load-more then never fires.
     */
    boolean isMoreDataAvailable = true;
    /**
     * Each fragment constructor sets exactly one of these four flags, or none for FragmentComment.
     * Click handlers test them in a fixed order.
     */
    boolean isBerita = false;
    boolean isCommentBerita = false;
    boolean isUpdate = false;
    boolean isGroup = false;
    /**
     * Rows are read from this list on every bind, count and type lookup, so the host edits it and
     * then calls notifyDataChanged.
     */
    List<ModelComment> dataList;
    FragmentDetailBerita FragmentDetailBerita;
    FragmentComment FragmentComment;
    FragmentCommentBerita FragmentCommentBerita;
    FragmentDetailGroup FragmentDetailGroup;
    FragmentDetailUpdate FragmentDetailUpdate;
    /**
     * Stays null until setLoadMoreListener is called; while null, reaching the end requests
     * nothing.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * Each adapter keeps the context its constructor was given.
     */
    Context mContext;

    /**
     * Sets no host fragment and leaves every mode flag false.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * With every flag false, both click handlers fall through to their final branch, which calls
     * FragmentComment.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList, FragmentComment mFragmentComment) {
        this.mContext = mContext;
        this.dataList = dataList;
        FragmentComment = mFragmentComment;
        isBerita = false;
        isUpdate = false;
        isGroup = false;
        isCommentBerita = false;
        Log.e("Adapter Comment", "Run Comment?");
    }

    /**
     * In this mode a delete tap only logs, while a report tap goes to
     * FragmentDetailBerita.clickSpam.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList, FragmentDetailBerita mFragmentDetailBerita) {
        this.mContext = mContext;
        this.dataList = dataList;
        FragmentDetailBerita = mFragmentDetailBerita;
        isBerita = true;
        isUpdate = false;
        isGroup = false;
        isCommentBerita = false;
        Log.e("Adapter Comment", "Run Detail Berita?");
    }

    /**
     * Delete and report taps go to FragmentDetailUpdate; delete passes no row position.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList, FragmentDetailUpdate mFragmentDetailUpdate) {
        this.mContext = mContext;
        this.dataList = dataList;
        FragmentDetailUpdate = mFragmentDetailUpdate;
        isBerita = false;
        isUpdate = true;
        isGroup = false;
        isCommentBerita = false;
        Log.e("Adapter Comment", "Run Detail Update?");
    }

    /**
     * Delete and report taps go to FragmentDetailGroup; delete passes no row position.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList, FragmentDetailGroup mFragmentDetailGroup) {
        this.mContext = mContext;
        this.dataList = dataList;
        FragmentDetailGroup = mFragmentDetailGroup;
        isBerita = false;
        isUpdate = false;
        isGroup = true;
        isCommentBerita = false;
        Log.e("Adapter Comment", "Run Detail Group?");
    }

    /**
     * Delete taps go to FragmentCommentBerita along with the row position; report taps pass the
     * comment and content ids.
     */
    public AdapterComment(Context mContext, List<ModelComment> dataList, FragmentCommentBerita mFragmentCommentBerita) {
        this.mContext = mContext;
        this.dataList = dataList;
        FragmentCommentBerita = mFragmentCommentBerita;
        isBerita = false;
        isUpdate = false;
        isGroup = false;
        isCommentBerita = true;
        Log.e("Adapter Comment", "Run Comment Berita?");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder rows = null;
        switch (viewType) {
            case TYPE_COMMENT:
                rows = new DataObjectHolderContentComment(mInflater.inflate(R.layout.card_comment, parent, false));
                break;
            default:
                rows = new LoadHolder(mInflater.inflate(R.layout.row_load, parent, false));
                break;
        }
        return rows;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With 10 items, binding position 9 satisfies position >= 9 and fires once; a later bind
        // of position 9 is skipped while isLoading is still true.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // The user id is read again on every bind, so a change of session shows up on the next
        // scroll.
        SharedPreferences shp = mContext.getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        final String getId = shp.getString("IdUser", null);
        final SimpleDateFormat simpleDateFormat;
        // Loading rows only take part in the load-more check above; they get no data.
        if (getItemViewType(position) == TYPE_COMMENT) {
            int comment_number = dataList.get(position).getComment_number();
            final int id = dataList.get(position).getId();
            final int content_id = dataList.get(position).getContent_id();
            final int user_id = dataList.get(position).getUser_id();
            String comment = dataList.get(position).getComment();
            String created_date = dataList.get(position).getCreated_date();
            final String name = dataList.get(position).getName();
            final String email = dataList.get(position).getEmail();
            final String nip = dataList.get(position).getNip();
            final String cover = dataList.get(position).getCover();
            final String image = dataList.get(position).getImage();

            // created_date in "yyyy-MM-dd HH:mm:ss" is shown as an Indonesian-locale weekday with
            // full date, plus a 12-hour time with AM/PM marker. Another format shows neither.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date mDate = null;
            try {
                mDate = simpleDateFormat.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat simpleDate = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            String cDate = mDate == null ? "" : simpleDate.format(mDate);

            SimpleDateFormat simpleTime = new SimpleDateFormat("hh:mm aa", new Locale("id"));
            String cTime = mDate == null ? "" : simpleTime.format(mDate);

            // The avatar URL is the fixed user-image path plus the comment's image name. The
            // decoded resource is disk-cached, and ic_profile shows while it loads.
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).asBitmap()
                    .load("https://app.example/cms/assets/images/user/" + image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(options.placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentComment) holder).imageProfileComment);


            // Compared as strings, so a stored "42" matches a user_id of 42.
            if (getId.equals(String.valueOf(user_id))) {
                ((DataObjectHolderContentComment) holder).imageSpam.setImageResource(R.drawable.ic_delete);
                // A recycled holder may come from someone else's comment: its profile tap goes.
                ((DataObjectHolderContentComment) holder).imageProfileComment.setOnClickListener(null);
                ((DataObjectHolderContentComment) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Value id dan userid", String.valueOf(id) + "dan" + String.valueOf(user_id));
                        // In the berita mode, delete only logs. The comment screens get the row
                        // position captured at bind time.
                        if (isBerita) {
                            Log.e("Running", "Berita");
                        } else if (isUpdate) {
                            Log.e("Running", "Update");
                            FragmentDetailUpdate.clickDeleteComment(id,user_id);
                        } else if (isGroup) {
                            Log.e("Running", "Group");
                            FragmentDetailGroup.clickDeleteComment(id,user_id);
                        } else if (isCommentBerita){
                            FragmentCommentBerita.clickDeleteComment(id,user_id,position);
                        }else {
                            FragmentComment.clickDeleteComment(id,user_id,position);
                        }
                    }
                });
            } else {
                // A recycled holder may come from the user's own comment: its delete icon goes.
                ((DataObjectHolderContentComment) holder).imageSpam.setImageResource(android.R.drawable.ic_dialog_alert);
                ((DataObjectHolderContentComment) holder).imageProfileComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("Adapter Comment","Profile on Click");
                        // Only the FragmentComment host handles profile taps; in every other mode
                        // the tap just logs.
                        if (FragmentComment != null) {
                            FragmentComment.clickProfile(String.valueOf(user_id), name, image, cover, "");
                        }
                    }
                });
                ((DataObjectHolderContentComment) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Value id dan userid", String.valueOf(id) + "dan" + String.valueOf(user_id));
                        // Flags are checked in order: berita, update, group, comment-berita. Any
                        // other mode sends the report to FragmentComment.
                        if (isBerita) {
                            Log.e("Running", "Berita");
                            FragmentDetailBerita.clickSpam(id,content_id);
                        } else if (isUpdate) {
                            Log.e("Running", "Update");
                            FragmentDetailUpdate.clickSpam(id,content_id);
                        } else if (isGroup) {
                            Log.e("Running", "Group");
                            FragmentDetailGroup.clickSpam(id,content_id);
                        } else if (isCommentBerita) {
                            FragmentCommentBerita.clickSpam(id,content_id);
                        }else{
                            Log.e("Running", "Else");
                            FragmentComment.clickSpam(id,content_id);
                        }
                    }
                });
            }
            ((DataObjectHolderContentComment) holder).textNameComment.setText(name);
            ((DataObjectHolderContentComment) holder).textDateComment.setText(cDate);
            ((DataObjectHolderContentComment) holder).textTimeComment.setText(cTime);
            ((DataObjectHolderContentComment) holder).textStatusComment.setText(comment);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with type 1 becomes TYPE_COMMENT, and one with type 0 or any other
        // value becomes TYPE_LOAD.
        return (dataList.get(position).getType() == 1) ? TYPE_COMMENT : TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        // Loading placeholders sit inside dataList, so they count as rows here.
        return dataList.size();
    }

    /**
     * Holds only the inflated row_load view; nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card's views once when the holder is created, so each bind only sets their
     * content and listeners.
     */
    static class DataObjectHolderContentComment extends RecyclerView.ViewHolder {
        protected TextView textTotalComments;
        protected ImageView imageSpam;
        protected ImageView imageProfileComment;
        protected TextView textNameComment;
        protected TextView textDateComment;
        protected TextView textTimeComment;
        protected TextView textStatusComment;


        public DataObjectHolderContentComment(View itemView) {
            super(itemView);
            imageSpam = itemView.findViewById(R.id.imageSpam);
            imageProfileComment = itemView.findViewById(R.id.imageProfileComment);
            textNameComment = itemView.findViewById(R.id.textNameComment);
            textDateComment = itemView.findViewById(R.id.textDateComment);
            textTimeComment = itemView.findViewById(R.id.textTimeComment);
            textStatusComment = itemView.findViewById(R.id.textStatusComment);
        }
    }

    /**
     * The host calls this after a page comes back to say whether another page may follow.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - Call this method to whenever there is a change on data */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Implemented by the host to fetch the next page when the last row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Replacing the listener keeps isLoading as it is, so a request already under way still blocks
     * new ones until notifyDataChanged.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
