/*
 * Service that refuses binding because onBind returns null; it holds only an action-name string.
 */
package com.drasator.esd.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SecurityCenterService extends Service   {
    private String userStatusAction = "Ajax_GetUserStatus";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
