/*
 * Runs a one-on-one volleyball game in landscape. Once the assets are loaded, each frame moves the
 * player from the on-screen buttons, then moves the computer player toward the ball, then steps
 * the ball, in that order, so headers test this frame's positions. The ball is shared state: serve
 * places it, updateBall moves it and bounces it off the walls, the net and both heads, and the
 * half it lands in decides the point. Five points to the computer ends the game through the
 * transition, whose finish calls reset; five points to the player saves the record and starts a
 * new match at once.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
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
 * Volleyball minigame in landscape: the chicken on the left against a computer player across the
 * net, the ball bouncing off their heads. Matches go to 5 points; losing one ends the game.
 */
public class VolleyBall extends RoomHandler {
	
	/**
	 * Sizes are in the 800 by 480 world; speeds are units per second and gravities are units per
	 * second squared.
	 */
	static final int MUSIC = 2, WIDTH = 800, HEIGHT = 480, MATCH = 5;
	static final String folder = "volleyBall";
	static final float GROUND = 100, NET_TOP = 220, SPEED = 320, CPU_SPEED = 220, JUMP = 550,
			GRAVITY = 1400, BALL_GRAVITY = 700;
	
	OrthographicCamera cam;
	AssetManager manager;
	Transition transition;
	
	TextureRegion backgroundR, instructionsR, netR, opponentR;
	
	/**
	 * The three lower circles are hold-to-use control buttons, read from raw pointers in
	 * updatePlayer rather than from the cached tap.
	 */
	Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD), closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD), exitCirc = new Circle(760, 370, 34),
			leftCirc = new Circle(60, 45, 45), rightCirc = new Circle(170, 45, 45), upCirc = new Circle(740, 45, 45);
	/**
	 * Both positions are set before use: serve places the ball, and header moves the head 65 units
	 * above a player's feet before each test.
	 */
	Circle ball = new Circle(0, 0, 22), head = new Circle(0, 0, 32);
	/**
	 * Twelve units wide from 394, so it straddles the centre line WIDTH / 2 = 400 that decides
	 * whose side the ball is on.
	 */
	Rectangle net = new Rectangle(394, 0, 12, NET_TOP);
	/**
	 * vel is the ball's velocity; n is scratch space for the head-to-ball direction in header.
	 */
	Vector2 vel = new Vector2(), n = new Vector2();
	/** The two players' feet and vertical speeds. */
	Vector2 me = new Vector2(), cpu = new Vector2();
	
	/**
	 * serveT counts down the pause before a served ball moves, hitCD the time before another
	 * header can register, and rot is the ball's drawn rotation.
	 */
	float x, y, delta, instrAlpha, meVelY, cpuVelY, serveT, hitCD, rot;
	/**
	 * points and cpuPoints are the current match's score; record is the best player score saved
	 * when a match ends.
	 */
	int points, cpuPoints, record;
	boolean instructions, justTouched, isTouched, gameOver;
	
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	public VolleyBall(Game game) {
		super(game);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, WIDTH, HEIGHT);
		manager = new AssetManager();
		// Flag in RoomHandler marking this room as landscape.
		landscape = true;
		record = prefs.getInteger("volleyRecord");
		
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
	}
	
	void reset(){
		gameOver = false;
		points = cpuPoints = 0;
		me.set(200, GROUND);
		cpu.set(600, GROUND);
		meVelY = cpuVelY = 0;
		serve();
	}
	
	/** The ball drops onto the chicken's side after a second's pause. */
	void serve(){
		ball.setPosition(200, 400);
		vel.set(0, 0);
		serveT = 1;
	}
	
	public void update(float delta) {
		this.delta = delta;
		x = g.m.xLand;
		y = g.m.yLand;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if(loadingAssets){
			updateAssets();
			return;
		}
		transition.update(delta);
		
		if(!instructions && !gameOver){
			updatePlayer();
			updateCpu();
			updateBall();
		}
		// Runs outside the play check, so the chicken's eyes keep tracking the ball during the
		// instructions and after game over.
		g.chicken.eyesFollowPoint(ball.x, ball.y);
		
		if(justTouched && exitCirc.contains(x, y) && !instructions){
			leave();
		}
		updateInstructions();
	}
	
	void updatePlayer(){
		boolean left = false, right = false, up = false;
		// Reads up to five raw pointers from Gdx.input, so a move and a jump can be held at once.
		// Each pointer is scaled from screen pixels to the 800 by 480 world with y flipped: on a
		// 1600 by 960 screen, a touch at (120, 870) maps to (60, 45), the centre of leftCirc.
		for(int i = 0; i < 5; i++){
			if(!Gdx.input.isTouched(i)){
				continue;
			}
			float tX = Gdx.input.getX(i) * (float)WIDTH / Gdx.graphics.getWidth();
			float tY = (Gdx.graphics.getHeight() - Gdx.input.getY(i)) * (float)HEIGHT / Gdx.graphics.getHeight();
			left |= leftCirc.contains(tX, tY);
			right |= rightCirc.contains(tX, tY);
			up |= upCirc.contains(tX, tY);
		}
		// With both buttons held or neither, the chicken stays still; its x stays between 40 and
		// 364, 30 short of the net.
		if(left != right){
			me.x = MathUtils.clamp(me.x + (left ? -SPEED : SPEED) * delta, 40, net.x - 30);
		}
		// The exact comparison works because fall snaps a landed player to GROUND.
		if(up && me.y == GROUND){
			meVelY = JUMP;
			g.chicken.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.chicken.queueIdle();
		}
		meVelY = fall(me, meVelY);
	}
	
	void updateCpu(){
		// It follows the ball while it is on its side, a little to its right so the header goes
		// back over the net, and otherwise waits in the middle of its court.
		float target = ball.x > WIDTH / 2 ? ball.x + 12 : 600;
		// The 5-unit dead zone stops it from stepping back and forth across the target each frame;
		// its x stays between 436 and 760.
		if(Math.abs(target - cpu.x) > 5){
			cpu.x = MathUtils.clamp(cpu.x + Math.signum(target - cpu.x) * CPU_SPEED * delta, net.x + net.width + 30, WIDTH - 40);
		}
		// Jumps only from the ground, while the ball is falling on its side within 50 units
		// horizontally and less than 250 above its feet.
		if(cpu.y == GROUND && ball.x > WIDTH / 2 && vel.y < 0 && Math.abs(ball.x - cpu.x) < 50 && ball.y < cpu.y + 250){
			cpuVelY = JUMP;
		}
		cpuVelY = fall(cpu, cpuVelY);
	}
	
	/** Moves a player by its vertical speed and gravity down to the ground; returns the new speed. */
	float fall(Vector2 p, float velY){
		velY -= GRAVITY * delta;
		p.y += velY * delta;
		if(p.y <= GROUND){
			p.y = GROUND;
			velY = 0;
		}
		return velY;
	}
	
	void updateBall(){
		// During the serve pause the ball hangs still, and neither walls nor heads are tested.
		if(serveT > 0){
			serveT -= delta;
			return;
		}
		ball.x += vel.x * delta;
		ball.y += vel.y * delta;
		vel.y -= BALL_GRAVITY * delta;
		// The spin follows horizontal speed, so a ball moving straight up or down stops turning.
		rot -= vel.x * delta;
		// The side walls clamp the ball back inside and reflect its horizontal speed with no loss.
		if(ball.x < ball.radius || ball.x > WIDTH - ball.radius){
			ball.x = MathUtils.clamp(ball.x, ball.radius, WIDTH - ball.radius);
			vel.x = -vel.x;
		}
		if(Intersector.overlaps(ball, net)){
			// A centre above the net top counts as landing on it: the ball sits on top and bounces
			// up at 70% of its speed. Otherwise it is pushed out on the side its centre is on, and
			// its horizontal speed reverses at half strength.
			if(ball.y > NET_TOP){
				ball.y = NET_TOP + ball.radius;
				vel.y = Math.abs(vel.y) * 0.7f;
			} else {
				ball.x = ball.x < WIDTH / 2 ? net.x - ball.radius : net.x + net.width + ball.radius;
				vel.x = -vel.x * 0.5f;
			}
		}
		// One shared cooldown covers both heads, so after any header neither player can hit again
		// for 0.2 seconds, even while the ball still overlaps the head.
		hitCD -= delta;
		header(me, 1);
		header(cpu, -1);
		
		// The point goes by the half the ball lands in, not by who touched it last.
		if(ball.y - ball.radius <= GROUND){
			if(ball.x > WIDTH / 2){
				wonPoint();
			} else {
				lostPoint();
			}
		}
	}
	
	/**
	 * The ball bounces off a head towards the other side (side 1 to the right, -1 to the left),
	 * further the more it hit the side of the head.
	 */
	void header(Vector2 p, int side){
		head.setPosition(p.x, p.y + 65);
		if(hitCD > 0 || !Intersector.overlaps(ball, head)){
			return;
		}
		hitCD = 0.2f;
		n.set(ball.x - head.x, ball.y - head.y).nor();
		// The horizontal speed is 250 toward the other side plus up to 250 from the hit direction.
		// For the chicken, a ball on top of the head gives (250, 600), one on the head's right
		// edge (500, 600), and one on its left edge (0, 600), straight up.
		vel.set(side * 250 + n.x * 250, 600);
		// MathUtils.random(0, 3) is inclusive, so one of the first four boing sounds plays.
		g.playSound(a.boingS[MathUtils.random(0, 3)], 0.5f);
	}
	
	void wonPoint(){
		points++;
		g.addCoins(1);
		g.stats.modifyStat(Stats.FUN, 0.01f);
		g.playSound(a.coinS, 0.7f);
		g.coinArray.add(new Coin(g, ball.x, ball.y));
		if(points == MATCH){
			// A won match starts the next one.
			saveRecord();
			points = cpuPoints = 0;
		}
		serve();
	}
	
	void lostPoint(){
		cpuPoints++;
		if(cpuPoints == MATCH){
			saveRecord();
			gameOver = true;
			// The listener's reset starts a new game once the blackout finishes.
			transition.start(0);
		} else {
			serve();
		}
	}
	
	void saveRecord(){
		if(points > record){
			record = points;
			prefs.putInteger("volleyRecord", record);
		}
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
		// Passes false here, where the portrait games pass true; this goes with reading xLand and
		// yLand in update.
		g.m.setOrientation(false);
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
			netR = atlas.findRegion("net");
			opponentR = atlas.findRegion("opponent");
			loadingAssets = false;
		}
	}
	
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// The net art hangs down from NET_TOP, so its top edge matches the collision rectangle.
		b.draw(netR, net.x, NET_TOP - a.h(netR));
		b.draw(opponentR, cpu.x - a.w(opponentR) / 2, cpu.y);
		g.chicken.setSize(0.35f);
		g.chicken.draw(me.x, me.y, delta);
		// The ball skin is chosen by the playroom's ball index and scaled so its width equals the
		// ball's 44-unit diameter.
		TextureRegion ballR = a.footballR[g.playroom.ball];
		m.drawTexture(ballR, ball.x, ball.y, ball.radius * 2 / a.w(ballR), rot);
		g.renderFlyingCoins();
		
		a.font.getData().setScale(0.6f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, points + " - " + cpuPoints + " (" + record + ")", 0, 460, WIDTH, 1, true);
		
		// The controls fade in as the instructions fade out, using the same alpha.
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y);
		m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y);
		m.drawTexture(a.moveUpR, upCirc.x, upCirc.y);
		b.setColor(1, 1, 1, 1);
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
			a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
			b.end();
		}
	}
	
	void drawDefaultUI(){
		b.setColor(1, 1, 1, 1 - instrAlpha);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, -124, false);
	}
	
	void drawInstructions(){
		if(instrAlpha == 0){
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		// The card scales with its alpha as well as fading, so it grows in and shrinks out around
		// its centre.
		b.draw(instructionsR, 405 - a.w(instructionsR) / 2, 25, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	public void dispose() {
		manager.clear();
	}
}
