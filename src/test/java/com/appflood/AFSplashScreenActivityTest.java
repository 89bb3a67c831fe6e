/*
 * Tests the ad splash screen that MainActivity starts at launch. The splash is built under
 * Robolectric from that same intent, with orientation and optional colour extras added.
 * AdConfig.showType is a static field: start sets it before each splash is built, and resetAdType
 * puts it back to 0 after every test. Two kinds of timing are driven here. Delays posted to the
 * main looper are advanced on its fake clock by fade. Animations run by a java.util.Timer move in
 * wall-clock time, so waitFor sleeps and then idles the looper until they land.
 */
package com.appflood;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appflood.c.AdConfig;
import com.pellara.dayzfinder.MainActivity;
import com.pellara.dayzfinder.R;
import com.pellara.dayzfinder.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AFSplashScreenActivityTest {
	@After
	public void resetAdType() {
		// showType is static, so without this reset the last ad type set by start would carry into
		// every test that runs later in the same JVM.
		AdConfig.showType = 0;
	}

	@Test
	public void opensFullScreenInTheGivenColoursAndFadesTheSplashIcon() throws InterruptedException {
		for (boolean portrait : new boolean[] { true, false }) {
			AFSplashScreenActivity splash = start(0, portrait, 0xFF112233, 0xFF445566, 0xFF778899);
			// 7 and 6 are Android's SCREEN_ORIENTATION_SENSOR_PORTRAIT and
			// SCREEN_ORIENTATION_SENSOR_LANDSCAPE, chosen from the isPortrait extra.
			assertEquals(portrait ? 7 : 6, splash.getRequestedOrientation());
			assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(0xFF112233, color(splash.topBackground));
			assertEquals(0xFF445566, color(splash.findViewById(8756)));
			// The logo and title come from the app's own icon and label, not from the intent
			// extras.
			assertEquals(R.drawable.ic_launcher, shadowOf(splash.logoImage.getDrawable()).getCreatedFromResId());
			assertEquals("DayZ Finder", splash.titleText.getText().toString());
			assertEquals(0xFF778899, splash.titleText.getCurrentTextColor());
			assertEquals(View.VISIBLE, splash.splashImage.getVisibility());

			fade();
			assertEquals(View.GONE, splash.splashImage.getVisibility());
			final RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) splash.topBackground.getLayoutParams();
			// The top background starts above its place with a negative top margin and slides down
			// on a Timer, so it only reaches 0 in wall-clock time.
			assertTrue(top.topMargin < 0);
			waitFor(() -> top.topMargin == 0);
		}
	}

	@Test
	public void smallScreenGetsTwoBannersThatDropInAfterTheFade() {
		// On the default small screen every ad type, from 0 through 3, gives the same two banners,
		// hidden until the fade has run.
		for (int type = 0; type <= 3; type++) {
			AFSplashScreenActivity splash = start(type, true);
			assertEquals(2, splash.adContainer.getChildCount());
			assertEquals(View.INVISIBLE, splash.adContainer.getVisibility());
			fade();
			assertEquals(View.VISIBLE, splash.adContainer.getVisibility());
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void largeScreenBannersByAdType() {
		// Expected banner counts indexed by ad type: types 0 and 1 give 3, type 2 gives 6 and type
		// 3 gives 1.
		int[] portrait = { 3, 3, 6, 1 };
		for (int type = 0; type <= 3; type++)
			assertEquals(portrait[type], start(type, true).adContainer.getChildCount());
	}

	@Test
	@Config(qualifiers = "w1600dp-h800dp")
	public void largeLandscapeScreenHasTheLargeBannerBesideTheSmallOnes() {
		AFSplashScreenActivity splash = start(3, false);
		assertEquals(3, splash.adContainer.getChildCount());
		// Idling runs the layout pass; before it, every width and right edge reads 0.
		shadowOf(getMainLooper()).idle();
		View large = splash.adContainer.getChildAt(2);
		assertEquals(splash.largeAdWidth, large.getWidth());
		// The large banner ends at the container's right edge, with the small ones to its left.
		assertEquals(splash.adContainer.getWidth(), large.getRight());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void bannerClickReplacesTheBannerOrClosesTheFullScreenAd() {
		AFSplashScreenActivity splash = start(1, true);
		// The loop clicks twice, to show that the replacement banner also reacts to a click and is
		// replaced in turn, keeping the same index, id and child count.
		for (int i = 0; i < 2; i++) {
			View banner = splash.adContainer.getChildAt(1);
			banner.performClick();
			View replacement = splash.adContainer.getChildAt(1);
			assertNotSame(banner, replacement);
			assertTrue(replacement instanceof AFBannerView);
			assertEquals(banner.getId(), replacement.getId());
			assertEquals(3, splash.adContainer.getChildCount());
		}
		assertFalse(splash.isFinishing());

		splash = start(3, true);
		// For ad type 3, a click on the single banner closes the whole splash.
		splash.adContainer.getChildAt(0).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void backClosesOnlyTheFullScreenAd() {
		AFSplashScreenActivity splash = start(1, true);
		// Back is consumed in both cases, so it never reaches the app, but it finishes the splash
		// only for type 3.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());

		splash = start(3, true);
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void swipingTheBottomBarPastHalfTheScreenClosesTheSplash() throws InterruptedException {
		AFSplashScreenActivity splash = start(1, true);
		fade();
		final ViewGroup content = (ViewGroup) splash.rl.getParent();
		// With a content width of 800 dp, a 300 px drag stays short of half the screen, so the
		// content slides back; the 500 px drag in the second part passes half and closes the
		// splash.
		swipe(splash, 300);
		assertTrue(content.getScrollX() < 0);
		assertFalse(splash.isFinishing());
		waitFor(() -> content.getScrollX() == 0);

		// on a new splash: the Timer that scrolls back stops only at its next turn after 0
		splash = start(1, true);
		fade();
		swipe(splash, 500);
		assertTrue(splash.isFinishing());
	}

	// Sideways swipe to the right on the bottom bar, by dx pixels, then release
	private static void swipe(AFSplashScreenActivity splash, int dx) {
		int[] at = new int[2];
		splash.bottomBar.getLocationInWindow(at);
		// The touch starts 50 px in from the bar's left edge, at half its height, in window
		// coordinates. It is sent to the decor view so it is dispatched down the hierarchy like a
		// real touch.
		float x = at[0] + 50, y = at[1] + splash.bottomBar.getHeight() / 2f;
		Touch.drag(splash.getWindow().getDecorView(), x, y, x + dx, y);
	}

	// The splash as the app starts it at launch, with the given ad type and colours
	private static AFSplashScreenActivity start(int type, boolean portrait, int... colors) {
		// Set first, because the splash built below takes its layout from whatever showType holds
		// at that point.
		AdConfig.showType = type;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reusing the intent MainActivity started keeps the app's own extras, such as isFull.
		Intent intent = shadowOf(main).getNextStartedActivity();
		intent.putExtra("isPortrait", portrait);
		// Colours are added only when exactly three are given; otherwise the splash uses its own
		// defaults.
		if (colors.length == 3) {
			intent.putExtra("top_color", colors[0]);
			intent.putExtra("bottom_color", colors[1]);
			intent.putExtra("text_color", colors[2]);
		}
		return Robolectric.buildActivity(AFSplashScreenActivity.class, intent).setup().get();
	}

	// TaskRunner's 200 ms, then the 500 ms fade of the splash icon
	private static void fade() {
		// The first 200 ms lets the posted task run and start the fade. The next 600 ms covers the
		// 500 ms fade with 100 ms to spare.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	// For what a java.util.Timer does in wall-clock time through the main looper
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, idling the looper each round so the updates the
		// Timer posts are applied. The final assert fails if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static int color(View view) {
		// Throws ClassCastException if the view's background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}
}
