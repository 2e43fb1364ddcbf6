/*
 * Callback a host implements to receive the withdrawal dialog's chosen option index, 0 or 1.
 */
package com.drasator.esd.dialog;

public interface WithdrawalMenuListener {
    void onOptionSelected(int index);
}
