package com.drasator.esd.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.drasator.esd.R;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    ImagePageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // AutoScrollTask increments currentPage, so storing the selected page here makes the next
        // auto step start from it.
        activity.currentPage = position;

        // 分页点处理
        for(int i = 0; i < activity.banners.size(); i++) {
            ImageView imageView = (ImageView)activity.indicatorLayout.getChildAt(i);
            imageView.setImageResource(R.color.yellow);
        }

        ImageView imageView = (ImageView)activity.indicatorLayout.getChildAt(position % activity.banners.size());
        imageView.setImageResource(R.color.red2);
    }
}
