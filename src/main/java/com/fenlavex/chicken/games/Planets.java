package com.fenlavex.chicken.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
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
 * The chicken runs round a planet; a tap sends it off along the tangent. Entering the pull of a
 * planet higher up puts it in orbit there, scores, gives a coin and moves the view up. Drifting
 * off the screen ends the game.
 */
public class Planets extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 3;
	static final String folder = "planets";
	/** Orbit speed in degrees per second, flight speed, and the reach of a planet's pull beyond its surface. */
	static final float ORBIT = 120, FLY = 400, PULL = 80;
	
	OrthographicCamera cam = new OrthographicCamera();
	Matrix4 ui = new Matrix4().setToOrtho2D(0, 0, WIDTH, HEIGHT);
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, planetR, pullR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** Each planet is a circle of its surface; cur is the one the chicken orbits. */
	Array<Circle> planets = new Array<Circle>();
	Circle cur;
	Vector2 pos = new Vector2(), vel = new Vector2();
	
	float delta, x, y, instrAlpha, theta, orbitR, camY;
	boolean justTouched, instructions, gameOver, flying;
	int score, record;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Planets(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("planetsRecord");
	}
	
	/**
	 * The chicken on top of a planet near the bottom, with two more above.
	 */
	void reset() {
		gameOver = false;
		flying = false;
		score = 0;
		camY = 0;
		planets.clear();
		cur = new Circle(240, 200, 60);
		planets.add(cur);
		addPlanet();
		addPlanet();
		theta = 90;
		orbitR = cur.radius;
		orbit();
	}
	
	/** A planet 240 to 300 above the highest one, anywhere across the screen. */
	void addPlanet() {
		float r = MathUtils.random(35, 60);
		planets.add(new Circle(MathUtils.random(60 + r, WIDTH - 60 - r), planets.peek().y + MathUtils.random(240, 300), r));
	}
	
	/** Puts the chicken at its angle round the current planet, feet on the orbit, head outwards. */
	void orbit() {
		pos.set(cur.x + MathUtils.cosDeg(theta) * orbitR, cur.y + MathUtils.sinDeg(theta) * orbitR);
		g.chicken.spine.setRotation(theta - 90, "root");
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("planetsRecord", record);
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
			planetR = atlas.findRegion("planet");
			pullR = atlas.findRegion("pull");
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
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		camY += (cur.y - 200 - camY) * Math.min(1, delta * 3);
		if(!flying) {
			if(justTouched && !exitCirc.contains(x, y)) {
				// Counter-clockwise, so the tangent is the radius turned a quarter to the left.
				flying = true;
				vel.set(-MathUtils.sinDeg(theta), MathUtils.cosDeg(theta)).scl(FLY);
				return;
			}
			theta += ORBIT * delta;
			orbitR += (cur.radius - orbitR) * Math.min(1, delta * 8);
			orbit();
			return;
		}
		pos.mulAdd(vel, delta);
		for(Circle p : planets) {
			if(p.y > cur.y && pos.dst(p.x, p.y) < p.radius + PULL) {
				cur = p;
				flying = false;
				theta = MathUtils.atan2(pos.y - p.y, pos.x - p.x) * MathUtils.radDeg;
				orbitR = pos.dst(p.x, p.y);
				orbit();
				score++;
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				g.playSound(a.coinS, 0.5f);
				g.coinArray.add(new Coin(g, pos.x, pos.y - camY + 60, 0.8f, true));
				addPlanet();
				if(planets.first().y < camY - 200)
					planets.removeIndex(0);
				return;
			}
		}
		if(pos.x < -40 || pos.x > WIDTH + 40 || pos.y < camY - 40 || pos.y > camY + HEIGHT + 40) {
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
		b.setProjectionMatrix(ui);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// The world scrolls with the view; the coins and the HUD stay on the screen.
		cam.position.y = camY + HEIGHT / 2;
		cam.update();
		b.setProjectionMatrix(cam.combined);
		for(Circle p : planets) {
			b.setColor(1, 1, 1, 0.2f);
			b.draw(pullR, p.x - p.radius - PULL, p.y - p.radius - PULL, (p.radius + PULL) * 2, (p.radius + PULL) * 2);
			b.setColor(1, 1, 1, 1);
			b.draw(planetR, p.x - p.radius, p.y - p.radius, p.radius * 2, p.radius * 2);
		}
		g.chicken.setSize(0.25f);
		g.chicken.draw(pos.x, pos.y, delta);
		b.setProjectionMatrix(ui);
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
		// The manager's clear also frees the track; Arcade.load puts the theme back.
		manager.clear();
	}
}
