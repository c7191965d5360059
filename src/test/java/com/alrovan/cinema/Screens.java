package com.alrovan.cinema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app's start, a tap that opens the next screen, and the app's preferences. */
final class Screens {

	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The app's start: the manifest's launcher activity, launched as the home screen launches it. */
	static MainActivity menu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alrovan.cinema");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** The app's preferences file "Key" + name, where a picture's unlock or a difficulty's best time is kept. */
	static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Key" + name, Context.MODE_PRIVATE);
	}
}
