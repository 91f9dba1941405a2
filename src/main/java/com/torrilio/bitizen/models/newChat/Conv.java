package com.torrilio.bitizen.models.newChat;

import com.google.firebase.database.Exclude;

/**
 * One conversation row, chat/<me>/<friend uid>, stored as id, image, message, name, seen and
 * timestamp (epoch ms of the last message). key is the friend's uid, taken from the node's key and
 * never stored.
 *
 * Sorting is by timestamp, oldest first: FragmentChat shows the list in a reversed layout, so the
 * last element, the newest conversation, is drawn at the top.
 */
public class Conv implements Comparable<Conv> {
    public int id;
    public String image;
    public String message;
    public String name;
    public boolean seen;
    public long timestamp;
    @Exclude
    private String key;

    public Conv() {

    }

    /**
     * Sets only the name; used for test rows.
     */
    public Conv(String name) {
        this.name = name;
    }

    /**
     * A row read back from the database; image stays null until the avatar is looked up.
     */
    public Conv(String key, int id, String message, String name, boolean seen, long timestamp) {
        this.key = key;
        this.id = id;
        this.message = message;
        this.name = name;
        this.seen = seen;
        this.timestamp = timestamp;
    }

    /**
     * A row to write; the key is the path it is written under.
     */
    public Conv(int id, String image, String message, String name, boolean seen, long timestamp) {
        this.id = id;
        this.image = image;
        this.message = message;
        this.name = name;
        this.seen = seen;
        this.timestamp = timestamp;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public boolean isSeen() {
        return seen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Ascending timestamp: an older conversation sorts before a newer one.
     */
    @Override
    public int compareTo(Conv other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
