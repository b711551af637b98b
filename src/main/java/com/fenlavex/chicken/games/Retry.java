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
 * The chicken flies a small plane over endless hills. Holding gives thrust and lifts the nose, far
 * enough to loop; letting go makes the nose drop. Each checkpoint flag passed scores, each coin
 * ring flown through gives a coin, and touching the ground ends the run.
 */
public class Retry extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 3;
	static final String folder = "retry";
	static final float PLANE_X = 220, START_Y = 260, LIFT = 160, DROP = 100, THRUST = 160, MIN_SPEED = 150, MAX_SPEED = 340, GAP = 600;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, groundR, planeR, ringR, flagR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34);
	/** Coin rings in world space, the radius being how near the plane must pass. */
	Array<Circle> rings = new Array<Circle>();
	
	/** wx and py are the plane's world position, angle its heading in degrees (0 = right, 90 = up). */
	float delta, x, y, instrAlpha, time, wx, py, angle, speed, nextCheck;
	boolean isTouched, justTouched, instructions, gameOver, started;
	int score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Retry(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("retryRecord");
	}
	
	/**
	 * Height of the hills at a world x.
	 */
	float groundY(float gx) {
		return 90 + MathUtils.sin(gx / 260) * 45 + MathUtils.sin(gx / 110) * 18;
	}
	
	/**
	 * A coin ring halfway between the checkpoint at cx and the one before it.
	 */
	void addRing(float cx) {
		float rx = cx - GAP / 2;
		rings.add(new Circle(rx, MathUtils.random(groundY(rx) + 90, HEIGHT - 70), 35));
	}
	
	/**
	 * The plane waits in the air, level, until the first touch.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		wx = 0;
		py = START_Y;
		angle = 0;
		speed = 220;
		nextCheck = GAP;
		rings.clear();
		addRing(nextCheck);
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS);
		if(score > record) {
			record = score;
			prefs.putInteger("retryRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.xLand;
		y = g.m.yLand;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if(loadingAssets) {
			updateAssets();
			return;
		}
		transition.update(delta);
		time += delta;
		
		if(!instructions && !gameOver) {
			if(justTouched && !exitCirc.contains(x, y)) {
				started = true;
			}
			if(started) {
				fly();
			} else {
				py = START_Y + MathUtils.sin(time * 3) * 6;
			}
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void fly() {
		boolean thrust = isTouched && !exitCirc.contains(x, y);
		if(thrust) {
			angle = (angle + LIFT * delta) % 360;
		} else {
			// The nose drops toward straight down (270) by the shorter way round, so an upside-down
			// plane finishes its loop.
			float d = (angle - 270 + 540) % 360 - 180;
			angle = (angle - Math.signum(d) * Math.min(Math.abs(d), DROP * delta) + 360) % 360;
		}
		// Thrust and diving speed the plane up, climbing slows it.
		speed = MathUtils.clamp(speed + ((thrust ? THRUST : 0) - MathUtils.sinDeg(angle) * 150 - 40) * delta, MIN_SPEED, MAX_SPEED);
		wx += MathUtils.cosDeg(angle) * speed * delta;
		py = Math.min(HEIGHT - 20, py + MathUtils.sinDeg(angle) * speed * delta);
		
		if(wx >= nextCheck) {
			score++;
			nextCheck += GAP;
			addRing(nextCheck);
		}
		for(int i = rings.size - 1; i >= 0; i--) {
			Circle r = rings.get(i);
			if(r.contains(wx, py)) {
				rings.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.005f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, PLANE_X, py, 0.8f, true));
			} else if(r.x < wx - PLANE_X - 100) {
				rings.removeIndex(i);
			}
		}
		if(py < groundY(wx) + 8) {
			gameOver();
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
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			groundR = atlas.findRegion("ground");
			planeR = atlas.findRegion("plane");
			ringR = atlas.findRegion("ring");
			flagR = atlas.findRegion("flag");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// The world scrolls so that the plane stays at PLANE_X.
		float camX = wx - PLANE_X;
		for(int sx = 0; sx < WIDTH; sx += 10) {
			b.draw(groundR, sx, 0, 10, groundY(camX + sx + 5));
		}
		for(float cx = nextCheck - GAP; cx < camX + WIDTH + 40; cx += GAP) {
			if(cx > 0) {
				b.draw(flagR, cx - camX - a.w(flagR) / 2, groundY(cx) - 10);
			}
		}
		for(Circle r : rings) {
			m.drawTexture(ringR, r.x - camX, r.y);
		}
		
		// The chicken sits in the plane and turns with it.
		g.chicken.setSize(0.2f);
		g.chicken.setRotation(angle);
		g.chicken.draw(PLANE_X, py - 4, delta);
		m.drawTexture(planeR, PLANE_X, py, 1, angle);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(score), 0, HEIGHT - 15, WIDTH, 1, false);
		b.draw(a.gameRecordR, 5, 300, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.draw(b, Integer.toString(record), 6 + 48, 340, 200, 8, true);
		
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
			a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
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
