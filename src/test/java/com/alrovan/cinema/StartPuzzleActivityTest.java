/*
 * Plays the sliding puzzle through real touches and clicks and checks its rules. These cover which
 * taps and flings slide a tile, that shuffles are solvable, the animation and sound toggles,
 * pause, the preview button, and what a win stores and shows. start either walks through menu and
 * chooser or launches the activity directly with buttonId and difficulty extras. board reads the
 * layout from the activity's fields vArray, pictureArray and imageButton, and solve plans taps for
 * a 3 x 3 board. Tests compare boards before and after each move, idling the main looper so posted
 * work finishes first.
 */
package com.alrovan.cinema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The puzzle screen, started as the chooser starts it and played by touch. */
@RunWith(RobolectricTestRunner.class)
public class StartPuzzleActivityTest {

	private StartPuzzleActivity puzzle;
	/**
	 * Board positions in order, taken from the activity's vArray after each start.
	 */
	private View[] tiles;

	@Before
	public void giveTheMediaPlayerItsSounds() {
		// Gives every data source empty media info so the shadow MediaPlayer has info for the move
		// sound it is given.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Menu, then timed or untimed play, then a difficulty and a picture in the chooser. */
	private void start(int play, int radio, int option) {
		SelectPictureActivity chooser = Screens.open(Screens.menu(), play, SelectPictureActivity.class);
		chooser.findViewById(radio).performClick();
		puzzle = Screens.open(chooser, option, StartPuzzleActivity.class);
		tiles = ReflectionHelpers.getField(puzzle, "vArray");
	}

	private void start(int tileCount) {
		// Skips the menu and chooser: picture 0, the given tile count, and no timedPlay extra.
		Intent intent = new Intent().putExtra("buttonId", 0).putExtra("difficulty", tileCount);
		puzzle = Robolectric.buildActivity(StartPuzzleActivity.class, intent).setup().get();
		tiles = ReflectionHelpers.getField(puzzle, "vArray");
	}

	/**
	 * The piece each board position shows, read from the tiles' backgrounds, with n-1 for the blank;
	 * fails where the activity's own table of which view shows which piece disagrees.
	 */
	private int[] board() {
		List<Drawable> pieces = Arrays.asList((Drawable[]) ReflectionHelpers.getField(puzzle, "pictureArray"));
		ImageButton[] viewOfPiece = ReflectionHelpers.getField(puzzle, "imageButton");
		int[] board = new int[tiles.length];
		for (int position = 0; position < tiles.length; position++) {
			// A tile whose background matches no piece is the blank. It is recorded as n-1, the
			// number the solved board holds at its last position; for 9 tiles that is 8.
			int piece = pieces.indexOf(tiles[position].getBackground());
			board[position] = piece < 0 ? tiles.length - 1 : piece;
			// Also checks that imageButton[piece] is the very view at this position, so the
			// activity's own table agrees.
			assertSame(tiles[position], viewOfPiece[board[position]]);
		}
		return board;
	}

	private int blank() {
		int[] board = board();
		// The loop has no bound and relies on board holding an n-1 entry; without one it runs past
		// the array's end.
		for (int position = 0; ; position++) {
			if (board[position] == tiles.length - 1) {
				return position;
			}
		}
	}

	private static void touch(View view, int action, float x, float y, long time) {
		// Idling the main looper after each event runs whatever the touch posted, such as the end
		// of a slide.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int position) {
		// 50 ms between down and up, with no movement, makes this a plain tap.
		touch(tiles[position], MotionEvent.ACTION_DOWN, 5, 5, 0);
		touch(tiles[position], MotionEvent.ACTION_UP, 5, 5, 50);
	}

	/** A fast drag of dx, dy from the tile's corner that ends outside the tile. */
	private void fling(int position, float dx, float dy) {
		touch(tiles[position], MotionEvent.ACTION_DOWN, 5, 5, 0);
		touch(tiles[position], MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 10);
		touch(tiles[position], MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 20);
	}

	private void click(int id) {
		puzzle.findViewById(id).performClick();
	}

	/** Swaps the pieces at two positions of a board, as a slide does. */
	private static int[] swap(int[] board, int a, int b) {
		// Cloning leaves the caller's array intact for later comparisons.
		int[] moved = board.clone();
		moved[a] = board[b];
		moved[b] = board[a];
		return moved;
	}

	/** Positions to tap, in order, that solve a 3 x 3 board: a breadth-first search over the blank's moves. */
	private static List<Integer> solve(int[] board) {
		// Each board becomes a string of single-digit pieces, so this only fits 3 x 3: the solved
		// string is "012345678" and the blank is '8'.
		String from = "", goal = "012345678";
		for (int piece : board) {
			from += piece;
		}
		// Maps each reached state to the state it came from; the start maps to null, which ends
		// the walk back.
		Map<String, String> previous = new HashMap<>();
		previous.put(from, null);
		ArrayDeque<String> queue = new ArrayDeque<>(List.of(from));
		// Breadth-first order gives a shortest tap list; the loop assumes the goal is reachable,
		// since an empty queue would make poll return null.
		while (!previous.containsKey(goal)) {
			String state = queue.poll();
			int b = state.indexOf('8');
			// Up, down, left only outside column 0, and right only outside column 2; -1 and
			// positions off the top or bottom are dropped below. For b = 3 the candidates are 0,
			// 6, -1 and 4.
			for (int t : new int[] {b - 3, b + 3, b % 3 > 0 ? b - 1 : -1, b % 3 < 2 ? b + 1 : -1}) {
				if (t >= 0 && t < 9) {
					char[] next = state.toCharArray();
					// Moving the tile at t into the blank leaves the blank at t.
					next[b] = next[t];
					next[t] = '8';
					String key = new String(next);
					if (!previous.containsKey(key)) {
						previous.put(key, state);
						queue.add(key);
					}
				}
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		// In each reached state the blank sits where the tapped tile was, so walking back from the
		// goal yields the taps, and addFirst puts them in play order. The start state, whose
		// previous is null, adds no tap.
		for (String state = goal; previous.get(state) != null; state = previous.get(state)) {
			taps.addFirst(state.indexOf('8'));
		}
		return taps;
	}

	private void solveByTaps() {
		for (int position : solve(board())) {
			tap(position);
		}
	}

	@Test
	public void everyShuffledBoardIsSolvableWithNoPieceAtHome() {
		for (int tileCount : new int[] {9, 16, 25}) {
			// The board side: 3, 4 or 5.
			int m = (int) Math.sqrt(tileCount);
			for (int run = 0; run < 5; run++) {
				start(tileCount);
				int[] board = board();
				int inversions = 0;
				// Every position but the last must hold some other piece, so no piece starts at
				// home.
				for (int i = 0; i < tileCount - 1; i++) {
					assertNotEquals(i, board[i]);
					for (int j = i + 1; j < tileCount; j++) {
						// The blank, n-1, is left out of the inversion count. When m is 3 or 5, m
						// - 1 is even, so only this count's parity matters.
						if (board[i] > board[j] && board[i] != tileCount - 1) {
							inversions++;
						}
					}
				}
				// A slide keeps the parity of inversions + (m - 1) * blank row; the solved board's is even.
				assertEquals(0, (inversions + (m - 1) * (blank() / m + m - 1)) % 2);
			}
		}
	}

	@Test
	public void aTapSlidesOnlyATileBesideTheBlank() {
		start(R.id.timed, R.id.radioMedium, R.id.option0);
		// Medium is 4 x 4, so far is two rows above or below the blank and never beside it.
		int b = blank(), m = 4;
		int far = b < 8 ? b + 8 : b - 8;
		int[] before = board();
		tap(far);
		assertArrayEquals(before, board());

		// The left neighbour, or the right one when the blank is in column 0.
		int beside = b % m > 0 ? b - 1 : b + 1;
		long start = SystemClock.uptimeMillis();
		// With the animation on, the swap only shows once the clock has moved at least 150 ms.
		tap(beside);
		assertArrayEquals(swap(before, b, beside), board());
		// The slide animation lasts 150 ms; the board changes when it ends.
		assertTrue(SystemClock.uptimeMillis() - start >= 150);

		// With the animation off, tapping the old blank position, which now holds the moved tile,
		// slides it straight back.
		click(R.id.togglebutton);
		before = board();
		start = SystemClock.uptimeMillis();
		tap(b);
		assertArrayEquals(swap(before, b, beside), board());
		assertTrue(SystemClock.uptimeMillis() - start < 150);
	}

	@Test
	public void noSlideAcrossTheLeftAndRightEdges() {
		start(16);
		int m = 4;
		// Walks the blank to the top right, position m-1. Tapping m, the next index but the start
		// of the next row, must not slide.
		while (blank() % m < m - 1) {
			tap(blank() + 1);
		}
		while (blank() >= m) {
			tap(blank() - m);
		}
		int[] before = board();
		tap(m);
		assertArrayEquals(before, board());

		// Moves the blank down to 2m-1 and then left to m. Tapping m-1, one index back but at the
		// end of the row above, must not slide.
		tap(2 * m - 1);
		while (blank() % m > 0) {
			tap(blank() - 1);
		}
		before = board();
		tap(m - 1);
		assertArrayEquals(before, board());
	}

	@Test
	public void aFlingSlidesATileOnlyTowardsTheBlank() {
		start(R.id.timed, R.id.radioEasy, R.id.option0);
		int b = blank();
		int beside = b % 3 < 2 ? b + 1 : b - 1;
		// A positive dx moves right, so this points from the tile toward the blank. The first two
		// flings go away from the blank and across it.
		float towardsBlank = beside > b ? -200 : 200;
		int[] before = board();
		fling(beside, -towardsBlank, 0);
		fling(beside, 0, 200);
		assertArrayEquals(before, board());

		fling(beside, towardsBlank, 0);
		assertArrayEquals(swap(before, b, beside), board());
		// Tapping the blank's old position slides the tile back, restoring before.
		tap(b);
		assertArrayEquals(before, board());
	}

	@Test
	public void aTimedWinKeepsABetterTimeUnlocksTheNextPictureAndShowsTheEnd() {
		// The stored 100 s is slower than the 83 s win, so it must be replaced.
		Screens.preferences("easy").edit().putLong("easy", 100000).commit();
		start(R.id.timed, R.id.radioEasy, R.id.option0);
		// The slide animation, on at the start, is off for all moves but the winning one.
		click(R.id.togglebutton);
		List<Integer> taps = solve(board());
		for (int position : taps.subList(0, taps.size() - 1)) {
			tap(position);
		}
		click(R.id.togglebutton);
		// Advances the clock 83 s before the winning tap, so the time reads 01:23.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(83));
		tap(taps.get(taps.size() - 1));

		for (View tile : tiles) {
			assertFalse(tile.isEnabled());
		}
		for (int control : new int[] {R.id.pause, R.id.button_show_image, R.id.togglebutton, R.id.home}) {
			assertFalse(puzzle.findViewById(control).isEnabled());
		}
		// The delta of 999 ms allows for time spent by the taps and the last slide.
		assertEquals(83000, Screens.preferences("easy").getLong("easy", 0), 999);
		// Winning on option0 unlocks option1. As with "seven" for option6 in the chooser test, its
		// key names the number one past the index: "two" in file "Keytwo".
		assertTrue(Screens.preferences("two").getBoolean("two", false));
		assertEquals("01:23", ((TextView) puzzle.findViewById(R.id.score)).getText().toString());
		for (int shown : new int[] {R.id.end, R.id.win, R.id.score, R.id.continue_btn}) {
			assertEquals(View.VISIBLE, puzzle.findViewById(shown).getVisibility());
		}
		// Continue goes back to the menu.
		Screens.open(puzzle, R.id.continue_btn, MainActivity.class);
	}

	@Test
	public void aSlowerWinKeepsTheStoredBestTime() {
		// A stored 1 s beats 83 s, so it stays.
		Screens.preferences("easy").edit().putLong("easy", 1000).commit();
		start(R.id.timed, R.id.radioEasy, R.id.option0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(83));
		solveByTaps();
		assertEquals(1000, Screens.preferences("easy").getLong("easy", 0));
	}

	@Test
	public void anUntimedWinOnTheLastPictureKeepsNoTimeAndUnlocksNothing() {
		// "eight" unlocks option7, the last picture, so the win has nothing further to unlock.
		Screens.preferences("eight").edit().putBoolean("eight", true).commit();
		start(R.id.untimed, R.id.radioEasy, R.id.option7);
		// Untimed play hides the chronometer, and the win stores no time.
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.chronometer).getVisibility());
		solveByTaps();
		assertFalse(tiles[0].isEnabled());
		assertFalse(Screens.preferences("easy").contains("easy"));
	}

	@Test
	public void theWholePictureShowsWhileTheButtonIsHeld() {
		start(R.id.timed, R.id.radioMedium, R.id.option2);
		View button = puzzle.findViewById(R.id.button_show_image);
		View image = puzzle.findViewById(R.id.image_show_image);
		touch(button, MotionEvent.ACTION_DOWN, 5, 5, 0);
		assertEquals(View.VISIBLE, image.getVisibility());
		touch(button, MotionEvent.ACTION_UP, 5, 5, 50);
		assertEquals(View.INVISIBLE, image.getVisibility());
	}

	@Test
	public void pauseStopsTheTimerAndCoversTheTilesUntilResumed() {
		start(R.id.timed, R.id.radioHard, R.id.option0);
		Chronometer chronometer = (Chronometer) puzzle.findViewById(R.id.chronometer);
		// 5 s of play before pausing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		click(R.id.pause);
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.paused).getVisibility());
		for (View tile : tiles) {
			assertFalse(tile.isEnabled());
			// While paused, each tile carries a drawable over its piece; resuming clears it.
			assertNotNull(((ImageButton) tile).getDrawable());
		}
		int[] before = board();
		tap(blank() % 5 > 0 ? blank() - 1 : blank() + 1);
		assertArrayEquals(before, board());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(R.id.pause);
		// After 60 s paused, the chronometer base has moved, so elapsed still reads about 5 s:
		// paused time is not counted.
		assertEquals(5000, SystemClock.elapsedRealtime() - chronometer.getBase(), 100);
		assertEquals(View.GONE, puzzle.findViewById(R.id.paused).getVisibility());
		for (View tile : tiles) {
			assertTrue(tile.isEnabled());
			assertNull(((ImageButton) tile).getDrawable());
		}
	}

	@Test
	public void slideAndSoundTogglesTellAndShowTheirState() {
		start(R.id.timed, R.id.radioMedium, R.id.option0);
		click(R.id.togglebutton);
		assertEquals(puzzle.getString(R.string.button_slide_disabled), ShadowToast.getTextOfLatestToast());
		click(R.id.togglebutton);
		assertEquals(puzzle.getString(R.string.button_slide_enabled), ShadowToast.getTextOfLatestToast());

		View sound = puzzle.findViewById(R.id.sound);
		click(R.id.sound);
		// The sound button's background shows its state: soundbw when off, sound when on.
		assertEquals(R.drawable.soundbw, shadowOf(sound.getBackground()).getCreatedFromResId());
		int b = blank();
		tap(b % 4 > 0 ? b - 1 : b + 1);
		// With sound off, a slide leaves the player silent.
		assertFalse(puzzle.mPlayer.isPlaying());
		click(R.id.sound);
		assertEquals(R.drawable.sound, shadowOf(sound.getBackground()).getCreatedFromResId());
		tap(b);
		assertTrue(puzzle.mPlayer.isPlaying());
	}

	@Test
	public void homeAsksThenOpensTheMenu() {
		start(R.id.untimed, R.id.radioMedium, R.id.option1);
		// Home reacts to a touch down, not a click. The positive button of its confirm dialog then
		// starts the menu.
		touch(puzzle.findViewById(R.id.home), MotionEvent.ACTION_DOWN, 5, 5, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent menu = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void theFirstPuzzleEverShowsTheHintOnce() {
		start(R.id.timed, R.id.radioMedium, R.id.option0);
		assertEquals(puzzle.getString(R.string.first_message), ShadowToast.getTextOfLatestToast());
		start(R.id.timed, R.id.radioMedium, R.id.option0);
		// The second start adds no toast, so the hint appears on the first puzzle only.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
