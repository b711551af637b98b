/*
 * Draws a texture region anchored at its bottom centre and makes it pulse. X is scaled by the
 * cosine and Y by the sine of an angle that grows at speed degrees per second. The defaults are
 * 100 degrees per second, vertical amplitude 0.05 and no horizontal pulse.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;

public class ScalableObject extends BaseClass {
	float posX, posY;
	float scaleX = 1;
	float scaleY = 1;
	float deg;
	float speed;
	float scaleAmpY;
	float scaleAmpX;
	public ScalableObject(Game game, float x, float y) {
		super(game);
		posX = x;
		posY = y;
		speed = 100;
		scaleAmpY = 0.05f;
		scaleAmpX = 0;
	}
	
	public void setExtras(float speed, float ampX, float ampY) {
		scaleAmpX = ampX;
		scaleAmpY = ampY;
		this.speed = speed;
	}
	
	public void setX(float x) {
		posX = x;
	}
	
	public void setY(float y) {
		posY = y;
	}
	
	public void update(float delta) {
		deg += delta * speed;
		
		scaleX = 1 + MathUtils.cosDeg(deg) * scaleAmpX;
		// Example: with the defaults, deg is 90 after 0.9 s, when scaleY peaks at 1.05; at 2.7 s
		// it dips to 0.95.
		scaleY = 1 + MathUtils.sinDeg(deg) * scaleAmpY;
	}
	
	// Draws texture region with current scale applied
	public void draw(TextureRegion t) {
		// The origin at (w/2, 0) makes scaling grow from the bottom centre, and posX is the centre
		// because half the width is subtracted.
		batch.draw(t, posX - assets.w(t)/2, posY, assets.w(t)/2, 0, assets.w(t), assets.h(t), scaleX, scaleY, 0);
	}
}
