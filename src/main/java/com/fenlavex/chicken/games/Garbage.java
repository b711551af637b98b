/*
 * Runs a sorting game in a portrait 480 by 800 view with the same load, asset polling,
 * instructions and exit flow as the other arcade rooms. Only one piece exists at a time: piece
 * holds its bounds and kind holds its colour. play either drags it under the finger or lets it
 * fall, and sort then scores or takes a life before newPiece. gameOver starts the transition,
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
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken drops rubbish one piece at a time, ever faster. Each piece is dragged into the bin of
 * its colour; a wrong bin or a piece that reaches the ground costs one of three lives.
 */
public class Garbage extends RoomHandler {
	/**
	 * KINDS is both the number of bins and the number of piece colours; bin i accepts kind i.
	 */
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 7, KINDS = 3, LIVES = 3;
	static final String folder = "garbage";
	/**
	 * A piece is settled once its bottom goes below BIN_TOP.
	 */
	static final float BIN_TOP = 150, PIECE = 60, START_Y = 540;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, lifeR, binR[] = new TextureRegion[KINDS], pieceR[] = new TextureRegion[KINDS];
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * Three bins, 130 wide, 25 apart, spanning 20 to 460.
	 */
	Rectangle[] bins = {new Rectangle(20, 0, 130, BIN_TOP), new Rectangle(175, 0, 130, BIN_TOP), new Rectangle(330, 0, 130, BIN_TOP)};
	Rectangle piece = new Rectangle(0, 0, PIECE, PIECE);
	
	/**
	 * grabX and grabY keep the touch point's offset inside the piece, so it does not jump to the
	 * finger; gameTime drives the fall speed.
	 */
	float delta, x, y, instrAlpha, gameTime, grabX, grabY;
	boolean isTouched, justTouched, instructions, gameOver, held;
	int kind, lives, score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Garbage(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("garbageRecord");
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		lives = LIVES;
		gameTime = 0;
		newPiece();
	}
	
	void newPiece() {
		held = false;
		kind = MathUtils.random(KINDS - 1);
		// x lies between 40 and 380, so the piece stays 40 pixels from both edges.
		piece.setPosition(MathUtils.random(40, WIDTH - 40 - PIECE), START_Y);
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("garbageRecord", record);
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
			lifeR = atlas.findRegion("life");
			Tools.loadArray(atlas, binR, "bin");
			Tools.loadArray(atlas, pieceR, "piece");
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
		g.chicken.eyesFollowPoint(piece.x + PIECE / 2, piece.y + PIECE / 2);
		// A grab only starts on the frame the touch begins inside the piece.
		if(justTouched && piece.contains(x, y)) {
			held = true;
			grabX = x - piece.x;
			grabY = y - piece.y;
		}
		// While held, the piece follows the finger and does not fall.
		if(held && isTouched) {
			piece.setPosition(x - grabX, y - grabY);
			return;
		}
		if(held) {
			// Let go: into the bin it is over, else it falls on from there.
			held = false;
			for(int i = 0; i < KINDS; i++) {
				float cx = piece.x + PIECE / 2;
				// Only the piece's horizontal centre is checked, so a release over a gap between
				// bins, or above BIN_TOP, falls on.
				if(piece.y < BIN_TOP && cx >= bins[i].x && cx <= bins[i].x + bins[i].width) {
					sort(i);
					return;
				}
			}
		}
		// Falls faster by 6 per second, up to 500.
		piece.y -= Math.min(500, 100 + gameTime * 6) * delta;
		if(piece.y < BIN_TOP) {
			// kind is never -1, so a piece that falls below BIN_TOP without being released over a
			// bin, even one landing over its own bin, costs a life.
			sort(-1);
		}
	}
	
	/**
	 * The piece went into the given bin, or to the ground when bin is -1.
	 */
	void sort(int bin) {
		// Passing -1 always takes the else branch.
		if(bin == kind) {
			score++;
			g.addCoins(1);
			g.stats.modifyStat(Stats.FUN, 0.01f);
			g.playSound(a.coinS, 0.5f);
			g.coinArray.add(new Coin(g, piece.x + PIECE / 2, BIN_TOP + 20));
		} else {
			lives--;
			g.playSound(a.ouchS, 1);
			if(lives <= 0) {
				gameOver();
				// Returning here leaves the last piece in place; draw hides it while gameOver is
				// set.
				return;
			}
		}
		newPiece();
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
		
		g.chicken.setSize(0.25f);
		// The chicken sits just above where pieces start.
		g.chicken.draw(WIDTH / 2, START_Y + PIECE + 10, delta);
		for(int i = 0; i < KINDS; i++) {
			b.draw(binR[i], bins[i].x, bins[i].y);
		}
		if(!gameOver)
			b.draw(pieceR[kind], piece.x, piece.y);
		g.renderFlyingCoins();
		
		for(int i = 0; i < lives; i++) {
			// Draws one icon per remaining life, 45 pixels apart.
			b.draw(lifeR, 10 + i * 45, 610);
		}
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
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
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
	}
}
