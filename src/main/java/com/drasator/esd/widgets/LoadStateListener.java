/*
 * Callbacks marking the start and end of a load operation.
 */
package com.drasator.esd.widgets;

public interface LoadStateListener {
    void onLoadStart();
    void onLoadFinish();
}
