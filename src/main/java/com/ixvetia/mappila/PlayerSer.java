/*
 * Turns started intents carrying one of the ACTION_* strings into a broadcast with action
 * TIMER_SERVICE and a "pause" extra of play, pause, stop, record or stoprecord. Whatever receives
 * that broadcast does the actual work. Each start also copies Radio's static player, notification
 * manager and remote views into fields.
 */
package com.ixvetia.mappila;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

public class PlayerSer extends Service {

	MediaPlayer mp;
	/**
	 * These action strings are matched exactly in onStartCommand, so senders must use these
	 * values.
	 */
	public static final String ACTION_PLAY = "com.ixvetia.mappila.ACTION_PLAY";
	public static final String ACTION_PAUSE = "com.ixvetia.mappila.ACTION_PAUSE";
	public static final String ACTION_STOP = "com.ixvetia.mappila.ACTION_STOP";
	public static final String ACTION_RECORD = "com.ixvetia.mappila.ACTION_RECORD";
	public static final String ACTION_STOPRECORD = "com.ixvetia.mappila.ACTION_STOPRECORD";
	public static final String TIMER_SERVICE = "com.ixvetia.mappila";
	NotificationManager mNotificationManager;
	Intent intent1;
	RemoteViews mRemoteViews;


	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restarted service can receive a null intent, which sends nothing.
		if (intent != null) {
			// action received
			intent1 = new Intent(TIMER_SERVICE);
			mp =	Radio.mp;
			mNotificationManager = Radio.mNotificationManager;
			mRemoteViews = Radio.mRemoteViews;
			String action = intent.getAction();

			System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin player ser"+ action);
			// A null or empty action, or one matching none of the five constants, broadcasts
			// nothing.
			if (!TextUtils.isEmpty(action)) {

				
				if (action.equals(ACTION_PLAY)) {
					System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin play"+ action);
					intent1.putExtra("pause","play");
					sendBroadcast(intent1);
				} else if (action.equals(ACTION_PAUSE)) {
					System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin pause"+ action);
					intent1.putExtra("pause","pause");
					sendBroadcast(intent1);
				} else if (action.equals(ACTION_STOP)) {
					System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin stop"+ action);
					intent1.putExtra("pause","stop");
					sendBroadcast(intent1);
				}else if (action.equals(ACTION_RECORD)) {
					System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin pause"+ action);
					intent1.putExtra("pause","record");
					sendBroadcast(intent1);
				}else if (action.equals(ACTION_STOPRECORD)) {
					System.out.println("hhhhhhhhhhhhhhhhhhhhhhhhhhin stoprecord"+ action);
					intent1.putExtra("pause","stoprecord");
					sendBroadcast(intent1);
				}
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}
	private void pausePlay() {

		
			mp.pause();
			mp.reset();

	}

	private void stopPause() {

	}

	private void startPlay() {
		System.out.println(" stop called here");
		mp.start();
		

	}
	private void stopPlay() {
		mp.stop();
		mNotificationManager.cancelAll();
	}
	/**
	 * Binding is not supported; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
