/*
 * Applies the choice from the SVIP price dialog: the chosen prices entry becomes the period text,
 * and the amount comes from a fixed table.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

/**
 * SVIP，选择支付价格类型
 */
class SvipPriceDialogListener implements DialogInterface.OnClickListener {
    private final String[] prices;
    final AccountPaySVIPActivity activity;

    SvipPriceDialogListener(AccountPaySVIPActivity activity, String[] prices) {
        this.activity = activity;
        this.prices = prices;
    }

    /**
     * 设置支付类型
     * */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        this.activity.timeLimitText.setText(this.prices[i]);
        // Only indexes 0 and 1 have amounts, 360RMB and 720RMB; any other index updates the period
        // text and leaves the amount as it was.
        switch (i) {
            case 0:
                this.activity.moneyText.setText("360RMB");
                break;
            case 1:
                this.activity.moneyText.setText("720RMB");
                break;
        }
        dialoginterface.dismiss();
    }
}
