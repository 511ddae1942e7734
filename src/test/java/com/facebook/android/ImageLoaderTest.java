/*
 * Checks two ImageLoader rules under Robolectric. A view given a second URL ends on that URL's
 * picture even when the first download finishes later. A URL that fails leaves the view's drawable
 * as it was. Results posted by the workers reach the view only when the main looper is idled, so
 * each test idles it before asserting.
 */
package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.km.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
	private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

	/**
	 * Writes a 4 by 4 PNG of one colour and returns it as a file: URL, which URL.openStream reads
	 * without a server.
	 */
	private String picture(String name, int color) throws Exception {
		return TestSupport.writePng(folder.newFile(name), 4, 4, color).toURI().toString();
	}

	private int shownColor() {
		Drawable shown = view.getDrawable();
		// The top-left pixel of the shown bitmap, or 0 when no bitmap is shown.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
	}

	@Test
	public void aReusedViewEndsWithItsLastUrl() throws Exception {
		// The first picture is held back until the view shows the second.
		byte[] red = Files.readAllBytes(Paths.get(URI.create(picture("first", Color.RED))));
		// Port 0 lets the system pick a free port.
		CountDownLatch shown = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// The handler blocks here, so the first download cannot finish until the latch
				// opens.
				shown.await();
			} catch (InterruptedException e) {
				return;
			}
			exchange.sendResponseHeaders(200, red.length);
			exchange.getResponseBody().write(red);
			exchange.close();
		});
		server.start();
		loader.DisplayImage("http://127.0.0.1:" + server.getAddress().getPort() + "/first", view);
		// The second URL replaces the first in the loader's view map for the same view.
		loader.DisplayImage(picture("second", Color.GREEN), view);
		TestSupport.waitFor(() -> shownColor() == Color.GREEN);
		// Releases the first download. Its result is posted, but the URL check on the main thread
		// no longer matches.
		shown.countDown();
		// Gives the worker time to post before the looper is idled.
		Thread.sleep(300);
		server.stop(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.GREEN, shownColor());
	}

	@Test
	public void aUrlThatFailsLeavesTheView() throws Exception {
		Drawable placeholder = new ColorDrawable(Color.GRAY);
		view.setImageDrawable(placeholder);
		// A file: URL to an absent file: opening it throws, load returns null, and nothing is
		// posted.
		loader.DisplayImage(folder.getRoot().toURI() + "missing", view);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(placeholder, view.getDrawable());
	}
}
