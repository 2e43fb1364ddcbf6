package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler extends Handler {
    final RegisterActivity activity;

    RegisterCountdownHandler(RegisterActivity registerActivity){
        activity =registerActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Each what=1 message shows the current seconds, then decrements. Starting at 30, the
        // label runs from 30 down to 1 before resetCountdown.
        if (message.what == 1) {
            activity.getCodeButton.setText(""+ activity.countdownSeconds + "秒重新获取");
            activity.getCodeButton.setEnabled(false);
            activity.countdownSeconds--;
            if (activity.countdownSeconds == 0) {
                activity.resetCountdown();
            }
        }
    }
}
