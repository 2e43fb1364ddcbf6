/*
 * Handles a click on one menu child. It sets the menu status to 5, reports the stored child index
 * to the callback, then runs the explode-and-shrink selection animation over all children.
 */
package com.drasator.esd.arcmenu;

import android.view.View;

/**
 * 点击辅助类
 */
class MenuItemClickListener implements View.OnClickListener {
	private final MenuItemView menuItem;
	private final MenuItemSelectListener callback;
	private final int index;

	MenuItemClickListener(MenuItemView menuItem, MenuItemSelectListener callback, int index) {
		this.menuItem = menuItem;
		this.callback = callback;
		this.index = index;
	}


	@Override
	public void onClick(View v) {
		menuItem.setStatus(5);
		callback.onItemSelected(index);
		MenuAnimations.animateSelection(menuItem, index);

	}
}
