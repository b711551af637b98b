/*
 * Each frame, update reads the touch and, while a round is on, runs the aim and then the flight. A
 * drag and release sets the pull vector and starts the throw animation; the chicken then calls
 * throwBall, which turns the pull into a velocity. updateBall moves the ball, bounces it off both
 * rim ends and checks the net. When the ball leaves the screen, a basket moves the hoop and a miss
 * calls gameOver, whose transition resets the round when its listener fires. The aiming, throwing
 * and flying flags hand the ball from step to step, and at most one of them is set at a time.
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
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

/**
 * Basketball minigame. The chicken stands at the bottom; dragging back aims (dots preview the
 * path) and releasing throws, the ball leaving the hand on the throw animation's "basket" event.
 * A basket scores and moves the hoop, a miss ends the game.
 */
public class Basket extends RoomHandler {
	
	static final int MUSIC = 5;
	static final String folder = "basket";
	/** The chicken's feet, and where its hand holds the ball. */
	static final float CHX = 90, CHY = 60, HANDX = 130, HANDY = 140;
	/**
	 * Pixels per second squared, and the factor from pull to launch speed: a full 250 px pull
	 * leaves the hand at 1375 px/s.
	 */
	static final float GRAVITY = 1200, POWER = 5.5f, MAX_PULL = 250;
	/**
	 * The dots sit 0.08 s apart, so the preview covers the first 0.96 s of flight.
	 */
	static final int DOTS = 12;
	
	OrthographicCamera cam;
	AssetManager manager;
	Transition transition;
	
	TextureRegion backgroundR, instructionsR;
	
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD), closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD), exitCirc = new Circle(443, 632, 34);
	/** Each rim end is a small circle, with the net's catch area just under the rim. */
	Circle ball = new Circle(HANDX, HANDY, 21), rimLeft = new Circle(0, 0, 5), rimRight = new Circle(0, 0, 5);
	/**
	 * The net starts 12 px in from the left rim end, and the rim ends are 70 apart, so its 46 px
	 * span (12 to 58) is centred under the rim.
	 */
	Rectangle net = new Rectangle(0, 0, 46, 10);
	/**
	 * Vectors reused every frame; n holds the unit direction from a rim end to the ball.
	 */
	Vector2 vel = new Vector2(), pull = new Vector2(), n = new Vector2();
	Vector2[] dots = new Vector2[DOTS];
	
	/**
	 * startX and startY are where the aiming touch went down; hoopX and hoopY are the left rim
	 * end; rot is the ball's turn.
	 */
	float x, y, delta, instrAlpha, startX, startY, hoopX, hoopY, rot;
	int score, record;
	/**
	 * The ball passes through aiming, then throwing (released, waiting for the animation event),
	 * then flying; scored makes a flight count only once.
	 */
	boolean instructions, justTouched, isTouched, gameOver, aiming, throwing, flying, scored;
	
	/**
	 * gameOver starts the transition with id 0, and it resets the round when it reports done.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public Basket(Game game) {
		super(game);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		manager = new AssetManager();
		for(int i = 0; i < DOTS; i++){
			dots[i] = new Vector2();
		}
		// The same key is written by gameOver when the best score is beaten.
		record = prefs.getInteger("basketRecord");
		
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
	}
	
	/**
	 * Puts the ball back in the hand and the hoop at its starting place; record and the
	 * instructions state are left as they are.
	 */
	void reset(){
		score = 0;
		gameOver = aiming = throwing = flying = scored = false;
		ball.setPosition(HANDX, HANDY);
		setHoop(300, 420);
	}
	
	/**
	 * The right rim end is 70 px to the right of hx, and the net hangs 20 px below the rim.
	 */
	void setHoop(float hx, float hy){
		hoopX = hx;
		hoopY = hy;
		rimLeft.setPosition(hx, hy);
		rimRight.setPosition(hx + 70, hy);
		net.setPosition(hx + 12, hy - 20);
	}
	
	/**
	 * Called by the chicken on its throw animation's "basket" event: the ball leaves the hand
	 * with the aimed velocity.
	 */
	public void throwBall(){
		// The ball is thrown only after an aim was released; an animation event at any other time
		// does nothing.
		if(!throwing){
			return;
		}
		throwing = false;
		flying = true;
		scored = false;
		ball.setPosition(HANDX, HANDY);
		// For example, a pull of (100, 200) gives a velocity of (550, 1100).
		vel.set(pull).scl(POWER);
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
		
		if(!gameOver && !instructions){
			updateAim();
		}
		if(flying && !gameOver){
			updateBall();
		}
		// The eyes track the ball whether it is held or in flight.
		g.chicken.eyesFollowPoint(ball.x, ball.y);
		
		if(justTouched && exitCirc.contains(x, y) && !instructions){
			leave();
		}
		updateInstructions();
	}
	
	void updateAim(){
		// A new aim starts only on a fresh touch while the ball is idle in the hand, and never
		// from the exit button.
		if(justTouched && !aiming && !throwing && !flying && !exitCirc.contains(x, y)){
			aiming = true;
			startX = x;
			startY = y;
		}
		if(!aiming){
			return;
		}
		// Dragging back aims forward: the pull is the way from the finger back to where it went down.
		pull.set(startX - x, startY - y).limit(MAX_PULL);
		for(int i = 0; i < DOTS; i++){
			// Each dot uses the same formula as updateBall: with a pull of (100, 200), the first
			// dot, at t = 0.08, is at 130 + 550 * 0.08 = 174 and 140 + 88 - 3.84 = 224.16.
			float t = (i + 1) * 0.08f;
			dots[i].set(HANDX + pull.x * POWER * t, HANDY + pull.y * POWER * t - GRAVITY * t * t / 2);
		}
		// Lifting the finger ends the aim; the pull and dots keep their last values.
		if(!isTouched){
			aiming = false;
			// A short drag is taken as no throw.
			if(pull.len() > 20){
				throwing = true;
				g.chicken.setAnimation("throw", false);
				g.chicken.queueIdle();
			}
		}
	}
	
	void updateBall(){
		// Exact for constant gravity, so the flight follows the aiming dots.
		ball.x += vel.x * delta;
		ball.y += vel.y * delta - GRAVITY * delta * delta / 2;
		vel.y -= GRAVITY * delta;
		// The spin follows the horizontal travel, with the opposite sign.
		rot -= vel.x * delta;
		bounceRim(rimLeft);
		bounceRim(rimRight);
		
		// Only a ball coming down through the rim scores.
		if(!scored && vel.y < 0 && ball.y < hoopY && Intersector.overlaps(ball, net)){
			scored = true;
			score++;
			g.addCoins(1);
			g.stats.modifyStat(Stats.FUN, 0.01f);
			g.playSound(a.basketball_netS, 1);
			g.coinArray.add(new Coin(g, ball.x, ball.y));
		}
		
		// The top edge is not checked, so a high throw falls back into view.
		if(ball.y < -ball.radius || ball.x < -ball.radius || ball.x > 480 + ball.radius){
			flying = false;
			ball.setPosition(HANDX, HANDY);
			if(scored){
				// The new left rim end lands between 220 and 380, so the right end stays at 450 or
				// less, inside the 480 px width.
				setHoop(MathUtils.random(220, 380), MathUtils.random(350, 560));
			} else {
				gameOver();
			}
		}
	}
	
	void bounceRim(Circle rim){
		if(!Intersector.overlaps(ball, rim)){
			return;
		}
		n.set(ball.x - rim.x, ball.y - rim.y).nor();
		float dot = vel.dot(n);
		// Only a ball moving into the rim bounces back, losing 40% of its speed.
		if(dot < 0){
			// Mirrors the velocity about the rim normal and keeps 60%: a ball at (0, -500) that
			// hits straight down onto a rim end comes back at (0, 300).
			vel.mulAdd(n, -2 * dot).scl(0.6f);
			g.playSound(a.rimS, 1);
		}
		// Pushes the ball out until it just touches the rim, so the next step does not find the
		// same overlap again.
		ball.setPosition(rim.x + n.x * (ball.radius + rim.radius), rim.y + n.y * (ball.radius + rim.radius));
	}
	
	private void gameOver(){
		if(score > record){
			record = score;
			prefs.putInteger("basketRecord", record);
		}
		gameOver = true;
		transition.start(0);
	}
	
	/**
	 * The panel fades at 2 per second, about half a second end to end, and taps count only once it
	 * is 95% opaque.
	 */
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
	
	/**
	 * Entry point when the room opens: it resets, shows the instructions and queues the assets;
	 * update does nothing else until they finish loading.
	 */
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
	
	/**
	 * manager.update loads a little more on each call and returns true once everything is in; only
	 * then are the regions looked up.
	 */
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
		
		b.draw(a.basketPoleR, hoopX + 25, hoopY - 300);
		b.draw(a.basketBoardR, hoopX - 25, hoopY - 9);
		
		g.chicken.setSize(0.4f);
		g.chicken.draw(CHX, CHY, delta);
		
		if(aiming){
			for(Vector2 d : dots){
				b.draw(a.basketDotR, d.x - 6, d.y - 6, 12, 12);
			}
		}
		// The ball is scaled to 42 px across, twice the collision radius of 21, whatever the width
		// of the chosen ball skin.
		m.drawTexture(a.basketBallR[g.outdoor.ball], ball.x, ball.y, 42f / a.w(a.basketBallR[g.outdoor.ball]), rot);
		// The net and hoop go over the ball, so it drops through them.
		b.draw(a.basketNetR, hoopX + 5, hoopY - 50);
		b.draw(a.basketHoopR, hoopX, hoopY - 10);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, score + "(" + record + ")", 0, 760, 480, 1, true);
		
		drawDefaultUI();
		drawInstructions();
		b.end();
		drawGameOver();
	}
	
	/**
	 * Runs after the main batch ends, so the transition and the text draw over everything else.
	 */
	private void drawGameOver(){
		transition.draw();
		if(gameOver){
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1f);
			a.font.draw(b, "Game\nOver", 0, 800 - 340, 480, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI(){
		// The exit button fades out as the instructions fade in.
		b.setColor(1, 1, 1, 1 - instrAlpha);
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
