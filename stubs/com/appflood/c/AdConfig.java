// Stand-in for the AppFlood ad SDK: its ads are there at once.
package com.appflood.c;

import com.appflood.AdReceiveListener;

public class AdConfig {
	// Ad layout chosen by the network: 0 two small, 1 three, 2 six, 3 full screen
	public static int showType = 0;
	public static int splashStatus = 0;

	public static void setAdListener(AdReceiveListener listener) {
		listener.onAdReceive();
	}
}
