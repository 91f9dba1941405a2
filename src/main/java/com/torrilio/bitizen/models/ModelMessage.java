/*
 * Public mutable message with sender and receiver ids, text and a timestamp.
 */
package com.torrilio.bitizen.models;

public class ModelMessage {
    public String idReceiver;
    public String idSender;
    public String text;
    public long timestamp;
}
