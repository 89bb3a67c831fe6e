// Stand-in for the AppFlood ad SDK: only the screen metrics that the splash uses.
package com.appflood;

import android.app.Activity;
import android.graphics.Rect;

public class AFListActivity {
	public static class Metrics {
		// Height of the status bar above the window's content, 0 before layout
		public static int getTitleBarHeight(Activity activity) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			return frame.top;
		}
	}
}
