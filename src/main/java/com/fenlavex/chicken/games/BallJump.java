/*
 * Runs the ball-jumping minigame in a 480 by 800 portrait view. update reads touch, then loads
 * assets or advances the transition, and calls updatePlay only while neither the instructions nor
 * the game-over state is on. updatePlay ramps the speed, moves the chicken, spawns balls and
 * checks each ball for a hit or a pass. A hit calls gameOver, whose transition later calls reset
 * through the listener, and the record is saved to the preferences. draw renders the scene in one
 * batch, then the transition and game-over text after it.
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
 * Side view: balls of different sizes roll or bounce in from the right at the chicken. A tap
 * jumps and holding jumps higher; each ball cleared scores, every fifth pays a coin, and the balls
 * speed up. A hit ends the game.
 */
public class BallJump extends RoomHandler {
	static final int WIDTH = 480, HEIGHT = 800, MUSIC = 5;
	static final String folder = "ballJump";
	/**
	 * GRAVITY and JUMP are per second, and HOLD is the share of gravity felt while held on the way
	 * up.
	 */
	static final float HERO_X = 120, GROUND = 150, GRAVITY = 1800, JUMP = 650, HOLD = 0.45f;
	
	OrthographicCamera cam = new OrthographicCamera();
	AssetManager manager = new AssetManager();
	Transition transition;
	TextureRegion backgroundR, instructionsR, ballR, groundR;
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD),
	exitCirc = new Circle(443, 660, 34);
	/** The chicken's body, about the size it is drawn at. */
	Rectangle heroBounds = new Rectangle(HERO_X - 20, GROUND, 40, 56);
	Array<Ball> balls = new Array<Ball>();
	
	/**
	 * heroY is the chicken's feet and velY its vertical speed; each Ball keeps its own velY.
	 */
	float delta, x, y, instrAlpha, heroY, velY, speed, gameTime, nextSpawn;
	boolean isTouched, justTouched, instructions, gameOver;
	int score, record;
	
	/**
	 * Fires when the game-over transition finishes and starts a fresh round.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public BallJump(Game game) {
		super(game);
		cam.setToOrtho(false, WIDTH, HEIGHT);
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		// The best score persists in the preferences under ballJumpRecord.
		record = prefs.getInteger("ballJumpRecord");
	}
	
	/**
	 * A ball of radius r; one with a bounce speed leaves the ground again at that speed on each
	 * landing, the others roll.
	 */
	class Ball {
		Circle circle;
		float velY, bounce, angle;
		boolean passed;
		
		Ball(float r, float bounce, float height) {
			// Starts just past the right edge, with its lowest point height above the ground.
			circle = new Circle(WIDTH + r, GROUND + r + height, r);
			this.bounce = bounce;
		}
		
		void update() {
			circle.x -= speed * delta;
			// Turns by distance over radius, so it rolls without slipping: at speed 250 a ball of
			// radius 25 turns 10 radians, about 573 degrees, per second.
			angle += speed * delta / circle.radius * MathUtils.radiansToDegrees;
			circle.y += velY * delta;
			velY -= GRAVITY * delta;
			// On landing it is put back on the ground and given the bounce speed; a roller gets 0
			// and stays down.
			if(circle.y - circle.radius <= GROUND) {
				circle.y = GROUND + circle.radius;
				velY = bounce;
			}
		}
	}
	
	void reset() {
		gameOver = false;
		score = 0;
		gameTime = 0;
		// speed is also set here because updatePlay reassigns it only while play runs.
		speed = 250;
		heroY = GROUND;
		velY = 0;
		// The first ball comes one second after play starts.
		nextSpawn = 1;
		balls.clear();
	}
	
	void gameOver() {
		gameOver = true;
		transition.start(0);
		if(score > record) {
			record = score;
			prefs.putInteger("ballJumpRecord", record);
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
			ballR = atlas.findRegion("ball");
			groundR = atlas.findRegion("ground");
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
		
		if(!instructions && !gameOver) {
			updatePlay();
		}
		
		if(justTouched && exitCirc.contains(x, y) && !instructions) {
			leave();
		}
		updateInstructions();
	}
	
	void updatePlay() {
		// Example: speed is 250 + 8 * gameTime, so it reaches 600 after 43.75 s.
		gameTime += delta;
		// The balls speed up by 8 per second, up to 600.
		speed = Math.min(600, 250 + gameTime * 8);
		
		// Jumps only from the ground, and not when the tap lands on the exit button.
		if(justTouched && heroY <= GROUND && !exitCirc.contains(x, y)) {
			velY = JUMP;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		// Holding on the way up weakens gravity, so a longer hold jumps higher.
		float gravity = isTouched && velY > 0 ? GRAVITY * HOLD : GRAVITY;
		// Example: a tap alone peaks at 650 * 650 / (2 * 1800), about 117 above the ground; held
		// all the way up, gravity is 810 and the peak is about 261.
		heroY = Math.max(GROUND, heroY + velY * delta - gravity * delta * delta / 2);
		// Touching the ground zeroes the speed, so the next frame starts at rest.
		velY = heroY <= GROUND ? 0 : velY - gravity * delta;
		heroBounds.y = heroY;
		
		nextSpawn -= delta;
		if(nextSpawn <= 0) {
			// A new ball comes every 1 to 1.8 s, whatever gameTime is; only the speed ramps up.
			nextSpawn = MathUtils.random(1f, 1.8f);
			boolean bouncing = MathUtils.randomBoolean();
			// Half the balls bounce, leaving the ground at 400 to 650 and starting up to 150 above
			// it; every radius is 18 to 45.
			balls.add(new Ball(MathUtils.random(18, 45), bouncing ? MathUtils.random(400, 650) : 0, bouncing ? MathUtils.random(150) : 0));
		}
		
		for(int i = balls.size - 1; i >= 0; i--) {
			Ball ball = balls.get(i);
			ball.update();
			// Circle against box, so a ball clipping only a corner of the box still counts.
			if(Intersector.overlaps(ball.circle, heroBounds)) {
				// The ouch sound plays here because gameOver in this class plays none; the return
				// skips the remaining balls this frame.
				g.playSound(a.ouchS, 1);
				gameOver();
				return;
			}
			// A ball scores once, when its right edge passes the box's left side; passed stops it
			// scoring again.
			if(!ball.passed && ball.circle.x + ball.circle.radius < heroBounds.x) {
				ball.passed = true;
				score++;
				g.stats.modifyStat(Stats.FUN, 0.005f);
				// Every fifth point, such as scores 5, 10 and 15, pays one coin.
				if(score % 5 == 0) {
					g.addCoins(1);
					g.playSound(a.coinS, 0.5f);
					g.coinArray.add(new Coin(g, HERO_X, heroY + 60));
				}
			}
			// Removed only once it is wholly past the left edge.
			if(ball.circle.x < -ball.circle.radius) {
				balls.removeIndex(i);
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
		// The buttons react only once the card is at least 95 percent opaque.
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
		// The ground is drawn first, so the balls and chicken sit on top of it.
		b.draw(groundR, 0, 0);
		
		for(Ball ball : balls) {
			// Scale is the diameter over the region's width, so one image serves every radius, and
			// angle shows the roll.
			m.drawTexture(ballR, ball.circle.x, ball.circle.y, ball.circle.radius * 2 / a.w(ballR), ball.angle);
		}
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
		// The card scales by its alpha about its centre, so it shrinks as it fades.
		b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		// Clearing the manager unloads the music and atlas queued in loadAssets.
		manager.clear();
	}
}
