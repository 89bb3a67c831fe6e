/*
 * Draws a destination marker as a Drawable layer, optionally joined by a white line to the
 * player's position. The constructor fixes both points, the reciprocal of the zoom and a stroke
 * paint whose width follows that zoom. draw loads the marker image, scales it through resizeImage
 * and centres it on the destination. The marker is decoded and scaled again on every draw.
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

class LayerDestination extends Drawable {
	// =Declarations

	private Context mContext;
	private Bitmap mFinalbitmap;
	private Paint mPaint;
	private float floatX;
	private float floatY;
	private float PlayerfloatX;
	private float PlayerfloatY;

	private float floatZoom;

	private int Color;

	public LayerDestination(Context context, float PlayerfX, float PlayerfY, float fX, float fY, float zoom) {
		mContext = context;
		floatX = fX;
		floatY = fY;
		PlayerfloatX = PlayerfX;
		PlayerfloatY = PlayerfY;
		floatZoom = 1 / zoom;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 255, 255, 255);
		// Thinner at closer zoom: a zoom of 2 gives a stroke of 8.0.
		mPaint.setStrokeWidth(15 * floatZoom + 0.5f); // half pixel

		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		mFinalbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.here_dest);
		// Scales by three times floatZoom: an image 40 px wide becomes 60 px at a zoom of 2.
		mFinalbitmap = resizeImage(mFinalbitmap, (int) (floatZoom * mFinalbitmap.getWidth() * 3), (int) (floatZoom * mFinalbitmap.getHeight() * 3));

		// A player coordinate of zero on either axis means no line is drawn.
		if (PlayerfloatX != 0 && PlayerfloatY != 0) {
			canvas.drawLine(PlayerfloatX, PlayerfloatY, floatX, floatY, mPaint);
		}

		canvas.save(Canvas.CLIP_SAVE_FLAG);

		// Uses integer halves of the bitmap size, so the marker is centred on the destination to
		// within one pixel.
		canvas.clipRect(floatX - mFinalbitmap.getWidth() / 2, floatY - mFinalbitmap.getHeight() / 2, floatX + mFinalbitmap.getWidth() / 2, floatY + mFinalbitmap.getHeight() / 2);
		canvas.drawBitmap(mFinalbitmap, floatX - mFinalbitmap.getWidth() / 2, floatY - mFinalbitmap.getHeight() / 2, mPaint);
		canvas.restore();
	}

	public Bitmap resizeImage(Bitmap image, final int maxWidth, final int maxHeight) {
		// Starting from the input means a failed scale returns the unscaled image, not null.
		Bitmap resizedImage = image;

		try {
			resizedImage = Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
		} catch (OutOfMemoryError e) {
			// Handle when there is not enough RAM to perform this
			// transformation.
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
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
