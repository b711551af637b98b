/*
 * Wraps one libGDX ParticleEffect loaded from the particles folder, which also supplies its
 * images. It forwards position, update, draw and dispose, and lets callers set emitter
 * transparency.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.fenlavex.chicken.Game;

public class Particle extends BaseClass {
	ParticleEffect effect;
	
	public Particle(Game game, String dir, float x, float y) {
		super(game);
		
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particles/" + dir), Gdx.files.internal("particles/"));
		setPosition(x, y);
	}
	
	public void setAlpha(float a) {
		for(int i=0; i < effect.getEmitters().size; i++) {
			// Sets each emitter's high transparency to a, with values below 0.1 forced to 0.
			effect.getEmitters().get(i).getTransparency().setHigh(a < 0.1f ? 0 : a);
		}
	}
	
	public void setPosition(float x, float y) {
		effect.setPosition(x, y);
	}
	
	/**
	 * Frees the resources the effect loaded itself.
	 */
	public void dispose() {
		effect.dispose();
	}
	
	public void update(float delta) {
		effect.update(delta);
	}
	
	public void draw() {
		effect.draw(batch);
	}
}
