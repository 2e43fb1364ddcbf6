/*
 * Makes a span of text clickable by handing each click, with the widget that holds the span, to
 * the listener given at construction; that listener must not be null.
 */
package com.drasator.esd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * SVIP 支付说明，点击
 * */
class SvipClickableSpan extends ClickableSpan implements View.OnClickListener {
    final AccountPaySVIPActivity activity;
    private final View.OnClickListener clickListener;

    public SvipClickableSpan(AccountPaySVIPActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        this.clickListener.onClick(widget);
    }
}
