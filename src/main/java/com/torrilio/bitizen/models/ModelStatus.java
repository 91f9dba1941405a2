/*
 * Public mutable online flag and timestamp, starting offline at 0.
 */
package com.torrilio.bitizen.models;

public class ModelStatus {
    public boolean isOnline = false;
    public long timestamp = 0;
}
