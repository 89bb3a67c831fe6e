/*
 * Drawable that paints a white square grid with lines every 153 pixels across its bounds, the same
 * cell size that LayerPosition outlines.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class LineDrawable extends Drawable
{
    private Paint mPaint;

    public LineDrawable(Context context)
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 1 dp to pixels and adds 0.5, e.g. density 3 gives 3.5.
        mPaint.setStrokeWidth(1 * scale + 0.5f);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // Only the width and height of the bounds are used; lines start at canvas 0, not at
        // bounds.left or bounds.top.
        final Rect b = getBounds();
        final int width = b.width();
        final int height = b.height();
        mPaint.setColor(0xFFFFFFFF);

        //Vertical lines
        for (int x = 0; x <= width; x = x + 153) {
            // The loop uses <=, so a line falls on the far edge when the width is a multiple of
            // 153: width 612 gives lines at 0, 153, 306, 459 and 612.
            canvas.drawLine(x, 0, x, height, mPaint);
        }

        //Horizontal lines
        for (int y = 0; y <= height; y = y + 153) {
            canvas.drawLine(0, y, width, y, mPaint);
        }

        canvas.restore();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
