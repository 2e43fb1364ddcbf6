/*
 * Each constant carries three fixed values, so the screen can switch stage by reading them instead
 * of branching. Only Introduction, ChoiceTooShort, NeedToConfirm and ConfirmWrong allow drawing,
 * and only the two confirm stages show the footer. ChoiceTooShort's message expects a count
 * argument.
 */
package com.drasator.esd.lock;

import com.drasator.esd.R;

/**
 * 创建手势密码的各个阶段：提示文字，“重新绘制”按钮是否显示，是否可以绘制。
 * 顺序不能改变，onSaveInstanceState 保存的是 ordinal()。
 */
public enum GestureStage {

    /** 第一次绘制 */
    Introduction(R.string.lock_stage_introduction, Visibility.Gone, true),
    /** 演示示例图案 */
    HelpScreen(R.string.lock_stage_help_screen, Visibility.Gone, false),
    /** 连接的点太少（文字带 %d） */
    ChoiceTooShort(R.string.lock_stage_choice_too_short, Visibility.Gone, true),
    /** 第一次绘制有效，稍后进入确认 */
    FirstChoiceValid(R.string.lock_stage_first_choice_valid, Visibility.Gone, false),
    /** 再次绘制确认 */
    NeedToConfirm(R.string.lock_stage_need_to_confirm, Visibility.Visible, true),
    /** 确认与第一次不一致 */
    ConfirmWrong(R.string.lock_stage_confirm_wrong, Visibility.Visible, true),
    /** 确认一致，稍后保存 */
    ChoiceConfirmed(R.string.lock_stage_choice_confirmed, Visibility.Gone, false);

    /** 提示文字的字符串资源 */
    final int messageId;
    /** “重新绘制”按钮 */
    final Visibility footerVisibility;
    /** 是否允许绘制 */
    final boolean patternEnabled;

    /**
     * The values are final and set only here, so changing a stage's behaviour means editing its
     * constructor arguments above.
     */
    GestureStage(int messageId, Visibility footerVisibility, boolean patternEnabled) {
        this.messageId = messageId;
        this.footerVisibility = footerVisibility;
        this.patternEnabled = patternEnabled;
    }
}
