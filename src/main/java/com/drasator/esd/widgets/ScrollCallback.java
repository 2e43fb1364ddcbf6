/*
 * Reports ongoing scroll positions and the end of a scroll.
 */
package com.drasator.esd.widgets;

public interface ScrollCallback {
    void onScrollEnd();

    void onScroll(int l, int t);
}
