/*
 * A vertical LinearLayout that animates its content scroll with a Scroller and an overshoot
 * interpolator, so moves pass the target a little before settling. Each request starts from the
 * scroller's final position, and computeScroll applies each interpolated step and asks for another
 * frame until the animation ends.
 */
package com.drasator.esd.widgets;

import android.content.Context;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class OverScrollWarpLayout extends LinearLayout {

    private Scroller scroller;

    public OverScrollWarpLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        scroller = new Scroller(getContext(), new OvershootInterpolator(0.75f));
    }

    public final void scrollToOrigin() {
        scrollToPosition(0, 0);
    }

    public void scrollToPosition(int x, int y) {
        // Offsets are taken from the final position, so a call during an animation retargets from
        // where that animation would have ended.
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    public void startScrollBy(int offsetX, int offsetY) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), offsetX, offsetY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public final int getScrollerCurrY() {
        return scroller.getCurrY();
    }
}
