/*
 * Applies the choice from the VIP price dialog: the selected prices entry is written to the period
 * text, and the amount comes from a fixed table.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

/**
 * VIP支付，选择框
 */
class VipPriceDialogListener implements DialogInterface.OnClickListener {
    final AccountPayVIPActivity activity;
    private final String[] prices;//价格

    VipPriceDialogListener(AccountPayVIPActivity activity, String[] prices) {
        this.activity = activity;
        this.prices = prices;
    }

    /**
     * 设置支付金额
     *
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        this.activity.timeLimitText.setText(this.prices[i]);

        // Index 0 gives 180RMB and index 1 gives 360RMB; any other index changes only the period
        // text and leaves the amount unchanged.
        switch (i) {
            case 0:
                this.activity.moneyText.setText("180RMB");
                break;

            case 1:
                this.activity.moneyText.setText("360RMB");
                break;

        }

        dialoginterface.dismiss();
    }
}
