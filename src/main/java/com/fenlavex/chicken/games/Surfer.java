/*
 * Runs an endless surfing run in landscape. load resets and queues the music and atlas, and update
 * polls the loader until both are ready, then runs play while neither instructions nor a loss are
 * showing. waveY is the one height function behind the chicken's ride, the obstacles, the board's
 * tilt and the drawn sea, and it shifts with distance so all of them roll together. play advances
 * speed and distance, moves the chicken, spawns by distance, then moves each Thing and tests it
 * against heroBounds. gameOver starts a transition whose listener resets the run.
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
 * The chicken surfs an endless wave. A tap jumps and holding longer jumps higher; rocks and buoys
 * come from the right and coins hang in the air, all faster as the run goes on. The score is the
 * distance, and a hit ends the run.
 */
public class Surfer extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 7;
	static final String folder = "surfer";
	/**
	 * A tap alone climbs 430² / 2800, about 66 pixels above still water. Held for the full 0.35 s
	 * at a third of GRAVITY, it leaves the hold at about 267 pixels per second after rising 122,
	 * about 147 in all.
	 */
	static final float HERO_X = 200, GRAVITY = 1400, JUMP_SPEED = 430, MAX_HOLD = 0.35f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, seaR, boardR, rockR, buoyR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34);
	/**
	 * 36 by 56, centred on HERO_X and set 6 pixels above the water line each frame in play.
	 */
	Rectangle heroBounds = new Rectangle(0, 0, 36, 56);
	Array<Thing> things = new Array<Thing>();
	
	/**
	 * distance is in pixels and drives the wave, the score and spawning; nextSpawn is the distance
	 * at which the next group appears.
	 */
	float delta, x, y, instrAlpha, heroY, velY, holdT, speed, gameTime, distance, nextSpawn, coinT;
	boolean isTouched, justTouched, instructions, gameOver, jumping;
	int score, record, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Surfer(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("surferRecord");
	}
	
	/**
	 * A rock (0), a buoy (1) floating on the wave, or a coin in the air (-1).
	 */
	class Thing {
		int type;
		Rectangle bounds;
		
		Thing(int type, float x, float y) {
			this.type = type;
			// A coin's square is centred on x and y; a rock's or buoy's y is left at 0 because
			// update sets it from the wave each frame.
			bounds = type < 0 ? new Rectangle(x - 18, y - 18, 36, 36) : type == 0 ? new Rectangle(x - 30, 0, 60, 45) : new Rectangle(x - 16, 0, 32, 70);
		}
		
		void update() {
			// Everything moves left at the current speed, so coins keep their height while rocks
			// and buoys follow the water.
			bounds.x -= speed * delta;
			// Rocks and buoys ride the wave, half sunk in it.
			if(type >= 0)
				bounds.y = waveY(bounds.x + bounds.width / 2) - 15;
		}
		
		void draw() {
			if(type < 0)
				m.drawTexture(a.coinR[coinFrame], bounds.x + 18, bounds.y + 18);
			else
				m.drawTexture(type == 0 ? rockR : buoyR, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		}
	}
	
	/**
	 * Height of the water at a screen x; the wave rolls along with the distance travelled.
	 */
	float waveY(float sx) {
		// A base of 130 with a swell of ±14 over about 565 pixels and a ripple of ±5 over about
		// 232, so the water stays between 111 and 149. The ripple moves at half the swell's rate,
		// so the shape keeps changing.
		return 130 + MathUtils.sin((sx + distance) / 90f) * 14 + MathUtils.sin((sx + distance * 0.5f) / 37f) * 5;
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		distance = 0;
		speed = 280;
		// The first group comes after 500 pixels, under two seconds at the starting 280 per
		// second.
		nextSpawn = 500;
		jumping = false;
		velY = 0;
		heroY = waveY(HERO_X);
		things.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("surferRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}
	
	/**
	 * A rock or a buoy at the right edge; half of them carry three coins in an arc above.
	 */
	void spawn() {
		// random(1) gives 0 or 1, a rock or a buoy; x = WIDTH + 40 starts it off the right edge,
		// and its y is ignored.
		things.add(new Thing(MathUtils.random(1), WIDTH + 40, 0));
		// Coins sit at offsets -45, 0 and 45, the middle one 25 higher at 260.
		if(MathUtils.randomBoolean()) {
			for(int i = -1; i <= 1; i++)
				things.add(new Thing(-1, WIDTH + 40 + i * 45, 260 - Math.abs(i) * 25));
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.xLand;
		y = g.m.yLand;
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
		} else if(!gameOver) {
			// While the instructions show, the chicken just rides the wave; after a loss heroY is
			// left where it was.
			heroY = waveY(HERO_X);
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		gameTime += delta;
		// Speed grows 6 pixels per second each second from 280 and tops out at 650 after about 62
		// seconds.
		speed = Math.min(650, 280 + gameTime * 6);
		distance += speed * delta;
		// One point per 40 pixels, seven a second at the start.
		score = (int) (distance / 40);
		
		float water = waveY(HERO_X);
		// A touch on the exit button, or one while airborne, does not start a jump.
		if(justTouched && !jumping && !exitCirc.contains(x, y)) {
			jumping = true;
			velY = JUMP_SPEED;
			holdT = 0;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		if(jumping) {
			// While the touch is held, for at most MAX_HOLD seconds, gravity pulls at a third.
			if(isTouched && holdT < MAX_HOLD && velY > 0) {
				holdT += delta;
				velY -= GRAVITY / 3 * delta;
			} else {
				// Setting holdT to MAX_HOLD after release stops a second press in the same jump
				// from floating again.
				holdT = MAX_HOLD;
				velY -= GRAVITY * delta;
			}
			heroY += velY * delta;
			// The water moves under the chicken, so the landing height is read fresh each frame.
			if(heroY <= water) {
				heroY = water;
				jumping = false;
			}
		} else {
			heroY = water;
		}
		heroBounds.setPosition(HERO_X - heroBounds.width / 2, heroY + 6);
		
		// Gaps are 380 to 700 pixels of distance, so groups arrive more often in time as speed
		// rises.
		if(distance >= nextSpawn) {
			nextSpawn = distance + MathUtils.random(380, 700);
			spawn();
		}
		
		// Walking backwards lets removeIndex drop an item without skipping the next one.
		for(int i = things.size - 1; i >= 0; i--) {
			Thing t = things.get(i);
			t.update();
			if(t.bounds.overlaps(heroBounds)) {
				if(t.type >= 0) {
					gameOver();
					return;
				}
				things.removeIndex(i);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.005f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, t.bounds.x + 18, t.bounds.y + 18, 0.8f, true));
			} else if(t.bounds.x < -100) {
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
		if(justTouched && instrAlpha >= 0.95f) {
			if(playCirc.contains(x, y)) {
				instructions = false;
			} else if(closeCirc.contains(x, y)) {
				leave();
			}
		}
	}
	
	public void load() {
		g.room = this;
		g.m.setOrientation(false);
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
			seaR = atlas.findRegion("sea");
			boardR = atlas.findRegion("board");
			rockR = atlas.findRegion("rock");
			buoyR = atlas.findRegion("buoy");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// The chicken and its board tilt with the slope of the wave under them.
		float tilt = jumping ? 0 : MathUtils.atan2(waveY(HERO_X + 5) - waveY(HERO_X - 5), 10) * MathUtils.radDeg;
		g.chicken.setSize(0.3f);
		g.chicken.setRotation(tilt);
		g.chicken.draw(HERO_X, heroY + 8, delta);
		m.drawTexture(boardR, HERO_X, heroY + 4, 1, tilt);
		
		// The water is drawn in 10-px columns up to the wave line, over the board's lower edge.
		for(int sx = 0; sx < WIDTH; sx += 10) {
			b.draw(seaR, sx, 0, 10, waveY(sx + 5) - 2);
		}
		for(Thing t : things) {
			t.draw();
		}
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + " m", 0, HEIGHT - 15, WIDTH, 1, false);
		b.draw(a.gameRecordR, 5, 300, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.draw(b, Integer.toString(record), 6 + 48, 340, 200, 8, true);
		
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
			a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI() {
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, -124, false);
	}
	
	void drawInstructions() {
		if(instrAlpha == 0) {
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		b.draw(instructionsR, 405 - a.w(instructionsR) / 2, 25, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
