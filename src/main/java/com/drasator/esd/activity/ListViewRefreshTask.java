/*
 * When run, asks ListViewActivity to send its request with a null argument.
 */
package com.drasator.esd.activity;

class ListViewRefreshTask implements Runnable {
    final ListViewActivity activity;

    ListViewRefreshTask(ListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendRequest(null);
    }
}
