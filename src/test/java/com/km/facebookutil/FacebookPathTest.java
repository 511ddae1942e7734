package com.km.facebookutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StarterScreen screen;
	private ListView friends;

	private HttpServer server;

	/**
	 * Ann (the user) and Ben have albums; Cy has none. Ben's big photo is served over HTTP as
	 * octet-stream, since the JVM reads image/* content as an AWT image.
	 */
	@Before
	public void signInAndListFriends() throws Exception {
		byte[] png = Files.readAllBytes(TestSupport.writePng(folder.newFile("ben-big"), 200, 100, Color.BLUE).toPath());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String big = "http://127.0.0.1:" + server.getAddress().getPort() + "/ben-big";
		String graph = "{'me':{'id':'100','name':'Ann'},"
				+ "'friends':[{'id':'200','name':'Ben'},{'id':'300','name':'Cy'}],"
				+ "'albums':[{'aid':'a1','owner':'100'},{'aid':'a2','owner':'200'},{'aid':'a3','owner':'200'}],"
				+ "'photos':[{'pid':'p1','aid':'a1','src':'ann'},"
				+ "{'pid':'p2','aid':'a2','src_small':'ben-small','src':'ben','src_big':'" + big + "'},"
				+ "{'pid':'p3','aid':'a3','src':'ben-only'}]}";
		File file = folder.newFile("graph.json");
		Files.write(file.toPath(), graph.getBytes());
		System.setProperty("facebook.graph", file.getPath());

		screen = Robolectric.buildActivity(StarterScreen.class).setup().get();
		TestSupport.touch(screen.findViewById(R.id.starterScreen), MotionEvent.ACTION_DOWN, StarterScreen.width / 2f,
				StarterScreen.height / 4f);
		TestSupport.waitFor(() -> screen.findViewById(R.id.friendsview) != null);
		friends = screen.findViewById(R.id.friendsview);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Taps a friend's row and waits for the photo query's answer. */
	private Intent tapFriend(int position, boolean photosExpected) throws Exception {
		friends.getAdapter().getView(position, null, friends).performClick();
		TestSupport.waitFor(() -> photosExpected ? shadowOf(screen).peekNextStartedActivity() != null
				: ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	private List<String> photoIds() {
		List<String> ids = new ArrayList<String>();
		for (Photo p : ImageGrid.photos) ids.add(p.id);
		return ids;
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
		assertEquals("ben-small", ImageGrid.photos.get(0).thumbnail);
		assertEquals("ben-only", ImageGrid.photos.get(1).thumbnail);

		ImageGrid photos = Robolectric.buildActivity(ImageGrid.class, grid).setup().get();
		GridView view = photos.findViewById(R.id.myGrid);
		assertEquals(2, view.getAdapter().getCount());
		view.getAdapter().getView(0, null, view).performClick();
		assertEquals(StarterScreen.width, StarterScreen.bmp.getWidth());
		assertEquals(FrameSelector.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUsersOwnPhotosAndAFriendWithout() throws Exception {
		tapFriend(0, true);
		assertEquals(List.of("p1"), photoIds());

		assertNull(tapFriend(2, false));
		assertEquals("No Photos are Tagged for user or Users security settings prevent this. Check another friend.",
				ShadowToast.getTextOfLatestToast());
	}
}
