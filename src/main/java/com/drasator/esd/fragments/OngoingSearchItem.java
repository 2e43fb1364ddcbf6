/*
 * One search result row, filled from a Data.list entry by OngoingSearchResponseHandler and kept
 * alongside its owning fragment.
 */
package com.drasator.esd.fragments;

class OngoingSearchItem {
    public String id;

    public String name;

    public String money;

    public String investType;

    public String createDate;
    final InvestManageOngoingSearchRequestFragment fragment;

    OngoingSearchItem(InvestManageOngoingSearchRequestFragment fragment) {
        this.fragment = fragment;
    }
}
