// Stand-in for the AppFlood ad SDK: told when a banner is clicked.
package com.appflood.c;

import android.view.View;

public interface BannerEventListener {
	void onBannerClick(View v);
}
