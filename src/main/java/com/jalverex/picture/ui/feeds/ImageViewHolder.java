/*
 * Keeps one row's image view so that it is found once and reused.
 */
package com.jalverex.picture.ui.feeds;

import com.facebook.drawee.view.SimpleDraweeView;

class ImageViewHolder {
    SimpleDraweeView image;
}
