/*
 * Application subclass that initialises Fresco and Firebase offline persistence once per process,
 * then keeps a static handle to itself. Static boolean flags let screens record which screen is
 * visible; static getters read them back. Every flag is a plain static field with no locking, so
 * it lives only as long as the process and starts false.
 */
package com.torrilio.bitizen.services;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.database.FirebaseDatabase;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    public static boolean activityVisible;
    public static boolean acitvitySplash;
    public static boolean fragmentFav;
    public static boolean activitySearchLibrary;

    @Override
    public void onCreate() {
        super.onCreate();
        DraweeConfig config = DraweeConfig.newBuilder()
                .setDrawDebugOverlay(true)
                .build();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig
                .newBuilder(this)
                .setDownsampleEnabled(true);
        // Fresco is initialised with the downsampling pipeline config before any image view can
        // load.
        Fresco.initialize(this, builder.build());

        mInstance = this;
        // Firebase only accepts this persistence setting before the database is first used, which
        // is why it runs during application start.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean isActivitySplash() {
        return acitvitySplash;
    }

    public static boolean isFragmentFav() {
        return fragmentFav;
    }

    public static boolean isActivitySearchLibrary() {
        return activitySearchLibrary;
    }

    /**
     * Despite the name, this sets the visibility flag to true.
     */
    public static void activityHideChat() {
        activityVisible = true;
    }

    /**
     * Both this and activityStop set the same flag to false.
     */
    public static void activityisChat() {
        activityVisible = false;
    }

    public static void activityStop() {
        activityVisible = false;
    }

    public static void activitySplash(final boolean acitvitySplash) {
        MyApplication.acitvitySplash = acitvitySplash;
    }

    public static void activityFragmentFav(final boolean fragmentFav) {
        MyApplication.fragmentFav = fragmentFav;
    }

    public static void activitySearchLibrary(final boolean activitySearchLibrary) {
        MyApplication.activitySearchLibrary = activitySearchLibrary;
    }


    /**
     * Stores the listener in a static field of ServiceInternetReceiver, so only one listener is
     * kept and each call replaces the last.
     */
    public void setConnectivityListener(ServiceInternetReceiver.ConnectivityReceiverListener listener) {
        ServiceInternetReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

}
