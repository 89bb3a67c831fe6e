// Stand-in for the AppFlood ad SDK: small helpers of the splash.
package com.appflood.f;

import android.content.Context;
import android.util.Log;

public class AppUtil {
	public static int scale(int value, float scale) {
		return Math.round(value * scale);
	}

	public static void log() {
	}

	public static void logError(Throwable e, String where) {
		Log.e("AppFlood", where, e);
	}

	public static int getIconResId(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static CharSequence getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	public static String buildParams(String key, Object value) {
		return key + "=" + value;
	}
}
