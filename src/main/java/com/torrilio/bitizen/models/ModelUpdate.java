/*
 * Holds one content item with its author, group, media, flags, counters and an attached comment,
 * as plain values with getters and no setters. Which fields are filled depends on the constructor.
 * There is a type-only form, a four-field user form, a full forty-argument form, and a
 * thirty-three-argument form that adds privilage_name but omits layout, thumbnail, sticky, like
 * and some user fields. Fields a constructor omits keep their defaults, null for strings and 0 for
 * ints, and the getters return those defaults as they are.
 */
package com.torrilio.bitizen.models;

public class ModelUpdate {
    /**
     * is_sticky through is_group are ints rather than booleans, so callers test them against
     * numbers; nothing in this class checks their range.
     */
    private int id, master_komunitas_id, user_id, comment_number, id_comment, content_id, user_id_comment, is_sticky, is_update, is_berita, is_survey, is_group, like_number, share;
    /**
     * width and height are Strings, not numbers. A caller needing sizes must parse them and handle
     * null, which the thirty-three-argument constructor leaves in place.
     */
    private String width, height, description, body, cover, group_name, group_image, pdf, video, image, name, user_cover, user_status, title, created_date, comment, created_date_comment, name_comment, email, nip, user_status_comment, cover_comment, image_comment, thumbnail, privilage_name;
    /**
     * like is a String while like_number is an int count; they stay null and 0 unless the
     * forty-argument constructor is used.
     */
    private String like;
    private int type;

    public ModelUpdate(){}
    /**
     * Sets only type; every other field stays null or 0.
     */
    public ModelUpdate(int type){
        this.type = type;
    }
    /**
     * Fills only the author's user_id, name, image and user_cover. type stays 0, so by type alone
     * this cannot be told apart from an item built with type 0.
     */
    public ModelUpdate(int user_id, String name, String image, String user_cover){
        this.user_id = user_id;
        this.name = name;
        this.image = image;
        this.user_cover = user_cover;
    }
    /**
     * Fills every field except privilage_name, which stays null. The arguments follow neither the
     * field order nor the getter order, so callers must match them by position; for example, the
     * 37th argument is like and the 38th is like_number.
     */
    public ModelUpdate(int id, int master_komunitas_id, String group_name, String group_image, String description, String body, String cover, String width, String height, String pdf, String video, String thumbnail, int user_id, String image, String user_cover, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String user_status_comment, String cover_comment, String image_comment, int is_sticky, int is_update, int is_berita, int is_survey, int is_group, String like, int like_number, int share, int type) {
        this.id = id;
        this.master_komunitas_id = master_komunitas_id;
        this.group_name = group_name;
        this.group_image = group_image;
        this.description = description;
        this.body = body;
        this.cover = cover ;
        this.width = width;
        this.height = height;
        this.pdf = pdf;
        this.video = video;
        this.thumbnail = thumbnail;
        this.user_id = user_id;
        this.image = image;
        this.user_cover = user_cover;
        this.name = name;
        this.title = title;
        this.user_status = user_status;
        this.created_date = created_date;
        this.comment_number = comment_number;
        this.id_comment = id_comment;
        this.comment = comment;
        this.created_date_comment = created_date_comment;
        this.content_id = content_id;
        this.user_id_comment = user_id_comment;
        this.name_comment = name_comment;
        this.email = email;
        this.nip = nip;
        this.user_status_comment = user_status_comment;
        this.cover_comment = cover_comment;
        this.image_comment = image_comment;
        this.is_sticky = is_sticky;
        this.is_update = is_update;
        this.is_berita = is_berita;
        this.is_survey = is_survey;
        this.is_group = is_group;
        this.like = like;
        this.like_number = like_number;
        this.share = share;
        this.type = type;
    }

    /**
     * Takes privilage_name third, right after master_komunitas_id. It leaves width, height,
     * thumbnail, user_cover, user_status_comment, is_sticky, like and like_number at null or 0, so
     * for items built here getWidth() returns null and getIs_sticky() returns 0. Its argument
     * order also differs from the forty-argument form; for example, pdf is the 9th argument here
     * but the 10th there.
     */
    public ModelUpdate(int id, int master_komunitas_id, String privilage_name, String group_name, String group_image, String description, String body, String cover, String pdf, String video, int user_id, String image, String name, String title, String user_status, String created_date, int comment_number, int id_comment, String comment, String created_date_comment, int content_id, int user_id_comment, String name_comment, String email, String nip, String cover_comment, String image_comment, int is_update, int is_berita, int is_survey, int is_group, int share, int type) {
        this.id = id;
        this.master_komunitas_id = master_komunitas_id;
        this.privilage_name = privilage_name;
        this.group_name = group_name;
        this.group_image = group_image;
        this.description = description;
        this.body = body;
        this.cover = cover ;
        this.pdf = pdf;
        this.video = video;
        this.user_id = user_id;
        this.image = image;
        this.name = name;
        this.title = title;
        this.user_status = user_status;
        this.created_date = created_date;
        this.comment_number = comment_number;
        this.id_comment = id_comment;
        this.comment = comment;
        this.created_date_comment = created_date_comment;
        this.content_id = content_id;
        this.user_id_comment = user_id_comment;
        this.name_comment = name_comment;
        this.email = email;
        this.nip = nip;
        this.cover_comment = cover_comment;
        this.image_comment = image_comment;
        this.is_update = is_update;
        this.is_berita = is_berita;
        this.is_survey = is_survey;
        this.is_group = is_group;
        this.share = share;
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getMaster_komunitas_id() {
        return master_komunitas_id;
    }

    /**
     * Returns null for items from every constructor except the thirty-three-argument one.
     */
    public String getPrivilage_name() {
        return privilage_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_image() {
        return group_image;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getComment_number() {
        return comment_number;
    }

    /**
     * Set only by the forty-argument constructor; 0 otherwise.
     */
    public int getLike_number() {
        return like_number;
    }

    public int getId_comment() {
        return id_comment;
    }

    public int getContent_id() {
        return content_id;
    }

    public int getUser_id_comment() {
        return user_id_comment;
    }

    /**
     * Non-zero only when the forty-argument constructor received a non-zero is_sticky.
     */
    public int getIs_sticky() {
        return is_sticky;
    }

    public int getIs_update() {
        return is_update;
    }

    public int getIs_berita() {
        return is_berita;
    }

    public int getIs_survey() {
        return is_survey;
    }

    public int getIs_group() {
        return is_group;
    }

    public String getDescription() {
        return description;
    }

    public String getBody() {
        return body;
    }

    public String getCover() {
        return cover;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getPdf() {
        return pdf;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Set only by the forty-argument constructor; null otherwise.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public String getName() {
        return name;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_date_comment() {
        return created_date_comment;
    }

    public String getName_comment() {
        return name_comment;
    }

    public String getEmail() {
        return email;
    }

    public String getNip() {
        return nip;
    }

    public String getUser_status_comment() {
        return user_status_comment;
    }

    public String getCover_comment() {
        return cover_comment;
    }

    public String getImage_comment() {
        return image_comment;
    }

    /**
     * Set only by the forty-argument constructor; null otherwise.
     */
    public String getLike() {
        return like;
    }

    public int getShare() {
        return share;
    }

}
