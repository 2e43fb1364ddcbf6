/*
 * Holds four display strings (label, value, hint, detail), along with a reference to its
 * AccountEYuanActivity.
 */
package com.drasator.esd.activity;

class AccountEYuanInfo {
    public String detail;
    public String hint;
    public String label;
    public String value;
    final AccountEYuanActivity activity;

    AccountEYuanInfo(final AccountEYuanActivity activity) {
        this.activity = activity;
    }
}
