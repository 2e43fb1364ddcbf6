/*
 * Turns a View.OnClickListener into a ClickableSpan, so any text that carries this span passes
 * each click on it to the wrapped listener.
 */
package com.drasator.esd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableListenerSpan extends ClickableSpan implements View.OnClickListener {

    /**
     * Gets every click on the span. It is not checked for null, so a null listener fails only when
     * the span is clicked.
     */
    private final View.OnClickListener listener;
    final AccountIntegralExchangeActivity activity;
    public ClickableListenerSpan(AccountIntegralExchangeActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

}
