// Stand-in for the AppFlood ad SDK: its ad network is always there.
package com.appflood;

public class AppFlood {
	public static boolean isConnected() {
		return true;
	}
}
