/*
 * A fruit-slicing arcade room. Fruits and stones are launched from below the screen, fall under
 * gravity, and are sliced when a touch point moving more than 15 units per frame passes inside
 * them. Each update reads touch state from g.m, then runs the spawn countdown, combo tracking and
 * slice tests, and then moves and prunes the Fruit and Splash objects. Assets load asynchronously
 * after load(), and until they finish, update only polls progress. Slicing a stone saves a beaten
 * record and restarts with a three-second countdown.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Tools;

import java.util.Random;

import mdesl.swipe.SwipeHandler;
import mdesl.swipe.SwipeTriStrip;

public class SliceFruit extends RoomHandler {

	/**
	 * Applied as GRAVITY * delta * 60, so vertical speed drops by 540 units per second whatever
	 * the frame rate.
	 */
	protected static final float GRAVITY = 9;
	static final int MUSIC = 4;
	
	Random gen;
	
	float delta;
	float x, y;
	int score;
	int combo;
	float comboT;
	String comboString;
	int fruit; // number of fruits currently in play
	/**
	 * Seconds left before the next spawn; it is only counted down while fewer than 7 fruits are in
	 * play and the instructions are closed.
	 */
	float spawnFruitCD;
	int record;
	boolean displayCountDown;
	
	boolean justTouched, isTouched;
	Vector2 loc, prevLoc;
	/**
	 * Distance the touch point moved since the previous update; above 15 counts as a slicing
	 * motion.
	 */
	float swipeDelta;
	boolean recordingCombo;
	/**
	 * Doubles as the remaining time and the alpha of the red flash; it goes below zero harmlessly
	 * because it is drawn only while positive.
	 */
	float redOverlayT;

	
	AssetManager manager;
	
	OrthographicCamera cam; // swipe
	SwipeTriStrip tris; // swipe
	SwipeHandler swipe; // swipe
	Texture tex; // swipe
	float swipeAlpha;
	
	boolean instructions;
	float instrAlpha;
	
	Circle playCirc;
	Circle closeCirc;
	Circle exitCirc;
	
	Sound sliceStoneS;
	Sound[] sliceS;
	TextureRegion backgroundR, instructionsR;
	TextureRegion[] fruitR;
	TextureRegion[] fruit0SplashR, fruit1SplashR, fruit2SplashR, fruit3SplashR, fruit4SplashR;
	TextureRegion[] fruitTopR;
	TextureRegion[] fruitBottomR;
	/**
	 * Indexed by fruit type (0 to 4), then by one of three splash variants; filled once assets
	 * finish loading.
	 */
	TextureRegion[][] fruitSplashR;
	
	Array<Fruit> fruits;
	Array<Splash> splash;
	
	public SliceFruit(Game game) {
		super(game);
	
		gen = new Random();
		playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD);
		closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD);
		exitCirc = new Circle(443, 632, 34);
		sliceS = new Sound[4];
		fruitR = new TextureRegion[5];
		fruit0SplashR = new TextureRegion[3];
		fruit1SplashR = new TextureRegion[3];
		fruit2SplashR = new TextureRegion[3];
		fruit3SplashR = new TextureRegion[3];
		fruit4SplashR = new TextureRegion[3];
		fruitTopR = new TextureRegion[4];
		fruitBottomR = new TextureRegion[4];
		fruitSplashR = new TextureRegion[5][3];
		fruits = new Array<Fruit>();
		splash = new Array<Splash>();
		loc = new Vector2();
		prevLoc = new Vector2();
		manager = new AssetManager();
		
		cam = new OrthographicCamera();
		// The swipe trail and the full-screen red flash both use this 480 by 800 y-up view.
		cam.setToOrtho(false, 480, 800);
		tris = new SwipeTriStrip();
        swipe = new SwipeHandler(10);
        swipe.minDistance = 10;
		swipe.initialDistance = 10;
		tex = new Texture("data/gradient.png");
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// With no saved record, libGDX Preferences return 0 here.
		record = game.prefs.getInteger("fruitRecord");
	}
	
	void updateInstructions() {
		// Fades at 2 per second, so a full fade takes half a second, clamped to the range 0 to 1.
		if (instructions) if (instrAlpha < 1) if ((instrAlpha += delta * 2.0f) > 1) instrAlpha = 1;
		if (!instructions) if (instrAlpha > 0) if ((instrAlpha -= delta * 2.0f) < 0) instrAlpha = 0;
		// Taps count only once the overlay is almost fully shown, so taps during a fade do
		// nothing.
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y)) instructions = false;
			else if (closeCirc.contains(x, y)) leave();
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
		// Detaches the swipe handler so it stops collecting touch paths during the transition.
		Gdx.input.setInputProcessor(null);
	}
	
	void reset(int delay) {
		fruit = 0;
		fruits.clear();
		splash.clear();
		score = 0;
		comboT = 0;
		combo = 0;
		loc.set(0, 0);
		prevLoc.set(0, 0);
		spawnFruitCD = delay;
		// reset(1) from load waits one second with no text, while reset(3) after a stone shows a
		// 3, 2, 1 countdown.
		displayCountDown = delay > 1;
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		// Returns before touching fruits or regions, which are null until updateAssets finishes.
		if (loadingAssets) { updateAssets(); return; }
		
		loc.set(x, y);
        // For example, moving from (100,100) to (110,112) gives about 15.6, enough to slice.
        swipeDelta = loc.dst(prevLoc);
		prevLoc.set(x, y);
		
		g.chicken.eyesFollowPoint(x, y);
		// Short-circuiting skips the decrement while the cap or instructions block spawning; going
		// below zero spawns, and spawnFruit sets a fresh delay.
		if (spawnFruitCD >= 0 && fruit < 7 && !instructions && (spawnFruitCD -= delta) < 0) {
			displayCountDown = false;
			spawnFruit();
		}
		if (swipeDelta > 15 && !recordingCombo) {
			recordingCombo = true;
			combo = 0;
		}
		redOverlayT -= delta;
		// When the swipe slows, two or more slices earn a bonus equal to the combo. For example,
		// three fruits in one swipe score 3 plus 3, or 6.
		if (recordingCombo && swipeDelta < 15) {
			recordingCombo = false;
			if (combo > 1) {
				score += combo;
				comboT = 1.5f;
				comboString = combo + "x Combo!";
			}
		}
		// Iterates backwards so removeIndex does not shift unvisited elements.
		for (int i = fruits.size - 1; i >= 0; i--) {
			Fruit f = fruits.get(i);
			f.update();
			if (f.active) {
				if (f.bounds.contains(x, y) && isTouched && swipeDelta > 15) {
					// Type 4 is the stone. reset clears fruits, so the loop must break rather than
					// keep using index i, and the stone splash is added after the clear so it
					// survives.
					if (f.type == 4) {
						if (score > record) {
							record = score;
							g.prefs.putInteger("fruitRecord", record);
						}
						reset(3);
						redOverlayT = 0.8f;
						g.playSound(sliceStoneS, 1);
						spawnSplash(f.pos.x, f.pos.y, f.type);
						break;
					}
					combo++;
					score++;
					g.addCoins(1);
					g.stats.modifyStat(Stats.FUN, 0.003f);
					spawnSplash(f.pos.x, f.pos.y, f.type);
					spawnHalves(f);
					// Marked inactive so the check below removes it in this same pass and lowers
					// the fruit count.
					f.active = false;
					g.playSound(sliceS[gen.nextInt(sliceS.length)], 1);
				}
			} 
			// Also removes fruits that have fallen below -140.
			if (!f.active) {
				fruits.removeIndex(i);
				fruit--;
			}
		}
		for (int i = splash.size - 1; i >= 0; i--) {
			Splash s = splash.get(i);
			s.update();
			if (!s.active) splash.removeIndex(i);
		}
		
		if (justTouched && exitCirc.contains(x, y) && !instructions) leave();
		updateInstructions();
	}
	
	void spawnHalves(Fruit f) {
		// The halves sit 25 units either side of the centre along the fruit's rotation and start
		// with the same angle, so they look like one cut fruit.
		splash.add(new Splash(f.pos.x + MathUtils.cosDeg(f.rotation) * 25, f.pos.y + MathUtils.sinDeg(f.rotation) * 25, f.type, f.rotation, true));
		splash.add(new Splash(f.pos.x + MathUtils.cosDeg(f.rotation + 180) * 25, f.pos.y + MathUtils.sinDeg(f.rotation + 180) * 25, f.type, f.rotation, false));
	}
	
	void spawnFruit() {
		// The next fruit follows 0 to 0.8 seconds later.
		spawnFruitCD = gen.nextFloat() * 0.8f;
		fruits.add(new Fruit());
		fruit++;
	}
	
	public void load() {
		g.room = this;
		instrAlpha = 1;
		instructions = true;
		reset(1);
		
		loadAssets();
		
		Gdx.input.setInputProcessor(swipe);
	}
	
	private void loadAssets() {
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		
		manager.load("arcade/sliceFruit/items.atlas", TextureAtlas.class);
		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("arcade/sliceFruit/sliceStone.mp3", Sound.class);
		for (int i = 0; i < 4; i++) manager.load("arcade/sliceFruit/slice" + i + ".mp3", Sound.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		// manager.update() returns true once every queued asset is loaded; only then are regions
		// and sounds fetched.
		if (manager.update()) {
			TextureAtlas atlas = manager.get("arcade/sliceFruit/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			Tools.loadArray(atlas, fruitR, "fruit");
			Tools.loadArray(atlas, fruit0SplashR, "fruit0_splash");
			Tools.loadArray(atlas, fruit1SplashR, "fruit1_splash");
			Tools.loadArray(atlas, fruit2SplashR, "fruit2_splash");
			Tools.loadArray(atlas, fruit3SplashR, "fruit3_splash");
			Tools.loadArray(atlas, fruit4SplashR, "fruit4_splash");
			Tools.loadArray(atlas, fruitTopR, "fruitTop");
			Tools.loadArray(atlas, fruitBottomR, "fruitBottom");
			fruitSplashR[0] = fruit0SplashR;
			fruitSplashR[1] = fruit1SplashR;
			fruitSplashR[2] = fruit2SplashR;
			fruitSplashR[3] = fruit3SplashR;
			fruitSplashR[4] = fruit4SplashR;
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			sliceStoneS = manager.get("arcade/sliceFruit/sliceStone.mp3", Sound.class);
			for (int i = 0; i < 4; i++) sliceS[i] = manager.get("arcade/sliceFruit/slice" + i + ".mp3", Sound.class);
			
			loadingAssets = false;
		}
	}
	
	public void draw() {
		cam.update();
		b.setProjectionMatrix(cam.combined);
		
		b.begin();
		// The background is drawn opaque, and blending is turned back on for everything after it.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(record), 73, 562);
		a.font.draw(b, Integer.toString(score), 73, 612);
		
		if (displayCountDown) {
			a.font.getData().setScale(0.8f);
			// The alpha stays at 1 until the last second, then fades with the remaining time.
			// MathUtils.ceil shows 2.3 seconds as "3".
			float alpha = (spawnFruitCD > 1) ? 1 : spawnFruitCD;
			a.font.setColor(1, 1, 1, alpha);
			a.font.draw(b, Integer.toString(MathUtils.ceil(spawnFruitCD)), 0, 400, 480, 1, true);
		}
		
		if (comboT > 0) {
			// comboT is counted down here in draw rather than in update, so the 1.5 seconds fade
			// out over the last second.
			float alpha = MathUtils.clamp(comboT -= delta, 0, 1);
			a.font.getData().setScale(0.8f);
			a.font.setColor(1, 1, 1, alpha);
			a.font.draw(b, comboString, 0, 400, 480, 1, true);
		}
		
		for (Fruit f : fruits) f.draw();
		for (Splash s : splash) s.draw();
		
		b.end();
		// The trail is drawn between batch sessions with its own GL blending, above fruit but
		// under the flash and UI, and is hidden while instructions show.
		if (!instructions) renderSwipe();
		
		b.begin();
		
		if (redOverlayT > 0) {
			b.setColor(Color.RED.r, Color.RED.g, Color.RED.b, redOverlayT);
			b.draw(a.whiteR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
		}
		
		drawDefaultUI();
		drawInstructions();
		b.end();
	}
	
	void renderSwipe() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        tex.bind();
        tris.thickness = 30;
        tris.update(swipe.path());
        
        // The trail is opaque during a fast held swipe, then fades at one unit per second.
        if (swipeDelta > 15 && Gdx.input.isTouched()) swipeAlpha = 1;
        else if (swipeAlpha > 0) if ((swipeAlpha -= delta) < 0) swipeAlpha = 0;
        tris.color.a = swipeAlpha;

        tris.draw(cam);
        Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	void drawDefaultUI() {
		// The exit button fades in as the instructions overlay fades out.
		float alpha = 1 - instrAlpha;
		b.setColor(1, 1, 1, alpha);
		b.draw(a.button_exitR, 412, 600);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165, false);
	}
	
	void spawnSplash(float x, float y, int type) {
		// A rotation of -1 tells Splash to use juice textures instead of fruit halves.
		for (int i = 0; i < 10; i++) splash.add(new Splash(x, y, type, -1, false));
	}
	
	void drawInstructions() {
		if (instrAlpha == 0) return;
		b.setColor(1, 1, 1, instrAlpha);
		// The overlay is scaled by its alpha, so it grows as it fades in, centred on x 245.
		b.draw(instructionsR, 245 - a.w(instructionsR)/2, 200, a.w(instructionsR)/2, a.h(instructionsR)/2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
		a.music.dispose();
	}
	
	class Fruit {

		Circle bounds;
		Vector2 pos;
		Vector2 vel;
		int type;
		TextureRegion texture;
		boolean active;
		boolean clockwise;
		private float rotation;
		private float rotationVel;
		
		Fruit() {
			bounds = new Circle();
			pos = new Vector2();
			vel = new Vector2();
			// Types 0 to 3 are fruits, and each spawn has a 10% chance of becoming the stone.
			type = gen.nextInt(4);
			// type 4 is the stone
			if (gen.nextFloat() < 0.1f) type = 4;
			texture = fruitR[type];
			
			active = true;
			// Starts at x 90 to 390, at y -130, just above the -140 removal line.
			pos.set((gen.nextFloat() * 300) + 90, -130);
			bounds.set(pos.x, pos.y, a.w(texture)/2);
			vel.x = (gen.nextFloat() * (90 - 20)) + 20;
			if (gen.nextInt(2) == 0) vel.x *= -1;
			// At 540 units per second squared, a 920 launch rises about 784 units and a 580 launch
			// about 311, so the peaks range from roughly y 181 to y 654.
			vel.y = gen.nextFloat() * (920 - 580) + 580;
			if (gen.nextInt(2) == 0) clockwise = true;
			rotationVel = gen.nextFloat() * (50 - 20) + 20;
		}
	
		public void update() {
			vel.y -= GRAVITY * delta * 60;
			// Checked before moving, so the fruit is removed the frame after it drops below -140.
			if (pos.y < -140) active = false;
			// Spins at 20 to 50 degrees per second in a random direction.
			if (clockwise) rotation += delta * rotationVel;
			else rotation -= delta * rotationVel;
			pos.x += vel.x * delta;
			pos.y += vel.y * delta;
			bounds.set(pos.x, pos.y, a.w(texture)/2);
		}
		
		public void draw() {
			b.draw(texture, pos.x - a.w(texture) / 2, pos.y - a.h(texture) / 2, a.w(texture) / 2, a.h(texture) / 2, a.w(texture), a.h(texture), 1, 1, rotation);
		}
	}
	
	class Splash {

		Vector2 pos;
		Vector2 vel;
		boolean active;
		TextureRegion texture;
		
		boolean clockwise;
		private float rotation;
		private float rotationVel;
	
		// rotation of -1 makes a juice splash, otherwise a fruit half
		Splash(float x, float y, int type, float rotation, boolean top) {
			pos = new Vector2();
			vel = new Vector2();
			// Picks one of three splash variants for the fruit type.
			if (rotation == -1) texture = fruitSplashR[type][gen.nextInt(3)];
			else {
				texture = top? fruitTopR[type] : fruitBottomR[type];
				this.rotation = rotation;
			}
			
			active = true;
			pos.set(x, y);
			// Pieces fly out faster sideways than fruits, at 60 to 230 units per second, but are
			// launched less upward, at 120 to 300.
			vel.x = (gen.nextFloat() * (230 - 60)) + 60;
			if (gen.nextInt(2) == 0) vel.x *= -1;
			vel.y = gen.nextFloat() * (300 - 120) + 120;
			if (gen.nextInt(2) == 0) clockwise = true;
			rotationVel = gen.nextFloat() * (50 - 20) + 20;
		}
	
		/**
		 * Splash has no bounds to refresh; pieces only fall until they pass -140.
		 */
		public void update() {
			vel.y -= GRAVITY * delta * 60;
			if (pos.y < -140) active = false;
			if (clockwise) rotation += delta * rotationVel;
			else rotation -= delta * rotationVel;
			pos.x += vel.x * delta;
			pos.y += vel.y * delta;
		}
		
		public void draw() {
			b.draw(texture, pos.x - a.w(texture) / 2, pos.y - a.h(texture) / 2, a.w(texture) / 2, a.h(texture) / 2, a.w(texture), a.h(texture), 1, 1, rotation);
		}
	}
}
