// Stand-in for the AppFlood ad SDK: no ad server, banner clicks are logged.
package com.appflood;

import android.util.Log;

public class AdReporter {
	private static final AdReporter instance = new AdReporter();

	public static AdReporter getInstants() {
		return instance;
	}

	public void reportBannerClick(String cid) {
		Log.i("AppFlood", "banner click " + cid);
	}
}
