/*
 * Fades an ImageView in only on the first successful display of each image URI in the process, and
 * shows later displays of that URI at once. Every instance shares one static set of shown URIs.
 */
package com.drasator.esd.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener that fades an ImageView in the first time each image URI is
 * displayed in this run; later displays of the same URI show at once.
 */
public class FadeInOnceListener extends SimpleImageLoadingListener {

	private static final int FADE_MILLIS = 500;
	/**
	 * Shared by all listeners and only grows; the synchronized wrapper keeps concurrent loads from
	 * corrupting it.
	 */
	private static final Set<String> displayedUris = Collections
			.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for a URI already shown. It runs only after the other checks pass, so
		// a failed or non-ImageView load does not mark the URI.
		if (loadedImage != null && view instanceof ImageView && displayedUris.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
		}
	}
}
