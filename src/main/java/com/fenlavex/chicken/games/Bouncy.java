/*
 * Runs the trampoline arcade room with the same load, asset-poll, play, instructions and
 * transition cycle as the other rooms here. While touched, the trampoline follows the finger along
 * the bottom. Once the first tap starts the round, updateChicken() moves the chicken under
 * gravity, bounces it off the side walls and the trampoline, and collects coins. Each coin taken
 * is replaced at once, so the field always holds COINS coins. Falling past the trampoline ends the
 * game and starts the transition whose listener resets the round.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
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
 * Trampoline minigame. The chicken falls and the player drags a trampoline along the bottom to
 * bounce it back up, at an angle set by where it lands; coins hang in the air. Missing the
 * trampoline ends the game.
 */
public class Bouncy extends RoomHandler {
	
	/**
	 * COINS is how many coins hang in the air at once.
	 */
	static final int MUSIC = 3, COINS = 2;
	static final String folder = "bouncy";
	/** Height of the trampoline's surface, where the chicken's feet land. */
	static final float SURFACE = 110, GRAVITY = 1000, BOUNCE = 1100, SIDE_SPEED = 350;
	
	OrthographicCamera cam;
	AssetManager manager;
	Transition transition;
	
	TextureRegion backgroundR, instructionsR;
	
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD), closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD), exitCirc = new Circle(443, 632, 34);
	/** Around the chicken's body, whose feet are at (cx, cy). */
	Circle body = new Circle(0, 0, 40);
	/**
	 * Coins are circles in screen units, matched against the body circle.
	 */
	Array<Circle> coins = new Array<Circle>();
	
	/**
	 * cx and cy are the chicken's feet, vx and vy its speed, and trampX the trampoline's centre.
	 */
	float x, y, delta, instrAlpha, cx, cy, vx, vy, trampX, coinT;
	int score, record, coinFrame;
	boolean instructions, justTouched, isTouched, gameOver, started;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Bouncy(Game game) {
		super(game);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		manager = new AssetManager();
		record = prefs.getInteger("bouncyRecord");
		
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
	}
	
	/**
	 * The chicken waits in mid-air for the first touch.
	 */
	void reset(){
		score = 0;
		gameOver = false;
		started = false;
		trampX = 240;
		// The chicken falls away from the trampoline's start, so the player has to move it for the catch.
		float reach = a.w(a.trampolineR) / 2 + 20;
		// For a trampoline 160 wide, reach is 100, so the chicken starts either between 30 and 140
		// or between 340 and 450.
		cx = MathUtils.randomBoolean() ? MathUtils.random(30, trampX - reach) : MathUtils.random(trampX + reach, 450);
		cy = 700;
		vx = vy = 0;
		coins.clear();
		for(int i = 0; i < COINS; i++){
			spawnCoin();
		}
	}
	
	void spawnCoin(){
		coins.add(new Circle(MathUtils.random(60, 420), MathUtils.random(300, 650), 20));
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if(loadingAssets){
			updateAssets();
			return;
		}
		transition.update(delta);
		
		// 20 frames at 0.04 s make the coins' 0.8 s spin.
		coinT += delta;
		if(coinT >= Misc.COIN_CD){
			coinT = 0;
			// Steps through the 20 coin frames and wraps back to the first.
			coinFrame = (coinFrame + 1) % 20;
		}
		
		if(!instructions && !gameOver){
			if(isTouched){
				// The trampoline's centre stays between 80 and 400, and it can be moved before the
				// round starts.
				trampX = MathUtils.clamp(x, 80, 400);
			}
			// Once set, started stays true until reset(), so the chicken keeps falling whether or
			// not the screen is touched.
			if(justTouched && !exitCirc.contains(x, y)){
				started = true;
			}
			if(started){
				updateChicken();
			}
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions){
			leave();
		}
		updateInstructions();
	}
	
	void updateChicken(){
		float prevY = cy;
		cx += vx * delta;
		cy += vy * delta - GRAVITY * delta * delta / 2;
		vy -= GRAVITY * delta;
		// The side walls reflect the horizontal speed and keep the chicken inside 30 to 450.
		if(cx < 30 || cx > 450){
			cx = MathUtils.clamp(cx, 30, 450);
			vx = -vx;
		}
		
		// Landing on the trampoline bounces back up, sideways by how far from its middle.
		float off = cx - trampX;
		// Bounces only while falling, and only when the feet crossed the surface during this frame
		// and are within half the trampoline's width plus 10 of its centre.
		if(vy < 0 && prevY >= SURFACE && cy < SURFACE && Math.abs(off) <= a.w(a.trampolineR) / 2 + 10){
			cy = SURFACE;
			vy = BOUNCE;
			// The sideways speed is proportional to how far off centre the chicken lands. With a
			// half-width of 80, landing 40 right of centre gives 0.5 · 350 = 175 to the right;
			// landing past an edge is capped at ±350.
			vx = MathUtils.clamp(off / (a.w(a.trampolineR) / 2), -1, 1) * SIDE_SPEED;
			score++;
			g.stats.modifyStat(Stats.FUN, 0.005f);
			g.playSound(a.boingS[MathUtils.random(0, 3)], 1);
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		
		// The body circle sits 45 above the feet, around the chicken's middle.
		body.setPosition(cx, cy + 45);
		// Walks the list backwards so that removeIndex does not skip a coin. The replacement coin
		// is appended past i and is not tested this frame.
		for(int i = coins.size - 1; i >= 0; i--){
			Circle c = coins.get(i);
			if(body.overlaps(c)){
				coins.removeIndex(i);
				spawnCoin();
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.005f);
				g.playSound(a.coinS, 0.7f);
				g.coinArray.add(new Coin(g, c.x, c.y));
			}
		}
		
		// Only reached after missing the trampoline: the chicken has fallen 100 below the screen.
		if(cy < -100){
			gameOver();
		}
	}
	
	private void gameOver(){
		if(score > record){
			record = score;
			prefs.putInteger("bouncyRecord", record);
		}
		g.playSound(a.ouchS, 1);
		gameOver = true;
		transition.start(0);
	}
	
	void updateInstructions(){
		if(instructions && instrAlpha < 1){
			instrAlpha = Math.min(1, instrAlpha + delta * 2);
		}
		if(!instructions && instrAlpha > 0){
			instrAlpha = Math.max(0, instrAlpha - delta * 2);
		}
		if(justTouched && instrAlpha >= 0.95f){
			if(playCirc.contains(x, y)){
				instructions = false;
			} else if(closeCirc.contains(x, y)){
				leave();
			}
		}
	}
	
	void leave(){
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
	
	private void loadAssets(){
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("arcade/" + folder + "/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets(){
		loadingProgress = manager.getProgress();
		if(manager.update()){
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		for(Circle c : coins){
			m.drawTexture(a.coinR[coinFrame], c.x, c.y);
		}
		// The trampoline's top edge is the surface the chicken lands on.
		b.draw(a.trampolineR, trampX - a.w(a.trampolineR) / 2, SURFACE - a.h(a.trampolineR));
		g.chicken.setSize(0.4f);
		g.chicken.draw(cx, cy, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, 480, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	private void drawGameOver(){
		transition.draw();
		if(gameOver){
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1f);
			// 800 − 340 places the text at height 460.
			a.font.draw(b, "Game\nOver", 0, 800 - 340, 480, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI(){
		b.setColor(1, 1, 1, 1 - instrAlpha);
		// Drawn at a fixed corner position.
		b.draw(a.button_exitR, 412, 600);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 800 - 635, false);
	}
	
	void drawInstructions(){
		if(instrAlpha == 0){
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
