/*
 * Base for Robolectric tests that drive the app's real LoginActivity and MainActivity. Before
 * every test the Backend object, Firebase database and Firebase auth are reset. Volley answers on
 * its own threads, so the helpers poll. idleUntil runs the main looper until a condition holds or
 * 30 seconds pass, and settle idles for a fixed time. logIn and startMain go through the real
 * login form before opening the main screen. The other helpers find and type into views, count
 * list rows, fill the report dialog, read the last toast and look up posts in the backend's data.
 */
package com.torrilio.bitizen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.android.volley.NetworkDispatcher;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-ins fresh for each test and drives the app's real screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ANDI = "andi@bitizen.id";
    protected static final String ANDI_PASSWORD = "rahasia123";
    protected static final String SITI = "siti@bitizen.id";
    protected static final String SITI_PASSWORD = "siti12345";

    protected Backend backend;

    @Before
    public void startStandIns() {
        backend = Backend.get();
        backend.reset();
        backend.setDown(false);
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        // A real device has an ANDROID_ID, which login keeps as the session's UniqueId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    protected static void idleUntil(String what, BooleanSupplier done) {
        // The deadline is wall-clock time; the 10 ms sleep between idles gives Volley's threads
        // time to post their answers.
        long end = System.currentTimeMillis() + 30000;
        boolean met;
        // met keeps the last evaluation, so when the deadline passes the loop ends with met false.
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        // One more idle so that work posted while the condition became true also runs before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, met);
    }

    /** Lets pending requests finish when nothing visible is awaited. */
    protected static void settle() {
        // Thirty rounds of idle and 10 ms sleep, at least about 300 ms, with no condition checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the polling helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Volley's live network threads, of every queue. */
    protected static long volleyThreads() {
        // Thread.getAllStackTraces lists only live threads, so the dispatchers of a stopped queue
        // drop out of the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Logs in through the real login screen; returns the intent it starts (MainActivity). */
    protected Intent logIn(String email, String password) {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // in place.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.editEmail), email);
        type(login.findViewById(R.id.editPassword), password);
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishes only after both the backend and the Firebase login succeed, so a
        // failed login makes this wait time out.
        idleUntil("login", () -> login.isFinishing());
        // getNextStartedActivity hands back the started intent and removes it from the shadow's
        // queue.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as Andi and opens the main screen with its tabs. */
    protected MainActivity startMain() {
        return startMain(ANDI, ANDI_PASSWORD);
    }

    protected MainActivity startMain(String email, String password) {
        Intent intent = logIn(email, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits until the bottom tab bar has tabs and some fragment is on screen.
        idleUntil("tabs", () -> ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildCount() > 0
                && current(main) != null);
        return main;
    }

    /** The fragment on screen: added, not hidden, and the newest such. */
    protected static Fragment current(FragmentActivity activity) {
        // Later fragments in the manager's list replace earlier matches, so the last visible one
        // wins.
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The view check leaves out added fragments that have no layout.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                shown = f;
            }
        }
        return shown;
    }

    protected static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    protected static void click(View view) {
        // performClick returns true only when a click listener handled the click; the idle then
        // runs whatever it posted.
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextViews' texts under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped along with their children; buttons are
        // TextViews, so their labels are collected too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text is exactly this. */
    protected static TextView withText(View root, String text) {
        // Searches depth first in child order and returns the first exact match, or null when none
        // is shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough to bind its rows, and returns its row count on screen. */
    protected static int rows(RecyclerView list) {
        // Exact measure specs of 1080 by 20000 px let the list attach rows down to that height;
        // getChildCount counts only attached rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildCount();
    }

    /** Fills the report dialog that just opened with a reason and confirms it. */
    protected static void report(String reason) {
        // Casts the latest dialog, so it must be the AlertDialog holding the editAlasan field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.editAlasan), reason);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming with a reason must close the dialog.
        assertFalse(dialog.isShowing());
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected JSONObject post(int id) throws Exception {
        return find(backend.data().getJSONArray("posts"), id);
    }

    /**
     * Linear search by the "id" field; returns null when no element matches.
     */
    protected static JSONObject find(JSONArray array, int id) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getInt("id") == id) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    protected static Activity started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when the activity started nothing; otherwise builds and sets up the started
        // activity with that intent.
        return next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Reads the class name from the intent's component, so it needs an explicit intent.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
