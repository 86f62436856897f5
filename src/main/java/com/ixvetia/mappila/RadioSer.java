/*
 * Keeps a MyPhoneStateListener registered for PHONE_STATE broadcasts for as long as this service
 * lives: registered in onCreate, unregistered in onDestroy.
 */
package com.ixvetia.mappila;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

public class RadioSer extends Service {

 int counter = 0;
 static final Handler handler = new Handler();
 Intent intent;	
 MyPhoneStateListener mReceiver;

 public void onDestroy() {
     super.onDestroy();
     // Unregistering here matches the single registration made in onCreate.
     unregisterReceiver(mReceiver);
 }
 
 public void onCreate() {
     super.onCreate();
     System.out.println("in service ");
     
     intent = new Intent(this, MyPhoneStateListener.class);
     
  IntentFilter filter = new IntentFilter();
  filter.addAction("android.intent.action.PHONE_STATE");
  mReceiver = new MyPhoneStateListener();
  registerReceiver(mReceiver, filter);    
  }
 
 public static final String TIMER_SERVICE = "com.imaxweb";

 /**
  * Not bindable; the service only runs while started.
  */
 @Override
 public IBinder onBind(Intent intent) {
     return null;
 }
}
