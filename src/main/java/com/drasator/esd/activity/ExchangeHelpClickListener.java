/*
 * Click handler that opens AccountIntegralExchangeHelpIllustrateActivity from the exchange
 * activity through an explicit intent.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.view.View;

class ExchangeHelpClickListener implements View.OnClickListener {
    final AccountIntegralExchangeActivity activity;
    ExchangeHelpClickListener(AccountIntegralExchangeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // No extras are added, so the help screen receives no data from this screen.
        Intent intent = new Intent();
        intent.setClass(activity, AccountIntegralExchangeHelpIllustrateActivity.class);
        activity.startActivity(intent);
    }
}
