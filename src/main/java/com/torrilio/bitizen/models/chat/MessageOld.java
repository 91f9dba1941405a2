/*
 * Plain field holder for one chat message: both party ids, text and timestamp.
 */
package com.torrilio.bitizen.models.chat;

public class MessageOld {
    public String idSender;
    public String idReceiver;
    public String text;
    public long timestamp;

    public MessageOld() {

    }
}
