/*
 * Plays a single feed video in a VideoView with a media controller. The item comes from the
 * arguments bundle set by newInstance or setItem, and onViewCreated binds the views and then runs
 * setupVideo. On Wi-Fi, setupVideo first shows the thumbnail and a play button; otherwise it calls
 * playInline right away. Pausing, resuming and destroying the view in turn pause, restart and stop
 * playback.
 */
package com.jalverex.picture.ui.feeds;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.ui.drawable.LoadingDrawable;
import com.jalverex.picture.util.LogUtil;
import com.jalverex.picture.util.ShareUtil;

public class VideoFragment extends BaseFragment {
    VideoViewHolder videoHolder = new VideoViewHolder();

    private FeedsResult.DataBean feedsItem = null;

    private void bindViews() {
        videoHolder.thumb = (SimpleDraweeView) findViewById(R.id.video_thumb);
        videoHolder.video = (VideoView) findViewById(R.id.video_view);
        videoHolder.playButton = (ImageView) findViewById(R.id.btn_circle_play);
        videoHolder.container = (LinearLayout) findViewById(R.id.video_container);
        videoHolder.loading = findViewById(R.id.video_loading);
    }


    private void setupVideo() {
        VideoView video = videoHolder.video;

        // A back key release only pauses the video and is consumed.
        video.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    videoHolder.video.pause();
                    return true;
                }
                return false;
            }
        });

        // Hides the buffering indicator when playback ends.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoHolder.loading.setVisibility(View.GONE);
            }
        });

        // Returning false leaves the error unhandled here, so VideoView goes on with its own error
        // handling.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.d(getTag(), "Play error:" + what + "/" + extra);
                return false;
            }
        });

        // Buffering info events exist only on API 17 and later. Below that, the loading view is
        // changed only when playback completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            videoHolder.loading.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            videoHolder.loading.setVisibility(View.GONE);
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            videoHolder.loading.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });
        }
        // Setup display
        if (ShareUtil.isWifiConnected(getActivity())) {
            videoHolder.thumb.setVisibility(View.VISIBLE);
            float ratio = (float) (1.0 * feedsItem.getMedia().getWidth() / feedsItem.getMedia()
                    .getHeight());
            videoHolder.thumb.setAspectRatio(ratio);
            GenericDraweeHierarchy hierarchy = buildHierarchy().build();
            videoHolder.thumb.setHierarchy(hierarchy);
            Uri uri = Uri.parse(feedsItem.getMedia().getThumbnail());
            videoHolder.thumb.setImageURI(uri);
            videoHolder.playButton.setVisibility(View.VISIBLE);
            videoHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playInline();
                }
            });
        } else {
            playInline();
        }
        // getPlayUrl is used here only for this log line.
        LogUtil.d(getTag(), "Play normal video : " + getPlayUrl());

    }

     /**
      * Hides the thumbnail and play button and attaches a new controller anchored to the
      * container, then starts loading the media URL.
      */
     final void playInline() {
        videoHolder.thumb.setVisibility(View.GONE);
        videoHolder.playButton.setVisibility(View.GONE);

        final VideoView video = videoHolder.video;
        LinearLayout container = videoHolder.container;
        final MediaController mc = new MediaController(getActivity()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Returning false leaves back presses unhandled by the controller.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Suppress back button clicks on media controller
                    return false;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        mc.setId(R.id.media_controller);
        video.setMediaController(mc);
        mc.setAnchorView(container);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the video is prepared, the controls show for 5000 ms and the video seeks to
                // 1 ms.
                mc.show(5 * 1000);
                video.seekTo(1);
            }
        });

        // Start playing
        video.setVideoURI(Uri.parse(feedsItem.getMedia().getUrl()));
        video.start();
        mc.requestFocus();
    }

    private String getPlayUrl() {
        // Returns null when no item is set. Otherwise it returns the media URL with every "https"
        // replaced by "http".
        return feedsItem != null ? feedsItem.getMedia().getUrl().replace("https", "http") : null;
    }

    private GenericDraweeHierarchyBuilder buildHierarchy() {
        Resources resources = getResources();
        return new GenericDraweeHierarchyBuilder(resources)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(resources.getDrawable(R.drawable.failure_image))
                .setPlaceholderImage(resources.getDrawable(R.drawable.default_image_placeholder))
                .setRetryImage(resources.getDrawable(R.drawable.retry),
                        ScalingUtils.ScaleType.CENTER_INSIDE)
                .setProgressBarImage(new LoadingDrawable(getActivity()));
    }

    public static VideoFragment newInstance(FeedsResult.DataBean feedsItem) {
        VideoFragment fragment = new VideoFragment();
        fragment.setItem(feedsItem);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedsItem = (FeedsResult.DataBean) getArguments().getSerializable("EXTRA_FEEDS_INFO");
        bindViews();
        setupVideo();
    }

    public void setItem(FeedsResult.DataBean feedsItem) {
        this.feedsItem = feedsItem;
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_FEEDS_INFO", feedsItem);
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts again each time the fragment resumes.
        videoHolder.video.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoHolder.video.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback, then empties the container that held the controller's anchor.
        videoHolder.video.stopPlayback();
        videoHolder.container.removeAllViews();
    }
}
