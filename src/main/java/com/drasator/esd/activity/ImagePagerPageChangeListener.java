/*
 * Keeps ImagePagerActivity's page counter text in step with the ViewPager; scroll state changes
 * are only logged and scroll offsets are ignored.
 */
package com.drasator.esd.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;

class ImagePagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity activity;
    private final String imageUrls[];

    ImagePagerPageChangeListener(ImagePagerActivity imagepageractivity, String as[]) {
        activity = imagepageractivity;
        imageUrls = as;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Log.e("xxx", (new StringBuilder(String.valueOf(i))).append("===").toString());
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        // Positions are zero-based, so selecting index 0 of five URLs shows "1/5" and index 4
        // shows "5/5".
        activity.pageText.setText((new StringBuilder(String.valueOf(i + 1))).append("/").append(imageUrls.length).toString());
    }
}
