package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * A grid of straight and bent pipes; a tap turns a piece a quarter turn. The water starts when
 * its timer runs out, or at once when the source on the left is joined to the drain on the right.
 * Water leaving through the drain solves the board (coins, and the next board with less time);
 * water reaching an open end ends the game. The score is the number of boards solved.
 */
public class Pipes extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 3, COLS = 5, ROWS = 6;
	static final String folder = "pipes";
	static final float CELL = 80, X0 = 40, Y0 = 120, FLOW_T = 0.15f, TIME = 20, MIN_TIME = 8;
	/** A piece is a mask of its open sides: bit k is the side toward (DX[k], DY[k]). */
	static final int UP = 1, RIGHT = 2, DOWN = 4, LEFT = 8, STRAIGHT = UP | DOWN, BENT = UP | RIGHT;
	static final int[] DX = {0, 1, 0, -1}, DY = {1, 0, -1, 0};
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, tileR, pipeR, sourceR, drainR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	int[][] grid = new int[COLS][ROWS];
	/** The cells the water runs through, as col * ROWS + row, in order. */
	IntArray path = new IntArray();
	
	float delta, x, y, instrAlpha, timeLeft, flowT;
	boolean justTouched, instructions, gameOver, flowing, solved;
	int score, record, srcRow, drainRow;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Pipes(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("pipesRecord");
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		newBoard();
	}
	
	static int turn(int mask) {
		return ((mask << 1) | (mask >> 3)) & 15;
	}
	
	static int turn(int mask, int times) {
		for(int i = 0; i < times; i++) {
			mask = turn(mask);
		}
		return mask;
	}
	
	/**
	 * Lays a way from the source to the drain, going up or down in each column and then right,
	 * fills the other cells at random, and turns every piece at random.
	 */
	void newBoard() {
		srcRow = MathUtils.random(ROWS - 1);
		drainRow = MathUtils.random(ROWS - 1);
		for(int c = 0; c < COLS; c++) {
			for(int r = 0; r < ROWS; r++) {
				grid[c][r] = MathUtils.randomBoolean() ? STRAIGHT : BENT;
			}
		}
		int r = srcRow, in = LEFT;
		for(int c = 0; c < COLS; c++) {
			int target = c == COLS - 1 ? drainRow : MathUtils.random(ROWS - 1);
			while(true) {
				int out = target > r ? UP : target < r ? DOWN : RIGHT;
				grid[c][r] = in | out;
				if(out == RIGHT) {
					break;
				}
				r += out == UP ? 1 : -1;
				in = turn(out, 2);
			}
			in = LEFT;
		}
		for(int c = 0; c < COLS; c++) {
			for(int rr = 0; rr < ROWS; rr++) {
				grid[c][rr] = turn(grid[c][rr], MathUtils.random(3));
			}
		}
		timeLeft = Math.max(MIN_TIME, TIME - score * 2);
		flowing = false;
		flowT = 0;
		path.clear();
	}
	
	/**
	 * Follows the pipes from the source, filling path; true when the water leaves through the
	 * drain.
	 */
	boolean trace() {
		path.clear();
		int c = 0, r = srcRow, in = LEFT;
		while(c >= 0 && c < COLS && r >= 0 && r < ROWS) {
			if((grid[c][r] & in) == 0) {
				return solved = false;
			}
			path.add(c * ROWS + r);
			int k = Integer.numberOfTrailingZeros(grid[c][r] & ~in);
			c += DX[k];
			r += DY[k];
			in = turn(1 << k, 2);
		}
		return solved = c == COLS && r == drainRow;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("pipesRecord", record);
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
			tileR = atlas.findRegion("tile");
			pipeR = atlas.findRegion("pipe");
			sourceR = atlas.findRegion("source");
			drainR = atlas.findRegion("drain");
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
		
		if(!instructions && !gameOver) {
			updatePlay();
		}
		g.chicken.eyesFollowPoint(x, y);
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		if(!flowing) {
			int c = MathUtils.floor((x - X0) / CELL), r = MathUtils.floor((y - Y0) / CELL);
			if(justTouched && c >= 0 && c < COLS && r >= 0 && r < ROWS) {
				grid[c][r] = turn(grid[c][r]);
				flowing = trace();
			}
			timeLeft -= delta;
			if(timeLeft <= 0) {
				trace();
				flowing = true;
			}
			return;
		}
		flowT += delta;
		// One more step after the last cell: the water pours out of the drain or the open end.
		if(flowT > (path.size + 1) * FLOW_T) {
			if(!solved) {
				gameOver();
				return;
			}
			score++;
			g.addCoins(3);
			g.stats.modifyStat(Stats.FUN, 0.02f);
			g.playSound(a.coinS, 0.7f);
			for(int i = 0; i < 3; i++) {
				g.coinArray.add(new Coin(g, X0 + COLS * CELL, Y0 + drainRow * CELL + CELL / 2, 0.8f, true));
			}
			newBoard();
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
		
		int wet = flowing ? (int) (flowT / FLOW_T) : 0;
		for(int c = 0; c < COLS; c++) {
			for(int r = 0; r < ROWS; r++) {
				float cx = X0 + c * CELL, cy = Y0 + r * CELL;
				b.draw(tileR, cx + 1, cy + 1);
				int at = path.indexOf(c * ROWS + r);
				if(at >= 0 && at < wet) {
					b.setColor(0.2f, 0.5f, 1, 1);
				} else {
					b.setColor(0.85f, 0.85f, 0.85f, 1);
				}
				for(int k = 0; k < 4; k++) {
					// An arm runs from the middle of the cell to the open side.
					if((grid[c][r] & (1 << k)) != 0) {
						b.draw(pipeR, cx + 30 + Math.min(0, DX[k]) * 30, cy + 30 + Math.min(0, DY[k]) * 30, DX[k] != 0 ? 50 : 20, DY[k] != 0 ? 50 : 20);
					}
				}
				b.setColor(1, 1, 1, 1);
			}
		}
		b.draw(sourceR, X0 - 40, Y0 + srcRow * CELL + 20);
		b.draw(drainR, X0 + COLS * CELL, Y0 + drainRow * CELL + 20);
		
		g.chicken.setSize(0.3f);
		g.chicken.draw(360, 610, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		a.font.getData().setScale(0.48f);
		a.font.draw(b, flowing ? "" : Integer.toString(MathUtils.ceil(timeLeft)), 0, 700, WIDTH, 1, true);
		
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
