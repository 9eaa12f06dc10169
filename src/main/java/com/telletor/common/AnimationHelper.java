/*
 * Plays short animations on a view. slideInFromRight and fadeIn make the view VISIBLE and animate
 * it into place. slideOutToLeft animates it off to the left and leaves the hiding to
 * AnimationHideListener, which sets GONE when the animation ends. All timing goes through
 * applyTiming, which gives each run a duration and a start delay.
 */
package com.telletor.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationHelper {
   public final int modeFirst = 1;
   public final int modeSecond = 2;
   public final int modeNone = -1;
   public final int modeZero = 0;
   public final int modeOne = 1;
   public final int modeTwo = 2;
   public final int modeThree = 3;
   public final int modeFour = 4;
   public final int modeFive = 5;
   public final int modeSix = 6;
   public final int modeSeven = 7;

   public static void slideInFromRight(View view) {
      // Starts 1.0 parent width to the right and ends at 0 with no vertical move; it runs 400 ms
      // after a 100 ms delay.
      TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      animateView(view, animation, 400L, 100L);
   }

   public static void fadeIn(View view, long duration) {
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      animateView(view, animation, duration, 0L);
   }

   private static void animateView(View view, Animation animation, long duration, long offset) {
      applyTiming(animation, duration, offset);
      // Set before the animation starts, so a view left GONE by slideOutToLeft shows again.
      view.setVisibility(View.VISIBLE);
      view.startAnimation(animation);
   }

   private static void applyTiming(Animation animation, long duration, long offset) {
      animation.setDuration(duration);
      animation.setStartOffset(offset);
   }

   public final void slideOutToLeft(View view) {
      // The view stays visible while it moves one parent width to the left and is hidden only when
      // the animation ends.
      TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      applyTiming(animation, 400L, 100L);
      animation.setAnimationListener(new AnimationHideListener(this, view));
      view.startAnimation(animation);
   }
}
