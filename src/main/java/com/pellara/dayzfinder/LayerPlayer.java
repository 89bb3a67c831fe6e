/*
 * Drawable that draws one map marker at a fixed canvas point: an icon chosen from twelve drawable
 * resources by a colour index and scaled against the zoom, a name label above it and, when bPlus
 * is set, a second label from the date string between the name and the icon. The constructor
 * stores position, zoom and text and prepares one shared white Paint. draw decodes and scales the
 * icon, measures both labels, clips to the box that covers icon and labels, and paints them there.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class LayerPlayer extends Drawable
{
    private int Color;
    private Paint mPaint;
    private Context mContext;
    private float DestfloatX;
    private float DestfloatY;
    private float floatX;
    private float floatY;
    private float floatZoom;
    private String szDate;
    private boolean bPlus;
    private String szName;
    private Bitmap mFinalbitmap;

    /**
     * Zoom is inverted here, so zoom 2 gives floatZoom 0.5, which later means text size 75 and a
     * stroke width of 6*0.5+0.5 = 3.5.
     */
    public LayerPlayer(Context context, float DestfX, float DestfY, float fX, float fY, float zoom, int iColor, String Name, boolean Plus, String Date)
    {
        mContext = context;
        floatX = fX;
        floatY = fY;
        floatZoom = 1/zoom;
        Color=iColor;
        DestfloatX =DestfX;
        DestfloatY =DestfY;
        szDate=Date;
        bPlus = Plus;
        szName = Name;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setARGB(255, 255, 255, 255);
        mPaint.setStrokeWidth(6 * floatZoom + 0.5f);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Returns before any decoding or clipping when either coordinate is exactly zero, so
        // nothing is drawn for a point lying on either axis line.
        if ((floatX == 0) || (floatY == 0)) return;

        mPaint.setTextSize(150 * floatZoom);
        // The icon is decoded again on every draw; an index outside 0..11 matches none of these
        // lines and leaves mFinalbitmap at its previous value.
        if (Color == 0) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_0);
        if (Color == 1) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_1);
        if (Color == 2) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_2);
        if (Color == 3) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_3);
        if (Color == 4) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_4);
        if (Color == 5) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_5);
        if (Color == 6) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_6);
        if (Color == 7) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_7);
        if (Color == 8) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_8);
        if (Color == 9) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_9);
        if (Color == 10) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_10);
        if (Color == 11) mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hered_11);

        // Scales by three times floatZoom, so at zoom 2 a 40-pixel icon becomes 60 pixels; the int
        // casts truncate toward zero.
        mFinalbitmap = resizeImage(mFinalbitmap, (int) (mFinalbitmap.getWidth() * floatZoom * 3), (int) (mFinalbitmap.getHeight() * floatZoom * 3));

        // Saved so that the clip below is undone by the restore at the end and does not limit
        // later drawing on the same canvas.
        canvas.save(Canvas.CLIP_SAVE_FLAG);

        Rect bounds = new Rect();
        Rect boundsPlus = new Rect();

        float x=0,y=0,xPlus=0,yPlus=0;
        // Both rectangles stay zero-sized unless the name is non-empty, so with an empty name only
        // the icon sets the width and the clip.
        if (szName.length()>0){
            // Keeps only the text before the first <-GB-> marker and writes it back to the field;
            // repeating this on later draws gives the same result.
            szName = szName.split("<-GB->")[0];
            bounds.right = (int) mPaint.measureText(szName, 0, szName.length());
            bounds.bottom = (int) (mPaint.descent() - mPaint.ascent());
            // x centres the text on floatX; y starts half a text line above floatY and is moved
            // further up when the text is drawn.
            x = floatX - bounds.right / 2;
            y = floatY - bounds.bottom / 2;
            if(bPlus){
                boundsPlus.right = (int) mPaint.measureText(szDate, 0, szDate.length());
                boundsPlus.bottom = (int) (mPaint.descent() - mPaint.ascent());
                xPlus= floatX - boundsPlus.right / 2;
                yPlus= floatY - boundsPlus.bottom / 2;
            }
        }

        //MaxWidth between Texts and Image
        float MaxWidth;
        // MaxWidth is the widest of icon, name and date, e.g. icon 60, name 120 and date 80 give
        // 120; it sets the clip width centred on floatX.
        if ((mFinalbitmap.getWidth() >= bounds.right)){
            if (mFinalbitmap.getWidth() >= boundsPlus.right) MaxWidth = mFinalbitmap.getWidth();
            else MaxWidth = boundsPlus.right;
        }
        else{
            if (bounds.right >= boundsPlus.right) MaxWidth = bounds.right;
            else MaxWidth = boundsPlus.right;
        }

        if(bPlus){
            // The clip reaches up from the icon's top edge by one name line plus one date line.
            canvas.clipRect(floatX - MaxWidth / 2, floatY - mFinalbitmap.getHeight() / 2 - bounds.bottom - boundsPlus.bottom, floatX + MaxWidth / 2, floatY + mFinalbitmap.getHeight() / 2);
            canvas.drawBitmap(mFinalbitmap, floatX - mFinalbitmap.getWidth() / 2, floatY - mFinalbitmap.getHeight() / 2, mPaint);
            if (szName.length()>0) canvas.drawText(szName, x, y - ((mFinalbitmap.getHeight() - bounds.bottom) / 2) - boundsPlus.bottom, mPaint); //Name
            // This baseline lands on the icon's top edge, floatY - H/2 (470 in the same example),
            // so the date sits directly above the icon.
            if (szDate.length()>0) canvas.drawText(szDate, xPlus, yPlus - ((mFinalbitmap.getHeight() - boundsPlus.bottom) / 2), mPaint); //Date
        }
        else{
            // Without the date line, the clip extends only one name line above the icon, and the
            // name baseline lands on the icon's top edge.
            canvas.clipRect(floatX - MaxWidth / 2, floatY - mFinalbitmap.getHeight() / 2 - bounds.bottom, floatX + MaxWidth / 2, floatY + mFinalbitmap.getHeight() / 2);
            canvas.drawBitmap(mFinalbitmap, floatX - mFinalbitmap.getWidth() / 2, floatY - mFinalbitmap.getHeight() / 2, mPaint);
            if (szName.length()>0) canvas.drawText(szName, x, y - ((mFinalbitmap.getHeight() - bounds.bottom) / 2), mPaint); //Name
        }

        canvas.restore();
    }

    /**
     * Returns a scaled copy, or the input bitmap unchanged if scaling throws; the error is only
     * printed.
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
        // Requests a redraw and returns true to report that the level change altered the
        // drawable's appearance.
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
        // TRANSLUCENT tells callers the drawable may be partly transparent, so the content beneath
        // it is still composed.
        return PixelFormat.TRANSLUCENT;
    }
}
