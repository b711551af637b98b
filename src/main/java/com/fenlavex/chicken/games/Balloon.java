/*
 * Runs the balloon minigame in a 480 by 800 portrait view, where the balloon stays at fixed
 * heights and the world moves down past it. update reads touch, loads assets or advances the
 * transition and coin animation, then runs play, which grows the speed and height, scrolls the
 * clouds, spawns things, steers the balloon and resolves contacts. Birds and spikes can pop only
 * the balloon's circle, while coins are caught by the balloon or the chicken. gameOver starts a
 * transition whose listener resets the round, and the record is kept in the preferences.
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
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * The chicken hangs under a balloon that rises ever faster, so the sky scrolls down past it. The
 * player drags it left and right past the birds and spikes that come down, and catches the coins
 * that float by. The score is the height reached; a popped balloon ends the game.
 */
public class Balloon extends RoomHandler {
	/**
	 * SPIKE, BIRD and COIN are Thing types, with SPIKE and BIRD adjacent so spawn can pick between
	 * them with one random range; CLOUDS is the length of the cloud arrays.
	 */
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 7, SPIKE = 0, BIRD = 1, COIN = 2, CLOUDS = 3;
	static final String folder = "balloon";
	/** The balloon's middle and the chicken's feet, which hang from it on a string. */
	static final float BALLOON_Y = 470, HERO_Y = 300;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, balloonR, birdR, spikeR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34),
	balloonBounds = new Circle(0, BALLOON_Y + 5, 32);
	/**
	 * The chicken's body only catches coins; hazards are tested against balloonBounds, 5 above the
	 * balloon's middle.
	 */
	Rectangle heroBounds = new Rectangle(0, HERO_Y, 44, 60);
	Array<Thing> things = new Array<Thing>();
	/**
	 * Three background clouds, scrolled and wrapped in play; reset does not move them back.
	 */
	float[] cloudX = {60, 330, 180}, cloudY = {150, 420, 690};
	
	/**
	 * height is the distance climbed in world units, 100 to a metre of score.
	 */
	float delta, x, y, instrAlpha, heroX, speed, height, gameTime, nextSpawn, coinT;
	boolean isTouched, justTouched, instructions, gameOver;
	int score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Balloon(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		// The best height persists in the preferences under balloonRecord.
		record = prefs.getInteger("balloonRecord");
	}
	
	/**
	 * A spike, a bird or a coin coming down with the sky; a bird also flies across, turning at the
	 * edges.
	 */
	class Thing {
		int type;
		float velX;
		Rectangle bounds;
		
		Thing(int type, float x, float y) {
			this.type = type;
			// A bird's box is 56 by 36 and the others 40 by 40, all centred on x with y as the
			// bottom edge.
			bounds = type == BIRD ? new Rectangle(x - 28, y, 56, 36) : new Rectangle(x - 20, y, 40, 40);
			// Only birds get a sideways speed, 60 to 120 in a random direction; the rest keep 0.
			if(type == BIRD)
				velX = MathUtils.random(60, 120) * (MathUtils.randomBoolean() ? 1 : -1);
		}
		
		void move() {
			bounds.y -= speed * delta;
			bounds.x += velX * delta;
			// Crossing an edge points it back inward rather than just flipping it, so a bird still
			// outside next frame doesn't flip again and stick.
			if(bounds.x < 0 || bounds.x + bounds.width > WIDTH)
				velX = bounds.x < 0 ? Math.abs(velX) : -Math.abs(velX);
		}
		
		void draw() {
			TextureRegion r = type == COIN ? a.coinR[coinFrame] : type == BIRD ? birdR : spikeR;
			// A negative velX mirrors the image so birds face where they fly; spikes and coins
			// have 0 and stay unflipped.
			m.drawTexture(r, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, velX < 0, false, 1, 0);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		height = 0;
		gameTime = 0;
		heroX = WIDTH / 2;
		// The first thing comes one second after play starts.
		nextSpawn = 1;
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("balloonRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	/**
	 * Something just above the screen: a coin one time in four, else a bird or a spike.
	 */
	void spawn() {
		// Example: after the 0.25 coin chance, the rest splits evenly, so spikes and birds each
		// come 37.5 percent of the time.
		int type = MathUtils.randomBoolean(0.25f) ? COIN : MathUtils.random(SPIKE, BIRD);
		// Centre at least 30 from each side, and 20 above the top with y as the bottom edge.
		things.add(new Thing(type, MathUtils.random(30, WIDTH - 30), HEIGHT + 20));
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
			balloonR = atlas.findRegion("balloon");
			birdR = atlas.findRegion("bird");
			spikeR = atlas.findRegion("spike");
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
		gameTime += delta;
		// The balloon climbs 5 per second faster, up to 450; the score is the height in metres.
		speed = Math.min(450, 150 + gameTime * 5);
		// Example: speed reaches 450 after 60 s; at the starting 150 the score rises one metre
		// about every 0.67 s.
		height += speed * delta;
		// The cast truncates, so the score counts whole metres only.
		score = (int) (height / 100);
		for(int i = 0; i < CLOUDS; i++) {
			cloudY[i] -= speed * delta * 0.5f;
			// Clouds move at half the speed for depth, and wrap from 80 below the bottom to 80
			// above the top: -80 + 960 = 880.
			if(cloudY[i] < -80)
				cloudY[i] += HEIGHT + 160;
		}
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// The gap shrinks 0.015 s per second of play from 1 s, reaching the 0.35 floor after
			// about 43 s.
			nextSpawn = Math.max(0.35f, 1f - gameTime * 0.015f);
			spawn();
		}
		
		// While held, the balloon drifts after the finger.
		if(isTouched && !exitCirc.contains(x, y)) {
			// Moves a fraction delta*10 of the gap each frame, a sixth at 60 fps, with the centre
			// kept 40 from each edge; touches on the exit button don't steer.
			heroX += (MathUtils.clamp(x, 40, WIDTH - 40) - heroX) * Math.min(1, delta * 10);
		}
		// Both shapes follow heroX, balloonBounds by its centre and heroBounds by its left edge.
		balloonBounds.x = heroX;
		heroBounds.x = heroX - heroBounds.width / 2;
		
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			t.move();
			// Coins count on the balloon or the chicken, but hazards only on the balloon, so they
			// pass through the chicken harmlessly.
			if(t.type == COIN && (Intersector.overlaps(balloonBounds, t.bounds) || t.bounds.overlaps(heroBounds))) {
				things.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, heroX, BALLOON_Y, 0.8f, true));
			} else if(t.type != COIN && Intersector.overlaps(balloonBounds, t.bounds)) {
				// Returning at once leaves the later things unmoved for this frame.
				gameOver();
				return;
			} else if(t.bounds.y < -60) {
				// Removed 60 below the bottom, fully out of view.
				things.removeIndex(i);
			}
		}
	}
	
	void updateInstructions() {
		if(instructions && instrAlpha < 1) {
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		// The buttons react only once the card is at least 95 percent opaque, so taps during a
		// fade do nothing.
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
		for(int i = 0; i < CLOUDS; i++) {
			m.drawTexture(a.cloudR, cloudX[i], cloudY[i]);
		}
		
		for(Thing t : things) {
			t.draw();
		}
		// The string is a 2-wide white strip from 55 above the chicken's feet up to the balloon's
		// bottom edge.
		b.draw(a.whiteR, heroX - 1, HERO_Y + 55, 2, BALLOON_Y - a.h(balloonR) / 2 - HERO_Y - 55);
		m.drawTexture(balloonR, heroX, BALLOON_Y);
		g.chicken.setSize(0.25f);
		g.chicken.draw(heroX, HERO_Y, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		// The height and the record are shown in metres, centred across the width.
		a.font.draw(b, score + "m(" + record + "m)", 0, 760, WIDTH, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	private void drawGameOver() {
		// Called after the main batch has ended; the game-over text opens its own batch.
		transition.draw();
		if(gameOver) {
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1);
			a.font.draw(b, "Game\nOver", 0, 660, WIDTH, 1, true);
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
		// The card scales by its alpha about its centre, so it shrinks as it fades.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
