/*
 * Supplies ImagePagerActivity's ViewPager with one page per entry in the URL array given at
 * construction. Each page is inflated from item_pager_image. The activity's image loader fills the
 * page's PhotoView asynchronously with the activity's displayOptions, and an
 * ImagePagerLoadingListener switches the page's progress bar and image as loading proceeds. The
 * page's FrameLayout itself is the key object the pager tracks, which destroyItem and
 * isViewFromObject rely on.
 */
package com.drasator.esd.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drasator.esd.R;

import uk.co.senab.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter {
    private String imageUrls[];
    private LayoutInflater inflater;
    final ImagePagerActivity activity;

    ImagePagerAdapter(ImagePagerActivity imagepageractivity, String as[]) {
        super();
        activity = imagepageractivity;
        imageUrls = as;
        inflater = imagepageractivity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // The page count is the URL array length, so an empty array gives a pager with no pages.
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        // The view is inflated without attaching so it can be added explicitly below and returned
        // as the page key.
        FrameLayout framelayout = (FrameLayout) inflater.inflate(R.layout.item_pager_image, viewgroup, false);
        assert framelayout != null;
        PhotoView photoview = (PhotoView) framelayout.findViewById(R.id.image);
        ProgressBar progressbar = (ProgressBar) framelayout.findViewById(R.id.loading);
        activity.imageLoader.displayImage(imageUrls[i], photoview, activity.displayOptions, new ImagePagerLoadingListener(this, progressbar, photoview));
        viewgroup.addView(framelayout, 0);
        return framelayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This works because instantiateItem returns the page view itself as its key.
        return view.equals(obj);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }
}
