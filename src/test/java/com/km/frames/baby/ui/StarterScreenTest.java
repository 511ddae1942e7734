/*
 * Drives the launcher entry of the app through Robolectric and checks which store search a touch
 * on the starter screen starts. Setup confirms that the launcher intent resolves to StarterScreen
 * before building it. Each test then touches the view and reads the next started activity from the
 * shadow.
 */
package com.km.frames.baby.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.km.TestSupport;
import com.km.frames.baby.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

	private StarterScreen screen;
	private View view;

	@Before
	public void startFromTheLauncherEntry() {
		// Resolving the launcher intent proves the manifest makes StarterScreen the launch target,
		// so the screen is built the way a user would open it.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.km.frames.baby");
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		assertEquals(StarterScreen.class.getName(), name);
		screen = Robolectric.buildActivity(StarterScreen.class, launcher).setup().get();
		view = screen.findViewById(R.id.starterScreen);
	}

	/**
	 * Column 0 to 2 picks the centre of a third of the width, x = width*(2c+1)/6, so column 1
	 * gives width/2. The row is given on an 800-high scale, so 400 gives height/2. The result is
	 * null when the touch starts nothing.
	 */
	private Intent touchAt(int action, int column, int rowOf800) {
		TestSupport.touch(view, action, StarterScreen.width * (2 * column + 1) / 6f, StarterScreen.height * rowOf800 / 800f);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void eachBandOpensTheStoreForItsApp() {
		// The rows follow the entries of rows below, and every column of the bottom band searches
		// the same term.
		String[][] bands = { { "Color%20Touch", "Paper%20Artist", "Penguin%20Run" },
				{ "Police%20Chase", "Pink%20Keyboard", "Screen%20Dimmer" }, { "com.km", "com.km", "com.km" } };
		int[] rows = { 400, 540, 700 };
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				Intent market = touchAt(MotionEvent.ACTION_DOWN, column, rows[row]);
				assertEquals(Intent.ACTION_VIEW, market.getAction());
				assertEquals("market://search?q=" + bands[row][column], market.getDataString());
			}
		}
	}

	@Test
	public void aTouchAboveTheBandsOrAMoveDoesNothing() {
		// Row 40 of 800 lies above the first band. A move at a band's height checks that only
		// ACTION_DOWN starts the store.
		assertNull(touchAt(MotionEvent.ACTION_DOWN, 1, 40));
		assertNull(touchAt(MotionEvent.ACTION_MOVE, 0, 400));
	}
}
