/*
 * Drawable that outlines one 153-pixel square in white, with its top-left corner at the given
 * point; this matches one cell of the 153-pixel grid that LineDrawable draws. The stroke width is
 * fixed at construction from screen density.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class LayerPosition extends Drawable
{
    private Paint mPaint;
    private float floatX;
    private float floatY;

    public LayerPosition(Context context, float fX, float fY)
    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        floatX=fX;
        floatY=fY;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels and adds 0.5, e.g. density 2 gives 12.5.
        mPaint.setStrokeWidth(6 * scale + 0.5f);
    }

    @Override
    public void draw(Canvas canvas)
    {
        mPaint.setColor(0xFFFFFFFF);

        // The edges go clockwise from the top-left corner; no save or clip is needed because only
        // lines are drawn.
        canvas.drawLine(floatX, floatY, floatX + 153, floatY, mPaint); //nord
        canvas.drawLine(floatX + 153, floatY, floatX + 153, floatY + 153, mPaint); //east
        canvas.drawLine(floatX + 153, floatY + 153, floatX, floatY + 153, mPaint); //south
        canvas.drawLine(floatX, floatY + 153, floatX, floatY, mPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Requests a redraw and returns true so the level change counts as a visible change.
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
