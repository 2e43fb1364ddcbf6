/*
 * Runnable posted one second after a valid first pattern to move the creation screen to the
 * confirmation stage.
 */
package com.drasator.esd.lock;

class ConfirmStageTask implements Runnable {

    final CreateGesturePasswordActivity activity;

    ConfirmStageTask(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setStage(GestureStage.NeedToConfirm);
    }
}
