/*
 * Turns a span of text into a link by passing each click, with the widget that holds the span, to
 * the listener given at construction, which must not be null.
 */
package com.drasator.esd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * VIP 支付详情，点击
 *
 */
class VipClickableSpan extends ClickableSpan implements View.OnClickListener {
    final AccountPayVIPActivity activity;
    private final View.OnClickListener clickListener;

    public VipClickableSpan(AccountPayVIPActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        this.clickListener.onClick(widget);
    }
}
