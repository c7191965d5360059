/*
 * Lets the player pick one of eight pictures and a difficulty before starting a puzzle.
 * onPostCreate first writes an unlocked flag for the first five titles, each in a preference file
 * named "Key" plus the title. It then reads every title's flag and shows a question-mark image
 * for, and locks, any title without one. difficulty records the chosen radio option. startGame
 * refuses locked pictures; otherwise it starts StartPuzzleActivity with the picture index, the
 * timedPlay flag received from the launching intent, and the difficulty value.
 */
package com.alrovan.cinema;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

public class SelectPictureActivity extends ActionBarActivity {

	/**
	 * picture, title and locked are parallel, one slot per picture button, and are indexed
	 * together in onPostCreate and startGame.
	 */
	ImageButton[] picture=new ImageButton[8];
	String[] title={"one","two","three","four","five","six","seven","eight"};
	boolean[] locked=new boolean[8];
	boolean timedPlay;
	/**
	 * Starts at 16, the medium value, so a puzzle can start before any difficulty option is
	 * tapped.
	 */
	int selectedDifficulty=16;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		// Defaults to true when the launching intent has no "timedPlay" extra.
		timedPlay=getIntent().getBooleanExtra("timedPlay", true);
	}

	 @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Pictures one to five are marked unlocked on every creation, whatever was stored before.
		for (int i = 0; i < 5; i++) {
			// Restore preferences
			SharedPreferences settings = getSharedPreferences("Key" + title[i], MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(title[i], true);
			editor.commit();
			
		}
		picture[0] = (ImageButton) findViewById(R.id.option0);
		picture[1] = (ImageButton) findViewById(R.id.option1);
		picture[2] = (ImageButton) findViewById(R.id.option2);
		picture[3] = (ImageButton) findViewById(R.id.option3);
		picture[4] = (ImageButton) findViewById(R.id.option4);
		picture[5] = (ImageButton) findViewById(R.id.option5);
		picture[6] = (ImageButton) findViewById(R.id.option6);
		picture[7] = (ImageButton) findViewById(R.id.option7);
		for (int i = 0; i < picture.length; i++) {
			// Restore preferences
			SharedPreferences settings = getSharedPreferences("Key" + title[i], MODE_PRIVATE);
			Boolean userData = settings.getBoolean(title[i], false);
			
			// Only titles whose flag is false or absent are locked; unlocked pictures keep their
			// layout image.
			if(userData.equals(false)){
				picture[i].setImageResource(R.drawable.question);
				locked[i]=true;
			}
				
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_picture, menu);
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
			View rootView = inflater.inflate(
					R.layout.fragment_select_picture, container, false);
			return rootView;
		}
	}
	
	public void startGame(View view){

		for (int i = 0; i < picture.length; i++) {
			// A locked picture only shows a toast and returns before any activity is started.
			if (view == picture[i] && locked[i]) {
				Toast.makeText(this, "Win previous to unlock.", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Stays 0 if the view's id matches no option, so such a view starts the first picture.
		int buttonId = 0;
		switch (view.getId()) {
		case R.id.option0:
			buttonId=0;
			break;
		case R.id.option1:
			buttonId=1;
			break;
		case R.id.option2:
			buttonId=2;
			break;
		case R.id.option3:
			buttonId=3;
			break;
		case R.id.option4:
			buttonId=4;
			break;
		case R.id.option5:
			buttonId=5;
			break;
		case R.id.option6:
			buttonId=6;
			break;
		case R.id.option7:
			buttonId=7;
			break;
		}
		Intent intent = new Intent(this, StartPuzzleActivity.class);
		intent.putExtra("buttonId", buttonId);
		intent.putExtra("timedPlay", timedPlay);
		intent.putExtra("difficulty", selectedDifficulty);
		startActivity(intent);
	}

	/**
	 * Maps the easy, medium and hard radio options to 9, 16 and 25; startGame passes the value as
	 * the "difficulty" extra.
	 */
	public void difficulty(View view) {
		switch (view.getId()) {
		case R.id.radioEasy:
			selectedDifficulty=9;
			break;
		case R.id.radioMedium:
			selectedDifficulty=16;
			break;
		case R.id.radioHard:
			selectedDifficulty=25;
			break;
		default:
			// Any other view wired to this handler fails at once.
			throw new RuntimeException("Unknow button ID");
		}
	}

}
