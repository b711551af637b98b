/*
 * Shakes an orthographic camera around a fixed centre of (240, 400), with an amplitude that falls
 * linearly to zero. The camera snaps back to centre on the first update after the shake ends.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
	private Random gen = new Random();
	private OrthographicCamera cam;
	private float rumblePower;
	private float rumbleT;
	private float totalRumbleT;
	private boolean resetScreen;
	
	public ScreenShaker(OrthographicCamera camera) {
		cam = camera;
	}
	
	public void update(float delta) {
		if(rumbleT > 0) {
			// Example: with power 20 and half the time left, the camera moves up to 10 units each
			// way.
			float p = rumblePower * (rumbleT / totalRumbleT);
			cam.position.x = ((gen.nextFloat() - 0.5f) * 2 * p) + 240;
			cam.position.y = ((gen.nextFloat() - 0.5f) * 2 * p) + 400;
			cam.update();

			rumbleT -= delta;
			
			if(rumbleT <= 0) {
				resetScreen = true;
			}
		} else if(resetScreen) {
			resetScreen = false;
			cam.position.x = 240;
			cam.position.y = 400;
			cam.update();
		}
	}
	
	public void rumbleScreen(float time, float power) {
		// A request shorter than the time remaining is ignored, so a running rumble keeps going.
		if(time < rumbleT)
			return;
		
		rumblePower = power;
		totalRumbleT = time;
		rumbleT = time;
	}
}
