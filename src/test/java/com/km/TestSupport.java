package com.km;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** What the tests share: test pictures, touches and waiting for background work. */
public class TestSupport {

	public static File writePng(File file, int width, int height, int color) throws IOException {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// Lets callers write under folders that do not exist yet, such as external storage.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static void touch(View view, int action, float x, float y) {
		// A bare event at time 0 with no meta state, enough for onTouch handlers.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Runs what background threads posted to the main looper until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 tries of 25 ms, about 5 s in all.
		for (int i = 0; i < 200; i++) {
			// Posted runnables only run when the main looper is idled on this thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(25);
		}
		// A last check, so a timeout fails with a message.
		assertTrue("timed out", condition.call());
	}
}
