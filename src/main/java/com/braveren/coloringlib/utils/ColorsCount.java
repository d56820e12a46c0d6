package com.braveren.coloringlib.utils;

public class ColorsCount {
    /**
     * Colours on a palette page, in two rows; the first row is the glitter row.
     */
    public static final int COLORS_NUM = 8;
}
