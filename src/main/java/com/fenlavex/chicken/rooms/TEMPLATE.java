/*
 * A skeleton room that loads one texture atlas asynchronously, then draws its background with an
 * exit button. A tap inside the button circle, or the back key, leaves for the game room. load()
 * sets the orientation, registers this room as the current one and queues the atlas. Each frame,
 * update() copies touch state from m; while loadingAssets is set, it only pumps the asset manager
 * until the background region is found. backgroundR stays null until the atlas has loaded.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

/**
 * Basic structure for room.
 * Has an exit button, and draws background.
 **/

public class TEMPLATE extends RoomHandler {
	static final boolean PORTRAIT = true; // portrait or landscape mode
	/**
	 * WIDTH and HEIGHT swap with PORTRAIT, giving 480x800 in portrait and 800x480 otherwise. Only
	 * drawDebug uses them, for its projection.
	 */
	static final int WIDTH = PORTRAIT?480:800;
	static final int HEIGHT = PORTRAIT?800:480;
	protected static final String folder = "replace";
	
	boolean justTouched, isTouched;
	float x,y;
	
	TextureRegion backgroundR;
	TextureAtlas atlas;
	
	/**
	 * Exit hit area centred at (432, 634) with radius 40, in the same coordinates as m.x and m.y.
	 * draw() centres the button texture on it.
	 */
	Circle exitCirc = new Circle(432, 634, 40);
	
	AssetManager manager = new AssetManager();
	ShapeRenderer debug = new ShapeRenderer();
	
	float delta;
	
	public TEMPLATE(Game game) {
		super(game);
		
		// Specify if room is landscape or not
		landscape = false;
		
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;
		
		// Back key and exit taps are ignored while loading, so leaving only works once assets are
		// ready.
		if(loadingAssets) {
			updateAssets();
			return;
		}
		
		if(Gdx.input.isKeyPressed(Keys.BACK))
			leave();
		
		if(justTouched && exitCirc.contains(x, y))
			leave();
	}
	
	@Override
	public void load() {
		// If device is not symmetrical, set portrait boolean correctly here
		m.setOrientation(PORTRAIT);
		
		g.room = this;
		loadAssets();
	}
	
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		
		manager.load(folder + "/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		// manager.update() returns true once every queued asset has loaded. The region lookup must
		// wait for that, since get() on an asset that isn't loaded throws.
		if(manager.update()) {
			backgroundR = manager.get(folder + "/items.atlas", TextureAtlas.class).findRegion("background");
			
			loadingAssets = false;
		}
	}
	
	@Override
	public void dispose() {
		// clear() unloads every asset the manager holds, including the atlas that backgroundR
		// points into.
		manager.clear();
	}
	
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw() {
		b.begin();
		
		// The background is drawn with blending off, and blending is turned back on before the
		// button so its transparency shows.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		b.end();
	}
	
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		
		
		
		
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
}
