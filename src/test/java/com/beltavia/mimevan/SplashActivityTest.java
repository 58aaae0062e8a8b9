/*
 * A Robolectric test of the splash screen. It checks that a second focus gain swaps in a new,
 * playing player and starts a fixed vibration pattern. It also checks that once the 1500 ms sound
 * from Host ends, MainActivity starts exactly once, the player is released, the volume is
 * unchanged and the splash finishes.
 */
package com.beltavia.mimevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    @Test
    public void splashPlaysSoundAndVibratesThenOpensMainOnce()
    {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // A volume of 3 is set first, so the final check shows the splash leaves the volume where
        // it found it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SplashActivity activity = Host.startWithFocus(SplashActivity.class);
        MediaPlayer first = ReflectionHelpers.getField(activity, "mMediaPlayer");
        activity.onWindowFocusChanged(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer sound = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertTrue(sound.isPlaying());
        // The pattern is compared in full, including its order.
        assertArrayEquals(new long[] {100, 300, 100, 400, 300, 200}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());

        // Nothing may start at 1400 ms, before the 1500 ms sound ends. By 1600 ms MainActivity
        // must have started.
        Host.idle(1400);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Host.idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second null confirms that MainActivity was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.isFinishing());
    }
}
