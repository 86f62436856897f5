/*
 * Once started, broadcasts the current hour, minute and second to BroadTimer every five seconds,
 * the first after one second. Each start removes pending callbacks before posting, so repeated
 * starts keep a single loop; onDestroy stops it.
 */
package com.ixvetia.mappila;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;

public class TimerService extends Service {

	public static final String TIMER_SERVICE = "com.ixvetia.livetv";
	private final Handler handler = new Handler();
	Intent intent1;

	int counter = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(sendUpdatesToUI);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One explicit intent is reused, and each tick overwrites the same three extras.
		intent1 = new Intent(this, BroadTimer.class);

	}

	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			CheckTimers();
			handler.postDelayed(this, 5000); // 5 seconds
		}

		private void CheckTimers() {
			Date entryDate = new Date();
			// Read in the device's local time zone; at 14:05:09 the extras are 14, 5 and 9.
			int serviceHour = entryDate.getHours();
			int serviceMinut = entryDate.getMinutes();
			int serviceSec = entryDate.getSeconds();
			intent1.putExtra("serviceHour", serviceHour);
			intent1.putExtra("serviceMinut", serviceMinut);
			intent1.putExtra("serviceSec", serviceSec);
			sendBroadcast(intent1);

		}

	};

	@Override
	public void onStart(Intent intent, int startId) {
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
