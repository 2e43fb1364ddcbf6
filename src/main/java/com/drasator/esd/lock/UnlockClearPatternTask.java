/*
 * Wipes the drawn pattern from the activity's lock view; UnlockPatternListener posts it after a
 * wrong attempt and cancels it when a new stroke starts.
 */
package com.drasator.esd.lock;

class UnlockClearPatternTask implements Runnable {

	final UnlockGesturePasswordActivity activity;

	UnlockClearPatternTask(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lockPatternView.clearPattern();
	}
}
