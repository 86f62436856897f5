/*
 * Serves a fixed answer from a local HTTP server at the path the player fetches its scrolling line
 * from. It then opens a station and reads that line back.
 */
package com.ixvetia.mappila;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTest {
	HttpServer makers;

	/** The makers' server: the hosts file points marquee.example at this machine, and its URL names no port. */
	private String marqueeAfterAnswer(String answer) throws Exception {
		// Port 80 is used because the fetched URL names no port. The server must be stopped after
		// each test so the next test can bind the port.
		makers = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		makers.createContext("/tvadminserver/android/getMarq.php", exchange -> {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		makers.start();
		// The reset comes after start so that the fetch made when the player opens finds the
		// server.
		Phone.reset();
		Radio radio = Phone.play(0);
		return ((TextView) radio.findViewById(R.id.txtHello)).getText().toString();
	}

	@After
	public void stop() {
		makers.stop(0);
	}

	@Test
	public void showsTheLastMessage() throws Exception {
		// There are two entries, and the later one's marq is the one shown.
		assertEquals("Listen live", marqueeAfterAnswer("[{\"id\":\"1\",\"marq\":\"Welcome\"},{\"id\":\"2\",\"marq\":\"Listen live\"}]"));
	}

	@Test
	public void leavesTheLineWhenTheAnswerIsNotJson() throws Exception {
		// An answer that is not JSON leaves the line empty instead of breaking the player.
		assertEquals("", marqueeAfterAnswer("<html>busy</html>"));
	}
}
