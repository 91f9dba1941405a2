// Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player),
// which is not served. A device/renderer stand-in: it plays nothing. Written from the app's only
// caller, ui/youtube/YoutubeActivity (declared in activity_youtube as @id/youtube_fragment).
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A black box that stands where the video would play. initialize(key, listener) always succeeds:
 * on the next turn of the main looper it calls listener.onInitializationSuccess(this, player,
 * false), so, as with the real player, the result arrives after onCreate has returned. The player
 * it hands out shows the id given to cueVideo as the text "Video: &lt;id&gt;" in the middle of
 * this view, so a test or a screenshot can see which video was cued.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView videoText;
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setMinimumHeight(dp(200));
        videoText = new TextView(context);
        videoText.setTextColor(Color.WHITE);
        videoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        videoText.setGravity(Gravity.CENTER);
        videoText.setVisibility(GONE);
        addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // A screen closed before the post ran gets no callback.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The player handed out by initialize: it shows the cued id and ignores style, flags and fullscreen. */
    private class Player implements YouTubePlayer {

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(String videoId) {
            videoText.setText("Video: " + videoId);
            videoText.setVisibility(VISIBLE);
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }
    }
}
