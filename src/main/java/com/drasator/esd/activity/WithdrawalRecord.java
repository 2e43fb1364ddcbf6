/*
 * Holds one withdrawal entry as strings parsed from the record list. The adapter maps the status
 * string to a label.
 */
package com.drasator.esd.activity;

class WithdrawalRecord {
    public String id; // 主键
    public String bankName; // 银行卡名称
    public String bankCardId; // 银行卡号
    public String createDate; // 申请时间
    public String cashMoney; // 申请金额
    public String status; // 状态
    final WithdrawalRecordActivity activity;

    WithdrawalRecord(WithdrawalRecordActivity activity) {
        this.activity = activity;
    }
}
