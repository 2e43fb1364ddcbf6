/*
 * Callback ChildViewPager calls when a touch ends where it began.
 */
package com.drasator.esd.widgets;

public interface  OnSingleTouchListener{
    void onSingleTouch();
}
