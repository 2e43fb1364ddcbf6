/*
 * Posted work that tells the pull-to-refresh list of the result activity that its refresh has
 * finished.
 */
package com.drasator.esd.activity;

class RefreshRunnable implements Runnable {
	
	final ESDToolsCalculationResultActivity activity;
	
	RefreshRunnable(ESDToolsCalculationResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.pullListView.onRefreshComplete();
	}

}
