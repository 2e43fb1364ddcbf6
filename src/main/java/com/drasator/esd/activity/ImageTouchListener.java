package com.drasator.esd.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Pauses banner auto-scroll while a finger is down, and opens the banner's link on a tap.
 */
class ImageTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    final MainActivity activity;

    ImageTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Rect rect = new Rect();
        activity.slideLayout.getGlobalVisibleRect(rect);
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A shut-down executor cannot restart, so UP and CANCEL each create a new scheduler.
            activity.scheduler.shutdown();
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first auto step comes 3 s after release, then one every 5 s.
            activity.scheduler.scheduleAtFixedRate(new AutoScrollTask(activity), 3, 5, TimeUnit.SECONDS);

            upX = motionEvent.getX();
            upY = motionEvent.getY();
            // Barely any horizontal movement counts as a tap: open the banner's link
            if (Math.abs(downX - upX) < 6 && !activity.banners.isEmpty()) {
                int currentItem = activity.bannerPager.getCurrentItem() % activity.banners.size();
                Uri uri = Uri.parse(((ImageItem)activity.banners.get(currentItem)).linkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
            }
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.scheduler = Executors.newSingleThreadScheduledExecutor();
            activity.scheduler.scheduleAtFixedRate(new AutoScrollTask(activity), 3, 5, TimeUnit.SECONDS);
        }
        // Returning false leaves the event to the pager, so swipes still page.
        return false;
    }
}
