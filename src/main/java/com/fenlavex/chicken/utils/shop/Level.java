/*
 * Holds the level requirement tables, one int array per shop category, where the entry at position
 * i is the requirement for item i. Helper.getLevelReq indexes these tables directly. The values
 * are neither sorted nor unique, so a later item can need a lower level than an earlier one.
 */
package com.fenlavex.chicken.utils.shop;

public class Level {
    /**
     * Each array's length bounds the item indices that getLevelReq accepts. SKIN has five entries,
     * so only skin items 0 to 4 are valid, and item 3 needs level 15.
     */
    public static final int[] SHIRT = new int[]{1, 2, 4, 6, 6, 8, 5, 10, 13, 15, 7, 14, 16, 7, 3, 11, 3, 8, 9, 10, 18, 12, 10, 14, 16, 18, 20, 21, 22};
    public static final int[] HAT = new int[]{2, 3, 10, 4, 6, 7, 11, 5, 7, 6, 12, 14, 8, 9, 11, 12, 13, 5, 10, 15, 16, 17, 18, 19, 20, 21};
    public static final int[] GLASSES = new int[]{2, 3, 4, 9, 6, 10, 9, 12, 13, 10, 7, 14, 8, 7, 11, 5, 15, 17, 19};
    public static final int[] PUPIL = new int[]{1, 6, 7, 5, 8, 10, 11, 12, 2, 3, 4, 9, 10, 13, 14, 12, 7, 8, 16, 19, 21, 23};
    public static final int[] SKIN = new int[]{1, 5, 10, 15, 20};
    public static final int[] BEARD = new int[]{2, 3, 5, 4, 10, 6, 7, 9, 14, 8, 10, 11, 12};
    public static final int[] PANTS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    public static int[] OUTDOOR_ROOF = new int[]{1, 4, 6, 8, 10};
    public static int[] OUTDOOR_WALL = new int[]{1, 3, 5, 7, 9};
    public static int[] OUTDOOR_WINDOW = new int[]{1, 4, 6, 10, 12};
    public static int[] OUTDOOR_DOOR = new int[]{1, 3, 4, 6, 10};
    public static int[] OUTDOOR_DEC_RIGHT = new int[]{1, 3, 4, 8, 12, 11, 13, 7, 10, 14, 16, 18, 20, 21};
    public static int[] OUTDOOR_DEC_LEFT = new int[]{1, 3, 4, 5, 7, 10, 9, 11, 13, 14, 15};
    public static int[] OUTDOOR_BALL = new int[]{1, 3, 5, 7, 9, 10};

    /**
     * PLAYROOM_FLOOR holds three entries, so playroom floors 0 to 2 are valid. Item 1 needs level
     * 7, while item 2 needs only level 5.
     */
    public static int[] PLAYROOM_WALL = new int[]{1, 9, 4, 5, 10, 13};
    public static int[] PLAYROOM_FLOOR = new int[]{1, 7, 5};
    public static int[] PLAYROOM_CARPET = new int[]{1, 7, 10, 5, 12};
    public static int[] PLAYROOM_DEC_LEFT = new int[]{1, 7, 9, 5, 11};
    public static int[] PLAYROOM_DEC_RIGHT = new int[]{1, 11, 6, 4, 3};
    public static int[] PLAYROOM_BALL = new int[]{1, 4, 6, 8, 10, 11, 13, 3, 5, 7};

    /**
     * The first main-room wall has a requirement of 0, the lowest value in any table here.
     */
    public static int[] MAINROOM_WALL = new int[]{0, 3, 4, 5, 9, 6, 8, 11, 1, 13, 7, 10, 12, 6, 7, 7, 4, 5, 9, 10, 14, 16};
    public static int[] MAINROOM_FLOOR = new int[]{1, 3, 4, 6, 5, 7, 15, 9, 10, 13, 12, 14, 16, 18, 20, 22, 24, 17, 15, 10, 13};
    public static int[] MAINROOM_CARPET = new int[]{1, 3, 10, 5, 7, 9, 12, 14, 16, 18, 4};
    public static int[] MAINROOM_DEC_LEFT = new int[]{2, 3, 9, 12, 7, 6, 13, 8, 5, 10, 12, 14, 16, 18, 20, 8, 12, 14};
    public static int[] MAINROOM_DEC_RIGHT = new int[]{6, 4, 7, 10, 5, 5, 12, 13, 15, 8, 9, 14, 16, 18, 20, 22, 11, 8, 17, 9, 14, 9, 15};
}
