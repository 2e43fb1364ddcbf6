/*
 * Runnable posted with a delay by the gesture creation screen to wipe the drawn pattern from its
 * lock view.
 */
package com.drasator.esd.lock;

class ClearPatternTask implements Runnable {

    final CreateGesturePasswordActivity activity;

    ClearPatternTask(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
    }
}
