/*
 * Opens SecurityCenterArtificialCertificationActivity when the bound view is clicked. The intent
 * is built from the fragment's host activity and started through the fragment, so the fragment
 * must still be attached when the click arrives.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;

import com.drasator.esd.activity.SecurityCenterArtificialCertificationActivity;

class AuthenticationCertificationClickListener implements View.OnClickListener {
	final AuthenticationIdentityFragment fragment;
	
	AuthenticationCertificationClickListener(AuthenticationIdentityFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), SecurityCenterArtificialCertificationActivity.class);
		fragment.startActivity(intent);
	}
}
