/*
 * One row of the ongoing list, filled field by field from a Data.list entry by
 * OngoingResponseHandler.
 */
package com.drasator.esd.fragments;

class OngoingItem {
    public String id;

    public String name;

    public String money;

    public String investType;

    public String createDate;
    final InvestManageOngoingFragment fragment;

    OngoingItem(InvestManageOngoingFragment fragment) {
        this.fragment = fragment;
    }
}
