// Stand-in for the AppFlood ad SDK: names of the loading animation's frames, beside BitmapLoader.
package com.appflood.e;

public class ResourceIds {
	public static final String[] loadingImages = new String[22];

	static {
		for (int i = 0; i < loadingImages.length; i++) {
			loadingImages[i] = "loading_" + i + ".png";
		}
	}
}
