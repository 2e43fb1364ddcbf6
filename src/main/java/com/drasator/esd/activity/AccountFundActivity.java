/*
 * Shows the signed-in user's fund summary and invest/borrow breakdown, with an arc menu for moving
 * to other screens. onCreate binds the views, shows a blocking loading dialog and calls
 * requestFundInfo. That method packs the user id, Guid and a timestamp into JSON, encrypts it with
 * AesCipher, and posts it as SendMsg to Ajax_GetUserFundsInfo with an AccountFundResponseHandler
 * built on this activity. refreshFundViews reads every figure from the shared BaseApplication user
 * info, not from a response, so that object must already hold the new account when it runs.
 * Pulling the scroll view down sends the same request again.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundActivity extends Activity implements View.OnClickListener,MenuItemSelectListener,PullToRefreshBase.OnRefreshListener<ScrollView> {
    
    /**
     * Arc menu container whose children are the three icons from addArcMenuItems;
     * dispatchTouchEvent reads child 0's visibility to tell whether the menu is open.
     */
    private MenuItemView arcMenuView;
    /**
     * The imgPlusLB button that opens and closes the arc menu; dispatchTouchEvent also passes it
     * to onClick to close the menu after a touch.
     */
    private ImageView arcPlusButton;
    
    /**
     * Made non-cancelable in initViews, so the back key cannot dismiss it while the first request
     * is out; nothing in this class hides it.
     */
    Dialog loadingDialog;
    PullToRefreshScrollView refreshScrollView;
    
    private TextView accountSumView,availableBalanceView,freezeMoneyView;
    private TextView waitingIncomeView,waitingBackView;
    
    private RadioGroup accountTypeGroup;
    private TextView investTenderValidMoneyView;
    private TextView investCollectionCapitalView;
    private TextView investAwardMoneyView;
    private TextView investDueinCapitalView;
    
    private TextView investWaitDueinCapitalView;
    private TextView investWaitCollectionTimeView;
    private TextView investInterestCostView;
    private TextView investNetValueView;private TextView investNorepaymentNetValueView;
    
    private TextView borrowValidMoneyView;
    private TextView borrowRepaymentView;
    private TextView borrowRepaymentCapitalView;
    private TextView borrowWaitRepaymentView;
    
    private TextView borrowNearRepaymentCapitalView;
    private TextView borrowWaitRepaymentTimeView;
    private TextView borrowOneCreditUseView;
    private TextView borrowOneCreditTotalView;
    
    /**
     * Endpoint name handed to PhoneApi.post; the JSON body carries its own Module value,
     * GetUserFundsInfo.
     */
    private String requestName = "Ajax_GetUserFundsInfo";
    
    /**
     * Each icon is inflated from the same layout with no parent and differs only by its
     * background. The addView order home, invest, account gives them child indices 0, 1 and 2, and
     * onItemSelected acts on positions 0 to 2.
     */
    private void addArcMenuItems() {
        ImageView homeImageView =(ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        homeImageView.setBackgroundResource(R.drawable.ic_menu_home);
        ImageView investImageView =(ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        investImageView.setBackgroundResource(R.drawable.ic_menu_invest);
        ImageView accountImageView =(ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        accountImageView.setBackgroundResource(R.drawable.ic_menu_account);
        
        arcMenuView.addView(homeImageView);
        arcMenuView.addView(investImageView);
        arcMenuView.addView(accountImageView);
    }

    /**
     * Every fund request goes through here, so the endpoint and the handler type are set in one
     * place.
     */
    private void sendFundRequest(RequestParams params){
        PhoneApi.post(requestName, params, new AccountFundResponseHandler(this));
    }
    
    /**
     * Must run after setContentView, because every findViewById here looks in that layout; it also
     * creates loadingDialog, which onCreate shows next. The invest and borrow rows use the plain
     * ids textView1 to textView17, so only this list decides which field each id feeds.
     */
    private void initViews(){
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        refreshScrollView.setOnRefreshListener(this);
        
        accountSumView = (TextView) findViewById(R.id.tv_account_sum);
        availableBalanceView = (TextView) findViewById(R.id.tv_available_balance);
        freezeMoneyView = (TextView) findViewById(R.id.tv_freeze_money);
        waitingIncomeView = (TextView) findViewById(R.id.tv_waiting_income_money);
        waitingBackView = (TextView) findViewById(R.id.tv_waiting_back_money);
        
        investTenderValidMoneyView = (TextView) findViewById(R.id.textView1);
        investCollectionCapitalView = (TextView) findViewById(R.id.textView2);
        investAwardMoneyView = (TextView) findViewById(R.id.textView3);
        investDueinCapitalView = (TextView) findViewById(R.id.textView4);
        investWaitDueinCapitalView = (TextView) findViewById(R.id.textView5);
        investWaitCollectionTimeView = (TextView) findViewById(R.id.textView6);
        investInterestCostView = (TextView) findViewById(R.id.textView7);
        investNetValueView = (TextView) findViewById(R.id.textView8);
        investNorepaymentNetValueView = (TextView) findViewById(R.id.textView9);
        
        borrowValidMoneyView = (TextView) findViewById(R.id.textView10);
        borrowRepaymentView = (TextView) findViewById(R.id.textView11);
        borrowRepaymentCapitalView = (TextView) findViewById(R.id.textView12);
        borrowWaitRepaymentView = (TextView) findViewById(R.id.textView13);
        borrowNearRepaymentCapitalView = (TextView) findViewById(R.id.textView14);
        borrowWaitRepaymentTimeView = (TextView) findViewById(R.id.textView15);
        borrowOneCreditUseView = (TextView) findViewById(R.id.textView16);
        borrowOneCreditTotalView = (TextView) findViewById(R.id.textView17);
    }
    
    /**
     * Reads every value again from BaseApplication.getInstance().userInfo at call time, so it
     * shows whatever that shared account holds; it sends no request. Each money field goes through
     * AppUtils.formatMoney and gets the ￥ prefix.
     */
    final void refreshFundViews(){
        
        accountSumView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getAccountUserTotal()));
        availableBalanceView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getUse_Money()));
        freezeMoneyView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getAccountUserFreeze()));
        waitingIncomeView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getAccountUserDuein()));
        waitingBackView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getAccountUserWaitRepayment()));
        
        investTenderValidMoneyView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestTenderValidMoney()));
        investCollectionCapitalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestTotalCollectionCapital()));
        investAwardMoneyView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestTotalAwardMoney()));
        investDueinCapitalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestTotalDueinCapital()));
        
        investWaitDueinCapitalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestTotalWaitDueinCapital()));
        // An empty result from formatDate shows as "0" rather than a blank; any other result is
        // shown as returned. formatDate runs twice, once for the test and once for the text.
        investWaitCollectionTimeView.setText((AppUtils.formatDate(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestWaitCollectionTime()).isEmpty())?
                "0":AppUtils.formatDate(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestWaitCollectionTime()));
        investInterestCostView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestInterestCost()));
        investNetValueView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestNetvalue()));
        investNorepaymentNetValueView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getInvestBorrowNetvalueNorepayment()));
        
        borrowValidMoneyView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowBorrowValidMoney()));
        borrowRepaymentView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowRepayment()));
        borrowRepaymentCapitalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowRepaymentCapital()));
        borrowWaitRepaymentView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowWaitRepayment()));
        
        borrowNearRepaymentCapitalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowNearValidRepaymentCapitalTotal()));
        // Same empty-date rule as the invest collection time: an empty formatted date shows as
        // "0".
        borrowWaitRepaymentTimeView.setText((AppUtils.formatDate(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowWaitRepaymentTime()).isEmpty())?
                "0":AppUtils.formatDate(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowWaitRepaymentTime()));
        Log.e("xxx", BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowWaitRepaymentTime());
        borrowOneCreditUseView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowOneCreditUse()));
        borrowOneCreditTotalView.setText("￥"+AppUtils.formatMoney(BaseApplication.getInstance().userInfo.getInvestBorrowAccount().getBorrowOneCreditTotal()));
        
    }
    
    /**
     * The four JSON fields go in this order. A JSONException is only printed, so the request is
     * still sent with whatever fields went in before it. The whole JSON text is encrypted and sent
     * as the single SendMsg parameter.
     */
    private void requestFundInfo(){
        
        RequestParams params = new RequestParams();
        JSONObject jSonObject = new JSONObject();
        try {
            jSonObject.put("Module", "GetUserFundsInfo");
            jSonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jSonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jSonObject.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg",AesCipher.encrypt(jSonObject.toString()));
        sendFundRequest(params);
    }

    /**
     * Position 0 opens MainActivity alone. Position 1 starts MainActivity and InvestListActivity
     * together, which puts InvestListActivity on top with MainActivity below it in the back stack.
     * Position 2 finishes this screen and returns to whatever sits below it.
     */
    @Override
    public void onItemSelected(int position) {
        Intent intent;
        switch (position) {
            case 0:
                Log.e("xxx", ""+position);
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                
                startActivities(new Intent[]{intent});
                break;
            case 1:
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                Intent intent2 = new Intent();
                intent2.setClass(this, InvestListActivity.class);
                startActivities(new Intent[]{intent,intent2});
                break;
            case 2:
                this.finish();
                break;
    
            default:
                break;
        }

    }

    /**
     * A pull on the scroll view sends the same fund request again, without showing loadingDialog
     * as the first load in onCreate does.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestFundInfo();
    }

    /**
     * When false, dispatchTouchEvent skips closing the arc menu.
     */
    boolean touchEnabled = true;
    // Closes the open arc menu when a touch ends anywhere on the screen.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finished touch is checked, so the menu never closes in the middle of a gesture.
        if(ev.getAction() == MotionEvent.ACTION_UP&&touchEnabled){
            // The first child's visibility stands for the menu being open. Closing goes through
            // onClick, so the plus button rotates with the same toggle used to open the menu.
            if(arcMenuView.getChildAt(0).getVisibility()==View.VISIBLE){
                onClick(arcPlusButton);
            }
        Log.e("xxx", "0000000000000");
        }
        // The event is always passed on to super, so the touch still reaches its own target after
        // the menu closes.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ibtn_back:
                this.finish();
                break;
            case R.id.imgPlusLB:
                // The rotation and the menu toggle share the duration 300, so the button and the
                // items move together.
                MenuAnimations.rotateView(arcPlusButton, 0f, 270f, 300);
                MenuAnimations.toggleMenu(this,arcMenuView,300);
                break;
            case R.id.btn_fund_record:
                intent = new Intent();
                intent.setClass(this, AccountFundRecordActivity.class);
                startActivity(intent);
                break;
    
            default:
                break;
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_fund);
        
        initViews();
        
        accountTypeGroup = (RadioGroup) findViewById(R.id.rg_account_type);
        accountTypeGroup.setOnCheckedChangeListener(new AccountTabListener(this));
        
        // The dialog shows before the first request goes out; because it is not cancelable, the
        // screen stays blocked until something dismisses it.
        loadingDialog.show();
        requestFundInfo();
        
        //arcMenu Init
        arcMenuView = (MenuItemView) findViewById(R.id.myViewLB);
        arcMenuView.setPosition(3);
        arcMenuView.setRadius(90f);
        
        arcPlusButton = (ImageView) findViewById(R.id.imgPlusLB);
        arcPlusButton.setOnClickListener(this);
        // The plus button gets both listeners: clicks go to this activity's onClick, which toggles
        // the menu, and raw touches go to AccountFundTouchListener.
        arcPlusButton.setOnTouchListener(new AccountFundTouchListener(this));
        addArcMenuItems();
    }
}
