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
import com.fenlavex.chicken.handlers.CamHandler;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * Holding shoots a rope to the next anchor ahead and the chicken swings under it; letting go flies
 * on with the swing. Coins float in the air and the view follows. The score is the distance, and
 * falling off the bottom ends the run.
 */
public class Grappling extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 4;
	static final String folder = "grappling";
	static final float START_X = 100, START_Y = 250, GRAVITY = 900, REACH = 450, REEL = 60, MIN_ROPE = 110;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	CamHandler camHandler = new CamHandler(cam, true);
	Transition transition;
	TextureRegion backgroundR, instructionsR, anchorR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34);
	Vector2 hero = new Vector2(), vel = new Vector2(), tmp = new Vector2();
	/** The anchor the rope is tied to, or null while flying free. */
	Vector2 anchor;
	Array<Vector2> anchors = new Array<Vector2>(), coins = new Array<Vector2>();
	
	float delta, x, y, instrAlpha, rope, nextX, coinT;
	boolean isTouched, justTouched, instructions, gameOver, started;
	int score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Grappling(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		camHandler.setVerticalLimit(0, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("grapplingRecord");
	}
	
	/**
	 * The chicken waits in the air for the first hold; the anchors start ahead of it.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		hero.set(START_X, START_Y);
		vel.setZero();
		anchor = null;
		anchors.clear();
		coins.clear();
		nextX = START_X + 220;
		camHandler.setValues(hero.x + WIDTH / 2 - 150, HEIGHT / 2, 1);
		addAnchors();
	}
	
	/**
	 * Anchors every 230 to 330 units, up to a screen ahead of the view; half the gaps hold three coins.
	 */
	void addAnchors() {
		while(nextX < camHandler.getX() + WIDTH) {
			anchors.add(new Vector2(nextX, MathUtils.random(330, 430)));
			float gap = MathUtils.random(230, 330);
			if(MathUtils.randomBoolean()) {
				for(int i = -1; i <= 1; i++)
					coins.add(new Vector2(nextX + gap / 2 + i * 40, 230 - Math.abs(i) * 20));
			}
			nextX += gap;
		}
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.timberFallS);
		if(score > record) {
			record = score;
			prefs.putInteger("grapplingRecord", record);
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
		boolean holding = isTouched && !exitCirc.contains(x, y);
		if(!started) {
			// A new touch starts the run, not the one still held from the play button.
			if(!holding || !justTouched)
				return;
			started = true;
		}
		if(!holding) {
			anchor = null;
		} else if(anchor == null) {
			// The rope goes to the first anchor ahead within reach.
			for(Vector2 an : anchors) {
				if(an.x > hero.x && an.dst(hero) < REACH) {
					anchor = an;
					rope = an.dst(hero);
					break;
				}
			}
		}
		
		vel.y -= GRAVITY * delta;
		hero.mulAdd(vel, delta);
		if(anchor != null) {
			// A rope, not a rod: it only pulls back when the chicken is farther than its length,
			// turning the outward speed along the swing. Reeling in while held lifts the chicken.
			rope = Math.max(MIN_ROPE, rope - REEL * delta);
			tmp.set(hero).sub(anchor);
			float d = tmp.len();
			if(d > rope) {
				tmp.scl(1 / d);
				hero.set(anchor).mulAdd(tmp, rope);
				float out = vel.dot(tmp), speed = vel.len();
				if(out > 0)
					vel.mulAdd(tmp, -out).setLength(speed);
			}
		}
		score = Math.max(score, (int) ((hero.x - START_X) / 40));
		
		for(int i = coins.size - 1; i >= 0; i--) {
			Vector2 c = coins.get(i);
			// Picked up within the chicken's radius (22) plus the coin's (15).
			if(c.dst(hero) < 37) {
				coins.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.005f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, c.x, c.y, 0.8f, true));
			} else if(c.x < camHandler.getX() - WIDTH) {
				coins.removeIndex(i);
			}
		}
		
		// The view only moves forward, keeping the chicken near the left edge.
		camHandler.setTarget(Math.max(camHandler.getX(), hero.x + WIDTH / 2 - 150), HEIGHT / 2);
		camHandler.update();
		for(int i = anchors.size - 1; i >= 0; i--) {
			if(anchors.get(i).x < camHandler.getX() - WIDTH && anchors.get(i) != anchor)
				anchors.removeIndex(i);
		}
		addAnchors();
		
		if(hero.y < -40) {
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
			anchorR = atlas.findRegion("anchor");
			loadingAssets = false;
		}
	}
	
	/**
	 * A 3-wide strip of the white region from one point to another.
	 */
	void line(float x1, float y1, float x2, float y2) {
		b.draw(a.whiteR, x1, y1 - 1.5f, 0, 1.5f, Vector2.dst(x1, y1, x2, y2), 3, 1, 1, MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radDeg);
	}
	
	public void draw() {
		b.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.end();
		
		b.setProjectionMatrix(cam.combined);
		b.begin();
		for(Vector2 an : anchors) {
			m.drawTexture(anchorR, an.x, an.y);
		}
		for(Vector2 c : coins) {
			m.drawTexture(a.coinR[coinFrame], c.x, c.y, 0.8f, 0);
		}
		if(anchor != null) {
			b.setColor(0.3f, 0.2f, 0.1f, 1);
			line(anchor.x, anchor.y, hero.x, hero.y);
			b.setColor(1, 1, 1, 1);
		}
		g.chicken.setSize(0.25f);
		g.chicken.setRotation(anchor == null ? 0 : MathUtils.atan2(hero.x - anchor.x, anchor.y - hero.y) * MathUtils.radDeg);
		g.chicken.draw(hero.x, hero.y - 25, delta);
		g.renderFlyingCoins();
		b.end();
		
		b.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		b.begin();
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + " m", 0, HEIGHT - 15, WIDTH, 1, false);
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
