/*
 * Static helpers that animate list item views as they appear, using either a staggered fade and
 * slide-up or the platform slide-in-from-left animation.
 */
package com.lantania.apps.tracker.utility;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ListAnimation {
    private int lastPosition = -1;
    private static final int FADE_DURATION = 1000; // in milliseconds


    /**
     * The start delay grows by 100 ms per position, so item 3 begins after 300 ms and settles at
     * 600 ms.
     */
    public static void animate(View view, int pos){

        // Prevent this animation to leak
        view.animate().cancel();

        // Set the initial state
        view.setTranslationY(100);
        // The view starts 100 pixels below its place and fully transparent, then rises and fades
        // in over 300 ms.
        view.setAlpha(0.f);

        // Animate
        view.animate()
                .alpha(1.f)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(pos * 100);
    }


    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    public static void setAnimation(Context context, View viewToAnimate, int position)
    {
        // The animation is loaded from resources on every call, and the position argument does not
        // change it.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

}
