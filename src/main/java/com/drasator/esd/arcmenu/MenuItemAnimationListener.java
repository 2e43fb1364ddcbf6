/*
 * Hides a menu child (GONE) when its animation ends while the menu status is 5, and ignores start
 * and repeat events. The status is read at end time, after toggleMenu has already flipped it.
 */
package com.drasator.esd.arcmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画监听辅助类
 */
class MenuItemAnimationListener implements Animation.AnimationListener{
	private final MenuItemView menuItem;
	private final View itemView;

	MenuItemAnimationListener(MenuItemView menuItem, View itemView) {
		this.menuItem = menuItem;
		this.itemView = itemView;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		if(menuItem.getStatus() == 5){
			itemView.setVisibility(View.GONE);
		}
	}
}
