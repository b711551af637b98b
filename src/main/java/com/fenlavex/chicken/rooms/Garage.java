/*
 * Runs the garage screen, where the player previews and equips cars, picks a terrain and buys
 * engine, wheel and suspension upgrades with coins or diamonds. Each frame update copies the touch
 * state from m and routes a tap either to the purchase prompt or to the screen's buttons; while
 * the texture atlas is still loading it only polls the AssetManager. The prompt's state is the x
 * value of promptTween: 0 means hidden and PROMPT_DST means fully open. A tap that needs a
 * purchase sets promptCategory, coinCost and diamondCost, then opens the prompt, and unlockItem
 * applies a paid purchase. Owned items and levels are read from prefs by loadData and written back
 * by saveData under keys that start with "garage_".
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

public class Garage extends RoomHandler {
	/**
	 * Passed to setOrientation in load, so the screen runs in landscape.
	 */
	static final boolean PORTRAIT = false;
	/**
	 * Used for the debug projection, the full-screen dimming quad and the width of the upgrade
	 * label.
	 */
	static final int WIDTH = 800, HEIGHT = 480;
	
	/**
	 * Sizes carR and carUnlocked, and is the wrap bound when the player steps through preview
	 * cars.
	 */
	public final static int CARS_MADE = 6;
	
	TextureRegion backgroundR, landscapeR[] = new TextureRegion[4], lampR,
	carR[] = new TextureRegion[CARS_MADE], wheelR[] = new TextureRegion[6],
	arrowNextR, arrowPrevR, equippedR, padlockR, priceBarR, unlockedBarR,
	playR, promptR, upgSuspensionR, upgWheelR, upgradeBkR, upgEngineR,
	promptNoCoinsR, promptCoinsR, upgradeProgressR;
	
	/**
	 * Index 0 is unlocked by default, and loadData only reads indices from 1, so the first terrain
	 * and first car stay unlocked even with no saved data.
	 */
	boolean[] terrainUnlocked = new boolean[]{true, false, false, false};
	boolean[] carUnlocked = new boolean[]{true, false, false, false, false, false};
	/**
	 * Prices are indexed by car or terrain number; entry 0 costs nothing because that item starts
	 * unlocked.
	 */
	int[] carCost = new int[]{0, 5000, 7500, 12500, 15000, 20000},
	terrainCost = new int[]{0, 3000, 5000, 7000, 10000};
	
	//Monetizer
	final static int CAR = 0, TERRAIN = 1, UPGRADE_ENGINE = 2, UPGRADE_WHEELS = 3, UPGRADE_SUSPENSION = 4;
	
	/**
	 * coinCost and diamondCost are what the open prompt shows and what a tap on a prompt button
	 * charges.
	 */
	int promptCategory, coinCost, diamondCost;
	public int car, terrain, levelEngine, levelWheels, levelSuspension;
	int terrainToUnlock, previewCar;
	/**
	 * Indexed by the current level (0 to 7) to give the price of the next level. For example,
	 * level 2 costs 1000 coins and max(1000/1000, 1) = 1 diamond.
	 */
	int[] upgradeCost = new int[]{200, 500, 1000, 1500, 2500, 4000, 6000, 9000};
	
	/**
	 * Hit areas are in the same landscape coordinates as x and y, which are copied from m.xLand
	 * and m.yLand.
	 */
	Circle exitCirc = new Circle(752, 383, 40), nextCirc = new Circle(559, 40, 30), prevCirc = new Circle(240, 40, 30),
	upEngineCirc = new Circle(610, 256, 45), upWheelsCirc = new Circle(555, 134, 45),
	upSuspensionCirc = new Circle(240, 169, 45), playCirc = new Circle(747, 50, 50);
	
	Rectangle[] terrainRect = new Rectangle[4];
	Rectangle buyCarRect = new Rectangle(280, 0, 241, 80);
	
	/**
	 * Positions of the prompt buttons when the prompt is fully open; drawing shifts them by yDiff,
	 * which is 0 only at that point.
	 */
	Circle promptDeclineCirc = new Circle(527, 334, 45),
	promptCoinsCirc = new Circle(473, 94, 50), promptDiamondsCirc = new Circle(327, 94, 50);
	
	final static float PROMPT_DST = 530, PROMPT_OFFSET_X = 160, PROMPT_OFFSET_Y = -150;
	
	ParticleEffect smoke;
	ShapeRenderer renderer;
	/**
	 * lampDeg accumulates to swing the lamp, x and y hold the latest touch point, and delta is
	 * stored so that draw can advance the smoke and the chicken.
	 */
	float lampDeg, x, y, delta;
	Tweenable promptTween;
	
	ShapeRenderer debug;
	boolean isTouched, justTouched;
	
	AssetManager manager;
	
	final static String save_prep = "garage_";
	
	public Garage(Game game) {
		super(game);
		
		smoke = new ParticleEffect();
		smoke.load(Gdx.files.internal("particles/garageSmoke"), Gdx.files.internal("particles"));
		
		terrainRect[0] = new Rectangle(0, 262, 78, 75);
		terrainRect[1] = new Rectangle(0, 173, 78, 75);
		terrainRect[2] = new Rectangle(0, 91, 78, 75);
		terrainRect[3] = new Rectangle(0, 5, 78, 75);
		
		renderer = new ShapeRenderer();
		promptTween = new Tweenable();
		debug = new ShapeRenderer();
		manager = new AssetManager();
		
		landscape = true;
		
		loadData();
	}
	
	/**
	 * libGDX Preferences return 0 or false for missing keys, so a fresh install starts on car 0,
	 * terrain 0 and every level at 0.
	 */
	void loadData() {
		car = prefs.getInteger(save_prep+"car");
		previewCar = car;//Preview car equals equipped car
		terrain = prefs.getInteger(save_prep+"terrain");
		levelEngine = prefs.getInteger(save_prep+"levelEngine");
		levelWheels = prefs.getInteger(save_prep+"levelWheels");
		levelSuspension = prefs.getInteger(save_prep+"levelSuspension");
		
		for(int i = 1; i < CARS_MADE; i ++)
			carUnlocked[i] = prefs.getBoolean(save_prep+"carUnlocked"+i);
		
		for(int i = 1; i < 4; i ++)
			terrainUnlocked[i] = prefs.getBoolean(save_prep+"terrainUnlocked"+i);
	}
	
	/**
	 * Writes values into prefs only; this method does not call flush.
	 */
	public void saveData() {
		prefs.putInteger(save_prep+"car", car);
		prefs.putInteger(save_prep+"terrain", terrain);
		prefs.putInteger(save_prep+"levelEngine", levelEngine);
		prefs.putInteger(save_prep+"levelWheels", levelWheels);
		prefs.putInteger(save_prep+"levelSuspension", levelSuspension);
		
		for(int i = 0; i < CARS_MADE; i ++)
			prefs.putBoolean(save_prep+"carUnlocked"+i, carUnlocked[i]);
		
		for(int i = 0; i < 4; i ++)
			prefs.putBoolean(save_prep+"terrainUnlocked"+i, terrainUnlocked[i]);
	}
	
	public void update(float delta) {
		this.delta = delta;
		
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		
		x = m.xLand;
		y = m.yLand;
		
		// No input is handled until the atlas regions exist, because draw and the prompt depend on
		// them.
		if(loadingAssets) {
			updateAssets();
			return;
		}
		
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
			leave();
		
		if(justTouched) {
			//Unlock item
			if(promptTween.getX() == PROMPT_DST) {
				// If the player can't afford the item, the check falls through to the diamond and
				// decline branches, so the tap has no effect.
				if(promptCoinsCirc.contains(x, y) && g.coins >= coinCost) {
					g.coins -= coinCost;
					unlockItem();
					
					g.playSound(a.buy_itemS, 0.5f);
					// Cars and terrains close the prompt after purchase. Upgrades leave it open so
					// the next level can be bought, and unlockItem closes it at the maximum level.
					if(promptCategory == CAR || promptCategory == TERRAIN)
						togglePromptPurchase();
				} else if(promptDiamondsCirc.contains(x, y) && g.diamonds >= diamondCost) {
					g.diamonds -= diamondCost;
					unlockItem();
					
					g.playSound(a.buy_itemS, 0.5f);
					if(promptCategory == CAR || promptCategory == TERRAIN)
						togglePromptPurchase();
				} else if(promptDeclineCirc.contains(x, y))
					togglePromptPurchase();
			}
			
			// Checked after any toggle above: a toggle starts a tween but x is still above 0 in
			// this frame, so a tap that closes the prompt does not also trigger a screen button.
			if(!promptPurchase()) {
				if(exitCirc.contains(x, y))
					leave();
				else if(prevCirc.contains(x, y)) {
					previewCar --;
					
					// Wraps around, so stepping back from car 0 shows car 5.
					if(previewCar < 0)
						previewCar = CARS_MADE-1;
				} else if(nextCirc.contains(x, y)) {
					previewCar ++;
					
					if(previewCar >= CARS_MADE)
						previewCar = 0;
				} else if(buyCarRect.contains(x, y)) {
					// An owned car is equipped at once; a locked one opens the purchase prompt for
					// the car being previewed.
					if(carUnlocked[previewCar])
						car = previewCar;
					else {
						//Init cost here
						promptCategory = CAR;
						coinCost = carCost[previewCar];
						// Integer division with a floor of 1; for example, a car costing 7500
						// coins costs 7 diamonds.
						diamondCost = Math.max(coinCost/1000, 1);
						
						togglePromptPurchase();
					}
				}
				else if(playCirc.contains(x, y)) {
					// Starts a room transition to the hill climb and tells it that it is being
					// entered from the garage.
					g.roomTransition.start(Game.ROOM_TO_ROOM);
					g.roomToLoad = g.arcade.hillClimb;
					g.arcade.hillClimb.setGarageExit();
				} else if(upEngineCirc.contains(x, y) && levelEngine < 8) {
					coinCost = upgradeCost[levelEngine];
					diamondCost = Math.max(coinCost/1000, 1);
					promptCategory = UPGRADE_ENGINE;
					togglePromptPurchase();
				} else if(upWheelsCirc.contains(x, y) && levelWheels < 8) {
					coinCost = upgradeCost[levelWheels];
					diamondCost = Math.max(coinCost/1000, 1);
					promptCategory = UPGRADE_WHEELS;
					togglePromptPurchase();
				} else if(upSuspensionCirc.contains(x, y) && levelSuspension < 8) {
					coinCost = upgradeCost[levelSuspension];
					diamondCost = Math.max(coinCost/1000, 1);
					promptCategory = UPGRADE_SUSPENSION;
					togglePromptPurchase();
				}
				
				// Runs separately from the else-if chain above; break stops at the first terrain
				// slot that contains the touch.
				for(int i = 0; i < 4; i ++)
					if(terrainRect[i].contains(x, y)) {
						if(terrainUnlocked[i])
							terrain = i;
						else {
							terrainToUnlock = i;
							//Init cost here
							coinCost = terrainCost[i];
							diamondCost = Math.max(coinCost/1000, 1);
							
							promptCategory = TERRAIN;
							togglePromptPurchase();
						}
						break;
					}
			}
		}
	}
	
	/**
	 * Applies the purchase chosen by promptCategory. For upgrades it recomputes coinCost and
	 * diamondCost for the next level, so the prompt, which stays open, shows the new price.
	 */
	private void unlockItem() {
		switch(promptCategory) {
		case CAR:
			car = previewCar;
			carUnlocked[car] = true;
			break;
		case TERRAIN:
			terrain = terrainToUnlock;
			terrainUnlocked[terrain] = true;
			break;
		case UPGRADE_ENGINE:
			levelEngine ++;
			
			// Closes the prompt and returns before upgradeCost[8] would be read, since the array
			// holds only eight prices.
			if(levelEngine == 8) {
				togglePromptPurchase();
				return;
			}
			
			coinCost = upgradeCost[levelEngine];
			diamondCost = Math.max(coinCost/1000, 1);
			break;
		case UPGRADE_WHEELS:
			levelWheels ++;
			
			if(levelWheels == 8) {
				togglePromptPurchase();
				return;
			}
			
			coinCost = upgradeCost[levelWheels];
			diamondCost = Math.max(coinCost/1000, 1);
			break;
		case UPGRADE_SUSPENSION:
			levelSuspension ++;
			
			if(levelSuspension == 8) {
				togglePromptPurchase();
				return;
			}
			
			coinCost = upgradeCost[levelSuspension];
			diamondCost = Math.max(coinCost/1000, 1);
			break;
		}
	}
	
	/**
	 * Sets the orientation, makes this the active room and starts loading assets asynchronously.
	 */
	public void load() {
		g.m.setOrientation(PORTRAIT); 
		g.room = this;
		
		loadAssets();
	}
	
	private void loadAssets() {
		loadingAssets = true;
		
		Tools.setupLoadingScreen(g.chicken);
		
		// Only queues the atlas. The loading itself happens step by step in updateAssets, once per
		// update call.
		manager.load("garage/items.atlas", TextureAtlas.class);
	}
	
	/**
	 * manager.update returns true once everything queued has loaded; only then are the regions
	 * fetched and loadingAssets cleared.
	 */
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		
		if(manager.update()) {
			TextureAtlas atlas = manager.get("garage/items.atlas", TextureAtlas.class);
			
			upgradeBkR = atlas.findRegion("upgradeBk");
			upgEngineR = atlas.findRegion("engine");
			upgWheelR = atlas.findRegion("wheel");
			upgSuspensionR = atlas.findRegion("suspension");
			backgroundR = atlas.findRegion("background");
			lampR = atlas.findRegion("lamp");
			arrowNextR = atlas.findRegion("arrowNext");
			arrowPrevR = atlas.findRegion("arrowPrev");
			equippedR = atlas.findRegion("equipped");
			unlockedBarR = atlas.findRegion("unlockedBar");
			priceBarR = atlas.findRegion("priceBar");
			padlockR = atlas.findRegion("padlock");
			playR = atlas.findRegion("play");
			promptR = atlas.findRegion("prompt");
			promptCoinsR = atlas.findRegion("promptCoins");
			promptNoCoinsR = atlas.findRegion("promptNoCoins");
			upgradeProgressR = atlas.findRegion("upgradeProgress");
			
			Tools.loadArray(atlas, carR, "car");
			Tools.loadArray(atlas, landscapeR, "landscape");
			Tools.loadArray(atlas, wheelR, "wheel");
			
			loadingAssets = false;
		}
	}
	
	public void dispose() {
		manager.clear();
	}
	
	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}
	
	public void draw() {
		b.begin();
		
		// The background is drawn with blending off, so its alpha is ignored; blending is turned
		// back on for everything drawn after it.
		b.disableBlending();
			b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		smoke.setPosition(600, 395);
		smoke.draw(b, delta);
		
		// The lamp angle advances 40 degrees per second. The lamp rotates by cos(lampDeg)*10, so
		// it swings between -10 and 10 degrees around its top-centre origin (w/2, h).
		lampDeg += delta * 40;
		b.draw(lampR, 100, 280, a.w(lampR)/2, a.h(lampR), a.w(lampR), a.h(lampR), 1, 1, MathUtils.cosDeg(lampDeg)*10);
		
		g.chicken.eyesFollowPoint(x, y);
		g.chicken.setSize(0.8f);
		// Seat position of the chicken for each car, indexed by previewCar; for example, car 2
		// places it at (355, 245).
		g.chicken.draw(new float[]{365, 365, 355, 345, 380, 395}[previewCar], new float[]{210, 210, 245, 245, 230, 215}[previewCar], delta);
		
		// Per-car offsets that shift both wheels from their base positions at x 306 and 484 and y
		// 106.
		float[] xDiff = new float[]{0, 0, -17, -18, -3, 7},
				yDiff = new float[]{0, 0, 0, 0, 0, -6};

		b.draw(carR[previewCar], 400-a.w(carR[previewCar])/2, 150);
		
		b.draw(wheelR[previewCar], xDiff[previewCar]+306-a.w(wheelR[previewCar])/2, yDiff[previewCar]+106);
		b.draw(wheelR[previewCar], xDiff[previewCar]+484-a.w(wheelR[previewCar])/2, yDiff[previewCar]+106);
		
		b.draw(arrowPrevR, 240-a.w(arrowPrevR)/2, 21);
		
		// A locked car shows its price bar. An unlocked car shows the unlocked bar, plus the
		// equipped mark if it is the current car.
		if(!carUnlocked[previewCar]) {
			b.draw(priceBarR, 400-a.w(priceBarR)/2, 10);
			
			a.font.getData().setScale(0.6f);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, Integer.toString(carCost[previewCar]), 0, 59, 765, Align.center, false);
		} else {
			b.draw(unlockedBarR, 400-a.w(unlockedBarR)/2, 10);
			
			if(car == previewCar)
				b.draw(equippedR, 400-a.w(equippedR)/2, 21);
		}
		
		b.draw(arrowNextR, 560-a.w(arrowNextR)/2, 21);
	
		// Terrain thumbnails are stacked 85 px apart from y 264 downward, with an equipped mark or
		// a padlock drawn on top.
		for(int i = 0; i < 4; i ++) {
			b.draw(landscapeR[i], 8, 264-i*85);
			
			if(terrain == i)
				b.draw(equippedR, 16, 275-i*85);
			else if(!terrainUnlocked[i])
				b.draw(padlockR, 23, 276-i*85);
		}
		
		m.drawTexture(playR, 748, 50);
		
		// Each upgrade button is drawn in layers: background, level arc, progress overlay, then
		// icon.
		m.drawTexture(upgradeBkR, 611, 254);
		drawUpgradeLevel(611, 254, levelEngine);
		m.drawTexture(upgradeProgressR, 611, 256);
		m.drawTexture(upgEngineR, 611, 253, false, false, 0.55f, 0);
		
		m.drawTexture(upgradeBkR, 557, 134);
		drawUpgradeLevel(557, 134, levelWheels);
		m.drawTexture(upgradeProgressR, 557, 136);
		m.drawTexture(upgWheelR, 557, 134, false, false, 0.55f, 0);
		
		m.drawTexture(upgradeBkR, 242, 168);
		drawUpgradeLevel(242, 168, levelSuspension);
		m.drawTexture(upgradeProgressR, 242, 170);
		m.drawTexture(upgSuspensionR, 242, 168, false, false, 0.60f, 0);
		
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		drawPromptPurchase();
		
		g.drawCoins(0, -105, true);
		
		b.end();
	}
	
	/**
	 * Ends the sprite batch while the ShapeRenderer draws, then restarts it. The arc starts at 90
	 * degrees (the top) and sweeps a negative angle, so it runs clockwise by level/8 of a full
	 * turn; level 4 gives -180, half a circle.
	 */
	void drawUpgradeLevel(float x, float y, int level) {
		b.end();
		
		renderer.setProjectionMatrix(b.getProjectionMatrix());
		renderer.begin(ShapeType.Filled);
		
		renderer.setColor(0.07450981f, 0.34901962f, 1, 1);
		renderer.arc(x, y, 37, 90, (float)level/8 * -360, 20);
		
		renderer.end();
		
		b.begin();
	}
	
	@SuppressWarnings("unused")
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * Reads the current state and tweens promptTween over 0.6 s: toward 0 with easeInBack if it
	 * counts as open, otherwise toward PROMPT_DST with easeOutBack. A half-open prompt counts as
	 * open, so toggling it closes it.
	 */
	private void togglePromptPurchase() {
		g.playSound(a.changeRoomS, 1);
		
		final boolean promptPurchase = promptPurchase();
		
		Tween.to(promptTween, 0, 0.6f).target(promptPurchase ? 0 : PROMPT_DST).ease(promptPurchase ? TweenEquations.easeInBack : TweenEquations.easeOutBack).start(m.tweenManager);
	}
	
	/**
	 * Any x above 0 counts as open, including while the prompt is opening or closing.
	 */
	private boolean promptPurchase() {
		return promptTween.getX() > 0;
	}
	
	private void drawPromptPurchase() {
		if(!promptPurchase())
			return;
		
		// yDiff is 0 when the prompt is fully open and -530 when it is closed, so the whole prompt
		// slides in from below the screen.
		float yDiff = promptTween.getX()-PROMPT_DST;
		
		// The dimming quad's alpha scales from 0 up to 0.5 as the prompt opens.
		b.setColor(1, 1, 1, (promptTween.getX()/PROMPT_DST)*0.5f);
		b.draw(a.blackR, 0, 0, WIDTH, HEIGHT);
		b.setColor(Color.WHITE);
		
		m.drawTexture(promptR, 400, yDiff+200, false, false, 1, 0);

		// Each button image shows whether the player can afford that currency.
		m.drawTexture(g.coins >= coinCost ? promptCoinsR : promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y+yDiff, false, false, 1, 0);
		m.drawTexture(g.diamonds >= diamondCost ? a.promptDiamondsR : a.promptNoDiamondsR, promptDiamondsCirc.x, promptDiamondsCirc.y+yDiff, false, false, 1, 0);
		
		a.font.getData().setScale(0.45f);
		a.font.setColor(Color.WHITE);
		// Prices sit at y 311 + PROMPT_OFFSET_Y = 161 before the slide offset is added.
		a.font.draw(b, Integer.toString(coinCost), 409, 311+yDiff + PROMPT_OFFSET_Y, 130, Align.center, false);
		a.font.draw(b, Integer.toString(diamondCost), 264, 311+yDiff + PROMPT_OFFSET_Y, 130, Align.center, false);
		
		switch(promptCategory) {
		case CAR:
			// The car preview is drawn at half scale, so the wheel offsets are halved to match.
			float[] xDiff = new float[]{0, 0, -17, -18, -3, 7},
					yDiff2 = new float[]{0, 0, -28, -28, -35, -27};
			
			m.drawTexture(carR[previewCar], 400, 260+yDiff, false, false, 0.5f, 0);
			m.drawTexture(wheelR[previewCar], xDiff[previewCar]*0.5f+405-a.w(wheelR[previewCar])/2, yDiff2[previewCar]*0.5f+230+yDiff, false, false, 0.5f, 0);
			m.drawTexture(wheelR[previewCar], xDiff[previewCar]*0.5f+494-a.w(wheelR[previewCar])/2, yDiff2[previewCar]*0.5f+230+yDiff, false, false, 0.5f, 0);
			
			break;
		case TERRAIN:
			m.drawTexture(landscapeR[terrainToUnlock], 400, 260+yDiff, false, false, 1.3f, 0);
			
			break;
		case UPGRADE_ENGINE:
			m.drawTexture(upgEngineR, 400, 260+yDiff);
			
			a.font.getData().setScale(0.35f);
			// Shows the level that would be bought, which is one above the current level.
			a.font.draw(b, "Engine lvl "+(levelEngine+1), 0, 212+yDiff, WIDTH, Align.center, false);
			
			break;
		case UPGRADE_WHEELS:
			m.drawTexture(upgWheelR, 400, 260+yDiff);
			
			a.font.getData().setScale(0.35f);
			a.font.draw(b, "Wheels lvl "+(levelWheels+1), 0, 212+yDiff, WIDTH, Align.center, false);
			
			break;
		case UPGRADE_SUSPENSION:
			m.drawTexture(upgSuspensionR, 400, 260+yDiff);
			
			a.font.getData().setScale(0.35f);
			a.font.draw(b, "Suspension lvl "+(levelSuspension+1), 0, 212+yDiff, WIDTH, Align.center, false);
		}
	}
}
