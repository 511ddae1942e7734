/*
 * Tests the photo path under Robolectric. It covers gallery and camera input fitted to the screen,
 * choosing a frame, dragging the photo under the frame, the effects, saving, and the usage report.
 * Touches on the start screen land in a top band of three columns. The helpers reach buttons by
 * their child positions, so a change to a layout changes what they press. Each test resets the
 * drag offset and the photo, because they are statics that outlive a test.
 */
package com.km.frames.baby.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.TestSupport;
import com.km.frames.baby.R;
import com.km.util.AsyncNotifyUsage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPathTest {

	private static final int PHOTO = Color.rgb(200, 60, 30);
	private static final int FRAME1 = 0xFF1E88E5;

	private StarterScreen screen;

	@Before
	public void start() {
		// Reports go to this local address; the last test swaps in its own listener.
		AsyncNotifyUsage.serverUrl = "http://127.0.0.1:9/log";
		// Statics left by an earlier test would otherwise shift the photo or supply one.
		PhotoView.totalX = PhotoView.totalY = 0;
		StarterScreen.bmp = null;
		screen = Robolectric.buildActivity(StarterScreen.class).setup().get();
	}

	private ShadowActivity.IntentForResult touchBand1(int column) {
		// x is the centre of the given column of three (width/6, width/2 or 5*width/6), and y is a
		// quarter of the height.
		TestSupport.touch(screen.findViewById(R.id.starterScreen), MotionEvent.ACTION_DOWN,
				StarterScreen.width * (2 * column + 1) / 6f, StarterScreen.height / 4f);
		// Drops any plain startActivity first, so only the request for a result is returned.
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private void assertFrameSelectorWithPhoto(int width, int height) {
		assertEquals(FrameSelector.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A delta of 1 allows for rounding in the scaling.
		assertEquals(width, StarterScreen.bmp.getWidth(), 1);
		assertEquals(height, StarterScreen.bmp.getHeight(), 1);
	}

	@Test
	public void galleryPhotoIsFittedToTheScreen() throws Exception {
		ShadowActivity.IntentForResult pick = touchBand1(0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// A cancelled result starts nothing.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(screen).getNextStartedActivity());

		File png = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "picked.png"), 400, 200, PHOTO);
		// A 400 by 200 picture fitted to the screen width keeps its 2:1 aspect, so its height is
		// width/2.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertFrameSelectorWithPhoto(StarterScreen.width, StarterScreen.width / 2);
	}

	@Test
	public void cameraPhotoIsReadFromItsOutputFile() throws Exception {
		// Registers MediaScanner under the media store's authority before the capture is
		// requested.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult capture = touchBand1(2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Stands in for the camera by writing the capture to the output path that the intent
		// named.
		TestSupport.writePng(new File(output.getPath()), 100, 200, PHOTO);
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// A 100 by 200 upright picture fits by height, so its width is height/2.
		assertFrameSelectorWithPhoto(StarterScreen.height / 2, StarterScreen.height);
	}

	/** A device's media provider, which scans the camera's file: Uri for an app targeting SDK 10. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Every call answers with the given path as a file: Uri under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The photo fills the screen; frame1 is chosen on FrameSelector's second button. */
	private PhotoScreen photoScreen() {
		// One colour filling the whole screen, so any pixel the frame leaves open shows PHOTO.
		StarterScreen.bmp = Bitmap.createBitmap(StarterScreen.width, StarterScreen.height, Bitmap.Config.ARGB_8888);
		StarterScreen.bmp.eraseColor(PHOTO);
		FrameSelector selector = Robolectric.buildActivity(FrameSelector.class).setup().get();
		// The first child of the content view holds, as its first child, the row of frame buttons;
		// index 1 is frame1.
		ViewGroup content = selector.findViewById(android.R.id.content);
		((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		Intent next = shadowOf(selector).getNextStartedActivity();
		// PhotoScreen is built with the intent that FrameSelector started.
		return Robolectric.buildActivity(PhotoScreen.class, next).setup().get();
	}

	private int middle() {
		// The screen's centre, which frame1 leaves open.
		return PhotoScreen.display.getPixel(StarterScreen.width / 2, StarterScreen.height / 2);
	}

	private View button(PhotoScreen photo, int index) {
		// Children 0 to 4 of mainLayout's first child are original, old, grey, sepia and save, as
		// the effect and save tests use them.
		return ((ViewGroup) ((ViewGroup) photo.findViewById(R.id.mainLayout)).getChildAt(0)).getChildAt(index);
	}

	private void drag(PhotoScreen photo, int fromX, int toX) {
		View view = photo.findViewById(R.id.mainLayout);
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, fromX, 100);
		Bitmap before = PhotoScreen.display;
		TestSupport.touch(view, MotionEvent.ACTION_MOVE, toX, 100);
		// A move alone keeps the same display object; the picture changes only after the finger
		// lifts.
		assertSame(before, PhotoScreen.display);
		TestSupport.touch(view, MotionEvent.ACTION_UP, toX, 100);
	}

	@Test
	public void framedPhotoMovesWithADrag() {
		PhotoScreen photo = photoScreen();
		assertEquals(PHOTO, middle());
		// (2, 2) lies on the frame's border.
		assertEquals(FRAME1, PhotoScreen.display.getPixel(2, 2));
		// (55, 200) shows the photo before the drag.
		assertEquals(PHOTO, PhotoScreen.display.getPixel(55, 200));

		drag(photo, 100, 160);
		// Dragging from x 100 to 160 moves the photo 60 px right.
		assertEquals(60, PhotoView.totalX);
		// The photo now starts at x 60, so x 55 is uncovered and transparent.
		assertEquals(0, Color.alpha(PhotoScreen.display.getPixel(55, 200)));
		assertEquals(FRAME1, PhotoScreen.display.getPixel(2, 2));
	}

	@Test
	public void aFrameAsLargeAsTheScreenIsKept() {
		Bitmap frame1 = BitmapFactory.decodeResource(screen.getResources(), R.drawable.frame1);
		// With the screen set to the frame's own size, the frame must still be usable afterwards
		// and not recycled.
		StarterScreen.width = frame1.getWidth();
		StarterScreen.height = frame1.getHeight();
		photoScreen();
		assertFalse(PhotoScreen.frame.isRecycled());
		assertEquals(FRAME1, PhotoScreen.display.getPixel(2, 2));
	}

	@Test
	public void scaleImageOutlinesThePhoto() {
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// A 400 by 200 photo placed in a 100 by 100 box: the corner is black, while (50, 25) lies
		// inside the photo.
		Bitmap b = PhotoView.scaleImage(photo, 100, 100);
		assertEquals(Color.BLACK, b.getPixel(0, 0));
		assertEquals(PHOTO, b.getPixel(50, 25));
	}

	@Test
	public void effectsChangeThePhotoAndNotTheFrame() {
		PhotoScreen photo = photoScreen();
		button(photo, 2).performClick();
		int grey = middle();
		// Grey means equal red, green and blue.
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		assertEquals(FRAME1, PhotoScreen.display.getPixel(2, 2));

		// A small drag keeps the grey effect in the redrawn picture.
		drag(photo, 100, 110);
		assertEquals(2, PhotoScreen.typeEffect);
		assertEquals(grey, middle());

		button(photo, 3).performClick();
		int sepia = middle();
		// After desaturation, sepia adds 40 to red and 20 to green and takes 20 from blue, so red
		// > green > blue.
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia) && sepia != PHOTO);
		button(photo, 1).performClick();
		// The old effect gives a colour unlike the original, the grey and the sepia.
		assertTrue(middle() != PHOTO && middle() != grey && middle() != sepia);
		assertEquals(FRAME1, PhotoScreen.display.getPixel(2, 2));

		button(photo, 0).performClick();
		assertEquals(PHOTO, middle());
		// Going back to the original clears the filtered copy.
		assertNull(PhotoScreen.bmpChanged);
	}

	@Test
	public void saveWritesTheShownPicture() {
		PhotoScreen photo = photoScreen();
		// Save writes into a folder that must then hold just this one file.
		button(photo, 4).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), photo.getString(R.string.image_path)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The PNG has the composed picture's size, frame included.
		assertEquals(PhotoScreen.display.getWidth(), png.getWidth());
		assertEquals(PhotoScreen.display.getHeight(), png.getHeight());
	}

	@Test
	public void usageIsReportedAndAFailureIsOnlyLogged() throws Exception {
		// Port 0 picks a free port, and the 10 s timeout keeps accept from hanging if no report
		// comes.
		try (ServerSocket listener = new ServerSocket(0)) {
			listener.setSoTimeout(10000);
			AsyncNotifyUsage.serverUrl = "http://127.0.0.1:" + listener.getLocalPort() + "/log";
			photoScreen();
			try (Socket report = listener.accept()) {
				String line = new BufferedReader(new InputStreamReader(report.getInputStream())).readLine();
				int w = StarterScreen.width, h = StarterScreen.height;
				// The photo is screen-sized, so both pairs equal the screen size, sent as query
				// parameters of a GET.
				assertEquals("GET /log?width=" + w + "&height=" + h + "&cwidth=" + w + "&cheight=" + h + " HTTP/1.1", line);
				// A 204 reply with no body ends the exchange.
				report.getOutputStream().write("HTTP/1.1 204 No Content\r\n\r\n".getBytes());
			}
		}
		// The listener is closed by now, so this report fails; the test passes only if that
		// failure is not thrown.
		new AsyncNotifyUsage().postData(1, 2, 3, 4);
	}
}
