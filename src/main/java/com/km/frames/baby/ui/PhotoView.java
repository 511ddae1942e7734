package com.km.frames.baby.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.km.common.AudioClip;

public class PhotoView extends RelativeLayout {

	private static final String TAG = "KM";

	private Context mContext;
	/**
	 * These are static, so the drag offset is shared by every instance and is kept after the view
	 * is recreated.
	 */
	public static int totalX = 0 , totalY =0;
	// Position of the last touch down, used to compute the drag offset
	int downX = -1;
	int downY = -1;

	public PhotoView(Context context) {
		super(context);
		mContext = context;
		setWillNotDraw(false);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}
	public Context getContex() {
		return mContext;
	}

	protected Bitmap getImage(int resourceId) {

		return BitmapFactory.decodeResource(mContext.getResources(), resourceId);
	}

	protected AudioClip getAudioClip(int soundId) {
		return new AudioClip(mContext, soundId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the children straight onto the canvas, since this layout has no content of its own
		// to paint.
		super.dispatchDraw(canvas);
	}	


	@Override
	public boolean onTouchEvent(MotionEvent event) {


		Log.v(TAG, "Action "+ event.getAction());
		// Only down and up are handled. Move events are consumed without redrawing, so the image
		// moves once when the finger lifts.
		if( event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP )
		{
			return true;
		}
		
		int touchX = (int)event.getX();
		int touchY = (int)event.getY();

		if( event.getAction() == MotionEvent.ACTION_UP ){

			// Adds this drag to the running offset. For example, a press at 100 and a release at
			// 160 moves the image 60 pixels right.
			totalX = totalX + (touchX - downX);
			totalY = totalY + (touchY - downY);
			
			if( PhotoScreen.display != null )
			{
				// Releases the previous composite before replacing it, so only one display bitmap
				// is held at a time.
				PhotoScreen.display.recycle();
			}
			// Uses the edited bitmap if one exists, and the original StarterScreen photo
			// otherwise.
			if( PhotoScreen.bmpChanged!= null  ) {
				PhotoScreen.display = PhotoScreen.overlay(PhotoScreen.bmpChanged, PhotoScreen.frame, totalX, totalY);
			} else {
				PhotoScreen.display = PhotoScreen.overlay(StarterScreen.bmp, PhotoScreen.frame, totalX, totalY);
			} 

			// Effect types 1 to 3 repaint through the matching PhotoScreen filter. Any other value
			// shows the plain composite.
			if( PhotoScreen.typeEffect == 1)
			{
				((PhotoScreen)mContext).onOld();
			}
			else if( PhotoScreen.typeEffect == 2 )
			{
				((PhotoScreen)mContext).onGray();
			}

			else if( PhotoScreen.typeEffect == 3 )
			{
				((PhotoScreen)mContext).onSepia();
			}
			else
			{
				PhotoScreen.backView.setBackgroundDrawable( 
						new BitmapDrawable( PhotoScreen.display ));
				PhotoScreen.backView.invalidate();
			}

		}
		else if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			downX = touchX;
			downY = touchY;
		}

		return true;
	}	

	/**
	 * Scales the source to fit inside the given width and height while keeping its aspect ratio,
	 * then draws a rectangle's outline along its edge.
	 */
	static Bitmap scaleImage(Bitmap source, int boundBoxWidth, int boundBoxHeight) {

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		Paint strokePaint;
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);


		// Compute the scaling factors to fit the new height and width, respectively.
		// To fit inside the box, the final scaling will be the smaller
		// of these two.
		float xScale = (float) boundBoxWidth / sourceWidth;
		float yScale = (float) boundBoxHeight / sourceHeight;
		// The smaller factor keeps both sides inside the box. For example, 400x200 fitted into
		// 100x100 gives min(0.25, 0.5) = 0.25, which is 100x50.
		float scale = Math.min(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;



		Bitmap b =  Bitmap.createScaledBitmap(source, 
				(int)scaledWidth , (int)scaledHeight, true);

		Canvas c = new Canvas(b);

		strokePaint.setAntiAlias(false); // no antialiasing

		c.drawRect(0, 0, (int)scaledWidth -1, (int)scaledHeight -1, strokePaint);
		strokePaint.setAntiAlias(true);

		return b;

	}


}
