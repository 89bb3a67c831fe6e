/*
 * Renders the map page, the search page and the ad splash with native graphics and writes each one
 * as a PNG. Each image is the decor view drawn into a bitmap of the same size. Nothing is
 * asserted, so the test fails only if drawing or writing a file throws.
 */
package com.pellara.dayzfinder;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.appflood.AFSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

// Starts the app on a 480x800 phone and writes screenshots of its pages under target/ (see README)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screenshots {
	@Test
	public void pages() throws IOException, InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		save(activity, "screenshot-map.png");
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
		shadowOf(getMainLooper()).idle();
		save(activity, "screenshot-search.png");

		// The ad splash over the app, once its icon has faded and its banners have dropped in
		Intent intent = shadowOf(activity).getNextStartedActivity();
		AFSplashScreenActivity splash = Robolectric.buildActivity(AFSplashScreenActivity.class, intent).setup().get();
		// 200 rounds give about 1 s of real time for Timer-driven animations and 6 s of looper
		// time for posted delays such as the fade.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(5);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		save(splash, "screenshot-splash.png");
	}

	private static void save(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// The activity must already be laid out, since createBitmap throws for a width or height
		// of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target folder must exist under the working directory, or FileOutputStream throws.
		// PNG is lossless, so the quality of 100 has no effect.
		try (OutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
