/*
 * Holds the three TextViews of one letter row so InternalLetterAdapter skips the lookups when the
 * row is reused.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class ViewHolder {

    public TextView title;
    public TextView describe;
    public TextView time;

    final InternalLetterAdapter adapter;

    ViewHolder(InternalLetterAdapter adapter) {
        this.adapter = adapter;
    }
}
