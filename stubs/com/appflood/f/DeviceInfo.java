// Stand-in for the AppFlood ad SDK: the device's Android version.
package com.appflood.f;

import android.os.Build;

public class DeviceInfo {
	public static int sdkVersion = Build.VERSION.SDK_INT;
}
