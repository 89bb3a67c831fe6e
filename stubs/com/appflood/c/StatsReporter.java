// Stand-in for the AppFlood ad SDK: no stats server, reports are logged.
package com.appflood.c;

import android.util.Log;

public class StatsReporter {
	private static final StatsReporter instance = new StatsReporter();

	public static StatsReporter getInstance() {
		return instance;
	}

	public void report(boolean show, int type) {
		Log.i("AppFlood", "report " + show + " " + type);
	}

	public void reportWithParams(boolean show, String params) {
		Log.i("AppFlood", "report " + show + " " + params);
	}
}
