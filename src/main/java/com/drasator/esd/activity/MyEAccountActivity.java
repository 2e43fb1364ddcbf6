/*
 * Shows the signed-in user's account summary: portrait, member tier, points, e-money, available
 * balance and an unread-letter badge. It also routes taps to the account's sub-screens. onCreate
 * builds the views, shows the loading dialog and posts two encrypted requests, for funds and for
 * unread counts, whose handlers receive this activity. It also registers a receiver for the
 * letter-count broadcast, which onDestroy unregisters. Top-up, withdrawal, auto-bid, wealth zone
 * and account first need the user's security-center status; while it is null, a tap sends a status
 * request instead of opening anything. onResume repaints the summary from the shared UserInfo each
 * time the screen returns, and a plus button toggles an arc menu leading to home or the invest
 * list.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.FadeInOnceListener;
import com.drasator.esd.util.PhoneApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEAccountActivity extends Activity implements View.OnClickListener, MenuItemSelectListener {

    /**
     * Listens for the "com.bhe.StationLatterCount.updata" action, which the letter list broadcasts
     * after marking a letter read; registered in onCreate and unregistered in onDestroy.
     */
    private AccountRefreshReceiver stationLetterReceiver;
    private IntentFilter receiverFilter;

    TextView msgCountView;
    ImageView portraitView;
    TextView usernameView;
    ImageView rankView;
    TextView rankDescView;
    TextView integralView;
    TextView eMoneyView;
    TextView moneyView;
    Dialog loadingDialog;

    private ImageView plusButton;
    private MenuItemView menuView;
    DisplayImageOptions portraitOptions;
    DisplayImageOptions rankOptions;

    /**
     * Each tag is passed as the first argument of PhoneApi.post, so each request kind is posted
     * under its own tag.
     */
    private String fundsRequestTag = "Ajax_GetUserFunds";
    private String newerTaskRequestTag = "Ajax_NewerTaskAndStationLatterCount";
    private String userStatusRequestTag = "Ajax_GetUserStatus";

    /**
     * Set in initViews to the application's UserInfo object at that moment; later code reads both
     * this field and BaseApplication.getInstance().userInfo.
     */
    UserInfo userInfo = null;
    View clickedView = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoadingListener imageListener = new FadeInOnceListener();

    /**
     * The handler is built with this activity, so it can act on this screen when the response
     * arrives.
     */
    private void sendUserFundsRequest(RequestParams params) {
        PhoneApi.post(fundsRequestTag, params, new AccountInfoHandler(this));
    }

    /**
     * All three icons come from the same layout and differ only in background; they are added in
     * the order home, invest, account.
     */
    private void initMenuItems() {
        ImageView iv1 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        iv1.setBackgroundResource(R.drawable.ic_menu_home);

        ImageView iv2 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        iv2.setBackgroundResource(R.drawable.ic_menu_invest);

        ImageView iv3 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        iv3.setBackgroundResource(R.drawable.ic_menu_account);

        menuView.addView(iv1);
        menuView.addView(iv2);
        menuView.addView(iv3);
    }

    private void sendNewerTaskRequest(RequestParams params) {
        PhoneApi.post(newerTaskRequestTag, params, new UnreadCountHandler(this));
    }

    /**
     * Called from onClick whenever the security-center status is still null; unlike
     * requestUserFunds it shows the loading dialog itself.
     */
    private void requestUserStatus() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("Module", "GetUserStatus");
            object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            object.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body travels AES-encrypted in the single SendMsg parameter; every request
        // in this class uses this shape.
        params.put("SendMsg", AesCipher.encrypt(object.toString()));
        sendUserStatusRequest(params);
    }

    private void sendUserStatusRequest(RequestParams params) {
        PhoneApi.post(userStatusRequestTag, params, new SecurityCenterHandler(this));
    }

    /**
     * Shows no dialog; onCreate shows the loading dialog just before calling this.
     */
    private void requestUserFunds() {
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("Module", "GetUserFunds");
            object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            object.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(object.toString()));
        sendUserFundsRequest(params);
    }

    private void initViews() {
        // The dialog is created here, so initViews must run before any loadingDialog.show(), as
        // onCreate does.
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        userInfo = BaseApplication.getInstance().userInfo;
        // An empty or failed portrait URI falls back to the default portrait drawable, and images
        // are cached on disk and faded in.
        portraitOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_portrait).showImageOnFail(R.drawable.ic_portrait).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(1)).build();
        rankOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_rank1).showImageOnFail(R.drawable.ic_rank1).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1)).build();
        msgCountView = (TextView) findViewById(R.id.tv_msg_count);
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        usernameView = (TextView) findViewById(R.id.tv_username);
        rankView = (ImageView) findViewById(R.id.iv_rank);
        integralView = (TextView) findViewById(R.id.tv_integral);
        rankDescView = (TextView) findViewById(R.id.tv_rank_desc);
        eMoneyView = (TextView) findViewById(R.id.tv_e_money);
        moneyView = (TextView) findViewById(R.id.tv_money);
        // The username is set only here, so onResume does not refresh it.
        usernameView.setText(userInfo.getUsername());
    }

    /**
     * Public, unlike the other request builders, so other classes can trigger an unread-count
     * refresh.
     */
    public void requestNewerTaskCount() {
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("Module", "NewerTaskAndStationLatterCount");
            object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            object.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(object.toString()));
        sendNewerTaskRequest(params);
    }

    @Override
    public void onItemSelected(int index) {
        // Menu index 0 opens MainActivity; index 1 opens MainActivity with InvestListActivity
        // stacked on top.
        Intent intent1;
        Intent intent2;
        switch (index) {
            case 0:
                Log.e("xxx", index + "");
                intent1 = new Intent();
                intent1.setClass(this, MainActivity.class);
                this.startActivities(new Intent[]{intent1});
                break;
            case 1:
                intent1 = new Intent();
                intent1.setClass(this, MainActivity.class);
                intent2 = new Intent();
                intent2.setClass(this, InvestListActivity.class);
                // With startActivities, InvestListActivity is shown and pressing back returns to
                // the MainActivity launched beneath it.
                this.startActivities(new Intent[]{intent1, intent2});
                break;
            // Any other index, such as 2, does nothing.
            default:
                break;
        }
    }

    /**
     * When false, dispatchTouchEvent skips the menu collapse but still dispatches the event.
     */
    boolean touchEnabled = true;

    // Collapses the open arc menu when a touch is released
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && touchEnabled) {
            // The first menu child being visible is taken to mean the menu is open.
            if (menuView.getChildAt(0).getVisibility() == View.VISIBLE) {
                // Goes through the same path as tapping the plus button (rotation plus toggle),
                // which also sets clickedView to plusButton.
                onClick(plusButton);
            }
            Log.e("xxx", "0000000000000");
        }
        // The event is still dispatched normally, so the view under the finger also receives it
        // after the collapse.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Overwritten on every call, including the programmatic collapse from dispatchTouchEvent.
        clickedView = v;
        // One intent is shared; each case sets its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_top_up:
                // With no security-center data yet, this tap only requests the status and returns
                // without opening anything.
                if (BaseApplication.getInstance().userInfo.getSecurityCenter() == null) {
                    requestUserStatus();
                    return;
                }
                // Bank state "1" opens top-up; any other value shows a bind-bank-card toast and
                // opens the security center.
                if (BaseApplication.getInstance().userInfo.getSecurityCenter().getBankState().equals("1")) {
                    intent.setClass(this, MyEAccountTopUpActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先进绑定银行卡", Toast.LENGTH_LONG).show();
                    intent.setClass(this, SecurityCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_withdrawal:
                if (BaseApplication.getInstance().userInfo.getSecurityCenter() == null) {
                    requestUserStatus();
                    return;
                }
                if (BaseApplication.getInstance().userInfo.getSecurityCenter().getBankState().equals("1")) {
                    intent.setClass(this, MyEAccountWithdrawalActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先绑定银行卡", Toast.LENGTH_LONG).show();
                    intent.setClass(this, SecurityCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_e_bag:
                intent.setClass(this, MyEBagActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_fund:
                intent.setClass(this, AccountFundActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invest_manage:
                intent.setClass(this, InvestManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_borrowing_manage:
                intent.setClass(this, BorrowingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_auto_bag:
                if (BaseApplication.getInstance().userInfo.getSecurityCenter() == null) {
                    requestUserStatus();
                    return;
                }
                // Auto-bid needs identity, email, phone and trade-password states all equal to
                // "1".
                if (BaseApplication.getInstance().userInfo.getSecurityCenter().getIdentityState().equals("1")
                        && BaseApplication.getInstance().userInfo.getSecurityCenter().getEmailState().equals("1")
                        && BaseApplication.getInstance().userInfo.getSecurityCenter().getPhoneState().equals("1")
                        && BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
                    // The tier comes from the userInfo field: "2" and "4" open auto-bid, "0", "1",
                    // "3" and "5" show a toast, and any other value is silently ignored.
                    switch (userInfo.getVIPStatus()) {
                        case "0":
                        case "1":
                            Toast.makeText(this, "你不是vip会员，不能进行自动投标", Toast.LENGTH_LONG).show();
                            return;

                        case "2":
                            intent.setClass(this, AutoBidActivity.class);
                            startActivity(intent);
                            return;
                        case "3":
                            Toast.makeText(this, "您的vip会员已过期，不能进行自动投标", Toast.LENGTH_LONG).show();
                            return;
                        case "4":
                            intent.setClass(this, AutoBidActivity.class);
                            startActivity(intent);
                            return;
                        case "5":
                            Toast.makeText(this, "您的荣誉会员已过期，不能进行自动投标", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            return;
                    }
                } else {
                    // The toast names the first missing item in the order email, phone, identity,
                    // trade password; for example, identity "0" with the rest "1" fails the check
                    // above, passes the email and phone tests, and shows the identity message.
                    intent.setClass(this, SecurityCenterActivity.class);
                    startActivity(intent);
                    if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getEmailState().equals("1")) {
                        Toast.makeText(this, "您还没有进行邮箱认证", Toast.LENGTH_LONG).show();
                    } else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getPhoneState().equals("1")) {
                        Toast.makeText(this, "您还没有进行手机认证", Toast.LENGTH_LONG).show();
                    } else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getIdentityState().equals("1")) {
                        Toast.makeText(this, "您还没有进行身份认证", Toast.LENGTH_LONG).show();
                    } else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
                        Toast.makeText(this, "您还没有设置交易密码", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ll_wealth_zone:
                if (BaseApplication.getInstance().userInfo.getSecurityCenter() == null) {
                    requestUserStatus();
                    return;
                }
                // Wealth zone needs the security-center data to exist but checks none of its
                // states; it uses the same tier mapping as auto-bid, and every branch returns, so
                // control never falls into ll_security_center.
                switch (userInfo.getVIPStatus()) {
                    case "0":
                    case "1":
                        Toast.makeText(this, "你不是vip会员，不能进行发标", Toast.LENGTH_LONG).show();
                        return;
                    case "2":
                        intent.setClass(this, WealthZoneActivity.class);
                        startActivity(intent);
                        return;
                    case "3":
                        Toast.makeText(this, "您的vip会员已过期，不能进行发标", Toast.LENGTH_LONG).show();
                        return;
                    case "4":
                        intent.setClass(this, WealthZoneActivity.class);
                        startActivity(intent);
                        return;
                    case "5":
                        Toast.makeText(this, "您的荣誉会员已过期，不能进行发标", Toast.LENGTH_LONG).show();
                        return;
                    default:
                        return;
                }
            case R.id.ll_security_center:
                intent.setClass(this, SecurityCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account:
                // The account screen opens only once security-center data is present; otherwise a
                // status request is sent.
                if (BaseApplication.getInstance().userInfo.getSecurityCenter() == null) {
                    requestUserStatus();
                    return;
                } else {
                    intent.setClass(this, AccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ibtn_message:
                intent.setClass(this, MyEAccountInternalLetterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_settings:
                intent.setClass(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.imgPlusLB:

                // Rotates the plus icon from 0 to 270 degrees, then toggles the arc menu, both
                // with a duration argument of 300.
                MenuAnimations.rotateView(plusButton, 0, 270, 300);

                MenuAnimations.toggleMenu(this, menuView, 300);
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views, and initViews
        // must create the dialog before it is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_e_account);
        BaseApplication.getInstance().addActivity(this);
        initViews();
        // One dialog is shown before both requests go out.
        loadingDialog.show();
        requestUserFunds();
        requestNewerTaskCount();
        //接受站内信更新数据

        //广播更新
        stationLetterReceiver = new AccountRefreshReceiver(this);
        //实例化过滤器并设置要过滤的广播
        receiverFilter = new IntentFilter("com.bhe.StationLatterCount.updata");
        // The filter matches the same action string that the letter list broadcasts in
        // onItemClick.
        registerReceiver(stationLetterReceiver, receiverFilter);

        // menuView is assigned here and read by dispatchTouchEvent on every touch-up.
        menuView = (MenuItemView) findViewById(R.id.myViewLB);
        menuView.setPosition(3);
        menuView.setRadius(90f);
        plusButton = (ImageView) findViewById(R.id.imgPlusLB);
        plusButton.setOnClickListener(this);
        plusButton.setOnTouchListener(new AccountTouchListener(this));
        // Menu items are added only after menuView has been found and configured.
        initMenuItems();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(stationLetterReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The portrait and tier text are updated only when all of these are non-null.
        if (userInfo != null && imageLoader != null && portraitView != null && portraitOptions != null
                && imageListener != null) {
            imageLoader.displayImage(userInfo.getUserImage(), portraitView, portraitOptions, imageListener);
            String vipStatus = userInfo.getVIPStatus();
            // "0"/"1" show ordinary member, "2"/"3" VIP and "4"/"5" honorary member; any other
            // value leaves the previous text.
            switch (vipStatus) {
                case "0":
                    rankDescView.setText("普通会员");
                    break;
                case "1":
                    rankDescView.setText("普通会员");
                    break;
                case "2":
                    rankDescView.setText("VIP会员");
                    break;
                case "3":
                    rankDescView.setText("VIP会员");
                    break;
                case "4":
                    rankDescView.setText("荣誉会员");
                    break;
                case "5":
                    rankDescView.setText("荣誉会员");
                    break;
                default:
                    break;
            }
        }
        // These lines sit outside the guard above and read the userInfo field directly.
        integralView.setText("积分：" + userInfo.getIntegralUse() + "分");
        eMoneyView.setText("e元：" + AppUtils.formatDecimal(userInfo.geteMoney()));
        moneyView.setText("可用余额:￥" + AppUtils.formatMoney(userInfo.getUseMoney()));
        // The count string is parsed as a double and truncated by the cast: "3.7" gives 3, and
        // "0.5" gives 0, which hides the badge.
        int letterCount = (int)AppUtils.parseDoubleSafe(BaseApplication.getInstance().userInfo.getLetterCount());
        if (letterCount == 0) {
            msgCountView.setVisibility(View.GONE);
        } else {
            msgCountView.setVisibility(View.VISIBLE);
            // The badge is capped: 150 is shown as "99", while 7 is shown as "7".
            msgCountView.setText(letterCount > 99 ? "99" : letterCount + "");//数字过大时显示99
        }
    }

}
