package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.rooms.Garage;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * Drives the car chosen in the Garage over the hills of its terrain. Holding the right side is
 * gas and the left side brakes (or reverses); in the air they tilt the car. Coins and fuel cans
 * lie on the track. Running out of fuel or landing on the roof ends the run; the score is the
 * distance in metres.
 */
public class HillClimb extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 5;
	static final String folder = "hillClimb";
	/**
	 * The car is drawn at this fraction of its Garage size. Its geometry below is in Garage units,
	 * measured from the bottom centre of the car picture (400, 150 in the Garage).
	 */
	static final float S = 0.4f, WHEEL_R = 30, START_X = 200, GRAVITY = 600, FUEL_TIME = 20, STEPS = 8;
	static final float[] WHEEL_X = {-94, 84}, X_DIFF = {0, 0, -17, -18, -3, 7}, Y_DIFF = {0, 0, 0, 0, 0, -6},
	SEAT_X = {365, 365, 355, 345, 380, 395}, SEAT_Y = {210, 210, 245, 245, 230, 215},
	// Nose, tail and roof (the chicken's head); the roof touching ground ends the run.
	HULL_X = {120, -120, -30}, HULL_Y = {30, 30, 200};
	// Per terrain: two sine waves (amplitude, wavelength/2pi) that make the hills.
	static final float[] HILL_A = {70, 100, 120, 80}, HILL_F = {300, 380, 260, 200}, BUMP_A = {15, 20, 25, 30}, BUMP_F = {90, 110, 100, 80};
	
	OrthographicCamera cam = new OrthographicCamera(), hud = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, fuelR, carR, wheelR, landscapeR, column = new TextureRegion();
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34);
	Array<Item> items = new Array<Item>();
	
	float delta, x, y, instrAlpha, coinT, posX, posY, velX, velY, angle, spin, fuel, maxX, nextItem, camY;
	float power, vMax, grip, spring, damping;
	boolean isTouched, justTouched, instructions, gameOver, garageExit, gas, brake;
	int car, terrain, score, record, itemCount, coinFrame;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public HillClimb(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		hud.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("hillClimbRecord");
	}
	
	/**
	 * A coin, or a fuel can that fills the tank, lying on the track.
	 */
	class Item {
		float x, y;
		boolean fuel;
		
		Item(float x, boolean fuel) {
			this.x = x;
			this.fuel = fuel;
			y = ground(x) + 30;
		}
		
		void draw() {
			m.drawTexture(fuel ? fuelR : a.coinR[coinFrame], x, y);
		}
	}
	
	/**
	 * The next exit leads back to the Garage that started this run.
	 */
	public void setGarageExit() {
		garageExit = true;
	}
	
	/**
	 * Height of the track at world x: flat at the start, the hills growing to full size by 2300.
	 */
	float ground(float wx) {
		float grow = MathUtils.clamp((wx - 400) / 2000, 0, 1);
		return 100 + grow * (HILL_A[terrain] * MathUtils.sin(wx / HILL_F[terrain]) + BUMP_A[terrain] * MathUtils.sin(wx / BUMP_F[terrain]));
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		fuel = 1;
		posX = maxX = START_X;
		posY = ground(START_X) + (WHEEL_R + 14) * S;
		camY = posY;
		velX = velY = angle = spin = 0;
		nextItem = 600;
		itemCount = 0;
		items.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("hillClimbRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = garageExit ? g.garage : g.arcade;
		garageExit = false;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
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
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		gas = isTouched && x >= WIDTH / 2 && !exitCirc.contains(x, y);
		brake = isTouched && x < WIDTH / 2;
		for(int i = 0; i < STEPS && !gameOver; i++) {
			step(delta / STEPS);
		}
		if(gameOver) {
			return;
		}
		
		maxX = Math.max(maxX, posX);
		// One metre is 25 px, about a quarter of the car's length.
		score = (int) ((maxX - START_X) / 25);
		fuel -= delta / FUEL_TIME;
		if(fuel <= 0) {
			fuel = 0;
			gameOver();
		}
		
		// Every sixth spot on the track is a fuel can, the others a row of five coins.
		while(nextItem < posX + WIDTH) {
			boolean can = ++itemCount % 6 == 0;
			for(int i = 0; i < (can ? 1 : 5); i++) {
				items.add(new Item(nextItem + i * 45, can));
			}
			nextItem += MathUtils.random(350, 550);
		}
		for(int i = items.size - 1; i >= 0; i--) {
			Item it = items.get(i);
			float cx = posX - MathUtils.sin(angle) * 40 * S, cy = posY + MathUtils.cos(angle) * 40 * S;
			if(Tools.dst(cx, cy, it.x, it.y) < 45) {
				items.removeIndex(i);
				if(it.fuel) {
					fuel = 1;
				} else {
					g.addCoins(1);
					g.stats.modifyStat(Stats.FUN, 0.003f);
					g.playSound(a.coinS, 0.5f);
					g.coinArray.add(new Coin(g, it.x, it.y, 0.8f, true));
				}
			} else if(it.x < posX - WIDTH) {
				items.removeIndex(i);
			}
		}
	}
	
	/**
	 * One physics step of the car, a rigid body of unit mass. Each wheel is a damped spring
	 * pushing off the ground along its normal and driving along it, limited by grip; nose and
	 * tail slide on the ground, and the roof touching it ends the run.
	 */
	void step(float h) {
		float cos = MathUtils.cos(angle), sin = MathUtils.sin(angle), inertia = 1200;
		boolean grounded = false;
		velY -= GRAVITY * h;
		for(int i = 0; i < 5; i++) {
			float lx = (i < 2 ? WHEEL_X[i] + X_DIFF[car] : HULL_X[i - 2]) * S;
			float ly = (i < 2 ? Y_DIFF[car] - 14 : HULL_Y[i - 2]) * S;
			float rx = lx * cos - ly * sin, ry = lx * sin + ly * cos;
			float px = posX + rx, py = posY + ry, gy = ground(px);
			float pen = gy + (i < 2 ? WHEEL_R * S : 0) - py;
			if(pen <= 0) {
				continue;
			}
			if(i == 4) {
				gameOver();
				return;
			}
			float slope = (ground(px + 1) - ground(px - 1)) / 2, len = (float) Math.sqrt(1 + slope * slope);
			float nx = -slope / len, ny = 1 / len, tx = 1 / len, ty = slope / len;
			float pvx = velX - spin * ry, pvy = velY + spin * rx;
			float vn = pvx * nx + pvy * ny, vt = pvx * tx + pvy * ty;
			// Past 8 px the spring bottoms out on a much stiffer stop.
			float fn = Math.max(0, spring * pen + (pen > 8 ? spring * 6 * (pen - 8) : 0) - damping * vn), ft;
			if(i < 2) {
				grounded = true;
				ft = gas ? power * (1 - vt / vMax) : brake ? -power * (1 + vt / vMax) : -vt * 0.3f;
				ft = MathUtils.clamp(ft, -grip * fn, grip * fn);
			} else {
				ft = MathUtils.clamp(-vt * 5, -0.8f * fn, 0.8f * fn);
			}
			float fx = fn * nx + ft * tx, fy = fn * ny + ft * ty;
			velX += fx * h;
			velY += fy * h;
			spin += (rx * fy - ry * fx) / inertia * h;
		}
		// In the air, gas tips the nose up and the brake tips it down.
		if(!grounded) {
			spin += (gas ? 3 : brake ? -3 : 0) * h;
		}
		spin = MathUtils.clamp(spin, -6, 6);
		posX += velX * h;
		posY += velY * h;
		angle += spin * h;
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
		// The Garage is built after the Arcade, so its choices are read here.
		Garage garage = g.garage;
		car = garage.car;
		terrain = garage.terrain;
		power = 160 * (1 + garage.levelEngine * 0.12f);
		vMax = 400 + garage.levelEngine * 25;
		grip = 0.8f + garage.levelWheels * 0.1f;
		spring = 150 * (1 + garage.levelSuspension * 0.1f);
		damping = 8 + garage.levelSuspension;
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
		manager.load("garage/items.atlas", TextureAtlas.class);
	}
	
	private void updateAssets() {
		loadingProgress = manager.getProgress();
		if(manager.update()) {
			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			fuelR = atlas.findRegion("fuel");
			atlas = manager.get("garage/items.atlas", TextureAtlas.class);
			carR = atlas.findRegion("car" + car);
			wheelR = atlas.findRegion("wheel" + car);
			landscapeR = atlas.findRegion("landscape" + terrain);
			loadingAssets = false;
		}
	}
	
	public void draw() {
		camY += (posY + 60 - camY) * Math.min(1, delta * 4);
		cam.position.set(posX + 200, camY, 0);
		cam.update();
		
		b.setProjectionMatrix(hud.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.setProjectionMatrix(cam.combined);
		
		// The terrain is drawn in 8-px columns, each a slice of the Garage's landscape picture.
		float left = posX - 200, bottom = camY - HEIGHT / 2f;
		for(float sx = left - left % 8 - 8; sx < left + WIDTH + 8; sx += 8) {
			int u = (int) (((sx % 192) + 192) % 192);
			column.setRegion(landscapeR, u, 0, 8, landscapeR.getRegionHeight());
			b.draw(column, sx, bottom, 8, ground(sx + 4) - bottom);
		}
		for(Item it : items) {
			it.draw();
		}
		
		float deg = angle * MathUtils.radDeg, cos = MathUtils.cos(angle), sin = MathUtils.sin(angle);
		float sx = (SEAT_X[car] - 400) * S, sy = (SEAT_Y[car] - 150) * S;
		g.chicken.setSize(0.8f * S);
		g.chicken.spine.setRotation(deg, "root");
		g.chicken.draw(posX + sx * cos - sy * sin, posY + sx * sin + sy * cos, delta);
		b.draw(carR, posX - a.w(carR) / 2, posY, a.w(carR) / 2, 0, a.w(carR), a.h(carR), S, S, deg);
		for(int i = 0; i < 2; i++) {
			float lx = (WHEEL_X[i] + X_DIFF[car]) * S, ly = (Y_DIFF[car] - 14) * S;
			float wx = posX + lx * cos - ly * sin, wy = posY + lx * sin + ly * cos;
			// A wheel pressed into the ground is shown resting on it, as its spring gives.
			m.drawTexture(wheelR, wx, Math.max(wy, ground(wx) + WHEEL_R * S), S, -(posX - START_X) / (WHEEL_R * S) * MathUtils.radDeg);
		}
		g.renderFlyingCoins();
		
		b.setProjectionMatrix(hud.combined);
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + " m", 0, HEIGHT - 15, WIDTH, 1, false);
		b.draw(a.gameRecordR, 5, 250, a.w(a.gameRecordR) * 0.9f, a.h(a.gameRecordR) * 0.9f);
		a.font.draw(b, Integer.toString(record), 6 + 48, 290, 200, 8, true);
		b.draw(fuelR, 10, 310);
		b.setColor(fuel < 0.25f ? 1 : 0.2f, fuel < 0.25f ? 0.2f : 0.8f, 0.2f, 1);
		b.draw(a.whiteR, 60, 320, 150 * fuel, 24);
		b.setColor(1, 1, 1, 1);
		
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
		// The manager's clear also frees the track. The Garage does not set music, so the theme
		// is put back here for it as for the Arcade.
		manager.clear();
		a.setThemeMusic();
	}
}
