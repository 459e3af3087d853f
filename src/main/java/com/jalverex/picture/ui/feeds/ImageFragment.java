/*
 * Shows one feed item's picture or animated gif in a Fresco drawee view, sized to the media's
 * aspect ratio. The item travels in the arguments bundle through newInstance and setItem, and
 * onViewCreated reads it back before it binds the view and starts the load. The load uses a
 * hierarchy with placeholder, retry, failure and progress drawables.
 */
package com.jalverex.picture.ui.feeds;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funny.club.cricket.R;
import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.ui.drawable.LoadingDrawable;
import com.jalverex.picture.util.LogUtil;

public class ImageFragment extends BaseFragment {
    private ImageViewHolder imageHolder = new ImageViewHolder();

    private FeedsResult.DataBean feedsItem;

    private void bindViews() {
        imageHolder.image = (SimpleDraweeView) findViewById(R.id.image_view);
    }

    /**
     * The ratio is width over height, worked in doubles so it is not cut down by integer division.
     * For example, 640x480 gives about 1.33. Type 3 items use the thumbnail's size instead of the
     * media size.
     */
    private void showImage() {
        SimpleDraweeView image = imageHolder.image;
        FeedsResult.DataBean.MediaBean media = feedsItem.getMedia();
        float ratio = (float) (media.getWidth() * 1.0  / media.getHeight());
        if (feedsItem.getType() == 3) {
            ratio = (float) (media.getThumbnail_width() * 1.0 / media.getThumbnail_height());
        }
        image.setAspectRatio(ratio);

        GenericDraweeHierarchy hierarchy = buildHierarchy().build();
        image.setHierarchy(hierarchy);

        // Show animated gif
        Uri uri = Uri.parse(feedsItem.getMedia().getUrl());
        // Auto-play makes animated images such as gifs start on their own. Passing in the old
        // controller lets Fresco reuse it instead of starting from nothing.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(image.getController())
                .build();
        image.setController(controller);
        LogUtil.d(getTag(), "Display image : " + uri);
    }

    /**
     * Fits the image inside the view. The retry icon is centered without being scaled up, and
     * LoadingDrawable shows progress while the image loads.
     */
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

    public static ImageFragment newInstance(FeedsResult.DataBean feedsItem) {
        ImageFragment fragment = new ImageFragment();
        fragment.setItem(feedsItem);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item is always taken from the arguments rather than the field, so it is also there
        // after the system recreates the fragment.
        feedsItem = (FeedsResult.DataBean) getArguments().getSerializable("EXTRA_FEEDS_INFO");
        bindViews();
        showImage();
    }

    /**
     * The item is kept in the arguments bundle too, so that a fragment recreated by the system
     * shows it again. It must be set before the fragment is added.
     */
    public void setItem(FeedsResult.DataBean feedsItem) {
        this.feedsItem = feedsItem;
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_FEEDS_INFO", feedsItem);
        setArguments(args);
    }
}
