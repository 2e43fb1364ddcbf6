/*
 * Shows the gesture password guide layout, whose single button hands off to GuideButtonListener to
 * start creating a pattern.
 */
package com.drasator.esd.lock;

import android.app.Activity;
import android.os.Bundle;

import com.drasator.esd.R;

public class GuideGesturePasswordActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(
				new GuideButtonListener(this));
	}
}
