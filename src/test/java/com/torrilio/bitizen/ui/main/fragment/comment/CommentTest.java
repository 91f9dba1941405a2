/*
 * Robolectric tests for the comment screens reached from the feed. Post 1 opens
 * FragmentCommentBerita, and the other posts used here open FragmentComment. Each test starts the
 * app, waits in feed() for the first full page of cards, taps the comment area of the card whose
 * title matches post(id), and waits until the comment list and its total are shown. Rows are read
 * by adapter position, with 0 as the newest comment. Stored effects are read from post() and from
 * the comments, reports and notifications arrays in backend.data().
 */
package com.torrilio.bitizen.ui.main.fragment.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends AppTestBase {

    /** The feed's list once all 15 posts it shows Andi are listed and no page is loading. */
    private static RecyclerView feed(MainActivity main) {
        RecyclerView list = current(main).getView().findViewById(R.id.recyclerview);
        idleUntil("the feed", () -> rows(list) == 15 && list.getAdapter().getItemViewType(14) != 0);
        // After the wait, settle and rows run again, so the caller gets a list whose child views
        // are laid out.
        settle();
        rows(list);
        return list;
    }

    /** Taps the comment row of the post's card in the feed and waits for the comments. */
    private Fragment comments(MainActivity main, int postId, int shown) throws Exception {
        RecyclerView list = feed(main);
        String title = post(postId).getString("title");
        // Cards are found by the post title in textStatus, walking the laid-out children by index.
        for (int i = 0; i < rows(list); i++) {
            View card = list.getChildAt(i);
            if (withText(card.findViewById(R.id.textStatus), title) != null) {
                click(card.findViewById(R.id.Comment));
            }
        }
        Fragment comments = current(main);
        // Which screen opens depends on the post. Post 1 opens FragmentCommentBerita, checked in
        // the report test.
        assertTrue(comments instanceof FragmentComment || comments instanceof FragmentCommentBerita);
        // The total text must also be non-empty, so the header is filled in before any assertion
        // reads it.
        idleUntil("comments", () -> rows(list(comments)) == shown && !text(comments.getView(), R.id.textTotalComments).isEmpty());
        return comments;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    /** The comment row at this adapter position (0 is the newest). */
    private static View row(Fragment f, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // rows runs first.
        rows(list(f));
        return list(f).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static JSONObject lastNotification(JSONObject db) throws Exception {
        // The last element is the notification added most recently.
        JSONArray notes = db.getJSONArray("notifications");
        return notes.getJSONObject(notes.length() - 1);
    }

    @Test
    public void commentsShowUnderThePostTenAtATime() throws Exception {
        MainActivity main = startMain();
        feed(main);
        Fragment c = comments(main, 5, 10);
        assertTrue(c instanceof FragmentComment);
        assertEquals("Siti Rahmawati", text(c.getView(), R.id.textName));
        assertEquals(post(5).getString("title"), text(c.getView(), R.id.textStatus));
        // Post 5 has 11 comments and the first page shows 10: row 0 is the newest and row 9 the
        // tenth newest.
        assertEquals("11 Komentar", text(c.getView(), R.id.textTotalComments));
        assertEquals("Sudah beres, laptop saya normal lagi!", text(row(c, 0), R.id.textStatusComment));
        assertEquals("Di Jalan Margonda ada yang bagus dan murah.", text(row(c, 9), R.id.textStatusComment));

        View more = c.getView().findViewById(R.id.imgLoadMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(more);
        // After the next page loads there are 11 rows, and position 10 must be view type 1, the
        // same type the comment rows use.
        idleUntil("the next page", () -> rows(list(c)) == 11 && list(c).getAdapter().getItemViewType(10) == 1);
        assertEquals("Coba di ITC Depok lantai 3, Mbak.", text(row(c, 10), R.id.textStatusComment));
        // With every comment shown, the load-more button hides.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aReusedCommentRowShowsOnlyWhatItsNewCommentHas() throws Exception {
        MainActivity main = startMain();
        Fragment c = comments(main, 5, 10);
        RecyclerView.Adapter adapter = list(c).getAdapter();
        // One row shows Siti's comment, then Andi's own, then Siti's again.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list(c), 1);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertFalse(row.itemView.findViewById(R.id.imageProfileComment).hasOnClickListeners());
        adapter.bindViewHolder(row, 0);
        ImageView spam = row.itemView.findViewById(R.id.imageSpam);
        assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(spam.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void writeACommentShowsAtOnceAndLeadsThePostInTheFeed() throws Exception {
        MainActivity main = startMain();
        Fragment c = comments(main, 14, 1);
        TextView write = c.getView().findViewById(R.id.editWrite);
        type(write, "Halo");
        // The counter shows characters left: 246 after the 4 of "Halo", which means a limit of
        // 250.
        assertEquals("246", text(c.getView(), R.id.counting));

        type(write, "");
        click(c.getView().findViewById(R.id.imageSend));
        settle();
        // An empty send sets an error on the input and stores nothing; the post still has one
        // comment.
        assertEquals("Please fill out this field", write.getError());
        assertEquals(1, post(14).getJSONArray("comments").length());

        type(write, "Terima kasih semuanya!");
        click(c.getView().findViewById(R.id.imageSend));
        // Without any wait, the new comment is already row 0 under the signed-in user's name, and
        // the input is cleared. The stored total is waited for afterwards.
        assertEquals(2, rows(list(c)));
        assertEquals("Terima kasih semuanya!", text(row(c, 0), R.id.textStatusComment));
        assertEquals("Andi Pratama", text(row(c, 0), R.id.textNameComment));
        assertEquals("", write.getText().toString());
        idleUntil("the stored comment", () -> "2 Komentar".equals(text(c.getView(), R.id.textTotalComments)));
        JSONArray stored = post(14).getJSONArray("comments");
        assertEquals("Terima kasih semuanya!", stored.getJSONObject(1).getString("comment"));
        assertEquals(1, stored.getJSONObject(1).getInt("user_id"));
        // The notification goes to the post's owner, user 2, flagged as a comment on an update
        // post.
        JSONObject note = lastNotification(backend.data());
        assertEquals(2, note.getInt("user_id"));
        assertEquals("1", note.getString("is_coment"));
        assertEquals("1", note.getString("is_like_update"));

        main.onBackPressed();
        Fragment update = current(main);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Calling
        // onRefresh on it directly reloads the feed as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(update.getView().findViewById(R.id.swiperefresh))).onRefresh();
        RecyclerView list = feed(main);
        rows(list);
        View card = list.getChildAt(3);
        // The card at child 3 now shows the commented post with the new comment as its latest and
        // a total of 2.
        assertEquals(post(14).getString("title"), text(card, R.id.textStatus));
        assertEquals("Terima kasih semuanya!", text(card, R.id.textStatusComment));
        assertEquals("2 Komentar", text(card, R.id.textTotalComments));

        // A comment on a group post from the feed notifies as a group comment.
        Fragment group = comments(main, 4, 1);
        type(group.getView().findViewById(R.id.editWrite), "Saya ikut!");
        click(group.getView().findViewById(R.id.imageSend));
        idleUntil("the group comment", () -> "2 Komentar".equals(text(group.getView(), R.id.textTotalComments)));
        note = lastNotification(backend.data());
        assertEquals(2, note.getInt("user_id"));
        // For a group post, the group flag is set and the update flag is cleared.
        assertEquals("1", note.getString("is_like_group"));
        assertEquals("0", note.getString("is_like_update"));
    }

    @Test
    public void reportSomeoneElsesCommentOnBothScreens() throws Exception {
        MainActivity main = startMain();
        Fragment c = comments(main, 9, 2);
        assertEquals("Siti Rahmawati", text(row(c, 1), R.id.textNameComment));
        click(row(c, 1).findViewById(R.id.imageSpam));
        AlertDialog dialog = dialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // An empty reason sets an error and keeps the dialog open instead of sending.
        assertEquals("Please fill out this field", ((TextView) dialog.findViewById(R.id.editAlasan)).getError());
        assertTrue(dialog.isShowing());
        type(dialog.findViewById(R.id.editAlasan), "Spam");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("the report", () -> "Pesan terkirim".equals(toast()));
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        // The report stores the comment's id, the post's id and the reason given.
        assertEquals(15, report.getInt("comment_id"));
        assertEquals(9, report.getInt("content_id"));
        assertEquals("Spam", report.getString("alasan"));

        main.onBackPressed();
        Fragment news = comments(main, 1, 2);
        assertTrue(news instanceof FragmentCommentBerita);
        assertEquals("Siti Rahmawati", text(row(news, 0), R.id.textNameComment));
        click(row(news, 0).findViewById(R.id.imageSpam));
        report("Tidak sopan");
        // This waits until the second entry is in the reports array.
        idleUntil("the news report", () -> backend.data().optJSONArray("reports").length() == 2);
        report = backend.data().getJSONArray("reports").getJSONObject(1);
        assertEquals(2, report.getInt("comment_id"));
        assertEquals("Tidak sopan", report.getString("alasan"));
    }

    /** Reports the comment at this position with a reason and waits for the report's toast. */
    private static void report(Fragment f, int position) {
        click(row(f, position).findViewById(R.id.imageSpam));
        // The toast count is taken first, so the wait sees a new toast even if an earlier one had
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        report("Spam");
        idleUntil("the report", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Pesan terkirim", toast());
    }

    @Test
    public void deleteOwnCommentAfterAReportOnBothScreensAndLoadOn() throws Exception {
        JSONArray news = post(1).getJSONArray("comments");
        // Nine comments are added to post 1: the first eight by user 2, and the ninth by user 1 on
        // a later day so it sorts to row 0. With its two existing comments, post 1 now has 11, and
        // the first page shows 10.
        for (int i = 1; i <= 9; i++) {
            news.put(new JSONObject().put("id", 100 + i).put("user_id", i == 9 ? 1 : 2)
                    .put("comment", "Komentar " + i).put("created_date", "2019-03-0" + (i == 9 ? 3 : 2) + " 0" + i + ":00:00"));
        }
        MainActivity main = startMain();
        Fragment c = comments(main, 5, 10);
        // Row 0 is reported first, so the delete below happens after a report on the same screen.
        report(c, 0);
        assertEquals("Kabari hasilnya ya.", text(row(c, 1), R.id.textStatusComment));
        // On the signed-in user's own comment, the spam icon opens a delete confirmation. The
        // negative button keeps all 10 rows.
        click(row(c, 1).findViewById(R.id.imageSpam));
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        settle();
        assertEquals(10, rows(list(c)));
        click(row(c, 1).findViewById(R.id.imageSpam));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming removes the row, leaving 9, and the stored comments drop from 11 to 10. Load
        // more then adds the one stored comment not yet shown, reaching 10 with the oldest last,
        // so the page after a delete neither skips nor repeats.
        idleUntil("the row to go", () -> rows(list(c)) == 9);
        assertEquals("Baik, besok saya ke sana.", text(row(c, 1), R.id.textStatusComment));
        assertEquals(10, post(5).getJSONArray("comments").length());
        click(c.getView().findViewById(R.id.imgLoadMore));
        idleUntil("the next page", () -> rows(list(c)) == 10 && list(c).getAdapter().getItemViewType(9) == 1);
        assertEquals("Coba di ITC Depok lantai 3, Mbak.", text(row(c, 9), R.id.textStatusComment));

        main.onBackPressed();
        // The same flow runs on the news screen: report row 1, delete the own comment at row 0,
        // and the next comment moves up to row 0.
        Fragment b = comments(main, 1, 10);
        report(b, 1);
        assertEquals("Komentar 9", text(row(b, 0), R.id.textStatusComment));
        click(row(b, 0).findViewById(R.id.imageSpam));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("the news row to go", () -> rows(list(b)) == 9);
        assertEquals("Komentar 8", text(row(b, 0), R.id.textStatusComment));
        assertEquals(10, post(1).getJSONArray("comments").length());
        click(b.getView().findViewById(R.id.imgLoadMore));
        idleUntil("the next news page", () -> rows(list(b)) == 10 && list(b).getAdapter().getItemViewType(9) == 1);
        assertEquals("Semoga programnya berjalan lancar.", text(row(b, 9), R.id.textStatusComment));
    }

    @Test
    public void commentersAvatarOpensTheirProfile() throws Exception {
        MainActivity main = startMain();
        Fragment c = comments(main, 9, 2);
        click(row(c, 1).findViewById(R.id.imageProfileComment));
        Fragment profile = current(main);
        assertTrue(profile instanceof FragmentOtherProfile);
        // The profile is opened with the commenter's id as the string "2" and their name as
        // arguments, as a new fragment rather than the comment screen.
        assertEquals("2", profile.getArguments().getString("IdUser"));
        assertEquals("Siti Rahmawati", profile.getArguments().getString("Name"));
        assertFalse(profile == c);
    }
}
