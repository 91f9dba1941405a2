// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player),
// which is not served. Only the members ui/youtube/YoutubeActivity uses are declared.
package com.google.android.youtube.player;

/**
 * A player handed to OnInitializedListener.onInitializationSuccess. The stand-in implementation
 * (inside YouTubePlayerView) plays nothing; it shows the cued video id as text.
 */
public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    /** Loads the video's thumbnail without playing it; videoId is a YouTube video id. */
    void cueVideo(String videoId);

    void setFullscreenControlFlags(int flags);

    void setFullscreen(boolean fullscreen);

    enum PlayerStyle {
        DEFAULT
    }

    /** Something that can hand out a player: YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
