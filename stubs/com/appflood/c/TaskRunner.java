// Stand-in for the AppFlood ad SDK: runs tasks on the main thread.
package com.appflood.c;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {
	public static void postDelayed(Runnable task, int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
