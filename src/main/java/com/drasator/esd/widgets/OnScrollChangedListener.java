/*
 * Receives new and previous horizontal and vertical scroll offsets after scrolling.
 */
package com.drasator.esd.widgets;

public interface OnScrollChangedListener {
    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
