/*
 * Runs a portrait dodging game. load resets and queues the music and atlas, and update polls the
 * loader until both are ready, then advances the propeller and hammer clocks and, while playing,
 * updatePlay. The chicken stays at HERO_Y and only moves sideways. Three girder rows slide down
 * past it and are recycled to the top with a new gap, so the same three arrays describe an endless
 * climb. Hits are tested with the hero circle against each girder rectangle and each hammer head,
 * and gameOver starts a transition whose listener resets the run.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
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
 * The chicken flies up under a propeller hat while drifting sideways, and a tap turns the drift
 * the other way. Girders with a gap come down at it, with a hammer swinging under each end of the
 * gap; each gap passed scores and gives a coin. Touching a girder, a hammer or the screen's edge
 * ends the game.
 */
public class SwingCopter extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 2, ROWS = 3;
	static final String folder = "swingCopter";
	/**
	 * RISE is how fast rows slide down in pixels per second, and ACCEL and MAX_VX shape the
	 * sideways drift. GAP is the opening's width, SPACING the distance between rows, ARM the rope
	 * length and SWING the largest swing angle in degrees.
	 */
	static final float HERO_Y = 250, RISE = 160, ACCEL = 600, MAX_VX = 300, GIRDER_H = 30, GAP = 200, SPACING = 320, ARM = 60, SWING = 35;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, girderR, hammerR, ropeR;
	TextureRegion[] copterMR = new TextureRegion[6], copterFR = new TextureRegion[6];
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The chicken's body, and a hammer head as it is checked for hits. */
	Circle hero = new Circle(0, HERO_Y + 30, 24), head = new Circle(0, 0, 16);
	Rectangle girder = new Rectangle();
	/**
	 * rowY is a row's lower edge and gapX the centre of its gap.
	 */
	float[] rowY = new float[ROWS], gapX = new float[ROWS];
	boolean[] passed = new boolean[ROWS];
	
	float delta, x, y, instrAlpha, heroX, velX, dir, swingT, copterT;
	boolean justTouched, instructions, gameOver, started;
	int score, record, copterFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public SwingCopter(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("swingRecord");
	}
	
	/**
	 * The chicken hovers in the middle until the first tap; the first girder waits above it.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		heroX = WIDTH / 2;
		velX = 0;
		// dir starts at -1 so the first tap, which also starts the run, turns it to 1 and the
		// chicken drifts right.
		dir = -1;
		swingT = 0;
		for(int i = 0; i < ROWS; i++) {
			// Rows start at 600, 920 and 1240, all above the chicken at 250.
			rowY[i] = 600 + i * SPACING;
			newGap(i);
		}
	}
	
	void newGap(int i) {
		// The gap centre falls between 160 and 320, so each girder piece is at least 60 pixels
		// wide.
		gapX[i] = MathUtils.random(GAP / 2 + 60, WIDTH - GAP / 2 - 60);
		passed[i] = false;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("swingRecord", record);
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
			girderR = atlas.findRegion("girder");
			hammerR = atlas.findRegion("hammer");
			ropeR = atlas.findRegion("rope");
			Tools.loadArray(atlas, copterMR, "copterM");
			Tools.loadArray(atlas, copterFR, "copterF");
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
		
		copterT += delta;
		if(copterT > 0.03f) {
			copterT = 0;
			copterFrame = (copterFrame + 1) % copterMR.length;
		}
		// swingT runs on during the instructions and after a loss, so the hammers keep swinging.
		swingT += delta;
		if(!instructions && !gameOver) {
			updatePlay();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		// updatePlay runs before updateInstructions and only once they are closed, so the
		// play-button tap does not count; a tap on exit does not turn.
		if(justTouched && !exitCirc.contains(x, y)) {
			started = true;
			dir = -dir;
		}
		if(!started) {
			return;
		}
		// From rest the drift reaches 300 in half a second; after a turn at full speed it takes
		// one second to reach full speed the other way.
		velX = MathUtils.clamp(velX + dir * ACCEL * delta, -MAX_VX, MAX_VX);
		heroX += velX * delta;
		hero.x = heroX;
		// The test uses the radius, so the body touching either edge ends the run.
		if(heroX < hero.radius || heroX > WIDTH - hero.radius) {
			gameOver();
			return;
		}
		
		for(int i = 0; i < ROWS; i++) {
			rowY[i] -= RISE * delta;
			// Below -100 a row and its hammers are off screen. Adding 960 puts it 320 above the
			// highest row: -101 becomes 859 while the others sit near 219 and 539.
			if(rowY[i] < -ARM - 40) {
				rowY[i] += ROWS * SPACING;
				newGap(i);
			}
			// A row scores once, when its top edge drops below HERO_Y; newGap clears passed when
			// the row is reused.
			if(!passed[i] && rowY[i] + GIRDER_H < HERO_Y) {
				passed[i] = true;
				score++;
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, heroX, HERO_Y + 60));
			}
			float left = gapX[i] - GAP / 2, right = gapX[i] + GAP / 2;
			// The hero circle is centred 30 above HERO_Y; the girders run from 0 to left and from
			// right to WIDTH.
			if(Intersector.overlaps(hero, girder.set(0, rowY[i], left, GIRDER_H))
					|| Intersector.overlaps(hero, girder.set(right, rowY[i], WIDTH - right, GIRDER_H))
					|| hitsHammer(left, i) || hitsHammer(right, i)) {
				gameOver();
				return;
			}
		}
	}
	
	/**
	 * The swing angle of the hammers under a row's gap; both swing together.
	 */
	float angle(int i) {
		// ±35 degrees with a period of about 2.5 seconds; adding i puts each row at its own phase.
		return MathUtils.sin(swingT * 2.5f + i) * SWING;
	}
	
	boolean hitsHammer(float endX, int i) {
		float deg = angle(i);
		// The head sits at the rope's end: at 0 degrees straight 60 below the girder, at 35
		// degrees about 34 to the side and 49 below.
		head.setPosition(endX + MathUtils.sinDeg(deg) * ARM, rowY[i] - MathUtils.cosDeg(deg) * ARM);
		return Intersector.overlaps(hero, head);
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
			float left = gapX[i] - GAP / 2, right = gapX[i] + GAP / 2;
			drawHammer(left, i);
			drawHammer(right, i);
			b.draw(girderR, 0, rowY[i], left, GIRDER_H);
			b.draw(girderR, right, rowY[i], WIDTH - right, GIRDER_H);
		}
		
		// The propeller is drawn in two layers, the back one behind the chicken and the front one
		// 4 pixels higher in front of it.
		float copterY = HERO_Y + 62;
		m.drawTexture(copterMR[copterFrame], heroX, copterY);
		g.chicken.setSize(0.25f);
		g.chicken.draw(heroX, HERO_Y, delta);
		m.drawTexture(copterFR[copterFrame], heroX, copterY + 4);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	/**
	 * The rope hangs from the girder's end and turns about its top; the head sits at its lower end.
	 */
	void drawHammer(float endX, int i) {
		float deg = angle(i);
		// The rope's origin is its top centre, so it turns about the point where it hangs from the
		// girder.
		b.draw(ropeR, endX - 2, rowY[i] - ARM, 2, ARM, 4, ARM, 1, 1, deg);
		m.drawTexture(hammerR, endX + MathUtils.sinDeg(deg) * ARM, rowY[i] - MathUtils.cosDeg(deg) * ARM, 1, deg);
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
