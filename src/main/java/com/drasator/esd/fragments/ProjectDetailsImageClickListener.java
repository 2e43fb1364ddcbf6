/*
 * Opens ImagePagerActivity when an image is clicked, passing every image URL and the index of the
 * tapped image.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.drasator.esd.activity.ImagePagerActivity;

class ProjectDetailsImageClickListener implements View.OnClickListener {

	final ProjectDetailsBidInfoFragment fragment;

	private final String[] imageUrls;

	private final ImageView imageView;

	ProjectDetailsImageClickListener(final ProjectDetailsBidInfoFragment fragment1, final String[] imageUrls1, final ImageView imageView1) {
		this.fragment = fragment1;
		this.imageUrls = imageUrls1;
		this.imageView = imageView1;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), ImagePagerActivity.class);
		intent.putExtra("data", imageUrls);
		// The index comes from the image view's content description, which has to hold a whole
		// number; "2" passes index 2.
		intent.putExtra("index", Integer.parseInt((String) imageView.getContentDescription()));
		fragment.startActivity(intent);
	}
}
