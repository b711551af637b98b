/*
 * Runs the round-track dodging minigame. load queues the music and atlas, and update polls the
 * asset manager until they are ready; after that each frame caches the touch, steps play while the
 * instructions are closed and the game isn't over, then handles the exit and instruction buttons.
 * play moves the train's angle forward, eases its radius toward the chosen ring, spawns Things
 * ahead of it and checks each one against it. Ending the game starts the transition, whose finish
 * calls reset, so play stays frozen until the fade ends. draw rebuilds the train's position from
 * the same angle and rad that play updated.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken drives a little train round a circular track of two rings; a tap switches ring.
 * Blocks on the rings are dodged (each one passed scores) and coins picked up while the train
 * speeds up. Running into a block ends the game.
 */
public class TrainCircles extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 2;
	static final String folder = "train";
	static final float CX = 240, CY = 400;
	/** Inner and outer ring radius. */
	static final float[] RING = {140, 200};
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, railR, trainR, blockR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * Blocks and coins on the track in spawn order; play walks it backwards so removeIndex doesn't
	 * skip the next item.
	 */
	Array<Thing> things = new Array<Thing>();
	
	/** The train's angle round the track in degrees (counter-clockwise, never wrapped) and its radius. */
	float delta, x, y, instrAlpha, angle, rad, speed, gameTime, nextSpawn, coinT;
	boolean justTouched, instructions, gameOver;
	/**
	 * ring indexes RING (0 inner, 1 outer) and is the ring the train is heading for; coinFrame is
	 * the one animation frame that every coin Thing draws.
	 */
	int ring, score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public TrainCircles(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("trainRecord");
	}
	
	/**
	 * A block, or a coin when coin is set, standing on a ring at an angle of the track.
	 */
	class Thing {
		float angle, x, y;
		boolean coin, passed;
		
		/**
		 * The position is fixed at spawn from the ring radius, so a Thing never moves; only the
		 * train's angle catches up with it.
		 */
		Thing(float angle, int ring, boolean coin) {
			this.angle = angle;
			this.coin = coin;
			x = CX + MathUtils.cosDeg(angle) * RING[ring];
			y = CY + MathUtils.sinDeg(angle) * RING[ring];
		}
		
		void draw() {
			m.drawTexture(coin ? a.coinR[coinFrame] : blockR, x, y);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		// Starts at the bottom of the track on the outer ring, with rad already at its target, so
		// no easing happens on the first frame.
		angle = -90;
		ring = 1;
		rad = RING[1];
		// The first block comes half a second after play begins.
		nextSpawn = 0.5f;
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		// The transition's listener calls reset when it finishes; until then gameOver keeps play
		// from running.
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("trainRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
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
			railR = atlas.findRegion("rail");
			trainR = atlas.findRegion("train");
			blockR = atlas.findRegion("block");
			loadingAssets = false;
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		// While loading, only the asset poll runs, so the transition and the coin animation wait
		// too.
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		
		coinT += delta;
		if(coinT >= Misc.COIN_CD) {
			// Resetting to zero rather than subtracting drops any overshoot, so the frame changes
			// at most once per update.
			coinT = 0;
			coinFrame = (coinFrame + 1) % a.coinR.length;
		}
		
		if(!instructions && !gameOver) {
			play();
		}
		
		// This runs after play, which ignores taps inside exitCirc, so a tap on the exit button
		// never also switches ring.
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		// Runs last, so the tap that presses play only reaches play on the next frame and can't
		// switch ring.
		updateInstructions();
	}
	
	void play() {
		gameTime += delta;
		// Degrees per second: 60 at the start, 2 more each second, up to 150.
		speed = Math.min(150, 60 + gameTime * 2);
		angle += speed * delta;
		if(justTouched && !exitCirc.contains(x, y)) {
			ring = 1 - ring;
		}
		// The easing factor is delta * 10: at 60 frames per second that is about 0.17, so a switch
		// from 200 to 140 moves about 10 units on the first frame and closes over 90% of the gap
		// within a quarter second.
		rad += (RING[ring] - rad) * Math.min(1, delta * 10);
		float tx = CX + MathUtils.cosDeg(angle) * rad, ty = CY + MathUtils.sinDeg(angle) * rad;
		
		// A block on one ring 160 degrees ahead, now and then with a coin on the other ring.
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// The next spawn comes in 0.8 to 1.3 seconds; at the starting 60 degrees per second, a
			// block placed 160 degrees ahead is reached about 2.7 seconds after it appears.
			nextSpawn = 0.8f + MathUtils.random(0.5f);
			// MathUtils.random(1) returns 0 or 1 and picks the block's ring; a coin, when added,
			// goes on the other ring at the same angle.
			int r = MathUtils.random(1);
			things.add(new Thing(angle + 160, r, false));
			if(MathUtils.randomBoolean(0.5f))
				things.add(new Thing(angle + 160, 1 - r, true));
		}
		
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			// Hits are tested against the train's eased position, so during a switch the train can
			// touch a Thing on either ring; 40 units is less than the 60 between the rings.
			if(Vector2.dst(t.x, t.y, tx, ty) < 40) {
				if(t.coin) {
					things.removeIndex(i);
					g.addCoins(1);
					g.stats.modifyStat(Stats.FUN, 0.005f);
					g.playSound(a.coinS, 0.5f);
					g.coinArray.add(new Coin(g, tx, ty + 40, 0.8f, true));
					continue;
				}
				gameOver();
				return;
			}
			// A block scores once the train is 15 degrees past it; because the angles are
			// unwrapped, the subtraction stays right after any number of laps.
			if(!t.coin && !t.passed && angle - t.angle > 15) {
				t.passed = true;
				score++;
			}
			// Things 60 degrees behind the train are dropped; a missed coin leaves here without
			// being collected.
			if(angle - t.angle > 60)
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
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// Sleepers across both rings, every 10 degrees.
		for(int i = 0; i < 72; i++) {
			// Integer division gives d = 0, 0, 10, 10, ... 350, 350, so the 72 passes place one
			// sleeper on each ring every 10 degrees, turned by d to lie across the track.
			float r = RING[i % 2], d = i / 2 * 10;
			m.drawTexture(railR, CX + MathUtils.cosDeg(d) * r, CY + MathUtils.sinDeg(d) * r, 1, d);
		}
		for(Thing t : things) {
			t.draw();
		}
		float tx = CX + MathUtils.cosDeg(angle) * rad, ty = CY + MathUtils.sinDeg(angle) * rad;
		// Adding 90 turns the sprite along the tangent of the counter-clockwise motion.
		m.drawTexture(trainR, tx, ty, 1, angle + 90);
		// The chicken sits upright in the engine.
		g.chicken.setSize(0.2f);
		g.chicken.draw(tx, ty - 15, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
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
			a.font.getData().setScale(1);
			a.font.draw(b, "Game\nOver", 0, 460, WIDTH, 1, true);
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
