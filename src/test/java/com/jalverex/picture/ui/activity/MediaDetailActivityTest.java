/*
 * Checks the detail screen under Robolectric against posts from the stub feed: the image and
 * YouTube posts shown through the image fragment, and how the video post starts, which depends on
 * Wi-Fi. Each case builds a fresh activity through open, and recreate checks that the chosen post
 * survives the activity being rebuilt.
 */
package com.jalverex.picture.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest {
    /**
     * Reads the stub feed file, takes the post at this index and starts the detail activity with
     * it as EXTRA_FEEDS_INFO, the same way the list does; setup runs the activity up to the
     * resumed state.
     */
    static ActivityController<MediaDetailActivity> open(int post) throws Exception {
        FeedsResult feed = com.a.a.a.a(new String(Files.readAllBytes(Paths.get("stubs/feed.json"))), FeedsResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class)
                .putExtra("EXTRA_FEEDS_INFO", feed.getData().get(post));
        return Robolectric.buildActivity(MediaDetailActivity.class, intent).setup();
    }

    @Test
    public void imageAndYouTubePostsShowTheirImage() throws Exception {
        SimpleDraweeView image = open(0).get().findViewById(R.id.image_view);
        // Post 0 is an image of 640 by 480, so the view keeps a ratio of 1.333 within 0.001.
        assertEquals(640 / 480f, image.getAspectRatio(), 0.001);
        assertTrue(image.getHierarchy().hasPlaceholderImage());
        assertTrue(image.getController().toString().contains("https://example.com/media/cat.jpg"));

        // Post 4 is the YouTube item. recreate rebuilds the activity, so the check covers the post
        // being read again from the kept Intent.
        ActivityController<MediaDetailActivity> controller = open(4).recreate();
        image = controller.get().findViewById(R.id.image_view);
        assertEquals(480 / 360f, image.getAspectRatio(), 0.001);
        // The image is addressed through the video's id, which appears in the controller's
        // description.
        assertTrue(image.getController().toString().contains("Xy12AbCdEf0"));
    }

    @Test
    public void videoPlaysAtOnceOffWifiAndOnTheButtonOnWifi() throws Exception {
        // Post 3 is the video. Before any Wi-Fi network is set, it starts playing at once and
        // hides its thumbnail.
        ActivityController<MediaDetailActivity> controller = open(3);
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
        assertEquals("https://example.com/media/goal.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, controller.get().findViewById(R.id.video_thumb).getVisibility());
        // Pausing and resuming the activity pauses and then restarts the player.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // After recreation a new VideoView gets the same video URI.
        video = shadowOf((VideoView) controller.recreate().get().findViewById(R.id.video_view));
        assertEquals("https://example.com/media/goal.mp4", video.getVideoURIString());

        // From here on the active network is a connected Wi-Fi one, so a newly opened screen waits
        // for the play button: thumbnail and button are shown, and no URI is set until the click.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Activity activity = open(3).get();
        View thumb = activity.findViewById(R.id.video_thumb);
        View play = activity.findViewById(R.id.btn_circle_play);
        video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertNull(video.getVideoURIString());
        play.performClick();
        assertEquals(View.GONE, thumb.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals("https://example.com/media/goal.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
