package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

/**
 * Bakes the pastry food, which no shop sells. A pastry is paid for in coins and goes in the oven;
 * a tap takes it out, and only one taken out while the needle is in the marked zone of the bar
 * goes to the main room's food. Any other is burnt and lost.
 **/

public class Cooking extends RoomHandler {
	static final boolean PORTRAIT = true;
	protected static final String folder = "cooking";
	static final int CHOOSE = 0, BAKE = 1, DONE = 2;
	/**
	 * The needle crosses the bar in BAKE_TIME seconds; the zone spans ZONE_START to ZONE_END of it.
	 */
	static final float BAKE_TIME = 3, ZONE_START = 0.6f, ZONE_END = 0.8f;
	static final int[] PRICE = {80, 100, 120, 140, 160, 180, 200, 230, 260, 300};
	
	boolean justTouched;
	float x,y;
	
	int state, pastry;
	float bakeT, doneT;
	boolean burnt;
	
	TextureRegion backgroundR, barR, zoneR, needleR;
	
	Circle exitCirc = new Circle(432, 634, 40);
	Circle[] pastryCirc = new Circle[10];
	
	AssetManager manager = new AssetManager();
	
	float delta;
	
	public Cooking(Game game) {
		super(game);
		
		landscape = false;
		
		// Two rows of five, at y 470 and 320.
		for (int i = 0; i < pastryCirc.length; i++)
			pastryCirc[i] = new Circle(64 + (i % 5) * 88, 470 - (i / 5) * 150, 40);
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;
		
		if(loadingAssets) {
			updateAssets();
			return;
		}
		
		if(Gdx.input.isKeyPressed(Keys.BACK))
			leave();
		
		if(justTouched) {
			if(exitCirc.contains(x, y))
				leave();
			else if(state == CHOOSE) {
				for (int i = 0; i < pastryCirc.length; i++)
					if(pastryCirc[i].contains(x, y) && g.coins >= PRICE[i]) {
						g.coins -= PRICE[i];
						g.playSound(a.buy_itemS, 0.5f);
						pastry = i;
						bakeT = 0;
						state = BAKE;
					}
			} else if(state == BAKE)
				takeOut();
		}
		
		if(state == BAKE) {
			bakeT += delta;
			if(bakeT >= BAKE_TIME)
				takeOut();
		} else if(state == DONE) {
			doneT -= delta;
			if(doneT <= 0)
				state = CHOOSE;
		}
	}
	
	private void takeOut() {
		burnt = bakeT < ZONE_START * BAKE_TIME || bakeT > ZONE_END * BAKE_TIME;
		if(!burnt)
			g.mainRoom.addFood(Shop.FOOD_PASTRY, pastry);
		state = DONE;
		doneT = 1.5f;
	}
	
	@Override
	public void load() {
		m.setOrientation(PORTRAIT);
		
		g.room = this;
		state = CHOOSE;
		loadAssets();
	}
	
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		
		manager.load(folder + "/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if(manager.update()) {
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			barR = atlas.findRegion("bar");
			zoneR = atlas.findRegion("zone");
			needleR = atlas.findRegion("needle");
			
			loadingAssets = false;
		}
	}
	
	@Override
	public void dispose() {
		manager.clear();
	}
	
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw() {
		b.begin();
		
		b.disableBlending();
		b.draw(backgroundR, 0, 0, 480, 800);
		b.enableBlending();
		
		if(state == CHOOSE) {
			// A price the coins cannot pay is shown in red.
			a.font.getData().setScale(0.48f);
			for (int i = 0; i < pastryCirc.length; i++) {
				m.drawTexture(a.pastryR[i], pastryCirc[i].x, pastryCirc[i].y);
				a.font.setColor(g.coins >= PRICE[i] ? Color.WHITE : Color.RED);
				a.font.draw(b, Integer.toString(PRICE[i]), pastryCirc[i].x, pastryCirc[i].y - 45, 0, Align.center, false);
			}
			a.font.setColor(Color.WHITE);
		} else {
			// The pastry in the oven, darkened once burnt, and the bar with its zone and needle.
			if(state == DONE && burnt) b.setColor(0.3f, 0.2f, 0.1f, 1);
			m.drawTexture(a.pastryR[pastry], 240, 400, 2, 0);
			b.setColor(1, 1, 1, 1);
			b.draw(barR, 80, 200, 320, 40);
			b.draw(zoneR, 80 + ZONE_START * 320, 200, (ZONE_END - ZONE_START) * 320, 40);
			b.draw(needleR, 76 + Math.min(bakeT / BAKE_TIME, 1) * 320, 190, 8, 60);
		}
		
		g.drawCoins(0, 800-636, false);
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		b.end();
	}
}
