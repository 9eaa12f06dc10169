/*
 * Sets the held view to GONE when the animation it listens to ends, so a slide-out leaves no space
 * behind. Start and repeat events are ignored.
 */
package com.telletor.common;

import android.view.View;
import android.view.animation.Animation;

final class AnimationHideListener implements Animation.AnimationListener {
   private View view;
   final AnimationHelper owner;

   public AnimationHideListener(AnimationHelper owner, View view) {
      this.owner = owner;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.view.setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}
