/*
 * Watches a directory. When the entry named gesture.key changes, it refreshes
 * LockPatternUtils.patternExists from whether patternFile has any content; putting the literal
 * first in equals copes with a null path.
 */
package com.drasator.esd.lock;

import android.os.FileObserver;
import android.util.Log;

class GestureFileObserver extends FileObserver {

    public GestureFileObserver(String path, int mask) {
        super(path, mask);
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("LockPatternUtils", "file path" + path);
        if ("gesture.key".equals(path)) {
            Log.d("LockPatternUtils", "lock pattern file changed");
            LockPatternUtils.patternExists.set(LockPatternUtils.patternFile.length() > 0);
        }
    }

}
