/*
 * While a round is on, play spawns bees on a timer that speeds up with play time, moves every bee,
 * handles a tap and then checks whether any bee has reached the chicken. Each Bee keeps a point
 * that moves straight at the chicken's middle and draws itself off to the side of that line,
 * swaying as it goes. A swatted bee is removed and scores, and a bee in reach calls gameOver,
 * whose transition resets the round when its listener fires.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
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
 * The chicken sits in the middle while bees fly in from the edges of the screen on wobbly paths,
 * more and faster as time goes on. A tap on a bee swats it for a point and a coin; a bee that
 * reaches the chicken stings and ends the game.
 */
public class Bees extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 5;
	static final String folder = "bees";
	/** The chicken's feet, and the middle of its body that the bees fly at. */
	static final float HERO_X = 240, HERO_Y = 330, HERO_MID = 366, REACH = 45, SWAT_RAD = 45;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, beeR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * Kept in spawn order; later bees are drawn on top.
	 */
	Array<Bee> bees = new Array<Bee>();
	
	/**
	 * gameTime is the number of seconds played this round, and it drives both the spawn rate and
	 * the bees' speed.
	 */
	float delta, x, y, instrAlpha, gameTime, nextSpawn;
	boolean justTouched, instructions, gameOver;
	int score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Bees(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("beesRecord");
	}
	
	/**
	 * A bee heads straight for the chicken from where it started, swaying across its path; the
	 * sway narrows as it closes in.
	 */
	class Bee {
		/**
		 * pathX and pathY move along the straight line; x and y are the swayed place where the bee
		 * is drawn and tested; phase is random so the bees do not sway in step.
		 */
		float x, y, pathX, pathY, speed, t, phase;
		/**
		 * Set when the bee starts right of the chicken, and passed as the horizontal flip when it
		 * is drawn.
		 */
		boolean left;
		
		Bee(float x, float y, float speed) {
			pathX = x;
			pathY = y;
			this.speed = speed;
			left = x > HERO_X;
			phase = MathUtils.random(MathUtils.PI2);
			// Sets x and y at once, so a new bee has a position before its first update.
			move(0);
		}
		
		void move(float delta) {
			t += delta;
			// d is kept at least 1 so the divisions below stay finite once the path point reaches
			// the chicken.
			float dx = HERO_X - pathX, dy = HERO_MID - pathY, d = Math.max(1, (float) Math.sqrt(dx * dx + dy * dy));
			// The step is capped at d so the path point stops at the chicken rather than
			// overshooting it.
			float step = Math.min(d, speed * delta);
			pathX += dx / d * step;
			pathY += dy / d * step;
			// The sway repeats about every 1.05 s (2π / 6); its size is 35 px when far off, 20 px
			// at d = 100, and falls to 0 at the chicken.
			float sway = MathUtils.sin(t * 6 + phase) * Math.min(35, d / 5);
			// (-dy, dx) / d is at right angles to the path, so the sway goes across the line of
			// flight.
			x = pathX - dy / d * sway;
			y = pathY + dx / d * sway;
		}
		
		boolean reached() {
			return Math.abs(x - HERO_X) < REACH && Math.abs(y - HERO_MID) < REACH;
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		nextSpawn = 1;
		bees.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("beesRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	/**
	 * A bee just outside a random edge of the screen.
	 */
	void spawn() {
		float bx, by;
		if(MathUtils.randomBoolean()) {
			// A side edge at a random height, or below a top or bottom edge at a random x, always
			// 30 px off screen.
			bx = MathUtils.randomBoolean() ? -30 : WIDTH + 30;
			by = MathUtils.random(HEIGHT);
		} else {
			bx = MathUtils.random(WIDTH);
			by = MathUtils.randomBoolean() ? -30 : HEIGHT + 30;
		}
		// The speed grows by 3 px/s each second played and reaches its cap of 220 after about 43
		// s.
		bees.add(new Bee(bx, by, Math.min(220, 90 + gameTime * 3)));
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
			beeR = atlas.findRegion("bee");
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
		// The eyes follow the finger.
		g.chicken.eyesFollowPoint(x, y);
		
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
		// A bee every 1.6 s at first, one more often each second, down to one every 0.3 s.
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// The gap hits its 0.3 s floor at 32.5 s, when 1.6 - 0.04 * 32.5 = 0.3.
			nextSpawn = Math.max(0.3f, 1.6f - gameTime * 0.04f);
			spawn();
		}
		
		// Bees move before the tap is tested, so a tap is checked against where they are this
		// frame.
		for(Bee bee : bees) {
			bee.move(delta);
		}
		if(justTouched && !exitCirc.contains(x, y)) {
			// The topmost bee under the finger, as they are drawn in order.
			for(int i = bees.size - 1; i >= 0; i--) {
				Bee bee = bees.get(i);
				// The tap counts if it falls within a 90 px square around the bee.
				if(Math.abs(bee.x - x) < SWAT_RAD && Math.abs(bee.y - y) < SWAT_RAD) {
					bees.removeIndex(i);
					score++;
					g.addCoins(1);
					g.stats.modifyStat(Stats.FUN, 0.005f);
					g.playSound(a.coinS, 0.5f);
					g.coinArray.add(new Coin(g, bee.x, bee.y, 0.8f, true));
					// One tap swats at most one bee.
					break;
				}
			}
		}
		// This runs after the swat, so a bee swatted this frame cannot sting.
		for(Bee bee : bees) {
			if(bee.reached()) {
				gameOver();
				return;
			}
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
		
		g.chicken.setSize(0.3f);
		g.chicken.draw(HERO_X, HERO_Y, delta);
		for(Bee bee : bees) {
			// Bees coming from the right are flipped to face left.
			m.drawTexture(beeR, bee.x, bee.y, bee.left, false, 1, 0);
		}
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
			a.font.draw(b, "Game\nOver", 0, 560, WIDTH, 1, true);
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
