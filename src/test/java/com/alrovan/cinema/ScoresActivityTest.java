/*
 * Checks that ScoresActivity reads each difficulty's best time from that difficulty's own
 * preferences file and shows the no-score text where none is stored. Stored values are
 * milliseconds: 125000 is 2 min 5 s, shown as "02:05", and 3725000 is 1 h 2 min 5 s, shown as
 * "01:02:05". The times are written before the menu opens the scores screen.
 */
package com.alrovan.cinema;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Best times: each stored time as mm:ss under an hour and hh:mm:ss from an hour up. */
@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

	private static String text(ScoresActivity scores, int id) {
		return ((TextView) scores.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachStoredBestTime() {
		Screens.preferences("easy").edit().putLong("easy", 125000).commit();
		Screens.preferences("hard").edit().putLong("hard", 3725000).commit();
		ScoresActivity scores = Screens.open(Screens.menu(), R.id.scores, ScoresActivity.class);

		assertEquals("02:05", text(scores, R.id.easy_score));
		assertEquals(scores.getString(R.string.no_score), text(scores, R.id.medium_score));
		assertEquals("01:02:05", text(scores, R.id.hard_score));
		// The three difficulty labels must use this asset font, compared as the same Typeface.
		Typeface font = Typeface.createFromAsset(scores.getAssets(), "fonts/JosefinSans-Regular.ttf");
		for (int label : new int[] {R.id.easy, R.id.medium, R.id.hard}) {
			assertEquals(font, ((TextView) scores.findViewById(label)).getTypeface());
		}
	}
}
