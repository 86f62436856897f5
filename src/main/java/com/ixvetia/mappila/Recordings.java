/*
 * Lists the files in the MappilaRadio folder on external storage and lets the user play, share or
 * delete them. A tap stops the player held in Radio's static fields, clears notifications and
 * hands the file to an outside audio app. A long press offers Share or Delete for that file, and
 * the delete icon removes every file after confirmation. After each delete, the File array list
 * and the name list behind the adapter are rebuilt together, so row positions keep indexing list.
 * Banner and interstitial ads load the same way as on the home screen.
 */
package com.ixvetia.mappila;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Recordings extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	ImageView del;
	/**
	 * myList holds file names in the same order as list, so a row position is also an index into
	 * list.
	 */
	ArrayList<String> myList,imageId;
	ListView lv;
	Rec_List adapter;

	File[] list;
	File directory;
	WebView web;
	/**
	 * Set true when a tap stops an existing player; static so other classes can read it without an
	 * instance.
	 */
	static boolean med=false;
	AdRequest adRequestBanner,adRequestInterstitial;
	AdView mAdView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordings);

		 mAdView= (AdView) findViewById(R.id.adView);
			adRequestBanner = new AdRequest.Builder().build();
			mAdView.loadAd(adRequestBanner);
			
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			// Create ad request.
		    adRequestInterstitial = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequestInterstitial);
			interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			displayInterstitial();
			}
			});
		// //////////////// list /////////////////////
		lv = (ListView) findViewById(R.id.list);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

		del = (ImageView) findViewById(R.id.del);
		// mkdir creates only the MappilaRadio folder itself, not missing parents.
		directory = new File(Environment.getExternalStorageDirectory()+ "/MappilaRadio");
		if (!directory.exists())
			directory.mkdir();

		// listFiles returns null if the folder cannot be listed; the list is then empty.
		list = directory.listFiles();
		if (list == null) list = new File[0];

		myList = new ArrayList<String>();

		// Names follow listFiles order, which is not sorted, so row order can differ between
		// devices.
		for (int i = 0; i < list.length; i++) {

			myList.add(list[i].getName());

		}
		adapter = new Rec_List(this, myList);
		lv.setAdapter(adapter);
		del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Recordings.this);
				// set title
				alertDialogBuilder.setTitle("Mappila Radio");
				// set dialog message
				alertDialogBuilder.setMessage("Do You Want To Delete All Items").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Lists again before deleting so files added since the screen opened are
						// removed too; a file whose delete fails stays and shows up in the
						// relisting below.
						list = directory.listFiles();
						if (list == null) list = new File[0];
						for (int i = 0; i < list.length; i++) {
							list[i].delete();
						}
						list = directory.listFiles();
						if (list == null) list = new File[0];
						myList = new ArrayList<String>();
						for (int i = 0; i < list.length; i++) {
							myList.add(list[i].getName());
						}
						adapter = new Rec_List(Recordings.this, myList);
						lv.setAdapter(adapter);

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, just close
						// the dialog box and do nothing
						dialog.cancel();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

		});
	}
	private MediaPlayer mp = null;

	/**
	 * Stops any Radio playback and its notifications first, then opens the tapped file.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

		MediaPlayer mp1 = Radio.mp;
		NotificationManager mNotificationManager = Radio.mNotificationManager;
		 NotificationManager nm = Radio.nm;

		if (mp1 != null) {
			mp1.stop();
			mp1.reset();
			// med changes only when there was a player to stop.
			med=true;
		

		}
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		if (nm != null) {
			nm.cancel(0);
		}

				Intent in = new Intent();
				in.setAction(android.content.Intent.ACTION_VIEW);
				// The path is rebuilt from the row text; for example, a row "song.mp3" opens the
				// folder path plus "/song.mp3".
				File file = new File(directory+ "/"+ lv.getItemAtPosition(arg2).toString());
				in.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(in);

			
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) 
		      getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		        return true;
		    }
		    return false;
	}


	/**
	 * arg2 is final so the dialog listeners below can read it after this method returns.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int arg2, long arg3) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Mappila Radio");
		// set dialog message
		alertDialogBuilder
				.setMessage("You Want To")
				 .setCancelable(false)
				.setPositiveButton("Share",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i=new Intent(Intent.ACTION_SEND);
								// Read permission is granted to the receiving app for the attached
								// file Uri.
								i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								i.setType("audio/mp3");
	    						    // list[arg2] relies on list still matching the rows, which
	    						    // each rebuild keeps true.
	    						    i.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(list[arg2]));
									    						   // If no app can take the share, the exception is
									    						   // caught and the choice does nothing.
									    						   try {
									       	    						startActivity(Intent.createChooser(i, "Share "));
									    						    } catch (ActivityNotFoundException ex) {
									    						    	
									    						    }								
							}
						})
				.setNeutralButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletes the pressed file, then relists the folder and swaps in a
								// new adapter so rows and list indexes agree again.
								list[arg2].delete();
								list = directory.listFiles();
								myList = new ArrayList<String>();
								for (int i = 0; i < list.length; i++) {
									myList.add(list[i].getName());
								}
								adapter = new Rec_List(Recordings.this, myList);
								lv.setAdapter(adapter);

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	/**
	 * Shows the interstitial only if loading has finished; called from onAdLoaded.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
}
