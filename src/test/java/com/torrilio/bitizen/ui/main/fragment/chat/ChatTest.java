/*
 * Robolectric tests drive the chat screens of MainActivity against the Firebase database: the
 * friends list, the conversation list on the bottom tab at index 3, and the message rooms. Each
 * test first seeds records with the helpers at the top. These write at the same paths the app
 * uses: user/<uid>, messages/<a>/<b>, chat/<a>/<b> and notifications/messages. The test then
 * starts the activity signed in as ME, moves between screens by clicking real views, and checks
 * both the rendered rows and the stored tree read back through FirebaseDatabase.readForTests. The
 * list helpers reduce a RecyclerView to its visible rows in screen order, and to "|"-joined text
 * lines, so assertions compare plain strings. Listener counts read by reflection catch screens
 * that register another database listener when their view is rebuilt or the activity returns.
 */
package com.torrilio.bitizen.ui.main.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterChat;
import com.torrilio.bitizen.models.chat.ListFriend;
import com.torrilio.bitizen.models.chat.MessageOld;
import com.torrilio.bitizen.models.chat.ModelFriends;
import com.torrilio.bitizen.models.newChat.Conv;
import com.torrilio.bitizen.models.newChat.Messages;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends AppTestBase {

    /**
     * ME is the uid mapped from ANDI, the account passed to logIn. Every path the app writes for
     * the signed-in user is keyed by it, so the tests build expected paths such as
     * chat/ME/SITI_UID from these constants rather than from literals.
     */
    private static final String ME = FirebaseAuth.uidForEmail(ANDI);
    private static final String SITI_UID = FirebaseAuth.uidForEmail(SITI);
    private static final String REDAKSI_UID = FirebaseAuth.uidForEmail("redaksi@bitizen.id");

    // ---- the other accounts, written where the app writes them ------------------------------

    /** What LoginActivity writes for an account at user/<uid>. */
    private static void addUser(String uid, String email, String name, long id, String image) {
        // The numeric id is what a conversation row later carries as the partner's id. SITI_UID
        // gets 2 and REDAKSI_UID gets 3, and the send test reads 2L back from chat/ME/SITI_UID/id.
        DatabaseReference user = root().child("user").child(uid);
        user.child("name").setValue(name);
        user.child("email").setValue(email);
        user.child("image").setValue(image);
        user.child("id").setValue(id);
    }

    private static void addSiti() {
        addUser(SITI_UID, SITI, "Siti Rahmawati", 2, "siti.jpg");
    }

    private static void addRedaksi() {
        addUser(REDAKSI_UID, "redaksi@bitizen.id", "Redaksi Bitizen", 3, "redaksi.jpg");
    }

    /** What FragmentMessages.sendMessage writes when another account sends me a message. */
    private static void sendToMe(String from, String fromName, int fromId, String text, long time) {
        // The message carries the send time, its negation and the start of that day. The send test
        // checks the negated field against -timestamp, and the rooms group their day headers by
        // the midnight value.
        Messages message = new Messages(time, -time, midnight(time), text, from, "Andi Pratama", ME, "text", false);
        // One push key is made under the sender's tree and reused for ME's copy. Both trees
        // therefore hold the message under the same key and compare equal as whole maps.
        String key = root().child("messages").child(from).child(ME).push().getKey();
        // The sender's row about ME is written seen and ME's row about the sender unseen. Because
        // of this, a conversation seeded here shows as unread in the chat tab until its room is
        // opened, and a later call makes an already-read row unread again.
        root().child("chat").child(from).child(ME).setValue(new Conv(1, "", text, "Andi Pratama", true, time));
        root().child("chat").child(ME).child(from).setValue(new Conv(fromId, "x.jpg", text, fromName, false, time));
        // Each call appends exactly one entry under notifications/messages, the same as one real
        // send.
        root().child("notifications").child("messages").push().setValue(message);
        Map<String, Object> both = new HashMap<>();
        both.put("messages/" + from + "/" + ME + "/" + key, message);
        both.put("messages/" + ME + "/" + from + "/" + key, message);
        // updateChildren applies both copies as one multi-path write. The null argument means no
        // completion callback is wanted.
        root().updateChildren(both, null);
    }

    private static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static long midnight(long time) {
        // Calendar.getInstance uses the default time zone. For example, a time of 14:35 local
        // becomes 00:00:00.000 of that same day, and the messages test derives "today" this same
        // way so its expected headers line up with what the room computes.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> node(String path) {
        // readForTests gives null for a path with nothing stored. Turning that into an empty map
        // lets callers assert size() == 0 or read missing keys as null without a separate null
        // check.
        Object value = FirebaseDatabase.readForTests(path);
        return value == null ? new HashMap<String, Object>() : (Map<String, Object>) value;
    }

    // ---- the screens --------------------------------------------------------------------------

    private static FragmentChat openChatTab(MainActivity main) {
        // Index 3 is the tab that hosts FragmentChat. The switch is not immediate, so idleUntil
        // keeps checking the current fragment until it becomes FragmentChat.
        tapTab(main, 3);
        idleUntil("chat tab", () -> current(main) instanceof FragmentChat);
        return (FragmentChat) current(main);
    }

    private static void tapTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        // The tab's custom view sits inside the tab's own view, so clicking that parent acts like
        // a tap on the whole tab.
        click((View) tabs.getTabAt(index).getCustomView().getParent());
    }

    private static FragmentFriend openFriends(MainActivity main) {
        // The chat tab's floating action button is the way into the friends list, so every friends
        // test passes through the chat tab first.
        click(openChatTab(main).getView().findViewById(R.id.fab));
        idleUntil("friends", () -> current(main) instanceof FragmentFriend);
        return (FragmentFriend) current(main);
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /** The shown rows top to bottom. */
    private static List<View> shown(RecyclerView list) {
        // Only VISIBLE children are counted, because the friends list keeps a row for the
        // signed-in account but hides it. The search test shows this when a query for that
        // account's own name leaves no shown rows. Sorting by getTop gives screen order, which
        // need not match child index order once rows are recycled.
        rows(list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(list.getChildAt(i));
            }
        }
        out.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        return out;
    }

    /** Each shown row's texts joined by "|". */
    private static List<String> lines(RecyclerView list) {
        // An empty text still takes its place, so a row ending in an empty field yields a trailing
        // "|", as in "…|Available|" for a friend row.
        List<String> out = new ArrayList<>();
        for (View row : shown(list)) {
            out.add(String.join("|", texts(row)));
        }
        return out;
    }

    private static View row(RecyclerView list, String name) {
        for (View row : shown(list)) {
            if (withText(row, name) != null) {
                return row;
            }
        }
        // The failure message lists every current line, so a missing name shows what was actually
        // on screen.
        throw new AssertionError("no row " + name + " in " + lines(list));
    }

    /**
     * Passing false only sets the query text without submitting it; the tests then wait for the
     * list itself to shrink or grow.
     */
    private static void search(Fragment fragment, String query) {
        ((SearchView) fragment.getView().findViewById(R.id.searchView)).setQuery(query, false);
    }

    private static String title(MainActivity main) {
        // The toolbar title is the shared textToolbar of the activity, which each chat screen sets
        // to its own name or the partner's name.
        return ((TextView) main.findViewById(R.id.textToolbar)).getText().toString();
    }

    private static FragmentMessages openFromFriends(MainActivity main, String name) {
        FragmentFriend friends = openFriends(main);
        // A friend row appears only after the user records load, so the helper waits for the name
        // before clicking. relativeCard is the clickable area of a friend row.
        idleUntil("friend " + name, () -> withText(list(friends), name) != null);
        click(row(list(friends), name).findViewById(R.id.relativeCard));
        idleUntil("conversation", () -> current(main) instanceof FragmentMessages);
        return (FragmentMessages) current(main);
    }

    private static void send(FragmentMessages room, String text) {
        // The trailing settle lets the writes and listener callbacks run, so callers can read the
        // stored tree and the bubbles right after send returns.
        type(room.getView().findViewById(R.id.editWrite), text);
        click(room.getView().findViewById(R.id.imageSend));
        settle();
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void friendsListEveryoneButMeByNameWithStatusAndSearch() {
        addSiti();
        addRedaksi();
        // A text under the user record's message node replaces the default status, while a user
        // without one shows "Available".
        root().child("user").child(REDAKSI_UID).child("message").child("text").setValue("Sedang rapat");
        MainActivity main = startMain();
        FragmentFriend friends = openFriends(main);
        assertEquals("Friends", title(main));
        // Two rows show because the signed-in account's own row is hidden. They are ordered by
        // name, which puts REDAKSI_UID's account first.
        idleUntil("friends", () -> shown(list(friends)).size() == 2);
        assertEquals(Arrays.asList("Redaksi Bitizen|Sedang rapat|", "Siti Rahmawati|Available|"), lines(list(friends)));

        search(friends, "Siti");
        idleUntil("filtered", () -> shown(list(friends)).size() == 1);
        assertEquals(Arrays.asList("Siti Rahmawati|Available|"), lines(list(friends)));
        // Clearing the query must bring back both rows, not only the last match.
        search(friends, "");
        idleUntil("unfiltered", () -> shown(list(friends)).size() == 2);
    }

    @Test
    public void tapFriendOpensTheirConversation() {
        addSiti();
        MainActivity main = startMain();
        openFromFriends(main, "Siti Rahmawati");
        // Opening a room from the friends list switches the toolbar title to the partner's name.
        assertEquals("Siti Rahmawati", title(main));
    }

    @Test
    public void sendWritesBothCopiesBothRowsAndANotification() {
        addSiti();
        MainActivity main = startMain();
        FragmentMessages room = openFromFriends(main, "Siti Rahmawati");
        // An empty message is dropped before any write, so neither the messages tree nor the chat
        // tree exists afterwards.
        send(room, "");
        assertNull(FirebaseDatabase.readForTests("messages"));
        assertNull(FirebaseDatabase.readForTests("chat"));

        send(room, "Halo Siti");
        // Both directions must hold the same single message under the same key; comparing the maps
        // whole checks key and content at once.
        Map<String, Object> mine = node("messages/" + ME + "/" + SITI_UID);
        Map<String, Object> hers = node("messages/" + SITI_UID + "/" + ME);
        assertEquals(1, mine.size());
        assertEquals(mine, hers);
        @SuppressWarnings("unchecked")
        Map<String, Object> message = (Map<String, Object>) mine.values().iterator().next();
        assertEquals("Halo Siti", message.get("message"));
        assertEquals(ME, message.get("from"));
        assertEquals(-(Long) message.get("timestamp"), message.get("negatedTimestamp"));
        // ME's own row carries the partner's id, name and last text and is marked seen. The
        // partner's row carries ME's id 1, name and image and is unseen, so it shows as unread on
        // the partner's side.
        Map<String, Object> myRow = node("chat/" + ME + "/" + SITI_UID);
        assertEquals(Arrays.asList(2L, "Siti Rahmawati", "Halo Siti", true),
                Arrays.asList(myRow.get("id"), myRow.get("name"), myRow.get("message"), myRow.get("seen")));
        Map<String, Object> herRow = node("chat/" + SITI_UID + "/" + ME);
        assertEquals(Arrays.asList(1L, "Andi Pratama", "andi.jpg", false),
                Arrays.asList(herRow.get("id"), herRow.get("name"), herRow.get("image"), herRow.get("seen")));
        // One notification is written per send, the input is cleared, and the room shows the new
        // bubble.
        assertEquals(1, node("notifications/messages").size());
        assertEquals("", ((TextView) room.getView().findViewById(R.id.editWrite)).getText().toString());
        assertEquals(1, shown(list(room)).size());
        assertTrue(lines(list(room)).get(0).contains("Halo Siti"));
    }

    @Test
    public void messagesArriveLiveUnderDayHeadersAndOpeningMarksSeen() {
        addSiti();
        // today is local midnight. Subtracting 60 hours lands at noon three days back, and
        // subtracting 12 hours lands at noon yesterday, so the two seeded messages fall on two
        // different earlier days.
        long now = System.currentTimeMillis();
        long today = midnight(now);
        long threeDaysAgo = today - 60 * 3600 * 1000L;
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Apa kabar?", threeDaysAgo);
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Sudah sampai?", today - 12 * 3600 * 1000L);
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversation row", () -> shown(list(chat)).size() == 1);
        click(row(list(chat), "Siti Rahmawati"));
        idleUntil("conversation", () -> current(main) instanceof FragmentMessages);
        FragmentMessages room = (FragmentMessages) current(main);
        // Opening the room must flip ME's row for the partner to seen; settle lets that write land
        // before the read.
        settle();
        assertEquals(true, FirebaseDatabase.readForTests("chat/" + ME + "/" + SITI_UID + "/seen"));

        // These two arrive while the room is open, so they must appear through its live listener
        // rather than an initial load.
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo lagi", now);
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Kamu di mana?", now + 1);
        idleUntil("live messages", () -> shown(list(room)).size() == 4);
        String time = DateTimeFormat.shortTime().print(now);
        // A message from an older day gets a header with its short date, while yesterday's and
        // today's headers use the app's fixed words. The message sent 1 ms after another on the
        // same day gets no header, so the fourth line is just text and time.
        assertEquals(Arrays.asList(
                DateTimeFormat.shortDate().print(threeDaysAgo) + "|Apa kabar?|" + DateTimeFormat.shortTime().print(threeDaysAgo),
                "Kemarin|Sudah sampai?|" + DateTimeFormat.shortTime().print(today - 12 * 3600 * 1000L),
                "Hari ini|Halo lagi|" + time,
                "Kamu di mana?|" + DateTimeFormat.shortTime().print(now + 1)), lines(list(room)));
    }

    @Test
    public void chatTabListsConversationsLiveNewestFirstUnreadBoldAndSearches() {
        addSiti();
        addRedaksi();
        // REDAKSI_UID's message is a minute older and its row is then marked seen. SITI_UID's
        // message is newest and unseen, so the list must put SITI_UID first.
        long now = System.currentTimeMillis();
        sendToMe(REDAKSI_UID, "Redaksi Bitizen", 3, "Berita baru", now - 60000);
        root().child("chat").child(ME).child(REDAKSI_UID).child("seen").setValue(true);
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo Andi", now);
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversations", () -> shown(list(chat)).size() == 2);
        assertEquals(Arrays.asList("Siti Rahmawati|Halo Andi|" + DateTimeFormat.shortTime().print(now),
                "Redaksi Bitizen|Berita baru|" + DateTimeFormat.shortTime().print(now - 60000)), lines(list(chat)));
        // Unread is shown three ways at once: a bold message, the visible circle and a red time.
        // assertUnread checks all three in both directions.
        assertUnread(row(list(chat), "Siti Rahmawati"), true);
        assertUnread(row(list(chat), "Redaksi Bitizen"), false);

        // A newer message from REDAKSI_UID moves its row to the top and makes it unread again,
        // since sendToMe rewrites ME's row with seen false.
        sendToMe(REDAKSI_UID, "Redaksi Bitizen", 3, "Edisi sore", now + 1000);
        settle();
        assertEquals(Arrays.asList("Redaksi Bitizen", "Siti Rahmawati"), names(list(chat)));
        assertUnread(row(list(chat), "Redaksi Bitizen"), true);

        // An upper-case query still matches, so the conversation search ignores case.
        search(chat, "SITI");
        idleUntil("filtered", () -> shown(list(chat)).size() == 1);
        assertEquals(Arrays.asList("Siti Rahmawati"), names(list(chat)));
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : shown(list)) {
            out.add(((TextView) row.findViewById(R.id.textName)).getText().toString());
        }
        return out;
    }

    private static void assertUnread(View row, boolean unread) {
        // The typeface is compared by identity with Typeface.DEFAULT_BOLD, and the red is resolved
        // from resources, so a row styled any other way counts as read.
        TextView message = row.findViewById(R.id.textMessage);
        TextView time = row.findViewById(R.id.textTime);
        assertEquals(unread, message.getTypeface() == Typeface.DEFAULT_BOLD);
        assertEquals(unread ? View.VISIBLE : View.GONE, row.findViewById(R.id.circle).getVisibility());
        int red = row.getResources().getColor(R.color.colorRed);
        assertEquals(unread, time.getCurrentTextColor() == red);
    }

    @Test
    public void longPressDeletesConversationAfterConfirm() {
        addSiti();
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo Andi", System.currentTimeMillis());
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversation", () -> shown(list(chat)).size() == 1);
        // A long press asks first: the dialog names the partner. Only the positive button removes
        // chat/ME/SITI_UID, after which the row goes and the dialog closes.
        longPress(row(list(chat), "Siti Rahmawati"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hapus percakapan dengan Siti Rahmawati?",
                ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        assertNull(FirebaseDatabase.readForTests("chat/" + ME + "/" + SITI_UID));
        assertEquals(0, shown(list(chat)).size());
        assertFalse(dialog.isShowing());
    }

    private static void longPress(View view) {
        // performLongClick returns true only when a long-click listener handled it, so this also
        // checks that the view has one.
        assertTrue(view.performLongClick());
        settle();
    }

    @Test
    public void longPressCopiesMessage() {
        addSiti();
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Nomor saya 0812", System.currentTimeMillis());
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversation", () -> shown(list(chat)).size() == 1);
        // The copy is done from the message bubble in the room, not from the conversation row.
        click(row(list(chat), "Siti Rahmawati"));
        idleUntil("room", () -> current(main) instanceof FragmentMessages);
        RecyclerView messages = list(current(main));
        idleUntil("message", () -> shown(messages).size() == 1);
        // A long press on the bubble text puts the message on the clipboard with its own label and
        // shows a toast.
        assertTrue(shown(messages).get(0).findViewById(R.id.textContentUser).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Nomor saya 0812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Pesan disalin", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals("Pesan telah disalin", toast());
    }

    @Test
    public void partnerProfileOpensFromListAvatarAndConversationToolbar() {
        addSiti();
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo Andi", System.currentTimeMillis());
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversation", () -> shown(list(chat)).size() == 1);
        // Two routes open the partner's profile: the avatar in the chat list row and, inside the
        // room, a click on the main toolbar.
        click(row(list(chat), "Siti Rahmawati").findViewById(R.id.imageProfile));
        assertProfileOfSiti(main);

        main.onBackPressed();
        // Back must return to the very same FragmentChat instance, so its list can be used again
        // without reopening the tab.
        idleUntil("chat again", () -> current(main) == chat);
        click(row(list(chat), "Siti Rahmawati"));
        idleUntil("room", () -> current(main) instanceof FragmentMessages);
        click(main.findViewById(R.id.toolbarMain));
        assertProfileOfSiti(main);
    }

    private static void assertProfileOfSiti(MainActivity main) {
        // The wait also checks the name, not just the fragment type, since the profile's text
        // fills in after the fragment is shown.
        idleUntil("profile", () -> current(main) instanceof FragmentOtherProfile
                && "Siti Rahmawati".equals(((TextView) current(main).getView().findViewById(R.id.textName)).getText().toString()));
        assertEquals("Suka memotret dan mendaki gunung.",
                ((TextView) current(main).getView().findViewById(R.id.textStatus)).getText().toString());
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void friendSearchIgnoresCaseKeepsMeHiddenAndOpensTheFoundFriend() {
        addSiti();
        addRedaksi();
        MainActivity main = startMain();
        FragmentFriend friends = openFriends(main);
        idleUntil("friends", () -> shown(list(friends)).size() == 2);
        // A query matching only the signed-in account's own surname hits its hidden row, so
        // nothing shows. A partial upper-case query then finds SITI_UID's account, and the found
        // row still opens a working room.
        search(friends, "Pratama");
        idleUntil("only me, hidden", () -> shown(list(friends)).isEmpty());
        search(friends, "RAHMA");
        idleUntil("Siti", () -> names(list(friends)).equals(Arrays.asList("Siti Rahmawati")));
        click(row(list(friends), "Siti Rahmawati").findViewById(R.id.relativeCard));
        idleUntil("conversation", () -> current(main) instanceof FragmentMessages);
        send((FragmentMessages) current(main), "Hai");
        assertEquals(1, node("messages/" + ME + "/" + SITI_UID).size());
    }

    @Test
    public void conversationListSkipsRowsWithoutIdSearchClearsOnTapCancelKeeps() {
        addSiti();
        addRedaksi();
        long now = System.currentTimeMillis();
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo Andi", now);
        sendToMe(REDAKSI_UID, "Redaksi Bitizen", 3, "Berita baru", now - 1000);
        // A chat entry holding only seen, with no id, must be skipped by the list rather than
        // shown as a blank row.
        root().child("chat").child(ME).child("kosong").child("seen").setValue(true);
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversations", () -> shown(list(chat)).size() == 2);

        // Opening a room from a filtered list and coming back must clear the query and show every
        // conversation again.
        search(chat, "siti");
        idleUntil("filtered", () -> shown(list(chat)).size() == 1);
        click(row(list(chat), "Siti Rahmawati"));
        idleUntil("room", () -> current(main) instanceof FragmentMessages);
        main.onBackPressed();
        idleUntil("back", () -> current(main) == chat);
        assertEquals("", ((SearchView) chat.getView().findViewById(R.id.searchView)).getQuery().toString());
        assertEquals(2, shown(list(chat)).size());

        longPress(row(list(chat), "Siti Rahmawati"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps both the row and the stored data.
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        settle();
        assertEquals(2, shown(list(chat)).size());
        assertEquals("Halo Andi", node("chat/" + ME + "/" + SITI_UID).get("message"));

        // The skipped entry changes and goes; written again, it shows once it has an id, with no
        // user record (so no image) behind it.
        DatabaseReference kosong = root().child("chat").child(ME).child("kosong");
        kosong.child("seen").setValue(false);
        kosong.removeValue();
        settle();
        assertEquals(2, shown(list(chat)).size());
        kosong.child("seen").setValue(true);
        kosong.setValue(new Conv(4, "", "Halo juga", "Kosong", false, now + 1000));
        idleUntil("row with an id", () -> shown(list(chat)).size() == 3);
        settle();
        // The rewritten entry has the newest time (now + 1000), so it heads the list.
        assertEquals(Arrays.asList("Kosong", "Siti Rahmawati", "Redaksi Bitizen"), names(list(chat)));
    }

    @Test
    public void chatListAndRoomsMadeAgainShowEachRowOnceAndListenOnce() throws Exception {
        addSiti();
        addRedaksi();
        long now = System.currentTimeMillis();
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Halo Andi", now);
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        idleUntil("conversation", () -> shown(list(chat)).size() == 1);
        // After the view is rebuilt, a new conversation must appear once and in time order. A
        // second listener from the rebuild would show it twice.
        remakeView(main, chat);
        sendToMe(REDAKSI_UID, "Redaksi Bitizen", 3, "Berita baru", now + 1000);
        settle();
        assertEquals(Arrays.asList("Redaksi Bitizen", "Siti Rahmawati"), names(list(chat)));

        // FragmentMessage is a separate room screen. After its view is remade, one send must still
        // show exactly one bubble.
        main.pushFragment(FragmentMessage.newInstance(1, SITI_UID, "3105", "Siti Rahmawati", "siti.jpg"));
        idleUntil("room", () -> current(main) instanceof FragmentMessage);
        FragmentMessage room = (FragmentMessage) current(main);
        remakeView(main, room);
        type(room.getView().findViewById(R.id.editWrite), "Halo Siti");
        click(room.getView().findViewById(R.id.imageSend));
        settle();
        assertEquals(1, shown(list(room)).size());

        main.pushFragment(FragmentMessages.newInstance(1, SITI_UID, "Siti Rahmawati", "siti.jpg"));
        idleUntil("conversation", () -> current(main) instanceof FragmentMessages);
        // The number of database listeners must be the same before and after FragmentMessages
        // rebuilds its view.
        int listening = listeners();
        remakeView(main, current(main));
        assertEquals(listening, listeners());
    }

    @Test
    public void friendsAndRoomListenOnceAndTapAgainAfterTheAppReturns() throws Exception {
        addSiti();
        // A controller is built here, rather than using startMain, so the test can drive the
        // activity through pause, stop, start and resume itself.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, logIn(ANDI, ANDI_PASSWORD)).setup();
        MainActivity main = app.get();
        idleUntil("tabs", () -> ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildCount() > 0
                && current(main) != null);
        FragmentFriend friends = openFriends(main);
        idleUntil("friend", () -> shown(list(friends)).size() == 1);
        int listening = listeners();
        // A full trip to the background and back must leave the listener count unchanged and the
        // list with a single row.
        app.pause().stop().start().resume();
        settle();
        assertEquals(listening, listeners());
        assertEquals(Arrays.asList("Siti Rahmawati"), names(list(friends)));

        click(row(list(friends), "Siti Rahmawati").findViewById(R.id.relativeCard));
        idleUntil("conversation", () -> current(main) instanceof FragmentMessages);
        // After a pause and resume inside the room, the toolbar must still open the partner's
        // profile.
        app.pause().resume();
        click(main.findViewById(R.id.toolbarMain));
        assertProfileOfSiti(main);
    }

    @Test
    public void friendAdapterWritesANewLastMessageToItsFriendWhileFiltered() {
        MainActivity main = startMain();
        FragmentChat chat = openChatTab(main);
        // The adapter is built directly on a fresh RecyclerView with two friends, whose rooms are
        // message1 and message2.
        ListFriend friends = new ListFriend();
        friends.getListFriend().add(friend("Redaksi Bitizen", "1"));
        friends.getListFriend().add(friend("Siti Rahmawati", "2"));
        AdapterChat adapter = new AdapterChat(main, friends, chat);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        rows(list);
        // With the filter applied, the one shown row is the friend at index 1 of the full list.
        adapter.getFilter().filter("siti");
        idleUntil("filtered", () -> rows(list) == 1);

        MessageOld message = new MessageOld();
        message.text = "Halo Andi";
        // This timestamp is in seconds, unlike the millisecond times used elsewhere in this class.
        message.timestamp = System.currentTimeMillis() / 1000;
        // A push under message2 must update the friend whose idRoom is "2", which is index 1 of
        // the full list. The filtered list shows that friend at position 0, and the other friend's
        // text stays empty.
        root().child("message2").push().setValue(message);
        settle();
        assertEquals("Halo Andi", friends.getListFriend().get(1).message.text);
        assertEquals("", friends.getListFriend().get(0).message.text);
        assertEquals(1, rows(list));
        assertTrue(lines(list).get(0).startsWith("Siti Rahmawati|Halo Andi|"));
    }

    /** A friend with no last message yet, whose room is message<idRoom>. */
    private static ModelFriends friend(String name, String idRoom) {
        // The friend's id and idRoom are set to the same value.
        ModelFriends friend = new ModelFriends();
        friend.name = name;
        friend.id = idRoom;
        friend.idRoom = idRoom;
        return friend;
    }

    /** Detaches and attaches a fragment: it stops, loses its view, then makes it and starts again. */
    private static void remakeView(MainActivity main, Fragment fragment) {
        // commitNow runs each transaction at once, so the detach finishes before the attach and
        // the fragment goes through a real view teardown and rebuild.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        settle();
    }

    /** How many listeners the Firebase stand-in holds. */
    private static int listeners() throws Exception {
        // LocalTree's static get() returns the instance that holds the registrations list. Both
        // are reached by reflection with setAccessible in case they are not public, and
        // invoke(null) works because get() is static.
        Class<?> tree = Class.forName("com.google.firebase.database.LocalTree");
        Method get = tree.getDeclaredMethod("get");
        get.setAccessible(true);
        Field registrations = tree.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(get.invoke(null))).size();
    }

    @Test
    public void roomOpensWithoutRowSidesBubblesAndLeavesToolbarOnTabSwitch() {
        addSiti();
        MainActivity main = startMain();
        FragmentMessages room = openFromFriends(main, "Siti Rahmawati");
        settle();
        // Opening a room writes no chat rows; they appear only once a message is sent.
        assertNull(FirebaseDatabase.readForTests("chat"));

        send(room, "Halo");
        sendToMe(SITI_UID, "Siti Rahmawati", 2, "Hai juga", System.currentTimeMillis() + 1);
        idleUntil("both", () -> shown(list(room)).size() == 2);
        List<View> bubbles = shown(list(room));
        assertEquals("Halo", ((TextView) bubbles.get(0).findViewById(R.id.textContentUser)).getText().toString());
        // The signed-in user's bubble starts further right than the partner's, so its left edge is
        // larger.
        assertTrue(side(bubbles.get(0)) > side(bubbles.get(1)));

        // After switching to tab 0, a click on the main toolbar must no longer open the partner's
        // profile, so the current fragment stays the same.
        tapTab(main, 0);
        settle();
        Fragment update = current(main);
        main.findViewById(R.id.toolbarMain).performClick();
        settle();
        assertEquals(update, current(main));
    }

    /** Where the bubble starts: to the right for my messages, to the left for hers. */
    private static int side(View row) {
        // The bubble's side is read from the left edge of the parent of textContentUser.
        return ((View) row.findViewById(R.id.textContentUser).getParent()).getLeft();
    }
}
