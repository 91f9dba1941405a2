/*
 * Holds the base addresses for the app's API, CMS and image assets, the YouTube Data API v3 root,
 * and the "public" endpoint segment.
 */
package com.torrilio.bitizen.utils;

public class AppConstant {
    /**
     * Only this base can be overridden, through the "bitizen.api" system property; otherwise the
     * default is used.
     */
    public static final String WS_ADDRESS = System.getProperty("bitizen.api", "https://app.example/api/v1/");
    public static final String WS_ADDRESS_IMAGE = "https://app.example/cms/assets/images/";
    public static final String DATA_IMAGES = "https://app.example/cms/assets/images/";
    public static final String WS_ADDRESS_CMS = "https://app.example/cms/";
    public static final String WS_ADDRESS_YOUTUBE = "https://www.googleapis.com/youtube/v3/";
    public static final String END_POINT = "public";
}
