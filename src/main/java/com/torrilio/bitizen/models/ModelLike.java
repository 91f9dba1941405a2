package com.torrilio.bitizen.models;

/**
 * One row of /content/view/like: a user who liked a post. id is the like row's own id; user_id is
 * the user's.
 */
public class ModelLike {
    String id, user_id, modified_date, name, user_status, image, cover;

    public ModelLike(String id, String user_id, String modified_date, String name, String user_status, String image, String cover) {
        this.id = id;
        this.user_id = user_id;
        this.modified_date = modified_date;
        this.name = name;
        this.user_status = user_status;
        this.image = image;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getName() {
        return name;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getImage() {
        return image;
    }

    public String getCover() {
        return cover;
    }
}
