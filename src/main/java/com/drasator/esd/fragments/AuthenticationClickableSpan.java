/*
 * Lets a text span forward its clicks: onClick hands the clicked view to the listener supplied at
 * construction, and the span also holds a reference to the identity fragment.
 */
package com.drasator.esd.fragments;

import android.text.style.ClickableSpan;
import android.view.View;

class AuthenticationClickableSpan extends ClickableSpan implements View.OnClickListener {

	final AuthenticationIdentityFragment fragment;

	private final View.OnClickListener l;

	public AuthenticationClickableSpan(final AuthenticationIdentityFragment fragment1, final View.OnClickListener l1) {
		super();
		this.fragment = fragment1;
		l = l1;
	}

	@Override
	public void onClick(final View v) {
		l.onClick(v);
	}

}
