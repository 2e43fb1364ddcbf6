/*
 * Builds a pager page that is only an ImageView filling its parent. The image URL is carried in
 * the fragment arguments, and the loader options are set separately after the fragment is built.
 */
package com.drasator.esd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One banner page: a full-size ImageView that loads its URL with Universal Image Loader.
 * The URL travels in the arguments so the pager can rebuild the page; the display options do not
 * (they are not parcelable), so a rebuilt page falls back to the loader's default options.
 * Clicks on the banner are handled by the pager's owner, not here.
 */
public class ImageViewFragment extends Fragment {

	private static final String ARG_IMAGE_URL = "imageUrl";

	private DisplayImageOptions imageOptions;

	/**
	 * The framework recreates fragments through this no-argument constructor, which is why
	 * newInstance puts the URL in the arguments rather than in a constructor parameter.
	 */
	public ImageViewFragment() {
	}

	public static ImageViewFragment newInstance(String imageUrl) {
		ImageViewFragment fragment = new ImageViewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_IMAGE_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must be called before the view is created to apply to that view.
	 */
	public void setImageOptions(DisplayImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		Bundle args = getArguments();
		// With no arguments the URL is null, and it is passed to the loader unchanged.
		String imageUrl = args != null ? args.getString(ARG_IMAGE_URL) : null;
		ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
		return imageView;
	}
}
