package com.km.util;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncNotifyUsage extends AsyncTask<String, Object, Object>
{
	private static final String TAG = "Foghlama";
	/** Where the usage is logged; a setting, so that a test can point it at this machine. */
	public static String serverUrl = "http://www.usage-log.example/log";

	@Override
	protected void onPostExecute(Object result) {
	}

	/**
	 * Expects four numeric strings: width, height, cwidth and cheight. Fewer values, or values
	 * that are not numbers, throw before any request is made.
	 */
	@Override
	protected Object doInBackground(String... params) {
		Log.i(TAG, "String passed:" + params[0]);

		postData(Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]),Integer.parseInt(params[3]));

		return null;

	}

 public void postData(int width, int height , int cwidth, int cheight) 
 {
     // Create a new HttpClient and GET request
     HttpClient httpclient = new DefaultHttpClient();
     
     // Sends the four sizes as query parameters in a single GET request. The response is not read.
     HttpGet httpGet = new HttpGet(serverUrl+"?width="+width+"&height="+height+"&cwidth="+cwidth+"&cheight="+cheight);

     // Any request failure is only logged, so a failed report never reaches the caller.
     try {
         
         // Execute HTTP GET request
         httpclient.execute(httpGet);
         
     } catch (Exception e) {
    	 Log.i(TAG, "Error while notifying Server", e);
     }
 }
	
}
