/*
 * Opens AccountPaymentDetailsHelpIllustrateActivity from the VIP payment screen with an explicit
 * intent; the SVIP help listener opens the same screen.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.view.View;

/**
 * VIP，帮助，点击事件
 * */
class VipHelpClickListener implements View.OnClickListener {
    final AccountPayVIPActivity activity;

    VipHelpClickListener(AccountPayVIPActivity activity) {
        this.activity = activity;
    }

    /**
     * 帮助说明
     * */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(this.activity, AccountPaymentDetailsHelpIllustrateActivity.class);
        this.activity.startActivity(i);
    }
}
