package com.drasator.esd.lock;

/**
 * 手势显示方式，正常，动画展示，错误
 */
public enum PatternDisplayMode {

    /**
     * The pattern drawn is correct (i.e draw it in a friendly color)
     */
    Correct,

    /**
     * The pattern is a help pattern
     */
    Animate,

    /**
     * The pattern is wrong (i.e draw a foreboding color)
     */
    Wrong
}
