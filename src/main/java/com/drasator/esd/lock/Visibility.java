/*
 * A plain two-value enum with no fields or methods, declared in the order Visible, Gone.
 */
package com.drasator.esd.lock;

/**
 * “重新绘制”按钮在某个绘制阶段是否显示。
 */
public enum Visibility {
    Visible,
    Gone
}
