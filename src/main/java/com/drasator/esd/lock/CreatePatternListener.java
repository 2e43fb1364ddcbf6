/*
 * Reacts to finished drawings on the gesture creation screen by moving the activity to its next
 * stage. The start and clear callbacks only cancel a pending delayed clear, so it can't wipe a
 * drawing in progress.
 */
package com.drasator.esd.lock;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势变化监听 CreatePatternListener
 */
class CreatePatternListener implements PatternListener {

    final CreateGesturePasswordActivity activity;

    CreatePatternListener(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    private void resetPatternState() {
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternStart() {
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
        resetPatternState();
    }

    @Override
    public void onPatternCleared() {
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
    }

    /**
     * 绘制图案监听
     *
     * @param pattern 图案
     */
    @Override
    public void onPatternDetected(List<Cell> pattern) {
        if (pattern == null) {
            return;
        }

        // In the confirm stages the drawing is compared with the stored choice by List.equals,
        // element by element in order. A mismatch gives ConfirmWrong, from which the user may try
        // again. Example: with 5 cells stored, redrawing the same 5 gives ChoiceConfirmed.
        if (activity.stage == GestureStage.NeedToConfirm
                || activity.stage == GestureStage.ConfirmWrong) {
            if (activity.chosenPattern == null){
                throw new IllegalStateException(
                        "null chosen pattern in stage 'need to confirm");
            }
            if (activity.chosenPattern.equals(pattern)) {
                activity.setStage(GestureStage.ChoiceConfirmed);
            } else {
                activity.setStage(GestureStage.ConfirmWrong);
            }
        } else if (activity.stage == GestureStage.Introduction
                || activity.stage == GestureStage.ChoiceTooShort) {
            // Fewer than 4 cells is too short: 3 cells give ChoiceTooShort. Four or more are
            // copied into a new list, so later changes to the list passed in can't alter the
            // stored choice.
            if (pattern.size() < 4) {
                activity.setStage(GestureStage.ChoiceTooShort);
            } else {
                activity.chosenPattern = new ArrayList<Cell>(pattern);
                activity.setStage(GestureStage.FirstChoiceValid);
            }
        } else {
            // Any other stage, such as HelpScreen or FirstChoiceValid, throws.
            throw new IllegalStateException("Unexpected stage "
                    + activity.stage + " when "
                    + "entering the pattern.");
        }
    }


}
