package com.drasator.esd.activity;

class AutoScrollTask implements Runnable {
    final MainActivity activity;

    AutoScrollTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the scheduler thread and posts an empty message to the handler rather than
        // touching views here.
        synchronized (activity.bannerPager) {
            System.out.println("currentItem: " + activity.currentPage);
            activity.currentPage++;
            activity.handler.obtainMessage().sendToTarget();
        }
    }
}
