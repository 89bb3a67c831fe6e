// Stand-in for the AppFlood ad SDK: a plain banner that shows a placeholder text and hands its clicks on.
package com.appflood;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appflood.c.BannerEventListener;

public class AFBannerView extends TextView {
	private static int count = 0;

	public String cid;
	private int type;
	private BannerEventListener listener;

	public AFBannerView(Context context, int type) {
		super(context);
		this.type = type;
		cid = Integer.toString(++count);
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBannerClick();
			}
		});
	}

	public int getType() {
		return type;
	}

	public void setBannerEventListener(BannerEventListener listener) {
		this.listener = listener;
	}

	public void showDefaultText() {
		setText("Ad " + cid);
	}

	public void onBannerClick() {
		if (listener != null) {
			listener.onBannerClick(this);
		}
	}
}
