/*
 * Drives the detail screens inside the main activity: update and group posts opened from like
 * notifications, comment paging, likes, reports, comment deletion, media taps, the survey web page
 * and failure handling. Each post test seeds or edits backend data through post(id), then opens
 * MainActivity from a push built by push(id, kind). It waits for the detail fragment and reads its
 * views through text, drawable and comments. Several steps send one request right after another to
 * check that each reply is applied to the action that sent it; for example, a comment's reply must
 * leave the like count alone.
 */
package com.torrilio.bitizen.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.survey.DetailSurveyActivity;
import com.torrilio.bitizen.ui.main.fragment.survey.FragmentDetailSurvey;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailGroup;
import com.torrilio.bitizen.ui.main.fragment.update.FragmentDetailUpdate;
import com.torrilio.bitizen.ui.youtube.YoutubeActivity;
import com.torrilio.bitizen.utils.PhotoViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailScreensTest extends AppTestBase {

    /** Logs in, then opens the main screen from a push about a like on post id (all extras strings). */
    private MainActivity openFromPush(int id, String kind) {
        return openFromPush(ANDI, ANDI_PASSWORD, id, kind);
    }

    /**
     * Logs in and starts the main screen through startMain before a second MainActivity is built
     * from the push.
     */
    private MainActivity openFromPush(String email, String password, int id, String kind) {
        startMain(email, password);
        return Robolectric.buildActivity(MainActivity.class, push(id, kind)).setup().get();
    }

    /**
     * All flags start at "0", then is_like and the given kind are set to "1"; content_id carries
     * the post id as a string.
     */
    private static Intent push(int id, String kind) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String key : new String[] {"is_chat", "is_berita", "is_survey", "is_coment", "is_like_update",
                "is_like_berita", "is_like_survey", "is_like_group"}) {
            push.putExtra(key, "0");
        }
        return push.putExtra("_activity", "MainActivity").putExtra("is_like", "1").putExtra(kind, "1")
                .putExtra("content_id", String.valueOf(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // Compares by the resource the drawable was created from, read through the Robolectric
        // shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The comment rows' texts, newest first. */
    private static List<String> comments(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        // Rows that are not laid out give null, and rows without a textStatusComment view are
        // skipped, so only comment rows are collected.
        for (int i = 0; i < rows(list); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && row.findViewById(R.id.textStatusComment) != null) {
                out.add(text(row, R.id.textStatusComment));
            }
        }
        return out;
    }

    private JSONArray store(String name) {
        // optJSONArray returns null for a store missing from the backend data.
        return backend.data().optJSONArray(name);
    }

    @Test
    public void updateDetailShowsThePostWithLikesReportsCommentsAndMedia() throws Exception {
        // Post 5 gets a cover, a size, a video id and a thumbnail, so the detail shows its image
        // and play layout, which the end of the test taps.
        post(5).put("cover", "servis.jpg").put("width", "800").put("height", "600")
                .put("video", "abc123").put("thumbnail", "https://img.youtube.com/vi/abc123/hqdefault.jpg");
        MainActivity main = openFromPush(5, "is_like_update");
        idleUntil("detail", () -> current(main) instanceof FragmentDetailUpdate);
        View v = current(main).getView();
        // The count covers all 11 stored comments, while the list shows only the first 10, newest
        // first.
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("11 Komentar"));
        assertEquals("Siti Rahmawati", text(v, R.id.textName));
        assertEquals(post(5).getString("title"), text(v, R.id.textStatus));
        assertEquals("Minggu, 10 Maret 2019", text(v, R.id.textDate));
        assertEquals("07:45 PM", text(v, R.id.textTime));
        // ic_like means user 1 is one of the two likers.
        assertEquals(R.drawable.ic_like, drawable(v, R.id.imageLike));
        assertEquals("2 suka", text(v, R.id.textTotalLike));

        List<String> page = comments(v);
        assertEquals(10, page.size());
        assertEquals("Sudah beres, laptop saya normal lagi!", page.get(0));

        // imageSpamLoad opens the report dialog for the post itself; the stored record carries the
        // post's content_id and the reason under alasan.
        click(v.findViewById(R.id.imageSpamLoad));
        report("Iklan");
        idleUntil("report", () -> "Pesan terkirim".equals(toast()));
        JSONObject reported = store("reports").getJSONObject(store("reports").length() - 1);
        assertEquals(5, reported.getInt("content_id"));
        assertEquals("Iklan", reported.getString("alasan"));

        // Older comments right after the report are read as comments.
        assertEquals(View.VISIBLE, v.findViewById(R.id.imgLoadMore).getVisibility());
        click(v.findViewById(R.id.imgLoadMore));
        idleUntil("older comments", () -> comments(v).size() == 11);
        assertEquals("Coba di ITC Depok lantai 3, Mbak.", comments(v).get(10));
        // Once all 11 are loaded the load-more control hides, and the oldest comment ends the
        // list.
        assertEquals(View.GONE, v.findViewById(R.id.imgLoadMore).getVisibility());

        click(v.findViewById(R.id.imageLike));
        idleUntil("unlike", () -> text(v, R.id.textTotalLike).equals("1 suka"));
        assertEquals(R.drawable.ic_unlike, drawable(v, R.id.imageLike));
        // The blocking dialog shown while a like is sent is dismissed once the reply arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(v.findViewById(R.id.imageLike));
        idleUntil("like", () -> text(v, R.id.textTotalLike).equals("2 suka"));
        // The backend holds two likes again, so the like toggled off and back on for real.
        assertEquals(2, post(5).getJSONArray("likes").length());

        // A comment right after the like: its reply is read as the comment's.
        type(v.findViewById(R.id.editWrite), "Sudah saya coba, bagus.");
        click(v.findViewById(R.id.imageSend));
        idleUntil("comment sent", () -> text(v, R.id.textTotalComments).equals("12 Komentar"));
        // The new comment shows at the top of the list, while the backend appends it at the end.
        assertEquals("Sudah saya coba, bagus.", comments(v).get(0));
        JSONArray stored = post(5).getJSONArray("comments");
        assertEquals("Sudah saya coba, bagus.", stored.getJSONObject(stored.length() - 1).getString("comment"));

        RecyclerView list = v.findViewById(R.id.recyclerview);
        // Position 0 now holds the new comment, so position 1 is the comment that was newest
        // before, id 14.
        click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageSpam));
        report("Kasar");
        idleUntil("comment report", () -> store("reports").length() == 2);
        // The second record is the comment report, which carries the comment's id under
        // comment_id.
        assertEquals(14, store("reports").getJSONObject(1).getInt("comment_id"));

        click(v.findViewById(R.id.imageStatus));
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), photo.getComponent().getClassName());
        // The photo viewer gets the cover's link, which ends in the update image path.
        assertTrue(photo.getStringExtra("link").endsWith("/update/servis.jpg"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layoutPlay).getVisibility());
        // The play layout shows because the post has a video; tapping the player opens the video
        // activity with the video id as EXTRA_URI.
        click(v.findViewById(R.id.youtube_player_view));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("abc123", video.getStringExtra("EXTRA_URI"));
    }

    @Test
    public void groupDetailShowsThePostWithItsGroupLikesReportsAndComments() throws Exception {
        // Logged in as SITI, who has not liked post 4, so the icon starts unliked with one like
        // from someone else.
        MainActivity main = openFromPush(SITI, SITI_PASSWORD, 4, "is_like_group");
        idleUntil("detail", () -> current(main) instanceof FragmentDetailGroup);
        View v = current(main).getView();
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("1 Komentar"));
        // The title is read from main.toolbar because the toolbar belongs to the activity, not to
        // the fragment view.
        assertEquals("Detail Group", text(main.toolbar, R.id.textToolbar));
        assertEquals("Komunitas Fotografi", text(v, R.id.textNameGroup));
        assertEquals("Siti Rahmawati", text(v, R.id.textName));
        assertEquals(post(4).getString("title"), text(v, R.id.textStatus));
        assertEquals("Jumat, 08 Maret 2019", text(v, R.id.textDate));
        assertEquals(R.drawable.ic_unlike, drawable(v, R.id.imageLike));
        assertEquals("1 suka", text(v, R.id.textTotalLike));
        assertEquals(Arrays.asList("Komposisinya mantap, Mbak!"), comments(v));
        // With a single comment there are no older ones to load.
        assertEquals(View.GONE, v.findViewById(R.id.imgLoadMore).getVisibility());

        click(v.findViewById(R.id.imageLike));
        idleUntil("like", () -> text(v, R.id.textTotalLike).equals("2 suka"));
        assertEquals(R.drawable.ic_like, drawable(v, R.id.imageLike));
        click(v.findViewById(R.id.imageLike));
        idleUntil("unlike", () -> text(v, R.id.textTotalLike).equals("1 suka"));

        // A comment right after the unlike: its reply is read as the comment's.
        type(v.findViewById(R.id.editWrite), "Terima kasih!");
        click(v.findViewById(R.id.imageSend));
        idleUntil("comment sent", () -> text(v, R.id.textTotalComments).equals("2 Komentar"));
        assertEquals(Arrays.asList("Terima kasih!", "Komposisinya mantap, Mbak!"), comments(v));
        assertEquals(2, post(4).getJSONArray("comments").length());
        // The like count is unchanged after the comment, so the comment's reply was not applied as
        // a like.
        assertEquals("1 suka", text(v, R.id.textTotalLike));

        click(v.findViewById(R.id.imageSpamLoad));
        report("Bukan foto sendiri");
        idleUntil("report", () -> "Pesan terkirim".equals(toast()));
        // This is the first report stored in this test, hence index 0.
        assertEquals(4, store("reports").getJSONObject(0).getInt("content_id"));
        RecyclerView list = v.findViewById(R.id.recyclerview);
        click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageSpam));
        report("Spam");
        idleUntil("comment report", () -> store("reports").length() == 2);
        // Position 1 holds the older comment, id 3, because the new one took position 0.
        assertEquals(3, store("reports").getJSONObject(1).getInt("comment_id"));

        click(v.findViewById(R.id.imageStatus));
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("link").endsWith("/update/kota-tua.jpg"));
    }

    @Test
    public void groupDetailLoadsOlderCommentsAfterAReportAndThenUnlikesThePost() throws Exception {
        // Adds 11 newer comments, ids 301 to 311 at hours 01 to 11 of one day, so post 4 has 12 in
        // all and the first page shows 10.
        for (int i = 1; i <= 11; i++) {
            post(4).getJSONArray("comments").put(new JSONObject().put("id", 300 + i).put("user_id", 2)
                    .put("comment", "Komentar " + i).put("created_date", String.format("2019-03-09 %02d:00:00", i)));
        }
        MainActivity main = openFromPush(4, "is_like_group");
        idleUntil("detail", () -> current(main) instanceof FragmentDetailGroup);
        View v = current(main).getView();
        idleUntil("comments", () -> comments(v).size() == 10);
        RecyclerView list = v.findViewById(R.id.recyclerview);
        click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageSpam));
        report("Spam");
        idleUntil("report", () -> "Pesan terkirim".equals(toast()));

        // Load more right after a report still fetches comments; the 12 rows end with the post's
        // original, oldest comment.
        click(v.findViewById(R.id.imgLoadMore));
        idleUntil("older comments", () -> comments(v).size() == 12);
        assertEquals("Komposisinya mantap, Mbak!", comments(v).get(11));
        // ANDI held the post's only like, so unliking leaves zero; the count text is then empty
        // rather than "0 suka".
        click(v.findViewById(R.id.imageLike));
        idleUntil("unlike", () -> text(v, R.id.textTotalLike).isEmpty());
        assertEquals(0, post(4).getJSONArray("likes").length());
    }

    /**
     * Feeds progress straight into the WebChromeClient: at 40 the frame shows and the bar holds
     * the value, and at 100 the frame hides.
     */
    private static void assertProgressBar(View root, WebView web) {
        View frame = root.findViewById(R.id.frameLayoutDev);
        ProgressBar bar = root.findViewById(R.id.progressBarWeb);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void ownCommentsAreDeletedFromUpdateAndGroupDetailAfterConfirm() throws Exception {
        // The comment on post 14 is the logged-in user's own, and on such a row the imageSpam
        // button leads to a delete confirmation.
        MainActivity main = openFromPush(14, "is_like_update");
        idleUntil("detail", () -> current(main) instanceof FragmentDetailUpdate);
        View detail = current(main).getView();
        deleteFirstComment(detail);
        idleUntil("deleted", () -> "Komentar Telah Dihapus".equals(toast()));
        assertEquals(0, post(14).getJSONArray("comments").length());
        idleUntil("row gone", () -> text(detail, R.id.textTotalComments).equals("0 Komentar"));
        assertEquals(0, rows(detail.findViewById(R.id.recyclerview)));

        // On the group detail, an unlike and then a delete: the delete's reply is read as a
        // delete's, and the row and the count go.
        MainActivity group = Robolectric.buildActivity(MainActivity.class, push(4, "is_like_group")).setup().get();
        idleUntil("group detail", () -> current(group) instanceof FragmentDetailGroup);
        View v = current(group).getView();
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("1 Komentar"));
        click(v.findViewById(R.id.imageLike));
        idleUntil("unlike", () -> text(v, R.id.textTotalLike).isEmpty());
        // The toast count is taken before the delete, so the wait below ends on a new toast rather
        // than on the unlike's.
        int toasts = ShadowToast.shownToastCount();
        deleteFirstComment(v);
        idleUntil("deleted", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Komentar Telah Dihapus", toast());
        // The comment's text no longer appears anywhere in the backend data.
        assertEquals(-1, backend.data().toString().indexOf("Komposisinya mantap"));
        idleUntil("group row gone", () -> text(v, R.id.textTotalComments).equals("0 Komentar"));
        assertEquals(0, rows(v.findViewById(R.id.recyclerview)));
        // The icon stays unliked: the delete's reply did not touch the like state.
        assertEquals(R.drawable.ic_unlike, drawable(v, R.id.imageLike));
    }

    private static void deleteFirstComment(View v) {
        // Expects exactly one comment, which is the one position 0 then holds.
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("1 Komentar"));
        RecyclerView list = v.findViewById(R.id.recyclerview);
        rows(list);
        click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.imageSpam));
        // Confirms the delete in the dialog that the row's button opened.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void surveyCardAndSurveyActivityLoadTheSurveyPage() {
        MainActivity main = startMain();
        RecyclerView feed = current(main).getView().findViewById(R.id.recyclerview);
        String desc = "Berapa buku yang anda baca bulan ini? Isi survei singkat kami.";
        // Waits until the feed has rows and the survey card with this description is among them.
        idleUntil("feed", () -> rows(feed) > 0 && withText(feed, desc) != null);
        rows(feed);
        click(withText(feed, desc));
        assertTrue(current(main) instanceof FragmentDetailSurvey);
        View v = current(main).getView();
        assertEquals("Detail Survey", text(main.toolbar, R.id.textToolbar));
        WebView web = v.findViewById(R.id.webViewDev);
        // The fragment loads the card's survey page in a WebView with JavaScript turned on.
        assertEquals("https://surveyhost.example/cms/Survey/Listing/Go/1/10", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertProgressBar(v, web);
        // shouldOverrideUrlLoading returns true and loads the link itself, so navigation stays
        // inside this WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://surveyhost.example/next"));
        assertEquals("https://surveyhost.example/next", shadowOf(web).getLastLoadedUrl());

        DetailSurveyActivity survey = Robolectric.buildActivity(DetailSurveyActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        WebView page = survey.findViewById(R.id.webViewDev);
        // The activity builds the page address from its "id" extra, "3" here, as the final path
        // segment.
        assertEquals("https://surveyhost.example/cms/Survey/Listing/Go/1/3", shadowOf(page).getLastLoadedUrl());
        // android.R.id.content is the activity's root content view, which holds the progress
        // frame.
        assertProgressBar(survey.findViewById(android.R.id.content), page);
        Toolbar toolbar = survey.findViewById(R.id.toolbarMain);
        // Clicks the toolbar's navigation button; the activity then finishes and starts
        // MainActivity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        assertTrue(survey.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresOfferRetryAndReleaseTheLikeDialog() throws Exception {
        startMain();
        backend.setDown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push(9, "is_like_update")).setup().get();
        idleUntil("detail", () -> current(main) instanceof FragmentDetailUpdate);
        View v = current(main).getView();
        // With the backend down the detail shows btnCobaLagi instead of the post.
        idleUntil("retry", () -> v.findViewById(R.id.btnCobaLagi).getVisibility() == View.VISIBLE);
        backend.setDown(false);
        // A retry after the backend comes back loads the post and hides the button again.
        click(v.findViewById(R.id.btnCobaLagi));
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("2 Komentar"));
        assertEquals("Andi Pratama", text(v, R.id.textName));
        assertEquals(View.GONE, v.findViewById(R.id.btnCobaLagi).getVisibility());

        backend.setDown(true);
        // A failed like shows an error toast, dismisses the blocking dialog and leaves the icon
        // unliked.
        click(v.findViewById(R.id.imageLike));
        idleUntil("error toast", () -> toast() != null && toast().endsWith("Gagal Memuat Data"));
        idleUntil("the blocking dialog is released", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.ic_unlike, drawable(v, R.id.imageLike));
    }

    @Test
    public void likeMatchesWholeIdsAndEmptyInputIsRefused() throws Exception {
        // Post 17's only like is from user 11, whose id contains user 1's digit; that like must
        // still not count as user 1's.
        post(17).put("likes", new JSONArray().put(new JSONObject().put("user_id", 11)));
        MainActivity main = openFromPush(17, "is_like_update");
        idleUntil("detail", () -> current(main) instanceof FragmentDetailUpdate);
        View v = current(main).getView();
        idleUntil("comments", () -> text(v, R.id.textTotalComments).equals("0 Komentar"));
        assertEquals("user 11 is not user 1", R.drawable.ic_unlike, drawable(v, R.id.imageLike));
        assertEquals("1 suka", text(v, R.id.textTotalLike));
        // Post 17 has no cover and no video, so the image and the play layout stay hidden.
        assertEquals(View.GONE, v.findViewById(R.id.imageStatus).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layoutPlay).getVisibility());

        // An empty comment is refused on the spot, with an error on the input.
        click(v.findViewById(R.id.imageSend));
        assertEquals("Please fill out this field", ((TextView) v.findViewById(R.id.editWrite)).getError());
        click(v.findViewById(R.id.imageSpamLoad));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting the report dialog with an empty reason keeps it open, with an error on
        // editAlasan.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(dialog.isShowing());
        assertEquals("Please fill out this field", ((TextView) dialog.findViewById(R.id.editAlasan)).getError());
        // After settling, no comment or report was stored and the list is still empty.
        settle();
        assertEquals(0, post(17).getJSONArray("comments").length());
        assertEquals(0, store("reports").length());
        assertEquals(0, comments(v).size());
    }
}
