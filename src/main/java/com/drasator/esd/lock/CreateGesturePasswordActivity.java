/*
 * Runs the screen where a user draws a new gesture pattern twice. The stage field drives
 * everything: setStage updates the label, input and display mode and schedules follow-up work.
 * CreatePatternListener reads the stage and the first chosen pattern to decide the next stage when
 * a drawing ends. Delayed tasks carry the flow on: a wrong pattern is cleared after two seconds,
 * and a valid first pattern moves to confirmation after one second. A confirmed pattern hands off
 * to FinishSetupTask after one and a half seconds, and the stage and chosen pattern survive
 * recreation through the saved instance state.
 */
package com.drasator.esd.lock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.FadeInOnceListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码的界面 CreateGesturePasswordActivity
 *
 */
public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {

    // 手势密码view
    LockPatternView lockPatternView;
    // 再次绘制
    private Button resetButton;
    // 示例图案
    private final List<Cell> demoPattern = new ArrayList<Cell>();
    // 绘制状态
    GestureStage stage = GestureStage.Introduction;
    // 选择手势密码
    protected List<Cell> chosenPattern = null;
    // 状态显示label
    protected TextView messageView;

    private ImageView portraitView;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions avatarOptions;

    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadingListener = new FadeInOnceListener();

    private Dialog progressDialog = null;

    UserInfo userInfo;

    /**
     * Every stage change goes through here. The display mode is reset to Correct first, so only
     * the two error stages show Wrong. The reset button is hidden when a stage asks for it, and
     * only NeedToConfirm shows it again. Example: a first pattern of 5 cells leads to
     * FirstChoiceValid, and one second later ConfirmStageTask calls back with NeedToConfirm, which
     * clears the view and shows the reset button.
     */
    final void setStage(GestureStage s) {
        Log.e("xxx", s.toString());
        this.stage = s;
        if (stage == GestureStage.ChoiceTooShort) {
            // The argument 4 fills the message's format placeholder with the minimum cell count,
            // matching the size check in CreatePatternListener.
            messageView.setText(getResources().getString(
                    stage.messageId, 4));
        } else {
            messageView.setText(stage.messageId);
        }

        if (stage.footerVisibility == Visibility.Gone) {
            resetButton.setVisibility(View.GONE);
        }

        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }

        lockPatternView.setDisplayMode(PatternDisplayMode.Correct);

        switch (stage) {
            case Introduction:
                lockPatternView.clearPattern();
                break;
            case HelpScreen:
                lockPatternView.setPattern(PatternDisplayMode.Animate,
                        demoPattern);
                break;
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                // A new Handler binds to the current thread's looper, so the task later runs on
                // the UI thread; each call posts a separate task, and nothing here cancels it.
                new Handler().postDelayed(new ConfirmStageTask(this)
                        , 1000);
                break;
            case NeedToConfirm:
                lockPatternView.clearPattern();
                logChosenPattern();
                resetButton.setVisibility(View.VISIBLE);
                break;
            case ConfirmWrong:
                lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                new Handler().postDelayed(
                        new FinishSetupTask(this), 1500);
                break;
        }
    }

    private void logChosenPattern() {
        if (chosenPattern != null) {
            Log.i("way", "result size = " + chosenPattern.size());
            for (Cell cell : chosenPattern) {
                Log.i(
                        "way",
                        "cell recorded");
            }
        }
    }

    private void resetState() {
    }

    /**
     * Removing first keeps at most one clear pending, so the two-second delay restarts from the
     * latest error; the listener also removes it when a new drawing starts.
     */
    private void scheduleClearPattern() {

        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.postDelayed(clearPatternTask, 2000);
    }

    /**
     * removeCallbacks matches by identity, so this one instance is used both for posting and for
     * removing.
     */
    Runnable clearPatternTask = new ClearPatternTask(this);

    /**
     * 手势变化监听
     */
    protected PatternListener patternListener = new CreatePatternListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重新绘制
            case R.id.reset_btn:
                // Discards the first pattern and starts over from Introduction; INVISIBLE keeps
                // the button's layout space, unlike the GONE used in setStage.
                resetButton.setVisibility(View.INVISIBLE);
                chosenPattern = null;
                lockPatternView.clearPattern();
                resetState();
                setStage(GestureStage.Introduction);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturepassword_create);

        // May be null; FinishSetupTask reads the same extra to choose between the registration
        // path and the others.
        userInfo = (UserInfo) getIntent().getSerializableExtra("user");

        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_portrait)
                .showImageForEmptyUri(R.drawable.ic_portrait)
                .showImageOnFail(R.drawable.ic_portrait).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        imageLoader.displayImage(BaseApplication.getInstance().userStore.getPortraitUrl(),
                portraitView, avatarOptions, loadingListener);

        // The fixed cells animated as an example in the HelpScreen stage.
        demoPattern.add(Cell.of(0,0));
        demoPattern.add(Cell.of(0,1));
        demoPattern.add(Cell.of(1,1));
        demoPattern.add(Cell.of(2,1));
        demoPattern.add(Cell.of(2,2));

        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        messageView = (TextView) findViewById(R.id.gesturepwd_create_text);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);

        resetButton = (Button) this.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        resetState();

        // A fresh start begins at Introduction. On recreation, chosenPattern must be restored
        // before setStage, because NeedToConfirm logs it and the listener requires it in the
        // confirm stages.
        if (savedInstanceState == null) {
            lockPatternView.clearPattern();
            lockPatternView.setDisplayMode(PatternDisplayMode.Correct);
            setStage(GestureStage.Introduction);
        } else {
            final String patternString = savedInstanceState
                    .getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = LockPatternUtils
                        .stringToPattern(patternString);
            }
            // The stage is stored by ordinal, so reordering GestureStage's constants would restore
            // a different stage; restoring FirstChoiceValid or ChoiceConfirmed also re-posts their
            // delayed tasks.
            setStage(GestureStage.values()[savedInstanceState
                    .getInt("uiStage")]);
        }
        progressDialog = AppUtils.createLoadingDialog(this, "");
        BaseApplication.getInstance().addActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the help screen returns to Introduction and is consumed; every other key gets
        // the default handling.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && stage == GestureStage.HelpScreen) {
            setStage(GestureStage.Introduction);
            consumed = true;
        }
        return consumed || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; with no chosen pattern the key is absent, and
        // getString returns null there.
        outState.putInt("uiStage", stage.ordinal());
        if (chosenPattern != null) {
            outState.putString("chosenPattern", LockPatternUtils
                    .patternToString(chosenPattern));
        }
    }

}
