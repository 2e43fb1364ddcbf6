package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到安全中心更新广播时重新请求用户安全状态
 */
public class SecurityCenterActivity$MyReceiver extends BroadcastReceiver
{
  final SecurityCenterActivity activity;

  public SecurityCenterActivity$MyReceiver(SecurityCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    activity.requestUserStatus();
  }
}
