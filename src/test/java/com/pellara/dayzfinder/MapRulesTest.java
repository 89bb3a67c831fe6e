/*
 * Tests the map view's rules. They cover the distance formula, the zoom limits and how a tap maps
 * to map pixels after zooming and panning. They also check that a zoomed map takes drags away from
 * the pager and how many place names LayerCities draws for a given zoom and language. The matrix
 * and texts helpers are shared with MainActivityTest.
 */
package com.pellara.dayzfinder;

import static com.pellara.dayzfinder.MainActivityTest.matrix;
import static com.pellara.dayzfinder.MainActivityTest.texts;
import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
	private MainActivity activity;
	private TouchImageView map;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		map = (TouchImageView) activity.findViewById(R.id.imageView2);
	}

	@Test
	public void distanceIsInMetres() {
		// A gap of 3000 by 4000 map pixels is 5000 px, which gives 19446.25 m at 3.88925 m per
		// pixel; swapping the two ends gives the same result.
		assertEquals(19446.25, map.calculDistance(0, 0, 3000, 4000), 0.001);
		assertEquals(19446.25, map.calculDistance(3000, 4000, 0, 0), 0.001);
	}

	@Test
	public void zoomStaysBetweenOneAndTen() {
		float fitted = matrix(map)[0];
		// Pinching in from 300 to 200 px cannot go below the fitted scale. Five doublings would
		// reach 32×, but the scale stops at 10×.
		Touch.pinch(map, 160, 200, 300, 200);
		assertEquals(fitted, matrix(map)[0], 0.0001);
		for (int i = 0; i < 5; i++)
			Touch.pinch(map, 160, 200, 200, 400);
		assertEquals(10 * fitted, matrix(map)[0], 0.0001);
	}

	@Test
	public void tapAfterZoomAndPanKeepsTheMapPixelUnderTheFinger() {
		Touch.tap(map, 160, 200);
		float x = map.getXX(), y = map.getYY();
		Touch.pinch(map, 160, 200, 200, 400);
		Touch.drag(map, 100, 100, 150, 100);
		Touch.tap(map, 250, 200);
		// The pinch doubles the scale around x 160, and the drag then shifts the map 50 px to the
		// right. The tap at 250 is therefore 250 − 160 − 50 = 40 screen pixels right of the first
		// tap, which is 40 / scale map pixels. The y value does not change, because the pinch and
		// the drag both stay at y 200.
		assertEquals(x + 40 / matrix(map)[0], map.getXX(), 0.5);
		assertEquals(y, map.getYY(), 0.5);
	}

	@Test
	public void zoomedMapPansInsteadOfTurningThePage() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Touch.pinch(map, 160, 200, 200, 400);
		float[] before = matrix(map);
		Touch.drag(pager, 300, 200, 200, 200);
		assertEquals(0, pager.getCurrentItem());
		// The pager stays on the map, and the left drag reduces the map's x translation instead.
		assertTrue(matrix(map)[2] < before[2]);
	}

	@Test
	public void placeNamesByZoomAndLanguage() {
		Context context = RuntimeEnvironment.getApplication();
		// A zoom below 1.7 draws 4 names, 1.7 up to at least 4.9 draws 18, and 5.1 draws all 61.
		// With 2 as the last argument the names come out in Russian.
		assertEquals(4, texts(new LayerCities(context, 1.6F, 1)).size());
		assertEquals(18, texts(new LayerCities(context, 1.7F, 1)).size());
		assertEquals(18, texts(new LayerCities(context, 4.9F, 1)).size());
		assertEquals(61, texts(new LayerCities(context, 5.1F, 1)).size());
		List<String> russian = texts(new LayerCities(context, 1, 2));
		assertEquals(4, russian.size());
		assertTrue(russian.contains(" Черногорск "));
	}
}
