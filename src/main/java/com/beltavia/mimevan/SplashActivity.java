/*
 * Plays a one-shot splash animation with an intro sound and a vibration pattern, then opens
 * MainActivity. onCreate saves the user's music-stream volume and builds the animation, whose
 * finish callback hands off to the next screen once. Each time the window gains focus, the player
 * is recreated, the music volume is set to 10, sound and vibration start, and the animation is
 * posted to the image view. goNextActivity stops and releases the player, restores the saved
 * volume and finishes this activity.
 */
package com.beltavia.mimevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity
{
    private Button btn_SplashActivity_Skip;
    private ImageView img_SplashActivity;

    private CustomAnimationDrawable animationSplash;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Read in onCreate before the focus handler changes the volume, and written back in
     * goNextActivity.
     */
    private int userVolume;
    private boolean FLAG_URL_SCHEME;
    private String shareId;
    /**
     * Guards the finish callback so goNextActivity runs at most once, even if the callback fires
     * more than once.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d("CMG","SplashActivity,  onCreate ");
        // Gives the first focus gain a player to release before the real one is created.
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        animationSplash = new CustomAnimationDrawable((AnimationDrawable) getDrawable(R.drawable.ani_splash))
        {
            @Override
            public void onAnimationFinish()
            {
                Log.d("CMG","SplashActivity,  onAnimationFinish " + "  isCompleted: " + isCompleted);

                if(!isCompleted)
                {
                    isCompleted = true;
                    goNextActivity();
                }
            }
        };

        img_SplashActivity = findViewById(R.id.img_SplashActivity);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        Log.d("CMG","SplashActivity,  onWindowFocusChanged: " + " hasFocus=" + hasFocus );

        if(hasFocus){

            // Each focus gain builds a fresh player, so the previous instance is released first.
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this,R.raw.mimevan_intro);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,10,AudioManager.FLAG_PLAY_SOUND);

            try {
                if(!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.setVolume(100, 100);
                    mMediaPlayer.seekTo(100);
                    mMediaPlayer.start();
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Durations in milliseconds, alternating wait and buzz: wait 100, buzz 300,
                    // wait 100, buzz 400, wait 300, buzz 200; repeat index -1 plays it once.
                    long[] pattern = {
                            100, 300, 100, 400, 300, 200};
                    v.vibrate(pattern, -1);

                    Log.d("CMG","SplashActivity: mMediaPlayer.isPlaying()="+mMediaPlayer.isPlaying()
                    +",  isLooping="+mMediaPlayer.isLooping());
                }
            }
            catch(Exception e)
            {
                Log.d("CMG","SplashActivity: " + e.getMessage());
            }
            // Posting to the view's queue runs startAnimation after this focus callback returns,
            // not inside it.
            img_SplashActivity.post(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            });

        }

    }

    private void startAnimation(){
        img_SplashActivity.setBackground(animationSplash);
        animationSplash.setOneShot(true);
        animationSplash.start();
        animationSplash.start();
    }

    private void goNextActivity()
    {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        mMediaPlayer.stop();
        mMediaPlayer.release();
        // Flag 0 restores the saved volume with no sound, unlike FLAG_PLAY_SOUND used when the
        // volume was set.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

}
