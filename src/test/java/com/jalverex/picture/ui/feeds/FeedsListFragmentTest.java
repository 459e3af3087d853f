package com.jalverex.picture.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.ads.NativeAd;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.ui.activity.MainActivity;

import feed.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FeedsListFragmentTest {
    static final Path FEED = Paths.get("stubs/feed.json");

    FeedServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    void serve(Path feed, int pageSize) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.feeds_url);
        server = new FeedServer(Uri.parse(url).getPort(), feed, pageSize);
    }

    static FeedsListFragment launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (FeedsListFragment) activity.getFragmentManager().findFragmentByTag("feeds");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void scrollToEnd(FeedsListFragment fragment) {
        ListView list = fragment.listView;
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FeedsResult.DataBean post(FeedsListFragment fragment, int position) {
        return (FeedsResult.DataBean) fragment.adapter.getItems().get(position);
    }

    @Test
    public void startShowsFirstPageThenLoadsMore() throws Exception {
        serve(FEED, 4);
        FeedsListFragment fragment = launch();
        waitFor(() -> fragment.adapter.getCount() == 4);
        for (Object row : fragment.adapter.getItems()) {
            FeedsResult.DataBean post = (FeedsResult.DataBean) row;
            System.out.println("row: type " + post.getType() + " " + post.getMedia().getUrl());
        }
        assertEquals("https://example.com/media/cat.jpg", post(fragment, 0).getMedia().getUrl());
        assertEquals(2, post(fragment, 3).getType());

        scrollToEnd(fragment);
        waitFor(() -> fragment.adapter.getCount() == 6);
        assertEquals("https://example.com/media/dog.png", post(fragment, 5).getMedia().getUrl());
        assertEquals(2, fragment.page);
    }
}
