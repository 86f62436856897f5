package com.ixvetia.mappila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
	public void callsPauseTheRadioUntilIdle() throws Exception {
		Phone.play(0);
		Robolectric.buildService(RadioSer.class).create();
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE,
				TelephonyManager.EXTRA_STATE_OFFHOOK }) {
			app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
			Phone.idle(0);
			assertEquals(state.equals(TelephonyManager.EXTRA_STATE_IDLE), Radio.mp.isPlaying());
		}
	}

	@Test
	public void sleepTimerClosesThePlayerAtItsMinuteOnly() throws Exception {
		Radio radio = Phone.play(0);
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.SECOND) > 50) { // the tick must fall in the same minute
			Thread.sleep(11000);
			now = Calendar.getInstance();
		}
		SharedPreferences sp = app.getSharedPreferences("default", 0);

		setTimer(radio, now.get(Calendar.HOUR_OF_DAY), (now.get(Calendar.MINUTE) + 2) % 60);
		tick();
		assertTrue(Radio.mp.isPlaying());
		assertFalse(radio.isFinishing());

		setTimer(radio, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertEquals(String.format("Your App will close at %02d:%02d automatically", now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE)), ShadowToast.getTextOfLatestToast());
		assertEquals(now.get(Calendar.MINUTE), sp.getInt("minute", -1));
		tick();
		assertNull(Radio.mp);
		assertTrue(radio.isFinishing());
		assertFalse(sp.contains("hour") || sp.contains("minute"));
	}

	private void setTimer(Radio radio, int hour, int minute) throws Exception {
		radio.findViewById(R.id.timer).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
	}

	private void tick() throws Exception {
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		Phone.idle(1);
	}
}
