/*
 * Applies HTML parsed by ProjectDetailsHtmlRunnable to the fragment's content view, on the thread
 * that created the handler.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;

class ProjectDetailsHtmlHandler extends Handler {

	final ProjectDetailsBidInfoFragment fragment;

	ProjectDetailsHtmlHandler(final ProjectDetailsBidInfoFragment fragment1) {
		super();
		this.fragment = fragment1;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Only messages whose what is 257, the value the runnable sets, are applied.
		if (msg.what == 257) {
			fragment.contentView.setText((CharSequence) msg.obj);
		}
		super.handleMessage(msg);
	}
}
