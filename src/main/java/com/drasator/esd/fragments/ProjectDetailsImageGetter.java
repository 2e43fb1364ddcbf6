/*
 * Loads each image referenced by the HTML from its URL and scales it to the full screen width. It
 * returns null if the URL is malformed, reading fails or the stream cannot be decoded.
 */
package com.drasator.esd.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class ProjectDetailsImageGetter implements Html.ImageGetter {

	final ProjectDetailsHtmlRunnable runnable;

	ProjectDetailsImageGetter(final ProjectDetailsHtmlRunnable runnable1) {
		this.runnable = runnable1;
	}

	@Override
	public Drawable getDrawable(final String source) {
		Drawable drawable = null;
		URL url;
		try {
			url = new URL(source);
			drawable = Drawable.createFromStream(url.openStream(), null);
			final Activity activity = runnable.fragment.getActivity();
			if (drawable != null && activity != null) {
				// The height keeps the aspect ratio using integer math: a 400×300 image on a
				// 1080-pixel-wide screen gets bounds of 1080×810. Without an attached activity the
				// drawable is returned unscaled.
				drawable.setBounds(0, 0, activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().widthPixels * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			}
		}
		catch (final MalformedURLException e) {
			e.printStackTrace();
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

}
