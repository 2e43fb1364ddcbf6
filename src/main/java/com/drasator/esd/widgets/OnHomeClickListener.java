/*
 * No-argument callback HomeButton calls when a touch on it ends.
 */
package com.drasator.esd.widgets;

public interface OnHomeClickListener {
    void onClick();
}
