/*
 * Drives the news tab and the news detail screen end to end under Robolectric. Each test seeds or
 * edits the JSON data of the backend from AppTestBase and starts the main activity. It then taps
 * real views and waits with idleUntil until the screen shows the expected state. Assertions check
 * both what is rendered and what the backend stored afterwards, such as likes, reports, comments
 * and bookmarks. The private helpers at the end turn screens into plain values (card titles,
 * comment texts, menu icon resource ids), so the tests compare lists and ids instead of views.
 */
package com.torrilio.bitizen.ui.main.fragment.berita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.torrilio.bitizen.AppTestBase;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.library.util.webview.VideoEnabledWebView;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.comment.FragmentCommentBerita;
import com.torrilio.bitizen.ui.main.fragment.likes.FragmentLikes;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Berita tab and the news detail, driven as Andi through the real screens and the stand-ins. */
public class BeritaTest extends AppTestBase {
    /**
     * Titles of the five seeded news items, in the order the list shows them, newest first. The id
     * assertions below show that SEPEDA is post 15, PANCAROBA post 12, PEMILU post 8 and KOTA post
     * 1.
     */
    private static final String SEPEDA = "Jalur Sepeda Baru Diresmikan di Pusat Kota";
    private static final String PANCAROBA = "Tips Menjaga Kesehatan di Musim Pancaroba";
    private static final String PEMILU = "Panduan Lengkap Pemilu 2019 untuk Pemilih Pemula";
    private static final String FESTIVAL = "Festival Budaya Nusantara Resmi Dibuka";
    private static final String KOTA = "Pemerintah Luncurkan Program Kota Cerdas 2019";

    /**
     * Five seed items plus eight archive items make 13. The first page holds 10 of them and the
     * second page the remaining 3; the archive items sort after the seed ones.
     */
    @Test
    public void browsesNewsNewestFirstRefreshesLoadsMoreAndRetries() throws Exception {
        addOldNews(8);
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        RecyclerView list = list(berita);
        assertEquals(List.of(SEPEDA, PANCAROBA, PEMILU, FESTIVAL, KOTA, "Arsip berita 1"), titles(list).subList(0, 6));
        // Page two brings the count to 10 + 3 = 13, with the oldest archive item, "Arsip berita
        // 8", last at index 12.
        idleUntil("second page", () -> titles(list).size() == 13);
        assertEquals("Arsip berita 8", titles(list).get(12));
        settle();
        assertEquals(13, rows(list)); // the empty third page took its loading row away

        // This post is put straight into the backend data and dated later than the whole seed.
        // After a pull it must appear at index 0, which shows that the refresh fetches from page
        // one again.
        backend.data().getJSONArray("posts").put(news(200, "Berita terbaru", "2019-05-01 08:00:00"));
        pull(berita);
        idleUntil("refreshed", () -> titles(list(berita)).indexOf("Berita terbaru") == 0);

        // With the backend down the refresh fails: the retry button appears, and the toast puts
        // the status code before the message.
        backend.setDown(true);
        pull(berita);
        View retry = berita.getView().findViewById(R.id.btnCobaLagi);
        idleUntil("retry", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("503 : Gagal Memuat Data", toast());
        backend.setDown(false);
        // The retry reloads the first page, so at least 10 titles return and the retry button is
        // gone again.
        click(retry);
        idleUntil("reloaded", () -> titles(list(berita)).size() >= 10);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /**
     * A load-more failure must leave the adapter at the 10 first-page items, because a leftover
     * loading row would make 11. A later pull must fetch both pages again, reaching 13.
     */
    @Test
    public void aFailedNextPageDropsItsLoadingRowAndAPullLoadsAgain() throws Exception {
        addOldNews(8);
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        // The click goes to the tab view that wraps the custom view. openBerita is not used here
        // because its settle would let the second page load before the backend goes down.
        click((View) tabs.getTabAt(1).getCustomView().getParent());
        // The wait checks the adapter count instead of titles, since reading titles binds rows,
        // and binding the last row already requests the next page.
        idleUntil("first page", () -> current(main) instanceof FragmentBerita
                && list(current(main)).getAdapter().getItemCount() == 10);
        FragmentBerita berita = (FragmentBerita) current(main);
        backend.setDown(true);
        rows(list(berita)); // binding the last row asks for the next page
        idleUntil("failure", () -> "503 : Gagal Memuat Data".equals(toast()));
        assertEquals(10, list(berita).getAdapter().getItemCount());
        backend.setDown(false);
        pull(berita);
        idleUntil("both pages", () -> titles(list(berita)).size() == 13);
    }

    /**
     * With only the five seed items, opening search reloads a list of 5. The query "kota cerdas"
     * must match the KOTA title despite the different letter case. Setting an empty query without
     * submitting it must bring the whole list back.
     */
    @Test
    public void searchShowsMatchingNewsAndClearingBringsAllBack() {
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        SearchView search = searchView(main, 5);
        search.setQuery("kota cerdas", true);
        idleUntil("search result", () -> titles(list(berita)).equals(List.of(KOTA)));
        search.setQuery("tidak ada yang cocok", true);
        // loaded() is needed because an empty list alone could still mean the first page has not
        // arrived; the list must be empty once the shimmer is gone.
        idleUntil("no result", () -> loaded(berita) && titles(list(berita)).isEmpty());
        search.setQuery("", false);
        idleUntil("whole list", () -> titles(list(berita)).equals(List.of(SEPEDA, PANCAROBA, PEMILU, FESTIVAL, KOTA)));
    }

    /**
     * Each tap on the like icon toggles an entry in post 15's likes on the backend. One like by
     * user 1 shows "1 suka", and unliking empties both the backend array and the card's count
     * text.
     */
    @Test
    public void likesUnlikesReportsAndOpensLikersAndCommentsFromTheList() throws Exception {
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        click(card(berita, SEPEDA).findViewById(R.id.imageLike));
        idleUntil("liked", () -> likes(card(berita, SEPEDA)).equals("1 suka"));
        assertEquals(1, post(15).getJSONArray("likes").getJSONObject(0).getInt("user_id"));
        click(card(berita, SEPEDA).findViewById(R.id.imageLike));
        idleUntil("unliked", () -> likes(card(berita, SEPEDA)).isEmpty());
        assertEquals(0, post(15).getJSONArray("likes").length());

        // Reporting PEMILU must store one report whose content_id is that post's id, 8, together
        // with the reason typed into the dialog.
        click(card(berita, PEMILU).findViewById(R.id.imageSpam));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.editAlasan), "Judul menyesatkan");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("report", () -> "Laporan anda telah terkirim".equals(toast()));
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        assertEquals(8, report.getInt("content_id"));
        assertEquals("Judul menyesatkan", report.getString("alasan"));

        // Tapping KOTA's like count opens the likers screen. Back must return to the very same
        // FragmentBerita instance before the comment button is tried on the same card.
        click(card(berita, KOTA).findViewById(R.id.textTotalLike));
        idleUntil("likers", () -> current(main) instanceof FragmentLikes
                && texts(current(main).getView()).contains("Siti Rahmawati"));
        main.onBackPressed();
        idleUntil("back to news", () -> current(main) == berita);
        click(card(berita, KOTA).findViewById(R.id.Comment));
        idleUntil("comments", () -> current(main) instanceof FragmentCommentBerita);
        // The comments screen receives the post id under the argument key "IdPost"; KOTA is post
        // 1.
        assertEquals(1, current(main).getArguments().getInt("IdPost"));
    }

    /**
     * Checks the detail header and the body, then drives the web view's chrome client by hand to
     * show a custom video view and hide it again.
     */
    @Test
    public void readsNewsWithAuthorDateBodyVideoAndFullScreenToggle() {
        MainActivity main = startMain();
        FragmentDetailBerita detail = openDetail(main, FESTIVAL);
        View v = detail.getView();
        assertEquals(FESTIVAL, text(v, R.id.textStatus));
        assertEquals("Redaksi Bitizen", text(v, R.id.textName));
        assertEquals("Selasa, 12 Maret 2019", text(v, R.id.textDate));
        VideoEnabledWebView web = v.findViewById(R.id.webview);
        // Robolectric's shadow records the last data given to loadDataWithBaseURL, so the body is
        // checked through a fragment of its markup.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("pawai <b>tiga puluh empat provi"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.youtube_player_view).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.imageStatus).getVisibility());

        // onShowCustomView must place the given view as the first child of videoLayout, hide
        // nonVideoLayout and set the fullscreen window flag. onHideCustomView must undo all three
        // and call the callback passed to show.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(main);
        // A one-element array lets the lambda record that the custom view callback ran.
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup videoLayout = v.findViewById(R.id.videoLayout);
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(video, videoLayout.getChildAt(0));
        assertEquals(View.GONE, v.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The bookmark list comes back newest first. Bookmarking post 12 puts it ahead of the seeded 8
     * and 1, and tapping again removes only 12.
     */
    @Test
    public void bookmarksAndRemovesTheBookmark() throws Exception {
        MainActivity main = startMain();
        openDetail(main, PANCAROBA);
        // icon() compares drawable resource ids: the plain icon means not bookmarked, and the
        // _active icon means bookmarked.
        assertEquals(R.drawable.ic_bookmark, icon(main, R.id.actionBookmark));
        tapMenu(main, R.id.actionBookmark);
        idleUntil("bookmarked", () -> icon(main, R.id.actionBookmark) == R.drawable.ic_bookmark_active);
        assertEquals(List.of(12, 8, 1), bookmarks());
        tapMenu(main, R.id.actionBookmark);
        idleUntil("removed", () -> icon(main, R.id.actionBookmark) == R.drawable.ic_bookmark);
        assertEquals(List.of(8, 1), bookmarks());
    }

    /**
     * The share item follows each post's "share" field. Post 15 is set to 0 before the activity
     * starts, so its item is hidden, while post 12 shows it.
     */
    @Test
    public void sharesTheNewsLinkWhenSharingIsOn() throws Exception {
        post(15).put("share", 0);
        MainActivity main = startMain();
        openDetail(main, SEPEDA);
        assertFalse(menuItem(main, R.id.actionShare).isVisible());
        // Back returns to the news list, and detailFrom then opens the second post from that list
        // without switching tabs again.
        main.onBackPressed();
        detailFrom(main, (FragmentBerita) current(main), PANCAROBA);
        assertTrue(menuItem(main, R.id.actionShare).isVisible());
        tapMenu(main, R.id.actionShare);
        // The tap starts a chooser whose EXTRA_INTENT carries the post's link as its text and the
        // post title as its subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://portal.example/cms/Detail-Berita/12/bitizen", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(post(12).getString("title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The attachment's file name is shown as text. Tapping it starts a custom tab for the PDF
     * under the portal's pdf path, recognised by the support library's session extra and its exit
     * animation bundle.
     */
    @Test
    public void opensThePdfInACustomTab() {
        MainActivity main = startMain();
        FragmentDetailBerita detail = openDetail(main, PEMILU);
        TextView attach = detail.getView().findViewById(R.id.textAttach);
        assertEquals("panduan-pemilu-2019.pdf", attach.getText().toString());
        click(attach);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals("https://portal.example/cms/assets/images/berita/pdf/panduan-pemilu-2019.pdf", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertNotNull(tab.getBundleExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE"));
    }

    /**
     * Post 12 gets 12 comments with ids 501 to 512. The first page shows the 10 newest; load more
     * adds the last 2 and hides its own button.
     */
    @Test
    public void readsLoadsMoreWritesAndReportsComments() throws Exception {
        addComments(12, 12);
        MainActivity main = startMain();
        FragmentDetailBerita detail = openDetail(main, PANCAROBA);
        View v = detail.getView();
        RecyclerView comments = list(detail);
        idleUntil("comments", () -> comments(comments).size() == 10);
        assertEquals("Komentar 12", comments(comments).get(0));
        assertEquals("12 Komentar", text(v, R.id.textTotalComments));
        click(v.findViewById(R.id.imgLoadMore));
        idleUntil("more comments", () -> comments(comments).size() == 12);
        assertEquals("Komentar 1", comments(comments).get(11));
        assertEquals(View.GONE, v.findViewById(R.id.imgLoadMore).getVisibility());

        type(v.findViewById(R.id.editWrite), "Terima kasih infonya");
        click(v.findViewById(R.id.imageSend));
        // This is asserted before any waiting, so the new comment must already sit at the top
        // before the reply comes. The total and the backend array are checked only once the send
        // has finished.
        assertEquals("Terima kasih infonya", comments(comments).get(0));
        idleUntil("sent", () -> text(v, R.id.textTotalComments).equals("13 Komentar"));
        assertEquals("Terima kasih infonya", last(post(12).getJSONArray("comments")).getString("comment"));

        // The new comment now holds child 0, so child 1 is "Komentar 12", id 512. The report must
        // carry that comment id and the post id, 12.
        click(comments.getChildAt(1).findViewById(R.id.imageSpam));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.editAlasan), "Kasar");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("reported", () -> "Pesan terkirim".equals(toast()));
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        assertEquals(512, report.getInt("comment_id"));
        assertEquals(12, report.getInt("content_id"));
    }

    // ---- rules and error paths ----

    @Test
    public void searchIsNewsOnlyAndKeepsItsWordsWhenPagingAndRefreshing() throws Exception {
        // With twelve archive items the whole list has 17 entries over two pages. "arsip" matches
        // all twelve, so the search result itself needs a second page. A pull must then reload the
        // search, not the whole list.
        addOldNews(12);
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        SearchView search = searchView(main, 17);
        search.setQuery("kota", true);
        // "kota" occurs only in the SEPEDA and KOTA titles, and nothing else may appear in the
        // result.
        idleUntil("news about kota", () -> loaded(berita) && titles(list(berita)).equals(List.of(SEPEDA, KOTA)));
        search.setQuery("arsip", true);
        idleUntil("both pages", () -> titles(list(berita)).size() == 12);
        assertTrue(titles(list(berita)).stream().allMatch(t -> t.startsWith("Arsip berita")));
        pull(berita);
        idleUntil("refreshed search", () -> titles(list(berita)).size() == 12
                && titles(list(berita)).stream().allMatch(t -> t.startsWith("Arsip berita")));
    }

    @Test
    public void reportWithoutAReasonIsRefused() throws Exception {
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        click(card(berita, PEMILU).findViewById(R.id.imageSpam));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Please fill out this field", ((TextView) dialog.findViewById(R.id.editAlasan)).getError().toString());
        assertTrue(dialog.isShowing());
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(0, backend.data().getJSONArray("reports").length());
    }

    @Test
    public void detailRetriesAfterAFailureAndBookmarkFailuresKeepTheIcon() throws Exception {
        MainActivity main = startMain();
        FragmentBerita berita = openBerita(main);
        backend.setDown(true);
        click(card(berita, PEMILU).findViewById(R.id.linearBody));
        idleUntil("failed detail", () -> current(main) instanceof FragmentDetailBerita
                && current(main).getView().findViewById(R.id.btnCobaLagi).getVisibility() == View.VISIBLE);
        backend.setDown(false);
        click(current(main).getView().findViewById(R.id.btnCobaLagi));
        idleUntil("detail", () -> text(current(main).getView(), R.id.textStatus).equals(PEMILU));
        assertEquals(R.drawable.ic_bookmark_active, icon(main, R.id.actionBookmark)); // Andi's bookmark

        backend.setDown(true);
        tapMenu(main, R.id.actionBookmark);
        idleUntil("failure", () -> "503 : Gagal Memuat Data".equals(toast()));
        // Waits until the latest dialog has closed after the failure, so the next toggle starts
        // with no dialog showing.
        idleUntil("dialog released", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.ic_bookmark_active, icon(main, R.id.actionBookmark));
        backend.setDown(false);
        tapMenu(main, R.id.actionBookmark);
        idleUntil("removed", () -> icon(main, R.id.actionBookmark) == R.drawable.ic_bookmark);
        assertEquals(List.of(1), bookmarks());

        JSONArray posts = backend.data().getJSONArray("posts"); // the news is gone: the reply says error
        // The loop walks backward so that removing an element cannot shift the indexes still to be
        // checked.
        for (int i = posts.length() - 1; i >= 0; i--) if (posts.getJSONObject(i).getInt("id") == 8) posts.remove(i);
        tapMenu(main, R.id.actionBookmark);
        // The error reply for a missing post gives a toast without the status prefix that network
        // failures show, and the icon stays plain.
        idleUntil("refused", () -> "Gagal Memuat Data".equals(toast()));
        assertEquals(R.drawable.ic_bookmark, icon(main, R.id.actionBookmark));
    }

    @Test
    public void commentsStillWorkAfterABookmarkOrAReport() throws Exception {
        addComments(12, 12);
        MainActivity main = startMain();
        FragmentDetailBerita detail = openDetail(main, PANCAROBA);
        View v = detail.getView();
        RecyclerView comments = list(detail);
        idleUntil("comments", () -> comments(comments).size() == 10);
        click(v.findViewById(R.id.imageSend));
        assertEquals("Please fill out this field", ((TextView) v.findViewById(R.id.editWrite)).getError().toString());

        tapMenu(main, R.id.actionBookmark);
        idleUntil("bookmarked", () -> icon(main, R.id.actionBookmark) == R.drawable.ic_bookmark_active);
        type(v.findViewById(R.id.editWrite), "Setuju");
        click(v.findViewById(R.id.imageSend));
        idleUntil("sent", () -> text(v, R.id.textTotalComments).equals("13 Komentar"));

        click(comments.getChildAt(1).findViewById(R.id.imageSpam));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.editAlasan), "Kasar");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil("reported", () -> "Pesan terkirim".equals(toast()));
        click(v.findViewById(R.id.imgLoadMore));
        idleUntil("more comments", () -> comments(comments).size() == 13);
        assertEquals("Komentar 1", comments(comments).get(12));
    }

    // ---- helpers ----

    private static JSONObject news(int id, String title, String date) throws Exception {
        // Builds a post in the shape the backend data holds, with is_berita set to 1, every other
        // is_ flag 0, share on, and empty likes and comments; the description and body repeat the
        // title.
        return new JSONObject().put("id", id).put("user_id", 3).put("master_komunitas_id", 0)
                .put("title", title).put("description", "Ringkasan " + title).put("body", "<p>Isi " + title + "</p>")
                .put("width", "0").put("height", "0").put("is_sticky", 0).put("is_update", 0).put("is_berita", 1)
                .put("is_survey", 0).put("is_group", 0).put("share", 1).put("created_date", date)
                .put("likes", new JSONArray()).put("comments", new JSONArray());
    }

    /** Adds n news items older than the seed's, "Arsip berita 1" the newest. */
    private void addOldNews(int n) throws Exception {
        // Item i gets id 100 + i and day 28 - i of the same month. For example, i = 1 gives id 101
        // on day 27, so item 1 is the newest archive item; the callers pass 8 and 12.
        for (int i = 1; i <= n; i++) {
            backend.data().getJSONArray("posts").put(news(100 + i, "Arsip berita " + i,
                    String.format("2019-02-%02d 08:00:00", 28 - i)));
        }
    }

    /** n comments by Siti on a post, ids 501.., "Komentar n" the newest. */
    private void addComments(int postId, int n) throws Exception {
        // Comment i gets id 500 + i, user 2 and day i of the month, so with n = 12 the ids run 501
        // to 512 and "Komentar 12" is the newest. post(postId) must already exist in the backend
        // data.
        for (int i = 1; i <= n; i++) {
            post(postId).getJSONArray("comments").put(new JSONObject().put("id", 500 + i).put("user_id", 2)
                    .put("comment", "Komentar " + i).put("created_date", String.format("2019-04-%02d 10:00:00", i)));
        }
    }

    private static JSONObject last(JSONArray a) throws Exception {
        // Returns the element appended most recently; on an empty array the index is -1 and the
        // call throws.
        return a.getJSONObject(a.length() - 1);
    }

    /** Andi's bookmarks as /profile/bookmark lists them. */
    private List<Integer> bookmarks() throws Exception {
        // Reads the bookmarks over HTTP from the backend instead of from its data, so the
        // assertion sees exactly what the profile endpoint returns, in its order.
        List<Integer> ids = new ArrayList<>();
        // try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream in = new URL(backend.url() + "public/profile/bookmark?user_id=1&email=" + ANDI).openStream()) {
            JSONArray a = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private FragmentBerita openBerita(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        click((View) tabs.getTabAt(1).getCustomView().getParent());
        // The wait needs at least one title, not an exact count, since callers seed different
        // numbers of items.
        idleUntil("news list", () -> current(main) instanceof FragmentBerita
                && !titles(list(current(main))).isEmpty());
        // Replies are routed by one set of flags: let the load-more the full list asks for finish first.
        settle();
        return (FragmentBerita) current(main);
    }

    private FragmentDetailBerita openDetail(MainActivity main, String title) {
        return detailFrom(main, openBerita(main), title);
    }

    private FragmentDetailBerita detailFrom(MainActivity main, FragmentBerita berita, String title) {
        // The wait also compares the detail title with the one tapped, so a detail screen showing
        // another post cannot satisfy it.
        click(card(berita, title).findViewById(R.id.linearBody));
        idleUntil("detail", () -> current(main) instanceof FragmentDetailBerita
                && text(current(main).getView(), R.id.textStatus).equals(title));
        return (FragmentDetailBerita) current(main);
    }

    /** A pull on the list: the SwipeRefreshLayout calls its listener (support views have no shadow). */
    private static void pull(FragmentBerita berita) throws Exception {
        // mListener is private, so reflection reads the listener and calls onRefresh directly
        // instead of performing the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(berita.getView().findViewById(R.id.swiperefresh))).onRefresh();
    }

    private static MenuItem menuItem(MainActivity main, int id) {
        // settle runs pending work first, so the toolbar menu reflects the latest state when an
        // item is read.
        settle();
        return ((Toolbar) main.findViewById(R.id.toolbarMain)).getMenu().findItem(id);
    }

    private static void tapMenu(MainActivity main, int id) {
        // performIdentifierAction returns false when no action is performed, so the assertion
        // catches a tap that did nothing.
        assertTrue(((Toolbar) main.findViewById(R.id.toolbarMain)).getMenu().performIdentifierAction(id, 0));
    }

    private static int icon(MainActivity main, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was created from,
        // which lets tests compare icons by id.
        return shadowOf(menuItem(main, id).getIcon()).getCreatedFromResId();
    }

    /** Opens the search view; opening it empties the field, which reloads the whole list first. */
    private static SearchView searchView(MainActivity main, int news) {
        MenuItem item = menuItem(main, R.id.action_search);
        // Expanding the action view opens search. The expected full count is waited for, because
        // the reload it starts happens after this call.
        item.expandActionView();
        idleUntil("list reloaded", () -> titles(list(current(main))).size() == news);
        return (SearchView) item.getActionView();
    }

    /** The first page has come: the shimmer shown while it loads is gone. */
    private static boolean loaded(Fragment f) {
        // Used where the result may be empty, where an empty list alone cannot tell a finished
        // load from one still waiting.
        return f.getView().findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String likes(View card) {
        return text(card, R.id.textTotalLike);
    }

    /** The titles of the news cards on screen, in order. */
    private static List<String> titles(RecyclerView list) {
        return column(list, R.id.textStatus);
    }

    private static List<String> comments(RecyclerView list) {
        return column(list, R.id.textStatusComment);
    }

    private static List<String> column(RecyclerView list, int id) {
        // rows(list) runs first so the list's children are present before they are read. Rows
        // without the given view are skipped, so the result counts only rows of that kind.
        rows(list);
        List<String> out = new ArrayList<>();
        // Only attached children are read, in their order in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Returns the whole first attached row that contains the title, so callers can reach that
     * row's like, report, comment or body views. It fails with AssertionError when no row matches.
     */
    private static View card(FragmentBerita berita, String title) {
        RecyclerView list = list(berita);
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no card " + title);
    }
}
