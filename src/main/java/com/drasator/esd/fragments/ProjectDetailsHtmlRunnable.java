/*
 * Parses an HTML string into styled text, fetching each image through ProjectDetailsImageGetter,
 * and posts the result to ProjectDetailsHtmlHandler so the text view is updated on the handler's
 * thread.
 */
package com.drasator.esd.fragments;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;

class ProjectDetailsHtmlRunnable implements Runnable {

	final ProjectDetailsBidInfoFragment fragment;

	private final String html;

	private final ProjectDetailsHtmlHandler handler;

	Message message;

	ProjectDetailsHtmlRunnable(final ProjectDetailsBidInfoFragment fragment1, final String html1,
							   final ProjectDetailsHtmlHandler handler1) {
		this.fragment = fragment1;
		this.html = html1;
		this.handler = handler1;
		// One Message is obtained per instance and sent from run, so each instance delivers a
		// single result.
		this.message = Message.obtain();
	}

	@Override
	public void run() {
		final Html.ImageGetter imageGetter = new ProjectDetailsImageGetter(this);

		final Spanned spanned = Html.fromHtml(html, imageGetter, null);
		message.what = 257;
		message.obj = spanned;
		handler.sendMessage(message);
	}

}
