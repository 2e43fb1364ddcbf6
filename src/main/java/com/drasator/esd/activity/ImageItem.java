package com.drasator.esd.activity;

/**
 * One banner: the image to show, its title, and the link opened on tap.
 */
class ImageItem {
    String imageUrl;
    String imageTitle;
    String linkUrl;

    final MainActivity activity;

    ImageItem(MainActivity activity) {
        this.activity = activity;
    }
}
