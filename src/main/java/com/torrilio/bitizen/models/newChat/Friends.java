package com.torrilio.bitizen.models.newChat;

import com.google.firebase.database.Exclude;

/**
 * Maps one user/<uid> node for the friend list. id is the numeric backend user id; key is the
 * node's Firebase uid, set by the adapter and not stored. Other keys of the node are ignored.
 */
public class Friends {
    public int id;
    public String name;
    public String image;
    public MessageUser message = new MessageUser();
    @Exclude
    private String key;

    public Friends() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public MessageUser getMessage() {
        return message;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
    }
}
