package com.torrilio.bitizen.models.newChat;

/**
 * Maps user/<uid>/message: the user's last message or status text. text starts as "" so a user
 * without a message node still reads as empty text.
 */
public class MessageUser {
    public String idReceiver;
    public String idSender;
    public String text = "";
    public long timestamp;

    public MessageUser() {

    }
}
