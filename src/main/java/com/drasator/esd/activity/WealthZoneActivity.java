/*
 * Drives a three-step loan-listing form kept in three fragments that share one Borrow object and
 * this activity's public fields. onCreate shows step one, posts an encrypted check request whose
 * reply goes to WealthZoneHandler, and builds a floating arc menu. The next and previous buttons
 * move between steps by showing one fragment and hiding the other two, after checking the current
 * step's fields. On the last step a confirmation dialog hands over to WealthDialogClickListener.
 * submitBorrow turns the Borrow into AES-encrypted JSON and posts it with WealthZoneIssueHandler.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富专区发标
 */
public class WealthZoneActivity extends FragmentActivity implements View.OnClickListener,
        MenuItemSelectListener {

    /**
     * The three step fragments are looked up in the layout, not created here, so initFragments
     * only works after setContentView has run.
     */
    private Fragment stepOneFragment;

    private Fragment stepTwoFragment;

    private Fragment stepThreeFragment;

    /**
     * Public, and relabelled by onClick: "确认发标" when step three opens and "下一步" when going back
     * from it.
     */
    public Button nextButton;

    private MenuItemView arcMenuView;

    private ImageView plusButton;

    /**
     * These request names go to PhoneApi.post; the matching module names travel inside the
     * encrypted JSON body.
     */
    private String checkRequestName = "Ajax_AddToBorrowCheck";

    private String addRequestName = "Ajax_AddToBorrow";

    Dialog progressDialog;

    /**
     * Holds the values the steps collect. onClick checks them step by step, and submitBorrow maps
     * them field by field onto request keys.
     */
    public Borrow borrow = new Borrow();

    public JSONObject params;

    /**
     * These limits are read as decimal strings through AppUtils.parseDoubleSafe by the step-two
     * checks. maxIssueAmount and minBorrowAmount bound the amount, and the two rate fields bound
     * the yearly rate.
     */
    public String maxIssueAmount;

    public String minBorrowAmount;

    public String maxRateUpTo6Months;

    public String maxRateOver6Months;

    public String maxAmount;

    /**
     * Step three checks it for emptiness. It is sent only as an MD5 hex digest, and only when the
     * type is not "优质标".
     */
    public String password = "";

    /**
     * Must equal CaptchaGenerator's current code before the confirmation dialog opens.
     */
    public String verifyCode = "";

    public String repaymentStyleCode = "0";

    public String borrowTypeCode = "0";

    /**
     * When it is "1", the confirmation text gains a line on whether the money can be withdrawn,
     * except for "娱乐标".
     */
    public String withdrawalFlag = "0";

    public String rateLimit;

    public String copyBidFlag = "0";

    public String eMoneyFlag = "N";

    public boolean submitting = false;

    /**
     * These two lists run in parallel. The index of the chosen repayment label in repaymentStyles
     * selects the code that is sent from repaymentStyleCodes, so both lists must keep the same
     * order and length. A label missing from repaymentStyles gives index -1, and get then throws.
     */
    public List<String> repaymentStyles = new ArrayList<String>();

    public List<String> repaymentStyleCodes = new ArrayList<String>();

    public List<String> periodOptions = new ArrayList<String>();

    public List<String> periodCodes = new ArrayList<String>();

    public List<String> rateOptions = new ArrayList<String>();

    public List<String> validTimeOptions = new ArrayList<String>();

    public List<String> investAmountOptions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initFragments and the arc menu lookups, which find their views and
        // fragments in this layout.
        setContentView(R.layout.activity_wealth_zone);

        initFragments();

        BaseApplication.getInstance().addActivity(this);

        // Runs after initFragments because it shows progressDialog, which initFragments creates.
        requestBorrowCheck();

        arcMenuView = (MenuItemView) findViewById(R.id.myViewLB);
        arcMenuView.setPosition(3);
        arcMenuView.setRadius(90.0f);
        plusButton = (ImageView) findViewById(R.id.imgPlusLB);
        plusButton.setOnClickListener(this);

        // The plus button gets both a click listener and a touch listener that holds this
        // activity.
        plusButton.setOnTouchListener(new WealthTouchListener(this));

        initArcMenu();
    }

    private void initArcMenu() {
        // Each icon is inflated from the same layout with no parent. The order of the addView
        // calls fixes child indexes 0 to 2, and dispatchTouchEvent checks the visibility of child
        // 0.
        ImageView icon1 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        icon1.setBackgroundResource(R.drawable.ic_menu_home);

        ImageView icon2 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        icon2.setBackgroundResource(R.drawable.ic_menu_invest);

        ImageView icon3 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        icon3.setBackgroundResource(R.drawable.ic_menu_account);

        arcMenuView.addView(icon1);
        arcMenuView.addView(icon2);
        arcMenuView.addView(icon3);
    }

    private void initFragments() {
        // Made non-cancelable so the back key cannot dismiss it while a request runs. Each request
        // method shows it again.
        progressDialog = AppUtils.createLoadingDialog(this, "");
        progressDialog.setCancelable(false);

        stepOneFragment = getSupportFragmentManager().findFragmentById(R.id.fragment1);
        stepTwoFragment = getSupportFragmentManager().findFragmentById(R.id.fragment2);
        stepThreeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment3);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Starts with only step one visible. onClick works out the current step from isVisible, so
        // exactly one fragment must be shown at a time.
        getSupportFragmentManager().beginTransaction().show(stepOneFragment).hide(stepTwoFragment).hide(stepThreeFragment).commit();
    }

    private void requestBorrowCheck() {
        progressDialog.show();

        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            // Module names the server action inside the encrypted body, while checkRequestName
            // names it on the POST. userInfo is read without a null check, so this screen expects
            // a logged-in user.
            json.put("Module", "AddToBorrowCheck");
            json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            json.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text is encrypted by AesCipher and sent as the single SendMsg parameter.
        params.put("SendMsg", AesCipher.encrypt(json.toString()));
        sendCheckRequest(params);
    }

    private void sendCheckRequest(RequestParams params) {
        PhoneApi.post(checkRequestName, params, new WealthZoneHandler(this));
    }

    /**
     * Builds the AddToBorrow message from borrow and this activity's fields, then posts it.
     * Methods are called on the borrow strings without null checks, so it relies on the step
     * checks having filled them in.
     */
    final void submitBorrow() {
        progressDialog.show();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("Module", "AddToBorrow");
            json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            json.put("time", AppUtils.currentTimestamp());
            json.put("serviceapplication", "true");
            // Maps the four type labels to the codes 3, 4, 6 and 7. Any other label adds no
            // borrowtype key.
            switch (borrow.getBorrowType()) {
                case "优质标":
                    json.put("borrowtype", "3");
                    break;
                case "净值标":
                    json.put("borrowtype", "4");
                    break;
                case "娱乐标":
                    json.put("borrowtype", "6");
                    break;
                case "财富标":
                    json.put("borrowtype", "7");
                    break;
            }
            json.put("repaymentstyle",
                    repaymentStyleCodes.get(repaymentStyles.indexOf(borrow.getBorrowRepaymentStyle())));
            json.put("euse", borrow.getUseEMoney());
            // The day repayment style strips "天"; other styles strip "个月" and then "月". So "3个月"
            // becomes "3", and "15天" under the day style becomes "15".
            if (borrow.getBorrowRepaymentStyle().equals("天到期还本息")) {
                json.put("borrowlimit", borrow.getBorrowPeriod().replace("天", ""));
            } else {
                json.put("borrowlimit", borrow.getBorrowPeriod().replace("个月", "").replace("月", ""));
            }
            json.put("waitmoney", borrow.getBorrowMoney());
            json.put("yearrate", borrow.getBorrowYearRate());
            json.put("borrowname", borrow.getBorrowName());
            json.put("borrowcontent", borrow.getBorrowDescribe());
            json.put("copyborrow", borrow.getCopyBid());
            // An empty copy count is sent as "0".
            json.put("copyborrownums", borrow.getCopyBidCount().isEmpty() ? "0" : borrow.getCopyBidCount());
            json.put("borrowuse", "0");
            // "无限" is sent as "0". Other choices drop the "元" suffix, so "5000元" becomes "5000".
            json.put("maxmoney", borrow.getInvestMaxMoney().equals("无限") ? "0"
                    : borrow.getInvestMaxMoney().replace("元", ""));
            json.put("minmoney", borrow.getInvestMinMoney().equals("无限") ? "0"
                    : borrow.getInvestMinMoney().replace("元", ""));
            json.put("validtime", borrow.getValidTime().replace("天", ""));
            json.put("prepaymentstatus", borrow.getEarlySettlement());
            // Only these two types send the withdrawal flag, and only types other than "优质标" send
            // the hashed password.
            if (borrow.getBorrowType().equals("净值标") || borrow.getBorrowType().equals("财富标")) {
                json.put("cashflag", borrow.getWithdrawal());
            }
            if (!borrow.getBorrowType().equals("优质标")) {
                json.put("password", Md5Util.md5Hex(password));
            }
            json.put("borrowsourcetype", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(json.toString()));
        sendAddRequest(params);
    }

    private void sendAddRequest(RequestParams params) {
        // The reply goes to WealthZoneIssueHandler, not to the check handler.
        PhoneApi.post(addRequestName, params, new WealthZoneIssueHandler(this));
    }

    @Override
    public void onClick(View v) {
        // Handles the back, next, previous and plus buttons. Next and previous work out the
        // current step from which fragment isVisible.
        switch (v.getId()) {
            case R.id.ibtn_back:
                AppUtils.hideKeyboard(this, v);
                finish();
                break;
            case R.id.btn_next:
                // Step one requires type, name and description in that order and shows a toast for
                // the first one missing. When all pass, step two opens and the previous button
                // appears.
                if (stepOneFragment.isVisible()) {
                    if (borrow.getBorrowType() == null || borrow.getBorrowType().equals("")) {
                        Toast.makeText(this, "请选择标类型", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getBorrowName() == null || borrow.getBorrowName().equals("")) {
                        Toast.makeText(this, "请输入项目名称", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getBorrowDescribe() == null
                            || borrow.getBorrowDescribe().equals("")) {
                        Toast.makeText(this, "请输入项目描述", Toast.LENGTH_SHORT).show();
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(stepOneFragment).show(stepTwoFragment)
                                .hide(stepThreeFragment).commit();
                        findViewById(R.id.btn_last).setVisibility(View.VISIBLE);
                    }
                } else if (stepTwoFragment.isVisible()) {
                    // Each step-two check stops at the first failure through break or return. Only
                    // "娱乐标" skips the upper bound: for example, an amount of 50000 against a
                    // maxIssueAmount of "30000" fails for any other type.
                    if (borrow.getBorrowMoney().isEmpty()) {
                        Toast.makeText(this, "请输入借款金额", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (!borrow.getBorrowType().equals("娱乐标")
                            && AppUtils.parseDoubleSafe(borrow.getBorrowMoney()) > AppUtils
                            .parseDoubleSafe(maxIssueAmount)) {
                        Toast.makeText(this, "您的可发标额度为" + maxIssueAmount, Toast.LENGTH_LONG)
                                .show();
                        break;
                    } else if (AppUtils.parseDoubleSafe(borrow.getBorrowMoney()) < AppUtils
                            .parseDoubleSafe(minBorrowAmount)) {
                        Toast.makeText(this, "最低借款额度为" + minBorrowAmount, Toast.LENGTH_LONG)
                                .show();
                        break;
                    } else if (borrow.getBorrowRepaymentStyle().isEmpty()) {
                        Toast.makeText(this, "请选择还款方式", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (borrow.getBorrowPeriod().isEmpty()) {
                        Toast.makeText(this, "请选择借款期限", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (borrow.getBorrowYearRate().isEmpty()) {
                        Toast.makeText(this, "请输入借款利率", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (AppUtils.parseDoubleSafe(borrow.getBorrowYearRate()) < 0.12) {// 判断年利率太低
                        Toast.makeText(this, "利率不能小于0.12%", Toast.LENGTH_LONG).show();
                        break;
                    } else if (!borrow.getBorrowType().equals("5")) {// 判断普通标的利率是否超过最大利率限制
                        Log.e("xxx", borrow.getBorrowType());
                        Log.e("xxx", borrow.getBorrowRepaymentStyle());
                        // The period's unit is removed before parsing, so "15天" gives 15 and falls
                        // into the default branch. A period that is not a whole number after
                        // stripping throws NumberFormatException.
                        int mouth = Integer.parseInt(borrow.getBorrowPeriod().replace("个月", "")
                                .replace("月", "").replace("天", ""));
                        // For month styles, periods 1 to 6 are checked against maxRateUpTo6Months
                        // and longer periods against maxRateOver6Months; the day style uses
                        // maxRateOver6Months in both branches. For example, "3个月" at rate 10 with
                        // maxRateUpTo6Months "9" shows a toast and returns.
                        switch (mouth) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (!borrow.getBorrowRepaymentStyle().equals("天到期还本息")
                                        && AppUtils.parseDoubleSafe(borrow.getBorrowYearRate()) > AppUtils
                                        .parseDoubleSafe(maxRateUpTo6Months)) {
                                    Toast.makeText(this, "1至6个月的年利率不能超过" + maxRateUpTo6Months + "%",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                } else if (borrow.getBorrowRepaymentStyle().equals("天到期还本息")
                                        && AppUtils.parseDoubleSafe(borrow.getBorrowYearRate()) > AppUtils
                                        .parseDoubleSafe(maxRateOver6Months)) {
                                    Toast.makeText(this, "利率不能大于" + maxRateOver6Months + "%",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            default:
                                if (!borrow.getBorrowRepaymentStyle().equals("天到期还本息")
                                        && AppUtils.parseDoubleSafe(borrow.getBorrowYearRate()) > AppUtils
                                        .parseDoubleSafe(maxRateOver6Months)) {
                                    Toast.makeText(this, "6至12个月的年利率不能超过" + maxRateOver6Months + "%",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                } else if (borrow.getBorrowRepaymentStyle().equals("天到期还本息")
                                        && AppUtils.parseDoubleSafe(borrow.getBorrowYearRate()) > AppUtils
                                        .parseDoubleSafe(maxRateOver6Months)) {
                                    Toast.makeText(this, "利率不能大于" + maxRateOver6Months + "%",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                        }
                    }

                    // Once the rate checks pass, the investment limits and valid time must be
                    // chosen. Using e-money also needs a positive balance, and a day repayment
                    // style blocks it unless the type is "5". When all pass, step three opens and
                    // the button reads "确认发标".
                    if (borrow.getInvestMaxMoney().isEmpty()) {
                        Toast.makeText(this, "请选择最高可投", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getInvestMinMoney().isEmpty()) {
                        Toast.makeText(this, "请选择最低可投", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getValidTime().isEmpty()) {
                        Toast.makeText(this, "请选择有效时间", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getUseEMoney().equals("true")) {
                        if (AppUtils.parseDoubleSafe(BaseApplication.getInstance().userInfo
                                .geteMoney()) <= 0) {
                            Toast.makeText(this, "e元余额小于0无法使用e元抵扣管理费", Toast.LENGTH_LONG)
                                    .show();
                        } else if (!borrow.getBorrowType().equals("5")
                                && borrow.getBorrowRepaymentStyle().equals("天到期还本息")) {
                            Toast.makeText(this, "天标借款无法使用e元抵扣管理费", Toast.LENGTH_LONG).show();
                        } else {
                            getSupportFragmentManager().beginTransaction().hide(stepOneFragment).hide(stepTwoFragment)
                                    .show(stepThreeFragment).commit();
                            nextButton.setText("确认发标");
                        }
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(stepOneFragment).hide(stepTwoFragment)
                                .show(stepThreeFragment).commit();
                        nextButton.setText("确认发标");
                    }
                } else if (stepThreeFragment.isVisible()) {
                    // With copy bids on, the count must be non-empty and positive, and the amount
                    // divided by count+1 must be a multiple of 1000. For example, 6000 with count
                    // 2 gives 2000 and passes, while count 3 gives 1500 and fails.
                    if (borrow.getCopyBid().equals("true")
                            && borrow.getCopyBidCount().isEmpty()) {
                        Toast.makeText(this, "请输入复制标数", Toast.LENGTH_SHORT).show();
                    } else if (borrow.getCopyBid().equals("true")
                            && AppUtils.parseDoubleSafe(borrow.getCopyBidCount()) <= 0) {
                        Toast.makeText(this, "请输入正确复制标数", Toast.LENGTH_LONG).show();
                    } else if (borrow.getCopyBid().equals("true")
                            && AppUtils.parseDoubleSafe(borrow.getBorrowMoney())
                            / (AppUtils
                            .parseDoubleSafe(borrow.getCopyBidCount()) + 1)
                            % 1000 != 0) {
                        Toast.makeText(this, "请输入正确复制标数", Toast.LENGTH_LONG).show();
                    } else if (password.isEmpty()
                            && !borrow.getBorrowType().equals("优质标")) {
                        Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                    } else if (verifyCode.isEmpty()) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else if (!verifyCode.equals(CaptchaGenerator.getInstance().getCode())) {
                        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The summary repeats the chosen values, with the money formatted by
                        // AppUtils.formatMoney and the rate by formatDecimal plus a "%" suffix.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("标类型：" + borrow.getBorrowType());
                        stringBuilder.append("\n借款金额：￥"+ AppUtils.formatMoney(borrow.getBorrowMoney()));
                        stringBuilder.append("\n借款方式：" + borrow.getBorrowRepaymentStyle());
                        stringBuilder.append("\n借款期限：" + borrow.getBorrowPeriod());
                        stringBuilder.append("\n借款利率：" + AppUtils.formatDecimal(borrow.getBorrowYearRate()) + "%");
                        stringBuilder.append("\n有效时间：" + borrow.getValidTime());
                        if (!borrow.getBorrowType().equals("娱乐标")) {
                            if (withdrawalFlag.equals("1")) {
                                stringBuilder.append("\n借款金额是否可提现："
                                        + (borrow.getWithdrawal().equals("0") ? "是" : "否"));
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                WealthZoneActivity.this);
                        builder.setTitle("请确认您的招标信息!");
                        builder.setMessage(stringBuilder.toString());
                        // Confirming hands over to WealthDialogClickListener. Cancelling just
                        // closes the dialog and stays on step three.
                        builder.setPositiveButton("确定发标", new WealthDialogClickListener(
                                WealthZoneActivity.this));
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                }
                break;
            case R.id.btn_last:
                // Previous moves back one step. From step three it also resets the next label, and
                // from step two it hides the previous button.
                if (stepThreeFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(stepOneFragment).show(stepTwoFragment)
                            .hide(stepThreeFragment).commit();
                    nextButton.setText("下一步");
                } else if (stepTwoFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().show(stepOneFragment).hide(stepTwoFragment)
                            .hide(stepThreeFragment).commit();
                    findViewById(R.id.btn_last).setVisibility(View.GONE);
                }
                break;

            case R.id.imgPlusLB:
                // Rotates the plus icon and toggles the arc menu, passing both calls the same
                // duration argument.
                MenuAnimations.rotateView(plusButton, 0, 270, 300);
                MenuAnimations.toggleMenu(this, arcMenuView, 300);
                Log.e("xxx", "1111111111111");
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                Log.e("xxx", position + "");
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                this.startActivities(new Intent[]{intent});
                break;
            case 1:
                Intent intent1 = new Intent();
                intent1.setClass(this, MainActivity.class);
                Intent intent2 = new Intent();
                intent2.setClass(this, InvestListActivity.class);
                this.startActivities(new Intent[]{intent1, intent2});
                break;
            case 2:
                // With no user, nextActivityClass is cleared before LoginActivity opens; with one,
                // MyEAccountActivity opens above MainActivity.
                if (BaseApplication.getInstance().userInfo == null) {
                    BaseApplication.getInstance().nextActivityClass = null;
                    Intent intent3 = new Intent();
                    intent3.setClass(this, LoginActivity.class);
                    this.startActivity(intent3);
                    overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(this, MainActivity.class);
                    Intent intent4 = new Intent();
                    intent4.setClass(this, MyEAccountActivity.class);
                    this.startActivities(new Intent[]{intent3, intent4});
                }
                break;

        }
    }

    /**
     * While true, dispatchTouchEvent toggles the arc menu on a finger lift whenever the menu is
     * showing.
     */
    boolean touchEnabled = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finger lift anywhere, while child 0 of the menu is visible, counts as a plus-button
        // click and toggles the menu. The event still goes to super, so the touched view receives
        // it too.
        if (event.getAction() == MotionEvent.ACTION_UP && touchEnabled) {
            if(arcMenuView.getChildAt(0).getVisibility()==ImageView.VISIBLE){
                onClick(plusButton);
            }

            Log.e("xxx", "0000000000000");
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
