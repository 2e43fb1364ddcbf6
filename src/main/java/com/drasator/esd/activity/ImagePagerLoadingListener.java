/*
 * Image loading callbacks for one pager page. The page's progress bar is shown when loading
 * starts, and once the bitmap arrives the bar is hidden and the PhotoView is made visible. The
 * adapter reference is stored, but nothing here reads it.
 */
package com.drasator.esd.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

class ImagePagerLoadingListener extends SimpleImageLoadingListener {
    final ImagePagerAdapter adapter;
    private final ProgressBar loadingBar;
    private final PhotoView photoView;

    ImagePagerLoadingListener(ImagePagerAdapter imagepageradapter, ProgressBar progressbar, PhotoView photoview) {
        super();
        adapter = imagepageradapter;
        loadingBar = progressbar;
        photoView = photoview;
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // GONE takes the bar out of layout as well as out of sight.
        loadingBar.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason) {
        switch (failreason.getType()) {
            default:
                return;
        }
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // Fires before the bitmap is available, so the bar stays visible for the whole fetch.
        loadingBar.setVisibility(View.VISIBLE);
    }
}
