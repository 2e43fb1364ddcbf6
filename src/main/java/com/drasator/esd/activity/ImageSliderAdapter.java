package com.drasator.esd.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drasator.esd.ImageViewFragment;

/**
 * Serves banner pages from the activity's banner list. Each page is a new fragment, because the
 * state adapter may destroy off-screen fragments and rebuild them.
 */
class ImageSliderAdapter extends FragmentStatePagerAdapter {
    final MainActivity activity;

    ImageSliderAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions wrap modulo the banner count; getCount gives no page without banners. For
        // example, position 7 with 3 banners shows banner 1.
        ImageViewFragment imageViewFragment = ImageViewFragment.newInstance(((ImageItem)activity.banners.get(position % activity.banners.size())).imageUrl);
        imageViewFragment.setImageOptions(activity.imageOptions);
        return imageViewFragment;
    }

    // Practically endless paging; positions wrap around the banner list. No banners, no pages.
    @Override
    public int getCount() {
        return activity.banners.isEmpty() ? 0 : 0x7fffffff;
    }
}
