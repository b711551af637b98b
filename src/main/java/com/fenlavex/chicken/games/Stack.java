/*
 * Runs a portrait tower-stacking game. The tower is stored as two parallel arrays of block x and
 * width, index 0 being the base. Each frame, update moves the falling cut piece, eases viewY
 * toward the tower top, and calls updatePlay, which slides the current block and calls drop on a
 * tap. drop either ends the game or appends the overlap as a new block and makes the next sliding
 * block that wide. draw reads the same arrays and shifts everything down by viewY; gameOver starts
 * the transition, whose listener calls reset.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.FloatArray;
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
 * A block slides over the tower and a tap drops it: the overhang is cut off and the next block is as
 * wide as what stayed, a perfect drop keeps the width and gives a coin. The score is the height;
 * missing the tower ends the game.
 */
public class Stack extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 5;
	static final String folder = "stack";
	/**
	 * GROUND is the y of the base block's bottom, and PERFECT is how many pixels off a drop may be
	 * and still count as perfect.
	 */
	static final float GROUND = 100, BLOCK_H = 40, START_W = 240, PERFECT = 6;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, blockR, groundR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * One Color is reused; fromHsv overwrites it and returns it for each block.
	 */
	Color tint = new Color(Color.WHITE);
	/** The x and width of each block of the tower from the ground up. */
	FloatArray blockX = new FloatArray(), blockW = new FloatArray();
	
	/** The sliding block, the piece cut off (falling) and the height the view has risen. */
	float delta, x, y, instrAlpha, moveX, moveW, dir, cutX, cutY, cutW, cutVel, viewY;
	boolean isTouched, justTouched, instructions, gameOver;
	int score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Stack(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("stackRecord");
	}
	
	/**
	 * The tower is one wide base block; the first block slides in from the left.
	 */
	void reset() {
		gameOver = false;
		score = 0;
		blockX.clear();
		blockW.clear();
		// Centres the base: (480 − 240) / 2 = 120. The arrays are never empty after this, which
		// drop relies on.
		blockX.add((WIDTH - START_W) / 2);
		blockW.add(START_W);
		moveX = 0;
		// moveW always equals the top block's width, which the perfect case in drop depends on.
		moveW = START_W;
		dir = 1;
		// A width of 0 means there is no falling piece to draw or move.
		cutW = 0;
		viewY = 0;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("stackRecord", record);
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
			blockR = atlas.findRegion("block");
			groundR = atlas.findRegion("ground");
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
		if(cutW > 0) {
			// The cut piece accelerates at 1500 px per second squared and keeps falling until the
			// next drop or reset replaces it.
			cutVel += 1500 * delta;
			cutY -= cutVel * delta;
		}
		// Holds the sliding block's top near 500 px on screen: with 10 blocks the target is 100 +
		// 11·40 − 500 = 40; the view eases toward it at 4 per second.
		viewY += (Math.max(0, GROUND + (blockX.size + 1) * BLOCK_H - 500) - viewY) * Math.min(1, delta * 4);
		
		if(!instructions && !gameOver) {
			updatePlay();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		// Dropping before moving means a tap that ends the game leaves the block where it was
		// tapped.
		if(justTouched && !exitCirc.contains(x, y)) {
			drop();
			if(gameOver) {
				return;
			}
		}
		// Speed is 200 px per second plus 10 per point, capped at 500 from a score of 30.
		moveX += dir * Math.min(500, 200 + score * 10) * delta;
		// Clamps the block back inside the screen and reverses it at either edge.
		if(moveX < 0 || moveX > WIDTH - moveW) {
			moveX = Math.max(0, Math.min(WIDTH - moveW, moveX));
			dir = -dir;
		}
		g.chicken.eyesFollowPoint(moveX + moveW / 2, GROUND + blockX.size * BLOCK_H - viewY);
	}
	
	/**
	 * Lays the sliding block on the top one, keeping only the overlap; a drop within PERFECT of the
	 * top keeps the whole width and gives a coin. No overlap ends the game.
	 */
	void drop() {
		int n = blockX.size;
		float topX = blockX.get(n - 1), topW = blockW.get(n - 1);
		// The overlap of the sliding block and the top block; right ≤ left means they do not
		// touch.
		float left = Math.max(moveX, topX), right = Math.min(moveX + moveW, topX + topW);
		cutY = GROUND + n * BLOCK_H;
		cutVel = 0;
		if(right <= left) {
			cutX = moveX;
			cutW = moveW;
			gameOver();
			return;
		}
		// The block snaps to the top block, so the tower stops narrowing.
		if(Math.abs(moveX - topX) <= PERFECT) {
			left = topX;
			right = topX + topW;
			cutW = 0;
			g.addCoins(1);
			g.playSound(a.coinS, 0.5f);
			g.coinArray.add(new Coin(g, left + topW / 2, cutY + BLOCK_H - viewY));
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		} else {
			// With top x 120, width 240 and a drop at 150, the overlap is 150 to 360, so a 30-wide
			// piece falls from 360; a drop at 100 cuts 20 from 100.
			cutX = moveX < topX ? moveX : right;
			cutW = moveW - (right - left);
		}
		blockX.add(left);
		blockW.add(right - left);
		score++;
		g.stats.modifyStat(Stats.FUN, 0.005f);
		moveW = right - left;
		dir = -dir;
		// The next block starts at the edge it moves away from.
		moveX = dir > 0 ? 0 : WIDTH - moveW;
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
		b.draw(groundR, 0, GROUND - a.h(groundR) - viewY);
		
		for(int i = 0; i < blockX.size; i++) {
			// Blocks whose top edge is below the view are skipped.
			if(GROUND + (i + 1) * BLOCK_H > viewY) {
				// The hue steps 15 degrees per block, so colours repeat every 24 blocks; the
				// sliding block takes the next hue.
				b.setColor(tint.fromHsv(i * 15 % 360, 0.5f, 0.95f));
				b.draw(blockR, blockX.get(i), GROUND + i * BLOCK_H - viewY, blockW.get(i), BLOCK_H);
			}
		}
		b.setColor(tint.fromHsv(blockX.size * 15 % 360, 0.5f, 0.95f));
		// After a miss the whole block is drawn as the falling piece instead.
		if(!gameOver) {
			b.draw(blockR, moveX, GROUND + blockX.size * BLOCK_H - viewY, moveW, BLOCK_H);
		}
		if(cutW > 0) {
			b.draw(blockR, cutX, cutY - viewY, cutW, BLOCK_H);
		}
		b.setColor(1, 1, 1, 1);
		
		g.chicken.setSize(0.3f);
		g.chicken.draw(60, GROUND - viewY, delta);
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
