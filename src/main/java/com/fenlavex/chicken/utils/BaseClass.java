package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Main;
import com.fenlavex.chicken.interfaces.Communicator;

/**
 * Shared references for the game's objects. Subclasses read them under two naming sets, so each
 * pair (game and g, main and m, assets and a, batch and b) holds the same object.
 */
public class BaseClass {
	public Game game, g;
	public Main main, m;
	public Assets assets, a;
	public SpriteBatch batch, b;
	public Preferences prefs;
	public Communicator communicator;
	
	public BaseClass(Game game) {
		// Game's own references are used, so this works inside Game's constructor, before
		// main.game is set. Asset fields may still be null there until loading is done.
		this.game = g = game;
		main = m = game.m;
		assets = a = game.a;
		batch = b = game.b;
		prefs = game.prefs;
		communicator = game.communicator;
	}
	
	public BaseClass(Main main) {
		game = g = main.game;
		this.main = m = main;
		assets = a = main.assets;
		batch = b = main.batch;
		prefs = main.prefs;
		communicator = main.communicator;
	}
}
