/*
 * Loads one effect from the particles folder as the template for a pool that hands out copies of
 * it.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;

public class ParticleManager extends BaseClass {
	ParticleEffectPool fxPool;
	Array<Particle> particles = new Array<Particle>();
	
	public ParticleManager(Game game, String dir, int numParticles) {
		super(game);
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particles/" + dir), Gdx.files.internal("particles"));
		
		// Initial capacity is 5. numParticles caps how many freed effects the pool keeps for
		// reuse, not how many can be obtained.
		fxPool = new ParticleEffectPool(effect, 5, numParticles);
	}
	
	public void update(float delta) {
		// Iterating backward lets entries be removed by index without skipping the next one.
		for(int i=particles.size-1; i >= 0; i--) {
			Particle p = particles.get(i);
		}
	}
	
}
