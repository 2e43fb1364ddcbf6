/*
 * Opens AccountPaymentDetailsHelpIllustrateActivity from the SVIP payment screen with an explicit
 * intent; the VIP help listener opens the same screen.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.view.View;

/**
 * SVIP 帮助，点击
 */
class SvipHelpClickListener implements View.OnClickListener {
    final AccountPaySVIPActivity activity;

    SvipHelpClickListener(AccountPaySVIPActivity activity) {
        this.activity = activity;
    }

    /**
     * 跳转到支付说明
     * */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AccountPaymentDetailsHelpIllustrateActivity.class);//支付说明
        this.activity.startActivity(intent);
    }
}
