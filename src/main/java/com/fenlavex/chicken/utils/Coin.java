package com.fenlavex.chicken.utils;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.names.Misc;

/**
 * A spinning coin that pops out where coins are earned, falls and fades like a FlyingObject. A
 * burst coin instead flies off in any direction without gravity and shrinks away as it fades.
 */
public class Coin extends FlyingObject {
	boolean burst;
	float startScale, frameT;
	int frame;
	
	public Coin(Game game, float x, float y) {
		this(game, x, y, 1, false);
	}
	
	public Coin(Game game, float x, float y, float scale, boolean burst) {
		// Alpha 1.5 keeps the coin opaque for 0.5 s, then it fades out over 1 s.
		super(game, game.a.coinR[0], x, y, scale, 1.5f);
		this.burst = burst;
		startScale = scale;
		if(burst) {
			gravity = 0;
			vel.setToRandomDirection().scl(MathUtils.random(100f, 300f));
		}
	}
	
	@Override
	public void update(float delta) {
		update(delta, 0);
	}
	
	/**
	 * friction slows the coin by that fraction of its speed per second.
	 */
	public void update(float delta, float friction) {
		vel.scl(Math.max(0, 1 - friction * delta));
		super.update(delta);
		if(burst)
			scale = startScale * Math.min(1, alpha);
		
		// Steps through the 20 spin frames at the same rate as the coin counter.
		frameT += delta;
		if(frameT >= Misc.COIN_CD) {
			frameT = 0;
			frame = (frame + 1) % assets.coinR.length;
			texture = assets.coinR[frame];
		}
	}
}
