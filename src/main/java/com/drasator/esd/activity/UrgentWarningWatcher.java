/*
 * Watches the withdrawal-type text. When it becomes 加急两小时内处理 (urgent, within two hours) while the
 * user nature is 借款人 (borrower), it shows a notice that urgent withdrawal charges 10% of the
 * amount. The notice's only button closes it.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class UrgentWarningWatcher implements TextWatcher {

    final MyEAccountWithdrawalActivity activity;

    UrgentWarningWatcher(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This check runs on every text change, so setting the same text again shows the notice
        // again.
        if (activity.userNatureText.getText().toString().equals("借款人")
                && s.toString().equals("加急两小时内处理")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("用户性质为借款人的荣誉会员，若选择提现加急，则要收取提现金额10%的加急费用");
            builder.setPositiveButton("确认", new DismissClickListener(this));
            builder.show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
