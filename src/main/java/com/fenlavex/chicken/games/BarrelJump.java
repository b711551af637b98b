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
 * Rows of barrels float down a river in three lanes. A tap on the left, middle or right third
 * hops the chicken to that lane of the row ahead; each hop onto a barrel scores, some barrels
 * carry a coin, and landing in the water, or being carried off the bottom, ends the game.
 */
public class BarrelJump extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 7, ROWS = 6;
	static final String folder = "barrelJump";
	static final float LANE_W = WIDTH / 3f, ROW_GAP = 170, HOP = 0.3f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, barrelR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The rows follow each other upward in index order, wrapping round; row on carries the chicken. */
	float[] rowY = new float[ROWS];
	boolean[][] barrel = new boolean[ROWS][3], coin = new boolean[ROWS][3];
	
	float delta, x, y, instrAlpha, hopT, coinT;
	boolean justTouched, instructions, gameOver;
	int score, record, on, lane, fromLane, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public BarrelJump(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("barrelRecord");
	}
	
	/**
	 * The chicken stands on the middle barrel of the lowest row; the river flows from the first hop.
	 */
	void reset() {
		gameOver = false;
		score = 0;
		hopT = 0;
		on = 0;
		lane = 1;
		for(int i = 0; i < ROWS; i++) {
			rowY[i] = 150 + i * ROW_GAP;
			newRow(i);
		}
		barrel[0][1] = true;
		coin[0][1] = false;
	}
	
	/**
	 * At least one barrel a row, in a random lane, and some more beside it.
	 */
	void newRow(int i) {
		int l = MathUtils.random(2);
		for(int j = 0; j < 3; j++) {
			barrel[i][j] = j == l || MathUtils.randomBoolean(0.4f);
			coin[i][j] = barrel[i][j] && MathUtils.randomBoolean(0.2f);
		}
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("barrelRecord", record);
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
			barrelR = atlas.findRegion("barrel");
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
			updatePlay();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		if(justTouched && hopT == 0 && !exitCirc.contains(x, y)) {
			fromLane = lane;
			lane = MathUtils.clamp((int) (x / LANE_W), 0, 2);
			on = (on + 1) % ROWS;
			hopT = HOP;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		
		// The river flows from the first hop on, faster with each one, up to 160.
		float speed = score == 0 ? 0 : Math.min(160, 40 + score * 4);
		for(int i = 0; i < ROWS; i++) {
			rowY[i] -= speed * delta;
		}
		for(int i = 0; i < ROWS; i++) {
			if(rowY[i] < -80) {
				rowY[i] = rowY[(i + ROWS - 1) % ROWS] + ROW_GAP;
				newRow(i);
			}
		}
		
		if(hopT > 0) {
			hopT = Math.max(0, hopT - delta);
			if(hopT == 0) {
				land();
			}
		} else if(rowY[on] < 0) {
			gameOver();
		}
	}
	
	void land() {
		if(!barrel[on][lane]) {
			gameOver();
			return;
		}
		score++;
		g.stats.modifyStat(Stats.FUN, 0.005f);
		if(coin[on][lane]) {
			coin[on][lane] = false;
			g.addCoins(1);
			g.playSound(a.coinS, 0.5f);
			g.coinArray.add(new Coin(g, laneX(lane), rowY[on] + 60));
		}
	}
	
	float laneX(int l) {
		return LANE_W * (l + 0.5f);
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
		
		for(int i = 0; i < ROWS; i++) {
			for(int j = 0; j < 3; j++) {
				if(barrel[i][j]) {
					m.drawTexture(barrelR, laneX(j), rowY[i]);
				}
				if(coin[i][j]) {
					m.drawTexture(a.coinR[coinFrame], laneX(j), rowY[i] + 15);
				}
			}
		}
		// A hop runs from the lane left to the lane chosen, a row up, in an arc; a chicken that
		// landed in the water is not drawn.
		if(!gameOver || barrel[on][lane]) {
			float p = 1 - hopT / HOP;
			g.chicken.setSize(0.25f);
			g.chicken.draw(MathUtils.lerp(laneX(fromLane), laneX(lane), p), rowY[on] - ROW_GAP * (1 - p) + MathUtils.sin(p * MathUtils.PI) * 50, delta);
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
