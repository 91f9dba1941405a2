package com.torrilio.bitizen.services;

import android.content.Context;

/**
 * Helpers for the app's background services.
 */
public class ServiceUtils {

    /**
     * The app has no friend-chat service, so there is nothing to stop and this does nothing.
     * MainActivity.onStart calls it with (getApplicationContext(), false).
     */
    public static void stopServiceFriendChat(Context context, boolean flag) {
    }
}
