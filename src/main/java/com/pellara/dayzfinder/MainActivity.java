/*
 * Sets up the main screen as a two-page swipe pager, with the map on page 0 and the search page on
 * page 1, and on a fresh launch starts a full-screen splash activity over it.
 */
package com.pellara.dayzfinder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appflood.AFSplashScreenActivity;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
		// that position, so each call must return a new instance.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gets the search page, and getCount limits positions to
				// 0 and 1.
				if (position == 0)
					return new MapFragment();
				return new SearchFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});

		// The ad splash opens over the app once, when it is launched
		if (savedInstanceState == null) {
			Intent splash = new Intent(this, AFSplashScreenActivity.class);
			splash.putExtra("isFull", true);
			// True only when the device is in portrait at launch.
			splash.putExtra("isPortrait", getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
			startActivity(splash);
		}
	}

	/**
	 * Static so the fragment manager can recreate it through its no-argument constructor after a
	 * configuration change.
	 */
	public static class MapFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_map, container, false);
		}
	}
}
