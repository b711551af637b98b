/*
 * Runs the flapping arcade room with the same load, asset-poll, play, instructions and transition
 * cycle as the other rooms. The chicken stays at a fixed x while posts scroll left. The posts are
 * held in parallel arrays and each one is moved back to the right, with a new gap, once it leaves
 * the screen, so the same three posts are reused. updatePlay() applies gravity and taps, scores
 * each gap the chicken passes, and tests the chicken's box against the two parts of every post.
 * Game over starts the transition, whose listener resets the round; the best score is kept in
 * prefs.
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
 * A tap makes the chicken flap up against gravity. Posts with a gap scroll in from the right; each
 * gap passed scores and gives a coin, and hitting a post or the ground ends the game.
 */
public class Flappy extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 4, POSTS = 3;
	static final String folder = "flappy";
	/**
	 * A post moved back to the right travels POSTS · SPACING = 780, which keeps the 260 spacing
	 * between posts.
	 */
	static final float HERO_X = 150, GROUND = 100, GRAVITY = 1500, FLAP = 500, SPEED = 200, POST_W = 80, GAP = 220, SPACING = 260;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, postR, groundR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The chicken's body, about the size it is drawn at. */
	Rectangle heroBounds = new Rectangle(0, 0, 44, 60), postBounds = new Rectangle();
	/**
	 * postX is a post's left edge and gapY the centre of its gap.
	 */
	float[] postX = new float[POSTS], gapY = new float[POSTS];
	boolean[] passed = new boolean[POSTS];
	
	float delta, x, y, instrAlpha, heroY, velY, groundX;
	boolean justTouched, instructions, gameOver, started;
	int score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Flappy(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("flappyRecord");
	}
	
	/**
	 * The chicken waits in mid-air for the first tap; the posts start off the screen to the right.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		heroY = 400;
		velY = 0;
		for(int i = 0; i < POSTS; i++) {
			// Posts start at 480, 740 and 1000, all off the right of the screen.
			postX[i] = WIDTH + i * SPACING;
			newGap(i);
		}
	}
	
	void newGap(int i) {
		// Gap centres range from 100 + 110 + 40 = 250 to 800 − 110 − 80 = 610, so both parts of
		// every post are at least 40 tall.
		gapY[i] = MathUtils.random(GROUND + GAP / 2 + 40, HEIGHT - GAP / 2 - 80);
		passed[i] = false;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("flappyRecord", record);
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
			postR = atlas.findRegion("post");
			groundR = atlas.findRegion("ground");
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
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		// Each tap sets the upward speed to FLAP whatever the current speed, and the first tap
		// also starts the round.
		if(justTouched && !exitCirc.contains(x, y)) {
			started = true;
			velY = FLAP;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		// The ground scrolls even before the first tap; the modulo keeps its offset in (-480, 0],
		// and draw() covers the screen with two tiles.
		groundX = (groundX - SPEED * delta) % WIDTH;
		if(!started) {
			return;
		}
		// Exact for constant gravity; the sky holds the chicken back, so it cannot fly over the posts.
		heroY = Math.min(heroY + velY * delta - GRAVITY * delta * delta / 2, HEIGHT - heroBounds.height);
		velY -= GRAVITY * delta;
		// The box is centred on HERO_X, with its bottom at the chicken's height.
		heroBounds.setPosition(HERO_X - heroBounds.width / 2, heroY);
		
		for(int i = 0; i < POSTS; i++) {
			postX[i] -= SPEED * delta;
			// Once fully off the left edge, a post goes back 780 to the right with a new gap and a
			// cleared passed flag.
			if(postX[i] < -POST_W) {
				postX[i] += POSTS * SPACING;
				newGap(i);
			}
			// Scores once the post's right edge is left of the box's left edge, 150 − 22 = 128.
			if(!passed[i] && postX[i] + POST_W < heroBounds.x) {
				passed[i] = true;
				score++;
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, HERO_X, heroY + 60));
			}
			// The lower part runs from the ground to the bottom of the gap, and the upper part
			// from the top of the gap up a full HEIGHT, past the top of the screen. postBounds is
			// reused for both tests.
			if(postBounds.set(postX[i], GROUND, POST_W, gapY[i] - GAP / 2 - GROUND).overlaps(heroBounds)
					|| postBounds.set(postX[i], gapY[i] + GAP / 2, POST_W, HEIGHT).overlaps(heroBounds)) {
				gameOver();
				return;
			}
		}
		// The ground ends the round after the posts are tested, and the chicken is held on it
		// while the game-over screen shows.
		if(heroY <= GROUND) {
			heroY = GROUND;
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
		
		for(int i = 0; i < POSTS; i++) {
			// The post texture is stretched to the height of each part.
			b.draw(postR, postX[i], GROUND, POST_W, gapY[i] - GAP / 2 - GROUND);
			b.draw(postR, postX[i], gapY[i] + GAP / 2, POST_W, HEIGHT - gapY[i] - GAP / 2);
		}
		b.draw(groundR, groundX, 0);
		b.draw(groundR, groundX + WIDTH, 0);
		
		g.chicken.setSize(0.25f);
		g.chicken.draw(HERO_X, heroY, delta);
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
