/*
 * A big ball turns under the chicken, and things come up from under the screen round its rim
 * towards the top, where the chicken stands. Each frame, play sets the turning speed from the
 * score, moves the chicken's jump, spawns things and moves them round at the same rate as the
 * ball. Things are checked against the chicken by their distance along the rim: coins are
 * collected, obstacles end the game, and an obstacle that is cleared scores. gameOver starts a
 * transition, and when it finishes its listener resets the round.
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
 * A big beach ball turns under the chicken, which stays on its top. Crabs, sandcastles and coins on
 * the rim come round towards it; a tap jumps over them. Each thing jumped scores, each coin run
 * through gives a coin, the ball turns faster with the score and a hit ends the game.
 */
public class BeachJump extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 5;
	static final String folder = "beachJump";
	/** The ball's centre and radius; its lower part is below the screen, where things appear. */
	static final float BALL_X = 240, BALL_Y = 120, RAD = 230, TOP = 90, GRAVITY = 1800, JUMP = 650;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	/**
	 * Two obstacle pictures; a Thing's type indexes this array.
	 */
	TextureRegion backgroundR, instructionsR, ballR, obstacleR[] = new TextureRegion[2];
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * Kept in spawn order and pruned while walking backwards, so removing one does not skip the
	 * next.
	 */
	Array<Thing> things = new Array<Thing>();
	
	/**
	 * speed is in degrees per second, heroH is the chicken's height above the top of the ball,
	 * velY is its upward speed, and nextSpawn counts down to the next thing.
	 */
	float delta, x, y, instrAlpha, ballRot, speed, heroH, velY, nextSpawn, coinT;
	boolean justTouched, instructions, gameOver;
	int score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public BeachJump(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("beachJumpRecord");
	}
	
	/**
	 * A thing on the rim at an angle (degrees, 90 is the top, where the chicken is): an obstacle,
	 * or a coin when type is -1.
	 */
	class Thing {
		/**
		 * Falls at the same rate as the ball turns, so a thing rides on the ball's surface.
		 */
		float angle;
		int type;
		/**
		 * Makes sure an obstacle scores only once.
		 */
		boolean passed;
		
		Thing(float angle, int type) {
			this.angle = angle;
			this.type = type;
		}
		
		void draw() {
			// A coin floats 25 px off the surface; an obstacle is pushed out by half its height,
			// so its base sits on the rim.
			float r = RAD + (type < 0 ? 25 : a.h(obstacleR[type]) / 2);
			float px = BALL_X + MathUtils.cosDeg(angle) * r, py = BALL_Y + MathUtils.sinDeg(angle) * r;
			// Turned by angle - 90, so a thing stands upright at the top (90) and faces outwards
			// everywhere else.
			m.drawTexture(type < 0 ? a.coinR[coinFrame] : obstacleR[type], px, py, 1, angle - 90);
		}
	}
	
	/**
	 * ballRot and the coin animation carry on from the last round.
	 */
	void reset() {
		gameOver = false;
		score = 0;
		heroH = 0;
		velY = 0;
		speed = 40;
		nextSpawn = 0.5f;
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("beachJumpRecord", record);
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
			ballR = atlas.findRegion("ball");
			Tools.loadArray(atlas, obstacleR, "obstacle");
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
		
		if(!instructions && !gameOver) {
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		// Degrees per second: 40 at the start, 3 more for each point, up to 120.
		speed = Math.min(120, 40 + score * 3);
		// Turns the ball at the same rate as the things move, in the same direction.
		ballRot -= speed * delta;
		
		// A jump starts only when the chicken is back on the ball.
		if(justTouched && !exitCirc.contains(x, y) && heroH == 0) {
			velY = JUMP;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		// Clamping at 0 is the landing, and velY is cleared there so gravity does not build up
		// while the chicken stands.
		heroH = Math.max(0, heroH + velY * delta - GRAVITY * delta * delta / 2);
		velY = heroH == 0 ? 0 : velY - GRAVITY * delta;
		
		// New things come up from under the screen, at least 0.9 s apart, longer than a jump.
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			nextSpawn = 0.9f + MathUtils.random(0.7f);
			// Things start at 270 degrees, the bottom of the ball, which takes 4.5 s to reach the
			// top at the starting speed of 40; 70% are an obstacle of either type, the rest are
			// coins.
			things.add(new Thing(TOP + 180, MathUtils.randomBoolean(0.7f) ? MathUtils.random(1) : -1));
		}
		
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			t.angle -= speed * delta;
			// Distance along the rim between the thing and the chicken's feet.
			float d = Math.abs(t.angle - TOP) * MathUtils.degRad * RAD;
			// At RAD 230, 30 px of rim is about 7.5 degrees; a coin is taken only if the chicken
			// is lower than 60 px, so jumping over a coin misses it.
			if(t.type < 0 && d < 30 && heroH < 60) {
				things.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.005f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, BALL_X, BALL_Y + RAD + 60, 0.8f, true));
				continue;
			}
			// The chicken is hit if it is lower than the obstacle's height, less 10 px of slack.
			if(t.type >= 0 && d < 30 && heroH < a.h(obstacleR[t.type]) - 10) {
				gameOver();
				return;
			}
			// A 15 degree margin is about 60 px of rim, beyond the 30 px hit zone, so an obstacle
			// can no longer hit once it has scored.
			if(t.type >= 0 && !t.passed && t.angle < TOP - 15) {
				t.passed = true;
				score++;
			}
			// Dropped at -90 degrees, the bottom of the ball again, out of view.
			if(t.angle < TOP - 180)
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
		
		// Drawn about its own centre, so it spins in place at the ball's centre.
		b.draw(ballR, BALL_X - RAD, BALL_Y - RAD, RAD, RAD, RAD * 2, RAD * 2, 1, 1, ballRot);
		for(Thing t : things) {
			t.draw();
		}
		g.chicken.setSize(0.25f);
		// Stands on the top of the ball, raised by the jump height.
		g.chicken.draw(BALL_X, BALL_Y + RAD + heroH, delta);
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
