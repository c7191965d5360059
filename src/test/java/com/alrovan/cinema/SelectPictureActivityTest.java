/*
 * Drives the picture chooser as a user reaches it from the menu. It checks which pictures are
 * locked, what tapping a locked one does, and which extras a playable tap sends to
 * StartPuzzleActivity. choose taps an option and returns the intent it started, or null when
 * nothing started. showsQuestion identifies a locked picture by its question-mark drawable.
 * Preferences written before the chooser opens decide which pictures are unlocked.
 */
package com.alrovan.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a picture and a difficulty, from the menu's timed and untimed play. */
@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {

	private Intent choose(SelectPictureActivity chooser, int option) {
		chooser.findViewById(option).performClick();
		// getNextStartedActivity consumes the intent, so each call sees only the start caused by
		// this tap.
		return shadowOf(chooser).getNextStartedActivity();
	}

	private boolean showsQuestion(SelectPictureActivity chooser, int option) {
		ImageButton button = (ImageButton) chooser.findViewById(option);
		return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.question;
	}

	@Test
	public void freshInstallPlaysTheFirstFiveAndLocksTheRest() {
		SelectPictureActivity chooser = Screens.open(Screens.menu(), R.id.timed, SelectPictureActivity.class);
		// Medium is checked by default, which is why the game below gets 16 tiles without any
		// radio tap.
		assertTrue(((RadioButton) chooser.findViewById(R.id.radioMedium)).isChecked());

		for (int option : new int[] {R.id.option5, R.id.option6, R.id.option7}) {
			assertTrue(showsQuestion(chooser, option));
			// A locked picture starts nothing and only shows a toast.
			assertNull(choose(chooser, option));
			assertEquals("Win previous to unlock.", ShadowToast.getTextOfLatestToast());
		}
		Intent game = choose(chooser, R.id.option4);
		assertEquals(StartPuzzleActivity.class.getName(), game.getComponent().getClassName());
		// buttonId is the option's index: option4 sends 4.
		assertEquals(4, game.getIntExtra("buttonId", -1));
		assertTrue(game.getBooleanExtra("timedPlay", false));
		assertEquals(16, game.getIntExtra("difficulty", 0));
	}

	@Test
	public void eachDifficultyButtonSetsItsTileCount() {
		SelectPictureActivity chooser = Screens.open(Screens.menu(), R.id.untimed, SelectPictureActivity.class);
		// Medium comes last so that the loop also shows a later radio tap overriding an earlier
		// one.
		int[][] radioTiles = {{R.id.radioEasy, 9}, {R.id.radioHard, 25}, {R.id.radioMedium, 16}};
		for (int[] pair : radioTiles) {
			chooser.findViewById(pair[0]).performClick();
			Intent game = choose(chooser, R.id.option0);
			assertEquals(pair[1], game.getIntExtra("difficulty", 0));
			assertEquals(false, game.getBooleanExtra("timedPlay", true));
		}
	}

	@Test
	public void aPictureUnlockedByAWinIsPlayable() {
		// A true "seven" in file "Keyseven" unlocks option6 only; option7 stays locked.
		Screens.preferences("seven").edit().putBoolean("seven", true).commit();
		SelectPictureActivity chooser = Screens.open(Screens.menu(), R.id.timed, SelectPictureActivity.class);

		assertEquals(6, choose(chooser, R.id.option6).getIntExtra("buttonId", -1));
		assertTrue(showsQuestion(chooser, R.id.option7));
		assertNull(choose(chooser, R.id.option7));
	}
}
