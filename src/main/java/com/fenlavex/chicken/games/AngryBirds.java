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
import com.badlogic.gdx.math.Vector2;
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
 * The chicken is pulled back in a slingshot and let go, dots showing its path. Stacks of crates with
 * targets on top fall when hit; all targets down gives coins and the next level, with three shots
 * to a level. The score is the levels cleared, and no shots left with targets standing ends it.
 */
public class AngryBirds extends RoomHandler {
	static final int WIDTH = 800, HEIGHT = 480, MUSIC = 2, SHOTS = 3, CRATE = 40, TARGET = 34;
	static final String folder = "angryBirds";
	static final float GROUND = 60, SLING_X = 150, SLING_Y = 180, MAX_PULL = 110, POWER = 6.5f, GRAVITY = 600;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, groundR, slingR, crateR, targetR, dotR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
	exitCirc = new Circle(760, 370, 34), heroBounds = new Circle(0, 0, 20);
	Vector2 hero = new Vector2(), vel = new Vector2();
	Array<Block> blocks = new Array<Block>();
	
	float delta, x, y, instrAlpha, flightT;
	boolean isTouched, justTouched, instructions, gameOver, dragging, flying;
	int score, record, level, shots;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public AngryBirds(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		landscape = true;
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		record = prefs.getInteger("angryRecord");
	}
	
	/**
	 * A crate or a target. Once knocked it falls, spinning, and lies on the ground until it fades;
	 * a fallen target is down.
	 */
	class Block {
		boolean target, falling;
		Rectangle bounds;
		float velX, velY, rot, alpha = 1;
		
		Block(boolean target, float cx, float y) {
			this.target = target;
			float s = target ? TARGET : CRATE;
			bounds = new Rectangle(cx - s / 2, y, s, s);
		}
		
		void knock(float vx, float vy) {
			falling = true;
			velX = vx;
			velY = vy;
		}
		
		/**
		 * A standing block rests on the ground or on the top of another standing block under it.
		 */
		boolean supported() {
			if(bounds.y <= GROUND + 1)
				return true;
			for(Block o : blocks) {
				if(o != this && !o.falling && Math.abs(o.bounds.y + o.bounds.height - bounds.y) < 2 && o.bounds.x < bounds.x + bounds.width && bounds.x < o.bounds.x + o.bounds.width)
					return true;
			}
			return false;
		}
		
		void update() {
			if(!falling) {
				if(!supported())
					knock(0, 0);
				return;
			}
			if(bounds.y > GROUND || velY > 0) {
				velY -= GRAVITY * delta;
				bounds.x += velX * delta;
				bounds.y = Math.max(GROUND, bounds.y + velY * delta);
				rot -= velX * delta;
				// A falling block knocks the standing ones it runs into.
				for(Block o : blocks) {
					if(!o.falling && o.bounds.overlaps(bounds))
						o.knock(velX * 0.7f, velY * 0.5f);
				}
			} else {
				alpha -= delta;
			}
		}
		
		void draw() {
			b.setColor(1, 1, 1, Math.max(0, alpha));
			b.draw(target ? targetR : crateR, bounds.x, bounds.y, bounds.width / 2, bounds.height / 2, bounds.width, bounds.height, 1, 1, rot);
			b.setColor(1, 1, 1, 1);
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		level = 0;
		buildLevel();
	}
	
	/**
	 * One stack on the first two levels, then two, then three; each is 2 to 4 crates with a target on top.
	 */
	void buildLevel() {
		shots = SHOTS;
		flying = dragging = false;
		hero.set(SLING_X, SLING_Y);
		blocks.clear();
		int stacks = Math.min(3, 1 + level / 2);
		for(int s = 0; s < stacks; s++) {
			float sx = 460 + s * 120 + (level % 2) * 40;
			int height = 2 + (level + s) % 3;
			for(int i = 0; i < height; i++)
				blocks.add(new Block(false, sx, GROUND + i * CRATE));
			blocks.add(new Block(true, sx, GROUND + height * CRATE));
		}
	}
	
	int targetsStanding() {
		int n = 0;
		for(Block bl : blocks)
			if(bl.target && !bl.falling)
				n++;
		return n;
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		g.playSound(a.ouchS, 1);
		if(score > record) {
			record = score;
			prefs.putInteger("angryRecord", record);
		}
	}
	
	void leave() {
		g.roomToLoad = g.arcade;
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
		
		if(!instructions && !gameOver) {
			play();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void play() {
		for(int i = blocks.size - 1; i >= 0; i--) {
			blocks.get(i).update();
			if(blocks.get(i).alpha <= 0)
				blocks.removeIndex(i);
		}
		
		if(!flying) {
			if(justTouched && hero.dst(x, y) < 60) {
				dragging = true;
			}
			if(dragging && isTouched) {
				// The pull is capped, and the chicken is kept above the ground.
				hero.set(x, y).sub(SLING_X, SLING_Y).limit(MAX_PULL).add(SLING_X, SLING_Y);
				hero.y = Math.max(GROUND + heroBounds.radius, hero.y);
				vel.set(SLING_X, SLING_Y).sub(hero).scl(POWER);
			} else if(dragging) {
				dragging = false;
				if(hero.dst(SLING_X, SLING_Y) < 15) {
					hero.set(SLING_X, SLING_Y);
				} else {
					flying = true;
					flightT = 0;
					shots--;
					g.playSound(a.boingS[MathUtils.random(3)]);
					g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
					g.chicken.queueIdle();
				}
			}
			return;
		}
		
		flightT += delta;
		vel.y -= GRAVITY * delta;
		hero.mulAdd(vel, delta);
		if(hero.y < GROUND + heroBounds.radius) {
			// Bounces low on the ground and slows down.
			hero.y = GROUND + heroBounds.radius;
			vel.y = -vel.y * 0.3f;
			vel.x *= 0.7f;
		}
		heroBounds.setPosition(hero);
		for(Block bl : blocks) {
			if(!bl.falling && Intersector.overlaps(heroBounds, bl.bounds)) {
				bl.knock(vel.x * 0.6f, Math.max(100, vel.y * 0.6f));
				vel.scl(0.5f);
			}
		}
		if(hero.x > WIDTH + 40 || hero.x < -40 || flightT > 5 || (hero.y <= GROUND + heroBounds.radius && vel.len() < 30)) {
			endShot();
		}
	}
	
	/**
	 * With every target down the level is cleared; otherwise the next shot is loaded, if any is left.
	 */
	void endShot() {
		flying = false;
		hero.set(SLING_X, SLING_Y);
		if(targetsStanding() == 0) {
			score++;
			level++;
			g.addCoins(3);
			g.stats.modifyStat(Stats.FUN, 0.02f);
			g.playSound(a.coinS, 0.8f);
			for(int i = 0; i < 3; i++)
				g.coinArray.add(new Coin(g, WIDTH / 2, HEIGHT / 2, 1, true));
			buildLevel();
		} else if(shots == 0) {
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
			groundR = atlas.findRegion("ground");
			slingR = atlas.findRegion("sling");
			crateR = atlas.findRegion("crate");
			targetR = atlas.findRegion("target");
			dotR = atlas.findRegion("dot");
			loadingAssets = false;
		}
	}
	
	/**
	 * A 4-wide strip of the white region from one point to another.
	 */
	void line(float x1, float y1, float x2, float y2) {
		b.draw(a.whiteR, x1, y1 - 2, 0, 2, Vector2.dst(x1, y1, x2, y2), 4, 1, 1, MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radDeg);
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(groundR, 0, 0, WIDTH, GROUND);
		
		for(Block bl : blocks) {
			bl.draw();
		}
		b.draw(slingR, SLING_X - a.w(slingR) / 2, GROUND);
		// The band runs from the fork's top to the chicken while it sits in the pouch.
		float forkY = GROUND + a.h(slingR);
		b.setColor(0.4f, 0.2f, 0.1f, 1);
		if(!flying) {
			line(SLING_X - 12, forkY, hero.x, hero.y);
			line(SLING_X + 12, forkY, hero.x, hero.y);
		}
		b.setColor(1, 1, 1, 1);
		if(dragging) {
			// The path the chicken would take if let go now.
			for(int i = 1; i <= 15; i++) {
				float t = i * 0.08f;
				m.drawTexture(dotR, hero.x + vel.x * t, hero.y + vel.y * t - GRAVITY / 2 * t * t);
			}
		}
		g.chicken.setSize(0.25f);
		g.chicken.draw(hero.x, hero.y - heroBounds.radius - 5, delta);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, "Level " + (level + 1) + "   Shots " + shots, 0, HEIGHT - 15, WIDTH, 1, false);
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
