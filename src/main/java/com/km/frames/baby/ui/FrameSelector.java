/*
 * Lets the user pick a frame image. Each onFrame handler is bound to a view click and runs
 * setFrame, which decodes the matching drawable, scales it to the screen size held in
 * StarterScreen and stores it in the shared static PhotoScreen.frame. Only then does the handler
 * open PhotoScreen, which reads that field.
 */
package com.km.frames.baby.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.km.frames.baby.R;

public class FrameSelector extends Activity {

	private static final String TAG = "KM";
	public static boolean playing = false;

	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frameselector);
	}

	/**
	 * setFrame runs before startActivity because PhotoScreen reads PhotoScreen.frame as it starts;
	 * every other handler keeps this order with its own index.
	 */
	public void onFrame0(View v)
	{
		setFrame(0);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}

	public void onFrame1(View v)
	{
		setFrame(1);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame2(View v)
	{
		setFrame(2);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame3(View v)
	{
		setFrame(3);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	public void onFrame4(View v)
	{
		setFrame(4);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	public void onFrame5(View v)
	{
		setFrame(5);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	public void onFrame6(View v)
	{
		setFrame(6);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	public void onFrame7(View v)
	{
		setFrame(7);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame8(View v)
	{
		setFrame(8);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame9(View v)
	{
		setFrame(9);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame10(View v)
	{
		setFrame(10);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}
	
	public void onFrame11(View v)
	{
		setFrame(11);

		startActivity( new Intent(FrameSelector.this, PhotoScreen.class));
	}

	/**
	 * Compares frame against each index in turn to choose the drawable, and decodes it at full
	 * resource size. It then replaces PhotoScreen.frame with a copy stretched to exactly the
	 * screen width and height.
	 */
	public void setFrame(int frame)
	{
		Bitmap decodedFrame = null;
		if( frame == 0)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame0);

		}
		else if(frame == 1)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame1);
		}
		else if(frame == 2)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame2);
		}
		else if(frame == 3)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame3);
		}
		else if(frame == 4)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame4);
		}
		else if(frame == 5)
		{
			decodedFrame = BitmapFactory.decodeResource(this.getResources(), 
					R.drawable.frame5);
		}
		

		// Filtering smooths the stretch. The aspect ratio is not kept, so a 600 by 800 frame on a
		// 480 by 854 screen is squeezed across and stretched down to fill it.
		PhotoScreen.frame = Bitmap.createScaledBitmap (decodedFrame, StarterScreen.width, StarterScreen.height, true);

		// The decoded bitmap is only needed to build the scaled copy, so it is released at once to
		// free its pixel memory, unless it already had that size and is the stored frame itself.
		if (PhotoScreen.frame != decodedFrame) decodedFrame.recycle();		
	}
	
}
