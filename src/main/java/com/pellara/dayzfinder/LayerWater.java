/*
 * Drawable that stamps a water icon at each point in a built-in list of map coordinates. Each draw
 * decodes the icon and scales it by the zoom. Then, for each entry, it parses the two numbers,
 * converts them to canvas pixels and draws the icon centred there inside its own clip. The
 * constructor inverts the zoom, so larger zooms give smaller icons.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class LayerWater extends Drawable
{
    private Context mContext;
    private Paint mPaint;
    /**
     * Pixel extent the coordinates are scaled to: each coordinate is multiplied by this and
     * divided by 155.57.
     */
    private static final int SIZEMAPPIXEL = 4000;
    private float floatZoom;
    private Bitmap mFinalbitmap;

    public LayerWater(Context context, float zoom)
    {
        mContext = context;
        floatZoom = 1/zoom;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The outer save and restore bracket the whole layer, so the canvas clip state comes back
        // unchanged afterwards.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.eau);
        // Scaled by twice floatZoom: zoom 4 gives 0.25*2 = 0.5, which halves the icon.
        mFinalbitmap = resizeImage(mFinalbitmap, (int) (mFinalbitmap.getWidth() * floatZoom * 2), (int) (mFinalbitmap.getHeight() * floatZoom * 2));

        // Each entry is X and Y joined by a hyphen; because the hyphen is the separator, values
        // must be non-negative and each entry needs exactly one hyphen.
        final String[] myWaterPumpArray = {"18.4-33.32", "41.58-32.23", "40.10-36.95", "52.52-42.29", "81.27-37.88", "84.72-33.32", "119.36-21.68", "118.69-29.90", "133.56-24.85", "137.96-20.59", "140-22", "117.68-31.74", "123.14-44.20", "27.19-53.31", "46.46-57.64", "59.68-50.41", "59.43-51.73", "99.60-49.68", "127.92-52.89", "128.75-57.76", "118.96-62.10", "119.89-62.35", "120.84-62.60", "94.22-65.09", "53.91-67.80", "40.70-63.94", "30.94-73.30", "29.83-75.56", "30.09-75.36", "60.49-75.83", "60.89-76.10", "70.38-76.28", "71.46-76.51", "106.80-72.89", "119.44-64.32", "128.44-72.12", "19.88-80.44", "47.12-85.08", "72.25-83.67", "132.84-90.44", "111.92-87.81", "84-86.68", "72.24-83.70", "65.36-92.62", "48.09-87.57", "44.86-89.28", "46.81-90.33", "27.44-98.76", "27.13-100.56", "26.36-102.40", "29.92-99.67", "67.65-97.57", "75.5-101.89", "103.16-98.50", "113.10-98.67", "129.08-97.15", "128.76-109.08", "92.08-114.27", "58.67-107.09", "58.33-113.75", "43.28-107.32", "33.17-113.94", "33.75-113.94", "16.52-114.88", "27.88-122.36", "62.94-127.06", "68.40-126.76", "67.67-123.80", "105.76-126.51", "120.11-118.38", "134.05-125.89", "105.88-130.22", "104.24-131.32", "93.14-133.21", "86.60-129.20", "62.90-127.05", "57.40-128.12", "58.34-128.95", "44.0-128.65", "36.38-128.49", "19.10-131.20"};
        Float fX, fY;

        for (int i = 0; i < myWaterPumpArray.length; i++) {
            final String[] separated = myWaterPumpArray[i].split("-");
            final String szX = separated[0];
            final String szY = separated[1];
            // Float.parseFloat throws NumberFormatException on a malformed part, which ends the
            // draw at that entry.
            fX = Float.parseFloat(szX);
            fY = Float.parseFloat(szY);

            // Saved for each entry because clipRect intersects with the current clip; without this
            // restore, separate icon rectangles would intersect to nothing after the first entry.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            // The canvas position is value*4000/155.57, about 25.71 pixels per unit: entry
            // 18.4-33.32 maps to about (473.1, 856.7), and the clip is the icon's rectangle
            // centred there.
            canvas.clipRect((float) (fX * SIZEMAPPIXEL / 155.57) - (mFinalbitmap.getWidth() / 2), (float) (fY * SIZEMAPPIXEL / 155.57) - (mFinalbitmap.getHeight() / 2), (float) (fX * SIZEMAPPIXEL / 155.57) + (mFinalbitmap.getWidth() / 2), (float) (fY * SIZEMAPPIXEL / 155.57) + (mFinalbitmap.getHeight() / 2));
            canvas.drawBitmap(mFinalbitmap, (float) (fX * SIZEMAPPIXEL / 155.57) - (mFinalbitmap.getWidth() / 2), (float) (fY * SIZEMAPPIXEL / 155.57) - (mFinalbitmap.getHeight() / 2), mPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Same fallback as in LayerPlayer: the unscaled input is returned if scaling throws.
     */
    public Bitmap resizeImage(Bitmap image, int maxWidth, int maxHeight) {
        Bitmap resizedImage = image;
        try {
            resizedImage = Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizedImage;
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
