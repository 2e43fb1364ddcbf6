/*
 * Holds one award row's six text views and action button, together with the adapter that owns the
 * row.
 */
package com.drasator.esd.activity;

import android.widget.Button;
import android.widget.TextView;

class AwardItemViewHolder {
    public TextView nameText;
    public TextView amountText;
    public TextView statusText;
    public TextView typeText;
    public TextView timeText;
    public TextView remarkText;
    public Button actionButton;

    final AwardAdapter adapter;
    AwardItemViewHolder(AwardAdapter awardAdapter){
        adapter = awardAdapter;
    }
}
