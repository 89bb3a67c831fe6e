/*
 * Tests MainActivity end to end under Robolectric. Page 0 of the pager is the map and page 1 is
 * the searchable place list. The tests cover the map's layered drawable, gestures on the map, the
 * sorted and filtered list, the language buttons and choosing a destination. launch builds a fresh
 * activity before each test and keeps its pager, map and list. The helpers find a map layer by
 * class inside the LayerDrawable and replay its drawing onto a ShadowCanvas, whose recorded calls
 * give the texts and lines the layer drew. Gestures come from Touch, which idles the main looper
 * after each event.
 */
package com.pellara.dayzfinder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.appflood.AFSplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ViewPager pager;
	private TouchImageView map;
	private ListView list;

	@Before
	public void launch() {
		// The destination is shared by all map views: start without one
		TouchImageView other = new TouchImageView(RuntimeEnvironment.getApplication(), null);
		other.setDestX(-1);
		other.setDestY(-1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		map = (TouchImageView) activity.findViewById(R.id.imageView2);
		list = (ListView) activity.findViewById(R.id.list_view);
	}

	@Test
	public void opensOnTheMapWithTheSearchPageOneSwipeAwayAndTheSplashOnce() {
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(list);
		// A right-to-left drag from x 300 to x 20 turns the pager to the search page.
		Touch.drag(pager, 300, 200, 20, 200);
		assertEquals(1, pager.getCurrentItem());

		Intent splash = shadowOf(activity).getNextStartedActivity();
		assertEquals(AFSplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra("isFull", false));
		assertTrue(splash.getBooleanExtra("isPortrait", false));
		// A recreated activity starts no second splash.
		controller.recreate();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void mapShowsItsLayersWithoutDestination() {
		// Layers from bottom to top; no position or destination layer is present while no
		// destination is set.
		assertEquals(classes(BitmapDrawable.class, LineDrawable.class, LayerWater.class, LayerCities.class, LayerPlayer.class), layerClasses());
		// The map is 4000 px wide, the same units as the positions saved by a tap below.
		assertEquals(4000, map.getDrawable().getIntrinsicWidth());
		// At the fitted zoom the cities layer draws only 4 names.
		assertEquals(4, draw(layer(LayerCities.class)).getTextHistoryCount());
		// The player layer draws nothing until a position has been tapped.
		assertTrue(draw(layer(LayerPlayer.class)).getDescription().isEmpty());
	}

	@Test
	public void pinchZoomsAndDragPans() {
		float scale = matrix(map)[0];
		// Widening two fingers from 200 to 400 px doubles the scale, and at that zoom 18 names are
		// drawn.
		Touch.pinch(map, 160, 200, 200, 400);
		assertEquals(2 * scale, matrix(map)[0], 0.001);
		assertEquals(18, draw(layer(LayerCities.class)).getTextHistoryCount());

		float[] before = matrix(map);
		Touch.drag(map, 100, 100, 150, 130);
		float[] after = matrix(map);
		// A drag of (50, 30) moves the matrix translation by the same amounts, within half a
		// pixel.
		assertEquals(50, after[2] - before[2], 0.5);
		assertEquals(30, after[5] - before[5], 0.5);
		// Panning does not set a position; only a tap does.
		assertEquals(0, map.getXX(), 0);
	}

	@Test
	public void tapKeepsYourPositionAndShowsYourMarker() {
		Drawable before = map.getDrawable();
		// x 160 is the middle of the default 320 dp wide screen. On the fitted map, this tap lands
		// on the centre pixel (2000, 2000), which is saved in the search fragment's preferences.
		Touch.tap(map, 160, map.getHeight() / 2f);
		assertEquals(2000, prefs().getFloat("MyX", 0), 1);
		assertEquals(2000, prefs().getFloat("MyY", 0), 1);
		// The position is shown by replacing the map's drawable with a new one.
		assertNotSame(before, map.getDrawable());
		assertFalse(draw(layer(LayerPlayer.class)).getDescription().isEmpty());
	}

	@Test
	public void searchListsThePlacesWithSquareAndDistance() {
		ListAdapter adapter = list.getAdapter();
		// All 61 places are listed in ascending order of their text. Before any position is known,
		// entries carry no distance.
		assertEquals(61, adapter.getCount());
		for (int i = 1; i < adapter.getCount(); i++)
			assertTrue(adapter.getItem(i - 1).toString().compareTo(adapter.getItem(i).toString()) <= 0);
		assertTrue(items().contains(" (L-21 ) Chernogorsk "));

		Touch.tap(map, 160, map.getHeight() / 2f);
		// The language button rebuilds the list, and entries now lead with their distance from the
		// tapped position, 5.14 km for this place.
		activity.findViewById(R.id.button_en).performClick();
		assertTrue(items().contains("05.14Km (L-21 ) Chernogorsk "));

		// the pager detaches a page that leaves its window and attaches it again
		FragmentManager fragments = activity.getSupportFragmentManager();
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>.
		Fragment search = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		fragments.beginTransaction().detach(search).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(search).commit();
		fragments.executePendingTransactions();
		// The attached fragment has a new view, so the list must be looked up again. The distance
		// text must survive the detach and attach.
		list = (ListView) search.getView().findViewById(R.id.list_view);
		assertTrue(items().contains("05.14Km (L-21 ) Chernogorsk "));
	}

	@Test
	public void typingFiltersTheList() {
		EditText search = (EditText) activity.findViewById(R.id.inputSearch);
		search.setText("Cherno");
		// One English name matches. The Russian names match nothing, and switching back to English
		// reapplies the same filter text.
		assertEquals(1, list.getAdapter().getCount());
		activity.findViewById(R.id.button_ru).performClick();
		assertEquals(0, list.getAdapter().getCount());
		activity.findViewById(R.id.button_en).performClick();
		assertEquals(1, list.getAdapter().getCount());
		search.setText("Nowhere");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void languageSwitchesListAndMapNames() {
		activity.findViewById(R.id.button_ru).performClick();
		assertTrue(items().contains(" (L-21 ) Черногорск "));
		assertTrue(texts(layer(LayerCities.class)).contains(" Черногорск "));

		activity.findViewById(R.id.button_en).performClick();
		assertTrue(items().contains(" (L-21 ) Chernogorsk "));
		assertTrue(texts(layer(LayerCities.class)).contains(" Chernogorsk "));

		// a new activity, after the phone turns, lists the names in English again
		activity.findViewById(R.id.button_ru).performClick();
		// The recreated activity shows English names again, so the chosen language is not kept
		// across recreation.
		activity = controller.recreate().get();
		map = (TouchImageView) activity.findViewById(R.id.imageView2);
		assertTrue(texts(layer(LayerCities.class)).contains(" Chernogorsk "));
	}

	@Test
	public void tappingAPlaceMakesItTheDestinationOnTheMap() {
		pager.setCurrentItem(1);
		list.performItemClick(null, items().indexOf(" (L-21 ) Chernogorsk "), 0);
		// Choosing a place moves the pager back to the map.
		assertEquals(0, pager.getCurrentItem());
		ShadowCanvas square = draw(layer(LayerPosition.class));
		// The first line drawn by the position layer starts at (1683, 3213), which is 11 × 153 and
		// 21 × 153.
		assertEquals(11 * 153, square.getDrawnLine(0).startX, 0);
		assertEquals(21 * 153, square.getDrawnLine(0).startY, 0);
		assertNotNull(layer(LayerDestination.class));
	}

	private List<String> items() {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add(list.getAdapter().getItem(i).toString());
		return items;
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(SearchFragment.PREFS_NAME, Context.MODE_PRIVATE);
	}

	// The map's image matrix: [0] its scale, [2] and [5] its translation
	static float[] matrix(TouchImageView map) {
		float[] values = new float[9];
		map.getImageMatrix().getValues(values);
		return values;
	}

	private List<Class<?>> layerClasses() {
		LayerDrawable layers = (LayerDrawable) map.getDrawable();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (int i = 0; i < layers.getNumberOfLayers(); i++)
			classes.add(layers.getDrawable(i).getClass());
		return classes;
	}

	private static List<Class<?>> classes(Class<?>... classes) {
		return Arrays.asList(classes);
	}

	/**
	 * Returns the first layer of the given class, or null when the map has none.
	 */
	private Drawable layer(Class<?> type) {
		LayerDrawable layers = (LayerDrawable) map.getDrawable();
		for (int i = 0; i < layers.getNumberOfLayers(); i++)
			if (type.isInstance(layers.getDrawable(i)))
				return layers.getDrawable(i);
		return null;
	}

	static ShadowCanvas draw(Drawable drawable) {
		Canvas canvas = new Canvas();
		// The ShadowCanvas records the calls made during this draw, so the texts, lines and
		// description can be read back.
		drawable.draw(canvas);
		return shadowOf(canvas);
	}

	static List<String> texts(Drawable drawable) {
		ShadowCanvas canvas = draw(drawable);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			texts.add(canvas.getDrawnTextEvent(i).text);
		return texts;
	}
}
