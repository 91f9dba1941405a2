/*
 * Robolectric tests that drive the group screens of MainActivity against the fake backend that
 * AppTestBase exposes as backend, and assert on both the views and the backend's JSON. Helpers
 * open the Group tab and wait until the list, including its load-more page, has settled. Rows are
 * found by their text, and membership is read straight from the backend's "groups" data, so each
 * check looks at what was actually stored and not only at what was drawn. Tests change
 * backend.data() or call setDown before the step that fetches, because each screen reads the data
 * only when it requests it. The ISJOINLEAVE preference is read to check what joining or leaving
 * from a profile records.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentUpdate;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentWriteUpdate;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GroupTest extends AppTestBase {
    /**
     * Names of groups 1 and 2 in the seeded data: Andi (user 1) belongs to the first and not the
     * second, as member(1, 1) and member(2, 1) show in the tests.
     */
    private static final String FOTO = "Komunitas Fotografi";
    private static final String ALAM = "Pecinta Alam";
    /**
     * Text of post 4, the one post that group 1's Update tab lists for a member.
     */
    private static final String FOTO_POST = "Hasil hunting foto di Kota Tua kemarin. Cahaya sore pas sekali!";

    /** Taps the Group tab and waits until its list has settled (the load-more page included). */
    private RecyclerView openGroups(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        // The tab select only starts the fragment swap, so the test waits for it before reading
        // the new fragment's view.
        idleUntil("group tab", () -> current(main) instanceof FragmentGroup);
        RecyclerView list = current(main).getView().findViewById(R.id.recyclerview);
        // Waiting for the first rows comes before settled, whose check on the last row needs at
        // least one row.
        idleUntil("groups", () -> rows(list) > 0);
        // The first page shown triggers a next-page request, and without settling here, row counts
        // could still change under the test's asserts.
        settled(list);
        return list;
    }

    /** Waits until the group list's next-page request has been answered (no loading row last). */
    private static void settled(RecyclerView list) {
        settle();
        // A loading row has no relativeCard, so a card in the last position means the page request
        // has been answered, whether or not it added rows.
        idleUntil("the next page", () -> rows(list) > 0 && last(list).findViewById(R.id.relativeCard) != null);
        settle();
    }

    /**
     * Only a joined group's card opens its profile, so name must be a group Andi belongs to.
     */
    private FragmentGroupProfile openProfile(MainActivity main, String name) {
        click(row(openGroups(main), name).findViewById(R.id.relativeCard));
        idleUntil("group profile", () -> current(main) instanceof FragmentGroupProfile);
        return (FragmentGroupProfile) current(main);
    }

    /** The list of a tab of the group profile, once it shows at least one row. */
    private static RecyclerView tabList(FragmentGroupProfile profile, Class<? extends Fragment> type) {
        // A one-slot array lets the polling lambda hand the found list back out.
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(type.getSimpleName(), () -> {
            // The child fragments are scanned again on each poll because a tab's fragment may
            // exist before its view does; if several match, the last one wins.
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.my_recycler_view);
                }
            }
            return list[0] != null && rows(list[0]) > 0;
        });
        // Let the next-page request that a fully shown list makes come back first.
        settle();
        return list[0];
    }

    private static View at(RecyclerView list, int i) {
        // rows is called first, as in row, and its count is dropped; only the children attached
        // afterwards are read.
        rows(list);
        return list.getChildAt(i);
    }

    private static View last(RecyclerView list) {
        // ViewGroup.getChildAt returns null for an index out of range, so an empty list gives null
        // here instead of throwing.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, and the first one holding the text is returned, or
        // null if none does.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shows(RecyclerView list, String name, String... texts) {
        View row = row(list, name);
        // The row must hold every given text, in any order; a missing row gives false, so this can
        // be polled while the list redraws.
        return row != null && texts(row).containsAll(Arrays.asList(texts));
    }

    private static void pullToRefresh(View layout) throws Exception {
        // setRefreshing(true) alone does not call the refresh listener, so the private mListener
        // is read by reflection and called, as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private boolean member(int groupId, int userId) {
        // Membership comes from the stored data: the member list of the group picked by groupId,
        // searched for a user_id equal to userId.
        return has(() -> find(find(backend.data().getJSONArray("groups"), groupId).getJSONArray("members"), userId, "user_id"));
    }

    /**
     * Lets a lambda throw the checked exceptions of the org.json calls.
     */
    private interface Check {
        boolean test() throws Exception;
    }

    private static boolean has(Check check) {
        // Checked exceptions are rethrown unchecked, so a Check can sit inside an idleUntil
        // condition.
        try {
            return check.test();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean find(JSONArray rows, int value, String key) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            // optInt yields 0 for a missing or non-numeric key, so such rows match a value of 0.
            if (rows.getJSONObject(i).optInt(key) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a group in the backend's shape with status 1 and fixed dates. Each member string must
     * parse as an int, otherwise parseInt throws NumberFormatException.
     */
    private static JSONObject group(int id, String name, String... members) throws Exception {
        JSONArray in = new JSONArray();
        for (String m : members) {
            in.put(new JSONObject().put("user_id", Integer.parseInt(m)).put("created_date", "2019-03-01 08:00:00"));
        }
        return new JSONObject().put("id", id).put("name", name).put("description", "Deskripsi " + name)
                .put("image", "g.jpg").put("cover", "g_cover.jpg").put("status", 1)
                .put("created_date", "2019-03-01 08:00:00").put("modified_date", "2019-03-01 08:00:00").put("members", in);
    }

    private static boolean joinLeave() {
        // The flag defaults to false when it was never written. The tests expect it to be true
        // after joining from a profile, and false after leaving from a profile or after a failed
        // request.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("ISJOINLEAVE", false);
    }

    // ---- job 1: browse -----------------------------------------------------------------------

    @Test
    public void browseGroupsWithMyMembership() throws Exception {
        // Andi (id 1) is not among members 11 and 21: the button matches whole ids only.
        backend.data().getJSONArray("groups").put(group(5, "Grup Sebelas", "11", "21"));
        // The four seeded groups plus group 5 give five rows.
        RecyclerView list = openGroups(startMain());
        assertEquals(5, rows(list));
        // Andi belongs to this group, so its button reads Leave, and the created date is shown in
        // long form.
        assertEquals(Arrays.asList(FOTO, "Wadah berbagi karya, tips dan jadwal hunting foto bersama.",
                "Dibuat 10 Januari 2019", "2 Anggota", "Leave"), texts(at(list, 0)));
        assertEquals(Arrays.asList(ALAM, "Komunitas pendaki dan penjelajah alam Indonesia.",
                "Dibuat 15 Januari 2019", "2 Anggota", "Join"), texts(at(list, 1)));
        assertTrue(shows(list, "Kuliner Nusantara", "0 Anggota", "Join"));
        assertTrue(shows(list, "Grup Sebelas", "2 Anggota", "Join"));
    }

    @Test
    public void listRetriesAfterAFailureLoadsMorePagesAndRefreshes() throws Exception {
        MainActivity main = startMain();
        // With the backend down before the tab is chosen, the first load fails and the retry
        // button has to appear.
        backend.setDown(true);
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        idleUntil("group tab", () -> current(main) instanceof FragmentGroup);
        View screen = current(main).getView();
        View retry = screen.findViewById(R.id.btnCobaLagi);
        idleUntil("retry button", () -> retry.getVisibility() == View.VISIBLE);

        backend.setDown(false);
        JSONArray groups = backend.data().getJSONArray("groups");
        // Eight more groups make twelve in all, so rows past ten only arrive with a second page.
        for (int id = 5; id <= 12; id++) {
            // User 2 is the only member, which the card shows as "1 Anggota" and Join for Andi.
            groups.put(group(id, "Grup " + id, "2"));
        }
        click(retry);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        idleUntil("two pages", () -> rows(list) > 10);
        settled(list);
        assertTrue(shows(list, "Grup 12", "1 Anggota", "Join"));
        assertEquals(12, rows(list));
        assertEquals(View.GONE, retry.getVisibility());

        // Index 3 is Kuliner Nusantara; renaming it and dropping Grup 12 lets the refresh prove it
        // replaced the rows: 12 - 1 = 11, with the old name gone.
        groups.getJSONObject(3).put("name", "Kuliner Daerah");
        groups.remove(groups.length() - 1);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        pullToRefresh(swipe);
        // Both conditions are needed: the new name can appear on the first page before the second
        // page brings the count past ten.
        idleUntil("refreshed", () -> row(list, "Kuliner Daerah") != null && rows(list) > 10);
        settled(list);
        assertEquals(11, rows(list));
        assertNull(row(list, "Kuliner Nusantara"));
        // The spinner that pullToRefresh turned on must be off again once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    // ---- job 2: join and leave from the list -------------------------------------------------

    @Test
    public void joinAndLeaveFromTheList() {
        RecyclerView list = openGroups(startMain());
        // Joining raises the count from 2 to 3 and turns the button into Leave. The store must
        // gain user 1 in group 2, and the wait dialog must be closed.
        click(row(list, ALAM).findViewById(R.id.btnJoinGroup));
        idleUntil("joined", () -> shows(list, ALAM, "3 Anggota", "Leave"));
        assertTrue(member(2, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same button now leaves: only Andi is removed, user 2 stays, and the list keeps its
        // four groups.
        click(row(list, ALAM).findViewById(R.id.btnJoinGroup));
        idleUntil("left", () -> shows(list, ALAM, "2 Anggota", "Join"));
        assertFalse(member(2, 1));
        assertTrue(member(2, 2));
        assertEquals(4, rows(list));
    }

    // ---- job 3: open a group -----------------------------------------------------------------

    @Test
    public void onlyAJoinedGroupOpens() {
        MainActivity main = startMain();
        RecyclerView list = openGroups(main);
        click(row(list, ALAM).findViewById(R.id.relativeCard));
        // A card of a group Andi has not joined only shows this toast and stays on the list.
        assertEquals("Silakan anda Join terlebih dahulu", toast());
        assertTrue(current(main) instanceof FragmentGroup);

        // A joined group's card pushes the profile at once, so no wait is needed before the check.
        click(row(list, FOTO).findViewById(R.id.relativeCard));
        assertTrue(current(main) instanceof FragmentGroupProfile);
    }

    // ---- job 4: the group profile ------------------------------------------------------------

    @Test
    public void profileHeaderAndLeavingClosesItAndReloadsTheList() {
        MainActivity main = startMain();
        View header = openProfile(main, FOTO).getView();
        assertEquals(FOTO, text(header, R.id.textName));
        assertEquals("Wadah berbagi karya, tips dan jadwal hunting foto bersama.", text(header, R.id.textStatus));
        // The header shows the stored date-time as it is, unlike the list's "Dibuat 10 Januari
        // 2019".
        assertTrue(text(header, R.id.textCreated).startsWith("2019-01-10"));
        assertEquals("Leave", text(header, R.id.btnJoin));

        // Leave on the profile pops back to the list, which must reload: group 1 drops from two
        // members to one and offers Join.
        click(header.findViewById(R.id.btnJoin));
        idleUntil("list again", () -> current(main) instanceof FragmentGroup);
        assertFalse(member(1, 1));
        RecyclerView list = current(main).getView().findViewById(R.id.recyclerview);
        idleUntil("reloaded", () -> shows(list, FOTO, "1 Anggota", "Join"));
        assertFalse(joinLeave());
    }

    // ---- job 5: the Update tab ---------------------------------------------------------------

    @Test
    public void membersLikeUnlikeReportAndCommentOnGroupUpdates() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = tabList(openProfile(main, FOTO), FragmentTabGroupUpdate.class);
        // Group 1 has only post 4, so after loading exactly one row is expected.
        idleUntil("the group's one post", () -> rows(list) == 1);
        assertEquals(FOTO_POST, text(at(list, 0), R.id.textStatus));
        assertEquals("1 suka", text(at(list, 0), R.id.textTotalLike));

        click(at(list, 0).findViewById(R.id.imageLike));
        // Andi's like was the only one, and a zero count shows as blank text, not "0 suka".
        idleUntil("unliked", () -> text(at(list, 0), R.id.textTotalLike).isEmpty());
        assertEquals(0, post(4).getJSONArray("likes").length());
        click(at(list, 0).findViewById(R.id.imageLike));
        idleUntil("liked", () -> text(at(list, 0), R.id.textTotalLike).equals("1 suka"));
        // Liking again stores user 1 as the post's one like.
        assertEquals(1, post(4).getJSONArray("likes").getJSONObject(0).getInt("user_id"));

        click(at(list, 0).findViewById(R.id.imageSpam));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first tap, with the reason still empty, must leave the dialog open.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog.isShowing());
        type(dialog.findViewById(R.id.editAlasan), "Foto bukan milik sendiri");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The group tab's toast for a report, which differs from the feed's.
        idleUntil("report sent", () -> "Pesan terkirim".equals(toast()));
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        assertEquals(4, report.getInt("content_id"));
        assertEquals("Foto bukan milik sendiri", report.getString("alasan"));

        // The Comment button of a member's card opens the comments at once.
        click(at(list, 0).findViewById(R.id.Comment));
        assertTrue(current(main) instanceof FragmentComment);
    }

    @Test
    public void aCommentFromTheGroupTabNotifiesAsAGroupPost() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = tabList(openProfile(main, FOTO), FragmentTabGroupUpdate.class);
        // The new-comment area of the card opens the comment screen, where a comment is typed and
        // sent.
        click(at(list, 0).findViewById(R.id.relativeNewComment));
        idleUntil("comments", () -> current(main) instanceof FragmentComment);
        View screen = current(main).getView();
        type(screen.findViewById(R.id.editWrite), "Boleh ikut hunting berikutnya?");
        click(screen.findViewById(R.id.imageSend));
        // Waits until the newest notification goes to user 2; the notifications array is read
        // again on each poll.
        idleUntil("notice", () -> has(() -> backend.data().getJSONArray("notifications").length() > 0
                && last(backend.data().getJSONArray("notifications")).getInt("user_id") == 2));
        JSONObject notice = last(backend.data().getJSONArray("notifications"));
        // A comment from the group tab is flagged as a group post, not as an update.
        assertEquals("1", notice.getString("is_like_group"));
        assertEquals("0", notice.getString("is_like_update"));
    }

    private static JSONObject last(JSONArray rows) throws Exception {
        // Throws JSONException when the array is empty, because index -1 is invalid.
        return rows.getJSONObject(rows.length() - 1);
    }

    @Test
    public void aNonMemberMustJoinFirstAndCanJoinFromTheProfile() throws Exception {
        MainActivity main = startMain();
        // Opening the list first leaves FragmentGroup under the pushed profile.
        openGroups(main);
        // Cards open joined groups only, so the profile of one I have not joined is pushed as
        // FragmentTabGroupOther.clickProfile pushes it, with isJoin false.
        main.pushFragment(FragmentGroupProfile.newInstance(1, 2, ALAM, "pecinta_alam.jpg",
                "Komunitas pendaki dan penjelajah alam Indonesia.", "15 Januari 2019", false, 2,
                "pecinta_alam_cover.jpg", "2019-01-15 10:00:00", "2019-01-15 10:00:00", 1, "3,2"));
        FragmentGroupProfile profile = (FragmentGroupProfile) current(main);
        RecyclerView list = tabList(profile, FragmentTabGroupUpdate.class);
        // A non-member still sees the group's two posts, but without Like or Report.
        assertEquals(2, rows(list));
        View card = at(list, 0);
        assertEquals(View.GONE, card.findViewById(R.id.imageLike).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imageSpam).getVisibility());
        // Comment only shows the join toast and keeps the profile on top.
        click(card.findViewById(R.id.Comment));
        assertEquals("Silakan anda Join terlebih dahulu", toast());
        assertSame(profile, current(main));
        Toolbar bar = main.findViewById(R.id.toolbarMain);
        // After the toolbar has settled, the + menu must not be offered to a non-member.
        settle();
        assertNull(bar.getMenu().findItem(R.id.actionAdd));

        View join = profile.getView().findViewById(R.id.btnJoin);
        assertEquals("Join", ((TextView) join).getText().toString());
        // Joining from the profile stores user 1 in group 2, redraws the button as Leave, keeps
        // the profile on top and sets ISJOINLEAVE.
        click(join);
        idleUntil("joined", () -> member(2, 1));
        idleUntil("redrawn as a member's", () -> "Leave".equals(((TextView) join).getText().toString()));
        assertSame(profile, current(main));
        assertTrue(joinLeave());
        // The tab list is looked up again because the member's view replaces the one read earlier;
        // Like must now show.
        list = tabList(profile, FragmentTabGroupUpdate.class);
        assertEquals(View.VISIBLE, at(list, 0).findViewById(R.id.imageLike).getVisibility());
    }

    @Test
    public void aFailedJoinOrLeaveClosesTheWaitDialogAndChangesNothing() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openGroups(main);
        // Index 1 is Pecinta Alam; removing it from the store makes the join request fail with
        // 404.
        backend.data().getJSONArray("groups").remove(1);
        click(row(list, ALAM).findViewById(R.id.btnJoinGroup));
        idleUntil("wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast text the app builds from the 404 response, checked as it stands.
        assertEquals("404 : Data tidak ditemukan4", toast());
        assertTrue(shows(list, ALAM, "2 Anggota", "Join"));

        click(row(list, FOTO).findViewById(R.id.relativeCard));
        FragmentGroupProfile profile = (FragmentGroupProfile) current(main);
        tabList(profile, FragmentTabGroupUpdate.class);
        // The backend goes down only after the tab has loaded, so only the Leave request fails.
        backend.setDown(true);
        click(profile.getView().findViewById(R.id.btnJoin));
        idleUntil("wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("503 : Gagal Memuat Data", toast());
        assertSame(profile, current(main));
        // A failed leave keeps the profile, the stored membership and the false flag.
        assertTrue(member(1, 1));
        assertFalse(joinLeave());
    }

    // ---- job 6: the Anggota tab --------------------------------------------------------------

    @Test
    public void membersShowInAThreeColumnGridAndOpenTheirProfile() throws Exception {
        // Adding user 3 to group 1 gives it three members, enough to fill one row of the grid.
        find(backend.data().getJSONArray("groups"), 1).getJSONArray("members")
                .put(new JSONObject().put("user_id", 3).put("created_date", "2019-03-01 08:00:00"));
        MainActivity main = startMain();
        FragmentGroupProfile profile = openProfile(main, FOTO);
        ((TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView grid = tabList(profile, FragmentTabGroupMember.class);
        assertEquals(3, rows(grid));
        assertEquals(Arrays.asList("Siti Rahmawati", "Andi Pratama", "Redaksi Bitizen"),
                Arrays.asList(text(at(grid, 0), R.id.textName), text(at(grid, 1), R.id.textName),
                        text(at(grid, 2), R.id.textName)));
        View a = at(grid, 0), b = at(grid, 1), c = at(grid, 2);
        // The same top for all three means one row, equal gaps mean even spacing, and equal widths
        // on both ends mean equal cells.
        assertTrue(a.getTop() == b.getTop() && b.getTop() == c.getTop());
        assertEquals(b.getLeft() - a.getRight(), c.getLeft() - b.getRight());
        assertEquals(a.getWidth(), c.getWidth());

        // Tapping a member's photo opens that user's profile, which loads the name.
        click(a.findViewById(R.id.imageMember));
        idleUntil("member profile", () -> current(main) instanceof FragmentOtherProfile);
        idleUntil("member name", () -> texts(current(main).getView()).contains("Siti Rahmawati"));
    }

    // ---- job 7: post to the group ------------------------------------------------------------

    @Test
    public void aMemberPostsToTheGroup() throws Exception {
        MainActivity main = startMain();
        FragmentGroupProfile profile = openProfile(main, FOTO);
        tabList(profile, FragmentTabGroupUpdate.class);
        Toolbar bar = main.findViewById(R.id.toolbarMain);
        // A member's profile adds + to the main toolbar once it has settled.
        idleUntil("+ menu", () -> bar.getMenu().findItem(R.id.actionAdd) != null);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.actionAdd, 0));
        idleUntil("write", () -> current(main) instanceof FragmentWriteUpdate);
        View write = current(main).getView();
        type(write.findViewById(R.id.editWrite), "Hunting bareng hari Minggu di Monas, siapa ikut?");
        click(write.findViewById(R.id.btnSend));
        // Sending from a group returns to that same profile instance.
        idleUntil("back to the group", () -> current(main) == profile);
        JSONObject post = last(backend.data().getJSONArray("posts"));
        // The new post is tied to group 1; a post from the feed stores 0 here.
        assertEquals(1, post.getInt("master_komunitas_id"));
        assertEquals(1, post.getInt("user_id"));

        ((Toolbar) profile.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionRefresh, 0);
        // Refreshing from the profile's own toolbar reloads the tab, which then lists the new post
        // first, above post 4.
        RecyclerView list = tabList(profile, FragmentTabGroupUpdate.class);
        idleUntil("post in the group", () -> rows(list) == 2
                && text(at(list, 0), R.id.textStatus).startsWith("Hunting bareng"));

        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(0).select();
        idleUntil("feed", () -> current(main) instanceof FragmentUpdate);
        View feed = current(main).getView();
        // The feed must be refreshed by hand to fetch the group post.
        pullToRefresh(feed.findViewById(R.id.swiperefresh));
        RecyclerView cards = feed.findViewById(R.id.recyclerview);
        idleUntil("group post in the feed", () -> rows(cards) > 0
                && withText(at(cards, 0), "Hunting bareng hari Minggu di Monas, siapa ikut?") != null);
        // A group post in the feed names its group on the card.
        assertEquals(FOTO, text(at(cards, 0), R.id.textNameGroup));
    }
}
