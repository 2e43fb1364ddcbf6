/*
 * Holds one withdrawal row from the search reply as server strings. The adapter's label and cancel
 * button depend on status.
 */
package com.drasator.esd.fragments;

class WithdrawalRecord {
    public String cashId;
    public String bankName;
    public String bankCardId;
    public String createDate;
    public String cashMoney;
    public String status;
    final WithdrawalRecordSearchRequestFragment fragment;

    WithdrawalRecord(WithdrawalRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }
}
