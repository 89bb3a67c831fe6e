package com.pellara.dayzfinder;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

// Finger gestures sent to a view, as the touch screen sends them
public class Touch {
	/**
	 * Event times are shared by all gestures and rise 10 ms per event, so no two events carry the
	 * same time.
	 */
	private static long time = 0;

	public static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	public static void drag(View view, float x1, float y1, float x2, float y2) {
		send(view, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten steps of a tenth each move the finger past the touch slop gradually, as a real drag
		// does.
		for (int i = 1; i <= 10; i++)
			send(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		send(view, MotionEvent.ACTION_UP, x2, y2);
	}

	// Two fingers on a line through (x, y) that move from span1 apart to span2 apart;
	// they touch down 40 px off span1, so that the pinch has passed its slop at span1
	public static void pinch(View view, float x, float y, float span1, float span2) {
		// For example, spans 200→400 touch down 160 apart, and spans 300→200 touch down 340 apart.
		float start = span1 - Math.signum(span2 - span1) * 40;
		send(view, MotionEvent.ACTION_DOWN, x - start / 2, y);
		// The second finger's pointer index 1 is encoded into the action.
		send(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - start / 2, y, x + start / 2, y);
		send(view, MotionEvent.ACTION_MOVE, x - span1 / 2, y, x + span1 / 2, y);
		send(view, MotionEvent.ACTION_MOVE, x - span2 / 2, y, x + span2 / 2, y);
		send(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - span2 / 2, y, x + span2 / 2, y);
		// Only the first finger remains for the final UP.
		send(view, MotionEvent.ACTION_UP, x - span2 / 2, y);
	}

	private static void send(View view, int action, float... xy) {
		// xy holds x, y pairs, one pair per finger; an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		time += 10;
		// Every event has down time 0, no meta state and a precision of 1.
		MotionEvent event = MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Idling runs whatever the event posted before the next event is sent.
		shadowOf(getMainLooper()).idle();
	}
}
