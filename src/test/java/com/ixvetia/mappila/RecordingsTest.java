/*
 * Tests the Recordings screen on files made directly in the recordings folder. A tap pauses the
 * radio and opens the file, a long press offers share and delete, and the delete-all button
 * empties the folder. A second test checks the screen when a plain file sits at the folder's path.
 */
package com.ixvetia.mappila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	@Test
	public void playsSharesDeletesAndDeletesAll() throws Exception {
		Phone.reset();
		File folder = Phone.recordings();
		folder.mkdirs();
		// Empty files are enough, since the screen only lists them and hands them on.
		new File(folder, "MappilaRadio1.mp3").createNewFile();
		new File(folder, "MappilaRadio2.mp3").createNewFile();
		// The radio plays so that the tap below can be shown to pause it.
		Phone.play(0);
		Recordings screen = Robolectric.buildActivity(Recordings.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// The first name is read rather than assumed, since the list order is not fixed here.
		String first = (String) list.getItemAtPosition(0);

		list.performItemClick(null, 0, 0);
		assertFalse(Radio.mp.isPlaying());
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(folder, first)), view.getData());
		assertEquals("audio/*", view.getType());

		longPress(list, 0);
		// The long press only opens a dialog; nothing starts until a button is chosen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Positive is share: a chooser whose send intent carries the file's URI as EXTRA_STREAM.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(folder, first)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// The second long press calls the listener directly, skipping the touch sequence.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Neutral is delete: that one file goes and the list drops to one row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Phone.idle(0);
		assertFalse(new File(folder, first).exists());
		assertEquals(1, list.getCount());

		// Delete all empties the folder and the list, and a newly opened screen also finds
		// nothing.
		screen.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		assertEquals(0, folder.list().length);
		assertEquals(0, list.getCount());
		screen = Robolectric.buildActivity(Recordings.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getCount());
	}

	@Test
	public void opensEmptyAndDeletesAllWhenTheFolderCannotBeListed() throws Exception {
		Phone.reset();
		Phone.recordings().delete();
		// With a file at the folder's path, listing it gives no names. The test passes if opening
		// the screen and deleting all throw nothing.
		Phone.recordings().createNewFile(); // a file where the folder should be
		Recordings screen = Robolectric.buildActivity(Recordings.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getCount());
		screen.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
	}

	/** A finger held on the row at position for a second, then lifted. */
	private static void longPress(ListView list, int position) {
		// getChildAt counts visible rows, so this matches position only while the list is not
		// scrolled.
		View row = list.getChildAt(position);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock by a second between down and up lets the long-press timeout fire.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work posted by the up event.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
