/*
 * Turns each touch-down into a menu action on the hosting StarterScreen. The action is chosen by
 * which band of the display height and which third of its width the touch falls in. The host must
 * be a StarterScreen, since the touch handler casts the context to that class.
 */
package com.km.frames.baby.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class StarterView extends RelativeLayout {

	private static final String TAG = "KM";

	private Context mContext;

	public StarterView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public StarterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		// Without this a RelativeLayout skips onDraw.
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}	


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only the first touch of a gesture picks an action; later events are consumed and do
		// nothing.
		if( event.getAction() != MotionEvent.ACTION_DOWN )
		{
			return true;
		}


		// Bands come from the whole display size, not the view size, so they line up with touch
		// coordinates only while the view fills the screen.
		Display d = ((StarterScreen)mContext).getWindowManager().getDefaultDisplay(); 

		int height = d.getHeight();
		int width = d.getWidth();

		// Touch areas are fractions of an 800 pixel high screen, split into thirds horizontally
		float y = event.getY();
		// On an 800 pixel high display the bands are 85 to 335, 335 to 466, 466 to 610 and 610 up;
		// a touch at or above y 85 selects nothing.
		float x = event.getX();


		//line 1
		if( y > height*85/800 && y < height*335/800 )
		{
			// On a 480 pixel wide display, x below 160 picks the left action, below 320 the middle
			// one, otherwise the right.
			if( x < width/3)
			{
				((StarterScreen)mContext).selectPhoto();
			}
			else if( x < width*2/3 )
			{
				((StarterScreen)mContext).selectFacebook();
			}
			else
			{
				((StarterScreen)mContext).newPhoto();
			}

		}
		else
			//higher line 2
			if(  y >= height*335/800  && y < height*466/800 )
			{
				if( x < width/3)
				{
					((StarterScreen)mContext).onColorTouch();
				}
				else if( x < width*2/3 )
				{
					((StarterScreen)mContext).onPaperArtist();
				}
				else
				{
					((StarterScreen)mContext).onPenguinRun();
				}
			}
			else
				//lower line 2
				if( y >= height*466/800  && y < height*610/800 )
				{
					if( x < width/3)
					{
						((StarterScreen)mContext).onPoliceChase();
					}
					else if( x < width*2/3 )
					{
						((StarterScreen)mContext).onPinkKeyboard();
					}
					else
					{
						((StarterScreen)mContext).onScreenDimmer();
					}
				}
				else
					//line 3
					if( y >= height*610/800  )
					{
						((StarterScreen)mContext).onMore();
					}

		// Returning false from a down event tells Android this view does not want the rest of the
		// gesture.
		return false;
	}	



}
