/*
 * Ties a pooled effect to a start position and redraws it shifted vertically by addY, so it
 * follows a scrolling offset while keeping its anchor.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PooledParticle {

	public ParticleEffectPool.PooledEffect fx;
	float startX, startY;
	
	public PooledParticle(ParticleEffectPool.PooledEffect effect, float x, float y) {
		// Set x/y position of particle
		startX = x;
		startY = y;
		fx = effect;
		fx.setPosition(x, y);
	}
	
	public void draw(SpriteBatch batch, float delta, float addY) {
		fx.setPosition(startX, startY + addY);
		// draw(batch, delta) both advances and draws the effect, so no separate update is needed.
		fx.draw(batch, delta);
	}
	
	
}
