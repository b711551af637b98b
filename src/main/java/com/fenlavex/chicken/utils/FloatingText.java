/*
 * A message that rises at 100 units per second and fades out over the last 0.4 seconds of its
 * timer. It is drawn at half font scale, centred and wrapped in a 400-wide column around posX.
 * duration is 0, so update stops once timer reaches 0.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.utils.Align;
import com.fenlavex.chicken.Main;

public class FloatingText {
	Main main;
	Assets assets;
	
	String msg;
	public float posX, posY;
	public float alpha;
	private float timer;
	private float duration;
	
	public FloatingText(Main main, float posX, float posY, String msg, float timer) {
		this.main = main;
		this.assets = main.assets;
		
		this.msg = msg;
		this.posX = posX;
		this.posY = posY;
		alpha = 1;
		this.timer = timer;
		
	}
	
	public void update(float delta) {
		// Example: with timer 1.0 and delta 0.1, timer reaches 0.4 after six frames; then alpha
		// drops 0.25 per frame until clamped at 0.
		if(timer > duration) {
			timer -= delta;
			posY += 100*delta;

			if(timer <= 0.4f)
				alpha -= delta/0.4f;
			if(timer <= duration)
				timer = 0f;
			if(alpha < 0)
				alpha = 0;
		}
	}
	
	public void draw() {
		assets.font.getData().setScale(0.5f);
		assets.font.setColor(1, 1, 1, alpha);
		assets.font.draw(main.batch, msg, posX-200, posY, 400, Align.center, true);
		// Colour is reset to opaque white so later text isn't faded, but the 0.5 scale is left
		// set.
		assets.font.setColor(1, 1, 1, 1);
		
	}
	
}
