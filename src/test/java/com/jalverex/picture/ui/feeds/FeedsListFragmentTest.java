/*
 * Drives the feed list end to end under Robolectric. A local server, on the port of the feed URL
 * setting, serves feed files in pages; MainActivity is launched, and the test waits while
 * background fetches land on the main looper. The cases cover paging, bad responses, an ad every
 * twenty rows, ads that arrive late, the rating header and dialog, likes, sharing by post type and
 * opening a post's detail. stopServer frees the port after each test so the next one can bind it.
 */
package com.jalverex.picture.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.NativeAd;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.ui.activity.MainActivity;
import com.jalverex.picture.ui.activity.MediaDetailActivity;
import com.jalverex.picture.util.RatePrefs;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class FeedsListFragmentTest {
    /**
     * Fixed stub feed whose posts the tests address by index: 0 is an image, 1 and 2 are GIFs, 3
     * is a video and 4 is a YouTube item.
     */
    static final Path FEED = Paths.get("stubs/feed.json");
    static final String STORE = "https://play.google.com/store/apps/details?id=com.funny.club.cricket";

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server has to listen where the app fetches, so its port comes from the same URL setting.
     */
    final int port = Uri.parse(app.getString(R.string.feeds_url)).getPort();
    FeedServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writes a temporary feed of plain image posts, each 4 by 3, with post i at /i.jpg, so tests
     * can count rows and check their order; 0 posts gives an empty data list.
     */
    static Path feedOf(int posts) throws Exception {
        String data = IntStream.range(0, posts).mapToObj(i -> "{\"type\":0,\"media\":{\"url\":\"https://example.com/"
                + i + ".jpg\",\"width\":4,\"height\":3}}").collect(Collectors.joining(","));
        return Files.write(Files.createTempFile("feed", ".json"), ("{\"data\":[" + data + "]}").getBytes());
    }

    /**
     * Each launch is a fresh MainActivity that counts one more app open; it returns the list
     * fragment added under the tag "feeds".
     */
    static FeedsListFragment launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (FeedsListFragment) activity.getFragmentManager().findFragmentByTag("feeds");
    }

    /**
     * Starts a server with this page size before launching, then waits until the first page shows
     * the given number of rows; -1 never matches, so it waits the full time.
     */
    FeedsListFragment loaded(Path feed, int pageSize, int rows) throws Exception {
        server = new FeedServer(port, feed, pageSize);
        FeedsListFragment fragment = launch();
        waitFor(() -> fragment.adapter.getCount() == rows);
        return fragment;
    }

    /**
     * Polls up to 100 times, each time giving the background thread 10 ms and then running 10 ms
     * of main-looper work, where fetched pages are added. It returns quietly when time runs out,
     * so a supplier of false simply waits about a second for loads that should change nothing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static void scrollToEnd(FeedsListFragment fragment) {
        // Selecting the last row reaches the end of the list, which the tests use to set off the
        // next page's load.
        fragment.listView.setSelection(fragment.listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String url(Object post) {
        return ((FeedsResult.DataBean) post).getMedia().getUrl();
    }

    static View row(FeedsListFragment fragment, int position) {
        return fragment.adapter.getView(position, null, fragment.listView);
    }

    static Intent started(FeedsListFragment fragment) {
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    static String opened(FeedsListFragment fragment) {
        Intent intent = started(fragment);
        // null when nothing was started, or when the started Intent has no data URI, as for the
        // close and neutral choices.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void startShowsFirstPageThenLoadsMore() throws Exception {
        // Page size 4 gives 4 rows from page 1; the printout lists each row's kind and URL in the
        // test output.
        FeedsListFragment fragment = loaded(FEED, 4, 4);
        for (Object row : fragment.adapter.getItems()) {
            System.out.println(row instanceof NativeAd ? "row: ad " + ((NativeAd) row).getId()
                    : "row: type " + ((FeedsResult.DataBean) row).getType() + " " + url(row));
        }
        assertEquals("https://example.com/media/cat.jpg", url(fragment.adapter.getItem(0)));
        assertEquals("https://example.com/media/goal.mp4", url(fragment.adapter.getItem(3)));

        // Page 2 brings the count to 6 with post 5 last, and page becomes 2.
        scrollToEnd(fragment);
        waitFor(() -> fragment.adapter.getCount() == 6);
        assertEquals("https://example.com/media/dog.png", url(fragment.adapter.getItem(5)));
        assertEquals(2, fragment.page);
    }

    @Test
    public void badResponsesAddNoRows() throws Exception {
        // Another server on the same port answers every path with a 200 and a body that is not
        // JSON, so parsing fails; the declared length 8 matches the body's bytes.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("not json".getBytes());
            exchange.close();
        });
        notJson.start();
        FeedsListFragment badBody = launch();
        waitFor(() -> false);
        notJson.stop(0);
        // An empty feed: page 1 has no posts and is treated as invalid, so paging ends with
        // nothing added.
        FeedsListFragment pastTheEnd = loaded(feedOf(0), 4, -1);
        server.stop();
        server = null;
        // With no server listening, the connection fails with an IOException, which the fragment
        // logs and treats as no response.
        FeedsListFragment unreachable = launch();
        waitFor(() -> false);
        // In all three cases no row is added and page stays 0, because page only moves on a valid
        // response.
        for (FeedsListFragment fragment : new FeedsListFragment[] {badBody, pastTheEnd, unreachable}) {
            assertEquals(0, fragment.adapter.getCount());
            assertEquals(0, fragment.page);
        }
    }

    @Test
    public void adsStandEveryTwentyRows() throws Exception {
        // 45 posts in pages of 25. Page 1 gives 25 posts plus an ad at row 20, which makes 26
        // rows; page 2 adds 20 posts and an ad at row 40, which makes 47.
        FeedsListFragment fragment = loaded(feedOf(45), 25, 26);
        scrollToEnd(fragment);
        waitFor(() -> fragment.adapter.getCount() == 47);
        List<Object> items = fragment.adapter.getItems();
        assertEquals(47, items.size());
        // Rows 20 and 40 are ads, each shown as a TextView holding the ad's id. Every other row
        // holds the next post in order, so post 20 sits at row 21 and post 39 at row 41.
        for (int i = 0, post = 0; i < items.size(); i++) {
            if (i == 20 || i == 40) {
                String id = ((NativeAd) items.get(i)).getId();
                assertEquals(id, ((TextView) row(fragment, i)).getText().toString());
            } else {
                assertEquals("https://example.com/" + post++ + ".jpg", url(items.get(i)));
            }
        }
    }

    @Test
    public void emptyAdIdShowsNoAdsUntilAdsArrive() throws Exception {
        // The stored id overrides the built-in one, and AdConfig treats an empty id as no ads;
        // commit writes at once, so the launch below reads it.
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putString("native_ad_id", "").commit();
        FeedsListFragment fragment = loaded(feedOf(25), 25, 25);
        // Page 2 of a 25-post feed in pages of 25 is empty, so paging ends, and the wait only
        // confirms that no ad appears.
        scrollToEnd(fragment);
        waitFor(() -> false);
        assertFalse(fragment.adapter.getItems().stream().anyMatch(item -> item instanceof NativeAd));

        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putString("native_ad_id", "late").commit();
        // Once an id is stored, loading ads again places one at row 20 among the rows already
        // shown, giving 26.
        fragment.loadNativeAds();
        assertEquals(26, fragment.adapter.getCount());
        assertTrue(fragment.adapter.getItem(20) instanceof NativeAd);
    }

    @Test
    public void ratingHeaderButtonsOpenTheirPageAndEndRating() {
        // The page each button should open, in button order; null means the close button opens
        // nothing.
        String[] pages = {STORE, app.getString(R.string.google_form_url), null};
        int[] buttons = {R.id.btn_like, R.id.btn_unlike, R.id.btn_close_rating};
        for (int i = 0; i < buttons.length; i++) {
            RatePrefs.setShouldRate(true);
            FeedsListFragment fragment = launch();
            // The first launch in a test is the first app open, which brings no rating dialog,
            // only the header.
            if (i == 0) {
                assertNull(ShadowDialog.getLatestDialog());
            }
            ListView list = fragment.listView;
            assertEquals(1, list.getHeaderViewsCount());
            list.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], opened(fragment));
            // Each of the three buttons removes the header and stops further rating prompts.
            assertEquals(0, list.getHeaderViewsCount());
            assertFalse(RatePrefs.shouldRate());
        }
    }

    @Test
    public void ratingDialogFromTheSecondOpen() {
        // This launch only counts the first open; every later launch is a second or later open and
        // shows the dialog.
        launch();
        DialogAction[] actions = {DialogAction.POSITIVE, DialogAction.NEGATIVE, DialogAction.NEUTRAL};
        String[] pages = {STORE, app.getString(R.string.google_form_url), null};
        for (int i = 0; i < actions.length; i++) {
            RatePrefs.setShouldRate(true);
            FeedsListFragment fragment = launch();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.getContentView().getText().toString().contains(app.getString(R.string.app_name)));
            dialog.getActionButton(actions[i]).performClick();
            assertEquals(pages[i], opened(fragment));
            // Only the neutral choice keeps asking; the positive choice opens the store page and
            // the negative one opens the form.
            assertEquals(actions[i] == DialogAction.NEUTRAL, RatePrefs.shouldRate());
        }
    }

    @Test
    public void likeRaisesTheShownCountOnce() throws Exception {
        FeedsListFragment fragment = loaded(FEED, 6, 6);
        TextView like = row(fragment, 0).findViewById(R.id.feed_like);
        // Post 0 of the stub has 3 likes; the first tap makes 4 and a second tap leaves 4, because
        // likePost counts a post only once.
        assertEquals("3", like.getText().toString());
        like.performClick();
        assertEquals("4", like.getText().toString());
        like.performClick();
        assertEquals("4", like.getText().toString());
    }

    static Intent share(FeedsListFragment fragment, int position) {
        row(fragment, position).findViewById(R.id.feed_share).performClick();
        // The share listener starts a chooser, and the send Intent it wraps sits in EXTRA_INTENT.
        return started(fragment).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareByType() throws Exception {
        FeedsListFragment fragment = loaded(FEED, 6, 6);
        // An image shares its stream alone.
        assertEquals(Uri.parse("https://example.com/media/cat.jpg"), share(fragment, 0).getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the chooser was started, and started already took it, so nothing else follows.
        assertNull(started(fragment));
        // GIFs, by type or by URL, share their link while no cached file exists.
        assertEquals("https://example.com/media/dance.gif", share(fragment, 1).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://example.com/media/jump.GIF", share(fragment, 2).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, ((FeedsResult.DataBean) fragment.adapter.getItem(2)).getType());
        // The video shares its URL as text, and the YouTube item shares a watch link built from
        // its id.
        assertEquals("https://example.com/media/goal.mp4", share(fragment, 3).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://www.youtube.com/watch?v=Xy12AbCdEf0", share(fragment, 4).getStringExtra(Intent.EXTRA_TEXT));

        // Puts GIF bytes into Fresco's disk cache under the key ShareUtil.getCachedFile derives
        // for this URL, so the same GIF is now shared as a file.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri("https://example.com/media/dance.gif"), null),
                out -> out.write("GIF89a".getBytes()));
        Uri file = share(fragment, 1).getParcelableExtra(Intent.EXTRA_STREAM);
        // The cached file is shared through a content URI, and reading that URI back gives the
        // cached bytes.
        assertEquals("content", file.getScheme());
        assertEquals("GIF89a", new String(fragment.getActivity().getContentResolver().openInputStream(file).readAllBytes()));
    }

    @Test
    public void tappingAPostOpensItsDetail() throws Exception {
        FeedsListFragment fragment = loaded(FEED, 6, 6);
        // Row 3, the video, opens the detail screen with the post as EXTRA_FEEDS_INFO, the extra
        // that MediaDetailActivity reads.
        row(fragment, 3).performClick();
        Intent intent = started(fragment);
        assertEquals(MediaDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/media/goal.mp4", url(intent.getSerializableExtra("EXTRA_FEEDS_INFO")));
    }
}
