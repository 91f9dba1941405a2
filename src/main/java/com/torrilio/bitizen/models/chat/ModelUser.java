/*
 * User record for chat, with a nested status and last-message object set to defaults.
 */
package com.torrilio.bitizen.models.chat;

public class ModelUser {
    public long id;
    public String name;
    public String image;
    public String email;
    public Status status = new Status();
    public MessageOld messageOld = new MessageOld();
    public long idUser = 0;

    /**
     * Sets online false, zero timestamps and "0" sender and receiver ids, so a fresh user never
     * has null nested fields or message text.
     */
    public ModelUser() {
        status.isOnline = false;
        status.timestamp = 0;
        messageOld.idReceiver = "0";
        messageOld.idSender = "0";
        messageOld.text = "";
        messageOld.timestamp = 0;
    }

    public String getName() {
        return name;
    }
}
