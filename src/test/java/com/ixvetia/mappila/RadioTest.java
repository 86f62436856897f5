/*
 * Robolectric tests of the player screen Radio, its notification controller, the phone-state
 * service and the sleep timer. Each test resets the phone and opens a station through the home
 * list. It then drives buttons, keys, broadcasts or services and reads back the screen, Radio.mp,
 * the audio manager, preferences and notifications. Phone.idle after each action lets background
 * tasks and delayed main-thread work finish before the checks.
 */
package com.ixvetia.mappila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	Application app;

	@Before
	public void phone() {
		app = Phone.reset();
	}

	@Test
	public void playsTheTappedStationWithItsNotification() throws Exception {
		// The player opens without idling, and preparation takes a second, so the screen still
		// shows buffering.
		Radio radio = Phone.open(0);
		assertEquals("Patturumal Radio", text(radio, R.id.rchannel));
		assertEquals("Buffering...", text(radio, R.id.rctxt));
		Phone.idle(1);
		assertEquals("Now Playing...", text(radio, R.id.rctxt));
		assertTrue(Radio.mp.isPlaying());
		assertEquals("Patturumal Radio", ((TextView) bar().findViewById(R.id.txt)).getText().toString());
		// Started services come back in start order: RadioSer first, then TimerService.
		assertEquals(RadioSer.class.getName(), shadowOf(radio).getNextStartedService().getComponent().getClassName());
		assertEquals(TimerService.class.getName(), shadowOf(radio).getNextStartedService().getComponent().getClassName());

		// The same station, but with a .pls code instead of a stream.
		Intent playlist = Phone.tapHome(0).putExtra("code", "http://stream.example/listen.pls");
		Radio busy = Robolectric.buildActivity(Radio.class, playlist).setup().get();
		assertEquals("Server busy, Try again Later", ShadowToast.getTextOfLatestToast());
		// Play stays visible so the user can try again.
		assertEquals(View.VISIBLE, busy.findViewById(R.id.play1).getVisibility());
	}

	@Test
	public void pausePlayStopAndPlayAgain() throws Exception {
		Radio radio = Phone.play(0);
		radio.findViewById(R.id.pause1).performClick();
		assertEquals("Now Paused", text(radio, R.id.rctxt));
		assertFalse(Radio.mp.isPlaying());
		radio.findViewById(R.id.play1).performClick();
		assertTrue(Radio.mp.isPlaying());
		radio.findViewById(R.id.stop1).performClick();
		assertEquals("Now Stopped", text(radio, R.id.rctxt));
		// Stop drops the player, so Radio.mp is null and the next play builds and prepares a new
		// one, hence the idle below.
		assertNull(Radio.mp);
		assertEquals(0, shadowOf(notifications()).size());
		radio.findViewById(R.id.play1).performClick();
		Phone.idle(1);
		assertTrue(Radio.mp.isPlaying());
	}

	@Test
	public void streamErrorShowsItAndOffersPlay() throws Exception {
		Radio radio = Phone.open(0);
		// The what value is MEDIA_ERROR_UNKNOWN, which is 1, and the extra is -1004. Both appear
		// in the message checked below.
		shadowOf(Radio.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
		assertEquals(View.GONE, radio.findViewById(R.id.prog).getVisibility());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.play1).getVisibility());
		assertEquals("Media Player Error: Unknown (1) -1004", text(radio, R.id.rctxt));
	}

	@Test
	public void theReceiverIsRegisteredOnceUntilThePlayerIsDestroyed() throws Exception {
		// Built from the tap intent alone; no stream is registered, since only receivers are
		// counted here.
		ActivityController<Radio> player = Robolectric.buildActivity(Radio.class, Phone.tapHome(0)).setup();
		player.pause().resume().pause().resume();
		assertEquals(2, receivers(player.get()));
		player.pause().stop().destroy();
		assertEquals(0, receivers(player.get()));
	}

	@Test
	public void nextAndPreviousStepThroughTheStations() throws Exception {
		// Position 5 holds the station with id 6. fwd moves to id 7, the last of seven, and that
		// station's details are saved under idn, coden, namen and typen.
		Radio radio = Phone.play(5);
		radio.findViewById(R.id.fwd).performClick();
		Phone.idle(1);
		assertEquals("Misbah Radio", text(radio, R.id.rchannel));
		SharedPreferences sp = app.getSharedPreferences("default", 0);
		assertEquals("7 http://203.0.113.10:8273 Misbah Radio RADIO", sp.getString("idn", "") + " " + sp.getString("coden", "")
				+ " " + sp.getString("namen", "") + " " + sp.getString("typen", ""));
		assertTrue(Radio.mp.isPlaying());
		// At the last station the fwd button gives way to fwd1.
		assertEquals(View.GONE, radio.findViewById(R.id.fwd).getVisibility());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.fwd1).getVisibility());

		// Position 1 is id 2. back reaches id 1, the first station, where back gives way to back1.
		radio = Phone.play(1);
		radio.findViewById(R.id.back).performClick();
		Phone.idle(1);
		assertEquals("Patturumal Radio", text(radio, R.id.rchannel));
		assertEquals("1", sp.getString("idn", ""));
		assertTrue(Radio.mp.isPlaying());
		assertEquals(View.GONE, radio.findViewById(R.id.back).getVisibility());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.back1).getVisibility());
	}

	@Test
	public void volumeSeekBarMuteAndKeys() throws Exception {
		Radio radio = Phone.play(0);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		SeekBar seek = (SeekBar) radio.findViewById(R.id.seekbar);
		View muted = radio.findViewById(R.id.mute);
		View soundOn = radio.findViewById(R.id.unmute);
		// Seek bar progress is written straight to the music stream volume, and at 0 the mute view
		// shows.
		seek.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, soundOn.getVisibility());
		seek.setProgress(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, muted.getVisibility());
		seek.setProgress(5);

		// A click on the unmute view mutes the stream and swaps it for the mute view; a click on
		// the mute view undoes this.
		soundOn.performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, muted.getVisibility());
		assertEquals(View.GONE, soundOn.getVisibility());
		muted.performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, soundOn.getVisibility());

		// Volume keys move the stream by one step, 5 to 6 and back to 5, and the seek bar follows.
		radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, seek.getProgress());
	}

	@Test
	public void shareOffersTheAppsText() throws Exception {
		Radio radio = Phone.play(0);
		radio.findViewById(R.id.share).performClick();
		// Sharing goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
		Intent share = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mappila Radio"));
	}

	@Test
	public void minimiseLeavesTheControllerInTheNotification() throws Exception {
		Radio radio = Phone.play(0);
		// Notifications are cleared first, so the one checked below is the one that minimise
		// posts.
		notifications().cancelAll();
		radio.findViewById(R.id.minimise).performClick();
		assertEquals("Patturumal Radio", ((TextView) bar().findViewById(R.id.txt)).getText().toString());
		assertTrue(shadowOf(radio).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void notificationButtonsControlThePlayer() throws Exception {
		Radio radio = Phone.play(0);
		View bar = bar();
		// press starts PlayerSer with the intent that the notification button holds, as the system
		// would.
		press(bar, R.id.pause1);
		assertFalse(Radio.mp.isPlaying());
		assertEquals("Now Paused", text(radio, R.id.rctxt));
		press(bar, R.id.play1);
		assertTrue(Radio.mp.isPlaying());
		press(bar, R.id.stop1);
		assertNull(Radio.mp);
		// Stop from the notification also finishes the player screen.
		assertTrue(radio.isFinishing());
	}

	@Test
	public void backKeyStopsAndCloses() throws Exception {
		Radio radio = Phone.play(0);
		// The back key is handled as stop and close.
		radio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(Radio.mp);
		assertTrue(radio.isFinishing());
	}

	@Test
	public void callsPauseTheRadioUntilIdle() throws Exception {
		Phone.play(0);
		// RadioSer is created so that its phone-state handling is live.
		Robolectric.buildService(RadioSer.class).create();
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE,
				TelephonyManager.EXTRA_STATE_OFFHOOK }) {
			// Ringing pauses, idle resumes and off-hook pauses, so the player plays only in the
			// idle state.
			app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
			Phone.idle(0);
			assertEquals(state.equals(TelephonyManager.EXTRA_STATE_IDLE), Radio.mp.isPlaying());
		}
	}

	@Test
	public void sleepTimerClosesThePlayerAtItsMinuteOnly() throws Exception {
		Radio radio = Phone.play(0);
		Calendar now = Calendar.getInstance();
		// A tick in a later minute than the one set below would miss it. Waiting 11 s from past
		// second 50 moves into the next minute and takes a new now.
		if (now.get(Calendar.SECOND) > 50) { // the tick must fall in the same minute
			Thread.sleep(11000);
			now = Calendar.getInstance();
		}
		SharedPreferences sp = app.getSharedPreferences("default", 0);

		// Two minutes ahead in the same hour never equals the current time; minute 58 wraps to 0,
		// which is still not now.
		setTimer(radio, now.get(Calendar.HOUR_OF_DAY), (now.get(Calendar.MINUTE) + 2) % 60);
		tick();
		assertTrue(Radio.mp.isPlaying());
		assertFalse(radio.isFinishing());

		setTimer(radio, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertEquals(String.format("Your App will close at %02d:%02d automatically", now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE)), ShadowToast.getTextOfLatestToast());
		assertEquals(now.get(Calendar.MINUTE), sp.getInt("minute", -1));
		// The tick at the set minute closes the player and clears both stored keys, as BroadTimer
		// does on a match.
		tick();
		assertNull(Radio.mp);
		assertTrue(radio.isFinishing());
		assertFalse(sp.contains("hour") || sp.contains("minute"));
	}

	@Test
	public void sleepTimerTicksEndWithItsService() throws Exception {
		// One start, then a second of ticks, then destroy.
		ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		Phone.idle(1);
		timer.destroy();
		int ticks = shadowOf(app).getBroadcastIntents().size();
		Phone.idle(10);
		// No broadcast arrives in the ten seconds after destroy.
		assertEquals(ticks, shadowOf(app).getBroadcastIntents().size());
	}

	private long receivers(Radio radio) {
		// Registrations are matched by identity with radio.receiver, so other receivers are not
		// counted.
		return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() == radio.receiver).count();
	}

	private static String text(Radio radio, int id) {
		return ((TextView) radio.findViewById(id)).getText().toString();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The player's controller as the notification shade shows it. */
	private View bar() {
		// The content RemoteViews of notification 100, applied to real views so its buttons can be
		// found and clicked.
		return shadowOf(notifications()).getNotification(100).contentView.apply(app, null);
	}

	/** A tap on a notification button: the phone starts the service that its PendingIntent names. */
	private void press(View bar, int id) throws Exception {
		// RemoteViews stores each click PendingIntent as a view tag under a framework-internal id,
		// which is read here by reflection.
		int pendingIntentTag = Class.forName("com.android.internal.R$id").getField("pending_intent_tag").getInt(null);
		Intent sent = shadowOf((PendingIntent) bar.findViewById(id).getTag(pendingIntentTag)).getSavedIntent();
		// Checks that the intent resolves to PlayerSer before starting it by hand.
		assertEquals(PlayerSer.class.getName(), app.getPackageManager().resolveService(sent, 0).serviceInfo.name);
		Robolectric.buildService(PlayerSer.class, sent).create().startCommand(0, 1);
		Phone.idle(0);
	}

	private void setTimer(Radio radio, int hour, int minute) throws Exception {
		radio.findViewById(R.id.timer).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker as the user would. OK then stores the hour and minute and
		// shows the toast.
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
	}

	private void tick() throws Exception {
		// A fresh TimerService start; idle(1) gives its tick time to reach BroadTimer and the
		// player.
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		Phone.idle(1);
	}
}
