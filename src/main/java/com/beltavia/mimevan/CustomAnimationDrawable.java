package com.beltavia.mimevan;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * AnimationDrawable built from the frames of another one, that calls onAnimationFinish() on the
 * main thread once the frames' total time has passed after start().
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable
{
    public CustomAnimationDrawable(AnimationDrawable aniDrawable)
    {
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++)
        {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
    }

    @Override
    public void start()
    {
        super.start();
        long totalDuration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++)
        {
            totalDuration += getDuration(i);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationFinish();
            }
        }, totalDuration);
    }

    // 애니메이션이 끝나면 호출
    public abstract void onAnimationFinish();
}
