package com.torrilio.bitizen.models.newChat;

/**
 * One chat message, messages/<owner uid>/<other uid>/<push id>. negatedTimestamp is -timestamp, so
 * ordering by it puts the newest first; dayTimestamp is local midnight of the send day, for the
 * date headers.
 */
public class Messages {
    public long timestamp;
    public long negatedTimestamp;
    public long dayTimestamp;
    public String message;
    public String from;
    public String name;
    public String to;
    public String type;
    public boolean seen;

    public Messages() {

    }

    /**
     * @param from the sender's uid
     * @param name the receiver's name
     * @param to   the receiver's uid
     * @param type "text" for a text message
     */
    public Messages(long timestamp, long negatedTimestamp, long dayTimestamp, String message, String from, String name, String to, String type, boolean seen) {
        this.timestamp = timestamp;
        this.negatedTimestamp = negatedTimestamp;
        this.dayTimestamp = dayTimestamp;
        this.message = message;
        this.from = from;
        this.name = name;
        this.to = to;
        this.type = type;
        this.seen = seen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDayTimestamp() {
        return dayTimestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getFrom() {
        return from;
    }
}
