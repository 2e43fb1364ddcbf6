/*
 * Holds one fund record's title, date and amount as strings, along with its owning fragment.
 */
package com.drasator.esd.fragments;

class FundRecordItem {
    public String title;
    public String date;
    public String amount;
    final FundRecordSearchRequestFragment fragment;

    FundRecordItem(FundRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }
}
