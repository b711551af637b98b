/*
 * Runs the three-lane driving arcade room through the same load, asset-poll, play, instructions
 * and transition cycle as the other rooms. play() raises the speed with time, scrolls the
 * background, eases the car toward the chosen lane, spawns rows on a timer and moves every Thing
 * down the road. Collisions are checked against carBounds: a coin is collected and the loop goes
 * on, while a car shakes the screen and ends the run at once. Game over starts the transition,
 * whose listener resets the round; the best score is kept in prefs.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.ScreenShaker;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * Top-down road of three lanes. A tap on the left or right half moves the chicken's car one lane
 * that way; oncoming cars are dodged and coins picked up while the road speeds up. The score is
 * the number of cars passed, and a crash ends the run.
 */
public class Cars extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 4;
	static final String folder = "cars";
	/**
	 * Centre x of each lane, indexed 0 to 2 from left to right.
	 */
	static final float[] LANE_X = {130, 240, 350};
	/**
	 * The bottom of the player's car, fixed on the screen.
	 */
	static final float CAR_Y = 140;
	
	OrthographicCamera cam = new OrthographicCamera();
	ScreenShaker shaker;
	AssetManager manager = new AssetManager();
	Transition transition;
	/**
	 * enemyR holds the three car looks, indexed by Thing.type.
	 */
	TextureRegion backgroundR, instructionsR, carR, enemyR[] = new TextureRegion[3];
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * The same 56 × 100 size as an oncoming car; only x is updated, each frame.
	 */
	Rectangle carBounds = new Rectangle(0, CAR_Y, 56, 100);
	Array<Thing> things = new Array<Thing>();
	
	/**
	 * bk is the background's scroll offset, kept in (-800, 0]. nextSpawn counts down to the next
	 * row.
	 */
	float delta, x, y, instrAlpha, carX, speed, gameTime, bk, nextSpawn, coinT;
	boolean isTouched, justTouched, instructions, gameOver;
	int lane, score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Cars(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		shaker = new ScreenShaker(cam);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("carsRecord");
	}
	
	/**
	 * An oncoming car, or a coin when type is -1. Both move down the road at its speed.
	 */
	class Thing {
		int type;
		boolean passed;
		Rectangle bounds;
		
		Thing(int lane, int type, float y) {
			this.type = type;
			// A coin is a 40 × 40 box and a car a 56 × 100 box, both centred on the lane; y is the
			// bottom edge.
			bounds = type < 0 ? new Rectangle(LANE_X[lane] - 20, y, 40, 40) : new Rectangle(LANE_X[lane] - 28, y, 56, 100);
		}
		
		/**
		 * A coin is drawn at its box's centre, and a car sprite 7 left of and 10 below its box.
		 */
		void draw() {
			if(type < 0)
				m.drawTexture(a.coinR[coinFrame], bounds.x + 20, bounds.y + 20);
			else
				b.draw(enemyR[type], bounds.x - 7, bounds.y - 10);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		speed = 350;
		lane = 1;
		carX = LANE_X[1];
		// The first row comes half a second into the round.
		nextSpawn = 0.5f;
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("carsRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	/**
	 * One oncoming car in a random lane, with a coin now and then in another lane beside it.
	 */
	void spawn() {
		// An int from 0 to 2 inclusive, used both for the lane and for the car look.
		int l = MathUtils.random(2);
		things.add(new Thing(l, MathUtils.random(2), HEIGHT + 20));
		// Adding 1 or 2 modulo 3 always picks a different lane: for lane 2, +1 gives lane 0. The
		// coin starts 30 higher than the car.
		if(MathUtils.randomBoolean(0.4f))
			things.add(new Thing((l + MathUtils.random(1, 2)) % 3, -1, HEIGHT + 50));
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		shaker.update(delta);
		
		coinT += delta;
		if(coinT >= Misc.COIN_CD) {
			coinT = 0;
			coinFrame = (coinFrame + 1) % a.coinR.length;
		}
		
		if(!instructions && !gameOver) {
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		gameTime += delta;
		// The road speeds up by 12 per second, up to 900.
		speed = Math.min(900, 350 + gameTime * 12);
		// Once a whole screen height has scrolled, the offset jumps back by 800; draw() tiles the
		// background at bk and bk + 800, so no gap shows.
		bk -= speed * delta;
		if(bk <= -HEIGHT)
			bk += HEIGHT;
		
		if(justTouched && !exitCirc.contains(x, y)) {
			// A tap on the left half moves one lane left and a tap on the right half one lane
			// right, clamped to the outer lanes. A tap on the exit button does not change lanes.
			lane = MathUtils.clamp(lane + (x < WIDTH / 2 ? -1 : 1), 0, 2);
		}
		// Closes a share of the gap to the lane centre each frame, 12 per second, capped at 1 so a
		// long frame does not overshoot.
		carX += (LANE_X[lane] - carX) * Math.min(1, delta * 12);
		carBounds.x = carX - carBounds.width / 2;
		
		// Spawns come by time, so the gap between rows stays about 0.6 s of driving whatever the
		// speed.
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// The next row comes 0.6 to 0.95 s later.
			nextSpawn = 0.6f + MathUtils.random(0.35f);
			spawn();
		}
		
		// Walks backwards so that removeIndex does not skip an item.
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			t.bounds.y -= speed * delta;
			if(t.bounds.overlaps(carBounds)) {
				if(t.type < 0) {
					things.removeIndex(i);
					g.addCoins(1);
					g.stats.modifyStat(Stats.FUN, 0.005f);
					g.playSound(a.coinS, 0.5f);
					g.coinArray.add(new Coin(g, carX, CAR_Y + 60, 0.8f, true));
					// A collected coin is removed and skips the checks below.
					continue;
				}
				shaker.rumbleScreen(0.5f, 12);
				g.playSound(a.ouchS, 1);
				gameOver();
				// A crash returns at once, so nothing else moves on this frame.
				return;
			}
			// A car counts once, when its top edge has gone below the player's car.
			if(t.type >= 0 && !t.passed && t.bounds.y + t.bounds.height < CAR_Y) {
				t.passed = true;
				score++;
			}
			// Things are dropped once they are 150 below the screen.
			if(t.bounds.y < -150)
				things.removeIndex(i);
		}
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		if(justTouched && instrAlpha >= 0.95f) {
			if(playCirc.contains(x, y)) {
				instructions = false;
			} else if(closeCirc.contains(x, y)) {
				leave();
			}
		}
	}
	
	public void load() {
		g.room = this;
		g.m.setOrientation(true);
		instrAlpha = 1;
		instructions = true;
		reset();
		loadAssets();
	}
	
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("arcade/" + folder + "/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			carR = atlas.findRegion("car");
			Tools.loadArray(atlas, enemyR, "enemy");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, bk);
		b.draw(backgroundR, 0, bk + HEIGHT);
		b.enableBlending();
		
		for(Thing t : things) {
			t.draw();
		}
		b.draw(carR, carX - a.w(carR) / 2, CAR_Y - 10);
		// The chicken drives from the middle of its car.
		g.chicken.setSize(0.25f);
		g.chicken.draw(carX, CAR_Y + 30, delta);
		g.renderFlyingCoins();
		
		// The record badge, drawn at 90% size, with the record written on it.
		b.draw(a.gameRecordR, 5, HEIGHT - 268, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(score), 6, HEIGHT - 180, WIDTH - 12, 1, false);
		a.font.draw(b, Integer.toString(record), 6 + 48, HEIGHT - 268 + 40, 200, 8, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	private void drawGameOver() {
		transition.draw();
		if(gameOver) {
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1f);
			a.font.draw(b, "Game\nOver", 0, HEIGHT - 340, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165, false);
	}
	
	void drawInstructions() {
		if(instrAlpha == 0) {
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
