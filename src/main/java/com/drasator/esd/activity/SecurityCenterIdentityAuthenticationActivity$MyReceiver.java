package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SecurityCenterIdentityAuthenticationActivity$MyReceiver extends BroadcastReceiver {
	final SecurityCenterIdentityAuthenticationActivity activity;

	public SecurityCenterIdentityAuthenticationActivity$MyReceiver(SecurityCenterIdentityAuthenticationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
