/*
 * Builds the menu screen and sends each choice to its screen. play starts SelectPictureActivity
 * with a "timedPlay" extra that is true only when the tapped view is R.id.timed. scores starts
 * ScoresActivity. onCreate adds the placeholder fragment only on a fresh start.
 */
package com.alrovan.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The menu: timed or untimed play opens the picture chooser, and best times opens the scores.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After a restore, the fragment manager brings back the fragment it already held, so
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public void play(View view) {
		Intent intent = new Intent(this, SelectPictureActivity.class);
		// Any view other than R.id.timed, such as the untimed button, gives untimed play.
		intent.putExtra("timedPlay", view.getId() == R.id.timed);
		startActivity(intent);
	}

	public void scores(View view) {
		startActivity(new Intent(this, ScoresActivity.class));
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
			// attachToRoot is false because the fragment manager attaches the returned view to the
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_main,
					container, false);
			return rootView;
		}
	}

}
