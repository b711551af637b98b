/*
 * Runs an endless hopping game in a portrait 480 by 800 view. load resets the run and starts asset
 * loading, and update only polls that loading until it finishes. After that, each frame advances
 * the transition and coin animation, runs play while the instructions are hidden and the game is
 * live, and handles the exit and instruction buttons. Rows live in a ring of ROWS slots indexed by
 * row % ROWS, which newRow fills and play, hits and draw read. gameOver starts the transition,
 * whose listener calls reset when it reports done.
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
 * The chicken hops tile by tile up an endless field of grass, roads and rivers. Cars on a road and
 * the water between the logs end the game; each new row reached scores, and coins lie on some
 * tiles.
 */
public class Frogger extends RoomHandler {
	/**
	 * WIDTH / TILE gives 8 columns. play and draw touch rows topRow - 6 through topRow + AHEAD,
	 * which is exactly 20 rows, so no two live rows share a slot while ROWS is 20; changing AHEAD
	 * or the 6 without ROWS would make rows overwrite each other. GRASS, ROAD and RIVER also index
	 * rowR.
	 */
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 3, TILE = 60, ROWS = 20, AHEAD = 13, GRASS = 0, ROAD = 1, RIVER = 2;
	static final String folder = "frogger";
	/** Row 0 starts above the arrow buttons. */
	static final float BOTTOM = 120, CAR_W = 90, CAR_GAP = 240, LOG_W = 150, LOG_GAP = 250;
	
	/**
	 * The camera stays fixed; scrolling comes from subtracting camY in rowY.
	 */
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, carR, logR, rowR[] = new TextureRegion[3];
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34),
	leftCirc = new Circle(55, 55, 50), rightCirc = new Circle(165, 55, 50), downCirc = new Circle(315, 55, 50), upCirc = new Circle(425, 55, 50);
	/** Kept for the row r in slot r % ROWS: its kind, the speed and offset of its cars or logs, and a coin's column or -1. */
	int[] type = new int[ROWS], coinCol = new int[ROWS];
	float[] speed = new float[ROWS], offset = new float[ROWS];
	
	/**
	 * camY is the scroll in pixels, eased toward its target in play; coinT counts up to
	 * Misc.COIN_CD before coinFrame steps.
	 */
	float delta, x, y, instrAlpha, heroX, camY, coinT;
	boolean justTouched, instructions, gameOver;
	/**
	 * score rises only together with topRow, one row at a time, and both restart at 0, so score
	 * always equals topRow.
	 */
	int heroRow, topRow, score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Frogger(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("froggerRecord");
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		heroRow = topRow = 0;
		// Column 3 centre: 3 * 60 + 30 = 210.
		heroX = 3 * TILE + TILE / 2;
		camY = 0;
		// Rows 0 through AHEAD (14 rows) exist before the first hop; hop adds each further one.
		for(int r = 0; r <= AHEAD; r++) {
			newRow(r);
		}
	}
	
	/**
	 * The first three rows are grass; after them roads and rivers come more often, and faster the
	 * further up they are.
	 */
	void newRow(int r) {
		int s = r % ROWS;
		float t = MathUtils.random();
		// Rows 0 to 2 are always grass; after that the draw t gives grass 25%, road 40% and river
		// 35%.
		type[s] = r < 3 || t < 0.25f ? GRASS : t < 0.65f ? ROAD : RIVER;
		// The top speed grows with the row and caps at 200: row 20 draws 50 to 110, and from row
		// 110 on it draws 50 to 200. The sign picks the direction.
		speed[s] = MathUtils.random(50, Math.min(200, 90 + r)) * (MathUtils.randomBoolean() ? 1 : -1);
		offset[s] = MathUtils.random(CAR_GAP);
		// A coin never goes on row 0 or a river; otherwise there is a 15% chance, in column 0 to
		// 7.
		coinCol[s] = r > 0 && type[s] != RIVER && MathUtils.randomBoolean(0.15f) ? MathUtils.random(WIDTH / TILE - 1) : -1;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("froggerRecord", record);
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
	
	/**
	 * Polled once per frame from update until manager.update() returns true, then the regions are
	 * looked up and the loading flag is cleared.
	 */
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			rowR[GRASS] = atlas.findRegion("grass");
			rowR[ROAD] = atlas.findRegion("road");
			rowR[RIVER] = atlas.findRegion("water");
			carR = atlas.findRegion("car");
			logR = atlas.findRegion("log");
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
		
		// The exit button only answers once the instructions are dismissed.
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		if(justTouched) {
			if(leftCirc.contains(x, y))
				hop(-1, 0);
			else if(rightCirc.contains(x, y))
				hop(1, 0);
			else if(downCirc.contains(x, y))
				hop(0, -1);
			else if(upCirc.contains(x, y))
				hop(0, 1);
		}
		// Only the live rows move, the same range that draw shows.
		for(int r = Math.max(0, topRow - 6); r <= topRow + AHEAD; r++) {
			int s = r % ROWS;
			float gap = type[s] == ROAD ? CAR_GAP : LOG_GAP;
			// The double modulo keeps the offset in [0, gap) for leftward rows too: offset 10,
			// speed -100, delta 0.2 gives -10, then -10 % 240 = -10, then +240 = 230, then 230 %
			// 240 = 230.
			offset[s] = ((offset[s] + speed[s] * delta) % gap + gap) % gap;
		}
		// Eases toward keeping topRow two rows above the bottom; with delta 1/60 the factor is
		// 1/12, so about 8% of the gap closes each frame.
		camY += (Math.max(0, topRow - 2) * TILE - camY) * Math.min(1, delta * 5);
		
		int s = heroRow % ROWS;
		if(type[s] == RIVER) {
			// Standing on a log carries the chicken along; off the screen or between logs it
			// falls in.
			if(!hits(s, heroX, heroX)) {
				gameOver();
				return;
			}
			// On a log the chicken moves with the row's speed, so it can be carried off either
			// side.
			heroX += speed[s] * delta;
			if(heroX < 0 || heroX > WIDTH)
				gameOver();
		} else if(type[s] == ROAD && hits(s, heroX - 18, heroX + 18)) {
			gameOver();
		}
	}
	
	/**
	 * Whether a car or log of the row in slot s covers any of x0..x1. The first one is left of
	 * the screen and the others follow a gap apart.
	 */
	boolean hits(int s, float x0, float x1) {
		float w = type[s] == ROAD ? CAR_W : LOG_W, gap = type[s] == ROAD ? CAR_GAP : LOG_GAP;
		// offset lies in [0, gap), so the first object starts between -gap and 0 and the loop
		// covers the whole width. Spans are [ox, ox + w).
		for(float ox = offset[s] - gap; ox < WIDTH; ox += gap) {
			if(ox < x1 && ox + w > x0)
				return true;
		}
		return false;
	}
	
	/**
	 * One tile sideways or one row up or down; the chicken may go back at most two rows below the
	 * highest it reached.
	 */
	void hop(int dx, int dr) {
		// Blocks moves below max(0, topRow - 2): with topRow 5 the lowest row allowed is 3.
		if(heroRow + dr < Math.max(0, topRow - 2))
			return;
		heroRow += dr;
		// Clamps to 30..450, the centres of the first and last columns.
		heroX = MathUtils.clamp(heroX + dx * TILE, TILE / 2, WIDTH - TILE / 2);
		g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
		g.chicken.queueIdle();
		if(heroRow > topRow) {
			topRow = heroRow;
			score++;
			// The new row lands in slot (topRow + 13) % 20, the slot of row topRow - 7, which
			// neither play nor draw touches any more.
			newRow(topRow + AHEAD);
		}
		int s = heroRow % ROWS;
		// Collects when heroX is within half a tile of the coin column's centre; the slot is
		// cleared so it pays once.
		if(coinCol[s] >= 0 && Math.abs(heroX - coinCol[s] * TILE - TILE / 2) < TILE / 2) {
			coinCol[s] = -1;
			g.addCoins(1);
			g.stats.modifyStat(Stats.FUN, 0.01f);
			g.playSound(a.coinS, 0.5f);
			g.coinArray.add(new Coin(g, heroX, rowY(heroRow) + 40));
		}
	}
	
	float rowY(int r) {
		// Row 3 with camY 60 sits at 120 + 180 - 60 = 240.
		return BOTTOM + r * TILE - camY;
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			// The fade takes half a second each way; taps on the panel only count once it is at
			// least 95% visible.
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
		
		for(int r = Math.max(0, topRow - 6); r <= topRow + AHEAD; r++) {
			int s = r % ROWS;
			float ry = rowY(r);
			b.draw(rowR[type[s]], 0, ry, WIDTH, TILE);
			if(type[s] != GRASS) {
				TextureRegion o = type[s] == ROAD ? carR : logR;
				float gap = type[s] == ROAD ? CAR_GAP : LOG_GAP;
				for(float ox = offset[s] - gap; ox < WIDTH; ox += gap) {
					// Centres each car or log vertically inside the tile.
					b.draw(o, ox, ry + (TILE - a.h(o)) / 2);
				}
			}
			if(coinCol[s] >= 0)
				m.drawTexture(a.coinR[coinFrame], coinCol[s] * TILE + TILE / 2, ry + TILE / 2);
		}
		
		g.chicken.setSize(0.2f);
		g.chicken.draw(heroX, rowY(heroRow) + 6, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
		m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y);
		m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y);
		m.drawTexture(a.moveDownR, downCirc.x, downCirc.y);
		m.drawTexture(a.moveUpR, upCirc.x, upCirc.y);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		// Runs after b.end(), since it begins and ends the batch itself.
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
		// The exit button fades in as the instructions fade out.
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
		// The panel is scaled by instrAlpha about its own centre, so it shrinks while fading.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
	}
}
