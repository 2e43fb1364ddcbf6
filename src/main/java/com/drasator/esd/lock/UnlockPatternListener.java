/*
 * Judges each finished gesture on the unlock screen against the stored pattern and decides what
 * follows. A match opens the screen chosen from the launch intent's extras and closes the
 * activity. A miss shows the Wrong mode, explains it in messageView, and then either posts
 * clearPatternTask on the view or, once enough real misses add up, disables input and posts
 * delayedTask on the activity's handler. failCount lives on the activity, so misses add up across
 * attempts while that activity lives.
 */
package com.drasator.esd.lock;

import android.content.Intent;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.ActionDetailsActivity;
import com.drasator.esd.activity.AnnounecmentDetailsActivity;
import com.drasator.esd.activity.MainActivity;
import com.drasator.esd.activity.ProjectDetailsActivity;

import java.util.List;

/**
 * 解锁手势监听：正确则进入主界面（或推送打开的页面），错误则提示剩余次数，
 * 连续输错 MAX_FAIL_COUNT 次后锁定一段时间（DelayedTask）。
 */
class UnlockPatternListener implements PatternListener {

	/** 最多连续输错次数 */
	static final int MAX_FAIL_COUNT = 5;

	/** 手势密码至少的点数，更短的图案不计入错误次数 */
	static final int MIN_PATTERN_SIZE = 4;

	/** 推送 flag：公告、活动、标的 */
	static final int FLAG_ANNOUNCEMENT = 0;
	static final int FLAG_ACTIVITY = 1;
	static final int FLAG_BORROW = 2;

	final UnlockGesturePasswordActivity activity;

	UnlockPatternListener(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		// A new stroke must not be wiped by the clear still pending from the previous wrong
		// attempt.
		activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
	}

	@Override
	public void onPatternCleared() {
		activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (pattern == null) {
			return;
		}
		if (BaseApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
			activity.lockPatternView.setDisplayMode(PatternDisplayMode.Correct);
			activity.startActivity(nextIntent());
			activity.finish();
			return;
		}

		activity.lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
		// Short patterns are rejected without counting, so a 3-dot slip leaves failCount
		// unchanged.
		if (pattern.size() < MIN_PATTERN_SIZE) {
			activity.messageView.setText("至少连接" + MIN_PATTERN_SIZE + "个点，请重新绘制");
		} else {
			activity.failCount++;
			// For example, the third counted miss leaves 5 - 3 = 2 tries; the fifth leaves 0 and
			// shows the final message.
			int remaining = MAX_FAIL_COUNT - activity.failCount;
			if (remaining > 0) {
				activity.messageView.setText("密码错误，还可以再输入" + remaining + "次");
			} else {
				activity.messageView.setText("密码错误，已连续输错" + MAX_FAIL_COUNT + "次");
			}
		}
		activity.messageView.startAnimation(activity.shakeAnimation);

		// This tests failCount, not the current pattern, so once the limit is reached even a short
		// drawing takes the lock branch.
		if (activity.failCount >= MAX_FAIL_COUNT) {
			// 显示错误图案后锁定
			activity.lockPatternView.disableInput();
			// Removing first keeps at most one delayedTask pending if this branch runs again.
			activity.handler.removeCallbacks(activity.delayedTask);
			activity.handler.postDelayed(activity.delayedTask, 2000);
		} else {
			activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
			// The wrong pattern stays visible for 2000 ms before it is cleared.
			activity.lockPatternView.postDelayed(activity.clearPatternTask, 2000);
		}
	}

	/**
	 * 解锁后打开的界面：推送带 "id" 时打开对应详情（"flag" 区分类型），否则主界面
	 */
	private Intent nextIntent() {
		Intent launch = activity.getIntent();
		String id = launch.getStringExtra("id");
		Intent intent = new Intent();
		// With no "id" extra this is a plain unlock, not one opened from a push.
		if (id == null) {
			intent.setClass(activity, MainActivity.class);
			// 主界面已在下面时回到它，而不是再开一个
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			return intent;
		}
		int flag = launch.getIntExtra("flag", FLAG_ANNOUNCEMENT);
		// A "Borrow_ID" extra overrides "flag", so such a launch always opens project details;
		// unknown flag values fall to the announcement default.
		if (launch.hasExtra("Borrow_ID")) {
			flag = FLAG_BORROW;
		}
		switch (flag) {
			case FLAG_BORROW:
				intent.setClass(activity, ProjectDetailsActivity.class);
				intent.putExtra("Borrow_ID", id);
				break;
			case FLAG_ACTIVITY:
				intent.setClass(activity, ActionDetailsActivity.class);
				// Activity and announcement details get the id under "tid", project details under
				// "Borrow_ID".
				intent.putExtra("tid", id);
				break;
			default:
				intent.setClass(activity, AnnounecmentDetailsActivity.class);
				intent.putExtra("tid", id);
				break;
		}
		return intent;
	}
}
