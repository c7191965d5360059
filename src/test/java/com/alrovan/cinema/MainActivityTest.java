package com.alrovan.cinema;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity is the menu, and each of its buttons opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuOpensEachScreen() {
		assertTrue(Screens.open(Screens.menu(), R.id.timed, SelectPictureActivity.class).timedPlay);
		assertFalse(Screens.open(Screens.menu(), R.id.untimed, SelectPictureActivity.class).timedPlay);
		Screens.open(Screens.menu(), R.id.scores, ScoresActivity.class);
	}
}
