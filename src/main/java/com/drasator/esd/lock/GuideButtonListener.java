/*
 * Clears any saved lock before opening the gesture creation screen, and finishes the guide screen
 * so Back does not return to it.
 */
package com.drasator.esd.lock;

import android.content.Intent;
import android.view.View;

import com.drasator.esd.BaseApplication;

class GuideButtonListener implements View.OnClickListener {

	final GuideGesturePasswordActivity guideActivity;

	GuideButtonListener(GuideGesturePasswordActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		BaseApplication.getInstance().getLockPatternUtils().clearLock();
		Intent intent = new Intent(guideActivity,
				CreateGesturePasswordActivity.class);
		guideActivity.startActivity(intent);
		guideActivity.finish();
	}
}
