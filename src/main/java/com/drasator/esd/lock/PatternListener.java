package com.drasator.esd.lock;

import java.util.List;

/**
 * 手势绘制过程的回调，由 {@link LockPatternView} 调用。
 */
public interface PatternListener {

    /** 开始绘制（第一个点被选中）。 */
    void onPatternStart();

    /** 图案被清除。 */
    void onPatternCleared();

    /** 新选中了一个点，pattern 为目前已选中的点（按顺序）。 */
    void onPatternCellAdded(List<Cell> pattern);

    /** 手指抬起，绘制完成，pattern 为选中的全部点（按顺序）。 */
    void onPatternDetected(List<Cell> pattern);
}
