package com.fenlavex.chicken.utils;

import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.interfaces.TransitionListener;

/**
 * A full-screen fade to black. start() fades in at speed alpha per second; at full black every
 * listener's transitionDone gets the start type once, the black holds for blackoutDuration
 * seconds, then it fades back out. Nothing happens until update() runs, so callers may finish
 * setting up after start().
 */
public class Transition extends BaseClass {
	static final int IDLE = 0, FADE_IN = 1, BLACKOUT = 2, FADE_OUT = 3;
	
	Array<TransitionListener> listeners = new Array<TransitionListener>();
	float alpha, speed = 1, blackoutDuration, blackoutT;
	int type, phase = IDLE;
	
	public Transition(Game game) {
		super(game);
	}
	
	public void addListener(TransitionListener l) {
		listeners.add(l);
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public void setBlackoutDuration(float seconds) {
		blackoutDuration = seconds;
	}
	
	public void start(int type) {
		this.type = type;
		phase = FADE_IN;
	}
	
	public void update(float delta) {
		if(phase == FADE_IN) {
			alpha += speed * delta;
			if(alpha >= 1) {
				alpha = 1;
				blackoutT = blackoutDuration;
				// The phase is set first, so a listener may start a new transition.
				phase = BLACKOUT;
				for(int i = 0; i < listeners.size; i++)
					listeners.get(i).transitionDone(type);
			}
		} else if(phase == BLACKOUT) {
			blackoutT -= delta;
			if(blackoutT <= 0)
				phase = FADE_OUT;
		} else if(phase == FADE_OUT) {
			alpha -= speed * delta;
			if(alpha <= 0) {
				alpha = 0;
				phase = IDLE;
			}
		}
	}
	
	/**
	 * Draws outside any batch pass. The projection is set to the screen of the current
	 * orientation, and it stays set for what is drawn next.
	 */
	public void draw() {
		if(alpha <= 0)
			return;
		float w = main.portrait ? 480 : 800, h = main.portrait ? 800 : 480;
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		batch.begin();
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.blackR, 0, 0, w, h);
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}
	
	/**
	 * From start() until the screen goes back to clear.
	 */
	public boolean active() {
		return phase != IDLE;
	}
	
	/**
	 * From start() until the listeners have been called.
	 */
	public boolean started() {
		return phase == FADE_IN;
	}
}
