/*
 * Runs a landscape cannon duel. Each frame, update reads the touch point, steps asset loading
 * until it is done, then advances the transition, bobs the chicken's hull and calls play while
 * neither the instructions nor game over are showing. play fires the player's cannonballs on taps,
 * spawns enemy Ship objects on a timer that shortens as the score grows, and updates ships and
 * balls. Ships and balls read the outer delta, time, score and shipBounds; a ship's update can
 * fire an enemy Ball or end the game, and a ball's update calls sink or hit. gameOver starts the
 * transition, whose listener calls reset when it finishes.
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
import com.fenlavex.chicken.utils.ObjectShaker;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken's ship rides the sea on the left while enemy ships sail in from the right. A tap
 * fires a cannonball in an arc that falls through the tapped spot; a sunk ship scores and gives
 * coins. Enemy ships shoot back: three hits, or a ship reaching the chicken's, end the game.
 */
public class Pirates extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 5, LIVES = 3;
	static final String folder = "pirates";
	/**
	 * SEA is the water line, GRAVITY is in pixels per second squared, RELOAD is the seconds
	 * between player shots, and ENEMY_FLIGHT is how long an enemy ball takes to reach the hull.
	 */
	static final float SEA = 110, SHIP_X = 110, GRAVITY = 600, RELOAD = 0.6f, ENEMY_FLIGHT = 1.6f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, seaR, shipR, enemyR, ballR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34);
	/** The chicken's hull; its bottom sits under the water line. */
	Rectangle shipBounds = new Rectangle(SHIP_X - 85, 0, 170, 70);
	ObjectShaker shaker = new ObjectShaker();
	Array<Ship> ships = new Array<Ship>();
	Array<Ball> balls = new Array<Ball>();
	
	/**
	 * delta is stored each frame so the inner classes can read it; reload and nextSpawn are
	 * countdowns in seconds.
	 */
	float delta, x, y, instrAlpha, time, reload, nextSpawn;
	boolean justTouched, instructions, gameOver;
	int score, record, hits;
	
	/**
	 * Resets the round only once the game-over transition reports that it is done, so the wreckage
	 * stays visible until then.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Pirates(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		// libGDX preferences return 0 for a missing key, so a first run starts with a record of 0.
		record = prefs.getInteger("piratesRecord");
	}
	
	/**
	 * An enemy ship sailing left and firing at the chicken's ship now and then. Once hit it stops,
	 * shakes and sinks.
	 */
	class Ship {
		Rectangle bounds = new Rectangle(0, 0, 150, 70);
		ObjectShaker shaker = new ObjectShaker();
		/**
		 * phase puts each ship's bob out of step with the others, the first shot comes after 1 to
		 * 2.5 seconds, and sinking is 0 while afloat, otherwise the seconds since the hit.
		 */
		float phase = MathUtils.random(6f), fireT = MathUtils.random(1f, 2.5f), sinking;
		
		Ship(float x) {
			// Centres the ship on x, so a spawn at WIDTH + 80 puts its left edge at 805, just off
			// the screen.
			bounds.x = x - bounds.width / 2;
		}
		
		/**
		 * Returns true once the ship has sunk out of sight.
		 */
		boolean update() {
			shaker.update(delta);
			// A sinking ship no longer sails, fires or ends the game; it drops 50 px per second
			// and is removed after 1.5 seconds, about 75 px down.
			if(sinking > 0) {
				sinking += delta;
				bounds.y -= 50 * delta;
				return sinking > 1.5f;
			}
			// Speed is 30 px per second plus 2 per point, capped at 80 from a score of 25.
			bounds.x -= Math.min(80, 30 + score * 2) * delta;
			bounds.y = SEA - 25 + MathUtils.sin(time * 2 + phase) * 4;
			fireT -= delta;
			// The timer keeps running off screen, so a ship whose timer ran out fires as soon as
			// its left edge passes 700.
			if(fireT <= 0 && bounds.x < WIDTH - 100) {
				fireT = MathUtils.random(2.5f, 4.5f);
				balls.add(new Ball(false, bounds.x + 20, bounds.y + 50, SHIP_X, shipBounds.y + 35, ENEMY_FLIGHT));
			}
			// The hull's right edge is SHIP_X - 85 + 170 = 195; a ship crossing it ends the game
			// at once.
			if(bounds.x < shipBounds.x + shipBounds.width) {
				gameOver();
			}
			return false;
		}
		
		void draw() {
			m.drawTexture(enemyR, bounds.x + bounds.width / 2 + shaker.x, bounds.y + bounds.height / 2 + shaker.y, 1, -sinking * 20);
		}
	}
	
	/**
	 * A cannonball thrown so that it passes through (tx, ty) after the given time.
	 */
	class Ball {
		boolean mine;
		float bx, by, vx, vy;
		
		Ball(boolean mine, float bx, float by, float tx, float ty, float t) {
			this.mine = mine;
			this.bx = bx;
			this.by = by;
			// The ball is at (tx, ty) after t seconds when ty = by + vy·t − GRAVITY·t²/2, which
			// gives this vy. For an enemy shot the gravity term is 600 · 1.6 / 2 = 480.
			vx = (tx - bx) / t;
			vy = (ty - by) / t + GRAVITY * t / 2;
		}
		
		/**
		 * Returns true when the ball hit something or fell into the sea.
		 */
		boolean update() {
			// Velocity is updated before position each frame, so the path passes near the target
			// rather than exactly through it.
			vy -= GRAVITY * delta;
			bx += vx * delta;
			by += vy * delta;
			if(mine) {
				for(Ship s : ships) {
					// Skipping ships that are already sinking stops one ship from scoring twice.
					if(s.sinking == 0 && s.bounds.contains(bx, by)) {
						sink(s);
						return true;
					}
				}
			} else if(shipBounds.contains(bx, by)) {
				hit();
				return true;
			}
			// Balls are dropped 20 px below the water line, at y 90, whether they hit or not.
			return by < SEA - 20;
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		hits = 0;
		reload = 0;
		// The first enemy appears one second after a reset; time and the instructions state are
		// left as they are.
		nextSpawn = 1;
		ships.clear();
		balls.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("piratesRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	void sink(Ship s) {
		// Any nonzero value sends Ship.update into its sinking branch and makes balls ignore the
		// ship.
		s.sinking = 0.01f;
		s.shaker.shake(1, 8);
		score++;
		g.addCoins(2);
		g.stats.modifyStat(Stats.FUN, 0.01f);
		g.playSound(a.coinS, 0.5f);
		for(int i = 0; i < 2; i++) {
			g.coinArray.add(new Coin(g, s.bounds.x + s.bounds.width / 2, s.bounds.y + 60, 0.8f, true));
		}
	}
	
	void hit() {
		hits++;
		shaker.shake(0.5f, 8);
		g.playSound(a.ouchS);
		if(hits >= LIVES) {
			gameOver();
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.xLand;
		y = g.m.yLand;
		justTouched = g.m.justTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		shaker.update(delta);
		time += delta;
		// The hull bobs with the same formula as the enemies but with no phase offset.
		shipBounds.y = SEA - 25 + MathUtils.sin(time * 2) * 4;
		
		if(!instructions && !gameOver) {
			play();
		}
		
		// Exit works during play and during game over, but not while the instructions are up.
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		g.chicken.eyesFollowPoint(x, y);
		reload -= delta;
		if(justTouched && reload <= 0 && !exitCirc.contains(x, y)) {
			// The ball leaves the cannon and falls through the tapped spot; farther spots take longer.
			float cx = SHIP_X + 60, cy = shipBounds.y + 60, tx = Math.max(x, cx + 60);
			// With cx = 170 and a tap at x = 620, the ball flies for 0.5 + 450/900 = 1 second;
			// taps closer than 230 are pushed out to tx = 230.
			balls.add(new Ball(true, cx, cy, tx, y, 0.5f + (tx - cx) / 900));
			reload = RELOAD;
		}
		
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// The gap is 6 − 0.2·score seconds and stops shrinking at 2.5 from a score of 18.
			nextSpawn = Math.max(2.5f, 6 - score * 0.2f);
			ships.add(new Ship(WIDTH + 80));
		}
		// Iterating backwards keeps removeIndex from skipping entries, and checking gameOver stops
		// updates in the same frame the round ends.
		for(int i = ships.size - 1; i >= 0 && !gameOver; i--) {
			if(ships.get(i).update()) {
				ships.removeIndex(i);
			}
		}
		for(int i = balls.size - 1; i >= 0 && !gameOver; i--) {
			if(balls.get(i).update()) {
				balls.removeIndex(i);
			}
		}
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			// The fade runs at 2 per second, so it takes half a second; taps only count once alpha
			// reaches 0.95.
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
		g.m.setOrientation(false);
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
		// update returns true only after both queued assets are loaded; the paths must match the
		// ones in loadAssets.
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			seaR = atlas.findRegion("sea");
			shipR = atlas.findRegion("ship");
			enemyR = atlas.findRegion("enemy");
			ballR = atlas.findRegion("ball");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// The chicken stands on the deck, its feet hidden by the hull drawn after it.
		g.chicken.setSize(0.3f);
		g.chicken.draw(SHIP_X - 20 + shaker.x, shipBounds.y + 55 + shaker.y, delta);
		m.drawTexture(shipR, SHIP_X + shaker.x, shipBounds.y + shipBounds.height / 2 + shaker.y);
		for(Ship s : ships) {
			s.draw();
		}
		for(Ball ball : balls) {
			m.drawTexture(ballR, ball.bx, ball.by);
		}
		// The sea is drawn after the hulls and balls so that their lower parts and falling balls
		// disappear under the water.
		b.draw(seaR, 0, 0, WIDTH, SEA);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(score), 0, HEIGHT - 15, WIDTH, 1, false);
		b.draw(a.gameRecordR, 5, 300, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.draw(b, Integer.toString(record), 6 + 48, 340, 200, 8, true);
		// One small ship icon is drawn for each remaining life.
		for(int i = 0; i < LIVES - hits; i++) {
			m.drawTexture(shipR, 40 + i * 50, 270, 0.25f, 0);
		}
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		// Drawn after b.end, because drawGameOver begins its own batch after the transition has
		// drawn.
		drawGameOver();
	}
	
	private void drawGameOver() {
		transition.draw();
		if(gameOver) {
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1);
			a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
		// The exit button fades out as the instructions fade in.
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, -124, false);
	}
	
	void drawInstructions() {
		if(instrAlpha == 0) {
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		b.draw(instructionsR, 405 - a.w(instructionsR) / 2, 25, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
