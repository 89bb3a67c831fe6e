// Stand-in for the AppFlood ad SDK: a plain view where the SDK shows its progress.
package com.appflood.g;

import android.content.Context;
import android.view.View;

public class ProgressView extends View {
	public ProgressView(Context context) {
		super(context);
	}
}
