// Stand-in for the AppFlood ad SDK: told when the ads have arrived.
package com.appflood;

public interface AdReceiveListener {
	void onAdReceive();
}
