/*
 * Shared float constants: instruction screen radius and button positions for portrait and
 * landscape layouts, plus DIAMOND_CD and COIN_CD.
 */
package com.fenlavex.chicken.names;

public class Misc {
public static final float INSTR_RAD = 60, INSTR_Y = 245, INSTR_PLAY_X = 312, INSTR_CLOSE_X = 168, INSTR_Y_LAND = 65, INSTR_PLAY_X_LAND = 478, INSTR_CLOSE_X_LAND = 332;
public static final float DIAMOND_CD = .07f, COIN_CD = .04f;
}
