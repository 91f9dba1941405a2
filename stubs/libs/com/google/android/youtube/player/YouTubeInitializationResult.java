// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player), which is not served. Written from ui/youtube/YoutubeActivity,
// which only shows result.toString() in a Toast.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialised. The stand-in player never fails, so it never hands one of
 * these out; the type exists for YoutubeActivity.onInitializationFailure.
 */
public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}
