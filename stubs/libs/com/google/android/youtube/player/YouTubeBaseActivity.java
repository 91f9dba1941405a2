// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (com.google.android.youtube.player),
// which is not served. Written from the app's only caller, ui/youtube/YoutubeActivity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView lives in. The stand-in player needs no help from its activity,
 * so this is a plain android.app.Activity (not AppCompat: its theme needs no AppCompat attributes).
 */
public class YouTubeBaseActivity extends Activity {
}
