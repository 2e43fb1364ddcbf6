/*
 * Plain holder for one integral-log row. IntegralListHandler fills its four strings from JSON and
 * IntegralListAdapter displays them.
 */
package com.drasator.esd.activity;

class IntegralRecord {
    public String remark;
    public String valueUse;
    public String totalUse;
    public String createDate;
    final AccountIntegralActivity activity;

    IntegralRecord(AccountIntegralActivity activity) {
        this.activity = activity;
    }
}
