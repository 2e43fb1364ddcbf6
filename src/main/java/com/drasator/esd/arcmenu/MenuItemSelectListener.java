/*
 * Callback that receives the index of the clicked arc-menu child.
 */
package com.drasator.esd.arcmenu;

/**
 * 响应点击事件接口
 */
public interface MenuItemSelectListener {

	public void onItemSelected(int index);
}
