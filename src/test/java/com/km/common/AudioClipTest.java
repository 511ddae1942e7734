/*
 * Checks AudioClip playback through Robolectric's shadow media player. Each clip lasts one second,
 * and time moves only when the main looper is advanced. One test covers play while already playing
 * and play after the end. The other covers loop, stop, and play after stop.
 */
package com.km.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioClipTest {

	private AudioClip clip;
	private MediaPlayer player;

	@Before
	public void oneSecondClip() {
		// Every data source reports a 1000 ms length and no delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		clip = new AudioClip(RuntimeEnvironment.getApplication(), 1);
		// Reads the private player to check its own position and state.
		player = ReflectionHelpers.getField(clip, "mediaPlayer");
	}

	private void after(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playsOnceAndASecondPlayDoesNotRestart() {
		clip.play();
		after(500);
		clip.play();
		// Still at 500 ms, so the second play did not restart the clip.
		assertEquals(500, player.getCurrentPosition());
		after(600);
		// 500 + 600 ms is past the 1000 ms end.
		assertFalse(clip.isPlaying());
		clip.play();
		assertTrue(clip.isPlaying() && player.isPlaying());
	}

	@Test
	public void loopRestartsOnCompletionUntilStopped() {
		clip.loop();
		after(1500);
		assertTrue(clip.isPlaying() && player.isPlaying());
		clip.stop();
		assertFalse(clip.isPlaying() || player.isPlaying());
		clip.play();
		after(1100);
		// After stop, play ends at the clip's end instead of looping.
		assertFalse("stop ended the loop", clip.isPlaying());
	}
}
