/*
 * Shows the photos in the static photos list as a grid of thumbnails. On a tap, it downloads that
 * photo's full source, fits it to the screen width and hands it on through the static
 * StarterScreen.bmp before opening FrameSelector. The download runs on a plain thread while a
 * spinner shows. The result goes back to the UI thread, which dismisses the spinner and either
 * starts the next screen and finishes this one or shows a toast. The photos list must be set
 * before this activity starts, as getCount reads it directly.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.ImageLoader;
import com.km.frames.baby.R;
import com.km.frames.baby.ui.FrameSelector;
import com.km.frames.baby.ui.StarterScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageGrid extends Activity{
	private static final String TAG = null;
	public static List<Photo> photos;
	public ImageLoader imageLoader;
	private ProgressDialog mSpinner;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.galleryview);
	    imageLoader=new ImageLoader(getApplicationContext());
	
	    GridView g = findViewById(R.id.myGrid);
	    g.setAdapter(new ImageAdapter(this));
	 
	}
	

	public class ImageAdapter extends BaseAdapter {
	    private Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        return photos.size();
	    }

	    /**
	     * Items are identified by position only; the adapter reads photos directly in getView.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ImageView imageView;
	    	if (convertView == null) {  // if it's not recycled, initialize some attributes
	    		imageView=new ImageView(mContext);
			    imageView.setAdjustViewBounds(false);
	    	}
	    	else {
	    		imageView = (ImageView)convertView;
	    	}
	        imageLoader.DisplayImage(photos.get(position).thumbnail, imageView);
	        // The listener is rebound on every call, so a recycled view downloads the photo of its
	        // new position.
	        imageView.setOnClickListener(new View.OnClickListener() 
	        {

				@Override
				public void onClick(View v) {
				
					mSpinner = new ProgressDialog(ImageGrid.this);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage("Downloading  photo");
					mSpinner.show();
					// The download runs on its own thread, so the spinner shows meanwhile; the
					// result is handled back on the UI thread.
					new Thread() {
						public void run() {
					boolean downloaded = false;
					try {

						Bitmap bmpLocal=BitmapFactory.decodeStream((InputStream)new URL(photos.get(position).source).getContent());
						Display display=getWindowManager().getDefaultDisplay();
						int width=display.getWidth();
						// Landscape images are scaled so that their height is the screen width, then
						// turned 90 degrees to stand upright at screen width.
						if (bmpLocal.getHeight()<bmpLocal.getWidth()) {
							// Example: a 1000x500 image on a 480-wide screen gives localHeight, its
							// height once turned, 2*480 = 960.
							int localHeight=(int)(bmpLocal.getWidth()*1.0/bmpLocal.getHeight()*width);
							
							Bitmap scaledBmp = Bitmap.createScaledBitmap(bmpLocal,localHeight,width, true);
							
							// The original is freed only once a distinct scaled copy exists,
							// because createScaledBitmap may return the same bitmap when no
							// scaling is needed.
							if (scaledBmp != bmpLocal) bmpLocal.recycle();
							
						      Matrix matrix = new Matrix();

						      matrix.postRotate(90);

						      // Rotating the localHeight x width bitmap by 90 degrees yields a
						      // width x localHeight result, for example 480x960.
						      StarterScreen.bmp= Bitmap.createBitmap(scaledBmp, 0, 0, localHeight, width, matrix, true);
						    scaledBmp.recycle();
						}
						else {
							// Portrait or square images keep their aspect ratio at screen width:
							// 500x1000 on a 480-wide screen gives height 2*480 = 960.
							int localHeight=(int)(bmpLocal.getHeight()*1.0/bmpLocal.getWidth()*width);
							StarterScreen.bmp=Bitmap.createScaledBitmap(bmpLocal,width,localHeight, true);
							if (StarterScreen.bmp != bmpLocal) bmpLocal.recycle();
						}
						downloaded = true;
					} catch (Exception e) {
						// On failure StarterScreen.bmp keeps its previous value, and the grid stays
						// open with a message.
						Log.d(TAG, "unable to download facebook Image");
					}
					// Copied into a final local so the UI runnable can read it.
					final boolean opened = downloaded;
					runOnUiThread(new Runnable() {
						public void run() {
					if (mSpinner!=null) {
						mSpinner.dismiss();
					}
					if (!opened) {
						Toast.makeText(ImageGrid.this, "Unable to download the photo", Toast.LENGTH_LONG).show();
						return;
					}
					// Only a successful download reaches here; finishing removes the grid from the
					// back stack.
					startActivity(new Intent(ImageGrid.this,FrameSelector.class));
					finish();
						}
					});
						}
					}.start();
				}
		    	 
		     });
	        return imageView;
	    }

	    

	}
}
