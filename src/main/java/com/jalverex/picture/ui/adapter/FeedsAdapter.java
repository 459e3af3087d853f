/*
 * Backs the feed ListView with one mixed list of posts and native ads, which callers fill through
 * getItems. Posts are bound into the item_feed layout and ads into a bare TextView, and the two
 * view types stop ListView from handing a post's recycled view to an ad, or the reverse. Click
 * listeners are set once from outside and attached to every row it binds, and each row carries its
 * position or its post as a tag so that one listener can serve all rows.
 */
package com.jalverex.picture.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<>();

    private View.OnClickListener onLikeListener;
    private View.OnClickListener onShareListener;
    private View.OnClickListener onItemClickListener;

    /**
     * Posts (FeedsResult.DataBean) and NativeAds, in list order.
     */
    public List<Object> getItems() {
        return items;
    }

    public void setOnLikeListener(View.OnClickListener listener) {
        onLikeListener = listener;
    }

    public void setOnShareListener(View.OnClickListener listener) {
        onShareListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Marks the post liked and adds one like only the first time; later calls just show the same
     * count. Example: an unliked post with 3 likes shows 4, and a second call still shows 4. The
     * position must point at a post, not an ad, or the cast fails.
     */
    public void likePost(TextView likeView, int position) {
        FeedsResult.DataBean item = (FeedsResult.DataBean) items.get(position);
        if (!item.isLiked()) {
            item.setLiked(true);
            item.setLikes(item.getLikes() + 1);
        }
        likeView.setText(String.valueOf(item.getLikes()));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof NativeAd) {
            NativeAd ad = (NativeAd) item;
            // A recycled view here is always a TextView, because getItemViewType keeps ad views
            // apart from post rows.
            TextView adView = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            adView.setText(ad.getId());
            ad.registerViewForInteraction(adView);
            return adView;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        FeedsResult.DataBean post = (FeedsResult.DataBean) item;
        FeedsResult.DataBean.MediaBean media = post.getMedia();
        // Videos (2) and YouTube items (3) show their thumbnail; YouTube items also take its size.
        SimpleDraweeView image = view.findViewById(R.id.feed_image);
        // Float division gives the width-to-height ratio that the view keeps, e.g. 640 by 480
        // gives about 1.33.
        image.setAspectRatio(post.getType() == 3
                ? (float) media.getThumbnail_width() / media.getThumbnail_height()
                : (float) media.getWidth() / media.getHeight());
        image.setImageURI(Uri.parse(post.getType() >= 2 ? media.getThumbnail() : media.getUrl()));

        TextView like = view.findViewById(R.id.feed_like);
        like.setText(String.valueOf(post.getLikes()));
        // The tags let the shared listeners tell rows apart: the like view carries its position,
        // and the share view and the row carry the post. A recycled view has them overwritten on
        // each bind.
        like.setTag(R.id.position, position);
        like.setOnClickListener(onLikeListener);
        View share = view.findViewById(R.id.feed_share);
        share.setTag(R.id.data, post);
        share.setOnClickListener(onShareListener);
        view.setTag(R.id.data, post);
        view.setOnClickListener(onItemClickListener);
        return view;
    }
}
