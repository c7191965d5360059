/*
 * Shows the stored best time for each difficulty. After the layout is set, onPostCreate gives the
 * labels a custom font. For each of easy, medium and hard it reads a millisecond value from the
 * preference file named "Key" plus that difficulty, under a key equal to the difficulty. Non-zero
 * values are shown in the matching score view as mm:ss, or as hh:mm:ss once an hour is reached.
 */
package com.alrovan.cinema;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScoresActivity extends ActionBarActivity {
	
	private String[] difficultyArray = {"easy","medium","hard"};
	/**
	 * Parallel to difficultyArray, so index 0 is easy, 1 medium and 2 hard; the assignments in
	 * onPostCreate must keep that order.
	 */
	private TextView[] tviews = new TextView[difficultyArray.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		TextView hard=(TextView)findViewById(R.id.hard);
		TextView medium=(TextView)findViewById(R.id.medium);
		TextView easy=(TextView)findViewById(R.id.easy);
		// The font is loaded from the app's assets, so a missing file makes createFromAsset fail
		// here.
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/JosefinSans-Regular.ttf");
		hard.setTypeface(type);
		medium.setTypeface(type);
		easy.setTypeface(type);
		
		tviews[0] = (TextView) findViewById(R.id.easy_score);
		tviews[1] = (TextView) findViewById(R.id.medium_score);
		tviews[2] = (TextView) findViewById(R.id.hard_score);

		for (int i = 0; i < difficultyArray.length; i++) {
			// Restore preferences
			SharedPreferences settings = getSharedPreferences("Key" + difficultyArray[i], MODE_PRIVATE);
			// A stored value of 0, or no stored value, means no score, and the view keeps its
			// layout text.
			Long userData = settings.getLong(difficultyArray[i], 0);

			if (userData != 0) {
				long score = userData;
				// For example, 3,725,000 ms gives 1 hour; the 125,000 ms left give 2 minutes; the
				// 5,000 ms left after that give 5 seconds.
				int hours = (int) (score / (60 * 60 * 1000));
				int minutes = (int) (score - (hours * 60 * 60 * 1000)) / (60 * 1000);
				int seconds = (int) (score - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / (1000);
				String tempTimer;
				// Below one hour the hours field is dropped, so 65,000 ms shows as "01:05".
				if (hours == 0) {
					tempTimer = (minutes < 10 ? "0" + minutes : minutes)
							+ (seconds < 10 ? ":0" + seconds : ":" + seconds);
				} else {
					// Each field is zero-padded to two digits, so the example above shows as
					// "01:02:05".
					tempTimer = (hours < 10 ? "0" + hours : "" + hours)
							+ (minutes < 10 ? ":0" + minutes : ":" + minutes)
							+ (seconds < 10 ? ":0" + seconds : ":" + seconds);
				}
				tviews[i].setText(tempTimer);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scores, menu);
		return true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_scores,
					container, false);
			return rootView;
		}
	}

}
