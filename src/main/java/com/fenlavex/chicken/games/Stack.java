package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;

/**
 * Placeholder until the game is written: shows the exit button, and a tap or the back key
 * leads back to the Arcade.
 */
public class Stack extends RoomHandler {
	public Stack(Game game) {
		super(game);
	}

	@Override
	public void load() {
		m.setOrientation(true);
		g.room = this;
	}

	@Override
	public void update(float delta) {
		if (m.justTouched || Gdx.input.isKeyPressed(Keys.BACK)) {
			g.roomToLoad = g.arcade;
			g.roomTransition.start(2);
		}
	}

	@Override
	public void draw() {
		b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		b.begin();
		m.drawTexture(a.button_exitR, 240, 400);
		b.end();
	}

	@Override
	public void dispose() {
	}
}
