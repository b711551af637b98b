package com.fenlavex.chicken.utils.shop;

/**
 * Item numbers of each category that can be tinted with the nine colours of its misc/Colors
 * palette. Only membership is tested, so the order does not matter.
 */
public class Colored {
    public static final int[] SHIRT = new int[]{0, 1, 2, 4, 5, 8, 11, 13, 15, 17, 19, 21, 23};
    public static final int[] HAT = new int[]{0, 1, 3, 5, 7, 9, 12, 17};
    public static final int[] GLASSES = new int[]{0, 1, 2, 4, 6, 10, 13};
    public static final int[] BEARD = new int[]{0, 1, 3, 5, 9};
    public static final int[] PANTS = new int[]{0, 1, 2, 3, 4, 5, 6, 7};

    public static final int[] MAINROOM_FLOOR = new int[]{0, 1, 2, 3, 4, 5, 7, 9};
    public static final int[] MAINROOM_CARPET = new int[]{0, 1, 3, 4, 5, 10};

    public static final int[] PLAYROOM_WALL = new int[]{0, 2, 3};
    /**
     * 0 must stay listed: the starting floor and carpet are stored owned in a colour.
     */
    public static final int[] PLAYROOM_FLOOR = new int[]{0, 2};
    public static final int[] PLAYROOM_CARPET = new int[]{0, 1, 3};
}
