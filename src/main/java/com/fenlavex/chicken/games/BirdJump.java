/*
 * Runs the bird-bouncing arcade room. load() resets the round and queues its music and atlas, and
 * update() polls the asset manager each frame until loading finishes before play, the exit button
 * or the instructions panel react. Birds live in parallel arrays indexed by bird, and each bird is
 * moved up by the span of all birds once it drops under the screen, so the same six are reused.
 * World heights are turned into screen heights by subtracting view in draw(). Game over starts the
 * transition, whose listener calls reset(), so the next round begins behind the blackout; the best
 * score is kept in prefs.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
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
 * Birds fly across the screen at rising heights. The chicken bounces up off each bird it lands on
 * and is steered by holding the left or right half; the view follows it up. The score is the
 * number of birds bounced on, every fifth pays a coin, and falling off the bottom ends the game.
 */
public class BirdJump extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 2, BIRDS = 6;
	static final String folder = "birdJump";
	/**
	 * GRAVITY is in units per second squared and BOUNCE and STEER in units per second. A bounce
	 * climbs BOUNCE² / (2 · GRAVITY) = 850² / 3000 ≈ 241 units, more than the 150 SPACING, so the
	 * next bird up can be reached.
	 */
	static final float GRAVITY = 1500, BOUNCE = 850, STEER = 320, SPACING = 150, BIRD_W = 80, BIRD_H = 40;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, birdR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/**
	 * birdV is a signed horizontal speed: negative flies left, positive flies right.
	 */
	float[] birdX = new float[BIRDS], birdY = new float[BIRDS], birdV = new float[BIRDS];
	/**
	 * Set on a bird's first bounce so that later bounces on it give no more score; newBird()
	 * clears it when the bird is reused.
	 */
	boolean[] bounced = new boolean[BIRDS];
	
	/** view is the world height at the bottom of the screen; it only moves up. */
	float delta, x, y, instrAlpha, heroX, heroY, velY, view;
	boolean justTouched, instructions, gameOver, started;
	int score, record;
	
	/**
	 * Fires when the game-over transition finishes and starts a fresh round.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public BirdJump(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("birdJumpRecord");
	}
	
	/**
	 * The chicken waits at the bottom for the first touch, which makes its first jump.
	 */
	void reset() {
		gameOver = false;
		started = false;
		score = 0;
		heroX = WIDTH / 2;
		heroY = 100;
		velY = 0;
		view = 0;
		for(int i = 0; i < BIRDS; i++) {
			// Birds start at heights 230, 380, …, 980, so the highest already sits above the
			// 800-high screen.
			newBird(i, 230 + i * SPACING);
		}
	}
	
	void newBird(int i, float height) {
		birdY[i] = height;
		// Left edge between 0 and 400, so the whole 80-wide bird starts on screen.
		birdX[i] = MathUtils.random(WIDTH - BIRD_W);
		// Speed from 60 to 140 with a random direction.
		birdV[i] = MathUtils.random(60, 140) * (MathUtils.randomBoolean() ? 1 : -1);
		bounced[i] = false;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("birdJumpRecord", record);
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
			birdR = atlas.findRegion("bird");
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
		if(!started) {
			if(!justTouched || exitCirc.contains(x, y)) {
				return;
			}
			started = true;
			// The tap that starts the round also gives the first jump.
			velY = BOUNCE;
		}
		// As in Boxes: each pointer's x scaled to the 480-wide camera; one half held steers that way.
		boolean left = false, right = false;
		for(int i = 0; i < 5; i++) {
			if(Gdx.input.isTouched(i)) {
				if(Gdx.input.getX(i) * 480f / Gdx.graphics.getWidth() > 240) {
					right = true;
				} else {
					left = true;
				}
			}
		}
		// With both halves held, or neither, the chicken does not steer; it stays 20 units from
		// either edge.
		if(left != right) {
			heroX = MathUtils.clamp(heroX + (right ? STEER : -STEER) * delta, 20, WIDTH - 20);
		}
		
		float oldY = heroY;
		// Adds the exact displacement under constant gravity before updating the speed. At 60 fps
		// and velY 850 that is 14.17 − 0.21 ≈ 13.96.
		heroY += velY * delta - GRAVITY * delta * delta / 2;
		velY -= GRAVITY * delta;
		for(int i = 0; i < BIRDS; i++) {
			// A bird that leaves one side comes back in from the other.
			birdX[i] += birdV[i] * delta;
			if(birdX[i] < -BIRD_W) {
				birdX[i] += WIDTH + BIRD_W;
			} else if(birdX[i] > WIDTH) {
				birdX[i] -= WIDTH + BIRD_W;
			}
			float top = birdY[i] + BIRD_H;
			// Lands only while falling, and only if the chicken's feet crossed the bird's top
			// during this frame, so a bird met from below is passed through. The bird's width gets
			// 15 units of slack on each side.
			if(velY < 0 && oldY >= top && heroY < top && heroX > birdX[i] - 15 && heroX < birdX[i] + BIRD_W + 15) {
				heroY = top;
				velY = BOUNCE;
				g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
				g.chicken.queueIdle();
				// A repeat bounce on the same bird still lifts the chicken but does not score.
				if(!bounced[i]) {
					bounced[i] = true;
					score++;
					g.stats.modifyStat(Stats.FUN, 0.01f);
					if(score % 5 == 0) {
						g.addCoins(1);
						g.playSound(a.coinS, 0.5f);
						// The coin's position is on screen, so view is subtracted from the
						// chicken's height.
						g.coinArray.add(new Coin(g, heroX, heroY - view + 60));
					}
				}
			}
			// Birds left below the screen come back above the highest one.
			if(birdY[i] < view - 100) {
				// Moving up by BIRDS · SPACING = 900 keeps the 150 gaps. For example, a bird at
				// 230 goes to 1130 once view passes 330.
				newBird(i, birdY[i] + BIRDS * SPACING);
			}
		}
		// The view keeps the chicken 350 above the bottom of the screen and never moves down.
		view = Math.max(view, heroY - 350);
		// The round ends once the chicken is 80 below the bottom of the screen.
		if(heroY < view - 80) {
			gameOver();
		}
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			// Fades at 2 per second, so a full fade takes half a second.
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		// The panel's buttons only answer when it is close to opaque.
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
		
		for(int i = 0; i < BIRDS; i++) {
			// Drawn facing the way it flies.
			b.draw(birdR, birdX[i] + (birdV[i] < 0 ? BIRD_W : 0), birdY[i] - view, birdV[i] < 0 ? -BIRD_W : BIRD_W, BIRD_H);
		}
		g.chicken.setSize(0.25f);
		g.chicken.draw(heroX, heroY - view, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		// Shows the score followed by the record in brackets.
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		// Runs after the batch is closed; it draws the transition and then the game-over text in a
		// batch of its own, so the text shows over the blackout.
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
		// The exit button fades out as the instructions fade in.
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
		// The panel is scaled by its alpha about its centre, so it grows while fading in.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// Unloads everything the manager loaded, including the room's music track.
		manager.clear();
	}
}
