/*
 * Shows the signed-in user's account summary (portrait, name, level image, membership status,
 * points and e-yuan balance) from the application-wide userInfo, and lets the user change the
 * portrait. Changing the portrait is a chain of steps: a chooser dialog offers album or camera,
 * onActivityResult treats request 1 as a picked image and request 2 as a camera shot saved as
 * test.jpg in the external cache dir, both go to cropImage, and the crop comes back as request 3
 * for uploadCroppedPicture to save and post. An arc menu opened by plusButton leads to the home or
 * invest screens, and dispatchTouchEvent closes it on a touch release while it is open.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener, MenuItemSelectListener {
    /**
     * Singleton loader shared by the portrait and the level image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions portraitOptions;
    private DisplayImageOptions levelOptions;
    /**
     * One listener instance serves both displayImage calls in onCreate.
     */
    ImageLoadingListener imageLoadingListener = new FadeInOnceListener();

	/**
	 * Created non-cancelable in initViews, so the back key does not dismiss it once an upload has
	 * been posted.
	 */
	Dialog progressDialog;
    ImageView portraitView;
    private TextView usernameView;
    private ImageView levelView;
    private TextView memberTypeView, integralView, eBalanceView;
    private MenuItemView arcMenu;
    private ImageView plusButton;
    /**
     * Starts true, so every touch release makes dispatchTouchEvent check the menu; whether the
     * first menu child is visible decides if it is really open.
     */
    boolean menuExpanded = true;
    /**
     * Captured from BaseApplication in initViews; onCreate and onResume read every displayed value
     * from this reference.
     */
    UserInfo userInfo;

    /**
     * The icons are added in the same order as the cases in onItemSelected: home, invest, account.
     * dispatchTouchEvent reads child 0, which is the home item.
     */
    private void addMenuItems() {
        ImageView item1 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        item1.setBackgroundResource(R.drawable.ic_menu_home);
        ImageView item2 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        item2.setBackgroundResource(R.drawable.ic_menu_invest);
        ImageView item3 = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
        item3.setBackgroundResource(R.drawable.ic_menu_account);

        arcMenu.addView(item1);
        arcMenu.addView(item2);
        arcMenu.addView(item3);
    }


	private void uploadCroppedPicture(Intent data) {
		Bundle extras = data.getExtras();
        if (extras != null) {
            // Because cropImage sets return-data, the crop result carries the bitmap itself under
            // the "data" extra.
            Bitmap photo = extras.getParcelable("data");
            // Saved to the external cache dir so the same path can be attached as a file below.
            AppUtils.saveBitmap(photo, getExternalCacheDir().getAbsolutePath(), "pic.jpg");

            RequestParams rp = new RequestParams();
            JSONObject jsonParams = new JSONObject();
            try {

                jsonParams.put("Module","UpdateCamera");
                jsonParams.put("User_ID",BaseApplication.getInstance().userInfo.getUserId());
                jsonParams.put("Guid",BaseApplication.getInstance().userInfo.getGuid());
                jsonParams.put("time",AppUtils.currentTimestamp());
                // The whole JSON object, including the current timestamp, is encrypted into the
                // single SendMsg field.
                rp.put("SendMsg",AesCipher.encrypt(jsonParams.toString()));

                // This path must match the directory and name given to saveBitmap above.
                rp.put("UploadPic", new File(getExternalCacheDir().getAbsolutePath()+"/pic.jpg"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("xxx",e.getMessage());
            }
            Log.e("xxx",rp.toString());
            // The upload handler receives this activity; the non-cancelable dialog is shown right
            // after posting.
            postPicture(rp);
            progressDialog.show();
        }
	}

	private void postPicture(RequestParams rp) {
		// Posts to an absolute URL through postUrl rather than a request name.
		PhoneApi.postUrl("https://passports.lending-app.example/Phoneapp/Ajax_UpdateCamera",
				rp, new AccountAvatarUploadHandler(this));
	}

    private void initViews() {
		progressDialog = AppUtils.createLoadingDialog(AccountActivity.this, "");
        progressDialog.setCancelable(false);

        userInfo = BaseApplication.getInstance().userInfo;
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        usernameView = (TextView) findViewById(R.id.tv_username);
        levelView = (ImageView) findViewById(R.id.iv_integrity_level);
        memberTypeView = (TextView) findViewById(R.id.tv_member_type);
        integralView = (TextView) findViewById(R.id.tv_account_integral);
        eBalanceView = (TextView) findViewById(R.id.tv_e_balance);
    }

	private void showAvatarChooser() {
		String items[] = {"相册", "拍照"};
		// Item 0 is the album and item 1 the camera; AvatarSourceListener receives this activity.
		new AlertDialog.Builder(this).setTitle("修改头像")
				.setItems(items, new AvatarSourceListener(this)
				).show();
	}

    //回调接口（点击事件）
    @Override
    public void onItemSelected(int position){
        // 0 opens MainActivity; 1 starts MainActivity and InvestListActivity together, so the
        // invest screen opens on top with MainActivity beneath it; 2 is the account item, so it
        // just closes this screen.
        switch(position){
            case 0: {
                Log.e("xxx",position+"");
                Intent intent = new Intent();
                intent.setClass(AccountActivity.this, MainActivity.class);
                startActivities(new Intent[]{intent});

            }
            break;
            case 1: {
                Intent intent0 = new Intent();
                intent0.setClass(AccountActivity.this, MainActivity.class);

                Intent intent = new Intent();
                intent.setClass(AccountActivity.this, InvestListActivity.class);
                startActivities(new Intent[]{intent0,intent});
            }
            break;
            case 2: {
                finish();
                }
            break;
            default: break;
        }
    }

    public void cropImage(Uri uri) {
        // The result comes back as request 3, which onActivityResult routes to
        // uploadCroppedPicture.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// return-data = true，可以直接返回图片，否则就只返回
		// 图片的地址路径，如果图片太大就会容易出问题
    }
    
    /**
     * dispatchTouchEvent() 真正负责处理事件的方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// On each release while menuExpanded is true, a visible first item means the menu is open,
    	// so a simulated plusButton click rotates the icon and toggles the menu shut. The event
    	// still goes to super, so the touched view gets it too.
    	if(ev.getAction() == MotionEvent.ACTION_UP && menuExpanded){
    		if(arcMenu.getChildAt(0).getVisibility() == View.VISIBLE){
    			onClick(plusButton);
    		}
    		
    		Log.e("xxx", "0000000000000");
    	}
    	return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("xxx", "resultCode = " + resultCode);
        // A resultCode of 0 is Activity.RESULT_CANCELED; requests 2 and 3 return early on it and
        // skip super, while request 1 relies on data being null instead.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;// 当选择的图片不为空的话，在获取到图片的途中对图片进行裁剪
            case 2:{
                Log.e("xxx", "resultCode = " + resultCode);
                if (resultCode == 0) {
                    return;
                } else {
                    // The camera shot is read from test.jpg in the external cache dir, so the
                    // camera request must have written its image there.
                    cropImage(Uri.fromFile(
							new File(getExternalCacheDir().getAbsolutePath()+"/test.jpg")));
                }
            }
                break;// 当照相机返回的额照片不为空的时候在获取当中对图片进行裁剪
            case 3:
				if (resultCode == 0) {
					return;
				} else {
					if (data != null) {
						uploadCroppedPicture(data);
                	}
                }
                break;// 裁剪完成后上传图片
        }
        // Reached unless request 2 or 3 was cancelled.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; only the three detail rows set its class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back: {
                finish();
            } break;
            case R.id.ll_portrait: {
                showAvatarChooser();
            } break;
            case R.id.ll_member_type: {
                intent.setClass(this, AccountPaymentDetailsActivity.class);
                startActivityForResult(intent, 1);
            } break;
            case R.id.ll_account_integral: {
                intent.setClass(this, AccountIntegralActivity.class);
                startActivityForResult(intent, 1);
            } break;
            case R.id.ll_e_balance: {
                intent.setClass(this, AccountEYuanActivity.class);
                startActivityForResult(intent, 1);
            } break;
            // dispatchTouchEvent also lands in this branch to close an open menu.
            case R.id.imgPlusLB: {
                MenuAnimations.rotateView(plusButton, 0, 270, 300);
                MenuAnimations.toggleMenu(this, arcMenu, 300);
            } break;
            default: break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        initViews();

        imageLoader.displayImage(userInfo.getUserImage(), portraitView, portraitOptions, imageLoadingListener);
        usernameView.setText(userInfo.getUsername());
        imageLoader.displayImage(userInfo.getUserLeverImage(), levelView, levelOptions, imageLoadingListener);
        String memberTypeText = "普通会员";
        String VipStatus = userInfo.getVIPStatus();
        // Switching on a String throws NullPointerException if getVIPStatus returns null. Statuses
        // 0 and 1 give the same ordinary-member text, 2 and 4 add the formatted expiry date, 3 and
        // 5 show expired, and any other value keeps the default text.
        switch (VipStatus) {
            case "0":
                memberTypeText = "普通会员 [申请VIP/荣誉会员]";
                break;
            case "1":
                memberTypeText = "普通会员 [申请VIP/荣誉会员]";
                break;
            case "2":
                memberTypeText = "VIP会员 " + AppUtils.formatDate(userInfo.getVIPStopTime())+"到期[续费]";
                break;
            case "3":
                memberTypeText = "VIP会员 " + "已到期[续费]";
                break;
            case "4":
                memberTypeText = "荣誉会员 " + AppUtils.formatDate(userInfo.getVIPStopTime())+"到期[续费]";
                break;
            case "5":
                memberTypeText = "荣誉会员 " + "已到期[续费]";
                break;
        }
        memberTypeView.setText(memberTypeText);
        integralView.setText(userInfo.getIntegralUse() + " 分");
        // onResume sets this view again with formatDecimal, and that later text is the one left on
        // screen.
        eBalanceView.setText(AppUtils.formatMoney(userInfo.geteMoney()) + " e元");
        arcMenu = (MenuItemView) findViewById(R.id.myViewLB);
        arcMenu.setPosition(3);
        arcMenu.setRadius(90);

        plusButton = (ImageView) findViewById(R.id.imgPlusLB);
        plusButton.setOnClickListener(this);
        plusButton.setOnTouchListener(new AccountScrollToggleListener(this));

        //添加菜单项
        addMenuItems();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the points, balance and membership rendering because onCreate does not run again
        // on return, so any change to userInfo made while another screen was on top shows here.
        integralView.setText(userInfo.getIntegralUse() + " 分");
        eBalanceView.setText(AppUtils.formatDecimal(userInfo.geteMoney()) + " e元");
        String memberTypeText = "普通会员";
        String VipStatus = userInfo.getVIPStatus();
        switch (VipStatus) {
            case "0":
                memberTypeText = "普通会员 [申请VIP/荣誉会员]";
                break;
            case "1":
                memberTypeText = "普通会员 [申请VIP/荣誉会员]";
                break;
            case "2":
                memberTypeText = "VIP会员 " + AppUtils.formatDate(userInfo.getVIPStopTime())+"到期[续费]";
                break;
            case "3":
                memberTypeText = "VIP会员 " + "已到期[续费]";
                break;
            case "4":
                memberTypeText = "荣誉会员 " + AppUtils.formatDate(userInfo.getVIPStopTime())+"到期[续费]";
                break;
            case "5":
                memberTypeText = "荣誉会员 " + "已到期[续费]";
                break;
        }
        memberTypeView.setText(memberTypeText);
    }
}
