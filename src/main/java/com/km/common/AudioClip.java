/*
 * Wraps one MediaPlayer built from a resource id so it can be started, looped, paused and
 * released, with a playing flag kept in step by the completion listener.
 */
package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioClip {
	private static final String TAG = "KM";
	private MediaPlayer mediaPlayer;
    private boolean playing = false;
    private boolean loop = false;

	public AudioClip(Context ctx,int id) {    
		mediaPlayer = MediaPlayer.create(ctx,id);
		mediaPlayer.setVolume(1.0f, 1.0f);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
                // When looping, playback restarts from the completion callback; otherwise the flag
                // drops so a later play() can start it again.
                if (loop)
                    mp.start();
				else
                    playing = false;
			}
		});
	}

    public boolean isPlaying() {
        return playing;
    }

	public synchronized void play() { 
        // The flag, not the player, gates the start, so calls made while playing are ignored.
        if (!playing){
            if (mediaPlayer != null) {
                playing = true;
                mediaPlayer.start();
            }
        }	
	}
	
	public synchronized void stop() {
		try {
            loop = false;
            if (playing){
                playing = false;
			    mediaPlayer.pause();
            }
		} catch (Exception e) {
            Log.v(TAG, "Audio Stop failed", e);
		}
	}

    public synchronized void loop() {
        loop = true;
        playing = true;
        mediaPlayer.start();
    }
	
	public void release(){
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
	}
	
}
