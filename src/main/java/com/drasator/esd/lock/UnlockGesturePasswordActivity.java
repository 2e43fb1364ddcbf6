/*
 * Runs the unlock screen shown to a returning user. It shows the avatar and a welcome line and
 * attaches UnlockPatternListener to the lock view. It also offers switching account, or resetting
 * a forgotten gesture through a confirmation dialog. All keys are swallowed, and on each resume
 * the screen checks for a saved pattern, going straight to MainActivity when there is none.
 */
package com.drasator.esd.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.LoginActivity;
import com.drasator.esd.activity.MainActivity;
import com.drasator.esd.util.FadeInOnceListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UnlockGesturePasswordActivity extends Activity implements
		View.OnClickListener {

	// 解锁手势view
	LockPatternView lockPatternView;

	TextView messageView;

	Animation shakeAnimation;

	private ImageView avatarView;

	private TextView accountText;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions avatarOptions;

	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadingListener = new FadeInOnceListener();

	int failCount = 0;

	CountDownTimer countDownTimer = null;

	Handler handler = new Handler();

	/**
	 * Reuses one Toast, so a new message replaces the text of the last one instead of queuing
	 * another.
	 */
	final void showToast(CharSequence message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}

		toast.show();
	}

	Runnable clearPatternTask = new UnlockClearPatternTask(this);

	/**
	 * 手势变化监听
	 */
	protected PatternListener patternListener = new UnlockPatternListener(this);

	Runnable delayedTask = new DelayedTask(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换账户
		case R.id.btn_switch_account:
			// Opens the login screen over this one without finishing it.
			Intent openLogin = new Intent();
			openLogin.setClass(this, LoginActivity.class);
			startActivity(openLogin);
			overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
			break;
		// 忘记手势密码
		case R.id.btn_unlock_forget:
			// The dialog's buttons are handled by ReLoginClickListener and CancelClickListener,
			// both given this activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UnlockGesturePasswordActivity.this);
			builder.setMessage("忘记手势密码，请重新登录后绘制新的手势密码！");
			builder.setPositiveButton("重新登录",
					new ReLoginClickListener(this));
			builder.setNegativeButton("取消",
					new CancelClickListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		lockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(patternListener);
		lockPatternView.setTactileFeedbackEnabled(true);
		messageView = (TextView) this.findViewById(R.id.gesturepwd_unlock_text);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		this.avatarView = (ImageView) this.findViewById(R.id.iv_portrait);
		this.accountText = (TextView) this.findViewById(R.id.tv_account);
		this.avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_portrait)
				.showImageForEmptyUri(R.drawable.ic_portrait)
				.showImageOnFail(R.drawable.ic_portrait).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		BaseApplication.getInstance().addActivity(this);
		this.imageLoader.displayImage(BaseApplication.getInstance().userStore.getPortraitUrl(), this.avatarView,
				avatarOptions, loadingListener);

		// Requires BaseApplication.userInfo to be set before this screen opens.
		accountText.setText(BaseApplication.getInstance().userInfo.getUsername()
				+ "，欢迎回到示例应用");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so it does not keep ticking after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 屏蔽所有按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key, Back included, keeps the user from leaving this screen by
		// key press.
		return true;
	}

	private Toast toast;

	@Override
	protected void onResume() {
		super.onResume();

		// 手势密码不存在时跳转至主界面
		if (!BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			// Reached on every resume, not just after creation, so a pattern removed while this
			// screen was in the background also sends the user to MainActivity.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

}
