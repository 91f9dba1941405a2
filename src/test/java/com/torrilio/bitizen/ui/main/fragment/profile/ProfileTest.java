/*
 * Robolectric tests that drive the profile screens of MainActivity through their real views while
 * a fake backend, reached through backend.data() and setDown, answers the app's requests. Each
 * test calls startMain, moves through tabs and menus with click, menu and pick, then waits with
 * idleUntil for the asynchronous work to land. It checks the outcome in four places: the visible
 * rows, the backend JSON, the SESSIONLOGIN preferences and the Firebase data read back with
 * readForTests. The private helpers at the top build on each other. openProfile must run before
 * page can find the profile's tab fragments, and list and row then read those pages'
 * RecyclerViews. Most tests mutate the shared backend data, which they either seed before
 * startMain or check after the action.
 */
package com.torrilio.bitizen.ui.main.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.database.FriendDB;
import com.torrilio.bitizen.models.chat.ModelFriends;
import com.torrilio.bitizen.ui.SplashActivity;
import com.torrilio.bitizen.ui.login.ChangePasswordActivity;
import com.torrilio.bitizen.ui.login.LoginActivity;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroupProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentTabGroupOther;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentTabUpdateOther;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentSelfProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentSelfProfileEdit;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabBookmark;
import com.torrilio.bitizen.ui.main.fragment.profile.self.FragmentTabUpdate;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentListNotification;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentWriteUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Relies on AppTestBase for backend, startMain, idleUntil, settle, click, type, rows, texts, find,
 * post, current and toast.
 */
public class ProfileTest extends AppTestBase {

    // ---- helpers -------------------------------------------------------------------------------

    private FragmentSelfProfile openProfile(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(4).select();
        // Selecting a tab only schedules the fragment change, so wait until the current fragment
        // really is the own profile before casting it.
        idleUntil("profile tab", () -> current(main) instanceof FragmentSelfProfile);
        return (FragmentSelfProfile) current(main);
    }

    /**
     * Casts without checking generics; the cast is sound because type.isInstance guards every
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Fragment host, Class<T> type) {
        T found = null;
        // Scans all child fragments rather than stopping at the first match, so when a pager has
        // re-created a page, the one later in the list wins. The refresh check in the
        // other-profile test relies on this when it compares instances.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Pages that exist but have no view yet are skipped, since callers go straight to
            // getView().
            if (type.isInstance(f) && f.getView() != null) found = (T) f;
        }
        // Fails the test at once when the pager has not created the page yet, instead of returning
        // null and failing later.
        if (found == null) throw new AssertionError("no page " + type.getSimpleName());
        return found;
    }

    /** idleUntil with twice the time, for a first list: a fresh sandbox loads the card classes slowly. */
    private static RecyclerView list(Fragment f) {
        // Every tab page inflates its list under the same id, so one lookup serves the update,
        // group and bookmark pages alike.
        return f.getView().findViewById(R.id.my_recycler_view);
    }

    private static View row(RecyclerView list, int i) {
        // Forces layout and binding first, so getChildAt sees current views. The index counts
        // attached children, not adapter positions.
        rows(list);
        return list.getChildAt(i);
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView, which makes a wrong id fail loudly.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void menu(Fragment f, int item) {
        Toolbar toolbar = f.getView().findViewById(R.id.toolbar);
        // performIdentifierAction returns false when the item is missing or unhandled, so the
        // assertion also proves the menu item exists.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        // Lets the fragment transaction or reload started by the menu item run before the caller
        // inspects the screen.
        settle();
    }

    private JSONObject user(int id) throws Exception {
        // Reads the live backend copy, so it reflects any writes the app has made through the fake
        // server.
        return find(backend.data().getJSONArray("users"), id);
    }

    private String userField(int id, String key) {
        // Rethrows checked JSON errors unchecked, so callers, including the lambdas passed to
        // idleUntil, need no throws clause.
        try {
            return user(id).optString(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int likes(int postId) {
        try {
            // post returns null once the app has deleted the post. The delete check uses that -1
            // to tell 'gone' from 'zero likes'.
            JSONObject p = post(postId);
            return p == null ? -1 : p.getJSONArray("likes").length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SharedPreferences session() {
        // The app keeps the logged-in user's Name, Image, Cover, Status and Email in this
        // preferences file. Logout must empty it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
    }

    private static Object glideModel(ImageView view) throws Exception {
        // The image loader stores its request in the view tag. Its private field model holds what
        // was asked for, read here by reflection.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        // Tests compare only the path suffix with endsWith, so the base URL the app prepends is
        // not pinned.
        return model.get(request);
    }

    private static String snackbar(Fragment f) {
        // Snackbars attach to a parent up the hierarchy, so search from the root view. Returns
        // null when none is showing.
        TextView t = f.getView().getRootView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private FragmentSelfProfileEdit openEdit(MainActivity main) {
        FragmentSelfProfile profile = openProfile(main);
        // The edit screen is only reachable from the own profile's edit button, so this always
        // opens the profile first.
        click(profile.getView().findViewById(R.id.btnEditProfile));
        idleUntil("edit screen", () -> current(main) instanceof FragmentSelfProfileEdit);
        return (FragmentSelfProfileEdit) current(main);
    }

    /** Taps the view, picks the pickimage item, and returns the intent the fragment started. */
    private static Intent pick(MainActivity main, View view, int item) {
        click(view);
        // The tapped image opens a list dialog. In these tests item 0 leads to a gallery chooser
        // and item 1 to the camera.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        // The item click posts its work to the main looper, so idle it before asking which
        // activity was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The caller feeds its result back with receiveResult on this same intent. The call throws
        // if nothing was started for a result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static void swipe(Fragment f) throws Exception {
        // SwipeRefreshLayout keeps its listener private. Reflection calls onRefresh directly,
        // skipping the gesture and spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.getView().findViewById(R.id.swiperefresh))).onRefresh();
    }

    private static void writePng(OutputStream out) throws Exception {
        // A 300 by 200 source. The upload test expects 480 by 320 on the server, so the app
        // rescales it while keeping the 3:2 shape.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream it was given, so each call needs a fresh FileOutputStream.
        out.close();
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void updateTabListsMyPostsToLikeDeleteCommentAndSeeLikers() throws Exception {
        // Covers the own-posts page: the header images, liking and unliking a group post, deleting
        // a post, and opening the likers and comments.
        MainActivity main = startMain();
        FragmentSelfProfile profile = openProfile(main);
        assertEquals("Andi Pratama", text(profile.getView(), R.id.textName));
        assertTrue(glideModel(profile.getView().findViewById(R.id.imageProfile)).toString().endsWith("/user/andi.jpg"));
        assertTrue(glideModel(profile.getView().findViewById(R.id.profile_backdrop)).toString().endsWith("/usercover/andi_cover.jpg"));
        RecyclerView list = list(page(profile, FragmentTabUpdate.class));
        // The own user has four posts in the fixture. The list fills asynchronously, so poll until
        // all four rows are bound.
        idleUntil("my posts", () -> rows(list) == 4);
        settle();
        assertTrue(texts(row(list, 0)).contains("Ada yang mau ikut lari pagi hari Minggu besok di GBK?"));

        // Row 1 is my post in a group (a group card), row 0 a plain update.
        click(row(list, 1).findViewById(R.id.imageLike));
        // Post 13 starts with no likes. One tap makes it 1 on the server and '1 suka' in the row,
        // and a second tap brings both back to 0 and an empty label.
        idleUntil("like", () -> likes(13) == 1 && text(row(list, 1), R.id.textTotalLike).equals("1 suka"));
        click(row(list, 1).findViewById(R.id.imageLike));
        idleUntil("unlike", () -> likes(13) == 0 && text(row(list, 1), R.id.textTotalLike).isEmpty());

        click(row(list, 0).findViewById(R.id.imageSpam));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting post 17 needs the confirm dialog's positive button. Afterwards post returns
        // null (likes gives -1) and the list shrinks from 4 rows to 3.
        idleUntil("delete", () -> likes(17) == -1 && rows(list) == 3);

        // After the delete, the rows have shifted up by one, so this row is a different post from
        // the one liked above.
        click(row(list, 1).findViewById(R.id.textTotalLike));
        idleUntil("likers", () -> current(main) instanceof FragmentLikes);
        // Back must return to the profile with the list still usable for the comment tap that
        // follows.
        main.onBackPressed();
        idleUntil("back", () -> current(main) instanceof FragmentSelfProfile);
        click(row(list, 0).findViewById(R.id.Comment));
        idleUntil("comments", () -> current(main) instanceof FragmentComment);
    }

    @Test
    public void groupTabListsMyGroupsOpensOneAndLeavesAndJoins() throws Exception {
        // A membership without a date shows its group without a date.
        find(backend.data().getJSONArray("groups"), 3).getJSONArray("members").getJSONObject(0).remove("created_date");
        // Group 3's first member was stripped of created_date just above, before startMain, so the
        // app loads the altered data.
        MainActivity main = startMain();
        FragmentSelfProfile profile = openProfile(main);
        RecyclerView list = list(page(profile, FragmentTabGroupOther.class));
        // The own user belongs to two groups, and each card offers 'Leave' while the membership
        // holds.
        idleUntil("my groups", () -> rows(list) == 2);
        settle();
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("Relawan Literasi", "Leave")));

        click(row(list, 1).findViewById(R.id.btnJoinGroup));
        // Each join or leave shows a progress dialog. The wait below also requires that dialog to
        // be dismissed, so a left-over dialog would fail the test.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil("leave", () -> !progress.isShowing() && text(row(list, 1), R.id.btnJoinGroup).equals("Join"));
        // Leaving removes the only member of group 3 on the server; joining then adds exactly one
        // back.
        assertEquals(0, find(backend.data().getJSONArray("groups"), 3).getJSONArray("members").length());
        click(row(list, 1).findViewById(R.id.btnJoinGroup));
        Dialog progress2 = ShadowDialog.getLatestDialog();
        idleUntil("join", () -> !progress2.isShowing() && text(row(list, 1), R.id.btnJoinGroup).equals("Leave"));
        assertEquals(1, find(backend.data().getJSONArray("groups"), 3).getJSONArray("members").length());
        // With the backend down, the leave request fails. The dialog still closes and the button
        // keeps 'Leave', so the UI does not flip before the server confirms.
        backend.setDown(true);
        click(row(list, 1).findViewById(R.id.btnJoinGroup));
        Dialog failing = ShadowDialog.getLatestDialog();
        idleUntil("failed leave", () -> !failing.isShowing());
        assertEquals("Leave", text(row(list, 1), R.id.btnJoinGroup));
        // Restored before opening the group, whose profile screen loads its own data.
        backend.setDown(false);

        click(row(list, 0).findViewById(R.id.relativeCard));
        idleUntil("group profile", () -> current(main) instanceof FragmentGroupProfile);
        assertEquals("Komunitas Fotografi", text(current(main).getView(), R.id.textName));
    }

    @Test
    public void bookmarkTabListsMyBookmarksAndOpensTheirDetail() {
        // The fixture holds two bookmarks for the own user, listed in the order asserted below.
        MainActivity main = startMain();
        FragmentSelfProfile profile = openProfile(main);
        RecyclerView list = list(page(profile, FragmentTabBookmark.class));
        idleUntil("bookmarks", () -> rows(list) == 2);
        assertTrue(texts(row(list, 0)).contains("Panduan Lengkap Pemilu 2019 untuk Pemilih Pemula"));
        assertTrue(texts(row(list, 1)).contains("Pemerintah Luncurkan Program Kota Cerdas 2019"));
        // Tapping the description text is enough to open the news detail.
        click(row(list, 0).findViewById(R.id.textDesc));
        idleUntil("detail", () -> current(main) instanceof FragmentDetailBerita);
    }

    @Test
    public void toolbarRefreshRereadsSessionAndNotifOpensNotifications() throws Exception {
        MainActivity main = startMain();
        FragmentSelfProfile profile = openProfile(main);
        // Writes the session directly, without any server change, to show that refresh rereads the
        // preferences rather than the server.
        session().edit().putString("Name", "Andi P.").putString("Image", "baru.jpg").commit();
        // The refreshed image path ends with the new preference value, so the app builds the URL
        // from the stored image name.
        menu(profile, R.id.actionRefresh);
        assertEquals("Andi P.", text(profile.getView(), R.id.textName));
        assertTrue(glideModel(profile.getView().findViewById(R.id.imageProfile)).toString().endsWith("/user/baru.jpg"));
        menu(profile, R.id.actionNotif);
        idleUntil("notifications", () -> current(main) instanceof FragmentListNotification);
    }

    @Test
    public void notificationsListOthersLikesAndCommentsNewestFirst() {
        // The notification list shows only what others did to the own posts, newest first, with
        // sender, action text, an Indonesian date and a 12-hour time.
        MainActivity main = startMain();
        menu(openProfile(main), R.id.actionNotif);
        idleUntil("notifications", () -> current(main) instanceof FragmentListNotification);
        RecyclerView list = current(main).getView().findViewById(R.id.recyclerview);
        idleUntil("rows", () -> rows(list) == 4);
        // Row 0 has exactly these four texts, in this order. The action text of a comment notice
        // carries the comment itself after a colon.
        assertEquals(Arrays.asList("Redaksi Bitizen", "mengomentari postingan anda: Mantap, Pak Andi.",
                "Kamis, 21 Maret 2019", "07:05 AM"), texts(row(list, 0)));
        assertEquals("Siti Rahmawati", text(row(list, 3), R.id.textName));
        assertEquals("menyukai postingan anda", text(row(list, 3), R.id.textStatus));

        Toolbar bar = main.findViewById(R.id.toolbarMain);
        // The main toolbar fills in its menu asynchronously after the notification screen appears,
        // so wait for the add item before using it.
        idleUntil("+ menu", () -> bar.getMenu().findItem(R.id.actionAdd) != null);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.actionAdd, 0));
        settle();
        // settle has already run the transaction, so no further waiting is needed for the
        // write-update screen.
        assertTrue(current(main) instanceof FragmentWriteUpdate);
    }

    @Test
    public void editStatusIsSentSavedAndConfirmed() throws Exception {
        // A successful profile edit writes the status and name in three places: the server user,
        // the session preferences and the user's Firebase node.
        MainActivity main = startMain();
        FragmentSelfProfileEdit edit = openEdit(main);
        // The edit form starts with the current status from the session.
        assertEquals("Semangat pagi, warga Bitizen!", text(edit.getView(), R.id.editAbout));
        type(edit.getView().findViewById(R.id.editName), "Andi Saputra");
        type(edit.getView().findViewById(R.id.editAbout), "Sedang belajar memotret.");
        click(edit.getView().findViewById(R.id.btnSubmit));
        // Only the server change is awaited. The session and Firebase writes are checked right
        // after, so they must be done by the time the server has saved.
        idleUntil("status saved", () -> "Sedang belajar memotret.".equals(userField(1, "user_status")));
        settle();
        // settle lets the confirmation snackbar appear before it is read.
        assertEquals("Profil berhasil diperbarui", snackbar(edit));
        assertEquals("Sedang belajar memotret.", session().getString("Status", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The status is mirrored under message/text of the Firebase user node keyed by the
        // signed-in uid.
        assertEquals("Sedang belajar memotret.", FirebaseDatabase.readForTests("user/" + uid + "/message/text"));
        // The new name reaches the server, the session and the chat profile alike.
        assertEquals("Andi Saputra", userField(1, "name"));
        assertEquals("Andi Saputra", session().getString("Name", null));
        assertEquals("Andi Saputra", FirebaseDatabase.readForTests("user/" + uid + "/name"));
    }

    @Test
    public void photoAndCoverFromGalleryAreUploadedAndTakeTheNewNames() throws Exception {
        // An image picked from the gallery is uploaded under a server-assigned name, and that name
        // then appears in the server user, the session and Firebase.
        MainActivity main = startMain();
        FragmentSelfProfileEdit edit = openEdit(main);
        Intent chooser = pick(main, edit.getView().findViewById(R.id.imageProfile), 0);
        // Item 0 yields a chooser intent rather than a direct pick intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app reads the image from whatever Uri comes back, so a file in the cache directory
        // stands in for the gallery's pick.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.png");
        writePng(new FileOutputStream(png));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Uploaded profile images are named with the prefix user_ plus the user id (1 here) and an
        // underscore, so the wait keys on that prefix.
        idleUntil("photo saved", () -> session().getString("Image", "").startsWith("user_1_"));
        String name = userField(1, "image");
        assertEquals(name, session().getString("Image", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(name, FirebaseDatabase.readForTests("user/" + uid + "/image"));
        // The fake backend keeps uploads as base64 under images, keyed by the assigned name.
        JSONObject stored = backend.data().getJSONObject("images").getJSONObject(name);
        byte[] jpeg = android.util.Base64.decode(stored.getString("data"), 0);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Checks the upload's first two bytes against the expected header and its size: the 300 by
        // 200 PNG was rescaled to 480 by 320, both sides times 1.6.
        assertEquals(Arrays.asList((byte) 0xff, (byte) 0xd8, 480, 320),
                Arrays.asList(jpeg[0], jpeg[1], sent.getWidth(), sent.getHeight()));

        // The same PNG is reused as the cover, which goes through the same dialog on the backdrop
        // view.
        Intent cover = pick(main, edit.getView().findViewById(R.id.profile_backdrop), 0);
        shadowOf(main).receiveResult(cover, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Covers get the prefix usercover_ plus the user id and are saved under Cover; the profile
        // image name must stay unchanged.
        idleUntil("cover saved", () -> session().getString("Cover", "").startsWith("usercover_1_"));
        assertEquals(userField(1, "cover"), session().getString("Cover", null));
        assertEquals(name, userField(1, "image"));
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProvider() throws Exception {
        // Camera capture writes into a file the app exposes through its FileProvider, so the
        // result intent carries no data.
        MainActivity main = startMain();
        FragmentSelfProfileEdit edit = openEdit(main);
        // Gives the shadow environment a public pictures directory, so the fragment can create the
        // target file before starting the camera.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent camera = pick(main, edit.getView().findViewById(R.id.imageProfile), 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's own FileProvider authority, not be a raw file
        // Uri.
        assertEquals("com.torrilio.bitizen.fileprovider", output.getAuthority());
        // The camera app writes the photo where the provider's Uri points.
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Bitizen/" + output.getLastPathSegment());
        // Writes the photo at the file behind the provider Uri, as the camera app would.
        writePng(new FileOutputStream(shot));
        // Null data: the fragment must fall back to the file it prepared, not read the result
        // intent.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil("photo saved", () -> session().getString("Image", "").startsWith("user_1_"));
        assertEquals(userField(1, "image"), session().getString("Image", null));
    }

    @Test
    public void changePasswordOpensItsScreen() {
        MainActivity main = startMain();
        FragmentSelfProfileEdit edit = openEdit(main);
        // The change-password row starts a separate activity instead of pushing a fragment.
        click(edit.getView().findViewById(R.id.linearChangePass));
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsEverythingAndTheNextStartGoesToLogin() throws Exception {
        // Logout must undo every trace of the session: the Firebase sign-in and instance id, the
        // server token, the preferences, the local friend table and the open activity.
        MainActivity main = startMain();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A friend row is stored first so that the empty friend table afterwards proves logout
        // cleared it.
        ModelFriends friend = new ModelFriends();
        friend.id = "x";
        FriendDB.getInstance(main).addFriend(friend);
        FragmentSelfProfileEdit edit = openEdit(main);
        // Drops the activities started during startup, so the next started activity checked below
        // is the one logout starts.
        shadowOf(main).clearNextStartedActivities();
        click(edit.getView().findViewById(R.id.linearLogout));
        idleUntil("signed out", () -> FirebaseAuth.getInstance().getCurrentUser() == null);
        // The instance id in Firebase is set to an empty string, not removed.
        assertEquals("", FirebaseDatabase.readForTests("user/" + uid + "/intanceid"));
        assertTrue(user(1).isNull("token"));
        assertTrue(session().getAll().isEmpty());
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(FriendDB.getInstance(main).getReadableDatabase(), "friend"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A fresh SplashActivity finds no session after logout and sends the user to login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("splash", splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Update tab, the likers of my sunset post, then Siti's row: her profile. */
    private Fragment openSitiProfile(MainActivity main) {
        // Row 2 of the own posts is a post with two likers. The second liker row opens that user's
        // profile.
        RecyclerView mine = list(page(openProfile(main), FragmentTabUpdate.class));
        idleUntil("my posts", () -> rows(mine) == 4);
        click(row(mine, 2).findViewById(R.id.textTotalLike));
        idleUntil("likers", () -> current(main) instanceof FragmentLikes);
        RecyclerView likers = current(main).getView().findViewById(R.id.recyclerview);
        idleUntil("likers rows", () -> rows(likers) == 2);
        click(row(likers, 1));
        idleUntil("other profile", () -> current(main) instanceof FragmentOtherProfile);
        return current(main);
    }

    @Test
    public void otherUsersProfileShowsTheirHeaderPostsAndGroups() {
        // On another user's profile, the group tab shows 'Leave' or 'Join' from the signed-in
        // user's memberships, not from the viewed user's.
        MainActivity main = startMain();
        Fragment other = openSitiProfile(main);
        assertEquals("Siti Rahmawati", text(other.getView(), R.id.textName));
        assertEquals("Suka memotret dan mendaki gunung.", text(other.getView(), R.id.textStatus));
        RecyclerView posts = list(page(other, FragmentTabUpdateOther.class));
        idleUntil("her posts", () -> rows(posts) == 4);
        assertTrue(texts(row(posts, 0)).contains("Alhamdulillah, akhirnya lulus sidang skripsi!"));
        RecyclerView groups = list(page(other, FragmentTabGroupOther.class));
        idleUntil("her groups", () -> rows(groups) == 2);
        assertEquals("Leave", text(row(groups, 0), R.id.btnJoinGroup));
        assertEquals("Join", text(row(groups, 1), R.id.btnJoinGroup));
        click(row(groups, 1).findViewById(R.id.relativeCard));
        // Opening a group the signed-in user has not joined is refused with a toast, and the
        // screen does not change.
        assertEquals("Silakan anda Join terlebih dahulu", toast());
        assertTrue(current(main) == other);
        // Refresh replaces the update page with a new fragment instance. The wait requires both a
        // different instance and its four rows reloaded.
        Fragment before = page(other, FragmentTabUpdateOther.class);
        menu(other, R.id.actionRefresh);
        idleUntil("reloaded", () -> page(other, FragmentTabUpdateOther.class) != before
                && rows(list(page(other, FragmentTabUpdateOther.class))) == 4);
    }

    // ---- rules and error paths -----------------------------------------------------------------

    /** Gives Andi seven more notifications, so that his list has a second page; returns them all. */
    private JSONArray addNotifications() throws Exception {
        // Appends to the live backend list before startMain reads it, so the app sees the extra
        // entries from the start.
        JSONArray notes = backend.data().getJSONArray("notifications");
        // Ids 101 to 107, all from sender 2 to user 1, dated on early days of one month so they
        // sort below the fixture's four. With those four this makes 11: one full page of 10 and a
        // second page of 1.
        for (int i = 1; i <= 7; i++) {
            notes.put(new JSONObject().put("id", 100 + i).put("user_id", 1).put("sender_id", 2).put("status", 0)
                    .put("text", "menyukai postingan anda").put("created_date", "2019-03-0" + i + " 08:00:00"));
        }
        return notes;
    }

    @Test
    public void notificationsPageRefreshAndRetryAfterAFailure() throws Exception {
        // Covers paging, pull-to-refresh and the retry button after a failed load.
        JSONArray notes = addNotifications();
        MainActivity main = startMain();
        menu(openProfile(main), R.id.actionNotif);
        idleUntil("notifications", () -> current(main) instanceof FragmentListNotification);
        Fragment notif = current(main);
        RecyclerView list = notif.getView().findViewById(R.id.recyclerview);
        // 11 rows means the second page was requested and appended once the first was scrolled to
        // its end.
        idleUntil("second page", () -> rows(list) == 11);
        // The last row is the oldest added notice, dated on the first day of the month.
        assertEquals("Jumat, 01 Maret 2019", text(row(list, 10), R.id.textDate));
        // Let the (empty) page after it come back before the refresh.
        settle();

        // A notice newer than all others, added after the first load, so only a refresh can bring
        // it in, at the top.
        notes.put(new JSONObject().put("id", 200).put("user_id", 1).put("sender_id", 3).put("status", 0)
                .put("text", "mengomentari postingan anda: Ayo!").put("created_date", "2019-04-10 09:00:00"));
        swipe(notif);
        // Refresh reloads from the first page, giving 12 rows with the new comment first, not an
        // appended copy.
        idleUntil("refreshed", () -> rows(list) == 12 && text(row(list, 0), R.id.textStatus).endsWith("Ayo!"));

        backend.setDown(true);
        swipe(notif);
        Button retry = notif.getView().findViewById(R.id.btnCobaLagi);
        // A failed refresh empties the list and shows the retry button.
        idleUntil("retry shown", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
        backend.setDown(false);
        click(retry);
        // Retry loads the whole list again once the backend is back.
        idleUntil("reloaded", () -> rows(list) == 12);
    }

    @Test
    public void notificationsNextPageFailureDropsItsLoadingRowAndARefreshLoadsAgain() throws Exception {
        // Loading the next page fails here, and the list must neither grow nor keep a loading
        // placeholder.
        addNotifications();
        MainActivity main = startMain();
        menu(openProfile(main), R.id.actionNotif);
        idleUntil("notifications", () -> current(main) instanceof FragmentListNotification);
        Fragment notif = current(main);
        RecyclerView list = notif.getView().findViewById(R.id.recyclerview);
        // Counts adapter items, not bound rows, so the full first page of 10 is detected before
        // any layout.
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        backend.setDown(true);
        rows(list); // binding the last row asks for the next page
        idleUntil("failure", () -> "503 : Gagal Memuat Data".equals(toast()));
        // Still 10 items: the loading row added for the next page was removed on failure.
        assertEquals(10, list.getAdapter().getItemCount());
        backend.setDown(false);
        // A refresh after the failure starts from the first page again, giving all 11.
        swipe(notif);
        idleUntil("refreshed", () -> rows(list) == 11);
    }

    @Test
    public void failedStatusUpdateAndLogoutLeaveEverythingAsItWas() throws Exception {
        // Both a status update and a logout sent to a downed backend fail, each with its own error
        // toast, and leave all state unchanged.
        MainActivity main = startMain();
        FragmentSelfProfileEdit edit = openEdit(main);
        shadowOf(main).clearNextStartedActivities();
        // Counts earlier toasts so that exactly two new ones, one per failed request, can be
        // awaited.
        int toasts = ShadowToast.shownToastCount();
        backend.setDown(true);
        type(edit.getView().findViewById(R.id.editAbout), "Status baru");
        click(edit.getView().findViewById(R.id.btnSubmit));
        click(edit.getView().findViewById(R.id.linearLogout));
        idleUntil("both fail", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("503 : Gagal Memuat Data", toast());
        assertEquals("Semangat pagi, warga Bitizen!", session().getString("Status", null));
        assertEquals("Semangat pagi, warga Bitizen!", userField(1, "user_status"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The Firebase status was never written, so the app writes it only after the server
        // accepts.
        assertNull(FirebaseDatabase.readForTests("user/" + uid + "/message/text"));
        assertEquals(ANDI, session().getString("Email", null));
        // A failed logout must not start the login screen or any other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chatAvatarOpensTheProfileWithMyMembershipsAndRefreshKeepsIt() {
        // A chat row's avatar opens the same other-user profile, and its refresh keeps the header
        // filled instead of clearing it.
        MainActivity main = startMain();
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String siti = FirebaseAuth.uidForEmail(SITI);
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Siti Rahmawati");
        user.put("image", "siti.jpg");
        // A long value, matching how Firebase hands back numbers, so the chat screen reads the id
        // as the app expects.
        user.put("id", 2L);
        FirebaseDatabase.getInstance().getReference().child("user").child(siti).setValue(user);
        Map<String, Object> conv = new HashMap<>(user);
        conv.put("message", "Halo");
        conv.put("seen", true);
        conv.put("timestamp", System.currentTimeMillis());
        // A conversation stored under the signed-in uid then the other user's uid makes exactly
        // one row in the chat list.
        FirebaseDatabase.getInstance().getReference().child("chat").child(me).child(siti).setValue(conv);
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(3).select();
        // Tab 3 shows the chat list. Its fragment and view come up asynchronously, so wait for
        // both before looking up the list.
        idleUntil("chat tab", () -> current(main) != null && current(main).getView().findViewById(R.id.recyclerview) != null);
        RecyclerView chats = current(main).getView().findViewById(R.id.recyclerview);
        idleUntil("chat row", () -> rows(chats) == 1);
        click(row(chats, 0).findViewById(R.id.imageProfile));
        idleUntil("profile", () -> current(main) instanceof FragmentOtherProfile
                && text(current(main).getView(), R.id.textName).equals("Siti Rahmawati"));
        Fragment other = current(main);
        assertEquals("Suka memotret dan mendaki gunung.", text(other.getView(), R.id.textStatus));
        RecyclerView groups = list(page(other, FragmentTabGroupOther.class));
        idleUntil("her groups", () -> rows(groups) == 2);
        assertEquals("Leave", text(row(groups, 0), R.id.btnJoinGroup));
        assertEquals("Join", text(row(groups, 1), R.id.btnJoinGroup));
        // Refresh on a profile opened from chat must still show the same name and status
        // afterwards.
        menu(other, R.id.actionRefresh);
        assertEquals("Siti Rahmawati", text(other.getView(), R.id.textName));
        assertEquals("Suka memotret dan mendaki gunung.", text(other.getView(), R.id.textStatus));
    }

    @Test
    public void leavingTheChatProfileBeforeItLoadsIsSafe() {
        MainActivity main = startMain();
        Fragment before = current(main);
        // Opens another user's profile and leaves it at once, before its loads can answer.
        main.pushFragment(FragmentOtherProfile.newInstance(1, "2", true));
        main.onBackPressed();
        // Lets those pending loads finish after the fragment is gone. The test only passes if they
        // neither throw nor change the screen back.
        settle();
        assertTrue(current(main) == before);
    }

    @Test
    public void likesOnAnotherUsersPostsNotifyTheAuthorAsGroupOrUpdateLikes() throws Exception {
        MainActivity main = startMain();
        // Liking another user's posts creates a notice for the author. Its flags tell a group post
        // from a plain update.
        RecyclerView posts = list(page(openSitiProfile(main), FragmentTabUpdateOther.class));
        idleUntil("her posts", () -> rows(posts) == 4);
        settle();
        click(row(posts, 1).findViewById(R.id.imageLike));
        // Row 1 is a group post (id 11) with no likes yet, so one like gives the server count 1
        // and '1 suka'.
        idleUntil("group like", () -> likes(11) == 1 && text(row(posts, 1), R.id.textTotalLike).equals("1 suka"));
        click(row(posts, 0).findViewById(R.id.imageLike));
        // Post 14 already has two likes including the signed-in user's, so the first tap removes
        // one and the second restores it.
        idleUntil("unlike", () -> likes(14) == 1 && text(row(posts, 0), R.id.textTotalLike).equals("1 suka"));
        click(row(posts, 0).findViewById(R.id.imageLike));
        idleUntil("like again", () -> likes(14) == 2 && text(row(posts, 0), R.id.textTotalLike).equals("2 suka"));
        JSONArray notes = backend.data().getJSONArray("notifications");
        // The unlike added no notice, so the last two entries are the group like and the second
        // like on the update.
        JSONObject group = notes.getJSONObject(notes.length() - 2), update = notes.getJSONObject(notes.length() - 1);
        // Each notice has the post author as user_id, the signed-in user as sender, the post id as
        // content_id, and string flags '1' or '0' for group and update likes.
        assertEquals(Arrays.asList(2, 1, 11, "1", "0"), Arrays.asList(group.getInt("user_id"), group.getInt("sender_id"),
                group.getInt("content_id"), group.getString("is_like_group"), group.getString("is_like_update")));
        assertEquals(Arrays.asList(2, 1, 14, "0", "1"), Arrays.asList(update.getInt("user_id"), update.getInt("sender_id"),
                update.getInt("content_id"), update.getString("is_like_group"), update.getString("is_like_update")));

        // The last like was on an update; a comment on the group card still counts as a group comment.
        int before = notes.length();
        // The comment is sent from the group card, after the last like was on an update.
        click(row(posts, 1).findViewById(R.id.relativeNewComment));
        idleUntil("comments", () -> current(main) instanceof FragmentComment);
        type(current(main).getView().findViewById(R.id.editWrite), "Mantap!");
        click(current(main).getView().findViewById(R.id.imageSend));
        // Sending the comment adds exactly one notice, at the index where the list used to end.
        idleUntil("comment notice", () -> notes.length() == before + 1);
        JSONObject comment = notes.getJSONObject(before);
        assertEquals(Arrays.asList(11, "1", "0"), Arrays.asList(comment.getInt("content_id"),
                comment.getString("is_like_group"), comment.getString("is_like_update")));
    }
}
