/*
 * Plays a list of internet radio streams in one screen. The channel list and current entry from
 * the intent drive play(), which prepares a shared static MediaPlayer asynchronously; onPrepared,
 * onInfo and onError then update the status text and buttons. Forward and back buttons step
 * through the list, save the chosen channel in the default preferences and restart playback. The
 * notification controller and a broadcast receiver send play, pause, stop and record commands into
 * the same PlayAll, PauseAll, stopAll, RecordAudio and StopRecord helpers. Recording opens a
 * separate HTTP connection to the stream and copies its bytes to a file on a background task until
 * the volatile flag is cleared.
 */
package com.ixvetia.mappila;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Radio extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, 
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

 /**
  * Static so a later instance of this activity finds the player left by an earlier one; onCreate
  * stops and resets it, and stop() releases it and sets it to null, which is how PlayAll tells a
  * fresh start from a resume.
  */
 static MediaPlayer mp = null;

 /**
  * Built once by showControllerInNotification and reused; the play and pause handlers change its
  * button visibility, so they rely on it having been built by an earlier call.
  */
 static RemoteViews mRemoteViews;
 TextView rctxt,rchannel,marq;
 private ImageView record, stoprecord;
 ImageView share, mute, unmute;
 private ProgressBar prog;
 private ImageView play, pause, stop;
 ImageView back, fwd,transback,transfwd;
 ImageView minimise, timer;
 String id,code, mar,type;
 ArrayList<HashMap<String, String>> arl;
 BroadcastReceiver receiver;
 static BroadcastReceiver receiver1;

 /**
  * Holds the plain notification with id 0 from showNotification; mNotificationManager holds the
  * one used for the custom controller with id 100.
  */
 static NotificationManager nm;
 Notification notification;
 private int hour;
 private int minute;
 String result1;
 TelephonyManager mgr ;
 static final int TIME_DIALOG_ID = 999;
 static NotificationManager mNotificationManager;
 private int hour1;
 private int minute1;
 VideoView vview;
 int count;
 private String TAG = getClass().getSimpleName();
 InputStream is;
 StringBuilder sb;
 JSONArray jArray;
 String name;
 Intent in,in1;

 File folder;
 /**
  * Stays true unless creating the recording folder failed; RecordAudio refuses to record when it
  * is false.
  */
 boolean success = true;
 private String outputFile = null;

 private SeekBar volumeSeekbar = null;
 private AudioManager audioManager = null;
 String ps ="";
 InputStream inputStream = null;
 /**
  * Counts passes of the recording copy loop, i.e. buffer reads, not bytes; stopAll treats a
  * nonzero value as a sign that a recording has run.
  */
 int bytesRead = 0;
 /**
  * Tracks whether receiver is registered, so that onResume, the stop broadcast, the back key and
  * onDestroy each register or unregister it at most once.
  */
 boolean isRegistered = false;
 BufferedInputStream input = null;
 FileOutputStream fileOutputStream = null;
 int f = 0;
 SharedPreferences sp;
 /**
  * Written on the UI thread by StopRecord, stopAll and the back key, and read by the background
  * copy loop, hence volatile; clearing it ends the loop after its current read.
  */
 volatile boolean flag = true;
 /**
  * cc counts channel changes for this activity instance only; it starts at 0 each time the
  * activity is created and overwrites the stored adds value rather than adding to it.
  */
 int c,cc = 0;

 @Override
 public void onCreate(Bundle icicle) {

  try {
         // Loads the AsyncTask class on the main thread before any task is created, so its static
         // initialization happens here; any failure is ignored.
         Class.forName("android.os.AsyncTask");
  } catch(Throwable ignore) {
         // ignored
  }

  super.onCreate(icicle);
  setContentView(R.layout.radio2);
  share = (ImageView) findViewById(R.id.share);
  final Calendar c = Calendar.getInstance();
  hour = c.get(Calendar.HOUR_OF_DAY);
  minute = c.get(Calendar.MINUTE);
  rctxt = (TextView) findViewById(R.id.rctxt);
  prog = (ProgressBar) findViewById(R.id.prog);
  rchannel = (TextView) findViewById(R.id.rchannel);
  play = (ImageView) findViewById(R.id.play1);
  pause = (ImageView) findViewById(R.id.pause1);
  stop = (ImageView) findViewById(R.id.stop1);

  stoprecord = (ImageView) findViewById(R.id.stoprec);
  record = (ImageView) findViewById(R.id.rec);
  back = (ImageView) findViewById(R.id.back);
  fwd = (ImageView) findViewById(R.id.fwd);
  transback = (ImageView) findViewById(R.id.back1);
  transfwd = (ImageView) findViewById(R.id.fwd1);
  mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
  minimise = (ImageView) findViewById(R.id.minimise);
  mute = (ImageView) findViewById(R.id.mute);
  unmute = (ImageView) findViewById(R.id.unmute);
  timer = (ImageView) findViewById(R.id.timer);
  audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

 // Banner and interstitial ad requests are built and loaded once per onCreate; displayInterstitial
 // shows the interstitial only after it has finished loading.
 mAdView = (AdView) findViewById(R.id.adView);
        adRequestBanner = new AdRequest.Builder()
				.build();
        mAdView.loadAd(adRequestBanner);


          adRequestInterstitial = new AdRequest.Builder()
                .build();

          interstitial = new InterstitialAd(this);
          interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


          // Begin loading your interstitial.
          interstitial.loadAd(adRequestInterstitial);


          // Set the ad listener.
          interstitial.setAdListener(new AdListener() {
              @Override
              public void onAdLoaded() {

              }
                                     });

  // A player left by an earlier instance is stopped and reset to the idle state, because play()
  // calls setDataSource, which needs an idle player.
  if (mp != null) {
   mp.stop();
   mp.reset();
  }

  // Clears notifications left by a previous instance; play() posts a fresh one.
  if (mNotificationManager != null) {
   mNotificationManager.cancelAll();
  }

  if (nm != null) {
   nm.cancel(0);

  }

  if (mp == null) {
  
   System.out.println("im in MPpppppppppppp");
   mp = new MediaPlayer();
  
  }

  share.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
               sharingIntent.setType("text/plain");
               String shareBody = "Mappila Radio .. All in one Mappila Radio.. Get 5 Mappila Radio in single application with HD Recording. " +
                  "Download now.\n https://play.google.com/store/apps/details?id=com.ixvetia.mappila";
               sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Mappila Radio");
               sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
               startActivity(Intent.createChooser(sharingIntent, "Share via"));
               }
              });

  minimise.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                  // API levels above 15 get the custom controller notification and older ones the
                  // plain ongoing notification; either way, the home intent then sends this screen
                  // to the background while the player keeps running.
                  if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                  {
            showControllerInNotification();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

         }
         else
         {
         showNotification();
                   Intent intent = new Intent(Intent.ACTION_MAIN);
             intent.addCategory(Intent.CATEGORY_HOME);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
         }
               }
              });

  timer.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  showDialog(TIME_DIALOG_ID);
               }
              });

  mute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             mute.setVisibility(View.GONE);
             unmute.setVisibility(View.VISIBLE);
             audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
             volumeSeekbar.setProgress(audioManager
               .getStreamVolume(AudioManager.STREAM_MUSIC));

            }
           });

  unmute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             mute.setVisibility(View.VISIBLE);
             unmute.setVisibility(View.GONE);
             audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
             volumeSeekbar.setProgress(audioManager
               .getStreamVolume(AudioManager.STREAM_MUSIC));

            }
           });

  // Both play and pause start hidden; onPrepared, onError or the no-Uri branch of play() later
  // reveals the right one.
  play.setVisibility(View.GONE);
  pause.setVisibility(View.INVISIBLE);
  sp=getSharedPreferences("default", Context.MODE_APPEND);  
  // Expects the channel list under fff plus id, code, name and type for the current entry; these
  // are also saved as idn, coden, namen and typen so the last channel stays in preferences.
  if (getIntent().getExtras() != null) {

   arl = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("fff");
   System.out.println("...serialized data.."+arl);
   count = arl.size();

   id = getIntent().getStringExtra("id");
   code = getIntent().getStringExtra("code");
   name = getIntent().getStringExtra("name");
   type = getIntent().getStringExtra("type");

    SharedPreferences.Editor ed= sp.edit();
       ed.putString("idn",id);
       ed.putString("coden",code);
       ed.putString("namen",name);
       ed.putString("typen",type);
       ed.commit();

   rchannel.setText(name);
   play();

  } else {

   // Without extras the home screen is started, but the rest of onCreate still runs.
   Intent in = new Intent(Radio.this, Home1.class);
   startActivity(in);

  }
  // Wires the volume seek bar that the mute buttons, volume keys and PlayAll later update.
  initControls();

     marq = (TextView) findViewById(R.id.txtHello);
     marq.setSelected(true);
     loadMarquee();
      
  // success changes only when the folder had to be created; an existing folder leaves it true.
  folder = new File(Environment.getExternalStorageDirectory()
    + "/MappilaRadio");
  if (!folder.exists()) {
   success = folder.mkdir();
  }

  in = new Intent(Radio.this, RadioSer.class);
  startService(in);

  in1 = new Intent(Radio.this, TimerService.class);
  startService(in1);
  fwd.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                int count=arl.size();
                // Hides the forward arrow once id reaches the last index: with 5 entries and id
                // "4", 4 >= 4, so the grey arrow replaces it, though this tap still loads an
                // entry.
                if(Integer.valueOf(id) >= count-1)
             {
                        fwd.setVisibility(View.GONE);
                        transfwd.setVisibility(View.VISIBLE);
             }
                // Taps move on only while id is below the list size, and the ad counter below
                // advances on every such tap.
                if (Integer.valueOf(id) < count) {
                 sp=getSharedPreferences("default", Context.MODE_APPEND);  
     cc = cc+1;
     SharedPreferences.Editor ed= sp.edit();
           ed.putInt("adds", cc);
           ed.commit();
           // add reads back the value just written, so it equals cc; when cc reaches 3, 6 or 9 the
           // interstitial is shown if it has loaded.
           int add = sp.getInt("adds", 0);
           // show an interstitial on every third channel change
           if(add % 3 == 0 ) 
        {
               displayInterstitial();
           } 
    
                 back.setVisibility(View.VISIBLE);
                transback.setVisibility(View.GONE);
                prog.setVisibility(View.VISIBLE);
                pause.setVisibility(View.INVISIBLE);
                play.setVisibility(View.GONE);
                rctxt.setText("Buffering...");
                // Reads index id, which is the entry after the current one when ids count from 1:
                // with id "2" this loads arl.get(2), the third entry, and that entry's own id then
                // becomes the current one.
                HashMap<String, String> ab = arl.get(Integer.valueOf(id));
                id = ab.get("id");
                code = ab.get("code");
                name = ab.get("name");
                type = ab.get("type");
                System.out.println("code  is        bccnn" + code);
                System.out.println("code  is        bccnn" + type);

                  ed= sp.edit();
                  ed.putString("idn",id);
                  ed.putString("coden",code);
                  ed.putString("namen",name);
                  ed.putString("typen",type);
                  ed.commit();
                              
                rchannel.setText(name);
                // The player must be stopped and reset to idle before play() sets the new data
                // source.
                if (mp != null) {
                 mp.stop();
                 mp.reset();
                }

                play();

               }

              }});

  back.setOnClickListener(new View.OnClickListener() {

 
               @Override
               public void onClick(View v) {
             
                // Hides the back arrow when id is 2 or less; at id "2" this tap loads arl.get(0),
                // after which no earlier entry remains.
                if(Integer.valueOf(id) <= 2)
                    {
                            back.setVisibility(View.GONE);
                            transback.setVisibility(View.VISIBLE);
                    }
                // Steps back only while id is above 1: with id "1" the test 0 > 0 fails and
                // nothing changes.
                if (Integer.valueOf(id)-1 > 0) {
                 sp=getSharedPreferences("default", Context.MODE_APPEND);  
           cc = cc+1;
           SharedPreferences.Editor ed= sp.edit();
                 ed.putInt("adds", cc);
                 ed.commit();
                 // Uses the same counter as forward but modulo 5, so cc at 5 or 10 shows the
                 // interstitial; forward and back taps share cc.
                 int add = sp.getInt("adds", 0);
                 // show an interstitial on every fifth channel change
                 if(add % 5 == 0 ) 
              {
                     displayInterstitial();
                 }   
                 
           fwd.setVisibility(View.VISIBLE);
            transfwd.setVisibility(View.GONE);
                prog.setVisibility(View.VISIBLE);
                pause.setVisibility(View.INVISIBLE);
                play.setVisibility(View.GONE);
                rctxt.setText("Buffering...");

                // Index id - 2 is the entry before the current one when ids count from 1: with id
                // "3" this loads arl.get(1), the second entry.
                HashMap<String, String> ab = arl.get(Integer.valueOf(id) - 2);
                id = ab.get("id");
                code = ab.get("code");
                name = ab.get("name");
                type = ab.get("type");

                ed= sp.edit();
                ed.putString("idn",id);
                ed.putString("coden",code);
                ed.putString("namen",name);
                ed.putString("typen",type);
                ed.commit();
                            
                System.out.println("code  is        bccnn" + code);
                System.out.println("code  is        bccnn" + name);

                rchannel.setText(name);

                if (mp != null) {
                 mp.stop();
                 mp.reset();
                }
                play();

               }

              }});

  play.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View view) {
    // PlayAll resumes or restarts playback, and then the controller notification is flipped to
    // show its pause button.
    PlayAll(view);
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    {
      mRemoteViews.setViewVisibility(R.id.pause1, View.VISIBLE);
          mRemoteViews.setViewVisibility(R.id.play1, View.GONE);

          AppWidgetManager appWidgetManager = 
          AppWidgetManager.getInstance(Radio.this);
          // Falls back to widget id 0 when the intent carries no such extra.
          int appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
          appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
          showControllerInNotification();
    }
   }
  });


  pause.setOnClickListener(new View.OnClickListener() {

   public void onClick(View view) {
    PauseAll(view);

    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
          {
            mRemoteViews.setViewVisibility(R.id.pause1, View.GONE);
            mRemoteViews.setViewVisibility(R.id.play1, View.VISIBLE);

            AppWidgetManager appWidgetManager = 
                    AppWidgetManager.getInstance(Radio.this);
            int appWidgetId = getIntent().getIntExtra(
                          AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
            showControllerInNotification();
          }
   }
  });

  stop.setOnClickListener(new View.OnClickListener() {

   public void onClick(View view) {
    // Shows an interstitial, if one has loaded, before stopping; otherwise nothing is shown.
    displayInterstitial();
    stopAll(view);
   }
  });
     record.setOnClickListener(new View.OnClickListener() {

   public void onClick(View view) {
    RecordAudio(view);
   }
  });

  stoprecord.setOnClickListener(new View.OnClickListener() {

   public void onClick(View view) {
    displayInterstitial();
    StopRecord(view);
   }
  });

  // Handles intents whose pause extra is pause, play, stop, record or stoprecord; any other value,
  // or an intent without extras, is ignored.
  receiver = new BroadcastReceiver() {

   @Override
   public void onReceive(Context context, final Intent intent1) {
    if(intent1.getExtras() != null)
    {
    // Kept in the ps field, so the last command received stays visible to the rest of the class.
    ps = intent1.getStringExtra("pause");

    if (ps != null) {
 
     if (ps.equals("pause")) {
      View view = findViewById(R.id.pause1);
      PauseAll(view);

      @SuppressWarnings("deprecation")
      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
       System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjjpause");
       mRemoteViews.setViewVisibility(R.id.pause1, View.GONE);
             mRemoteViews.setViewVisibility(R.id.play1, View.VISIBLE);

             AppWidgetManager appWidgetManager = 
                     AppWidgetManager.getInstance(context);
             int appWidgetId = intent1.getIntExtra(
                           AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
             appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
             showControllerInNotification();   
        }
     }
     // Play from a broadcast mirrors the on-screen play button, including the controller
     // notification update on API levels above 15.
     if (ps.equals("play")) {
      System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjjplay");
      View view = findViewById(R.id.play1);
      PlayAll(view);


      @SuppressWarnings("deprecation")
      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {

       mRemoteViews.setViewVisibility(R.id.pause1, View.VISIBLE);
       mRemoteViews.setViewVisibility(R.id.play1, View.GONE);

       AppWidgetManager appWidgetManager = 
               AppWidgetManager.getInstance(context);
       int appWidgetId = intent1.getIntExtra(
                     AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
       appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
       showControllerInNotification();
      }
     }
     if (ps.equals("stop")) {
      System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjjrecord");
      View view = findViewById(R.id.stop1);
      stopAll(view);
      // Unregisters before finishing, so onDestroy finds isRegistered false and does not
      // unregister a second time.
      if(isRegistered)
       {
                 unregisterReceiver(receiver);
                 isRegistered=false;
       }
            
                  
      finish();
     }
     if (ps.equals("record")) {
      System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjjrecord");
      View view = findViewById(R.id.rec);
      RecordAudio(view);
     }
     if (ps.equals("stoprecord")) {
      View view = findViewById(R.id.stoprec);
      StopRecord(view);
     }

    }
    }
   }
  };
 }

 /**
  * Needs code set to the current stream address; a code containing .pls leaves myUri null and
  * takes the Server busy branch, which shows the play button instead of buffering.
  */
 @SuppressWarnings("deprecation")
private void play() {
  
    Uri myUri = null;
   
   // playlist (.pls) links are not parsed, so no Uri is set for them
   if(code.contains(".pls"))
      {
       System.out.println("inside play"+code+ "vv");
  }
   else
   {
      myUri = Uri.parse(code); // initialize Uri here
  }
  try {
    // Creates a player only after stop() has released the last one; otherwise the existing player
    // must already be idle.
    if (mp == null) {
     mp = new MediaPlayer();
     System.out.println("media is 2 " + mp.toString());
    }
    if (myUri != null) {
    mp.setDataSource(this, myUri);
    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mp.setOnPreparedListener(this);
    mp.setOnBufferingUpdateListener(this);

    mp.setOnErrorListener(this);
    mp.setOnInfoListener(this);
    mp.setOnCompletionListener(this);
    // Preparation runs asynchronously, so this method returns before any audio plays; onPrepared
    // starts playback, and onError or onInfo report trouble.
    mp.prepareAsync();
    
    System.out.println("inside urrrrrrrrrrr" + mp.toString());

    // The notification is posted as soon as preparation begins, not when audio starts.
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    {
         showControllerInNotification();
    }
         else
         {
         showNotification();
         }



   } else {
    play.setVisibility(View.VISIBLE);
    pause.setVisibility(View.GONE);
    prog.setVisibility(View.GONE);

    Toast.makeText(this, "Server busy, Try again Later", Toast.LENGTH_LONG).show();

   } 
  } catch (Throwable t) {

  }
 }

 /**
  * Called once the data source from play() is ready; starting here is what turns the Buffering...
  * state into Now Playing.
  */
 @Override
 public void onPrepared(MediaPlayer mp) {
  rctxt.setText("Now Playing...");

  mp.start();
 
  prog.setVisibility(View.GONE);
  pause.setVisibility(View.VISIBLE);

 }

 /**
  * Requires mp to be set, i.e. play() has run and stop() has not since released the player.
  */
 private void pause() {

  prog.setVisibility(View.GONE);
  rctxt.setText("Now Paused");

  mp.pause();

 }

 /**
  * Releases the player and sets mp to null, so the next PlayAll builds a fresh one through play();
  * both notifications are also removed.
  */
 private void stop() {
  prog.setVisibility(View.GONE);
  rctxt.setText("Now Stopped");
  if (mp != null) {
   mp.stop();
   mp.reset();
   mp.release();
   mp = null;
  }

        if (mNotificationManager != null) {
   mNotificationManager.cancelAll();
  }

  if (nm != null) {
   nm.cancel(0);
  }
 }

 @Override
 public void onCompletion(MediaPlayer arg0) {

 }

 /**
  * Builds a status line from the error codes: for what 100 (server died) and extra -1004 it reads
  * Media Player Error: Server Died (100) -1004. Returning true marks the error as handled, so
  * MediaPlayer does not also call onCompletion.
  */
 @Override
 public boolean onError(MediaPlayer mp, int what, int extra) {

  StringBuilder sb = new StringBuilder();

  sb.append("Media Player Error: ");
  switch (what) {
  case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
   sb.append("Not Valid for Progressive Playback");

   Toast.makeText(this, "Media Server Error Found1", Toast.LENGTH_SHORT).show();
   
   break;
  case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
   sb.append("Server Died");

   Toast.makeText(this, "Media Server Error Found2", Toast.LENGTH_SHORT).show();
   break;
  case MediaPlayer.MEDIA_ERROR_UNKNOWN:
   sb.append("Unknown");
   break;
       default:
   // Codes outside the three named cases show their raw value twice, once here and once in the
   // suffix below.
   sb.append(" Non standard (");
   sb.append(what);
   sb.append(")");
  }
  sb.append(" (" + what + ") ");
  sb.append(extra);
  prog.setVisibility(View.GONE);
  pause.setVisibility(View.GONE);
  play.setVisibility(View.VISIBLE);
  rctxt.setText(sb);
  return true;
 }

 @Override
 public void onBufferingUpdate(MediaPlayer mp, int percent) {
  Log.d(TAG, "PlayerService onBufferingUpdate : " + percent + "%");
 }

 @Override
 protected void onPause() {

  super.onPause();

 }

 /**
  * Registers the single receiver for both the phone state action and the app's own action; the
  * isRegistered check keeps every resume from adding another registration.
  */
 @Override
 protected void onResume() {

  super.onResume();
  if (!isRegistered) {
  this.registerReceiver(receiver, new IntentFilter(
    "android.intent.action.PHONE_STATE"));
  this.registerReceiver(receiver, new IntentFilter("com.ixvetia.mappila"));
  }
  f = 1;
  isRegistered = true;
 }

 /**
  * Fetches the marquee text on a background thread in three stages; the stage that fails sets
  * result1 to "1", which the JSON stage and onPostExecute treat as no text.
  */
 void loadMarquee() {
  AsyncTask<Void, Void, Void> task4 = new AsyncTask<Void, Void, Void>() {
   @Override
   protected void onPreExecute() {

   }

   @Override
   protected Void doInBackground(Void... arg0) {
    try {
     System.out.println("test.............................");

     HttpClient httpclient4 = new DefaultHttpClient();

     HttpPost httppost4 = new HttpPost(
       "http://marquee.example/tvadminserver/android/getMarq.php");
     System.out.println("test.............................");
     HttpResponse response4 = httpclient4.execute(httppost4);
     HttpEntity entity = response4.getEntity();
     System.out.println("test.............................");
     System.out.println("Send data successfully");
     is = entity.getContent();
    } catch (Exception e) {
     result1 = "1";
    }

    try {

     BufferedReader reader = new BufferedReader(new InputStreamReader(
       is, "iso-8859-1"), 8);
     sb = new StringBuilder();
     // The first line is read outside the loop; every line, including the first, gets a trailing
     // newline before the JSON parse.
     sb.append(reader.readLine() + "\n");
     System.out.println("got response.............................");
     String line = "0";

     while ((line = reader.readLine()) != null) {

      sb.append(line + "\n");

     }
     is.close();
     result1 = sb.toString();

     System.out.println("resultmmmmmmmmmmmmmmffffffffffffffmmmmin radio"+ result1);
    } catch (Exception e) {

     result1 = "1";
    }

    try {
     if (result1.equals("1")) {

     } else {

      jArray = new JSONArray(result1);
      System.out.println("got json");
      // Each element overwrites mar, so only the last element's marq value is shown; an empty
      // array leaves mar unchanged.
      for (int i = 0; i < jArray.length(); i++) {

       JSONObject json_data = jArray.getJSONObject(i);

       String id = json_data.getString("id");

       mar = json_data.getString("marq");

      }
     }
    } catch (JSONException e1) {

     result1 = "1";
    }

    return null;

   }

   // Runs on the UI thread, so the TextView can be updated here; selecting it again keeps the
   // marquee scrolling.
   protected void onPostExecute(Void result) {

    if (result1.equals("1")) {
    } else {
     marq.setText(mar);
      marq.setSelected(true);
    }

   }
  };
  task4.execute((Void[]) null);
 }

 /**
  * Losing the network stops and releases the player before the info code is looked at. Buffering
  * start calls play() again and shows the spinner, and buffering end restores Now Playing.
  * Returning false reports the info as not handled.
  */
 public boolean onInfo(MediaPlayer player, int what, int extra) {
  Log.i("hello", "MediaPlayer INFO code =" + what + " extra=701" + "hai");
  if (!isOnline()) {
   stop();
          
   if (mNotificationManager != null) {
       mNotificationManager.cancelAll();
      }
   play.setVisibility(View.VISIBLE);
   pause.setVisibility(View.GONE);
      }
  if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

   System.out.println("im in startttttttttttttt");
   rctxt.setText("Buffering...");
   play();
   prog.setVisibility(View.VISIBLE);
   pause.setVisibility(View.INVISIBLE);

  } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
   rctxt.setText("Now Playing...");
   prog.setVisibility(View.GONE);
   pause.setVisibility(View.VISIBLE);
  }
  return false;
 }
 
 /**
  * Volume and back keys are consumed by returning true; all other keys return false without
  * calling the superclass.
  */
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  boolean handled = false;
  switch (keyCode) {
  case KeyEvent.KEYCODE_VOLUME_DOWN:
   // The seek bar is synced after each step so it shows the new stream volume.
   audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
     AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
   volumeSeekbar.setProgress(audioManager
     .getStreamVolume(AudioManager.STREAM_MUSIC));

   handled = true;
   break;

  case KeyEvent.KEYCODE_VOLUME_UP:
   mute.setVisibility(View.GONE);
   unmute.setVisibility(View.VISIBLE);
   audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
     AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
   audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
   volumeSeekbar.setProgress(audioManager
     .getStreamVolume(AudioManager.STREAM_MUSIC));

   handled = true;
   break;

  case KeyEvent.KEYCODE_BACK:
   // Back ends playback and any recording before finishing: clearing flag stops the copy loop, and
   // the receiver is unregistered only once.
   stop();
   flag = false;
   try {
    if (input != null) {
     System.out.println("xxxxxxxxxxxxxxxxxxxxxxxx");

     if (input.available() == 0) {
      System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyy");
     } else {
      System.out.println("zzzzzzzzzzzzzzzzzzzzz");
      input.close();
     }
    }
   } catch (IOException e) {
    e.printStackTrace();
   }

   if(isRegistered)
   {
             unregisterReceiver(receiver);
             isRegistered=false;
   }
        
         
   finish();
   handled = true;
   break;

  default:
   break;
  }

  return handled;
 }

 /**
  * The seek bar range is the music stream's own maximum, so progress values map directly to volume
  * steps. Moving it sets the volume without system UI and shows the mute icon only at 0.
  */
 private void initControls() {
  try {

   volumeSeekbar = (SeekBar) findViewById(R.id.seekbar);

   volumeSeekbar.setMax(audioManager
     .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
   volumeSeekbar.setProgress(audioManager
     .getStreamVolume(AudioManager.STREAM_MUSIC));

   volumeSeekbar
     .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
       audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
         progress, 0);
       if (progress == 0) {
        unmute.setVisibility(View.GONE);
        mute.setVisibility(View.VISIBLE);
       } else {
        mute.setVisibility(View.GONE);
        unmute.setVisibility(View.VISIBLE);
       }
      }
     });
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Rebuilds and reposts the ongoing custom notification with id 100 on each call, reusing
  * mRemoteViews so button visibility set elsewhere is kept. The icon reopens this activity with
  * clear-top and single-top flags, and play, pause and stop send service intents carrying the
  * app's own actions.
  */
 private void showControllerInNotification() {

  if (mRemoteViews == null) {
   mRemoteViews = new RemoteViews(getPackageName(), R.layout.widget);
  }
  // initialize the layout with the values
     mRemoteViews.setTextViewText(R.id.txt, name);
  Intent intentic = new Intent(this, Radio.class);
  intentic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
  // Request code 0 with FLAG_UPDATE_CURRENT updates the same activity PendingIntent in place on
  // every call.
  PendingIntent pendingIntentic = PendingIntent.getActivity(getApplicationContext(), 0,
              intentic,PendingIntent.FLAG_UPDATE_CURRENT);
  mRemoteViews.setOnClickPendingIntent(R.id.ic,pendingIntentic);
  // define the play action
  Intent intent1 = new Intent("com.ixvetia.mappila.ACTION_PLAY");
  // The three service intents share request code 0 but differ in action, so each button gets its
  // own PendingIntent.
  PendingIntent pendingIntent = PendingIntent
    .getService(getApplicationContext(), 0, intent1,
  PendingIntent.FLAG_UPDATE_CURRENT);
  mRemoteViews.setOnClickPendingIntent(R.id.play1, pendingIntent);

  // define the pause action
  Intent intent0 = new Intent("com.ixvetia.mappila.ACTION_PAUSE");
  PendingIntent pendingIntent0 = PendingIntent.getService(getApplicationContext(), 0,
    intent0, PendingIntent.FLAG_UPDATE_CURRENT);
  mRemoteViews.setOnClickPendingIntent(R.id.pause1, pendingIntent0);

  // define the stop action
  Intent intent11 = new Intent("com.ixvetia.mappila.ACTION_STOP");
  PendingIntent pendingIntent1 = PendingIntent.getService(getApplicationContext(), 0,
    intent11, PendingIntent.FLAG_UPDATE_CURRENT);
  mRemoteViews.setOnClickPendingIntent(R.id.stop1, pendingIntent1);

  Notification mNotification = new Notification.Builder(
                        getApplicationContext())
                        .setSmallIcon(R.drawable.mappila)
                        .setOngoing(true).setWhen(System.currentTimeMillis())
                        .setContent(mRemoteViews).build();

  mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
  mNotificationManager.notify(100, mNotification);
                           
 }

 /**
  * Legacy path for API 15 and below: posts an ongoing, non-clearable notification with id 0 naming
  * the current channel, which stop(), onCreate and onDestroy cancel.
  */
 private void showNotification() {
  nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

  notification = new Notification(R.drawable.mappila, "Mappila Radio", System.currentTimeMillis());
  CharSequence title = "Mappila Radio";
  CharSequence detail = name + " is running";

  Intent intent1 = new Intent(this, Radio.class);
  notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
  intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
  PendingIntent pending = PendingIntent.getActivity(this, 0, intent1, 0);
  notification.setLatestEventInfo(
    this,
    title,
    detail,
    pending);
  nm.notify(0, notification);

 }

 /**
  * Clears flag so the background copy loop ends. The input stream is closed only when it still has
  * buffered bytes, and only in that case is input set to null.
  */
 @SuppressLint("NewApi")
private void StopRecord(View view) {
  record.setVisibility(View.VISIBLE);
  stoprecord.setVisibility(View.GONE);
  System.out.println("111111111111111");
  flag = false;
  try {
   if (input != null) {
    System.out.println("xxxxxxxxxxxxxxxxxxxxxxxx");

    if (input.available() == 0) {
     System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyy");
    } else {
     System.out.println("zzzzzzzzzzzzzzzzzzzzz");
     input.close();
     input = null;
    }
   }
  } catch (IOException e) {
   e.printStackTrace();
  }
  Toast t = Toast.makeText(Radio.this,
    "Recording Stopped...\nRecordings saved in MappilaRadio folder",
    Toast.LENGTH_LONG);
  t.setGravity(Gravity.CENTER, 0, 0);
  t.show();
 }

 /**
  * Starts recording only when storage is mounted, the folder is usable and audio is playing,
  * judged by both the spinner and the play button being hidden.
  */
 @SuppressLint("NewApi")
private void RecordAudio(View view) {

  Boolean isSDPresent = android.os.Environment.getExternalStorageState()
    .equals(android.os.Environment.MEDIA_MOUNTED);

  if (isSDPresent) {
   try {
      if (success) {
    if(prog.getVisibility() == View.VISIBLE ||play.getVisibility() == View.VISIBLE)
    {
      rctxt.setText("Buffering...");
      Toast t = Toast.makeText(Radio.this, "No Audio to Record",
        Toast.LENGTH_LONG);
      t.setGravity(Gravity.CENTER, 0, 0);
      t.show();
    }
    else
    {
    record.setVisibility(View.GONE);
    stoprecord.setVisibility(View.VISIBLE);
    Toast t = Toast.makeText(Radio.this, "Recording Started...",
      Toast.LENGTH_LONG);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.show();
    // RecordInput replaces this name before any file is opened.
    outputFile = folder + "/!MAX"
      + System.currentTimeMillis() + ".mp3";
    RecordInput();
    }
        } else {
   Toast t = Toast.makeText(Radio.this,
     "Please Mount SD Card", Toast.LENGTH_LONG);
   t.setGravity(Gravity.CENTER, 0, 0);
   t.show();
        }
   } catch (IllegalStateException e) {
    e.printStackTrace();
   }

  } else {
   Toast t = Toast.makeText(Radio.this, "Cannot Find SD Card",
     Toast.LENGTH_LONG);
   t.setGravity(Gravity.CENTER, 0, 0);
   t.show();
  }
 }

 /**
  * Opens its own HTTP connection to the stream URL in code, separate from the MediaPlayer's, and
  * writes the raw response bytes to a new .mp3 file in the folder, 1024 bytes per read, on a
  * background thread.
  */
 @SuppressLint("NewApi")
private void RecordInput() {

  AsyncTask<Void, Void, Void> task4 = new AsyncTask<Void, Void, Void>() {
   @Override
   protected void onPreExecute() {
    System.out.println("11444444444444444444444");
   }

   @Override
   protected Void doInBackground(Void... arg0) {
    try {
     inputStream = null;

     // Parsing code as a URL first makes a malformed address fail into the catch before any
     // connection is made.
     URL urls = new URL(code);
     System.out.println("urls issssssssssssssssssssss" + code);
     OkHttpClient client = new OkHttpClient();
     Request request = new Request.Builder()
                     .url(code)
                     .build();
     Response response = client.newCall(request).execute();
     InputStream in = response.body().byteStream();
     input = new BufferedInputStream(in);
     outputFile = folder + "/MappilaRadio"
       + System.currentTimeMillis() + ".mp3";
     OutputStream output = new FileOutputStream(outputFile);

     byte data[] = new byte[1024];

     // The counter is reset and flag set to true here, so a flag cleared by an earlier stop does
     // not end the new recording.
     bytesRead = 0;
     flag = true;
     // copy the stream to the file until recording is stopped
     while (flag) {
      c = input.read(data);
      Log.d("hhhhhhhhhhhhhh", "bytesRead=" + c);
      output.write(data, 0, c);

      bytesRead++;
     }
     System.out.println("22222222222222222222");

     System.out.println("33333333333333333");

     System.out.println("4444444444444444444");

     Log.d("lllllllllllll", "url.openStream()");

     System.out.println("55555555555555555");

     outputFile = folder + "/MappilaRadio"
       + System.currentTimeMillis() + ".mp3";

    } catch (Exception e) {
     e.printStackTrace();

    }
    return null;
   }

   protected void onPostExecute(Void result) {
   }
  };
  task4.execute((Void[]) null);
 }

 /**
  * Stops playback and then, if a recording has run (bytesRead nonzero), clears flag to end the
  * copy loop and announces where files are saved. The stream is closed only when it still has
  * buffered bytes.
  */
 private void stopAll(View view) {
  stop();

        if (mNotificationManager != null) {
   mNotificationManager.cancelAll();
  }

  play.setVisibility(View.VISIBLE);
  pause.setVisibility(View.GONE);
  record.setVisibility(View.VISIBLE);
  stoprecord.setVisibility(View.GONE);

  System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbb111 " + bytesRead);

  try {
   if (input != null && bytesRead != 0) {
    flag = false;
    if (input.available() != 0) {

     try {
      input.close();
      bytesRead = 0;
     } catch (IOException e) {
      e.printStackTrace();

     }
    }
     Toast t1 = Toast
       .makeText(
         Radio.this,
         "Recording Stopped...\nRecordings saved in MappilaRadio folder",
         Toast.LENGTH_LONG);
     t1.setGravity(Gravity.CENTER, 0, 0);
     t1.show();

   }
  } catch (IOException e) {
   e.printStackTrace();
  }

  record.setVisibility(View.VISIBLE);
  stoprecord.setVisibility(View.GONE);

 }

 /**
  * A released player (mp null) goes through play() and waits for onPrepared; a paused one resumes
  * at once, so the Buffering text set first is replaced immediately.
  */
 private void PlayAll(View view) {
  prog.setVisibility(View.VISIBLE);

  play.setVisibility(View.GONE);
  pause.setVisibility(View.INVISIBLE);

  rctxt.setText("Buffering...");
  audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

  volumeSeekbar.setProgress(audioManager
    .getStreamVolume(AudioManager.STREAM_MUSIC));

  if (mp == null) {
   play();

  } else {
   rctxt.setText("Now Playing...");
   prog.setVisibility(View.GONE);
   play.setVisibility(View.GONE);
   pause.setVisibility(View.VISIBLE);
   mp.start();
  }
 }

 private void PauseAll(View view) {
  pause();
  play.setVisibility(View.VISIBLE);
  pause.setVisibility(View.GONE);

 }

 /**
  * True when the active network is connected or connecting; having no active network counts as
  * offline.
  */
 public boolean isOnline() {
  // Method to check network
  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo netInfo = cm.getActiveNetworkInfo();
  if (netInfo != null && netInfo.isConnectedOrConnecting()) {
   return true;
  }
  return false;
 }

 
 /**
  * Unregisters the receiver if it is still registered and removes both notifications; the static
  * player is not released here.
  */
 @Override
 protected void onDestroy() {

  super.onDestroy();
  if (isRegistered) {
   unregisterReceiver(receiver);
   isRegistered = false;
  }

  if (nm != null) {
   nm.cancel(0);
  }
  if (mNotificationManager != null) {
   mNotificationManager.cancelAll();
  }

 }

 /**
  * Opens a 12-hour time picker that starts at the time read in onCreate; any other id gets null.
  */
 @Override
 protected Dialog onCreateDialog(int id) {

  Dialog dialog = null;
  {
   switch (id) {
   case TIME_DIALOG_ID:
    // set time picker as current time
    dialog = new TimePickerDialog(this, timePickerListener, hour,
      minute, false);
    break;

   }
   return dialog;
  }
 }

/**
 * Shows the chosen closing time and saves it as hour and minute in the default preferences; the
 * picker gives 24-hour values, so 9:05 PM is stored as 21 and 5.
 */
private  TimePickerDialog.OnTimeSetListener  timePickerListener = new TimePickerDialog.OnTimeSetListener() {
  public void onTimeSet(TimePicker view, int selectedHour,
    int selectedMinute) {
   hour1 = selectedHour;
   minute1 = selectedMinute;

   Toast.makeText(Radio.this,
     "Your App will close at "
       + new StringBuilder().append(pad(hour1)).append(":")
         .append(pad(minute1))
       + " automatically",
     Toast.LENGTH_LONG).show();

   sp=getSharedPreferences("default", Context.MODE_APPEND);  
               SharedPreferences.Editor ed= sp.edit();
               ed.putInt("hour",hour1);
               ed.putInt("minute",minute1);
               ed.commit();

  }
 };

 /**
  * Zero-pads single digits for the time toast: 7 becomes 07, and 12 stays 12.
  */
 private static String pad(int c) {
  if (c >= 10)
   return String.valueOf(c);
  else
   return "0" + String.valueOf(c);
 }

 //ads part

	 AdView mAdView;
   AdRequest adRequestBanner;
   private InterstitialAd interstitial;
   AdRequest adRequestInterstitial;

   /**
    * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
    */
   public void displayInterstitial() 
     {
       if (interstitial.isLoaded()) {
       interstitial.show();
 }
  }

   /**
    * Pairs with onStop so the analytics tracker records each visible period of this activity.
    */
   @Override
   public void onStart() {
       super.onStart();
       EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   public void onStop() {
       super.onStop();
       EasyTracker.getInstance(this).activityStop(this);
   }

}
