/*
 * Plays one YouTube video named by the launching intent's "EXTRA_URI" extra, in a portrait-locked
 * screen. onCreate stores that value, then starts asynchronous player setup with the DevKey string
 * resource. The library answers through this activity as listener: onInitializationSuccess cues
 * the video and keeps the player, and onInitializationFailure shows the result as a toast. A tap
 * on the background layout closes the screen. onActivityResult retries setup when the recovery
 * request code comes back.
 */
package com.torrilio.bitizen.ui.youtube;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.torrilio.bitizen.R;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,YouTubePlayer.OnFullscreenListener {

    /**
     * Request code that onActivityResult checks; only a result carrying this value triggers a
     * retry of player setup.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 10;
    /**
     * Value given to cueVideo; set in onCreate before setup starts, so it is in place when the
     * success callback runs.
     */
    String url ;
    /**
     * Stays null until a non-restored setup succeeds; onConfigurationChanged checks for null
     * before using it.
     */
    private YouTubePlayer mPlayer = null;
    private boolean mAutoRotation = false;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        url=getIntent().getStringExtra("EXTRA_URI");

        // Fixes the screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RelativeLayout background = findViewById(R.id.onboarding_fragment_bg);
        // Tapping the area around the player acts the same as pressing back.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        YouTubePlayerView youTubeView = findViewById(R.id.youtube_fragment);
        // Returns at once; the outcome arrives later through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubeView.initialize(getResources().getString(R.string.DevKey), this);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // On a restore the library brings back its own player state, so the video is not cued
        // again and mPlayer is not assigned here.
        if (!wasRestored) {
            mPlayer = player;

            //set the player style default
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.cueVideo(url);
            player.setFullscreenControlFlags(2);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this,
                result.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so any result for this request retries setup.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.DevKey), this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Same view that onCreate initialized, found again by its id.
        return (YouTubePlayerView) findViewById(R.id.youtube_fragment);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In both landscape and portrait the player is kept out of fullscreen, once a player
        // exists.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && mPlayer != null && mPlayer != null) {

            mPlayer.setFullscreen(false);

        }
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mPlayer != null && mPlayer != null) {
            mPlayer.setFullscreen(false);
        }
    }

}
