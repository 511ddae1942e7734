/*
 * Static bitmap helpers that share one Random and two Paints. rotateAndFrame draws the source,
 * tilted by a small random angle and outlined in white, onto a new bitmap sized to hold it.
 * scaleAndFrame returns a copy scaled to fit a box with its aspect ratio kept.
 */
package com.km.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class ImageUtilities 
{

	private static final float PHOTO_BORDER_WIDTH = 3.0f;
	private static final int PHOTO_BORDER_COLOR = 0xFFFFFFFF;

	private static final float ROTATION_ANGLE_MIN = 2.5f;
	private static final float ROTATION_ANGLE_EXTRA = 5.5f;

	private static final Random sRandom = new Random();
	/**
	 * Bitmap filtering smooths the source when it is drawn rotated.
	 */
	private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static final Paint sStrokePaint;

	static {
		sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokePaint.setStrokeWidth(PHOTO_BORDER_WIDTH);
		sStrokePaint.setStyle(Paint.Style.STROKE);
		sStrokePaint.setColor(PHOTO_BORDER_COLOR);
	}

	public static Bitmap rotateAndFrame(Bitmap source) {
		final boolean left = sRandom.nextFloat() >= 0.5f;
		// The tilt lies between 2.5 and 8 degrees, and the coin toss in left sets its sign.
		final float angle = ROTATION_ANGLE_MIN + sRandom.nextFloat() * ROTATION_ANGLE_EXTRA;
		final float rotation = angle * (left ? 1.0f : -1.0f);
		final double radians = Math.toRadians(rotation);

		final int sourceWidth = source.getWidth();
		final int sourceHeight = source.getHeight();

		final double cosine = Math.abs(Math.cos(radians));
		final double sine = Math.abs(Math.sin(radians));

		final int width = (int) (sourceWidth + PHOTO_BORDER_WIDTH * 2);
		final int height = (int) (sourceHeight + PHOTO_BORDER_WIDTH * 2);

		// Bounding box of the bordered rectangle after rotation: a 100 by 100 source becomes 106
		// by 106, and at 5 degrees 106 times 0.996 plus 106 times 0.087 truncates to 114.
		final int rotatedWidth = (int) (width * cosine + height * sine);
		final int rotatedHeight = (int) (width * sine + height * cosine);

		// These offsets centre the source in the new bitmap, 7 pixels each way in that example,
		// because the canvas turns about its centre.
		final float x = (rotatedWidth - sourceWidth) / 2.0f;
		final float y = (rotatedHeight - sourceHeight) / 2.0f;

		Bitmap b = Bitmap.createBitmap(rotatedWidth, rotatedHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.rotate(rotation, rotatedWidth / 2.0f, rotatedHeight / 2.0f);

		c.drawBitmap(source, x, y, sPaint);
		c.drawRect(x, y, sourceWidth + x, sourceHeight + y, sStrokePaint);

		return b;
	}

	public static Bitmap scaleAndFrame(Bitmap source, int boundBoxWidth, int boundBoxHeight) {

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width, respectively.
		// To fit inside the box, the final scaling will be the smaller
		// of these two.
		float xScale = (float) boundBoxWidth / sourceWidth;
		float yScale = (float) boundBoxHeight / sourceHeight;
		// Example: fitting 800 by 600 into 400 by 400 gives scales 0.5 and 0.667, so 0.5 is used
		// and the result is 400 by 300.
		float scale = Math.min(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;



		return Bitmap.createScaledBitmap(source, 
				(int)scaledWidth , (int)scaledHeight, true);

	}

}
