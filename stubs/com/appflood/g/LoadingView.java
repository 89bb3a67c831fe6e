// Stand-in for the AppFlood ad SDK: draws the loading animation's frames in turn.
package com.appflood.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class LoadingView extends View {
	private static final int FRAME_MILLIS = 100;
	private Bitmap[] frames;
	private int frame;

	public LoadingView(Context context) {
		super(context);
	}

	public void init() {
		frame = 0;
	}

	public void setFrames(Bitmap[] bitmaps) {
		frames = bitmaps;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frames == null || frames.length == 0)
			return;
		Bitmap bitmap = frames[frame++ % frames.length];
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
		postInvalidateDelayed(FRAME_MILLIS);
	}
}
