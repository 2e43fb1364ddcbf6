/*
 * Produces bitmaps of an exact size, and never fails on a missing source or a non-positive size.
 */
package com.drasator.esd.util;

import android.graphics.Bitmap;

/**
 * Scales the home tiles' icons and badge to an exact size.
 */
public final class ImageScaler {

	private ImageScaler() {
	}

	/**
	 * The bitmap scaled (filtered) to exactly width x height; a size below 1 counts as 1. A null
	 * source (a resource that does not decode) gives a blank bitmap of that size.
	 */
	public static Bitmap scale(Bitmap src, int width, int height) {
		// Bitmap creation throws on a zero or negative size, hence the clamp.
		int w = Math.max(1, width);
		int h = Math.max(1, height);
		if (src == null) {
			return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Filtering smooths the result; the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(src, w, h, true);
	}
}
