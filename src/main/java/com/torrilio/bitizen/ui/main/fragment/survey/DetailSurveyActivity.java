/*
 * Shows one survey page inside an embedded WebView, addressed by the "id" intent extra and the
 * user id stored in the "SESSIONLOGIN" preferences. onCreate sets up the toolbar, and only when
 * the intent carries extras does it configure and load the WebView. HelpClient keeps every link
 * tap inside the same view. A chrome client drives a progress overlay and the window title until
 * progress reaches 100. The toolbar's home button opens MainActivity and finishes this activity.
 */
package com.torrilio.bitizen.ui.main.fragment.survey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;

public class DetailSurveyActivity extends AppCompatActivity {

    private String _activity = null;
    private String id = null;
    String name;
    String date;
    String time;
    String status;
    String body;
    String idUser;
    String profileImage;
    private String cover = null;
    private String tumbnail = null;
    private String ser_cover = null;
    private SharedPreferences preferences;
    private WebView myWebView;
    private FrameLayout frameLayoutDev;
    private ProgressBar progressBarWeb;
    private Bundle extras;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_survey);
        toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        frameLayoutDev = findViewById(R.id.frameLayoutDev);
        progressBarWeb = findViewById(R.id.progressBarWeb);
        progressBarWeb.setMax(100);


        // videoView
        findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.view_loading_video, null);

        // Session values saved at login are read from here; "IdUser" becomes the first path
        // segment of the survey URL.
        preferences = this.getSharedPreferences(
                "SESSIONLOGIN", Context.MODE_PRIVATE);

        // getting intent data
        extras = getIntent().getExtras();

        // Check if data is null
        if (extras != null) {
            // Without extras nothing below runs, so the screen keeps only the toolbar and unloaded
            // views. A missing "id" key comes back as null.
            id = extras.getString("id");
            idUser = preferences.getString("IdUser", null);

            frameLayoutDev = findViewById(R.id.frameLayoutDev);
            progressBarWeb = findViewById(R.id.progressBarWeb);
            progressBarWeb.setMax(100);
            myWebView = findViewById(R.id.webViewDev);
            // The custom client makes link navigation stay inside this WebView instead of leaving
            // the app.
            myWebView.setWebViewClient(new DetailSurveyActivity.HelpClient());
            myWebView.setWebChromeClient(new WebChromeClient() {
                // Each progress step re-shows the overlay and sets the title to "Loading...". Only
                // at 100 is the overlay hidden and the page's own title shown, so a later load
                // shows the overlay again.
                public void onProgressChanged(WebView view, int progress)
                {
                    frameLayoutDev.setVisibility(View.VISIBLE);

                    progressBarWeb.setProgress(progress);
                    setTitle("Loading...");

                    if(progress == 100) {
                        frameLayoutDev.setVisibility(View.GONE);
                        setTitle(view.getTitle());

                    }
                    super.onProgressChanged(view, progress);
                }
            });

            preferences.getString("Name", null);
            idUser = preferences.getString("IdUser", null);

            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Path segments are plain concatenation, so idUser "7" and id "12" give .../Go/7/12,
            // and a null value is written as the text null.
            myWebView.loadUrl("https://surveyhost.example/cms/Survey/Listing/Go/" + idUser + "/" + id);

            // The bar is set to empty once the load has started; the chrome client raises it from
            // there.
            progressBarWeb.setProgress(0);
        }

    }


    /**
     * Returning true after calling loadUrl itself means every requested URL is loaded in this same
     * view. The overlay is made visible at once, before the first progress callback.
     */
    private class HelpClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            view.loadUrl (url);
            frameLayoutDev.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            // Up navigation starts a fresh MainActivity and finishes this screen rather than
            // popping back. Any other menu item goes to the default handling.
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
