/*
 * Drives the launch screen under Robolectric against the test backend and checks where it leads.
 * The saved ISLOGIN flag sends it to login or to the main screen, a raised served version brings
 * up a blocking update dialog, and being offline, a failing server or a reply without version data
 * leave a retry state. Each test builds a fresh activity through splash() and then waits on a
 * condition, because the screen decides after setup returns. getNextStartedActivity reads the
 * intent the screen started.
 */
package com.torrilio.bitizen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashActivityTest extends AppTestBase {

    /**
     * setup() runs the create, start and resume lifecycle, so the screen's startup work has begun
     * when this returns; every call gives a new instance.
     */
    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Reads the status line where the failure states put their message.
     */
    private static String status(SplashActivity splash) {
        return ((TextView) splash.findViewById(R.id.textKeterangan)).getText().toString();
    }

    @Test
    public void startsAndGoesToLoginWhenLoggedOut() {
        SplashActivity splash = splash();
        // The launch has already set up Fresco by the time setup() returns.
        assertTrue(Fresco.hasBeenInitialized());
        idleUntil("splash to finish", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goesToMainWhenLoggedIn() {
        // commit() writes synchronously, unlike apply(), so the activity built on the next line
        // already reads ISLOGIN as true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ISLOGIN", true).commit();
        SplashActivity splash = splash();
        idleUntil("splash to finish", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionBlocksWithUpdateDialog() throws Exception {
        // The served version_code is raised to 31 before the activity asks for it, and that is
        // what makes this launch show the update dialog.
        backend.data().getJSONObject("version").put("version_code", 31);
        SplashActivity splash = splash();
        idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog blocks: the screen stays open instead of moving on.
        assertTrue(!splash.isFinishing());
        // The positive button sends the user to this package's store listing, as the data string
        // below shows.
        click(((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.torrilio.bitizen", store.getDataString());
    }

    @Test
    public void offlineShowsRetryThatAsksAgainWhenBackOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Makes a Wi-Fi network in the DISCONNECTED state the active one, so the connectivity
        // check fails at launch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = splash();
        settle();
        assertEquals("Check your connection", status(splash));
        Button retry = splash.findViewById(R.id.btnCobaLagi);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Going back online before the click is what lets the retry go through; the test ends once
        // the screen finishes and moves on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        idleUntil("splash to finish", splash::isFinishing);
    }

    @Test
    public void serverErrorOrReplyWithoutVersionShowsRetry() throws Exception {
        // With the backend down every request fails, which gives the same "Gagal memuat data" text
        // as the malformed replies later on.
        backend.setDown(true);
        SplashActivity splash = splash();
        idleUntil("error state", () -> status(splash).equals("Gagal memuat data"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnCobaLagi).getVisibility());
        // Retry asks again through the same request threads.
        long threads = volleyThreads();
        // Equal thread counts before and after the click show the retry started no request threads
        // of its own.
        click(splash.findViewById(R.id.btnCobaLagi));
        idleUntil("error state", () -> status(splash).equals("Gagal memuat data"));
        assertEquals(threads, volleyThreads());

        backend.setDown(false);
        // The server is back, but its version object lacks version_code, and that still gives the
        // error state, so a missing field counts as a failure.
        backend.data().getJSONObject("version").remove("version_code");
        SplashActivity second = splash();
        idleUntil("error state", () -> status(second).equals("Gagal memuat data"));
        assertNotNull(second.findViewById(R.id.btnCobaLagi));

        // A reply of null, the API's "no data", gets the retry state too.
        backend.data().remove("version");
        SplashActivity third = splash();
        idleUntil("error state", () -> status(third).equals("Gagal memuat data"));
        assertEquals(View.VISIBLE, third.findViewById(R.id.btnCobaLagi).getVisibility());
    }
}
