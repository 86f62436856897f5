/*
 * Helpers that the tests share to set up the emulated phone, tap the home list, open a station and
 * let time pass. Tests call reset first, then open or play. After each action whose work runs on a
 * background task or the main looper, they call idle.
 */
package com.ixvetia.mappila;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The phone's part that Robolectric leaves to a test, and the user's taps that reach the app. */
final class Phone {

	/** A new phone: the statics that Radio shares outlive a test in the same sandbox. */
	static Application reset() {
		Radio.mp = null;
		Radio.mNotificationManager = null;
		Radio.nm = null;
		Radio.mRemoteViews = null;
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(0, new ComponentName(app, Radio.class));
		// Storage starts mounted because recording needs it; RecordTest unmounts it to check the
		// refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** The phone's media player plays these stations; preparing one takes a second. */
	static void streams(String... urls) {
		for (String url : urls) {
			// The duration is one hour and preparation takes 1000 ms, so idle(1) is what moves a
			// player from buffering to playing.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
					new ShadowMediaPlayer.MediaInfo(3600000, 1000));
		}
	}

	/** Taps row position of the home screen and returns the intent it starts. */
	static Intent tapHome(int position) {
		Home1 home = Robolectric.buildActivity(Home1.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list);
		// No row view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// one.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Opens the player as the tap on home row position does; the phone can play every station. */
	@SuppressWarnings("unchecked")
	static Radio open(int position) {
		Intent tap = tapHome(position);
		// Every station in the list is registered, so next and previous can prepare their streams
		// as well.
		for (HashMap<String, String> station : (ArrayList<HashMap<String, String>>) tap.getSerializableExtra("fff")) {
			streams(station.get("code"));
		}
		return Robolectric.buildActivity(Radio.class, tap).setup().get();
	}

	/** Opens the player on the station at home row position and lets it start playing. */
	static Radio play(int position) throws InterruptedException {
		Radio radio = open(position);
		idle(1);
		return radio;
	}

	/** Lets the given seconds pass on the main thread, after the background tasks so far are done. */
	static void idle(int seconds) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so the latch counts down only after every task
		// queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The result of await is ignored: after 20 seconds the method goes on even if tasks are
		// still running.
		done.await(20, TimeUnit.SECONDS);
		// Advancing the main looper's clock runs what was posted for that time, such as the
		// callback of a prepared player.
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	static File recordings() {
		// Folder on external storage where recordings are written and from which they are listed.
		return new File(Environment.getExternalStorageDirectory(), "MappilaRadio");
	}
}
