/*
 * Startup screen that checks for connectivity, asks the server for the current version code and
 * then either asks the user to update or opens login or the main screen. loadVersionAPI starts the
 * request. The two response overrides either route on the result or show a retry button that calls
 * loadVersionAPI again. The routing choice rests on the "ISLOGIN" flag in default shared
 * preferences.
 */
package com.torrilio.bitizen.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrilio.bitizen.BaseActivity;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.services.ServiceInternetReceiver;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    TextView textKeterangan;
    ProgressBar progressBar;
    Button btnCobaLagi;

    private AlertDialog mAlertUpdate;

    private Intent intent;
    private boolean checkVersionAPI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        textKeterangan = findViewById(R.id.textKeterangan);
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        btnCobaLagi = findViewById(R.id.btnCobaLagi);
        // Retry resets the status text, hides the button and shows the spinner before asking
        // again.
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textKeterangan.setText("Memuat data...");
                btnCobaLagi.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadVersionAPI();
            }
        });
        loadVersionAPI();
    }

    /**
     * Without a connection no request is made and the retry state is shown at once. Otherwise the
     * overrides below handle the reply.
     */
    void loadVersionAPI() {
        if (checkConnectionInternet()) {
            checkVersionAPI = true;
            sendBaseRequestArrayGet(this, "", "/getversion");
        } else {
            textKeterangan.setText("Check your connection");
            btnCobaLagi.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            checkVersionAPI = false;
        }
    }

    private boolean checkConnectionInternet() {
        return ServiceInternetReceiver.isConnected();
    }

    /**
     * True only for a nonzero server code above the installed versionCode. For example, server 12
     * and installed 10 give true. Server 10 gives false, and server 0 gives false whatever is
     * installed. A lookup failure also gives false, so startup continues.
     */
    boolean checkVersionApp(int codeVersion) {
        boolean value = false;
        try {
            int nativeApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (codeVersion != 0) {
                if (codeVersion > nativeApp) {
                    value = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Each branch finishes the splash screen so that Back does not return to it. A missing flag
     * counts as logged out.
     */
    void prepareLaunchApp() {
        if (!PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("ISLOGIN", false)) {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResponseSuccessString(String response) {
        // Null, "null" and "[]" bodies carry no version: they get the retry state, as an error does.
        if (response != null && !response.equals("null") && !response.equals("[]")) {
            try {
                // A body without an integer "version_code" throws here and falls to the retry
                // state.
                int codeVersion = new JSONObject(response).getInt("version_code");

                boolean newApp = checkVersionApp(codeVersion);
                if (newApp) {
                    AlertDialog.Builder builderUpdate = new AlertDialog.Builder(this);
                    builderUpdate.setTitle("Perbaharui Aplikasi");
                    builderUpdate.setMessage("Aplikasi Bitizen sudah ada yang terbaru, silahkan perbaharui");
                    // The dialog cannot be dismissed, and its one button opens the store listing
                    // rather than continuing, so an outdated install never reaches
                    // prepareLaunchApp.
                    builderUpdate.setCancelable(false);
                    builderUpdate.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            // The market: scheme needs a store app. If no activity resolves it,
                            // the web listing is opened instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    mAlertUpdate = builderUpdate.create();
                    mAlertUpdate.show();
                } else {
                    prepareLaunchApp();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                textKeterangan.setText("Gagal memuat data");
                btnCobaLagi.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        } else {
            onResponseErrorString();
        }
    }

    @Override
    public void onResponseErrorString() {
        textKeterangan.setText("Gagal memuat data");
        btnCobaLagi.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }
}
