package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.km.TestSupport;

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

	private String picture(String name, int color) throws Exception {
		return TestSupport.writePng(folder.newFile(name), 4, 4, color).toURI().toString();
	}

	private int shownColor() {
		Drawable shown = view.getDrawable();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
	}

	@Test
	public void aReusedViewEndsWithItsLastUrl() throws Exception {
		loader.DisplayImage(picture("first", Color.RED), view);
		loader.DisplayImage(picture("second", Color.GREEN), view);
		TestSupport.waitFor(() -> shownColor() == Color.GREEN);
		Thread.sleep(200);
		TestSupport.waitFor(() -> shownColor() == Color.GREEN);
	}

	@Test
	public void aUrlThatFailsLeavesTheView() throws Exception {
		Drawable placeholder = new ColorDrawable(Color.GRAY);
		view.setImageDrawable(placeholder);
		loader.DisplayImage(folder.getRoot().toURI() + "missing", view);
		Thread.sleep(200);
		TestSupport.waitFor(() -> true);
		assertSame(placeholder, view.getDrawable());
	}
}
