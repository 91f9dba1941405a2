/*
 * Holds one comment as plain values: its id, text and creation date as a string, the content and
 * user it belongs to, and the author's name, email, nip, cover and image, plus an int type. Values
 * come only through constructors and are read back through getters; there are no setters.
 */
package com.torrilio.bitizen.models;

public class ModelComment {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the getters.
     */
    int comment_number, id, content_id, user_id;
    String comment, created_date, name, email, nip, cover, image;
    int type;

    public ModelComment(){}

    /**
     * Sets only type; every other field keeps its default, null for strings and 0 for ints.
     */
    public ModelComment(int type){
        this.type = type;
    }

    public ModelComment(int comment_number, int id, String comment, String created_date, int content_id, int user_id, String name, String email, String nip, String cover, String image, int type) {
        this.comment_number = comment_number;
        this.id = id;
        this.comment = comment;
        this.created_date = created_date;
        this.content_id = content_id;
        this.user_id = user_id;
        this.name= name;
        this.email =email;
        this.nip =nip;
        this.cover =cover;
        this.image =image;
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public int getComment_number() {
        return comment_number;
    }

    public int getId() {
        return id;
    }

    public int getContent_id() {
        return content_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getName() {
        return name;
    }
    public String getEmail() {
        return email;
    }
    public String getNip() {
        return nip;
    }
    public String getCover() {
        return cover;
    }
    public String getImage() {
        return image;
    }
}
