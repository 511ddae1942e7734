/*
 * Drives the Facebook path end to end under Robolectric. A touch signs in and shows the friends
 * list. A tapped friend's photos fill ImageGrid, and a tapped photo is downloaded, fitted to the
 * screen and passed to FrameSelector. The account is described in a JSON file whose path goes into
 * the facebook.graph system property, and the photos are served by a local HTTP server. The
 * activity is built first because the pictures are sized from StarterScreen.width.
 */
package com.km.facebookutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.km.TestSupport;
import com.km.frames.baby.R;
import com.km.frames.baby.ui.FrameSelector;
import com.km.frames.baby.ui.StarterScreen;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StarterScreen screen;
	private ListView friends;

	private HttpServer server;

	/** Ben's big photo is held back until a test lets it through, so that its download can be watched. */
	private final CountDownLatch bigPhoto = new CountDownLatch(1);

	/**
	 * Ann (the user) and Ben have albums; Cy has none. Ann's photo is upright at the screen's width,
	 * Ben's big one is twice as wide as high; both are served over HTTP as octet-stream, since the
	 * JVM reads image/* content as an AWT image.
	 */
	@Before
	public void signInAndListFriends() throws Exception {
		// Built first so that StarterScreen.width is known when the pictures are made.
		screen = Robolectric.buildActivity(StarterScreen.class).setup().get();
		int w = StarterScreen.width;
		// The user's photo is w by 2w and the friend's big photo is 2w by w.
		Map<String, byte[]> photos = Map.of("/ann", png("ann", w, 2 * w), "/ben-big", png("ben-big", 2 * w, w));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] png = photos.get(exchange.getRequestURI().getPath());
			try {
				// Only the big photo's request waits on the latch, and for at most five seconds,
				// so a test that never opens the latch still ends.
				if (png == photos.get("/ben-big")) bigPhoto.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		// Album a1 belongs to the user, and a2 and a3 belong to the first friend; the second
		// friend has none. p2 has three sizes and p3 has only src, so the tests can see which
		// field becomes the thumbnail and which is downloaded.
		String graph = "{'me':{'id':'100','name':'Ann'},"
				+ "'friends':[{'id':'200','name':'Ben'},{'id':'300','name':'Cy'}],"
				+ "'albums':[{'aid':'a1','owner':'100'},{'aid':'a2','owner':'200'},{'aid':'a3','owner':'200'}],"
				+ "'photos':[{'pid':'p1','aid':'a1','src':'" + address + "/ann'},"
				+ "{'pid':'p2','aid':'a2','src_small':'ben-small','src':'ben','src_big':'" + address + "/ben-big'},"
				+ "{'pid':'p3','aid':'a3','src':'ben-only'}]}";
		File file = folder.newFile("graph.json");
		Files.write(file.toPath(), graph.getBytes());
		System.setProperty("facebook.graph", file.getPath());

		// The middle column of the top band starts the Facebook sign-in.
		TestSupport.touch(screen.findViewById(R.id.starterScreen), MotionEvent.ACTION_DOWN, StarterScreen.width / 2f,
				StarterScreen.height / 4f);
		// waitFor idles the main looper until the friends list has replaced the start layout.
		TestSupport.waitFor(() -> screen.findViewById(R.id.friendsview) != null);
		friends = screen.findViewById(R.id.friendsview);
	}

	private byte[] png(String name, int width, int height) throws Exception {
		return Files.readAllBytes(TestSupport.writePng(folder.newFile(name), width, height, Color.BLUE).toPath());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Taps a friend's row and waits for the photo query's answer. */
	private Intent tapFriend(int position, boolean photosExpected) throws Exception {
		// Clicks a row view built fresh by the adapter, not one laid out on screen.
		friends.getAdapter().getView(position, null, friends).performClick();
		// A friend with photos starts an activity, while one without photos only shows a toast, so
		// the caller says which to wait for.
		TestSupport.waitFor(() -> photosExpected ? shadowOf(screen).peekNextStartedActivity() != null
				: ShadowToast.getTextOfLatestToast() != null);
		// Null when no activity was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	private List<String> photoIds() {
		List<String> ids = new ArrayList<String>();
		// ImageGrid.photos is the static list filled by the photo query.
		for (Photo p : ImageGrid.photos) ids.add(p.id);
		return ids;
	}

	private GridView openGrid(Intent grid) {
		return Robolectric.buildActivity(ImageGrid.class, grid).setup().get().findViewById(R.id.myGrid);
	}

	private void tapPhoto(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	@Test
	public void friendsPhotoGoesToFrameSelector() throws Exception {
		String[] names = { "Me", "Ben", "Cy" };
		assertEquals(names.length, friends.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			TextView row = friends.getAdapter().getView(i, null, friends).findViewById(R.id.rowtext_top);
			assertEquals(names[i], row.getText().toString());
		}

		Intent grid = tapFriend(1, true);
		assertEquals(ImageGrid.class.getName(), grid.getComponent().getClassName());
		assertEquals(List.of("p2", "p3"), photoIds());
		// The thumbnail is src_small when present and src otherwise.
		assertEquals("ben-small", ImageGrid.photos.get(0).thumbnail);
		assertEquals("ben-only", ImageGrid.photos.get(1).thumbnail);

		GridView view = openGrid(grid);
		ImageGrid photos = (ImageGrid) view.getContext();
		assertEquals(2, view.getAdapter().getCount());
		// The second photo's src is not a URL, so its download fails: a toast shows and the grid
		// stays open.
		tapPhoto(view, 1);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to download the photo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(photos).getNextStartedActivity());
		assertFalse(photos.isFinishing());

		tapPhoto(view, 0);
		// The big photo is still held by the latch, so the progress dialog is showing.
		assertTrue("the spinner shows during the download", ShadowDialog.getLatestDialog().isShowing());
		// Lets the big photo through; the download then ends and FrameSelector starts.
		bigPhoto.countDown();
		TestSupport.waitFor(() -> shadowOf(photos).peekNextStartedActivity() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Turned upright at the screen's width, with its aspect kept.
		assertEquals(StarterScreen.width, StarterScreen.bmp.getWidth());
		assertEquals(2 * StarterScreen.width, StarterScreen.bmp.getHeight());
		assertEquals(FrameSelector.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUsersOwnPhotosAFriendWithoutAndAFailedQuery() throws Exception {
		// Row 0 is the user, whose one album holds p1.
		GridView view = openGrid(tapFriend(0, true));
		assertEquals(List.of("p1"), photoIds());
		tapPhoto(view, 0);
		TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(FrameSelector.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Already at the screen's width, so it is kept as it came.
		assertFalse(StarterScreen.bmp.isRecycled());
		assertEquals(2 * StarterScreen.width, StarterScreen.bmp.getHeight());

		// The friend without albums gets a toast and no grid.
		assertNull(tapFriend(2, false));
		assertEquals("No Photos are Tagged for user or Users security settings prevent this. Check another friend.",
				ShadowToast.getTextOfLatestToast());

		// Without the graph file, the next photo query fails.
		new File(System.getProperty("facebook.graph")).delete();
		ShadowToast.reset();
		assertNull(tapFriend(1, false));
		assertEquals("Unable to get the photos. Check the connection and try again.", ShadowToast.getTextOfLatestToast());
		// The progress dialog is dismissed after a failed query too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
