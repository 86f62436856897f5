/*
 * Robolectric tests of the home screen: its list and where each tap leads, the contact screen's
 * mail link, and the exit dialog's two answers. Each test starts from Phone.reset, so player
 * statics left by an earlier test cannot leak in.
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
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	Application app;

	@Before
	public void phone() {
		app = Phone.reset();
	}

	@Test
	public void listsStationsAndRecordingsAndOpensThem() {
		Home1 home = Robolectric.buildActivity(Home1.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list);
		// Eight rows: seven stations, then the recordings entry last, at position 7.
		assertEquals(8, list.getCount());
		View row = list.getAdapter().getView(7, null, list);
		assertEquals("Recordings", ((TextView) row.findViewById(R.id.txt)).getText().toString());
		// The icon is checked by the resource it was built from, not by its pixels.
		assertEquals(R.drawable.recordings, shadowOf(((ImageView) row.findViewById(R.id.ic)).getDrawable()).getCreatedFromResId());

		// Row 2 gives id "3", one above the position. fff carries all seven stations so the player
		// can step between them.
		Intent station = Phone.tapHome(2);
		assertEquals(Radio.class.getName(), station.getComponent().getClassName());
		assertEquals("3", station.getStringExtra("id"));
		assertEquals("Kannur Shareef Radio", station.getStringExtra("name"));
		assertEquals("http://203.0.113.20:8159", station.getStringExtra("code"));
		assertEquals("RADIO", station.getStringExtra("type"));
		assertEquals(7, ((ArrayList<?>) station.getSerializableExtra("fff")).size());
		assertEquals(Recordings.class.getName(), Phone.tapHome(7).getComponent().getClassName());
	}

	@Test
	public void contactIconShowsTheMailLink() {
		Home1 home = Robolectric.buildActivity(Home1.class).setup().get();
		home.findViewById(R.id.contact).performClick();
		// The intent that the click started is fed to the controller, so Contact starts as the app
		// would start it.
		Contact contact = Robolectric.buildActivity(Contact.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The layout's root is the text itself, which is the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertTrue(links[0].getURL().startsWith("mailto:"));
	}

	@Test
	public void exitStopsTheRadioAndCancelLeavesIt() throws Exception {
		// The radio plays before the home screen opens, so the exit answer has something to stop.
		Phone.play(0);
		Home1 home = Robolectric.buildActivity(Home1.class).setup().get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Want To Exit?", shadowOf(ask).getMessage().toString());
		// The negative button cancels: the stream keeps playing and the screen stays open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle(0);
		assertTrue(Radio.mp.isPlaying());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		// The positive button stops the player, clears its notifications and the saved station
		// name, shows the launcher and finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		assertFalse(Radio.mp.isPlaying());
		assertEquals(0, shadowOf(notifications).size());
		assertNull(app.getSharedPreferences("default", 0).getString("namen", null));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());
	}
}
