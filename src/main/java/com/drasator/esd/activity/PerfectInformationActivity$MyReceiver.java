package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it delivers disables step 1, the second radio button, on the activity it holds.
 */
public class PerfectInformationActivity$MyReceiver extends BroadcastReceiver {

		final PerfectInformationActivity activity;

		public PerfectInformationActivity$MyReceiver(PerfectInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent arg1) {

			activity.disableStep(1);

		}

	}
