package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken chops a tree trunk from the side of the screen half tapped. Each chop drops the trunk
 * one log, refills some of the draining time bar and gives a coin; a branch coming down on the
 * chicken's side, or an empty bar, ends the game.
 */
public class Timber extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 3, LOGS = 7;
	static final String folder = "timber";
	static final float GROUND = 150, TRUNK_X = 190, LOG_W = 100, LOG_H = 100, BRANCH_W = 120, SIDE_X = 120, REFILL = 0.1f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, logR, branchR, groundR, barR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The branch of each log from the bottom up: -1 on the left, 0 none, 1 on the right. */
	int[] branch = new int[LOGS];
	
	float delta, x, y, instrAlpha, time, dropY, flyT;
	boolean isTouched, justTouched, instructions, gameOver, started;
	/** The chicken's side (-1 left, 1 right) and the way the chopped log flies. */
	int score, record, side, flyDir;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Timber(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("timberRecord");
	}
	
	/**
	 * A full bar that drains only from the first chop; the two lowest logs are bare.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		time = 1;
		side = -1;
		dropY = 0;
		flyT = 1;
		for(int i = 0; i < LOGS; i++) {
			branch[i] = i < 2 ? 0 : nextBranch(branch[i - 1]);
		}
	}
	
	/**
	 * A branch is always followed by a bare log, so the chicken can always dodge to the other side.
	 */
	int nextBranch(int below) {
		return below != 0 ? 0 : MathUtils.random(-1, 1);
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.timberFallS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("timberRecord", record);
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
			logR = atlas.findRegion("log");
			branchR = atlas.findRegion("branch");
			groundR = atlas.findRegion("ground");
			barR = atlas.findRegion("bar");
			loadingAssets = false;
		}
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
		dropY = Math.max(0, dropY - 800 * delta);
		flyT += delta * 2;
		
		if(!instructions && !gameOver) {
			if(justTouched && !exitCirc.contains(x, y)) {
				chop(x < WIDTH / 2 ? -1 : 1);
			} else if(started) {
				// The bar drains faster as the score grows.
				time -= delta * Math.min(0.5f, 0.15f + score * 0.003f);
				if(time <= 0) {
					time = 0;
					gameOver();
				}
			}
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	/**
	 * The chicken steps to the given side; walking into a branch ends the game, else the bottom log
	 * flies off and the trunk drops, which may bring a branch down on the chicken.
	 */
	void chop(int side) {
		this.side = side;
		started = true;
		if(branch[0] == side) {
			gameOver();
			return;
		}
		flyDir = -side;
		flyT = 0;
		dropY = LOG_H;
		System.arraycopy(branch, 1, branch, 0, LOGS - 1);
		branch[LOGS - 1] = nextBranch(branch[LOGS - 2]);
		score++;
		time = Math.min(1, time + REFILL);
		g.addCoins(1);
		g.stats.modifyStat(Stats.FUN, 0.005f);
		g.coinArray.add(new Coin(g, WIDTH / 2 + side * SIDE_X, GROUND + 100));
		if(branch[0] == side) {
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
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(groundR, 0, 0);
		
		for(int i = 0; i < LOGS; i++) {
			float logY = GROUND + i * LOG_H + dropY;
			b.draw(logR, TRUNK_X, logY, LOG_W, LOG_H);
			if(branch[i] != 0) {
				b.draw(branchR, branch[i] < 0 ? TRUNK_X - BRANCH_W : TRUNK_X + LOG_W, logY + 35);
			}
		}
		if(flyT < 1) {
			b.draw(logR, TRUNK_X + flyDir * flyT * 300, GROUND + flyT * 100, LOG_W / 2, LOG_H / 2, LOG_W, LOG_H, 1, 1, -flyDir * flyT * 360);
		}
		
		g.chicken.setSize(0.3f);
		g.chicken.draw(WIDTH / 2 + side * SIDE_X, GROUND, delta);
		g.renderFlyingCoins();
		
		b.setColor(1, 1, 1, 0.5f);
		b.draw(a.blackR, 86, 676, 308, 38);
		b.setColor(1, 1, 1, 1);
		b.draw(barR, 90, 680, 300 * time, 30);
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 770, WIDTH, 1, true);
		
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
		manager.clear();
	}
}
