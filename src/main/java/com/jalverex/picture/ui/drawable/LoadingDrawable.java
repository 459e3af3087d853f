/*
 * Draws a flat bar in the system light-blue colour along the bottom of whatever bounds it is
 * given. Callers move it through setLevel, and each level change redraws it.
 */
package com.jalverex.picture.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A progress bar along the bottom of its bounds, as wide as its level (0 to 10000) tells.
 */
public class LoadingDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final float barHeight;

    public LoadingDrawable(Context context) {
        paint.setColor(context.getResources().getColor(android.R.color.holo_blue_light));
        // 4 dp in pixels, e.g. 8 px at density 2.
        barHeight = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The right edge is the left edge plus the width scaled by level over 10000. A 300 px wide
        // bound at level 5000 ends 150 px in, and level 0 draws an empty bar.
        canvas.drawRect(bounds.left, bounds.bottom - barHeight,
                bounds.left + bounds.width() * getLevel() / 10000f, bounds.bottom, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
