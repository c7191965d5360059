package com.alrovan.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start job: the launcher activity is the menu, and each button opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Intent tap(int id) {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Button) menu.findViewById(id)).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuOpensEachScreen() {
		Intent timed = tap(R.id.timed);
		assertEquals(SelectPictureActivity.class.getName(), timed.getComponent().getClassName());
		assertTrue(timed.getBooleanExtra("timedPlay", false));

		Intent untimed = tap(R.id.untimed);
		assertEquals(SelectPictureActivity.class.getName(), untimed.getComponent().getClassName());
		assertFalse(untimed.getBooleanExtra("timedPlay", true));

		assertEquals(ScoresActivity.class.getName(), tap(R.id.scores).getComponent().getClassName());
	}
}
