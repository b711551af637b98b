/*
 * A texture launched with a random velocity that arcs under gravity while fading, and sets active
 * to false once alpha reaches zero.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Game;

import java.util.Random;

public class FlyingObject extends BaseClass {
	TextureRegion texture;
	float delta;
	public float scale;
	public boolean active;
	public float alpha;
	Random gen = new Random();
	Vector2 pos = new Vector2();
	Vector2 vel = new Vector2();
	float gravity;
	
	public FlyingObject(Game game, TextureRegion t, float x, float y, float scale, float alpha) {
		super(game);
		
		texture = t;
		this.scale = scale;
		active = true;
		this.alpha = alpha;
		
		pos.set(x, y);
		gravity = 9;
		
		// Horizontal speed is 30 to 170 in a random direction; vertical speed is 220 to 320
		// upward.
		vel.x = gen.nextFloat() * 140f + 30f;
		if(gen.nextBoolean())
			vel.x *= -1;
		vel.y = gen.nextFloat() * 100f + 220f;
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Gravity of 9 times 50 pulls at 450 units per second squared, with falling speed capped
		// at 600.
		vel.y -= gravity * delta * 50f;
		if(vel.y < -600)
			vel.y = -600f;
		// Alpha falls by one per second, so a starting alpha above 1 keeps the object opaque for
		// longer, because draw() clamps it to 1. Example: alpha 1.5 stays opaque for 0.5 s, then
		// fades over 1 s.
		alpha -= delta;
		if(alpha < 0) {
			alpha = 0;
			active = false;
		}

		pos.x += vel.x * delta;
		pos.y += vel.y * delta;
	}
	
	public void draw() {
		float drawAlpha = (alpha>1?1:alpha);
		batch.setColor(1, 1, 1, drawAlpha);
		main.drawTexture(texture, pos.x, pos.y, false, false, scale, 0);
		batch.setColor(1, 1, 1, 1);
	}
	
}
