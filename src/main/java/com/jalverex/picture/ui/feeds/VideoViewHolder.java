/*
 * Keeps the views of one video display together so they are found once: thumbnail, player, play
 * button, container and loading view.
 */
package com.jalverex.picture.ui.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;

class VideoViewHolder {
    SimpleDraweeView thumb;
    VideoView video;
    ImageView playButton;
    LinearLayout container;
    View loading;
}
