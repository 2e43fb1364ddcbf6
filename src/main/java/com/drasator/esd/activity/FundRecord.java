/*
 * Plain holder for one fund-log row. FundRecordListHandler fills it from JSON and
 * FundRecordAdapter displays it.
 */
package com.drasator.esd.activity;

class FundRecord {
    public String typeName;
    public String createDate;
    public String money;
    final AccountFundRecordActivity activity;

    FundRecord(AccountFundRecordActivity activity) {
        this.activity = activity;
    }
}
