/*
 * Shows the map as a pannable, zoomable image, placed on screen by a single Matrix, with overlay
 * layers stacked on it. Pinch and drag gestures edit the matrix directly. A tap converts the touch
 * point back into map pixels, saves it to shared preferences as the player position and rebuilds
 * the layers. GenerateLayers rereads that saved position and the destination square, which is
 * static and so shared by every instance; it runs after each size change, pinch end and tap.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class TouchImageView extends ImageView {
	/**
	 * Side of the map in pixels; positions, the fit scale and pan limits all assume the map
	 * drawable is this size.
	 */
	private final static int SIZEMAPPIXEL = 4000;
	/**
	 * Side of one grid square in map pixels; a square index times this gives its top-left edge.
	 */
	private final static int SIZESQUAREPIXEL = 153;
	private final static float MAXZOOM = 10;

	// Destination grid square, shared by every map view (-1: none chosen)
	private static int iDestX = -1;
	private static int iDestY = -1;

	private SharedPreferences settings;
	private Matrix matrix = new Matrix();
	private float zoom = 1;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = context.getSharedPreferences(SearchFragment.PREFS_NAME, Context.MODE_PRIVATE);
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total zoom to 1..MAXZOOM and turns it back into a relative step:
				// at zoom 9 with scale factor 1.5, the target 13.5 clamps to 10, so the step
				// applied is 10/9.
				float factor = Math.max(1, Math.min(MAXZOOM, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Layers depend on zoom, so they are rebuilt once per pinch, not on every step.
				GenerateLayers();
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances point opposite to the finger's movement, so negating them makes
				// the map follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				//Position on the map under the finger
				float[] point = { e.getX(), e.getY() };
				Matrix inverse = new Matrix();
				// Inverting the map-to-screen matrix turns the tap back into map pixel
				// coordinates.
				matrix.invert(inverse);
				inverse.mapPoints(point);
				// commit writes synchronously, so GenerateLayers below reads the new position.
				settings.edit().putFloat("MyX", point[0]).putFloat("MyY", point[1]).commit();
				GenerateLayers();
				return true;
			}
		});

		GenerateLayers();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//Zoom 1: the whole map fitted and centred
		float scale = (float) Math.min(w, h) / SIZEMAPPIXEL;
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - SIZEMAPPIXEL * scale) / 2, (h - SIZEMAPPIXEL * scale) / 2);
		setImageMatrix(matrix);
		zoom = 1;
		GenerateLayers();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	// Lets the pager turn the page once the map can't pan further that way
	@Override
	public boolean canScrollHorizontally(int direction) {
		float[] values = new float[9];
		matrix.getValues(values);
		float left = values[Matrix.MTRANS_X];
		float right = left + SIZEMAPPIXEL * values[Matrix.MSCALE_X];
		// The right edge adds the scaled map width to the left edge; a negative direction asks
		// whether map content lies off-screen on the left.
		return direction < 0 ? left < 0 : right > getWidth();
	}

	public void GenerateLayers() {
		Context context = getContext();
		float MyX = getXX();
		float MyY = getYY();
		// Centre of the destination square: square 2 gives 2*153 + 76.5 = 382.5.
		float DestX = iDestX * SIZESQUAREPIXEL + SIZESQUAREPIXEL / 2F;
		float DestY = iDestY * SIZESQUAREPIXEL + SIZESQUAREPIXEL / 2F;

		List<Drawable> layers = new ArrayList<Drawable>();
		// Layers draw in list order, so the map is at the bottom and later layers paint over it.
		layers.add(getResources().getDrawable(R.drawable.chernarus));
		layers.add(new LineDrawable(context));
		layers.add(new LayerWater(context, zoom));
		layers.add(new LayerCities(context, zoom, settings.getInt("Cities", 1)));
		if (iDestX >= 0) {
			layers.add(new LayerPosition(context, iDestX * SIZESQUAREPIXEL, iDestY * SIZESQUAREPIXEL));
			layers.add(new LayerDestination(context, MyX, MyY, DestX, DestY, zoom));
		}
		layers.add(new LayerPlayer(context, DestX, DestY, MyX, MyY, zoom, 0, "", false, ""));
		setImageDrawable(new LayerDrawable(layers.toArray(new Drawable[layers.size()])));
	}

	public float getXX() {
		// 0 until a tap saves a position.
		return settings.getFloat("MyX", 0);
	}

	public float getYY() {
		return settings.getFloat("MyY", 0);
	}

	/**
	 * Does not redraw; call GenerateLayers after setting both. No destination layers are added
	 * while X is below 0.
	 */
	public void setDestX(int iX) {
		iDestX = iX;
	}

	public void setDestY(int iY) {
		iDestY = iY;
	}

	// Distance in metres between two points in map pixels (155.57 hundreds of metres across the map)
	public double calculDistance(int x1, int y1, int x2, int y2) {
		// Example: a full map width of 4000 pixels gives 15557 metres.
		return Math.hypot(x2 - x1, y2 - y1) * 15557 / SIZEMAPPIXEL;
	}
}
