/*
 * Holds one notification: its id, text, creation date as a string and status, the related user's
 * id, name, image and cover, and an int type. All values are set through constructors and read
 * through getters, with no setters.
 */
package com.torrilio.bitizen.models;

public class ModelListNotification {
    int id, status, user_id;
    String text, created_date, name, image, cover;
    int type;
    public ModelListNotification(){}

    /**
     * Sets only type; the strings stay null and the other ints 0.
     */
    public ModelListNotification(int type){
        this.type = type;
    }

    /**
     * The argument order differs from the field order, since text comes before created_date.
     */
    public ModelListNotification(int id, String text, String created_date, int status, int user_id, String name, String image, String cover, int type) {
        this.id = id;
        this.created_date = created_date;
        this.text = text;
        this.status = status;
        this.user_id = user_id;
        this.name = name;
        this.image = image;
        this.cover = cover;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getText() {
        return text;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCover() {
        return cover;
    }
}
