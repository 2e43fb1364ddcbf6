/*
 * Wraps a View.OnClickListener as a ClickableSpan, so tapping the span's text runs that listener's
 * onClick with the clicked view. The span also keeps a fragment reference.
 */
package com.drasator.esd.fragments;

import android.support.v4.app.Fragment;
import android.text.style.ClickableSpan;
import android.view.View;

class AutoBidAddClickableSpan extends ClickableSpan implements View.OnClickListener {
    final Fragment fragment;
    private final View.OnClickListener listener;

    public AutoBidAddClickableSpan(Fragment fragment, View.OnClickListener onClickListener) {
        this.fragment = fragment;
        listener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
