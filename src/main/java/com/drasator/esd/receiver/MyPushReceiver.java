/*
 * Turns push broadcasts into notifications that open a screen when tapped. Action 10001 carries a
 * JSON payload: its Type picks the target activity and its Data fields fill the notification text.
 * Action 10002 carries a client id that is only logged. Payloads are dropped while the user store
 * reports push disabled. When the app is in the background and a gesture pattern is saved, the tap
 * opens the unlock screen first, passing the item id and a flag, instead of the detail screen.
 */
package com.drasator.esd.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.activity.ActionDetailsActivity;
import com.drasator.esd.activity.AnnounecmentDetailsActivity;
import com.drasator.esd.activity.MainActivity;
import com.drasator.esd.activity.ProjectDetailsActivity;
import com.drasator.esd.lock.UnlockGesturePasswordActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e("xxx", "onReceive() action=" + bundle.getInt("action"));
		// getInt gives 0 when "action" is absent, so such broadcasts match no case and are
		// ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null && BaseApplication.getInstance().userStore.isPushEnabled()) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				try {
					JSONObject jo = new JSONObject(data);
					Log.e("xxx", jo.toString());
					// A missing Type, Data, Title, Detail, Prompt or id key throws JSONException,
					// so no notification is shown and the error is only logged.
					String type=jo.getString("Type");
					String title=jo.getJSONObject("Data").getString("Title");
					String detail=jo.getJSONObject("Data").getString("Detail");
					String prompt=jo.getJSONObject("Data").getString("Prompt");
					String id=jo.getJSONObject("Data").getString("id");
					Intent it = new Intent();
					switch (type) {
					case "AnnouncementDetail":
						it = new Intent(context,AnnounecmentDetailsActivity.class);
						if (AppUtils.isAppInBackground(context)) {
							if (BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
								it = new Intent(context,UnlockGesturePasswordActivity.class);
								it.putExtra("id", id);
								it.putExtra("flag", 0);
							}
							
						}
						// Added after the lock check, so the unlock intent carries both "id" and
						// "tid".
						it.putExtra("tid", id);
						Log.e("xxx", "公告详情");
						break;
					case "ActivityDetail":

						it = new Intent(context,ActionDetailsActivity.class);
						if (AppUtils.isAppInBackground(context)) {
							if (BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
								it = new Intent(context,UnlockGesturePasswordActivity.class);
								it.putExtra("id", id);
								it.putExtra("flag", 1);// 1 = a promotion: the unlock screen opens the item by this flag
							}
							
						}
						it.putExtra("tid", id);
						Log.e("xxx", "活动详情");
						break;
					case "BorrowInfo":

						it = new Intent(context,ProjectDetailsActivity.class);
						if (AppUtils.isAppInBackground(context)) {
							if (BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
								it = new Intent(context,UnlockGesturePasswordActivity.class);
								it.putExtra("id", id);
								it.putExtra("flag", 0);
							}
							
						}
						// The project screen reads its id under "Borrow_ID" instead of "tid".
						it.putExtra("Borrow_ID", id);
						Log.e("xxx", "标详情");
						break;
					default:
						// Unknown types open the main screen with no id and no lock check.
						it = new Intent(context,MainActivity.class);
						break;
					}
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// The random id is also the request code, so each notification keeps its own
					// PendingIntent and opens its own item.
					int notifyId = new Random().nextInt();
					NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
					// DEFAULT_ALL turns on the default sound, vibration and lights, and
					// auto-cancel removes the notification once it is tapped.
					builder.setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(detail)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))// 下拉显示的大图标
                    .setTicker(prompt)  // 控制短暂出现在通知栏的文字
                    .setContentIntent(PendingIntent.getActivity(context, notifyId, it, PendingIntent.FLAG_UPDATE_CURRENT))// 点击跳转
                    .setAutoCancel(true);
					// Notifications with the same tag and id replace each other, so the random id
					// makes each push show as its own entry in practice.
					nm.notify("000", notifyId,  builder.getNotification());
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("xxx",
							e.getMessage());
				}
			}
			break;
		case 10002:
			// The client id is logged here and not stored.
			String cid = bundle.getString("clientid");
			Log.e("xxx", cid);
			break;
		}
	}
}
