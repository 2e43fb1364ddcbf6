/*
 * Hosts three fragments declared in the layout, shows one at a time under a RadioGroup tab bar,
 * and provides the same arc-menu navigation as the investment list. onCreate calls initFragments
 * first, because it sets typeGroup before the radio listener is attached. The first fragment is
 * shown and the other two are hidden. The arc menu must be assigned before any touch arrives,
 * since dispatchTouchEvent reads it on every finger lift. The search button opens
 * SearchSelectTimeActivity and passes selectedFlag to it.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;

/**
 * 投资行为管理Activity
 */
public class InvestManageActivity extends FragmentActivity implements
        View.OnClickListener, MenuItemSelectListener {

    /**
     * The round menu button; dispatchTouchEvent clicks it programmatically to close the menu on an
     * outside tap.
     */
    private ImageView plusImage;
    /**
     * Fragments come from the layout by id; tab switching is left to the radio listener, which
     * gets this activity.
     */
    Fragment firstFragment, secondFragment, thirdFragment;

    /**
     * 传给查询页面的查询类型标识
     */
    int selectedFlag = 0;
    /**
     * 点击空白处时是否收起悬浮按钮
     */
    boolean menuEnabled = true;
    // 悬浮按钮及动画相关变量
    private MenuItemView arcMenu;

    /**
     * 投资状态标签单选按钮
     */
    private RadioGroup typeGroup;

    /**
     * 添加悬浮按钮子按钮
     */
    private void addMenuItems() {
        // Three children are added in the order home, invest, account.
        ImageView item1 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item1.setBackgroundResource(R.drawable.ic_menu_home);
        ImageView item2 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item2.setBackgroundResource(R.drawable.ic_menu_invest);
        ImageView item3 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item3.setBackgroundResource(R.drawable.ic_menu_account);

        arcMenu.addView(item1);
        arcMenu.addView(item2);
        arcMenu.addView(item3);
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // Looked up here so onCreate can attach the checked-change listener right after this call.
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        firstFragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment1);
        secondFragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment2);
        thirdFragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment3);
        // One transaction shows the first fragment and hides the other two, so exactly one tab's
        // content is visible at start.
        getSupportFragmentManager().beginTransaction().show(firstFragment).hide(secondFragment)
                .hide(thirdFragment).commit();
    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 starts MainActivity alone; 1 stacks InvestListActivity over MainActivity so
        // back returns to main; 2 opens the account or login. This activity is not finished in any
        // case.
        switch (position) {
            case 0:
                Log.e("xxx", position + "");
                Intent intent = new Intent();
                intent.setClass(InvestManageActivity.this, MainActivity.class);
                startActivities(new Intent[]{intent});
                break;
            case 1:
                Intent intent1 = new Intent();
                intent1.setClass(InvestManageActivity.this, MainActivity.class);
                Intent intent2 = new Intent();
                intent2.setClass(InvestManageActivity.this,
                        InvestListActivity.class);
                startActivities(new Intent[]{intent1, intent2});
                break;
            case 2:
                if (BaseApplication.getInstance().userInfo == null) {
                    // Cleared before LoginActivity starts, as in the investment list screen.
                    BaseApplication.getInstance().nextActivityClass = null;
                    Intent intent4 = new Intent();
                    intent4.setClass(InvestManageActivity.this,
                            LoginActivity.class);
                    startActivity(intent4);
                    overridePendingTransition(R.anim.activity_open,
                            android.R.anim.fade_out);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(InvestManageActivity.this,
                            MainActivity.class);
                    Intent intent6 = new Intent();
                    intent6.setClass(InvestManageActivity.this,
                            MyEAccountActivity.class);
                    startActivities(new Intent[]{intent3, intent6});
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger lifts are checked, and the event still goes to super, so closing the menu
        // does not consume the touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (menuEnabled) {
                // Clicking outside of the menu (on empty space) will close it
                // if it isn't already
                if (arcMenu.getChildAt(0).getVisibility() == View.VISIBLE) {
                    onClick(plusImage);
                }
                // Logged on every finger lift while menuEnabled is true, whether or not the menu
                // was open.
                Log.e("xxx", "0000000000000");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            // 悬浮按钮
            case R.id.imgPlusLB:
                // 点击中间圆圈形状按钮，旋转按钮并展开或收起悬浮按钮
                MenuAnimations.rotateView(plusImage, 0, 270, 300);

                MenuAnimations.toggleMenu(InvestManageActivity.this, arcMenu,
                        300);
                break;

            case R.id.ibtn_search:
                intent.setClass(InvestManageActivity.this,
                        SearchSelectTimeActivity.class);
                // selectedFlag starts at 0 and is sent as the "flag" extra to the search screen.
                intent.putExtra("flag", selectedFlag);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_manage);
        initFragments();
        //标签单选按钮监听事件
        typeGroup.setOnCheckedChangeListener(new InvestManageRadioListener(this));
        arcMenu = (MenuItemView) findViewById(R.id.myViewLB);
        arcMenu.setPosition(3);
        arcMenu.setRadius(90);
        plusImage = (ImageView) findViewById(R.id.imgPlusLB);
        plusImage.setOnClickListener(this);
        // A separate touch listener is set on the same button that handles clicks.
        plusImage.setOnTouchListener(new InvestManageTouchListener(this));
        addMenuItems();
    }
}
