/*
 * A ViewPager that shares touch handling with its parent and reports taps. Every event stores its
 * point in currentPoint, and a down also stores it in downPoint. While moving, the parent is kept
 * from intercepting once horizontal travel from the down point passes 20 px. An up at exactly the
 * down coordinates is consumed as a single tap and sent to the registered listener instead of the
 * pager.
 */
package com.drasator.esd.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

    /**
     * Set only on ACTION_DOWN and compared against by later MOVE and UP events of the same
     * gesture.
     */
    PointF downPoint = new PointF();
    /**
     * Overwritten on every event, so during ACTION_UP it holds the up coordinates.
     */
    PointF currentPoint = new PointF();
    OnSingleTouchListener singleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when no listener has been registered.
     */
    public void performSingleTap() {
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTouch();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            // A new gesture lets the parent intercept again, clearing any block left by the
            // previous drag.
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // a horizontal drag of more than 20px keeps the parent from taking the gesture
            if (Math.abs(downPoint.x - ev.getX()) > 20) {
                // Example: down at x=100 and a move to x=125 gives 25 > 20, so the block applies;
                // x=115 gives 15 and falls to the else branch.
                this.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                // Small horizontal travel leaves the parent free to claim the gesture, for example
                // for vertical scrolling.
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Exact float equality: any travel, even half a pixel, means this is not a tap and the
            // up goes to ViewPager as usual.
            if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
                performSingleTap();
                // Returning true without calling super keeps ViewPager from seeing this up event.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

}
