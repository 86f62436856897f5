/*
 * Runs a local HTTP station whose stream bytes are known and points the first home station at it.
 * The tests check that Rec saves that stream to external storage, that Stop Rec or Stop ends the
 * file, and that Rec refuses while buffering or without storage. The recorder reads a real socket,
 * so the waits here use real sleeps, not the looper clock.
 */
package com.ixvetia.mappila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	HttpServer station;
	Intent tap;

	/** A station on this machine: byte k of its stream is (byte) k, sent until the client hangs up. */
	@Before
	public void station() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		station = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool, so one long streaming response does not hold the server's only dispatcher
		// thread.
		station.setExecutor(Executors.newCachedThreadPool());
		station.createContext("/live", exchange -> {
			// A length of 0 means a chunked body with no set end.
			exchange.sendResponseHeaders(200, 0);
			byte[] chunk = new byte[512];
			// The 30 s cap ends the handler even if the client never hangs up.
			long until = System.currentTimeMillis() + 30000;
			try (OutputStream out = exchange.getResponseBody()) {
				for (int k = 0; System.currentTimeMillis() < until; k += chunk.length) {
					for (int i = 0; i < chunk.length; i++) {
						// k is the chunk's offset in the stream, so stream byte 513 is (byte) 513,
						// that is 1.
						chunk[i] = (byte) (k + i);
					}
					out.write(chunk);
					out.flush();
					// At most 512 bytes every 5 ms keeps the stream near 100 KB a second.
					Thread.sleep(5);
				}
			} catch (Exception hungUp) {
				// the recorder stopped reading
			}
		});
		station.start();
		Phone.reset();
		String url = "http://127.0.0.1:" + station.getAddress().getPort() + "/live";
		Phone.streams(url);
		// The tapped station's code is replaced by the local URL, which Phone.streams registered
		// with the media player.
		tap = Phone.tapHome(0).putExtra("code", url);
	}

	@After
	public void stop() {
		station.stop(0);
	}

	@Test
	public void recordsTheStreamUntilStopRec() throws Exception {
		Radio radio = record();
		// Only one recording exists, so it is the first file.
		File file = Phone.recordings().listFiles()[0];
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Every byte matching its index shows that the file holds the stream from its first byte,
		// in order, with nothing added or lost.
		for (int k = 0; k < bytes.length; k++) {
			assertEquals((byte) k, bytes[k]);
		}
		radio.findViewById(R.id.stoprec).performClick();
		assertEquals(View.VISIBLE, radio.findViewById(R.id.rec).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording Stopped..."));
		assertStopsGrowing(file);
		ListView list = (ListView) Robolectric.buildActivity(Recordings.class).setup().get().findViewById(R.id.list);
		// The Recordings screen lists the new file by its name.
		assertEquals(file.getName(), list.getItemAtPosition(0));
	}

	@Test
	public void stopEndsTheRecording() throws Exception {
		Radio radio = record();
		radio.findViewById(R.id.stop1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording Stopped..."));
		assertStopsGrowing(Phone.recordings().listFiles()[0]);
	}

	@Test
	public void refusesWhileBufferingAndWithoutStorage() throws Exception {
		// There is no idle, so the player is still buffering.
		Radio radio = Robolectric.buildActivity(Radio.class, tap).setup().get();
		radio.findViewById(R.id.rec).performClick();
		assertEquals("No Audio to Record", ShadowToast.getTextOfLatestToast());
		Phone.idle(1);
		// The refusal wrote no file, even after the player prepared.
		assertEquals(0, Phone.recordings().list().length);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		radio.findViewById(R.id.rec).performClick();
		assertEquals("Cannot Find SD Card", ShadowToast.getTextOfLatestToast());
	}

	/** Plays the station, presses Rec and waits until the recording holds some of the stream. */
	private Radio record() throws Exception {
		Radio radio = Robolectric.buildActivity(Radio.class, tap).setup().get();
		Phone.idle(1);
		radio.findViewById(R.id.rec).performClick();
		assertEquals("Recording Started...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.stoprec).getVisibility());
		// Polls up to 100 times, 10 s in all, until the recording reaches 8192 bytes.
		for (int wait = 0; wait < 100 && sizeOfRecordings() < 8192; wait++) {
			Thread.sleep(100);
		}
		assertTrue(sizeOfRecordings() >= 8192);
		return radio;
	}

	private static long sizeOfRecordings() {
		File[] files = Phone.recordings().listFiles();
		return files.length == 0 ? 0 : files[0].length();
	}

	private static void assertStopsGrowing(File file) throws InterruptedException {
		// The first sleep lets writes already under way land. If the file does not grow in the
		// next 500 ms, it counts as stopped.
		Thread.sleep(300);
		long size = file.length();
		Thread.sleep(500);
		assertEquals(size, file.length());
	}
}
