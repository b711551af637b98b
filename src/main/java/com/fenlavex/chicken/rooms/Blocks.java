package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;

/**
 * Placeholder until the room is written: shows the exit button, and a tap or the back key
 * leads back to the main room.
 */
public class Blocks extends RoomHandler {
	public Blocks(Game game) {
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
			g.roomTransition.start(1);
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
