/*
 * Shows the home list of stations plus a recordings entry, and sends each tap to the player screen
 * or the recordings screen. onCreate builds fillMaps, seven station maps with id, name, code and
 * type. That list travels with every player intent, so the next screen gets all stations. A banner
 * ad loads, and an interstitial appears once it loads. Back press opens a confirm dialog whose
 * Exit button stops the player held in Radio's static fields, clears notifications and a saved
 * preference, then returns to the launcher.
 */
package com.ixvetia.mappila;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class Home1 extends Activity {
	/**
	 * idstr, nam and codeStr are set by the list click handler from the tapped position and read
	 * right after to fill the Radio intent extras.
	 */
	String idstr,name,regId, nam, codeStr;
	/**
	 * Static, so the device id read in onCreate stays reachable as Home1.x without an instance.
	 */
	static String x;
	ImageView contact;
	ImageView image;
	Drawable d;
	MediaPlayer mp;
	ListView list;
	ArrayList<HashMap<String, String>> fillMaps;
	private InterstitialAd interstitial;

	AsyncTask<Void, Void, Void> mRegisterTask;
	InputStream is;
	StringBuilder sb;
	String result1;
	JSONArray jArray;
	BroadcastReceiver receiver;
	static String gmail=null;
	 /**
	  * Row labels are indexed by list position: 0 to 6 are stations matched in onItemClick, and 7
	  * opens Recordings. imageId below is parallel, so both arrays must keep the same order and
	  * length.
	  */
	 String[] arr = { "Patturumal Radio", "MuthNabi Radio",
			 "Kannur Shareef Radio", "Nujoom Radio","Khais Radio", "Ishal 786", "Misbah Radio", "Recordings"};
	Integer[] imageId = {
			R.drawable.pattu,
			R.drawable.muthnabi,
			R.drawable.shareef,
			R.drawable.nujoom,
			R.drawable.khais,
			R.drawable.ishal,
			R.drawable.misbha,
			R.drawable.recordings};
	
	ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	AdRequest adRequestBanner,adRequestInterstitial;
	AdView mAdView;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list);
		
		
		contact = (ImageView) findViewById(R.id.contact);
		fillMaps = new ArrayList<HashMap<String, String>>();
		// Each station needs a new HashMap because fillMaps keeps references; reusing one map
		// would leave seven entries that all show the last station.
		map = new HashMap<String, String>();
		map.put("id", "1");map.put("name", "Patturumal Radio");map.put("code", "http://203.0.113.10:9218/");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "2");map.put("name", "MuthNabi Radio");map.put("code", "http://203.0.113.20:8204");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "3");map.put("name", "Kannur Shareef Radio");map.put("code", "http://203.0.113.20:8159");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "4");map.put("name", "Nujoom Radio");map.put("code", "http://stream-four.example:8000/listen");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "5");map.put("name", "Khais Radio");map.put("code", "http://203.0.113.30:8056/");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "6");map.put("name", "Ishal 786");map.put("code", "http://s1.stream-six.example:8896/;stream.mp3");map.put("type", "RADIO");
		fillMaps.add(map);
		
		map = new HashMap<String, String>();
		map.put("id", "7");map.put("name", "Misbah Radio");map.put("code", "http://203.0.113.10:8273");map.put("type", "RADIO");
		fillMaps.add(map);
		
		 mAdView= (AdView) findViewById(R.id.adView);
			adRequestBanner = new AdRequest.Builder().build();
			mAdView.loadAd(adRequestBanner);
			
			
			
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

				// Create ad request.
			    adRequestInterstitial = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequestInterstitial);
				// The interstitial is shown from onAdLoaded, so it pops up whenever loading
				// completes rather than at a fixed point in the flow.
				interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
				displayInterstitial();
				}
				});
		
		contact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Home1.this, Contact.class);
				startActivity(in);
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		x = telephonyManager.getDeviceId();

		// This is the same preference file name that AlertBack edits to remove "namen".
		sp = getSharedPreferences("default", Context.MODE_APPEND);

		
		Home_List adapter = new Home_List(this, arr, imageId);
		// Getting reference to ListView
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				 // Each if fills the three fields for one row; for example, position 3 gives id
				 // "4" and name "Nujoom Radio". Position 7 matches none, and that row takes the
				 // Recordings branch, where the fields are not read.
				 if (position == 0) {
					 idstr = "1";nam="Patturumal Radio";codeStr="http://203.0.113.10:9218/";
					}
					if (position == 1) {
						idstr = "2";nam="MuthNabi Radio";codeStr="http://203.0.113.20:8204";
					}
					if (position == 2) {
						idstr = "3";nam="Kannur Shareef Radio";codeStr="http://203.0.113.20:8159";
					}
						if (position == 3) {
							idstr = "4";nam="Nujoom Radio";codeStr="http://stream-four.example:8000/listen";
						}
							if (position == 4) {
								idstr = "5";nam="Khais Radio";codeStr="http://203.0.113.30:8056/";
							}
							if (position == 5) {
				idstr = "6";nam="Ishal 786";codeStr="http://s1.stream-six.example:8896/;stream.mp3";
				}
				if (position == 6) {
				idstr = "7";nam="Misbah Radio";codeStr="http://203.0.113.10:8273";
				}
				 // Positions 0 to 6 open Radio with the station extras and type "RADIO"; any other
				 // position opens Recordings.
				 if (position == 0 || position == 1 || position == 2|| position == 3 ||position == 4 ||position == 5 ||position == 6 ) {
					 Intent in=new Intent(Home1.this,Radio.class);
					 in.putExtra("id",idstr);
					 in.putExtra("code",codeStr);
					 in.putExtra("name",nam);
					 in.putExtra("type","RADIO");
					 // ArrayList of HashMap is Serializable, so the whole station list rides along
					 // as one extra.
					 in.putExtra("fff", fillMaps);
					 startActivity(in);
					 } else {
					 Intent in = new Intent(Home1.this, Recordings.class);
					startActivity(in); }
				 
				}});
		}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network getActiveNetworkInfo returns null and this gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Back does not finish directly; leaving goes through the confirm dialog.
	 */
	public void onBackPressed() {
		AlertBack();

	}
	/**
	 * Shows the interstitial only once it has loaded; otherwise the call does nothing.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
	
	@Override
	public void onStart() {
	   super.onStart();
	   // Tracking start and stop are paired across onStart and onStop, so tracking covers the span
	   // in which this screen is visible.
	   EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	}
	///////////////// stop radio on back press ///////////////////////
	SharedPreferences sp;
	HashMap<String, String> map;
	NotificationManager mNotificationManager1;
	NotificationManager nm1;
	@SuppressWarnings("deprecation")
	RemoteViews mRemoteViews1;
	private void AlertBack() {
		// The dialog is not cancelable, so only Exit or Cancel dismisses it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Mappila Radio");
		// set dialog message
		alertDialogBuilder.setMessage("Do You Want To Exit?").setCancelable(false).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
			 // Radio's static player and two notification managers are read here; each is
			 // null-checked so exit still works when any of them is null.
			 mp = Radio.mp;
			 NotificationManager mNotificationManager = Radio.mNotificationManager;
 NotificationManager nm =Radio.nm;
				
				if (mp != null) {
					// stop then reset returns the player to its idle state; setting mp to null
					// clears only this activity's field, not Radio.mp.
					mp.stop();
					mp.reset();
					mp=null;
				}
				if (mNotificationManager != null) {
					mNotificationManager.cancelAll();
				}
				if (nm != null) {
					// Cancels only the notification with id 0 on the second manager, while
					// cancelAll on the first clears every notification the app has shown.
					nm.cancel(0);
				}

				SharedPreferences sp = getSharedPreferences("default", Context.MODE_APPEND);
				SharedPreferences.Editor ed = sp.edit();
				// commit writes synchronously, so the key is gone before the task is left.
				ed.remove("namen");
				ed.commit();
				// Opens the launcher home screen in a new task and then finishes this activity, so
				// the app leaves the foreground.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

				Home1.this.finish();

			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
	
}
