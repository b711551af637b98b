/*
 * Abstract base for a room that subclasses fill in through load, update(delta), draw and dispose.
 * The constructor copies the Game's shared references into public fields for direct access.
 */
package com.fenlavex.chicken.handlers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Main;
import com.fenlavex.chicken.interfaces.Communicator;
import com.fenlavex.chicken.utils.Assets;

public abstract class RoomHandler {
	public Communicator communicator;
	public boolean landscape;
	public Main m;
	public Assets a;
	public SpriteBatch b;
	public Game g;
	public Preferences prefs;
	public boolean loadingAssets;
	public float loadingProgress;
	/**
	 * Copies the references once, so the Game's fields must already be set, and later
	 * reassignments on the Game are not seen here.
	 */
	public RoomHandler(Game game){
		this.g = game;
		b = game.b;
		a = game.a;
		m = game.m;
		prefs = game.prefs;
		communicator = game.communicator;
	}
	public abstract void load();
	public abstract void update(float delta);
	public abstract void draw();
	public abstract void dispose();
}
