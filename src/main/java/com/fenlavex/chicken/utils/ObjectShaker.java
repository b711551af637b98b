/*
 * Produces a random x/y offset whose range shrinks linearly to zero over the shake time. Callers
 * add x and y to a draw position and call update each frame.
 */
package com.fenlavex.chicken.utils;

import java.util.Random;

public class ObjectShaker {
	private Random gen = new Random();
	public float x, y;
	private float shakePower;
	private float shakeT;
	private float totalShakeT;
	public boolean active;
	
	public ObjectShaker() {
		
	}
	
	public void update(float delta) {
		if(shakeT > 0) {
			// Example: with power 10 over 1 s and 0.5 s left, offsets fall in the range -5 to 5.
			float p = shakePower * (shakeT / totalShakeT);
			x = ((gen.nextFloat() - 0.5f) * 2 * p);
			y = ((gen.nextFloat() - 0.5f) * 2 * p);

			shakeT -= delta;
			
			if(shakeT <= 0) {
				x = 0;
				y = 0;
				active = false;
			}
		}
	}
	
	public void shake(float time, float power) {
		// A request shorter than the time remaining is ignored, so it can't cut off a running
		// shake.
		if(time < shakeT)
			return;
		active = true;
		
		shakePower = power;
		totalShakeT = time;
		shakeT = time;
		
	}
}
