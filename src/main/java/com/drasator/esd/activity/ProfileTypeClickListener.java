/*
 * Choice-dialog listener that sets the withdrawal screen's user nature from the picked option,
 * then sets the withdrawal type to match.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

import com.drasator.esd.BaseApplication;

class ProfileTypeClickListener implements DialogInterface.OnClickListener {

    final MyEAccountWithdrawalActivity activity;
    private final String[] options;

    ProfileTypeClickListener(MyEAccountWithdrawalActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userNatureText.setText(options[which]);
        dialog.dismiss();
        // Only 投资人 (investor) combined with VIP status "4" gets 加急两小时内处理 (urgent, within two
        // hours). Every other choice resets the type to 24小时内处理 (within 24 hours).
        if (options[which].equals("投资人") && BaseApplication.getInstance().userInfo.getVIPStatus().equals("4")) {
            activity.withdrawalTypeText.setText("加急两小时内处理");
        } else {
            activity.withdrawalTypeText.setText("24小时内处理");
        }
    }
}
