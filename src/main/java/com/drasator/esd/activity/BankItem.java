/*
 * Holds one bank's name and code, one for each CashBankList entry in the response.
 */
package com.drasator.esd.activity;

/**
 * 银行卡数据
 */
class BankItem {
    public String bankName;
    public String bankCode;
    final WithdrawalBankSelectActivity activity;

    BankItem(WithdrawalBankSelectActivity activity) {
        this.activity = activity;
    }
}
