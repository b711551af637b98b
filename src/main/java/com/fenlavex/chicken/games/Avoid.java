/*
 * Runs the rock-dodging minigame in a 480 by 800 portrait view. Each frame, update reads touch,
 * then either finishes loading assets or advances the transition and coin animation, and calls
 * play only while neither the instructions nor the game-over state is on. gameOver starts a
 * transition whose listener calls reset, so a fresh round begins when it finishes. load shows the
 * instructions, resets and queues the assets, which updateAssets polls each frame. draw paints the
 * scene in one batch, then the transition and game-over text after it.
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
 * Rocks rain down, more and faster over time, and the player drags the chicken along the ground
 * out of their way. Each rock that lands beside it scores, and the coins that fall now and then
 * are caught by touching them. A rock on the chicken ends the game.
 */
public class Avoid extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 3;
	static final String folder = "avoid";
	static final float GROUND = 90;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, rockR, groundR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The chicken's body, about the size it is drawn at. */
	Rectangle heroBounds = new Rectangle(0, GROUND, 44, 60);
	/**
	 * Holds rocks and coins together; play walks it backwards, removing caught, missed and fallen
	 * entries.
	 */
	Array<Thing> things = new Array<Thing>();
	
	/**
	 * heroX is the chicken's centre; speed and nextSpawn are recomputed from gameTime in play, and
	 * coinT with coinFrame steps the coin animation.
	 */
	float delta, x, y, instrAlpha, heroX, speed, gameTime, nextSpawn, coinT;
	boolean isTouched, justTouched, instructions, gameOver;
	int score, record, coinFrame;
	
	/**
	 * Runs when the game-over transition finishes and starts a new round; gameOver holds the only
	 * start call in this class.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Avoid(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		// The best score persists in the preferences under avoidRecord, and gameOver writes it
		// back when it is beaten.
		record = prefs.getInteger("avoidRecord");
	}
	
	/**
	 * A falling rock, or a coin; both are centred on x and fall at the game's speed.
	 */
	class Thing {
		boolean coin;
		Rectangle bounds;
		
		/**
		 * x is the centre, so the 40-wide box starts 20 to its left, while y is its bottom edge.
		 */
		Thing(float x, float y, boolean coin) {
			this.coin = coin;
			bounds = new Rectangle(x - 20, y, 40, 40);
		}
		
		void draw() {
			// The box's corner plus 20 gives its centre, where the image is drawn.
			m.drawTexture(coin ? a.coinR[coinFrame] : rockR, bounds.x + 20, bounds.y + 20);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		heroX = WIDTH / 2;
		// The first rock comes half a second after play starts.
		nextSpawn = 0.5f;
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("avoidRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	public void load() {
		g.room = this;
		// Passes true, where the landscape AngryBirds passes false, matching this portrait camera.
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
		// update returns true only once every queued asset is in; until then update() comes back
		// here each frame and does nothing else.
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			rockR = atlas.findRegion("rock");
			groundR = atlas.findRegion("ground");
			loadingAssets = false;
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Portrait coordinates, not the xLand and yLand that the landscape game reads.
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
		// Steps the coin frame every COIN_CD seconds, even on the instructions or game-over
		// screen, wrapping at the frame count.
		if(coinT >= Misc.COIN_CD) {
			coinT = 0;
			coinFrame = (coinFrame + 1) % a.coinR.length;
		}
		
		if(!instructions && !gameOver) {
			play();
		}
		
		// The exit button is ignored while the instructions show, where closeCirc leaves instead.
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		gameTime += delta;
		// Things fall 10 per second faster, up to 800, and come more often, down to every 0.25 s.
		speed = Math.min(800, 250 + gameTime * 10);
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// Example: at gameTime 20 the gap is 0.8 - 0.3 = 0.5 s; it hits the 0.25 floor after
			// about 36.7 s, while speed reaches 800 at 55 s.
			nextSpawn = Math.max(0.25f, 0.8f - gameTime * 0.015f);
			// Spawns 20 above the top with its centre at least 25 from each side; 15 percent are
			// coins.
			things.add(new Thing(MathUtils.random(25, WIDTH - 25), HEIGHT + 20, MathUtils.randomBoolean(0.15f)));
		}
		
		// While held, the chicken runs after the finger along the ground.
		if(isTouched && !exitCirc.contains(x, y)) {
			// Moves a fraction delta*15 of the way to the clamped finger, capped at 1 so a long
			// frame lands exactly; at 60 fps that is a quarter of the gap each frame, and touches
			// on the exit button don't steer.
			heroX += (MathUtils.clamp(x, 25, WIDTH - 25) - heroX) * Math.min(1, delta * 15);
		}
		heroBounds.x = heroX - heroBounds.width / 2;
		
		// Walking backwards lets removeIndex drop an entry without skipping the next one.
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			t.bounds.y -= speed * delta;
			if(t.bounds.overlaps(heroBounds)) {
				if(!t.coin) {
					// Returning at once leaves the rest of the things unmoved for this frame.
					gameOver();
					return;
				}
				things.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, heroX, GROUND + 60, 0.8f, true));
			} else if(t.bounds.y < GROUND - 40) {
				// A thing goes once its bottom is 40 below the ground line, its full height; only
				// rocks score there, so a missed coin is simply lost.
				things.removeIndex(i);
				if(!t.coin) {
					score++;
				}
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
		// fade pass through.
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
		// Blending is off for the opaque background and back on for everything drawn after it.
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		g.chicken.setSize(0.25f);
		g.chicken.draw(heroX, GROUND, delta);
		for(Thing t : things) {
			t.draw();
		}
		// The ground goes over the chicken and the things, so rocks sink behind it as they fall
		// past.
		b.draw(groundR, 0, 0);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		// Shows the score with the record in brackets, centred across the width.
		a.font.draw(b, score + "(" + record + ")", 0, 760, WIDTH, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	private void drawGameOver() {
		// Called after the main batch has ended; the game-over text then opens its own batch.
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
		// The card scales by its alpha about its own centre, so it shrinks as it fades.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
