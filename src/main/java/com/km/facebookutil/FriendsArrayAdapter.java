/*
 * Lists friends as rows, each with a name and a picture fetched from the Graph API by friend id
 * and access token, and turns a row tap into a photo query. The tap shows a spinner and sends an
 * FQL query through an async runner. The nested listener parses the JSON array of photos, hands
 * them to ImageGrid through its static list and opens that activity, or shows a toast when none
 * come back. Every failure path ends in the same dismiss-and-toast handler. The spinner field is
 * shared between the click handler and the listener, so it holds whichever dialog was shown last.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.ImageLoader;
import com.km.frames.baby.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsArrayAdapter extends ArrayAdapter<Friend> {
	private final ArrayList<Friend> friends;
	private final Activity context;
	private int resourceId;
	private Facebook facebook;
	private ProgressDialog mSpinner;
	public ImageLoader imageLoader;
	
	public FriendsArrayAdapter(Facebook facebook, Activity context,int resource, ArrayList<Friend> friends) {
		super(context, resource, friends);
		this.facebook = facebook;
		this.context = context;
		this.friends = friends;
		this.resourceId=resource;
       imageLoader=new ImageLoader(context.getApplicationContext());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		// Rows are recycled: a new one is inflated only when the list passes no old view, so every
		// field set below must be set again on each call.
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(resourceId, null);
		}
		final Friend f = friends.get(position);
		
		TextView rowTxt = rowView.findViewById(R.id.rowtext_top);
		rowTxt.setText(f.name);

		ImageView image=rowView.findViewById(R.id.image);
        imageLoader.DisplayImage("https://graph.facebook.com/"+f.id+"/picture?access_token="+facebook.getAccessToken(), image);
		
		// A new listener is set on each bind, so the captured friend always matches the row's
		// current position.
		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSpinner = new ProgressDialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Getting " + f.name + " photo's");
				mSpinner.show();
				
				AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
				String fid=f.id;
		        // The literal id "me" becomes the FQL function me(); any other id is placed into
		        // the query text unquoted.
		        if (fid.equals("me")) fid="me()";
		        // Selects every photo in every album owned by that id, with its small, normal and
		        // big source links.
		        String query="SELECT pid, src_small, src,src_big FROM photo WHERE aid in (SELECT aid FROM album WHERE owner="+fid+")";
		        Bundle params = new Bundle();
		        params.putString("method", "fql.query");
		        params.putString("query", query);
		        asyncRunner.request(null, params, new FriendsImageListener());

			}
		});
		return rowView;

	}
	
	public class FriendsImageListener implements AsyncFacebookRunner.RequestListener {

		 @Override
	        public void onComplete(String response, Object state) {
	            mSpinner.dismiss();
	            try {
	            	
	            	Log.d("KM","response.length(): "+response.length());
	            	Log.d("KM","Response: "+response);
	                JSONArray d = new JSONArray(response);

	                int l = (d!=null ? d.length() : 0);
	                Log.d("KM","d.length(): "+l);
	                final List<Photo> photos=new ArrayList<Photo>();
	                for (int i=0; i<l; i++) {
	                	JSONObject o=d.getJSONObject(i);
	                	Photo p=new Photo();
	                	// Each size falls back to src: a row without src_small or src_big still
	                	// gets its thumbnail and source from src, while a missing pid or src
	                	// throws JSONException and goes to onFailure.
	                	if (o.has("src_small")) p.thumbnail=o.getString("src_small");
	                	if (p.thumbnail==null) p.thumbnail=o.getString("src");
	                	if (o.has("src_big")) p.source=o.getString("src_big");
	                	if (p.source==null) p.source=o.getString("src");
	                	p.id=o.getString("pid");
	                	photos.add(p);
	                    Log.d("KM","Photo: "+p);
	                }
	                // The list is passed by static field before the start, since ImageGrid reads
	                // it when it builds its adapter.
	                if (photos.size()>0) {
	                	ImageGrid.photos = photos;
	            		context.startActivity(new Intent(context,ImageGrid.class));
	                }
	                else {
	                	// Posted through runOnUiThread so the toast is shown from the UI thread,
	                	// whichever thread delivers the response.
	                	context.runOnUiThread(new Runnable()
						{                  
							public void run() {
								Toast.makeText(context, "No Photos are Tagged for user or Users security settings prevent this. Check another friend.", Toast.LENGTH_LONG).show();
							}
						});
	                }
	            } catch (JSONException e) {
	                Log.w("Facebook-Example", "JSON Error in response");
	                onFailure();
	            }
	        }
		
		/** Closes the spinner and tells the user that the photos could not be had. */
		private void onFailure() {
			mSpinner.dismiss();
			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "Unable to get the photos. Check the connection and try again.", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onIOException(IOException e, Object state) {
			onFailure();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {

			onFailure();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {

			onFailure();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {

			onFailure();
		}
		
	
	}

}
