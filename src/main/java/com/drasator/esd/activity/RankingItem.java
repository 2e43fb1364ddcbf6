/*
 * One ranking entry: a user name and its integral amount, filled in by
 * InvestRankingResponseHandler.
 */
package com.drasator.esd.activity;

class RankingItem {
	public String userName;
	public double integral;
	final InvestRankingActivity activity;

	RankingItem(InvestRankingActivity activity) {
		this.activity = activity;
	}
}
