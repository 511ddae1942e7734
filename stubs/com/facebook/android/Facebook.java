/*
 * Stand-in for the Facebook SDK's Facebook class (Facebook's servers can't be reached here).
 * Sign-in succeeds at once for the user of the local graph file that the system property
 * facebook.graph names, as README.md describes; AsyncFacebookRunner answers from the same file.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Activity and permissions are ignored; unlike the SDK's sign-in dialog, this completes at
	 * once, before returning.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		try {
			String user = graph().getJSONObject("me").getString("id");
			accessToken = appId + "-" + user + "-" + UUID.randomUUID();
		} catch (Exception e) {
			listener.onFacebookError(new FacebookError("Sign-in failed: " + e.getMessage()));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The graph file: "me" {id, name}, "friends" [{id, name}], "albums" [{aid, owner}], "photos" [{pid, aid, src_small, src, src_big}]. */
	static JSONObject graph() throws IOException, JSONException {
		String path = System.getProperty("facebook.graph");
		if (path == null) throw new IOException("facebook.graph is not set");
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}
}
