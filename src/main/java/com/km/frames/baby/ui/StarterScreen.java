/*
 * Entry screen that takes a photo from the gallery, the camera or a Facebook friend, fits it to
 * the display and opens FrameSelector. onCreate records the display size, and onActivityResult
 * later scales the decoded photo to that size into the static bmp. The Facebook path signs in,
 * requests the friends list off the UI thread, and then swaps this screen's layout for the list on
 * the UI thread. The remaining handlers open a store search.
 */
package com.km.frames.baby.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.km.facebookutil.Friend;
import com.km.facebookutil.FriendsArrayAdapter;
import com.km.frames.baby.R;
import com.km.util.ImageUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: StarterView turns touches into calls here. The chosen photo is kept in bmp, fitted
 * to the display size kept in width and height, for FrameSelector and PhotoScreen.
 */
public class StarterScreen extends Activity {

	private static final String TAG = "KM";
	private static final String APP_ID = "km-frames-baby";
	/**
	 * The request codes tell onActivityResult which source answered.
	 */
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	/**
	 * bmp stays null until a photo arrives. width and height are set in onCreate and read by the
	 * other screens.
	 */
	public static Bitmap bmp;
	public static int width, height;

	private Facebook facebook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		// Recorded before any photo can arrive, because onActivityResult scales to these values.
		width = display.getWidth();
		height = display.getHeight();
		setContentView(R.layout.starter);
	}

	public void selectPhoto() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
	}

	public void newPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to this file instead of returning it, so the camera branch
		// below reads the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private File cameraFile() {
		// The same fixed path is written and then read back, so each capture replaces the one
		// before.
		return new File(Environment.getExternalStorageDirectory(), "camera.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture leaves bmp as it was and starts nothing.
		if (resultCode != RESULT_OK) return;
		Bitmap photo = null;
		if (requestCode == REQUEST_GALLERY) {
			try {
				// If the content cannot be opened, an IOException is caught below. If it is not an
				// image, decodeStream returns null.
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// The failure is only logged; photo stays null and the method returns at the null
				// check.
				Log.w(TAG, "unable to read the picked photo", e);
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// decodeFile returns null when the file is absent or is not an image.
			photo = BitmapFactory.decodeFile(cameraFile().getPath());
		}
		// Nothing was decoded, so bmp keeps its previous value and no screen opens.
		if (photo == null) return;
		// Fitted to the display with its aspect kept. For example, a 400 by 200 picture becomes
		// width by width/2, and a 100 by 200 one becomes height/2 by height.
		bmp = ImageUtilities.scaleAndFrame(photo, width, height);
		startActivity(new Intent(this, FrameSelector.class));
	}

	public void selectFacebook() {
		// The field must be set before the friends request, because the adapter below is given it.
		facebook = new Facebook(APP_ID);
		facebook.authorize(this, new String[] { "user_photos", "friends_photos" }, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// The request runs on AsyncFacebookRunner's thread and answers through
				// FriendsListener.
				new AsyncFacebookRunner(facebook).request("me/friends", new Bundle(), new FriendsListener());
			}

			public void onFacebookError(FacebookError e) {
				Toast.makeText(StarterScreen.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Shows the signed-in user, then the friends, in the friends list. */
	private class FriendsListener implements AsyncFacebookRunner.RequestListener {

		public void onComplete(String response, Object state) {
			final ArrayList<Friend> friends = new ArrayList<Friend>();
			// The user comes first under the id "me", so the list has at least one row even if
			// parsing fails.
			friends.add(new Friend("me", "Me"));
			try {
				// Expects a top-level "data" array of objects, each with an "id" and a "name".
				JSONArray data = new JSONObject(response).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					friends.add(new Friend(data.getJSONObject(i).getString("id"), data.getJSONObject(i).getString("name")));
				}
			} catch (JSONException e) {
				// On a parse error, the friends already added stay in the list.
				Log.w(TAG, "JSON Error in friends response");
			}
			// The response arrives off the UI thread, so the layout change is posted to it.
			runOnUiThread(new Runnable() {
				public void run() {
					// Replaces the whole layout of this activity with the friends list.
					setContentView(R.layout.friendlist);
					ListView list = findViewById(R.id.friendsview);
					list.setAdapter(new FriendsArrayAdapter(facebook, StarterScreen.this, R.layout.rowlayout, friends));
				}
			});
		}

		/**
		 * Each request failure is only logged; the start screen stays as it is.
		 */
		public void onIOException(IOException e, Object state) {
			Log.w(TAG, "friends request failed", e);
		}

		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			Log.w(TAG, "friends request failed", e);
		}

		public void onMalformedURLException(MalformedURLException e, Object state) {
			Log.w(TAG, "friends request failed", e);
		}

		public void onFacebookError(FacebookError e, Object state) {
			Log.w(TAG, "friends request failed", e);
		}
	}

	public void onColorTouch() {
		// These handlers each search the store for one name.
		openMarket("Color Touch");
	}

	public void onPaperArtist() {
		openMarket("Paper Artist");
	}

	public void onPenguinRun() {
		openMarket("Penguin Run");
	}

	public void onPoliceChase() {
		openMarket("Police Chase");
	}

	public void onPinkKeyboard() {
		openMarket("Pink Keyboard");
	}

	public void onScreenDimmer() {
		openMarket("Screen Dimmer");
	}

	/** The maker's other apps, by their package prefix. */
	public void onMore() {
		openMarket("com.km");
	}

	private void openMarket(String query) {
		// Uri.encode escapes the query, turning a space into %20.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query))));
	}
}
