/*
 * Dialog with two withdrawal options whose buttons report a choice to the host activity. The
 * record button passes 0 and the cash-lock button passes 1 to
 * WithdrawalMenuListener.onOptionSelected, and either one then hides the dialog. The activity that
 * receives the callback must implement WithdrawalMenuListener.
 */
package com.drasator.esd.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drasator.esd.R;

public class WithdrawalMenuDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private String cashLockKey = "Ajax_CashLockChang";
    private Activity activity;

    /**
     * If context is not an Activity, activity stays null and a button click throws NullPointerException.
     */
    public WithdrawalMenuDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * The theme and the callback activity are passed separately here, so the context does not have
     * to be that activity.
     */
    public WithdrawalMenuDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_withdrawal_record:
                ((WithdrawalMenuListener)activity).onOptionSelected(0);
                // hide keeps the dialog instance and its inflated views, so the same object can be
                // shown again later.
                this.hide();
                break;
            case R.id.btn_cash_lock:
                ((WithdrawalMenuListener)activity).onOptionSelected(1);
                this.hide();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdrawal_menu);
        // The listeners are attached after setContentView, because findViewById only finds views
        // in the inflated layout.
        findViewById(R.id.btn_withdrawal_record).setOnClickListener(this);
        findViewById(R.id.btn_cash_lock).setOnClickListener(this);
    }
}
