/*
 * Holds one feed page as read from a response: a list of posts, each with a type, a like count, a
 * liked flag and its media's URLs and sizes. Posts and their media are Serializable, so a single
 * post can travel as an Intent extra to the detail screen; the page wrapper itself is not. Only
 * type, likes and liked have setters, and the adapter changes likes and liked in place when a post
 * is liked.
 */
package com.jalverex.picture.entity;

import java.io.Serializable;
import java.util.List;

public class FeedsResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Chooses how a post is shown: in the list, 2 and 3 show the thumbnail, and on the detail
         * screen 2 opens the video fragment.
         */
        private int type;
        private int likes;
        private boolean liked;
        private MediaBean media;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public MediaBean getMedia() {
            return media;
        }

        public static class MediaBean implements Serializable {
            private String url;
            private int width;
            private int height;
            private String thumbnail;
            private int thumbnail_width;
            private int thumbnail_height;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public int getThumbnail_width() {
                return thumbnail_width;
            }

            public int getThumbnail_height() {
                return thumbnail_height;
            }
        }
    }
}
