/*
 * Pauses the player held in Radio's static field while a call rings or is active. When the phone
 * returns to idle, it resets the audio mode to normal, unmutes the music stream and resumes the
 * player.
 */
package com.ixvetia.mappila;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

public class MyPhoneStateListener extends BroadcastReceiver {
	public Boolean phoneRinging = false;
	MediaPlayer mp=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		mp =Radio.mp;
		// The "state" extra carries the TelephonyManager state strings; a missing extra is null
		// and matches no branch, so nothing happens.
		String stateStr = intent.getStringExtra("state");
		System.out.println("in receiveeeeeeeeeeeeeeeeeeeeee"+ stateStr);
	
		
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
			System.out.println("in receiveeeeeeeeeeeeeeeeeeeeee ringing");
			if (mp != null) {

				mp.pause();
			}
		}
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
			System.out.println("in receiveeeeeeeeeeeeeeeeeeeeee idle");
			// The audio mode and mute state are restored before start so playback is audible again
			// after the call.
			if (mp != null) {
				AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				amanager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
				amanager.setMode(AudioManager.MODE_NORMAL);
				amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				mp.start();
			}
		}
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
			System.out.println("in receiveeeeeeeeeeeeeeeeeeeeee off hook");
			if (mp != null) {

				mp.pause();
			}
		}
	}

}
