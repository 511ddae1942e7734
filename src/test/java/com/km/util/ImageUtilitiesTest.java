/*
 * Tests two ImageUtilities helpers on Robolectric bitmaps: scaleAndFrame and rotateAndFrame.
 */
package com.km.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilitiesTest {

	@Test
	public void scaleAndFrameKeepsTheAspect() {
		// The image must fit 100 by 100: scale = min(100/400, 100/200) = 0.25, so 400 by 200
		// becomes 100 by 50.
		Bitmap b = ImageUtilities.scaleAndFrame(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
		assertEquals(100, b.getWidth());
		assertEquals(50, b.getHeight());
	}

	@Test
	public void rotateAndFrameHoldsTheRotatedCorners() {
		Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		Bitmap b = ImageUtilities.rotateAndFrame(source);
		// 106 with the border; turned 2.5 to 8 degrees its bounding box is 110 to 119 wide.
		assertTrue(b.getWidth() >= 110 && b.getWidth() <= 120 && b.getHeight() == b.getWidth());
		// Once the image is rotated, the square's corners fall outside it and must stay fully
		// transparent. The centre keeps the red of the source.
		int last = b.getWidth() - 1;
		for (int[] corner : new int[][] { { 0, 0 }, { last, 0 }, { 0, last }, { last, last } }) {
			assertEquals(0, Color.alpha(b.getPixel(corner[0], corner[1])));
		}
		assertEquals(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}
}
