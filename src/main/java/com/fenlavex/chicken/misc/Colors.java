/*
 * Holds four palettes: WALL, FLOOR, CLOTHES and HAT. Each is a public array of nine three-value
 * entries on a 0 to 255 scale, indexed 0 to 8. The single entries are package-private, so outside
 * code reaches them only through these grouped arrays.
 */
package com.fenlavex.chicken.misc;

public class Colors {

	static final float[] WALL0 = { 215, 2, 2 };
	static final float[] WALL1 = { 55, 200, 55 };
	static final float[] WALL2 = { 255, 211, 85 };
	static final float[] WALL3 = { 17, 238, 193 };
	static final float[] WALL4 = { 65, 140, 252 };
	static final float[] WALL5 = { 129, 59, 234 };
	static final float[] WALL6 = { 190, 21, 234 };
	static final float[] WALL7 = { 240, 75, 207 };
	static final float[] WALL8 = { 255, 127, 42 };
	/**
	 * WALL holds the same array objects as WALL0 to WALL8. final fixes only the references, so
	 * writing WALL[0][1] also changes WALL0.
	 */
	public static final float[][] WALL = new float[][]{ WALL0, WALL1, WALL2, WALL3, WALL4, WALL5, WALL6, WALL7, WALL8
	};
	static final float[] FLOOR0 = { 147, 91, 54 };
	static final float[] FLOOR1 = { 122, 103, 93 };
	static final float[] FLOOR2 = { 111, 111, 145 };
	static final float[] FLOOR3 = { 111, 138, 145 };
	static final float[] FLOOR4 = { 225, 102, 255 };
	static final float[] FLOOR5 = { 132, 51, 255 };
	static final float[] FLOOR6 = { 51, 214, 255 };
	static final float[] FLOOR7 = { 200, 55, 55 };
	static final float[] FLOOR8 = { 95, 211, 95 };
	/**
	 * An index outside 0 to 8 throws ArrayIndexOutOfBoundsException. Check any computed index
	 * against FLOOR.length.
	 */
	public static final float[][] FLOOR = new float[][]{ FLOOR0, FLOOR1, FLOOR2, FLOOR3, FLOOR4, FLOOR5, FLOOR6, FLOOR7, FLOOR8
	};
	static final float[] CLOTHES0 = { 255, 42, 42 };
	static final float[] CLOTHES1 = { 255, 212, 42 };
	static final float[] CLOTHES2 = { 255, 138, 60 };
	static final float[] CLOTHES3 = { 113, 200, 55 };
	static final float[] CLOTHES4 = { 85, 221, 255 };
	static final float[] CLOTHES5 = { 65, 134, 236 };
	static final float[] CLOTHES6 = { 102, 0, 255 };
	static final float[] CLOTHES7 = { 212, 42, 255 };
	static final float[] CLOTHES8 = { 51, 51, 51 };
	/**
	 * The two-line layout does not change the count: CLOTHES still has nine entries, indexed 0 to
	 * 8 like the other palettes.
	 */
	public static final float[][] CLOTHES = new float[][]{ CLOTHES0, CLOTHES1, CLOTHES2, CLOTHES3, CLOTHES4, CLOTHES5, CLOTHES6,
			CLOTHES7, CLOTHES8
	};
	static final float[] HAT0 = { 255, 221, 85 };
	static final float[] HAT1 = { 55, 62, 72 };
	static final float[] HAT2 = { 93, 67, 48 };
	static final float[] HAT3 = { 255, 102, 0 };
	static final float[] HAT4 = { 141, 211, 95 };
	static final float[] HAT5 = { 55, 113, 200 };
	static final float[] HAT6 = { 68, 33, 120 };
	static final float[] HAT7 = { 171, 55, 200 };
	static final float[] HAT8 = { 228, 69, 132 };
	/**
	 * Any caller can change entries in HAT, and the change affects every later reader, because the
	 * grouped arrays are shared and not copied.
	 */
	public static final float[][] HAT = new float[][]{ HAT0, HAT1, HAT2, HAT3, HAT4, HAT5, HAT6, HAT7, HAT8
	};
}
