/*
 * Receiver that checks each tick's hour and minute against the stored sleep time and acts only on
 * an exact match, and only once.
 */
package com.ixvetia.mappila;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Sleep timer: TimerService ticks here with the time of day. When it matches the "hour" and
 * "minute" that Radio's time picker stored, the stored time is cleared, the player is told to
 * stop (Radio's receiver then stops and finishes) and the phone's home screen is shown.
 */
public class BroadTimer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences("default", Context.MODE_APPEND);
		// The defaults differ, so a missing stored time (-1) never equals a missing extra (-2). A
		// stored 22:30 passes only a tick carrying serviceHour 22 and serviceMinut 30.
		if (sp.getInt("hour", -1) != intent.getIntExtra("serviceHour", -2)
				|| sp.getInt("minute", -1) != intent.getIntExtra("serviceMinut", -2)) {
			return;
		}
		// Both keys are cleared and committed before the stop is sent, so a second tick in the
		// same minute returns early.
		SharedPreferences.Editor ed = sp.edit();
		ed.remove("hour");
		ed.remove("minute");
		ed.commit();

		Intent stop = new Intent(PlayerSer.TIMER_SERVICE);
		stop.putExtra("pause", "stop");
		context.sendBroadcast(stop);

		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// The context here is not an activity, so starting one needs a new task.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}
}
