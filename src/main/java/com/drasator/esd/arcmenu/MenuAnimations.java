/*
 * Static helpers that run the arc menu's view animations. toggleMenu places the children on a
 * quarter circle of the menu's radius and animates each one with a spin and a staggered slide. It
 * also attaches a MenuItemAnimationListener and a MenuItemClickListener to each child, then flips
 * the menu status between 5 and 6. A click leads back to animateSelection, which explodes the
 * chosen child and shrinks the rest. rotateView spins a single view on its own.
 */
package com.drasator.esd.arcmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 菜单动画辅助类
 */
public class MenuAnimations {
	private static boolean reverseRotation = false;

	public static float dpToPx(Context context,float dp){
		float scale = context.getResources().getDisplayMetrics().density;
		// Multiplies by the screen density and adds 0.5 without truncating, so the result stays a
		// float: 100 dp at density 2 gives 200.5 px.
		return dp*scale + 0.5f;
	}
	/**
     * 收缩动画
     */
    private static Animation createShrinkAnimation(int duration) {
        // Scales the view to zero about its centre, and fill-after keeps it at that size once the
        // animation ends.
        Animation animSet = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animSet.setDuration(duration);
        animSet.setFillAfter(true);
        return animSet;
    }

	public static void toggleMenu(Context context, MenuItemView arcMenu, int duration){

		// The context must implement MenuItemSelectListener, or this cast throws
		// ClassCastException before any child is touched.
		final MenuItemSelectListener listener = (MenuItemSelectListener) context;
		float targetRadius = dpToPx(context, arcMenu.getRadius());
		for(int i=0; i < arcMenu.getChildCount(); i++){
			final View child	 =	arcMenu.getChildAt(i);
			final int childCount = arcMenu.getChildCount();

			child.setVisibility(View.VISIBLE);
			// Child i sits at angle i × 90°/(childCount−1) from the vertical, so the children
			// spread evenly from the Y axis to the X axis. flagX and flagY set the signs, which
			// choose the quadrant. With four children and a 100 px radius, child 1 sits at 30° and
			// gets x = 50·flagX and y ≈ 86.6·flagY.
			float childX = arcMenu.getFlagX()*(float)(targetRadius*Math.sin((float)(Math.PI/2)/(childCount-1)*i));
			float childY = arcMenu.getFlagY()*(float)(targetRadius*Math.cos((float)(Math.PI/2)/(childCount-1)*i));

			Animation anim = null;

			AnimationSet animSet = new AnimationSet(true);


			// Status 5 slides the child from its arc offset back to its own position with an
			// overshoot, and makes it clickable. Status 6 slides it from its own position out to
			// the arc offset, and makes it unclickable.
			if (arcMenu.getStatus() == 5) {
				animSet.setInterpolator(new OvershootInterpolator(2F));
				anim = new TranslateAnimation(childX, 0, childY, 0);

				child.setClickable(true);
				child.setFocusable(true);
			} else if (arcMenu.getStatus() == 6) {
				anim = new TranslateAnimation(0, childX, 0, childY);

				child.setClickable(false);
				child.setFocusable(false);
			}
			// The listener reads the menu status when the slide ends, which is after this method
			// has already flipped it.
			anim.setAnimationListener(new MenuItemAnimationListener(arcMenu,child));
			anim.setFillAfter(true);
			anim.setDuration(duration);

			// Staggers the slides by index across 0–100 ms. With four children the offsets are 0,
			// 33, 66 and 100 ms.
			anim.setStartOffset((i * 100) / (arcMenu.getChildCount() - 1));
			// Two full turns about the child's centre, running alongside the slide. In status 5
			// the shared overshoot interpolator applies to the turn as well.
			RotateAnimation rotateAnimation = new RotateAnimation(0,720,RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(duration);
			rotateAnimation.setFillAfter(true);

			animSet.addAnimation(rotateAnimation);
			animSet.addAnimation(anim);
			child.startAnimation(animSet);

			// 添加按 键事件
			final int index = i;
			child.setOnClickListener(new MenuItemClickListener(arcMenu,listener,index));
		}
		// The status flips only after every child's animation has been queued, so each listener
		// sees the new value when its slide ends.
		arcMenu.setStatus(arcMenu.getStatus() == 5 ? 6 : 5);
	}

    public static void rotateView(View view, float startDegree, float endDegree, int duration) {
		RotateAnimation rotateAnimation = null;
		// reverseRotation starts false and this class never assigns it, so the rotation runs from
		// endDegree back to startDegree.
		if (reverseRotation) {
			rotateAnimation = new RotateAnimation(startDegree,endDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		}else{
			rotateAnimation = new RotateAnimation(endDegree,startDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		}
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}


	private static Animation createExplodeAnimation(int duration) {
		AnimationSet set = new AnimationSet(true);

		// Grows the child fourfold about its centre while fading it to fully transparent.
		// Fill-after keeps it in that end state.
		ScaleAnimation scale = new ScaleAnimation(1f, 4f, 1f, 4f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.setDuration(duration);
		set.setFillAfter(true);
		return set;
	}

	/**
     * 点击后的动画
     *
     */
    static void animateSelection(ViewGroup menuLayout, int selectedId) {
        // Run the shrink animation on all but the selected child, run the
        // selected animation on the child.

        for (int i = 0; i < menuLayout.getChildCount(); ++i) {
            View childView = menuLayout.getChildAt(i);
            // selectedId is compared with the child's position in the layout, which is the same
            // index that MenuItemClickListener stores.
            if (i == selectedId) {
                childView.startAnimation(createExplodeAnimation(300));
            } else {
                childView.startAnimation(createShrinkAnimation(300));
            }

            childView.setClickable(false);
            childView.setFocusable(false);
        }
    }
}
