/*
 * Fixes an ImageView's height from the width it is offered, once a positive ratio is set. Until
 * then, or with a ratio of zero or below, measuring is left to ImageView.
 */
package com.jalverex.picture.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its width times the height ratio, once a ratio is set.
 */
public class DynamicHeightImageView extends ImageView {
    private double heightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        heightRatio = ratio;
        // A new ratio changes the measured height, so the view has to be measured again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 600 and ratio 0.75 give height 450; the cast drops any fraction.
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
