package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Chicken;
import com.fenlavex.chicken.Main;

/**
 * Static helpers shared by the rooms.
 */
public class Tools {
	/**
	 * Screen pixels per virtual unit on x and y, for the 480x800 portrait or 800x480 landscape
	 * space. Screen-space distances, such as gesture deltas, are divided by them.
	 */
	public static float Sx = 1, Sy = 1;
	
	static Chicken loadingChicken;
	static float gearAngle;
	
	public static void setScaling(boolean portrait) {
		Sx = Gdx.graphics.getWidth() / (portrait ? 480f : 800f);
		Sy = Gdx.graphics.getHeight() / (portrait ? 800f : 480f);
	}
	
	/**
	 * Readies the chicken for the loading screen of a room that loads its assets asynchronously:
	 * upright, small and idle (rooms that never set an animation keep idle). The room sets its own
	 * size once loading is done.
	 */
	public static void setupLoadingScreen(Chicken chicken) {
		loadingChicken = chicken;
		chicken.setSize(0.5f);
		chicken.setRotation(0);
		chicken.spine.setRotation(0, "root");
		chicken.setIdle();
	}
	
	/**
	 * Draws the loading screen over the black of the room transition, outside any batch pass: the
	 * chicken on its shadow above a bar filled to progress (0 to 1), with a spinning gear
	 * beside it. It sets the batch projection to the room's orientation, which the room then keeps
	 * drawing with.
	 */
	public static void drawLoadingAsyncProgress(Main main, float progress, boolean landscape) {
		Assets a = main.assets;
		SpriteBatch b = main.batch;
		float cx = landscape ? 400 : 240, cy = landscape ? 240 : 400;
		float delta = main.game.delta;
		gearAngle -= 180 * delta;
		
		b.getProjectionMatrix().setToOrtho2D(0, 0, cx * 2, cy * 2);
		b.begin();
		b.setColor(1, 1, 1, 1);
		main.drawTexture(a.loading_shadowR, cx, cy);
		if(loadingChicken != null)
			loadingChicken.draw(cx, cy, delta);
		// The bar fills from the left inside its background, 80 units below the chicken.
		float barY = cy - 80;
		main.drawTexture(a.loading_bkR, cx, barY);
		b.draw(a.loading_barR, cx - a.w(a.loading_barR) / 2, barY - a.h(a.loading_barR) / 2,
				a.w(a.loading_barR) * MathUtils.clamp(progress, 0, 1), a.h(a.loading_barR));
		main.drawTexture(a.loading_gearR, cx + a.w(a.loading_bkR) / 2 + a.w(a.loading_gearR) / 2, barY, 1, gearAngle);
		b.end();
	}
	
	/**
	 * Fills array[i] with the atlas region named name + i, e.g. "coin0" to "coin19" for 20 slots.
	 * A missing region leaves null.
	 */
	public static void loadArray(TextureAtlas atlas, TextureRegion[] array, String name) {
		for(int i = 0; i < array.length; i++)
			array[i] = atlas.findRegion(name + i);
	}
	
	/**
	 * A null array contains nothing.
	 */
	public static boolean arrayContainsValue(int[] array, int value) {
		return getPositionInArray(array, value) >= 0;
	}
	
	/**
	 * Index of the first element equal to value, or -1.
	 */
	public static int getPositionInArray(int[] array, int value) {
		if(array != null)
			for(int i = 0; i < array.length; i++)
				if(array[i] == value)
					return i;
		return -1;
	}
	
	public static float dst(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}
	
	/**
	 * Angle in degrees from point 1 towards point 2, 0 pointing right.
	 */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		return MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
	}
	
	/**
	 * Seconds as h:mm:ss, with hours not wrapping into days (5 days show as 120:00:00). Negative
	 * values show as 0:00:00.
	 */
	public static String getFormatedTime(int seconds) {
		seconds = Math.max(0, seconds);
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}
	
	/**
	 * The uniform scale that fits t into a maxW by maxH box, never above 1.
	 */
	public static float getTextureScale(TextureRegion t, float maxW, float maxH) {
		return Math.min(1, Math.min(maxW / t.getRegionWidth(), maxH / t.getRegionHeight()));
	}
}
