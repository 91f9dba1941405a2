/*
 * Online flag and timestamp for a user, offline and zero by default.
 */
package com.torrilio.bitizen.models.chat;

public class Status {
    public boolean isOnline = false;
    public long timestamp = 0;

    public Status() {

    }
}
