/*
 * Shows the image URLs from the "data" extra in a swipeable pager, starting at the "index" extra
 * or at the position saved before recreation. A "page/total" label is set here and then handed to
 * a page-change listener that receives the same URL array.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drasator.esd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePagerActivity extends Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions displayOptions;
    ViewPager viewPager;
    TextView pageText;
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);

        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        String[] imageUrls = getIntent().getStringArrayExtra("data");
        for (int i = 0; i < imageUrls.length; i++) {
            // Every "_s" substring is removed from each URL before display; for example, "a_s.jpg"
            // becomes "a.jpg".
            imageUrls[i] = imageUrls[i].replace("_s", "");
        }

        int pagerPosition = getIntent().getIntExtra("index", 0);
        if (savedInstanceState != null) {
            // On recreation, the saved page overrides the index passed in the intent.
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        pageText = (TextView) findViewById(R.id.tv_page);

        viewPager = (ViewPager) findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pagerPosition);
        // The limit is set to the number of images, so every page is kept loaded rather than
        // recycled.
        viewPager.setOffscreenPageLimit(imageUrls.length);

        // The pre-increment turns the zero-based index into a one-based label; index 0 of 5 images
        // shows "1/5".
        pageText.setText(++pagerPosition + "/" + imageUrls.length);
        viewPager.setOnPageChangeListener(new ImagePagerPageChangeListener(this, imageUrls));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This saves the current page so that onCreate can restore it under the same key.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }
}
