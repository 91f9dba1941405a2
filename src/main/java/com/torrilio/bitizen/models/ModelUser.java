/*
 * Public, mutable user record with its own nested status and message objects, created per
 * instance.
 */
package com.torrilio.bitizen.models;

public class ModelUser {
    public String name,email;
    public String image;
    public ModelStatus status = new ModelStatus();
    public ModelMessage message = new ModelMessage();
    public long id;
    public long idUser = 0;
    public boolean isAndroid = true;
    public String intanceid="";

    /**
     * Starts the nested message with ids "0" and empty text, so these are non-null strings.
     */
    public ModelUser() {
        status.isOnline = false;
        status.timestamp = 0;
        message.idReceiver = "0";
        message.idSender = "0";
        message.text = "";
        message.timestamp = 0;
    }

    public String getName() {
        return name;
    }
}
