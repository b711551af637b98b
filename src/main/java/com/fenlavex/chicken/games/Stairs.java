/*
 * Runs a staircase climbing game as a room. load resets the run and queues the music and atlas,
 * and update only polls the loader until both are ready. After that, each frame advances the
 * transition, the coin animation and, once the instructions are closed, play. Steps live in a ring
 * of STEPS slots indexed by step number modulo STEPS, with AHEAD steps kept built past the
 * chicken. gameOver starts a transition whose listener calls reset when it is done, so a fresh run
 * follows each loss.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Chicken;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * A staircase zig-zags upward. The climb button takes one step the way the chicken faces, the turn
 * button turns it and then climbs. A step the wrong way makes it fall; a time bar drains and each
 * step refills some of it. Both end the game.
 */
public class Stairs extends RoomHandler {
	/**
	 * AHEAD has to stay below STEPS - 6. The new step pos + AHEAD takes the slot of step pos +
	 * AHEAD - STEPS, which must lie under the six steps still drawn below the chicken. Drawing
	 * reaches 14 steps above, inside the 24 built.
	 */
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 5, STEPS = 32, AHEAD = 24;
	static final String folder = "stairs";
	static final float STEP_W = 80, STEP_H = 50, HERO_X = 240, HERO_Y = 260, TIME = 5, REFILL = 0.4f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, stepR, climbR, turnR, barR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34),
	turnCirc = new Circle(90, 90, 70), climbCirc = new Circle(390, 90, 70);
	/** For step i in slot i % STEPS: its column, and whether a coin lies on it. */
	int[] stepX = new int[STEPS];
	boolean[] coin = new boolean[STEPS];
	
	float delta, x, y, instrAlpha, time, camX, camY, fall, coinT;
	boolean justTouched, instructions, gameOver;
	/**
	 * pos counts steps climbed and is never wrapped, so its slot is found with pos % STEPS; facing
	 * and buildDir are each 1 or -1.
	 */
	int pos, facing, buildDir, score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Stairs(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("stairsRecord");
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		pos = 0;
		// Both start at 1 and newStep never turns for steps 1 and 2, so the first climb button
		// press always succeeds.
		facing = buildDir = 1;
		time = TIME;
		camX = camY = fall = 0;
		stepX[0] = 0;
		coin[0] = false;
		for(int i = 1; i <= AHEAD; i++) {
			newStep(i);
		}
	}
	
	/**
	 * The stairs keep their direction for a while and change it at random.
	 */
	void newStep(int i) {
		// For example, with buildDir 1 and step i - 1 at column 3, a turn puts step i at column 2.
		// Each step after the second turns with chance 0.35.
		if(i > 2 && MathUtils.randomBoolean(0.35f))
			buildDir = -buildDir;
		// Step i - 1 must already be built, so steps are only ever made in increasing order.
		stepX[i % STEPS] = stepX[(i - 1) % STEPS] + buildDir;
		coin[i % STEPS] = MathUtils.randomBoolean(0.15f);
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("stairsRecord", record);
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
			stepR = atlas.findRegion("step");
			climbR = atlas.findRegion("climb");
			turnR = atlas.findRegion("turn");
			barR = atlas.findRegion("bar");
			loadingAssets = false;
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		
		coinT += delta;
		if(coinT >= Misc.COIN_CD) {
			coinT = 0;
			coinFrame = (coinFrame + 1) % a.coinR.length;
		}
		
		if(gameOver) {
			fall += 600 * delta;
		}
		// play runs before updateInstructions, so the tap on the play button that hides the
		// instructions is not also taken as a climb.
		if(!instructions && !gameOver) {
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		// The bar drains faster as the score grows, up to three times as fast.
		time -= delta * Math.min(3, 1 + score * 0.02f);
		if(time <= 0) {
			time = 0;
			gameOver();
			return;
		}
		if(justTouched && turnCirc.contains(x, y)) {
			// facing flips before climb checks it, so turning where the stairs go straight is a
			// fall.
			facing = -facing;
			climb();
		} else if(justTouched && climbCirc.contains(x, y)) {
			climb();
		}
		// The camera closes a share of the gap each frame: at delta 0.016 it moves 16% of the way,
		// and frames of 0.1 s or more snap it onto the step.
		camX += (stepX[pos % STEPS] - camX) * Math.min(1, delta * 10);
		camY += (pos - camY) * Math.min(1, delta * 10);
	}
	
	void climb() {
		// The next step has to be exactly one column toward facing: from column 2 with step pos +
		// 1 at column 3, facing 1 climbs and -1 falls.
		if(stepX[(pos + 1) % STEPS] != stepX[pos % STEPS] + facing) {
			gameOver();
			return;
		}
		pos++;
		score++;
		// Capped at a full bar: 4.8 seconds plus 0.4 gives 5, not 5.2.
		time = Math.min(TIME, time + REFILL);
		newStep(pos + AHEAD);
		g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
		g.chicken.queueIdle();
		if(coin[pos % STEPS]) {
			coin[pos % STEPS] = false;
			g.addCoins(1);
			g.stats.modifyStat(Stats.FUN, 0.01f);
			g.playSound(a.coinS, 0.5f);
			g.coinArray.add(new Coin(g, stepScreenX(pos), stepScreenY(pos) + 60));
		}
	}
	
	float stepScreenX(int i) {
		// Step centre: column 3 with camX 2 gives 240 + 80 = 320.
		return HERO_X + (stepX[i % STEPS] - camX) * STEP_W;
	}
	
	/** The top of step i. */
	float stepScreenY(int i) {
		return HERO_Y + (i - camY) * STEP_H;
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		// Buttons answer only once the panel is nearly opaque; alpha moves 2 per second, so a fade
		// takes half a second.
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
		
		// The lower bound stops at 0 because Java's % keeps the sign, and a negative step would
		// index below the arrays.
		for(int i = Math.max(0, pos - 6); i <= pos + 14; i++) {
			b.draw(stepR, stepScreenX(i) - STEP_W / 2, stepScreenY(i) - STEP_H);
			if(coin[i % STEPS])
				m.drawTexture(a.coinR[coinFrame], stepScreenX(i), stepScreenY(i) + 25);
		}
		
		g.chicken.setSize(0.2f);
		// fall is 0 in play and grows 600 pixels per second after a loss, dropping the chicken off
		// its step.
		g.chicken.draw(stepScreenX(pos), stepScreenY(pos) - fall, delta);
		g.renderFlyingCoins();
		
		b.draw(a.blackR, 40, 770, WIDTH - 80, 16);
		// The bar shrinks with time: 2.5 seconds of 5 fills 200 of the 400-pixel track.
		b.draw(barR, 40, 770, (WIDTH - 80) * time / TIME, 16);
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 750, WIDTH, 1, true);
		
		m.drawTexture(turnR, turnCirc.x, turnCirc.y);
		m.drawTexture(climbR, climbCirc.x, climbCirc.y);
		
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
		// The panel is scaled by its alpha about its centre, so it shrinks as it fades.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
	}
}
