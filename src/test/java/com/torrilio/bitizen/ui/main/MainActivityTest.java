/*
 * Exercises the main screen's five bottom tabs: first-run push-token registration, the stack each
 * tab keeps, back and Up handling, sign-out, and routing from notification extras. Tests start the
 * screen through startMain or a Robolectric controller. Small helpers read the tab views, the
 * toolbar title and the current fragment. tap idles the main looper after selecting a tab, so
 * pending fragment transactions have run before the asserts. Routing tests build push intents
 * whose extras are all strings, and check both the screen shown and the tab marked selected.
 */
package com.torrilio.bitizen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentBerita;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentChat;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentFriend;
import com.torrilio.bitizen.ui.main.fragment.chat.FragmentMessages;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroup;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentSelfProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentSelfProfileEdit;
import com.torrilio.bitizen.ui.main.fragment.survey.FragmentDetailSurvey;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailGroup;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailUpdate;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentListNotification;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentUpdate;
import com.torrilio.bitizen.utils.Sessions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.bottom_tab_layout);
    }

    /**
     * Reads the title view inside each tab's custom view, in tab order.
     */
    private static List<String> tabTitles(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs(main).getTabCount(); i++) {
            out.add(((TextView) tabs(main).getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** The index of the tab marked selected. */
    private static int selectedTab(MainActivity main) {
        // Stays -1 when no tab is marked; the assert inside the loop fails as soon as a second tab
        // is also marked selected.
        int selected = -1;
        for (int i = 0; i < tabs(main).getTabCount(); i++) {
            if (tabs(main).getTabAt(i).getCustomView().isSelected()) {
                assertEquals("one tab marked", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    /** The toolbar's title text, or "" when it is hidden. */
    private static String title(MainActivity main) {
        TextView text = main.findViewById(R.id.textToolbar);
        // Either the whole toolbar or only its text may be hidden, and both count as no title; the
        // Update and Profile tabs appear this way.
        return main.toolbar.getVisibility() == View.VISIBLE && text.getVisibility() == View.VISIBLE
                ? text.getText().toString() : "";
    }

    private static void tap(MainActivity main, int tab) {
        tabs(main).getTabAt(tab).select();
        // Selecting only queues the fragment work; idling the main looper runs it, so
        // current(main) reflects the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's Up arrow. */
    private static void up(MainActivity main) {
        Toolbar toolbar = main.toolbar;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the navigation button; without one the
            // helper throws.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no Up arrow");
    }

    @Test
    public void firstOpenRegistersPushTokenThenShowsFiveTabs() throws Exception {
        MainActivity main = startMain();
        // The token the app registered is read back from the same FirebaseInstanceId instance, so
        // it can be compared with what the backend and the database got.
        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject andi = find(backend.data().getJSONArray("users"), 1);
        assertEquals(token, andi.getString("token"));
        assertEquals("robolectric-device", andi.getString("unique_id"));
        String uid = FirebaseAuth.uidForEmail(ANDI);
        assertEquals(token, FirebaseDatabase.readForTests("user/" + uid + "/intanceid"));
        assertEquals(true, FirebaseDatabase.readForTests("user/" + uid + "/isAndroid"));
        assertEquals(uid, Sessions.getInstance(main).getUID());
        // ISREGISTERED records that registration succeeded; the second start below depends on it.
        assertTrue(main.getSharedPreferences("ISREGISTERED", Context.MODE_PRIVATE).getBoolean("ISREGISTERED", false));

        assertEquals(Arrays.asList("Update", "Berita", "Group", "Chat", "Profile"), tabTitles(main));
        for (int i = 0; i < 5; i++) {
            assertNotNull(((ImageView) tabs(main).getTabAt(i).getCustomView().findViewById(R.id.icon)).getDrawable());
        }
        assertEquals(0, selectedTab(main));
        assertTrue(current(main) instanceof FragmentUpdate);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageToolbar).getVisibility());

        // The stored token is cleared so the next start shows whether registration runs again.
        // After settling it is still null, so a device marked registered skips it.
        andi.put("token", JSONObject.NULL);
        // A second start still builds all five tabs and opens on Update.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, tabs(again).getTabCount());
        assertTrue(current(again) instanceof FragmentUpdate);
        settle();
        assertTrue(andi.isNull("token"));
    }

    @Test
    public void failedRegistrationStillShowsTabsAndRetriesNextTime() throws Exception {
        logIn(ANDI, ANDI_PASSWORD);
        // With the backend down registration fails, yet the tabs still appear and ISREGISTERED
        // stays false.
        backend.setDown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("tabs", () -> current(main) instanceof FragmentUpdate);
        assertEquals(5, tabs(main).getTabCount());
        assertFalse(main.getSharedPreferences("ISREGISTERED", Context.MODE_PRIVATE).getBoolean("ISREGISTERED", false));

        backend.setDown(false);
        MainActivity again;
        synchronized (backend) { // holds the reply back
            again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A back press while registration is pending leaves no fragment current: the tabs wait
            // for the reply.
            again.onBackPressed();
            assertNull("no tabs before the reply", current(again));
        }
        idleUntil("tabs", () -> current(again) instanceof FragmentUpdate);
        // The retry on this second start stored the current token for user 1.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), find(backend.data().getJSONArray("users"), 1).getString("token"));
    }

    @Test
    public void eachTabShowsItsRootAndReselectingItReturnsToTheRoot() {
        MainActivity main = startMain();
        // roots and titles are indexed by tab position; an empty title means the toolbar text is
        // hidden on that tab.
        Class<?>[] roots = {FragmentUpdate.class, FragmentBerita.class, FragmentGroup.class, FragmentChat.class,
                FragmentSelfProfile.class};
        String[] titles = {"", "Berita", "Group", "Chat", ""};
        // Visiting 1, 2, 3, 4 and then 0 changes the tab on every tap, so none of these taps is a
        // reselect.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            tap(main, i);
            assertTrue(roots[i].getSimpleName(), roots[i].isInstance(current(main)));
            assertEquals(titles[i], title(main));
            assertEquals(i, selectedTab(main));
        }

        tap(main, 3);
        // The fab on the chat root pushes the friend list onto the Chat tab's stack.
        click(current(main).getView().findViewById(R.id.fab));
        assertTrue(current(main) instanceof FragmentFriend);
        tap(main, 2);
        tap(main, 3);
        assertTrue("a tab keeps its stack", current(main) instanceof FragmentFriend);
        assertEquals("Friends", title(main));
        // Tapping the selected Chat tab again pops its stack to the root. The counts show
        // FragmentFriend was removed, not just hidden, and the root was not duplicated.
        tap(main, 3);
        assertTrue(current(main) instanceof FragmentChat);
        assertEquals("Chat", title(main));
        assertEquals(1, countOf(main, FragmentChat.class));
        assertEquals(0, countOf(main, FragmentFriend.class));
    }

    @Test
    public void tabStacksSurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn(ANDI, ANDI_PASSWORD)).setup();
        idleUntil("tabs", () -> current(controller.get()) instanceof FragmentUpdate);
        tap(controller.get(), 3);
        click(current(controller.get()).getView().findViewById(R.id.fab));
        // recreate() destroys and rebuilds the activity, so the tab stacks have to come back from
        // saved state.
        controller.recreate();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the Update tab shows a single FragmentUpdate, while the Chat tab still
        // holds FragmentFriend above its root.
        assertTrue(current(main) instanceof FragmentUpdate);
        assertEquals(1, countOf(main, FragmentUpdate.class));
        tap(main, 3);
        assertTrue(current(main) instanceof FragmentFriend);
        main.onBackPressed();
        assertTrue(current(main) instanceof FragmentChat);
    }

    /**
     * Counts the fragments of the given type held by the fragment manager, whether shown or not.
     */
    private static int countOf(MainActivity main, Class<?> type) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void backPopsTheTabThenWalksTabsThenNeedsASecondPressToExit() {
        MainActivity main = startMain();
        // Visiting Berita and then Chat builds the tab history that back walks in reverse.
        tap(main, 1);
        tap(main, 3);
        click(current(main).getView().findViewById(R.id.fab));
        assertTrue(current(main) instanceof FragmentFriend);

        // Up pops only within the current tab's stack.
        up(main);
        assertTrue(current(main) instanceof FragmentChat);
        // At a tab root, back returns to the previously visited tab: first Berita, then Update.
        main.onBackPressed();
        assertTrue(current(main) instanceof FragmentBerita);
        assertEquals(1, selectedTab(main));
        main.onBackPressed();
        assertTrue(current(main) instanceof FragmentUpdate);
        assertEquals(0, selectedTab(main));

        // At the Update root the first press only arms the exit and shows a toast.
        main.onBackPressed();
        assertEquals("Tekan lagi untuk keluar", toast());
        assertFalse(main.isFinishing());
        // 2100 ms is longer than the exit window, so the next press counts as a first press again
        // and only re-arms the exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("the first press has expired", main.isFinishing());
        // A second press inside the window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signingOutInEditProfileOpensLogin() {
        MainActivity main = startMain();
        // Profile is tab 4; its edit screen holds the logout row.
        tap(main, 4);
        click(current(main).getView().findViewById(R.id.btnEditProfile));
        assertTrue(current(main) instanceof FragmentSelfProfileEdit);
        click(current(main).getView().findViewById(R.id.linearLogout));
        idleUntil("sign-out", main::isFinishing);
        // Logout signs out of Firebase and also opens the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push's extras, all strings: every flag "0" unless given. */
    private static Intent push(String... keyValues) {
        // Every flag starts at "0", then the key and value pairs from keyValues overwrite them.
        // keyValues must hold whole pairs, because an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("_activity", "MainActivity");
        for (String key : new String[] {"is_chat", "is_berita", "is_survey", "is_like", "is_coment", "is_like_update",
                "is_like_berita", "is_like_survey", "is_like_group"}) {
            intent.putExtra(key, "0");
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    private static void assertRoute(MainActivity main, int tab, Class<?> screen) {
        // Routing happens after setup, so the helper waits for the expected screen first and then
        // checks which tab it landed on.
        idleUntil(screen.getSimpleName(), () -> screen.isInstance(current(main)));
        assertEquals(tab, selectedTab(main));
    }

    @Test
    public void pushExtrasOpenTheirScreens() {
        startMain();
        String siti = FirebaseAuth.uidForEmail(SITI);
        // A chat push names the other user by receiverUid and carries the toolbar title and image.
        Intent chat = push("is_chat", "1", "content_id", "notif", "id", "2", "receiverUid", siti, "title", "Siti Rahmawati",
                "image", "siti.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, chat).setup().get();
        assertRoute(main, 3, FragmentMessages.class);
        assertEquals("Siti Rahmawati", title(main));

        // Each row holds an intent, the tab it should select and the screen it should open. A push
        // with only content_id "notif" opens the notification list on tab 4, and berita and survey
        // pushes both land on tab 1. With is_like_update and is_like_group both "1", the update
        // detail opens.
        Object[][] routes = {
                {push("content_id", "notif"), 4, FragmentListNotification.class},
                {push("id", "1", "content_id", "1", "is_berita", "1"), 1, FragmentDetailBerita.class},
                {push("id", "3", "content_id", "3", "is_survey", "1"), 1, FragmentDetailSurvey.class},
                {push("content_id", "9", "is_like", "1", "is_like_update", "1", "is_like_group", "1"), 0,
                        FragmentDetailUpdate.class},
                {push("content_id", "4", "is_coment", "1", "is_like_group", "1"), 0, FragmentDetailGroup.class},
        };
        for (Object[] route : routes) {
            MainActivity opened = Robolectric.buildActivity(MainActivity.class, (Intent) route[0]).setup().get();
            assertRoute(opened, (Integer) route[1], (Class<?>) route[2]);
        }

        // onNewIntent on a running activity sitting on tab 2 routes the same way as a cold start
        // and adds no tabs.
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        tap(open.get(), 2);
        open.newIntent(push("content_id", "notif"));
        assertRoute(open.get(), 4, FragmentListNotification.class);
        open.newIntent(chat);
        assertRoute(open.get(), 3, FragmentMessages.class);
        assertEquals(5, tabs(open.get()).getTabCount());
        // Back from the routed chat returns to the Chat root, so the push put Messages on that
        // tab's stack.
        open.get().onBackPressed();
        assertTrue(current(open.get()) instanceof FragmentChat);
    }
}
