// Stand-in for the AppFlood ad SDK: decodes an image beside it on the classpath.
package com.appflood.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {
	// null when the image is not there
	public static Bitmap load(String name) {
		InputStream in = BitmapLoader.class.getResourceAsStream(name);
		return in == null ? null : BitmapFactory.decodeStream(in);
	}
}
