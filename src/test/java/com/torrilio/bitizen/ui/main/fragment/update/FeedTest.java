/*
 * Robolectric tests for the home feed, FragmentUpdate, run against the fake backend of
 * AppTestBase. Helpers wait until the adapter lists an expected number of posts with no loading
 * row last. Cards are found by the text of a post, taken from the stored data by id, so tests can
 * name posts by id. Tests cover paging and refresh, reuse of bound cards, like and report and
 * delete with what the store records, writing an update, media and links, and where each part of a
 * card leads. Store changes come before startMain or before a refresh, because the feed reads the
 * data only when it requests it.
 */
package com.torrilio.bitizen.ui.main.fragment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.berita.FragmentDetailBerita;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentComment;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentCommentBerita;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;
import com.torrilio.bitizen.ui.main.fragment.profile.group.FragmentGroupProfile;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.ui.main.fragment.survey.FragmentDetailSurvey;
import com.torrilio.bitizen.ui.youtube.YoutubeActivity;
import com.torrilio.bitizen.utils.PhotoViewer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedTest extends AppTestBase {

    /** Waits until the feed lists all its posts (pages of ten) and no page is loading. */
    private static RecyclerView feed(Fragment update, int posts) {
        RecyclerView list = update.getView().findViewById(R.id.recyclerview);
        // View type 0 is the loading row, so a count of posts with a non-zero type last means both
        // pages are in. For example, 15 = 10 + 5: the first page alone gives 10 and does not pass.
        idleUntil("the feed", () -> rows(list) == posts && list.getAdapter().getItemViewType(posts - 1) != 0);
        settle();
        // The count is asserted again after settling, so a late page that adds rows fails here.
        assertEquals(posts, rows(list));
        return list;
    }

    private RecyclerView feed(MainActivity main) {
        // Andi sees 15 posts: posts 17 down to 1 except 11 and 7, which belong to a group he has
        // not joined.
        return feed(current(main), 15);
    }

    /** The card showing the post's text, or null. */
    private View card(RecyclerView list, String title) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only each card's textStatus is matched, and the first card that matches is returned.
            if (withText(list.getChildAt(i).findViewById(R.id.textStatus), title) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View card(RecyclerView list, int postId) {
        try {
            // The title is taken from the stored post, so a test can name a card by post id; JSON
            // errors become unchecked.
            return card(list, post(postId).getString("title"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int background(View card) {
        // The cast only works while linearBackground uses a plain ColorDrawable.
        return ((ColorDrawable) card.findViewById(R.id.linearBackground).getBackground()).getColor();
    }

    private static void refresh(Fragment feed) throws Exception {
        // Calls the private refresh listener directly, as a pull would; unlike the group tests,
        // setRefreshing is not called first.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.getView().findViewById(R.id.swiperefresh))).onRefresh();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedListsNewestFirstByPagesWithItsCardsAndRefreshes() throws Exception {
        MainActivity main = startMain();
        Fragment update = current(main);
        assertTrue(update instanceof FragmentUpdate);
        RecyclerView list = feed(main);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // posts 17..1 but 11 and 7, of the group Andi has not joined: update 1, news 2, survey 3,
        // group 4
        assertEquals(Arrays.asList(1, 1, 2, 1, 4, 2, 3, 1, 2, 2, 1, 4, 3, 1, 2), types);
        // Post 7 is in the unjoined group and must be absent, while post 13 of a joined group
        // shows.
        assertNull(card(list, 7));
        assertNotNull(card(list, 13));
        assertEquals(card(list, 17), list.getChildAt(0));
        // Post 16 gets the grey background, which other cards do not.
        assertEquals(main.getResources().getColor(R.color.colorGrey), background(card(list, 16)));
        assertEquals(Color.WHITE, background(card(list, 17)));
        // The card previews a comment with its author, and hides the comment area when the post
        // has none, as post 17 does.
        assertEquals("Selamat ya, Siti! Sukses selalu.", text(card(list, 14), R.id.textStatusComment));
        assertEquals("Andi Pratama", text(card(list, 14), R.id.textNameComment));
        assertEquals(View.GONE, card(list, 17).findViewById(R.id.relativeComment).getVisibility());

        // Siti posts meanwhile: a pull to refresh shows it on top.
        backend.data().getJSONArray("posts").put(new JSONObject(post(5).toString()).put("id", 18)
                .put("title", "Kabar baru dari Siti").put("created_date", "2019-05-01 08:00:00")
                .put("comments", new JSONArray()));
        // Post 18 copies post 5 with a newer date and no comments, so after the refresh it tops a
        // 16-post feed.
        refresh(update);
        feed(update, 16);
        assertEquals(card(list, "Kabar baru dari Siti"), list.getChildAt(0));

        // A failed refresh shows Retry, which loads the feed again.
        backend.setDown(true);
        // A failed refresh shows the 503 toast and the retry button. Retry brings back at least
        // the first page, which is enough to show post 18 on top.
        refresh(update);
        View retry = update.getView().findViewById(R.id.btnCobaLagi);
        idleUntil("retry", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("503 : Gagal Memuat Data", toast());
        backend.setDown(false);
        click(retry);
        idleUntil("the feed again", () -> rows(list) >= 10 && retry.getVisibility() == View.GONE);
        assertEquals(card(list, "Kabar baru dari Siti"), list.getChildAt(0));
    }

    @Test
    public void aReusedCardShowsOnlyWhatItsNewPostHas() throws Exception {
        // The video is added before startMain, so the feed loads it with post 8.
        post(8).put("video", "M7lc1UVf-VE");
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One update card shows the pinned post 16, then Andi's own post 9, then Siti's post 5.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, 1);
        // Adapter positions map to posts as the list shows them: position 1 is post 16, position 7
        // is post 9 and position 10 is post 5. Binding them in turn to one holder checks that
        // nothing from the previous post carries over.
        adapter.bindViewHolder(card, 1);
        assertEquals(main.getResources().getColor(R.color.colorGrey), background(card.itemView));
        adapter.bindViewHolder(card, 7);
        assertEquals(Color.WHITE, background(card.itemView));
        assertEquals(main.getString(R.string.hapus), text(card.itemView, R.id.textSpam));
        adapter.bindViewHolder(card, 10);
        assertEquals("", text(card.itemView, R.id.textSpam));
        // For another user's post, the delete text is blank and its click listener is removed as
        // well.
        assertFalse(card.itemView.findViewById(R.id.textSpam).hasOnClickListeners());

        // One news card plays post 8's video, then shows post 6, which has no cover.
        RecyclerView.ViewHolder news = adapter.createViewHolder(list, 2);
        // Position 8 is post 8 and position 9 is post 6. After playing the first video, binding
        // the second must hide the player and the play overlay.
        adapter.bindViewHolder(news, 8);
        click(news.itemView.findViewById(R.id.imageStatus));
        assertEquals(View.VISIBLE, news.itemView.findViewById(R.id.youtube_player_view).getVisibility());
        adapter.bindViewHolder(news, 9);
        assertEquals(View.GONE, news.itemView.findViewById(R.id.youtube_player_view).getVisibility());
        assertEquals(View.GONE, news.itemView.findViewById(R.id.layoutPlay).getVisibility());
    }

    @Test
    public void refreshesReuseTheFeedsRequestThreads() throws Exception {
        MainActivity main = startMain();
        Fragment update = current(main);
        feed(main);
        // Two refreshes must not add request threads, so the count is taken once the first load is
        // done.
        long threads = volleyThreads();
        refresh(update);
        feed(update, 15);
        refresh(update);
        feed(update, 15);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aFailedNextPageDropsItsLoadingRowAndARefreshLoadsAgain() throws Exception {
        MainActivity main = startMain();
        Fragment update = current(main);
        RecyclerView list = update.getView().findViewById(R.id.recyclerview);
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        backend.setDown(true);
        // The last row's binding asks for page two while the backend is down.
        rows(list); // binding the last row asks for the next page
        idleUntil("failure", () -> "503 : Gagal Memuat Data".equals(toast()));
        // After the failure the loading row is gone, leaving only the ten posts of the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        backend.setDown(false);
        refresh(update);
        feed(update, 15);
    }

    @Test
    public void likeAndUnlikeUpdateTheCardAndTheStore() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        // Post 14 starts with two likes, from users 3 and 1.
        assertEquals("2 suka", text(card(list, 14), R.id.textTotalLike));

        click(card(list, 14).findViewById(R.id.imageLike));
        idleUntil("unlike", () -> "1 suka".equals(text(card(list, 14), R.id.textTotalLike)));
        // Unliking removes only Andi's like; user 3's stays.
        assertEquals("3", post(14).getJSONArray("likes").getJSONObject(0).optString("user_id"));
        assertEquals(1, post(14).getJSONArray("likes").length());

        click(card(list, 14).findViewById(R.id.imageLike));
        idleUntil("like", () -> "2 suka".equals(text(card(list, 14), R.id.textTotalLike)));
        // The same notifications array is read again at its new end after the group like.
        JSONArray notes = backend.data().getJSONArray("notifications");
        JSONObject note = notes.getJSONObject(notes.length() - 1);
        // The like notifies user 2 about post 14, flagged as a like on an update.
        assertEquals(2, note.getInt("user_id"));
        assertEquals(14, note.getInt("content_id"));
        assertEquals("1", note.getString("is_like_update"));

        // A group post is liked as a group post.
        click(card(list, 4).findViewById(R.id.imageLike));
        // Post 4 is a group post with one like, so unliking blanks the count.
        idleUntil("group unlike", () -> "".equals(text(card(list, 4), R.id.textTotalLike)));
        // The blank count no longer opens the likers.
        assertFalse(card(list, 4).findViewById(R.id.textTotalLike).performClick());
        assertTrue(current(main) instanceof FragmentUpdate);
        click(card(list, 4).findViewById(R.id.imageLike));
        idleUntil("group like", () -> "1 suka".equals(text(card(list, 4), R.id.textTotalLike)));
        note = notes.getJSONObject(notes.length() - 1);
        assertEquals(2, note.getInt("user_id"));
        // A group post's like is flagged as a group like, not as an update like.
        assertEquals("1", note.getString("is_like_group"));
        assertEquals("0", note.getString("is_like_update"));
    }

    @Test
    public void likeCountOpensLikersAndARowOpensThatUser() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        click(card(list, 14).findViewById(R.id.textTotalLike));
        Fragment likes = current(main);
        assertTrue(likes instanceof FragmentLikes);
        RecyclerView likers = likes.getView().findViewById(R.id.recyclerview);
        // The likers list holds Redaksi Bitizen first, then Andi.
        idleUntil("likers", () -> rows(likers) == 2);
        assertEquals("Redaksi Bitizen", text(likers.getChildAt(0), R.id.textName));
        assertEquals("Andi Pratama", text(likers.getChildAt(1), R.id.textName));

        click(likers.getChildAt(0));
        Fragment profile = current(main);
        assertTrue(profile instanceof FragmentOtherProfile);
        // The profile gets the liker's id as a String and their name as arguments.
        assertEquals("3", profile.getArguments().getString("IdUser"));
        assertEquals("Redaksi Bitizen", profile.getArguments().getString("Name"));
    }

    @Test
    public void reportNeedsAReasonAndIsStored() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        click(card(list, 14).findViewById(R.id.imageSpam));
        AlertDialog dialog = dialog();
        // Sending with an empty reason sets the field error, keeps the dialog open and stores no
        // report.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        assertEquals("Please fill out this field", ((TextView) dialog.findViewById(R.id.editAlasan)).getError());
        assertTrue(dialog.isShowing());
        assertEquals(0, backend.data().getJSONArray("reports").length());

        type(dialog.findViewById(R.id.editAlasan), "Bukan informasi yang benar");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // A filled reason closes the dialog at once, before the report's toast arrives.
        assertFalse(dialog.isShowing());
        idleUntil("report toast", () -> "Laporan anda telah terkirim".equals(toast()));
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        assertEquals(14, report.getInt("content_id"));
        assertEquals(1, report.getInt("user_id"));
        assertEquals("Bukan informasi yang benar", report.getString("alasan"));
    }

    @Test
    public void deleteOwnPostAfterConfirmAlsoRightAfterALikeOrAReport() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        String title = post(17).getString("title");
        // Andi's own posts 17 and 9 show Hapus in place of the report text; post 14 is someone
        // else's.
        assertEquals("Hapus", text(card(list, 17), R.id.textSpam));
        assertEquals("Hapus", text(card(list, 9), R.id.textSpam));
        assertFalse("Hapus".equals(text(card(list, 14), R.id.textSpam)));

        // Cancelling the delete confirmation keeps post 17 in the store.
        click(card(list, 17).findViewById(R.id.textSpam));
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        settle();
        assertNotNull(post(17));

        // A like just before the delete checks that the delete still works after another request.
        click(card(list, 14).findViewById(R.id.imageLike));
        idleUntil("unlike", () -> "1 suka".equals(text(card(list, 14), R.id.textTotalLike)));
        // On Andi's own post, the report icon also asks to delete; confirming removes the card and
        // the stored post, leaving 14 rows with post 16 on top.
        click(card(list, 17).findViewById(R.id.imageSpam));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("the card to go", () -> card(list, title) == null);
        assertNull(post(17));
        assertEquals(14, rows(list));
        assertEquals(card(list, 16), list.getChildAt(0));

        // A report before the second delete checks the same thing after a report.
        click(card(list, 14).findViewById(R.id.imageSpam));
        report("Spam");
        idleUntil("report toast", () -> "Laporan anda telah terkirim".equals(toast()));
        String senja = post(9).getString("title");
        click(card(list, 9).findViewById(R.id.imageSpam));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("the second card to go", () -> card(list, senja) == null);
        assertNull(post(9));
    }

    @Test
    public void writeAnUpdateFromThePlusMenu() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        int before = backend.data().getJSONArray("posts").length();
        Toolbar bar = main.findViewById(R.id.toolbarMain);
        idleUntil("+ menu", () -> bar.getMenu().findItem(R.id.actionAdd) != null);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.actionAdd, 0));
        settle();
        Fragment write = current(main);
        assertTrue(write instanceof FragmentWriteUpdate);
        TextView text = write.getView().findViewById(R.id.editWrite);

        // Text of only spaces counts as empty: the field shows an error and nothing is posted.
        type(text, "   ");
        click(write.getView().findViewById(R.id.btnSend));
        settle();
        assertEquals("Please fill out this field", text.getError());
        assertEquals(before, backend.data().getJSONArray("posts").length());

        // A failed send keeps the text; Retry sends it again.
        backend.setDown(true);
        // With the backend down, send fails and shows Retry while the write screen stays; Retry
        // then sends the text, which was kept.
        type(text, "Kerja bakti hari Minggu, ayo ikut!");
        click(write.getView().findViewById(R.id.btnSend));
        View retry = write.getView().findViewById(R.id.btnCobaLagi);
        idleUntil("retry", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(write, current(main));
        backend.setDown(false);
        click(retry);
        idleUntil("back to the feed", () -> current(main) instanceof FragmentUpdate);
        assertEquals("Update terkirim", toast());
        JSONArray posts = backend.data().getJSONArray("posts");
        JSONObject made = posts.getJSONObject(posts.length() - 1);
        assertEquals(before + 1, posts.length());
        assertEquals("Kerja bakti hari Minggu, ayo ikut!", made.getString("title"));
        assertEquals(1, made.getInt("user_id"));
        // A post written from the feed belongs to no group, stored as 0.
        assertEquals(0, made.getInt("master_komunitas_id"));

        refresh(current(main));
        // After a refresh the feed holds 16 posts, with the new one first.
        feed(current(main), 16);
        assertEquals(card(list, made.getString("title")), list.getChildAt(0));
    }

    @Test
    public void photoOpensFullScreen() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        click(card(list, 9).findViewById(R.id.imageStatus));
        Activity viewer = started(main);
        assertTrue(viewer instanceof PhotoViewer);
        // The viewer gets the photo's full URL in the "link" extra.
        assertEquals("https://media-host.example/cms/assets/images/update/senja-anyer.jpg",
                viewer.getIntent().getStringExtra("link"));
        assertNotNull(viewer.findViewById(R.id.photo_drawee_view));
    }

    @Test
    public void videoPlaysInlineOnAnUpdateAndInYoutubeForAGroup() throws Exception {
        // An update post plays inline in a WebView. A group post's player instead opens
        // YoutubeActivity with its video id, and a post without video hides the player.
        post(17).put("video", "dQw4w9WgXcQ");
        post(13).put("video", "aqz-KE-bpKQ");
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        WebView inline = card(list, 17).findViewById(R.id.youtube_player_view);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertTrue(shadowOf(inline).getLastLoadData().data.contains("youtube.com/embed/dQw4w9WgXcQ?rel=0"));
        assertEquals(View.GONE, card(list, 14).findViewById(R.id.youtube_player_view).getVisibility());

        click(card(list, 13).findViewById(R.id.youtube_player_view));
        Activity youtube = started(main);
        assertTrue(youtube instanceof YoutubeActivity);
        settle();
        assertTrue(texts(youtube.findViewById(R.id.youtube_fragment)).contains("Video: aqz-KE-bpKQ"));
    }

    @Test
    public void linksInAPostAreUnderlinedAndOpenTheBrowser() throws Exception {
        post(17).put("title", "Jadwal lengkap ada di https://bitizen.id/lari-pagi ya");
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        TextView status = card(list, 17).findViewById(R.id.textStatus);
        // Exactly one URLSpan covers the link, and it draws underlined.
        URLSpan[] links = ((Spanned) status.getText()).getSpans(0, status.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://bitizen.id/lari-pagi", links[0].getURL());
        TextPaint paint = new TextPaint();
        links[0].updateDrawState(paint);
        assertTrue(paint.isUnderlineText());

        // Clicking the span starts an ACTION_VIEW intent with the link as data.
        links[0].onClick(status);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bitizen.id/lari-pagi", browser.getDataString());
    }

    @Test
    public void cardsOpenAuthorGroupNewsSurveyAndComments() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        // Each row holds a post id, the view to tap, the fragment expected, an argument key and
        // its value. Values compare with equals, so the String "2" and the Integer 3 must match
        // the type the fragment stores. For example, post 13's card opens group 3's profile.
        Object[][] taps = {
                {14, R.id.relativeCard, FragmentOtherProfile.class, "IdUser", "2"},
                {13, R.id.relativeCard, FragmentGroupProfile.class, "IdPost", 3},
                {13, R.id.relativeDetailUser, FragmentOtherProfile.class, "IdUser", "1"},
                {15, R.id.linearBody, FragmentDetailBerita.class, "IdPost", 15},
                {10, R.id.textDesc, FragmentDetailSurvey.class, "IdPost", 10},
                {14, R.id.relativeNewComment, FragmentComment.class, "IdPost", 14},
                {12, R.id.Comment, FragmentCommentBerita.class, "IdPost", 12},
        };
        for (Object[] tap : taps) {
            click(card(list, (Integer) tap[0]).findViewById((Integer) tap[1]));
            Fragment opened = current(main);
            assertEquals(tap[2], opened.getClass());
            assertEquals(tap[4], opened.getArguments().get((String) tap[3]));
            // Going back between taps returns to the feed, so each row starts from the same list.
            settle();
            main.onBackPressed();
            settle();
            assertTrue(current(main) instanceof FragmentUpdate);
        }
        // The group card also passes the group's name as an argument.
        click(card(list, 13).findViewById(R.id.relativeCard));
        assertEquals("Relawan Literasi", current(main).getArguments().getString("Name"));
    }
}
