/*
 * Feeds a RecyclerView with four kinds of post cards, chosen per item from its type code, plus a
 * loading row for any other code. onCreateViewHolder inflates the card layout for the type, and
 * one of four holder classes looks up that card's views once. onBindViewHolder then copies the
 * item's fields into final locals, fills the views, loads avatars with Glide and covers with
 * Fresco, and wires taps that forward the item's data to the host fragment the adapter was built
 * with. The flags that choose the host are set in the constructors, and no method here changes
 * them afterwards. Paging works in turns: binding the last row calls the load-more listener once,
 * and the host must then call notifyDataChanged before the next page can be requested.
 */
package com.torrilio.bitizen.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.library.util.LinkTransformationMethod;
import com.torrilio.bitizen.models.ModelUpdate;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentBerita;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupUpdate;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentTabUpdateOther;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabBookmark;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabUpdate;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentUpdate;
import com.torrilio.bitizen.ui.youtube.YoutubeActivity;
import com.torrilio.bitizen.utils.PhotoViewer;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Host fragments offer different tap callbacks, so each click handler tests the routing flags in a
 * fixed order, calls the first host whose flag matches, and otherwise falls back to
 * FragmentUpdate. The likers tap is the exception: it tests the host fields for null instead. Item
 * data is read from dataList by position at every bind, and nothing in the adapter writes to that
 * list.
 */
public class AdapterUpdate extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list object itself is stored, so changes the host makes to it show up after a
     * notify call. The adapter only reads it by position, in getItemCount, getItemViewType and
     * onBindViewHolder.
     */
    private List<ModelUpdate> dataList;
    /**
     * The view-type values 1 to 4 equal the codes returned by ModelUpdate.getType, so
     * getItemViewType can map them one to one. TYPE_LOAD (0) is what every other code falls back
     * to, and it selects the row_load layout.
     */
    private final int TYPE_UPDATE = 1;
    private final int TYPE_BERITA = 2;
    private final int TYPE_SURVEY = 3;
    private final int TYPE_GROUP = 4;
    private final int TYPE_LOAD = 0;
    /**
     * Used to inflate layouts, read resources and the SESSIONLOGIN preferences, run Glide requests
     * and start PhotoViewer and YoutubeActivity. It must therefore stay usable for as long as the
     * adapter binds rows.
     */
    Context mContext;
    /**
     * Optional. While it is null, reaching the end of the list never asks for another page.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is called until notifyDataChanged runs. This stops repeated
     * binds of the last row from requesting the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Starts true. The host sets it false through setMoreDataAvailable once the final page has
     * arrived, and that turns the end-of-list trigger off.
     */
    private boolean isMoreDataAvailable = true;
    /**
     * These flags are written only by the constructors. isOtherProfile, isSelfProfile and
     * isOtherProfileGroup route update and group cards. isBerita and isBeritaBookmark route berita
     * cards, and isBerita alone routes survey cards. isGroup picks the group card background, and
     * isJoin decides whether group cards allow likes, reports and comments.
     */
    boolean isOtherProfile =false;
    boolean isOtherProfileGroup=false;
    boolean isBerita=false;
    boolean isBeritaBookmark=false;
    boolean isSelfProfile =false;
    boolean isGroup =false;
    /**
     * Only the group constructor can make it false. A group card then hides its like and report
     * controls, and comment taps show a toast instead of opening comments.
     */
    boolean isJoin =false;

    /**
     * Each constructor fills exactly one of these six host references and leaves the other five
     * null. A handler can therefore only reach the host that the constructor paired with its
     * flags.
     */
    private FragmentBerita FragmentBerita;
    private FragmentTabGroupUpdate FragmentTabGroupUpdate;
    private FragmentTabUpdateOther FragmentTabUpdateOther;
    private FragmentTabBookmark FragmentTabBookmark;
    private FragmentTabUpdate FragmentTabUpdate;
    private FragmentUpdate FragmentUpdate;
    /**
     * Adapter for the user's own update tab. isSelfProfile sends likes, comments, deletes and
     * reports on update and group cards to FragmentTabUpdate, and the likers tap finds it through
     * its null check.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentTabUpdate fragmentTabUpdate) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentTabUpdate = fragmentTabUpdate;
        this.isSelfProfile=true;
        this.isOtherProfile=false;
        this.isOtherProfileGroup=false;
        this.isBerita=false;
        this.isGroup=false;
        this.isJoin=true;
    }

    /**
     * Adapter for the bookmark tab. Both isSelfProfile and isBeritaBookmark are true. Berita cards
     * test isBeritaBookmark and send their likes, comments, details and reports to
     * FragmentTabBookmark, and the likers tap reaches it as the last host in its null-check order.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentTabBookmark fragmentTabBookmark) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentTabBookmark = fragmentTabBookmark;
        this.isSelfProfile=true;
        this.isOtherProfile=false;
        this.isOtherProfileGroup=false;
        this.isBerita=false;
        this.isBeritaBookmark=true;
        this.isGroup=false;
        this.isJoin=true;
    }
    /**
     * Adapter for the berita screen. The caller's isBeritaTrue becomes isBerita, which berita and
     * survey cards test first, so their taps go to FragmentBerita when it is set.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentBerita fragmentBerita,boolean isBeritaTrue) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentBerita = fragmentBerita;
        this.isSelfProfile=false;
        this.isOtherProfile=false;
        this.isOtherProfileGroup=false;
        this.isBerita=isBeritaTrue;
        this.isGroup=false;
        this.isJoin=true;
    }
    /**
     * Adapter for the main feed. Every routing flag except isJoin is false, so each handler falls
     * through to its last branch, which calls FragmentUpdate. The likers tap also picks
     * FragmentUpdate first.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentUpdate fragmentUpdate) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentUpdate = fragmentUpdate;
        this.isSelfProfile=false;
        this.isOtherProfile=false;
        this.isOtherProfileGroup=false;
        this.isBerita=false;
        this.isGroup=false;
        this.isJoin=true;
    }
    /**
     * Adapter for another user's profile tab. profileOther becomes isOtherProfile, which update
     * and group cards test before the other profile flags, sending likes, comments and reports to
     * FragmentTabUpdateOther.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentTabUpdateOther fragmentUpdate,boolean profileOther) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentTabUpdateOther = fragmentUpdate;
        this.isSelfProfile=false;
        this.isOtherProfile=profileOther;
        this.isOtherProfileGroup=false;
        this.isBerita=false;
        this.isGroup=false;
        this.isJoin=true;
    }
    /**
     * Adapter for a group's update tab. isGroup keeps group cards on their sticky or white
     * background. otherProfileGroup sends group-card taps to FragmentTabGroupUpdate, and join sets
     * isJoin, which decides whether the like, report and comment controls work.
     */
    public AdapterUpdate(Context context, List<ModelUpdate> data, FragmentTabGroupUpdate fragmentUpdate,boolean otherProfileGroup,boolean join) {
        this.mContext = context;
        this.dataList = data;
        this.FragmentTabGroupUpdate = fragmentUpdate;
        this.isSelfProfile=false;
        this.isOtherProfile=false;
        this.isOtherProfileGroup=otherProfileGroup;
        this.isBerita=false;
        this.isGroup=true;
        this.isJoin=join;
    }
    /**
     * Inflates the card layout that matches viewType without attaching it, because RecyclerView
     * adds the row view itself; the parent is also handed to each card holder. Any value other
     * than the four card types, TYPE_LOAD included, gets row_load and a LoadHolder with nothing to
     * bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from mContext rather than from the parent's context, so the cards
        // inflate with whatever theme mContext carries.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == TYPE_UPDATE) {
            View view = inflater.inflate(R.layout.card_update, parent, false);
            return new DataObjectHolderContentUpdate(view, parent);
        } else if (viewType == TYPE_BERITA) {
            View view = inflater.inflate(R.layout.card_berita, parent, false);
            return new DataObjectHolderContentBerita(view, parent);
        } else if (viewType == TYPE_SURVEY) {
            View view = inflater.inflate(R.layout.card_survey, parent, false);
            return new DataObjectHolderContentSurvey(view, parent);
        } else if (viewType == TYPE_GROUP) {
            View view = inflater.inflate(R.layout.card_group, parent, false);
            return new DataObjectHolderContentGroup(view, parent);
        } else {
            View view = inflater.inflate(R.layout.row_load, parent, false);
            return new LoadHolder(view);
        }
    }

    /**
     * Binds one row in a fixed order: the paging check, the session user id, the item type, then
     * the block for that type. Each type block rereads every field of the item, formats its dates,
     * fills the card and replaces the card's tap listeners. A loading row matches none of the type
     * blocks, so it only takes part in the paging check.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        // Fires when the row being bound is the last one. For example, with 20 items, binding
        // position 19 passes 19 >= 19. isLoading is set before the call, so later binds of that
        // row stay quiet until notifyDataChanged clears it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // The id is read again on every bind, so a login or logout
        // takes effect at the next rebind. With no "IdUser" value stored it is null. No like list
        // or author id can then match, so every card shows the unliked icon and the report
        // control.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "SESSIONLOGIN", Context.MODE_PRIVATE);
        final String userId = sharedPreferences.getString("IdUser", null);
        // Looked up once and captured by the like handlers, which pass it to the host as the last
        // argument of clickLike and clickUnLike.
        final int itemType = getItemViewType(position);
        if(itemType==TYPE_UPDATE){
            // Every field is copied into a final local because the anonymous listeners below can
            // only capture effectively final values. The listeners therefore act on the item as it
            // was at this bind, with position fixed to this bind's index, until the row is bound
            // again.
            final int id = dataList.get(position).getId();
            final int master_komunitas_id = dataList.get(position).getMaster_komunitas_id();
            final String group_name =dataList.get(position).getGroup_name();
            final String group_image =dataList.get(position).getGroup_image();
            final String description =dataList.get(position).getDescription();
            final String body =dataList.get(position).getBody();
            final String cover =dataList.get(position).getCover();
            final String width =dataList.get(position).getWidth();
            final String height =dataList.get(position).getHeight();
            final String pdf =dataList.get(position).getPdf();
            final String video =dataList.get(position).getVideo();
            final String thumbnail =dataList.get(position).getThumbnail();
            final int user_id = dataList.get(position).getUser_id();
            final String image = dataList.get(position).getImage();
            final String user_cover = dataList.get(position).getUser_cover();
            final String name = dataList.get(position).getName();
            final String title = dataList.get(position).getTitle();
            final String user_status = dataList.get(position).getUser_status();
            final String created_date =dataList.get(position).getCreated_date();
            final int comment_number = dataList.get(position).getComment_number();
            final int id_comment =dataList.get(position).getId_comment();
            final String comment =dataList.get(position).getComment();
            final String created_date_comment = dataList.get(position).getCreated_date_comment();
            final  int content_id = dataList.get(position).getContent_id();
            final  int user_id_comment = dataList.get(position).getUser_id_comment();
            final String name_comment =dataList.get(position).getName_comment();
            final String email =dataList.get(position).getEmail();
            final String nip = dataList.get(position).getNip();
            final String user_status_comment  = dataList.get(position).getUser_status_comment();
            final String cover_comment = dataList.get(position).getCover_comment();
            final String image_comment =dataList.get(position).getImage_comment();
            final String like = dataList.get(position).getLike();
            final int like_number =dataList.get(position).getLike_number();
            final int is_sticky =dataList.get(position).getIs_sticky();
            final int is_update =dataList.get(position).getIs_update();
            final int is_berita =dataList.get(position).getIs_berita();
            final int is_survey =dataList.get(position).getIs_survey();
            final int is_group=dataList.get(position).getIs_group();
            final int share=dataList.get(position).getShare();

            // Sticky items (is_sticky 1) get colorGrey and all others white. Both branches set a
            // colour, so a recycled card never keeps the previous item's background.
            if (is_sticky==1) {
                ((DataObjectHolderContentUpdate) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                ((DataObjectHolderContentUpdate) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }
            // created_date must follow yyyy-MM-dd HH:mm:ss. It is parsed with a fixed English
            // locale so that reading the digits does not depend on the device language.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date newDate = null;
            try {
                newDate = date.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Tanggal is the Indonesian long form: day name, two-digit day, full month name and
            // four-digit year. Time uses the 12-hour clock, so 14:30:00 becomes 02:30 followed by
            // the locale's day-half marker. Both strings are also passed to the comment callbacks.
            SimpleDateFormat newDate_Tanggal = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            final String Tanggal = newDate_Tanggal.format(newDate);
            SimpleDateFormat newDate_Time = new SimpleDateFormat("hh:mm aa", new Locale("id"));
            final String Time = newDate_Time.format(newDate);
            RequestOptions requestOptions = new RequestOptions();
            // The avatar file name is appended to the user image folder. ic_profile shows while
            // the image loads and stays when the load fails. DiskCacheStrategy.RESOURCE stores the
            // decoded, transformed image on disk rather than the downloaded original.
            Glide.with(mContext)
                    .load("https://media-host.example/cms/assets/images/user/" + image)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile)
                            .placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentUpdate) holder).imageProfile);

            // like holds the ids of users who liked the post as comma-separated text and must not
            // be null. For like "5,12,40" and userId "12", the split gives three entries and one
            // equals "12", so the card shows ic_like and a tap unlikes. An empty string splits
            // into a single empty entry and matches no id. Entries are compared as exact strings,
            // so " 12" would not match.
            String arrLike[] = like.split(",");
            boolean valueLike= Arrays.asList(arrLike).contains(userId);
            // The icon flips inside the handler before the host is told, so the tap shows at once.
            // The listener itself stays the unlike handler until the row is bound again, so the
            // card returns to the real state only through a rebind.
            if (valueLike) {
                ((DataObjectHolderContentUpdate) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentUpdate) holder).imageLike.setImageResource(R.drawable.ic_unlike);
                        if(isOtherProfile){
                            // The host receives the bind-time position and every field of the
                            // item. That includes the like list and like_number as they were
                            // before this tap, and itemType as the last argument.
                            FragmentTabUpdateOther.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else if (isSelfProfile) {
                            FragmentTabUpdate.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentUpdate) holder).imageLike.setImageResource(R.drawable.ic_like);
            } else {
                ((DataObjectHolderContentUpdate) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    // In the unliked case the handler mirrors the liked one: the icon turns to
                    // ic_like first, then the same host is chosen and sent clickLike with the
                    // identical argument list.
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentUpdate) holder).imageLike.setImageResource(R.drawable.ic_like);
                        if(isOtherProfile){
                            FragmentTabUpdateOther.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else if (isSelfProfile) {
                            FragmentTabUpdate.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentUpdate) holder).imageLike.setImageResource(R.drawable.ic_unlike);
            }
            // like_number chooses the label. 0 clears it, 1 uses the suka string and any higher
            // value uses sukalebih1, each with the number as its format argument. For example, 5
            // fills sukalebih1 with 5.
            if (like_number > 0) {
                if(like_number>1){
                    ((DataObjectHolderContentUpdate) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.sukalebih1), like_number));
                }else {
                    ((DataObjectHolderContentUpdate) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.suka), like_number));
                }
                ((DataObjectHolderContentUpdate) holder).textTotalLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The likers tap picks its host by null check in the order FragmentUpdate,
                        // FragmentBerita, FragmentTabUpdate, FragmentTabBookmark, not by the
                        // routing flags. Since only one host field is set, at most one branch
                        // runs.
                        if (FragmentUpdate != null) {
                            FragmentUpdate.viewlike(id);
                        } else if(FragmentBerita != null){
                            FragmentBerita.viewlike(id);
                        }
                        else if(FragmentTabUpdate != null){
                            FragmentTabUpdate.viewlike(id);
                        }else if(FragmentTabBookmark != null){
                            FragmentTabBookmark.viewlike(id);
                        }
                    }
                });
            } else {
                ((DataObjectHolderContentUpdate) holder).textTotalLike.setText("");
                // A reused card drops the likers tap of the post it showed before.
                ((DataObjectHolderContentUpdate) holder).textTotalLike.setOnClickListener(null);
            }

            // Wrapping userId in a one-element list makes this a null-tolerant equality test. For
            // userId "42" and user_id 42 the list holds "42", which equals String.valueOf(42), so
            // the card is the user's own post. The ids are compared as text, so a stored "042"
            // would not count.
            boolean valueID= Arrays.asList(userId).contains(String.valueOf(user_id));
            // Own posts turn the report control into a delete control: the ic_delete icon, the
            // hapus label, and the same delete handler on both the icon and the label.
            if (valueID) {
                ((DataObjectHolderContentUpdate) holder).imageSpam.setImageResource(R.drawable.ic_delete);
                ((DataObjectHolderContentUpdate) holder).textSpam.setText(mContext.getResources().getString(R.string.hapus));
                ((DataObjectHolderContentUpdate) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete goes to FragmentTabUpdate on the own-profile tab and to
                        // FragmentUpdate otherwise. It passes the post id and the bind-time
                        // position.
                        if (isSelfProfile) {
                            FragmentTabUpdate.clickDeletePosting(id, position);
                        } else {
                            FragmentUpdate.clickDeletePosting(id, position);
                        }
                    }
                });
                ((DataObjectHolderContentUpdate) holder).textSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSelfProfile) {
                            FragmentTabUpdate.clickDeletePosting(id, position);
                        } else {
                            FragmentUpdate.clickDeletePosting(id, position);
                        }
                    }
                });
            } else {
                // A recycled holder may come from the user's own post: its delete icon, label and
                // label tap go, so the row offers only the report.
                ((DataObjectHolderContentUpdate) holder).imageSpam.setImageResource(android.R.drawable.ic_dialog_alert);
                ((DataObjectHolderContentUpdate) holder).textSpam.setText("");
                ((DataObjectHolderContentUpdate) holder).textSpam.setOnClickListener(null);
                ((DataObjectHolderContentUpdate) holder).imageSpam.setVisibility(View.VISIBLE);
                ((DataObjectHolderContentUpdate) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports carry only the post id. The flag checks try
                        // FragmentTabUpdateOther, then FragmentTabUpdate, then FragmentUpdate.
                        if(isOtherProfile){
                            FragmentTabUpdateOther.clickSpam(id);
                        }else  if (isSelfProfile) {
                            FragmentTabUpdate.clickSpam(id);
                        } else {
                            FragmentUpdate.clickSpam(id);
                        }
                    }
                });
            }
            // Only null is tested. A null cover hides the picture view; any other value, even an
            // empty name, shows the view and builds a request.
            if (cover == null) {
                ((DataObjectHolderContentUpdate) holder).imageStatus.setVisibility(View.GONE);
            } else {
                ((DataObjectHolderContentUpdate) holder).imageStatus.setVisibility(View.VISIBLE);
                // The cover name is appended to the update image folder. The resulting Uri is
                // captured by the tap handler below and sent to PhotoViewer.
                Uri uri = Uri.parse("https://media-host.example/cms/assets/images/update/" + cover);
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable)
                    {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }
                };
                // width and height must be decimal integer strings whenever cover is set, because
                // Integer.parseInt accepts nothing else. The cast makes the division floating
                // point: 1280 and 720 give about 1.78, so a view 360 pixels wide is laid out about
                // 202 pixels tall.
                int widthImage = Integer.parseInt(width);
                int heightImage = Integer.parseInt(height);
                float aspectRatio = (float) widthImage / heightImage;
                // A progress bar drawn in the drawee hierarchy shows download progress in
                // colorBlueBased over colorPrimary. Its corners are rounded by the
                // drawee_hierarchy_progress_radius dimension.
                ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
                progressBarDrawable.setColor(mContext.getResources().getColor(R.color.colorBlueBased));
                progressBarDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                progressBarDrawable.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
                // Progressive rendering lets a progressive JPEG appear at rising quality as its
                // bytes arrive, and autoRotate turns the image according to its EXIF orientation.
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotate())
                                .build();
                // setImageRequest comes after setUri and replaces the request that setUri built,
                // so the progressive, auto-rotating request is the one used. Passing the view's
                // current controller lets Fresco reuse it when the holder is recycled.
                // Tap-to-retry reloads the image after a failed download.
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true)
                                .setOldController(((DataObjectHolderContentUpdate)holder).imageStatus.getController())
                                .setControllerListener(controllerListener)
                                .setImageRequest(request)
                                .build();
                ((DataObjectHolderContentUpdate)holder).imageStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The full cover URL goes to PhotoViewer in a Bundle under the key
                            // link.
                            Intent intent = new Intent(mContext,PhotoViewer.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("link", uri.toString());
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                });

                ((DataObjectHolderContentUpdate) holder).imageStatus.getHierarchy().setProgressBarImage(progressBarDrawable);
                ((DataObjectHolderContentUpdate) holder).imageStatus.setAspectRatio(aspectRatio);
                ((DataObjectHolderContentUpdate) holder).imageStatus.setController(controller);
            }

            // This check runs after the cover block. A post with both a video and a cover
            // therefore hides the picture that was just shown and plays the video inline instead.
            // A null or empty video hides both the player and the overlay, which resets a recycled
            // card.
            if (video != null && !video.equals("")) {
                ((DataObjectHolderContentUpdate) holder).imageStatus.setVisibility(View.GONE);
                // The video value is used as the id in a YouTube embed URL and passed through
                // Uri.encode first, so characters other than letters, digits and _-!.~'()* are
                // percent-escaped. For "ab cd" the src ends in embed/ab%20cd?rel=0. The iframe
                // spans the full width at a fixed height of 315.
                String linkVideo ="<html><iframe allow=\"autoplay\" allowfullscreen=\"allowfullscreen\" mozallowfullscreen=\"mozallowfullscreen\" msallowfullscreen=\"msallowfullscreen\" oallowfullscreen=\"oallowfullscreen\" webkitallowfullscreen=\"webkitallowfullscreen\"  style=\"width:100%;\" height=\"315\" src=\"https://www.youtube.com/embed/"+Uri.encode(video)+"?rel=0\" autoplay=\"1\" frameborder=\"0\" allowfullscreen></iframe></html>";
                linkVideo.replace("<SOURCEVIDEO>",video);
                Log.e("Linkvideo",linkVideo);
                ((DataObjectHolderContentUpdate) holder).layoutPlay.setVisibility(View.VISIBLE);
                ((DataObjectHolderContentUpdate) holder).youTubePlayerView.setVisibility(View.VISIBLE);

                ((DataObjectHolderContentUpdate) holder).youTubePlayerView.setWebViewClient(
                        new WebViewClient() {
                            // Returning true tells the WebView that the app has handled the
                            // navigation. Any link that reaches this callback is therefore not
                            // loaded, and the card keeps showing the embed.
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return true;
                            }
                        }
                );

                ((DataObjectHolderContentUpdate) holder).youTubePlayerView.setWebChromeClient(new WebChromeClient());
                android.webkit.WebSettings s = ((DataObjectHolderContentUpdate) holder).youTubePlayerView.getSettings();
                // The embed player needs JavaScript. The remaining settings enable plugins, let
                // scripts open windows, and allow file access and the application cache for this
                // WebView.
                s.setJavaScriptEnabled(true);
                s.getPluginState();
                s.setPluginState(android.webkit.WebSettings.PluginState.ON);
                s.setJavaScriptCanOpenWindowsAutomatically(true);
                s.setAllowFileAccess(true);
                s.setAppCacheEnabled(true);
                ((DataObjectHolderContentUpdate) holder).youTubePlayerView.loadData(linkVideo, "text/html", "utf-8");
            }else {
                ((DataObjectHolderContentUpdate) holder).layoutPlay.setVisibility(View.GONE);
                ((DataObjectHolderContentUpdate) holder).youTubePlayerView.setVisibility(View.GONE);
            }

            // On either profile tab the card gets no profile tap in this block. In every other
            // adapter, tapping the card opens the poster's profile through FragmentUpdate, using
            // the poster's id, name, image, cover and status.
            if(isOtherProfile || isSelfProfile){
            }else {
                ((DataObjectHolderContentUpdate) holder).relativeCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentUpdate.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }
                });
            }
            ((DataObjectHolderContentUpdate) holder).textName.setText(name);
            ((DataObjectHolderContentUpdate) holder).textDate.setText(Tanggal);
            ((DataObjectHolderContentUpdate) holder).textTime.setText(Time);
            ((DataObjectHolderContentUpdate) holder).textStatus.setText(title);
            ((DataObjectHolderContentUpdate) holder).textStatus.setTransformationMethod(new LinkTransformationMethod(mContext));
            ((DataObjectHolderContentUpdate) holder).textStatus.setMovementMethod(LinkMovementMethod.getInstance());

            ((DataObjectHolderContentUpdate) holder).textTotalComments.setText(comment_number+" Komentar");
            ((DataObjectHolderContentUpdate) holder).relativeNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment row and the Comment area open the same comment screen. They pass
                    // the post id, the author's id, image and name, the formatted Tanggal and
                    // Time, and title, and they try the other-profile host, then the own-profile
                    // host, then the feed.
                    if(isOtherProfile){
                        FragmentTabUpdateOther.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else  if (isSelfProfile) {
                        FragmentTabUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }  else {
                        FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });

            ((DataObjectHolderContentUpdate) holder).Comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isOtherProfile){
                        FragmentTabUpdateOther.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else  if (isSelfProfile) {
                        FragmentTabUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    } else {
                        FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });
            // Only one comment is previewed, and only when comment_number is positive.
            // A created_date_comment in another pattern shows no date or time.
            if (comment_number > 0) {
                ((DataObjectHolderContentUpdate) holder).relativeComment.setVisibility(View.VISIBLE);
                SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date newDate2 = null;
                try {
                    newDate2 = date2.parse(created_date_comment);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newDate_Tanggal2 = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                String Tanggal2 = newDate2 == null ? "" : newDate_Tanggal2.format(newDate2);
                SimpleDateFormat newDate_Time2 = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                String Time2 = newDate2 == null ? "" : newDate_Time2.format(newDate2);

                // The commenter's avatar is center-cropped and uses the same RequestOptions object
                // as the poster's avatar, so it has the same disk cache policy and the same
                // ic_profile fallbacks.
                Glide.with(mContext)
                        .load("https://media-host.example/cms/assets/images/user/" + image_comment)
                        .apply(requestOptions.centerCrop()).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.ic_profile).placeholder(R.drawable.ic_profile))
                        .into(((DataObjectHolderContentUpdate) holder).imageProfileComment);
                ((DataObjectHolderContentUpdate) holder).textNameComment.setText(name_comment);
                ((DataObjectHolderContentUpdate) holder).textDateComment.setText(Tanggal2);
                ((DataObjectHolderContentUpdate) holder).textTimeComment.setText(Time2);
                ((DataObjectHolderContentUpdate) holder).textStatusComment.setText(comment);

                ((DataObjectHolderContentUpdate) holder).imageProfileComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the commenter's avatar opens the commenter's profile, using the
                        // comment's own user id, name, image, cover and status rather than the
                        // poster's. Routing follows the update-card flag order.
                        if(isOtherProfile){
                            FragmentTabUpdateOther.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }else    if (isSelfProfile) {
                            FragmentTabUpdate.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }  else {
                            FragmentUpdate.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }
                    }
                });
            } else {
                ((DataObjectHolderContentUpdate) holder).relativeComment.setVisibility(View.GONE);
            }
        }

        // Berita cards follow the update-card pattern with these differences: covers come from the
        // berita image folder, video appears only after the cover is tapped, there is no delete
        // option, and the body and description open a detail screen.
        if(itemType==TYPE_BERITA){
            // This is the same bind-time snapshot as for update cards. Every handler below uses
            // only these locals, never dataList.
            final int id = dataList.get(position).getId();
            final int master_komunitas_id = dataList.get(position).getMaster_komunitas_id();
            final String group_name =dataList.get(position).getGroup_name();
            final String group_image =dataList.get(position).getGroup_image();
            final String description =dataList.get(position).getDescription();
            final String body =dataList.get(position).getBody();
            final String cover =dataList.get(position).getCover();
            final String width =dataList.get(position).getWidth();
            final String height =dataList.get(position).getHeight();
            final String pdf =dataList.get(position).getPdf();
            final String video =dataList.get(position).getVideo();
            final String thumbnail =dataList.get(position).getThumbnail();
            final int user_id = dataList.get(position).getUser_id();
            final String image = dataList.get(position).getImage();
            final String user_cover = dataList.get(position).getUser_cover();
            final String name = dataList.get(position).getName();
            final String title = dataList.get(position).getTitle();
            final String user_status = dataList.get(position).getUser_status();
            final String created_date =dataList.get(position).getCreated_date();
            final int comment_number = dataList.get(position).getComment_number();
            final int id_comment =dataList.get(position).getId_comment();
            final String comment =dataList.get(position).getComment();
            final String created_date_comment = dataList.get(position).getCreated_date_comment();
            final  int content_id = dataList.get(position).getContent_id();
            final  int user_id_comment = dataList.get(position).getUser_id_comment();
            final String name_comment =dataList.get(position).getName_comment();
            final String email =dataList.get(position).getEmail();
            final String nip = dataList.get(position).getNip();
            final String user_status_comment  = dataList.get(position).getUser_status_comment();
            final String cover_comment = dataList.get(position).getCover_comment();
            final String image_comment =dataList.get(position).getImage_comment();
            final String like = dataList.get(position).getLike();
            final int like_number =dataList.get(position).getLike_number();
            final int is_sticky =dataList.get(position).getIs_sticky();
            final int is_update =dataList.get(position).getIs_update();
            final int is_berita =dataList.get(position).getIs_berita();
            final int is_survey =dataList.get(position).getIs_survey();
            final int is_group =dataList.get(position).getIs_group();
            final int share =dataList.get(position).getShare();

            // As on update cards, both branches set the background, so a recycled berita card
            // never keeps another item's sticky colour.
            if (is_sticky==1) {
                ((DataObjectHolderContentBerita) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                ((DataObjectHolderContentBerita) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }
            // created_date uses the same pattern and the same Indonesian output formats as on
            // update cards. Tanggal and Time are also passed to the detail and comment callbacks.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date newDate = null;
            try {
                newDate = date.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newDate_Tanggal = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            final String Tanggal = newDate_Tanggal.format(newDate);
            SimpleDateFormat newDate_Time = new SimpleDateFormat("hh:mm aa", new Locale("id"));
            final String Time = newDate_Time.format(newDate);
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(mContext)
                    .load("https://media-host.example/cms/assets/images/user/" + image)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile)
                            .placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentBerita) holder).imageProfile);

            // The liked test is the same exact string match of userId against the comma-separated
            // like list.
            String arrLike[] = like.split(",");
            boolean valueLike= Arrays.asList(arrLike).contains(userId);
            if (valueLike) {
                ((DataObjectHolderContentBerita) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentBerita) holder).imageLike.setImageResource(R.drawable.ic_unlike);
                        // Berita likes go to FragmentBerita on the berita screen, to
                        // FragmentTabBookmark on the bookmark tab, and otherwise to
                        // FragmentUpdate. The profile flags are not consulted.
                        if(isBerita){
                            FragmentBerita.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else if (isBeritaBookmark) {
                            FragmentTabBookmark.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentBerita) holder).imageLike.setImageResource(R.drawable.ic_like);
            } else {
                ((DataObjectHolderContentBerita) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentBerita) holder).imageLike.setImageResource(R.drawable.ic_like);
                        if(isBerita){
                            FragmentBerita.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else if (isBeritaBookmark) {
                            FragmentTabBookmark.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentBerita) holder).imageLike.setImageResource(R.drawable.ic_unlike);
            }

            // The like label follows the same rule as update cards: blank for 0, suka for 1, and
            // sukalebih1 with the count above 1.
            if (like_number > 0) {
                if(like_number>1){
                    ((DataObjectHolderContentBerita) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.sukalebih1), like_number));
                }else {
                    ((DataObjectHolderContentBerita) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.suka), like_number));
                }
                ((DataObjectHolderContentBerita) holder).textTotalLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This uses the same null-check host order as the update-card likers tap.
                        if (FragmentUpdate != null) {
                            FragmentUpdate.viewlike(id);
                        } else if(FragmentBerita != null){
                            FragmentBerita.viewlike(id);
                        }else if(FragmentTabUpdate != null){
                            FragmentTabUpdate.viewlike(id);
                        }else if(FragmentTabBookmark != null){
                            FragmentTabBookmark.viewlike(id);
                        }
                    }
                });
            } else {
                ((DataObjectHolderContentBerita) holder).textTotalLike.setText("");
                // A reused card drops the likers tap of the post it showed before.
                ((DataObjectHolderContentBerita) holder).textTotalLike.setOnClickListener(null);
            }
            // Own berita items simply hide the report icon; unlike update cards they get no delete
            // option. Because both branches set the visibility, a recycled card always matches the
            // current item.
            boolean valueID= Arrays.asList(userId).contains(String.valueOf(user_id));
            if (valueID) {
                ((DataObjectHolderContentBerita) holder).imageSpam.setVisibility(View.GONE);
            }else {
                ((DataObjectHolderContentBerita) holder).imageSpam.setVisibility(View.VISIBLE);
                ((DataObjectHolderContentBerita) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports follow the berita routing: FragmentBerita first, then
                        // FragmentTabBookmark, then FragmentUpdate, with only the post id.
                        if (isBerita) {
                            FragmentBerita.clickSpam(id);
                        }else if(isBeritaBookmark){
                            FragmentTabBookmark.clickSpam(id);
                        }   else  {
                            FragmentUpdate.clickSpam(id);
                        }
                    }
                });
            }


            // The inline player and play overlay are hidden first, so a recycled holder that
            // showed a video starts without it. On berita cards the video appears only after the
            // cover is tapped. With a null cover, no tap listener is set here, so nothing on the
            // picture starts playback.
            if (cover == null) {
                ((DataObjectHolderContentBerita) holder).imageStatus.setVisibility(View.GONE);
                ((DataObjectHolderContentBerita) holder).youTubePlayerView.setVisibility(View.GONE);
                ((DataObjectHolderContentBerita) holder).layoutPlay.setVisibility(View.GONE);

            } else {
                ((DataObjectHolderContentBerita) holder).youTubePlayerView.setVisibility(View.GONE);
                ((DataObjectHolderContentBerita) holder).layoutPlay.setVisibility(View.GONE);
                ((DataObjectHolderContentBerita) holder).imageStatus.setVisibility(View.VISIBLE);
                // Berita covers live in the berita images folder, not in the update folder that
                // update and group cards use.
                Uri uri = Uri.parse("https://media-host.example/cms/assets/images/berita/images/" + cover);
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable)
                    {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }
                };
                ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
                progressBarDrawable.setColor(mContext.getResources().getColor(R.color.colorBlueBased));
                progressBarDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                progressBarDrawable.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
                // The precondition and arithmetic are the same as for update covers: width and
                // height are parsed as integers, and their quotient sets the view's height from
                // its width.
                int widthImage = Integer.parseInt(width);
                int heightImage = Integer.parseInt(height);
                float aspectRatio = (float) widthImage / heightImage;
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotate())
                                .build();
                // In addition to the update-card options, setAutoPlayAnimations starts an animated
                // cover playing as soon as it loads.
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true).setAutoPlayAnimations(true)
                                .setOldController(((DataObjectHolderContentBerita)holder).imageStatus.getController())
                                .setControllerListener(controllerListener)
                                .setImageRequest(request)
                                .build();
                ((DataObjectHolderContentBerita) holder).imageStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cover tap decides at tap time. With a non-empty video, it hides the
                        // cover and loads the same embed HTML into the card's WebView. Otherwise
                        // it opens the cover in PhotoViewer. Both use the video and uri captured
                        // at bind.
                        if(video != null && !video.equals("")){
                            ((DataObjectHolderContentBerita) holder).imageStatus.setVisibility(View.GONE);
                            String linkVideo ="<html><iframe allow=\"autoplay\" allowfullscreen=\"allowfullscreen\" mozallowfullscreen=\"mozallowfullscreen\" msallowfullscreen=\"msallowfullscreen\" oallowfullscreen=\"oallowfullscreen\" webkitallowfullscreen=\"webkitallowfullscreen\"  style=\"width:100%;\" height=\"315\" src=\"https://www.youtube.com/embed/"+Uri.encode(video)+"?rel=0\" autoplay=\"1\" frameborder=\"0\" allowfullscreen></iframe></html>";
                            linkVideo.replace("<SOURCEVIDEO>",video);
                            Log.e("Linkvideo",linkVideo);
                            ((DataObjectHolderContentBerita) holder).layoutPlay.setVisibility(View.VISIBLE);
                            ((DataObjectHolderContentBerita) holder).youTubePlayerView.setVisibility(View.VISIBLE);

                            ((DataObjectHolderContentBerita) holder).youTubePlayerView.setWebViewClient(
                                    new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return true;
                                        }
                                    }
                            );

                            ((DataObjectHolderContentBerita) holder).youTubePlayerView.setWebChromeClient(new WebChromeClient());
                            android.webkit.WebSettings s = ((DataObjectHolderContentBerita) holder).youTubePlayerView.getSettings();
                            s.setJavaScriptEnabled(true);
                            s.getPluginState();
                            s.setPluginState(android.webkit.WebSettings.PluginState.ON);
                            s.setJavaScriptCanOpenWindowsAutomatically(true);
                            s.setAllowFileAccess(true);
                            s.setAppCacheEnabled(true);
                            ((DataObjectHolderContentBerita) holder).youTubePlayerView.loadData(linkVideo, "text/html", "utf-8");
                        }else {
                            ((DataObjectHolderContentBerita) holder).youTubePlayerView.setVisibility(View.GONE);
                            ((DataObjectHolderContentBerita) holder).layoutPlay.setVisibility(View.GONE);
                            // For a picture-only item, the player and overlay are hidden first,
                            // then the full cover URL goes to PhotoViewer under the key link.
                            Intent intent = new Intent(mContext,PhotoViewer.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("link", uri.toString());
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });


                ((DataObjectHolderContentBerita) holder).imageStatus.getHierarchy().setProgressBarImage(progressBarDrawable);
                ((DataObjectHolderContentBerita) holder).imageStatus.setAspectRatio(aspectRatio);
                ((DataObjectHolderContentBerita) holder).imageStatus.setController(controller);
            }
            ((DataObjectHolderContentBerita) holder).relativeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card opens the poster's profile, routed to FragmentBerita, then
                    // FragmentTabBookmark, then FragmentUpdate.
                    if(isBerita){
                        FragmentBerita.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }else if(isBeritaBookmark){
                        FragmentTabBookmark.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }else {
                        FragmentUpdate.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }
                }
            });

            ((DataObjectHolderContentBerita) holder).linearBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The body tap and the description tap both open the detail screen. They pass
                    // the post's text, cover, video, pdf, size strings and share count, along with
                    // the formatted date and time.
                    if (isBerita) {
                        FragmentBerita.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    } else if(isBeritaBookmark){
                        FragmentTabBookmark.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    }  else {
                        FragmentUpdate.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    }
                }
            });

            ((DataObjectHolderContentBerita) holder).textName.setText(name);
            ((DataObjectHolderContentBerita) holder).textDate.setText(Tanggal);
            ((DataObjectHolderContentBerita) holder).textTime.setText(Time);
            ((DataObjectHolderContentBerita) holder).textStatus.setText(title);
            ((DataObjectHolderContentBerita) holder).textStatus.setTransformationMethod(new LinkTransformationMethod(mContext));
            ((DataObjectHolderContentBerita) holder).textStatus.setMovementMethod(LinkMovementMethod.getInstance());
            ((DataObjectHolderContentBerita) holder).textDesc.setText(description);
            ((DataObjectHolderContentBerita) holder).textDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBerita) {
                        FragmentBerita.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    }else if(isBeritaBookmark){
                        FragmentTabBookmark.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    }  else {
                        FragmentUpdate.clickDetail(id, title, image, cover, name, Tanggal, Time, title, body,share,video,pdf,width,height);
                    }
                }
            });

            ((DataObjectHolderContentBerita) holder).textTotalComments.setText(comment_number + " Komentar");
            ((DataObjectHolderContentBerita) holder).relativeNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feed host has a separate clickCommentBerita entry for berita comments,
                    // while FragmentBerita and FragmentTabBookmark take them through clickComment.
                    if(isBerita){
                        FragmentBerita.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else if(isBeritaBookmark){
                        FragmentTabBookmark.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    } else {
                        FragmentUpdate.clickCommentBerita(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });

            ((DataObjectHolderContentBerita) holder).Comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBerita){
                        FragmentBerita.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else if(isBeritaBookmark){
                        FragmentTabBookmark.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }  else {
                        FragmentUpdate.clickCommentBerita(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });

            // One comment preview is shown, only when comment_number is positive. Its date gets
            // the same null-guarded formatting as on update cards, so an unparsable date leaves
            // the labels blank.
            if (comment_number > 0) {
                ((DataObjectHolderContentBerita) holder).relativeComment.setVisibility(View.VISIBLE);
                SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date newDate2 = null;
                try {
                    newDate2 = date2.parse(created_date_comment);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newDate_Tanggal2 = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                String Tanggal2 = newDate2 == null ? "" : newDate_Tanggal2.format(newDate2);
                SimpleDateFormat newDate_Time2 = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                String Time2 = newDate2 == null ? "" : newDate_Time2.format(newDate2);

                Glide.with(mContext)
                        .load("https://media-host.example/cms/assets/images/user/" + image_comment)
                        .apply(requestOptions.centerCrop()).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.ic_profile).placeholder(R.drawable.ic_profile))
                        .into(((DataObjectHolderContentBerita) holder).imageProfileComment);
                ((DataObjectHolderContentBerita) holder).textNameComment.setText(name_comment);
                ((DataObjectHolderContentBerita) holder).textDateComment.setText(Tanggal2);
                ((DataObjectHolderContentBerita) holder).textTimeComment.setText(Time2);
                ((DataObjectHolderContentBerita) holder).textStatusComment.setText(comment);

                ((DataObjectHolderContentBerita) holder).imageProfileComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the commenter's avatar opens the commenter's profile through the
                        // berita routing order.
                        if(isBerita){
                            FragmentBerita.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }else   if(isBeritaBookmark){
                            FragmentTabBookmark.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }   else {
                            FragmentUpdate.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }
                    }
                });

            } else {
                ((DataObjectHolderContentBerita) holder).relativeComment.setVisibility(View.GONE);
            }

        }
        // Group cards show the group's name and image above the poster. For video they open
        // YoutubeActivity instead of playing inline, and they can be locked for users who have not
        // joined (isJoin false).
        if(itemType==TYPE_GROUP){
            final int id = dataList.get(position).getId();
            final int master_komunitas_id = dataList.get(position).getMaster_komunitas_id();
            final String group_name =dataList.get(position).getGroup_name();
            final String group_image =dataList.get(position).getGroup_image();
            final String description =dataList.get(position).getDescription();
            final String body =dataList.get(position).getBody();
            final String cover =dataList.get(position).getCover();
            final String width =dataList.get(position).getWidth();
            final String height =dataList.get(position).getHeight();
            final String pdf =dataList.get(position).getPdf();
            final String video =dataList.get(position).getVideo();
            final String thumbnail =dataList.get(position).getThumbnail();
            final int user_id = dataList.get(position).getUser_id();
            final String image = dataList.get(position).getImage();
            final String user_cover = dataList.get(position).getUser_cover();
            final String name = dataList.get(position).getName();
            final String title = dataList.get(position).getTitle();
            final String user_status = dataList.get(position).getUser_status();
            final String created_date =dataList.get(position).getCreated_date();
            final int comment_number = dataList.get(position).getComment_number();
            final int id_comment =dataList.get(position).getId_comment();
            final String comment =dataList.get(position).getComment();
            final String created_date_comment = dataList.get(position).getCreated_date_comment();
            final  int content_id = dataList.get(position).getContent_id();
            final  int user_id_comment = dataList.get(position).getUser_id_comment();
            final String name_comment =dataList.get(position).getName_comment();
            final String email =dataList.get(position).getEmail();
            final String nip = dataList.get(position).getNip();
            final String user_status_comment  = dataList.get(position).getUser_status_comment();
            final String cover_comment = dataList.get(position).getCover_comment();
            final String image_comment =dataList.get(position).getImage_comment();
            final String like = dataList.get(position).getLike();
            final int like_number =dataList.get(position).getLike_number();
            final int is_sticky =dataList.get(position).getIs_sticky();
            final int is_update =dataList.get(position).getIs_update();
            final int is_berita =dataList.get(position).getIs_berita();
            final int is_survey =dataList.get(position).getIs_survey();
            final int is_group =dataList.get(position).getIs_group();
            final int share =dataList.get(position).getShare();

            // The sticky colour is applied first so that the isGroup test below can override it.
            if (is_sticky==1) {
                ((DataObjectHolderContentGroup) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                ((DataObjectHolderContentGroup) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }
            // This runs after the sticky colour. Outside the group tab (isGroup false), every
            // group card is therefore colorBlueGroup, sticky or not.
            if(!isGroup){
                ((DataObjectHolderContentGroup) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlueGroup));
            }
            // The posting date is formatted the same way as on the other cards and shown in the
            // group layout's own date and time views.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date newDate = null;
            try {
                newDate = date.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newDate_Tanggal = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            final String Tanggal = newDate_Tanggal.format(newDate);
            SimpleDateFormat newDate_Time = new SimpleDateFormat("hh:mm aa", new Locale("id"));
            final String Time = newDate_Time.format(newDate);
            RequestOptions requestOptions = new RequestOptions();
            // asBitmap loads the group image from the community folder as a single still bitmap.
            // It uses the same fallbacks as the user avatars.
            Glide.with(mContext)
                    .asBitmap()
                    .load("https://media-host.example/cms/assets/images/komunitas/" + group_image)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile)
                            .placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentGroup) holder).imageProfileGroup);
            // The poster's avatar is loaded into the card's second circular image, from the user
            // folder.
            Glide.with(mContext)
                    .load("https://media-host.example/cms/assets/images/user/" + image)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile)
                            .placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentGroup) holder).imageProfile);
            // This is the same exact-string like test as on the other cards, but it only matters
            // to joined users.
            String arrLike[] = like.split(",");
            boolean valueLike = Arrays.asList(arrLike).contains(userId);
            // isJoin never changes after construction. Hiding the like icon and counter in the
            // else branch therefore never has to be undone on a recycled card of the same adapter.
            if (isJoin) {
                if (valueLike) {
                    ((DataObjectHolderContentGroup) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((DataObjectHolderContentGroup) holder).imageLike.setImageResource(R.drawable.ic_unlike);
                            // Group likes try the group tab first, then the other-profile tab,
                            // then the own-profile tab, and fall back to FragmentUpdate. The icon
                            // flips before the host is called.
                            if (isOtherProfileGroup) {
                                FragmentTabGroupUpdate.clickUnLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else if (isOtherProfile) {
                                FragmentTabUpdateOther.clickUnLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else if (isSelfProfile) {
                                FragmentTabUpdate.clickUnLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else {
                                FragmentUpdate.clickUnLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            }
                        }
                    });
                    ((DataObjectHolderContentGroup) holder).imageLike.setImageResource(R.drawable.ic_like);
                } else {
                    ((DataObjectHolderContentGroup) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                        // In the unliked case the same four-way routing calls clickLike, and the
                        // icon turns to ic_like before the host is called.
                        @Override
                        public void onClick(View v) {
                            ((DataObjectHolderContentGroup) holder).imageLike.setImageResource(R.drawable.ic_like);
                            if (isOtherProfileGroup) {
                                FragmentTabGroupUpdate.clickLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else if (isOtherProfile) {
                                FragmentTabUpdateOther.clickLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else if (isSelfProfile) {
                                FragmentTabUpdate.clickLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            } else {
                                FragmentUpdate.clickLike(position, id, master_komunitas_id, group_name, group_image, description, body, cover,
                                        width, height, pdf, video, thumbnail, user_id, image, user_cover, name, title, user_status, created_date,
                                        comment_number, id_comment, comment, created_date_comment, content_id, user_id_comment, name_comment, email,
                                        nip, user_status_comment, cover_comment, image_comment, is_sticky, is_update, is_berita,
                                        is_survey, is_group, like, like_number, share, itemType);
                            }
                        }
                    });
                    ((DataObjectHolderContentGroup) holder).imageLike.setImageResource(R.drawable.ic_unlike);
                }
                // For joined users the like label follows the usual rule: blank for 0, suka for 1,
                // sukalebih1 with the count above 1.
                if (like_number > 0) {
                    if (like_number > 1) {
                        ((DataObjectHolderContentGroup) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.sukalebih1), like_number));
                    } else {
                        ((DataObjectHolderContentGroup) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.suka), like_number));
                    }
                    ((DataObjectHolderContentGroup) holder).textTotalLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This uses the same null-check host order as the likers tap on the
                            // other cards.
                            if (FragmentUpdate != null) {
                                FragmentUpdate.viewlike(id);
                            } else if (FragmentBerita != null) {
                                FragmentBerita.viewlike(id);
                            } else if (FragmentTabUpdate != null) {
                                FragmentTabUpdate.viewlike(id);
                            } else if (FragmentTabBookmark != null) {
                                FragmentTabBookmark.viewlike(id);
                            }
                        }
                    });
                } else {
                    ((DataObjectHolderContentGroup) holder).textTotalLike.setText("");
                    // A reused card drops the likers tap of the post it showed before.
                    ((DataObjectHolderContentGroup) holder).textTotalLike.setOnClickListener(null);
                }
            }else {
                ((DataObjectHolderContentGroup) holder).textTotalLike.setVisibility(View.GONE);
                ((DataObjectHolderContentGroup) holder).imageLike.setVisibility(View.GONE);
            }
            // Users who have not joined get no report icon at all. For joined users the icon shows
            // only on other people's posts, using the same string equality test on userId.
            if(!isJoin){
                ((DataObjectHolderContentGroup) holder).imageSpam.setVisibility(View.GONE);
            }else {
                ((DataObjectHolderContentGroup) holder).imageSpam.setVisibility(View.VISIBLE);
                boolean valueID = Arrays.asList(userId).contains(String.valueOf(user_id));
                if (valueID) {
                    ((DataObjectHolderContentGroup) holder).imageSpam.setVisibility(View.GONE);
                } else {
                    ((DataObjectHolderContentGroup) holder).imageSpam.setVisibility(View.VISIBLE);
                    ((DataObjectHolderContentGroup) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Group reports go to FragmentTabGroupUpdate on the group tab and
                            // otherwise to FragmentUpdate, with only the post id.
                            if (isOtherProfileGroup) {
                                FragmentTabGroupUpdate.clickSpam(id);
                            } else {
                                FragmentUpdate.clickSpam(id);
                            }
                        }
                    });
                }
            }
            if (cover == null) {
                ((DataObjectHolderContentGroup) holder).imageStatus.setVisibility(View.GONE);
            } else {
                ((DataObjectHolderContentGroup) holder).imageStatus.setVisibility(View.VISIBLE);
                // Group covers share the update image folder with update cards.
                Uri uri = Uri.parse("https://media-host.example/cms/assets/images/update/" + cover);
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable)
                    {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }
                };
                ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
                progressBarDrawable.setColor(mContext.getResources().getColor(R.color.colorBlueBased));
                progressBarDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                progressBarDrawable.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
                // width and height must again be integer strings whenever cover is set. Their
                // float quotient sets the picture's height from its width.
                int widthImage = Integer.parseInt(width);
                int heightImage = Integer.parseInt(height);
                float aspectRatio = (float) widthImage / heightImage;
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotate())
                                .build();
                // The options are the same as for update covers: the later setImageRequest wins,
                // the view's old controller is passed in, and tap-to-retry is on.
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true)
                                .setOldController(((DataObjectHolderContentGroup) holder).imageStatus.getController())
                                .setControllerListener(controllerListener)
                                .setImageRequest(request)
                                .build();
                ((DataObjectHolderContentGroup) holder).imageStatus.getHierarchy().setProgressBarImage(progressBarDrawable);
                ((DataObjectHolderContentGroup) holder).imageStatus.setAspectRatio(aspectRatio);
                ((DataObjectHolderContentGroup) holder).imageStatus.setController(controller);
                ((DataObjectHolderContentGroup)holder).imageStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the cover opens its full URL in PhotoViewer under the key link.
                        Intent intent = new Intent(mContext,PhotoViewer.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", uri.toString());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            // A non-empty video makes youtube_player_view visible, but no HTML is loaded into it
            // here; its tap opens YoutubeActivity instead. Without a video, both the player and
            // the overlay are hidden.
            if (video != null && !video.equals("")) {
                ((DataObjectHolderContentGroup) holder).youTubePlayerView.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(thumbnail);
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                        ((DataObjectHolderContentGroup) holder).layoutPlay.setVisibility(View.VISIBLE);
                    }
                };
                int widthImage = Integer.parseInt(width);
                int heightImage = Integer.parseInt(height);
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotate())
                                .build();
                ((DataObjectHolderContentGroup) holder).youTubePlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toast is shown before the activity starts. The raw video value goes
                        // along as EXTRA_URI, without the encoding used for inline embeds.
                        Toast.makeText(mContext, "Please Wait...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, YoutubeActivity.class);
                        intent.putExtra("EXTRA_URI", video);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                ((DataObjectHolderContentGroup) holder).layoutPlay.setVisibility(View.GONE);
                ((DataObjectHolderContentGroup) holder).youTubePlayerView.setVisibility(View.GONE);
            }

            // Outside the group tab, the card opens the group profile and the user row opens the
            // poster's profile, both through FragmentUpdate. On the group tab only the user row is
            // wired, to FragmentTabGroupUpdate.
            if(isOtherProfileGroup){
            }else {
                ((DataObjectHolderContentGroup) holder).relativeCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This twelve-argument clickProfile takes the group id from
                        // master_komunitas_id, together with the group's name, image and
                        // description and the post's created_date. The remaining arguments are
                        // fixed literals.
                        FragmentUpdate.clickProfile(master_komunitas_id, group_name, group_image, description, "", true, 0, "", created_date, "", 0, "");
                    }
                });

                ((DataObjectHolderContentGroup) holder).relativeDetailUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user row opens the poster's own profile with the poster's id, name,
                        // image, cover and status.
                        FragmentUpdate.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }
                });
            }
            // On the group tab the user row reports to FragmentTabGroupUpdate. relativeCard gets
            // no listener from this branch.
            if(isOtherProfileGroup) {
                ((DataObjectHolderContentGroup) holder).relativeDetailUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTabGroupUpdate.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }
                });
            }
            ((DataObjectHolderContentGroup) holder).textNameGroup.setText(group_name);
            ((DataObjectHolderContentGroup) holder).textName.setText(name);

            ((DataObjectHolderContentGroup) holder).textDate.setText(Tanggal);
            ((DataObjectHolderContentGroup) holder).textTime.setText(Time);
            ((DataObjectHolderContentGroup) holder).textStatus.setText(title);
            ((DataObjectHolderContentGroup) holder).textStatus.setTransformationMethod(new LinkTransformationMethod(mContext));
            ((DataObjectHolderContentGroup) holder).textStatus.setMovementMethod(LinkMovementMethod.getInstance());

            ((DataObjectHolderContentGroup) holder).textTotalComments.setText(comment_number + " Komentar");
            ((DataObjectHolderContentGroup) holder).relativeNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is checked at tap time. Members get the comment screen through
                    // the group-tab, other-profile, own-profile or feed host, in that order;
                    // non-members get the pleasejoim toast.
                    if(isJoin){
                        if(isOtherProfileGroup){
                            FragmentTabGroupUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else if(isOtherProfile){
                            FragmentTabUpdateOther.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else if(isSelfProfile){
                            FragmentTabUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else{
                            FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }

                    } else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.pleasejoim), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ((DataObjectHolderContentGroup) holder).Comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Comment area applies the same membership check and host order as the
                    // comment row.
                    if(isJoin){
                        if(isOtherProfileGroup){
                            FragmentTabGroupUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else if(isOtherProfile){
                            FragmentTabUpdateOther.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else if(isSelfProfile){
                            FragmentTabUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }else{
                            FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                        }
                    } else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.pleasejoim), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Comment previews are hidden on the other-profile and group-tab adapters. Everywhere
            // else the single preview follows comment_number, as on the other cards.
            if(isOtherProfile || isOtherProfileGroup) {
                ((DataObjectHolderContentGroup) holder).relativeComment.setVisibility(View.GONE);
            }else {
                if (comment_number > 0) {
                    ((DataObjectHolderContentGroup) holder).relativeComment.setVisibility(View.VISIBLE);
                    SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date newDate2 = null;
                    try {
                        // An unparsable comment date leaves the preview's date and time blank
                        // rather than failing.
                        newDate2 = date2.parse(created_date_comment);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat newDate_Tanggal2 = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                    String Tanggal2 = newDate2 == null ? "" : newDate_Tanggal2.format(newDate2);
                    SimpleDateFormat newDate_Time2 = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                    String Time2 = newDate2 == null ? "" : newDate_Time2.format(newDate2);

                    Glide.with(mContext)
                            .load("https://media-host.example/cms/assets/images/user/" + image_comment)
                            .apply(requestOptions.centerCrop()).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile).placeholder(R.drawable.ic_profile))
                            .into(((DataObjectHolderContentGroup) holder).imageProfileComment);
                    ((DataObjectHolderContentGroup) holder).textNameComment.setText(name_comment);
                    ((DataObjectHolderContentGroup) holder).textDateComment.setText(Tanggal2);
                    ((DataObjectHolderContentGroup) holder).textTimeComment.setText(Time2);
                    ((DataObjectHolderContentGroup) holder).textStatusComment.setText(comment);

                    ((DataObjectHolderContentGroup) holder).imageProfileComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The commenter's profile always opens through FragmentUpdate here,
                            // whatever the adapter's flags.
                            FragmentUpdate.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }
                    });
                } else {
                    ((DataObjectHolderContentGroup) holder).relativeComment.setVisibility(View.GONE);
                }
            }
        }

        // Survey cards read covers from the survey folder and link the description to the survey
        // detail screen. Every tap goes to FragmentBerita when isBerita is set and to
        // FragmentUpdate otherwise.
        if(itemType==TYPE_SURVEY){
            final int id = dataList.get(position).getId();
            final int master_komunitas_id = dataList.get(position).getMaster_komunitas_id();
            final String group_name =dataList.get(position).getGroup_name();
            final String group_image =dataList.get(position).getGroup_image();
            final String description =dataList.get(position).getDescription();
            final String body =dataList.get(position).getBody();
            final String cover =dataList.get(position).getCover();
            final String width =dataList.get(position).getWidth();
            final String height =dataList.get(position).getHeight();
            final String pdf =dataList.get(position).getPdf();
            final String video =dataList.get(position).getVideo();
            final String thumbnail =dataList.get(position).getThumbnail();
            final int user_id = dataList.get(position).getUser_id();
            final String image = dataList.get(position).getImage();
            final String user_cover = dataList.get(position).getUser_cover();
            final String name = dataList.get(position).getName();
            final String title = dataList.get(position).getTitle();
            final String user_status = dataList.get(position).getUser_status();
            final String created_date =dataList.get(position).getCreated_date();
            final int comment_number = dataList.get(position).getComment_number();
            final int id_comment =dataList.get(position).getId_comment();
            final String comment =dataList.get(position).getComment();
            final String created_date_comment = dataList.get(position).getCreated_date_comment();
            final  int content_id = dataList.get(position).getContent_id();
            final  int user_id_comment = dataList.get(position).getUser_id_comment();
            final String name_comment =dataList.get(position).getName_comment();
            final String email =dataList.get(position).getEmail();
            final String nip = dataList.get(position).getNip();
            final String user_status_comment  = dataList.get(position).getUser_status_comment();
            final String cover_comment = dataList.get(position).getCover_comment();
            final String image_comment =dataList.get(position).getImage_comment();
            final String like = dataList.get(position).getLike();
            final int like_number =dataList.get(position).getLike_number();
            final int is_sticky =dataList.get(position).getIs_sticky();
            final int is_update =dataList.get(position).getIs_update();
            final int is_berita =dataList.get(position).getIs_berita();
            final int is_survey =dataList.get(position).getIs_survey();
            final int is_group =dataList.get(position).getIs_group();
            final int share =dataList.get(position).getShare();

            // Both branches set the background, so recycled survey cards show the current item's
            // sticky state.
            if (is_sticky==1) {
                ((DataObjectHolderContentSurvey) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                ((DataObjectHolderContentSurvey) holder).linearBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }
            // The date handling matches the other cards: created_date must follow yyyy-MM-dd
            // HH:mm:ss and is shown in the Indonesian long form and 12-hour time.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date newDate = null;
            try {
                newDate = date.parse(created_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newDate_Tanggal = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
            final String Tanggal = newDate_Tanggal.format(newDate);
            SimpleDateFormat newDate_Time = new SimpleDateFormat("hh:mm aa", new Locale("id"));
            final String Time = newDate_Time.format(newDate);
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(mContext)
                    .load("https://media-host.example/cms/assets/images/user/" + image)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.ic_profile)
                            .placeholder(R.drawable.ic_profile))
                    .into(((DataObjectHolderContentSurvey) holder).imageProfile);

            // The liked test is the same exact string match. A tap flips the icon at once, then
            // calls FragmentBerita or FragmentUpdate with the full field list.
            String arrLike[] = like.split(",");
            boolean valueLike= Arrays.asList(arrLike).contains(userId);
            if (valueLike) {
                ((DataObjectHolderContentSurvey) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentSurvey) holder).imageLike.setImageResource(R.drawable.ic_unlike);
                        if(isBerita){
                            FragmentBerita.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickUnLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentSurvey) holder).imageLike.setImageResource(R.drawable.ic_like);
            } else {
                ((DataObjectHolderContentSurvey) holder).imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataObjectHolderContentSurvey) holder).imageLike.setImageResource(R.drawable.ic_like);
                        if(isBerita){
                            FragmentBerita.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }else {
                            FragmentUpdate.clickLike(position,id ,master_komunitas_id,group_name,group_image,description,body,cover,
                                    width,height, pdf,video,thumbnail,user_id,image,user_cover,name,title,user_status,created_date,
                                    comment_number,id_comment ,comment ,created_date_comment, content_id,user_id_comment,name_comment,email,
                                    nip ,user_status_comment ,cover_comment,image_comment,is_sticky,is_update,is_berita,
                                    is_survey,is_group,like,like_number,share,itemType);
                        }
                    }
                });
                ((DataObjectHolderContentSurvey) holder).imageLike.setImageResource(R.drawable.ic_unlike);
            }
            // The like label follows the usual rule: blank for 0, suka for 1, sukalebih1 with the
            // count above 1.
            if (like_number > 0) {
                if(like_number>1){
                    ((DataObjectHolderContentSurvey) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.sukalebih1), like_number));
                }else {
                    ((DataObjectHolderContentSurvey) holder).textTotalLike.setText(String.format(mContext.getResources().getString(R.string.suka), like_number));
                }
                ((DataObjectHolderContentSurvey) holder).textTotalLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This uses the same null-check host order as the likers tap on the other
                        // cards.
                        if (FragmentUpdate != null) {
                            FragmentUpdate.viewlike(id);
                        } else if(FragmentBerita != null){
                            FragmentBerita.viewlike(id);
                        }else if(FragmentTabUpdate != null){
                            FragmentTabUpdate.viewlike(id);
                        }else if(FragmentTabBookmark != null){
                            FragmentTabBookmark.viewlike(id);
                        }
                    }
                });
            } else {
                ((DataObjectHolderContentSurvey) holder).textTotalLike.setText("");
                // A reused card drops the likers tap of the post it showed before.
                ((DataObjectHolderContentSurvey) holder).textTotalLike.setOnClickListener(null);
            }
            ((DataObjectHolderContentSurvey) holder).imageSpam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report listener is set for every survey card. No own-post test is made,
                    // and the icon's visibility is not changed in this block.
                    if (isBerita) {
                        FragmentBerita.clickSpam(id);
                    }else  {
                        FragmentUpdate.clickSpam(id);
                    }
                }
            });

            if (cover == null) {
                ((DataObjectHolderContentSurvey) holder).imageStatus.setVisibility(View.GONE);
            } else {
                ((DataObjectHolderContentSurvey) holder).imageStatus.setVisibility(View.VISIBLE);
                // Survey covers come from the survey images folder.
                Uri uri = Uri.parse("https://media-host.example/cms/assets/images/survey/" + cover);
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable)
                    {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }
                };
                ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
                progressBarDrawable.setColor(mContext.getResources().getColor(R.color.colorBlueBased));
                progressBarDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                progressBarDrawable.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
                // width and height must be integer strings whenever cover is set. For example, 800
                // and 800 give a ratio of 1.0, so the picture is laid out square.
                int widthImage = Integer.parseInt(width);
                int heightImage = Integer.parseInt(height);
                float aspectRatio = (float) widthImage / heightImage;
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotate())
                                .build();
                // The options are the same as for the other covers: the later setImageRequest
                // wins, the old controller is passed in, and tap-to-retry is on.
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setTapToRetryEnabled(true)
                                .setOldController(((DataObjectHolderContentSurvey) holder).imageStatus.getController())
                                .setControllerListener(controllerListener)
                                .setImageRequest(request)
                                .build();
                ((DataObjectHolderContentSurvey) holder).imageStatus.getHierarchy().setProgressBarImage(progressBarDrawable);
                ((DataObjectHolderContentSurvey) holder).imageStatus.setAspectRatio(aspectRatio);
                ((DataObjectHolderContentSurvey) holder).imageStatus.setController(controller);
                ((DataObjectHolderContentSurvey)holder).imageStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,PhotoViewer.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", uri.toString());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            ((DataObjectHolderContentSurvey) holder).relativeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card opens the poster's profile through FragmentBerita or
                    // FragmentUpdate.
                    if(isBerita){
                        FragmentBerita.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }else {
                        FragmentUpdate.clickProfile(String.valueOf(user_id), name, image, user_cover, user_status);
                    }
                }
            });

            ((DataObjectHolderContentSurvey) holder).textName.setText(name);
            ((DataObjectHolderContentSurvey) holder).textDate.setText(Tanggal);
            ((DataObjectHolderContentSurvey) holder).textTime.setText(Time);
            ((DataObjectHolderContentSurvey) holder).textStatus.setText(title);
            ((DataObjectHolderContentSurvey) holder).textStatus.setTransformationMethod(new LinkTransformationMethod(mContext));
            ((DataObjectHolderContentSurvey) holder).textStatus.setMovementMethod(LinkMovementMethod.getInstance());
            ((DataObjectHolderContentSurvey) holder).textDesc.setText(description);
            ((DataObjectHolderContentSurvey) holder).textDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The survey detail callback receives the post id and the poster's id as text.
                    if(isBerita){
                        FragmentBerita.clickDetailSurvey(id,String.valueOf(user_id));
                    }else {
                        FragmentUpdate.clickDetailSurvey(id,String.valueOf(user_id));
                    }
                }
            });
            ((DataObjectHolderContentSurvey) holder).textTotalComments.setText(comment_number + " Komentar");
            ((DataObjectHolderContentSurvey) holder).relativeNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both comment targets open the comment screen with the post id, the author,
                    // the formatted date and time, and title.
                    if(isBerita){
                        FragmentBerita.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else {
                        FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });

            ((DataObjectHolderContentSurvey) holder).Comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBerita){
                        FragmentBerita.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }else {
                        FragmentUpdate.clickComment(id, user_id, image, name, Tanggal, Time, title);
                    }
                }
            });
            // One comment preview is shown, only when comment_number is positive. Its date labels
            // stay blank when the comment date cannot be parsed.
            if (comment_number > 0) {
                ((DataObjectHolderContentSurvey) holder).relativeComment.setVisibility(View.VISIBLE);
                SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date newDate2 = null;
                try {
                    newDate2 = date2.parse(created_date_comment);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newDate_Tanggal2 = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
                String Tanggal2 = newDate2 == null ? "" : newDate_Tanggal2.format(newDate2);
                SimpleDateFormat newDate_Time2 = new SimpleDateFormat("hh:mm aa", new Locale("id"));
                String Time2 = newDate2 == null ? "" : newDate_Time2.format(newDate2);

                Glide.with(mContext)
                        .load("https://media-host.example/cms/assets/images/user/" + image_comment)
                        .apply(requestOptions.centerCrop()).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.ic_profile).placeholder(R.drawable.ic_profile))
                        .into(((DataObjectHolderContentSurvey) holder).imageProfileComment);
                ((DataObjectHolderContentSurvey) holder).textNameComment.setText(name_comment);
                ((DataObjectHolderContentSurvey) holder).textDateComment.setText(Tanggal2);
                ((DataObjectHolderContentSurvey) holder).textTimeComment.setText(Time2);
                ((DataObjectHolderContentSurvey) holder).textStatusComment.setText(comment);

                ((DataObjectHolderContentSurvey) holder).imageProfileComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the commenter's avatar opens the commenter's profile through
                        // FragmentBerita or FragmentUpdate.
                        if(isBerita){
                            FragmentBerita.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }else {
                            FragmentUpdate.clickProfile(String.valueOf(user_id_comment), name_comment, image_comment, cover_comment, user_status_comment);
                        }
                    }
                });
            } else {
                ((DataObjectHolderContentSurvey) holder).relativeComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry of dataList, loading rows included, because they sit in the same list
        // as the posts.
        return dataList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Maps the item's type code to a view type: 1 is update, 2 berita, 3 survey and 4 group.
        // Any other code, for example 0 or 7, becomes TYPE_LOAD, so an unknown code renders as a
        // loading row.
        if (dataList.get(position).getType() == 1) {
            return TYPE_UPDATE;
        } else if (dataList.get(position).getType() == 2) {
            return TYPE_BERITA;
        }else if (dataList.get(position).getType() == 3) {
            return TYPE_SURVEY;
        }else if (dataList.get(position).getType() == 4) {
            return TYPE_GROUP;
        }else {
            return TYPE_LOAD;
        }
    }
    /**
     * Holds the inflated row_load view. onBindViewHolder has no block for TYPE_LOAD, so this row
     * is never filled in.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host and called from onBindViewHolder when the last row is bound. Each
     * call must end with notifyDataChanged, or paging stays switched off.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Pass false after the final page so that binding the last row stops calling onLoadMore, and
     * pass true again to resume.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing isLoading is the only way the load-more trigger re-arms. Every onLoadMore must
        // therefore lead to this call, even when the page comes back empty.
        isLoading = false;
    }
    /**
     * Replaces any previous listener. Passing null turns paging off.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Holder for card_update. Each field type must match the view class the layout uses for that id.
     * textSpam exists only here, because only update cards label the delete control.
     */
    static class DataObjectHolderContentUpdate extends RecyclerView.ViewHolder {
        /**
         * The card area whose tap opens the poster's profile outside the profile tabs.
         */
        RelativeLayout relativeCard;
        LinearLayout linearBackground;
        RelativeLayout relativeComment;
        /**
         * A WebView despite its name. Update cards load embed HTML into it when the item has a
         * video.
         */
        WebView youTubePlayerView;
        /**
         * The play overlay, shown alongside the inline player whenever the item has a video.
         */
        View layoutPlay;
        LinearLayout relativeNewComment;
        ImageView imageLike;
        ImageView imageSpam;
        TextView textSpam;
        CircularImageView imageProfile;
        TextView textName;
        SimpleDraweeView imageStatus;
        FrameLayout frameLayout;

        TextView textTotalComments;
        TextView textTotalLike;
        TextView textDate;
        TextView textTime;
        TextView textStatus;

        ImageView imageProfileComment;
        TextView textNameComment;
        TextView textDateComment;
        TextView textTimeComment;
        TextView textStatusComment;
        /**
         * A second tap target for opening comments, wired with the same handler logic as
         * relativeNewComment.
         */
        RelativeLayout Comment;
        /**
         * Looks up each view once when the holder is created, so binds only read fields. Each
         * findViewById result is assigned to the field's declared type.
         */
        public DataObjectHolderContentUpdate(View itemView,ViewGroup parent) {
            super(itemView);
            this.relativeCard = itemView.findViewById(R.id.relativeCard);
            this.linearBackground = itemView.findViewById(R.id.linearBackground);
            this.relativeComment = itemView.findViewById(R.id.relativeComment);
            this.youTubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            this.layoutPlay = itemView.findViewById(R.id.layoutPlay);
            this.relativeNewComment = itemView.findViewById(R.id.relativeNewComment);
            this.imageLike = itemView.findViewById(R.id.imageLike);
            this.imageSpam = itemView.findViewById(R.id.imageSpam);
            this.textSpam = itemView.findViewById(R.id.textSpam);

            this.imageProfile = itemView.findViewById(R.id.imageProfile);
            this.textName = itemView.findViewById(R.id.textName);
            this.imageStatus = itemView.findViewById(R.id.imageStatus);
            this.frameLayout = new FrameLayout(parent.getContext());
            this.textTotalComments = itemView.findViewById(R.id.textTotalComments);
            this.textTotalLike = itemView.findViewById(R.id.textTotalLike);
            this.textDate = itemView.findViewById(R.id.textDate);
            this.textTime = itemView.findViewById(R.id.textTime);
            this.textStatus = itemView.findViewById(R.id.textStatus);

            this.imageProfileComment = itemView.findViewById(R.id.imageProfileComment);
            this.textNameComment = itemView.findViewById(R.id.textNameComment);
            this.textDateComment = itemView.findViewById(R.id.textDateComment);
            this.textTimeComment = itemView.findViewById(R.id.textTimeComment);
            this.textStatusComment = itemView.findViewById(R.id.textStatusComment);
            this.Comment = itemView.findViewById(R.id.Comment);

        }
    }

    /**
     * Holder for card_berita. It has the update holder's views except textSpam, plus textDesc and
     * linearBody, whose taps open the detail screen. Each field's type must match the view class
     * in card_berita.
     */
    static class DataObjectHolderContentBerita extends RecyclerView.ViewHolder {
        RelativeLayout relativeCard;
        LinearLayout linearBackground;
        RelativeLayout relativeComment;
        WebView youTubePlayerView;
        View layoutPlay;
        LinearLayout relativeNewComment;
        ImageView imageLike;
        ImageView imageSpam;
        CircularImageView imageProfile;
        TextView textName;
        SimpleDraweeView imageStatus;
        FrameLayout frameLayout;

        TextView textTotalComments;
        TextView textTotalLike;
        TextView textDate;
        TextView textTime;
        TextView textStatus;
        TextView textDesc;

        ImageView imageProfileComment;
        TextView textNameComment;
        TextView textDateComment;
        TextView textTimeComment;
        TextView textStatusComment;
        RelativeLayout Comment;
        /**
         * The body block whose tap opens the same detail screen as textDesc.
         */
        LinearLayout linearBody;
        public DataObjectHolderContentBerita(View itemView,ViewGroup parent) {
            super(itemView);
            this.relativeCard = itemView.findViewById(R.id.relativeCard);
            this.linearBackground = itemView.findViewById(R.id.linearBackground);
            this.relativeComment = itemView.findViewById(R.id.relativeComment);
            this.youTubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            this.layoutPlay = itemView.findViewById(R.id.layoutPlay);
            this.relativeNewComment = itemView.findViewById(R.id.relativeNewComment);
            this.imageLike = itemView.findViewById(R.id.imageLike);
            this.imageSpam = itemView.findViewById(R.id.imageSpam);
            this.imageProfile = itemView.findViewById(R.id.imageProfile);
            this.textName = itemView.findViewById(R.id.textName);
            this.imageStatus = itemView.findViewById(R.id.imageStatus);
            this.frameLayout = new FrameLayout(parent.getContext());
            this.textTotalComments = itemView.findViewById(R.id.textTotalComments);
            this.textTotalLike = itemView.findViewById(R.id.textTotalLike);
            this.textDate = itemView.findViewById(R.id.textDate);
            this.textTime = itemView.findViewById(R.id.textTime);
            this.textStatus = itemView.findViewById(R.id.textStatus);
            this.textDesc = itemView.findViewById(R.id.textDesc);

            this.imageProfileComment = itemView.findViewById(R.id.imageProfileComment);
            this.textNameComment = itemView.findViewById(R.id.textNameComment);
            this.textDateComment = itemView.findViewById(R.id.textDateComment);
            this.textTimeComment = itemView.findViewById(R.id.textTimeComment);
            this.textStatusComment = itemView.findViewById(R.id.textStatusComment);
            this.Comment = itemView.findViewById(R.id.Comment);
            this.linearBody = itemView.findViewById(R.id.linearBody);
        }
    }


    /**
     * Holder for card_group. It adds relativeDetailUser and the group's avatar and name.
     * relativeNewComment is a RelativeLayout in this layout, so field types follow card_group
     * rather than card_update.
     */
    static class DataObjectHolderContentGroup extends RecyclerView.ViewHolder {
        RelativeLayout relativeCard,relativeDetailUser;
        LinearLayout linearBackground;
        RelativeLayout relativeComment;
        WebView youTubePlayerView;
        View layoutPlay;
        RelativeLayout relativeNewComment;
        ImageView imageLike;
        ImageView imageSpam;
        CircularImageView imageProfileGroup;
        CircularImageView imageProfile;
        TextView textNameGroup;
        TextView textName;
        SimpleDraweeView imageStatus;
        FrameLayout frameLayout;

        TextView textTotalComments;
        TextView textTotalLike;
        TextView textDate;
        TextView textTime;
        TextView textStatus;

        ImageView imageProfileComment;
        TextView textNameComment;
        TextView textDateComment;
        TextView textTimeComment;
        TextView textStatusComment;
        RelativeLayout Comment;
        public DataObjectHolderContentGroup(View itemView,ViewGroup parent) {
            super(itemView);
            this.relativeCard = itemView.findViewById(R.id.relativeCard);
            this.relativeDetailUser=itemView.findViewById(R.id.relativeDetailUser);
            this.linearBackground = itemView.findViewById(R.id.linearBackground);
            this.relativeComment = itemView.findViewById(R.id.relativeComment);
            this.youTubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            this.layoutPlay = itemView.findViewById(R.id.layoutPlay);
            this.relativeNewComment = itemView.findViewById(R.id.relativeNewComment);
            this.imageLike = itemView.findViewById(R.id.imageLike);
            this.imageSpam = itemView.findViewById(R.id.imageSpam);
            this.imageProfileGroup = itemView.findViewById(R.id.imageProfileGroup);
            this.imageProfile = itemView.findViewById(R.id.imageProfile);
            this.textNameGroup = itemView.findViewById(R.id.textNameGroup);
            this.textName = itemView.findViewById(R.id.textName);
            this.imageStatus = itemView.findViewById(R.id.imageStatus);
            this.frameLayout = new FrameLayout(parent.getContext());
            this.textTotalComments = itemView.findViewById(R.id.textTotalComments);
            this.textTotalLike = itemView.findViewById(R.id.textTotalLike);
            // The group layout names its date views textDateGroup and textTimeGroup, but the
            // binder uses them as textDate and textTime, like the other holders.
            this.textDate = itemView.findViewById(R.id.textDateGroup);
            this.textTime = itemView.findViewById(R.id.textTimeGroup);
            this.textStatus = itemView.findViewById(R.id.textStatus);

            this.imageProfileComment = itemView.findViewById(R.id.imageProfileComment);
            this.textNameComment = itemView.findViewById(R.id.textNameComment);
            this.textDateComment = itemView.findViewById(R.id.textDateComment);
            this.textTimeComment = itemView.findViewById(R.id.textTimeComment);
            this.textStatusComment = itemView.findViewById(R.id.textStatusComment);
            this.Comment = itemView.findViewById(R.id.Comment);
        }
    }

    /**
     * Holder for card_survey. It matches the berita holder except that it has no linearBody and
     * relativeNewComment is a RelativeLayout, so each field type follows card_survey.
     */
    static class DataObjectHolderContentSurvey extends RecyclerView.ViewHolder {
        RelativeLayout relativeCard;
        LinearLayout linearBackground;
        RelativeLayout relativeComment;
        WebView youTubePlayerView;
        View layoutPlay;
        RelativeLayout relativeNewComment;
        ImageView imageLike;
        ImageView imageSpam;
        CircularImageView imageProfile;
        TextView textName;
        SimpleDraweeView imageStatus;
        FrameLayout frameLayout;

        TextView textTotalComments;
        TextView textTotalLike;
        TextView textDate;
        TextView textTime;
        TextView textStatus;
        TextView textDesc;

        ImageView imageProfileComment;
        TextView textNameComment;
        TextView textDateComment;
        TextView textTimeComment;
        TextView textStatusComment;
        RelativeLayout Comment;
        public DataObjectHolderContentSurvey(View itemView,ViewGroup parent) {
            super(itemView);
            this.relativeCard = itemView.findViewById(R.id.relativeCard);
            this.linearBackground = itemView.findViewById(R.id.linearBackground);
            this.relativeComment = itemView.findViewById(R.id.relativeComment);
            this.youTubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            this.layoutPlay = itemView.findViewById(R.id.layoutPlay);
            this.relativeNewComment = itemView.findViewById(R.id.relativeNewComment);
            this.imageLike = itemView.findViewById(R.id.imageLike);
            this.imageSpam = itemView.findViewById(R.id.imageSpam);

            this.imageProfile = itemView.findViewById(R.id.imageProfile);
            this.textName = itemView.findViewById(R.id.textName);
            this.imageStatus = itemView.findViewById(R.id.imageStatus);
            this.frameLayout = new FrameLayout(parent.getContext());
            this.textTotalComments = itemView.findViewById(R.id.textTotalComments);
            this.textTotalLike = itemView.findViewById(R.id.textTotalLike);
            this.textDate = itemView.findViewById(R.id.textDate);
            this.textTime = itemView.findViewById(R.id.textTime);
            this.textStatus = itemView.findViewById(R.id.textStatus);
            this.textDesc = itemView.findViewById(R.id.textDesc);

            this.imageProfileComment = itemView.findViewById(R.id.imageProfileComment);
            this.textNameComment = itemView.findViewById(R.id.textNameComment);
            this.textDateComment = itemView.findViewById(R.id.textDateComment);
            this.textTimeComment = itemView.findViewById(R.id.textTimeComment);
            this.textStatusComment = itemView.findViewById(R.id.textStatusComment);
            this.Comment = itemView.findViewById(R.id.Comment);
        }
    }
}
