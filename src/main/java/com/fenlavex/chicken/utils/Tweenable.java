package com.fenlavex.chicken.utils;

/**
 * A single value for the tween engine to animate (tween type 0, through TweenableAccessor). It
 * starts at 0.
 */
public class Tweenable {
	float x;
	
	public float getX() {
		return x;
	}
	
	public void setX(float x) {
		this.x = x;
	}
}
