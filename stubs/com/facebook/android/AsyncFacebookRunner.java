/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (Facebook's servers can't be reached here).
 * It answers "me/friends" and the FQL query for the photos of an owner's albums from the graph
 * file that Facebook.graph() reads, on a background thread.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private static final Pattern ALBUM_PHOTOS = Pattern.compile(
			"SELECT (.+) FROM photo WHERE aid in \\(SELECT aid FROM album WHERE owner=(\\S+)\\)",
			Pattern.CASE_INSENSITIVE);

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					listener.onComplete(answer(graphPath, params), null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				} catch (FacebookError e) {
					listener.onFacebookError(e, null);
				}
			}
		}.start();
	}

	private String answer(String graphPath, Bundle params) throws IOException, JSONException {
		if (facebook.getAccessToken() == null) throw new FacebookError("Not signed in");
		JSONObject graph = Facebook.graph();
		if ("me/friends".equals(graphPath)) {
			return new JSONObject().put("data", graph.getJSONArray("friends")).toString();
		}
		Matcher query = ALBUM_PHOTOS.matcher(String.valueOf(params.getString("query")));
		// Only a null graphPath with method fql.query and a query of this album-photo form is
		// answered. Any other request fails through onFacebookError, whereas the real service
		// serves any Graph path.
		if (graphPath != null || !"fql.query".equals(params.getString("method")) || !query.matches()) {
			throw new FacebookError("Unsupported request: " + graphPath + " " + params);
		}
		String owner = query.group(2).equals("me()") ? graph.getJSONObject("me").getString("id") : query.group(2);
		Set<String> albums = new HashSet<String>();
		JSONArray all = graph.getJSONArray("albums");
		for (int i = 0; i < all.length(); i++) {
			if (owner.equals(all.getJSONObject(i).getString("owner"))) albums.add(all.getJSONObject(i).getString("aid"));
		}
		String[] fields = query.group(1).split("\\s*,\\s*");
		JSONArray photos = graph.getJSONArray("photos");
		JSONArray result = new JSONArray();
		for (int i = 0; i < photos.length(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			if (!albums.contains(photo.getString("aid"))) continue;
			JSONObject row = new JSONObject();
			for (String field : fields) {
				if (photo.has(field)) row.put(field, photo.get(field));
			}
			result.put(row);
		}
		return result.toString();
	}
}
