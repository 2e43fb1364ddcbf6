/*
 * Works on the activity's shared state: it replaces the activity's countDownTimer, and that
 * timer's onFinish clears the reference and resets failCount, so countDownTimer stays set until
 * the lockout ends.
 */
package com.drasator.esd.lock;

import android.os.CountDownTimer;

/**
 * 连续输错多次后锁定：清除图案，禁止绘制并倒计时，结束后恢复绘制、错误次数清零。
 */
class DelayedTask implements Runnable {

	/** 锁定时长 */
	static final long LOCKOUT_MILLIS = 30 * 1000L;

	final UnlockGesturePasswordActivity activity;

	DelayedTask(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A finishing activity gets no lockout, toast or timer.
		if (activity.isFinishing()) {
			return;
		}
		activity.lockPatternView.clearPattern();
		activity.lockPatternView.disableInput();
		activity.showToast("手势密码已连续输错" + UnlockPatternListener.MAX_FAIL_COUNT
				+ "次，请" + (LOCKOUT_MILLIS / 1000) + "秒后再试");
		// Cancelling an earlier timer first keeps two countdowns from writing the message and
		// resetting failCount at different times.
		if (activity.countDownTimer != null) {
			activity.countDownTimer.cancel();
		}
		activity.countDownTimer = new CountDownTimer(LOCKOUT_MILLIS, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 29,400 ms left shows 30 and 400 ms shows 1, never 0.
				int seconds = (int) ((millisUntilFinished + 999) / 1000);
				activity.messageView.setText("请" + seconds + "秒后再试");
			}

			@Override
			public void onFinish() {
				activity.countDownTimer = null;
				activity.failCount = 0;
				activity.lockPatternView.enableInput();
				activity.messageView.setText("请绘制手势密码");
			}
		}.start();
	}
}
