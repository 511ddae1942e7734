/*
 * Composes the shown picture by drawing StarterScreen.bmp, at PhotoView's drag offset, onto a
 * canvas the frame's size and then drawing the frame over it. onCreate shows the unfiltered
 * picture first. Each effect handler filters a copy of the photo alone and composes that copy with
 * the frame again. The statics are shared: frame must already be set when onCreate runs, and
 * display always holds what is on screen, which is what onSave writes.
 */
package com.km.frames.baby.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.km.frames.baby.R;
import com.km.util.AsyncNotifyUsage;
import com.km.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows StarterScreen.bmp under the frame that FrameSelector stored, at PhotoView's drag offset,
 * with the chosen effect, and saves the shown picture.
 */
public class PhotoScreen extends Activity {

	/**
	 * Shared statics: frame is the overlay, display is the last composed picture, and bmpChanged
	 * is the filtered photo, or null while the original is shown.
	 */
	public static Bitmap frame, display, bmpChanged;
	/** 0 original, 1 old, 2 grey, 3 sepia. */
	public static int typeEffect;
	/**
	 * Set in onCreate before the first show call, because show paints onto it.
	 */
	public static View backView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		backView = findViewById(R.id.mainLayout);
		// The first display is the unfiltered picture at the current drag offset.
		onOriginal(backView);
		// Sends the display size and the photo's size as four strings; PhotoPathTest expects them
		// as the width, height, cwidth and cheight query parameters.
		new AsyncNotifyUsage().execute("" + StarterScreen.width, "" + StarterScreen.height,
				"" + StarterScreen.bmp.getWidth(), "" + StarterScreen.bmp.getHeight());
	}

	/** A new bitmap the frame's size: the photo drawn at (x, y), the frame drawn over it. */
	public static Bitmap overlay(Bitmap photo, Bitmap frame, int x, int y) {
		// The result has the frame's size, so photo parts outside it are clipped and uncovered
		// areas stay transparent. For example, a photo dragged 60 px right leaves a transparent 60
		// px column wherever the frame is clear.
		Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawBitmap(photo, x, y, null);
		// Drawn second, so the frame covers the photo.
		c.drawBitmap(frame, 0, 0, null);
		return b;
	}

	private static void show(Bitmap picture) {
		// display is updated before painting, so onSave saves the same picture that is on screen.
		display = picture;
		backView.setBackgroundDrawable(new BitmapDrawable(display));
		backView.invalidate();
	}

	public void onOriginal(View v) {
		typeEffect = 0;
		// Null marks that no filtered copy exists.
		bmpChanged = null;
		show(overlay(StarterScreen.bmp, frame, PhotoView.totalX, PhotoView.totalY));
	}

	/** An aged, faded tone: little colour, warm, with the darks lifted. */
	public void onOld() {
		ColorMatrix m = new ColorMatrix();
		// Keeps 30% of the saturation first; postConcat then applies the second matrix after it.
		// That matrix scales red, green and blue by 0.8, 0.75 and 0.6 and adds 50, 40 and 25, so
		// black becomes (50, 40, 25).
		m.setSaturation(0.3f);
		m.postConcat(new ColorMatrix(new float[] { 0.8f, 0, 0, 0, 50, 0, 0.75f, 0, 0, 40, 0, 0, 0.6f, 0, 25, 0, 0, 0, 1, 0 }));
		applyEffect(1, m);
	}

	public void onGray() {
		ColorMatrix m = new ColorMatrix();
		// Saturation 0 leaves equal red, green and blue in every pixel.
		m.setSaturation(0);
		applyEffect(2, m);
	}

	public void onSepia() {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(0);
		// Applied after full desaturation, this adds 40 to red and 20 to green and takes 20 from
		// blue. A grey of 100 becomes (140, 120, 80).
		m.postConcat(new ColorMatrix(new float[] { 1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0 }));
		applyEffect(3, m);
	}

	/**
	 * The View overloads have the click-handler signature and forward to the no-argument forms.
	 */
	public void onOld(View v) {
		onOld();
	}

	public void onGray(View v) {
		onGray();
	}

	public void onSepia(View v) {
		onSepia();
	}

	/** The effect goes on the photo alone, so the frame keeps its colours. */
	private void applyEffect(int type, ColorMatrix matrix) {
		typeEffect = type;
		// Filters into a fresh bitmap the photo's size, so StarterScreen.bmp is untouched and each
		// effect starts from the original instead of stacking on the last one.
		bmpChanged = Bitmap.createBitmap(StarterScreen.bmp.getWidth(), StarterScreen.bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(bmpChanged).drawBitmap(StarterScreen.bmp, 0, 0, paint);
		// Only the filtered photo meets the unfiltered frame, at the same drag offset as before.
		show(overlay(bmpChanged, frame, PhotoView.totalX, PhotoView.totalY));
	}

	public void onSave(View v) {
		// The folder named by the image_path string, under external storage, is created if it is
		// absent.
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.image_path));
		folder.mkdirs();
		File file = new File(folder, FileUtil.getCurrentImageName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Writes the composed picture, frame included, as PNG, a lossless format that ignores
			// the quality argument.
			display.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			// Any write failure only shows this toast; the screen keeps its picture.
			Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_LONG).show();
		}
	}
}
