/*
 * Runs a falling-crate arcade room: crates and coins drop into six 80-pixel columns of a 480x800
 * view, and the chicken walks, climbs crate sides and stands on stacks while dodging crates that
 * land on its head. Each update reads touch input, ticks the spawn timer, scrolls the shared
 * height offset toward heightTarget, then moves the chicken and advances crates and coins. draw
 * renders all world objects shifted by height. load must run first: it calls reset and queues
 * assets, and update only polls loading until they are ready. A hurt collision ends the round, and
 * the transition's completion callback calls reset to start the next one.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.PooledParticle;
import com.fenlavex.chicken.utils.ScreenShaker;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

import java.util.Random;

public class Boxes extends RoomHandler{
	
	OrthographicCamera cam;
	ScreenShaker shaker;
	
	/**
	 * Touch position for this frame, copied from g.m in update and used for button hit tests.
	 */
	float x, y;
	
	/**
	 * Scroll offset the scene is heading to; lowered by 160, two 80-pixel crate rows, each time
	 * the 12-entry column pool is refilled.
	 */
	float heightTarget;
	/**
	 * Vertical offset added to every world y when drawing; it starts at -200 so the scene slides
	 * up, and reaching heightTarget from below sets started.
	 */
	float height;
	float groundY;
	float delta;
	float gameTime;
	/**
	 * Scales crate and coin fall speed; 0.7 after reset, raised once to 1.5 by the first pool
	 * refill, after which it is no longer below 1.12.
	 */
	float fallMultiplier;
	/**
	 * Counts down even before the round starts, so once started becomes true it is already
	 * negative and the first round spawns at once.
	 */
	float spawnCD;
	float instrAlpha;
	/**
	 * Horizontal draw shift while climbing: -17 against a crate on the right, 17 against one on
	 * the left, otherwise 0.
	 */
	float xOffset;
	/**
	 * Downward speed while falling; zeroed whenever the chicken is supported or climbing.
	 */
	float moyAcc;
	
	int crates;
	int record;
	
	boolean instructions;
	/**
	 * Set by sideCollision when a side probe hits a crate; lets the chicken move up the crate face
	 * without needing ground support.
	 */
	boolean climbing;
	boolean justTouched, isTouched;
	boolean gameOver;
	boolean started;
	
	TextureRegion backgroundR;
	TextureRegion crateR[] = new TextureRegion[2];
	TextureRegion instructionsR;
	TextureRegion groundR;
	
	//circles
	Circle playCirc, closeCirc, exitCirc;
	
	Random gen = new Random();
	
	Array<Box> boxes;
	/**
	 * Columns already used in the current spawnBoxes call, so one round never drops two crates
	 * into the same column.
	 */
	Array<Integer> spawnLocations;
	/**
	 * Pool of column indices 0 to 5, each present twice; every spawn removes one entry, so each
	 * column gets exactly two crates per 12 spawns.
	 */
	Array<Integer> possibleCrateLoc;
	Array<BoxCoin> coins;
	
	Array<PooledParticle> particles;
	ParticleEffectPool fxPool;
	
	/**
	 * groundBound is the chicken's feet and position; leftBound and rightBound are side probes for
	 * climbing, and hurtBound sits above the head to catch falling crates.
	 */
	Rectangle leftBound, rightBound, groundBound, hurtBound;
	
	Sound crate_impactS;
	
	Transition transition;
	
	AssetManager manager;
	ShapeRenderer debug;
	
	/**
	 * Restarts the round when the game-over transition completes.
	 */
	TransitionListener listener = new TransitionListener() {
		public void transitionDone(int id) {
			reset();
		}
	};
	
	static final int MUSIC = 3;
	
	public Boxes(Game game){
		super(game);
		cam = new OrthographicCamera();
		// Fixed 480x800 virtual view; every position in this class uses these units.
		cam.setToOrtho(false, 480, 800);
		shaker = new ScreenShaker(cam);
		
		manager = new AssetManager();
		
		//arrays
		boxes = new Array<Box>();
		spawnLocations = new Array<Integer>();
		possibleCrateLoc = new Array<Integer>();
		coins = new Array<BoxCoin>();
		particles = new Array<PooledParticle>();
		
		//particles
		ParticleEffect fx = new ParticleEffect();
		fx.load(Gdx.files.internal("particles/crateSmoke"), Gdx.files.internal("particles"));
		// Effects taken from this pool are returned with free in reset and when they finish in
		// draw.
		fxPool = new ParticleEffectPool(fx, 5, 30);
		
		//rectangles
		leftBound = new Rectangle();
		rightBound = new Rectangle();
		groundBound = new Rectangle();
		hurtBound = new Rectangle();
		
		//circles
		playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD);
		closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD);
		
		exitCirc = new Circle(443, 632, 34);
		
		debug = new ShapeRenderer();
		
		record = game.prefs.getInteger("crateRecord");
		
		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
		
	}
	
	void updateInstructions(){
		// Fades at 2 alpha per second, so a full fade takes half a second, clamped to 0..1.
		if(instructions && instrAlpha < 1){
			instrAlpha += delta * 2;
			if(instrAlpha > 1){
				instrAlpha = 1;
			}
		}
		if(!instructions && instrAlpha > 0){
			instrAlpha -= delta * 2;
			if(instrAlpha < 0){
				instrAlpha = 0;
			}
		}
		
		// Buttons respond only when the panel is nearly opaque, so taps during a fade are ignored.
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
	
	void reset(){
		// Returns live effects to the pool before the list is cleared.
		for(PooledParticle p : particles){
			p.fx.free();
		}
		particles.clear();
		started = false;
		crates = 0;
		groundY = 75;
		gameTime = 0;
		g.chicken.setRotation(0);
		fallMultiplier = 0.7f;
		
		coins.clear();
		possibleCrateLoc.clear();
		
		// Starting below the target makes update scroll the scene up; gameplay waits until height
		// reaches the target and sets started.
		height = -200;
		heightTarget = 0;
		
		boxes.clear();
		gameOver = false;
		
		groundBound.set(240, groundY, 55, 10);
		leftBound.set(groundBound.x-20+groundBound.width/2, groundBound.y+40, 10, 10);
		rightBound.set(groundBound.x+20+groundBound.width/2, groundBound.y+40, 10, 10);
		
		// The pool was cleared above, so this always refills it: i from 0 to 11 gives 0..5 then
		// 0..5.
		if(possibleCrateLoc.size == 0){
			for(int i = 0; i < 12; i++){
				int n = i;
				if(i >= 6){
					n -= 6;
				}
				possibleCrateLoc.add(n);
			}
		}
	}
	
	private void gameOver(){
		
		if(crates > record){
			record = crates;
			g.prefs.putInteger("crateRecord", record);
		}
		
		g.playSound(a.ouchS, 1f);
		
		g.chicken.setAnimation("idle0", true);
		gameOver = true;
		// Completion of transition 0 reaches listener, which calls reset.
		transition.start(0);
	}

	public void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		// While assets load, only the loader is polled and the rest of the frame is skipped.
		if(loadingAssets){
			updateAssets();
			return;
		}
		
		transition.update(delta);
		
		shaker.update(delta);
		
		g.chicken.eyesFollowPoint(x, y);
		
		if(!instructions && started){
			gameTime += delta;
		}
		spawnCD -= delta;
		
		if(spawnCD < 0 && !instructions && started){
			if(gameTime < 20){
				spawnCD = 2.2f;
			} else if(gameTime < 35){
				spawnCD = 1.5f;
			} else if(gameTime < 50) {
				spawnCD = 1.2f;
			} else {
				spawnCD = 0.95f;
			}
			
			spawnBoxes();
		}

		// Scrolls down at 360 per second after a refill lowers the target, and up at 250 per
		// second during the intro while instructions are closed.
		if(height > heightTarget){
			height -= delta * 360;
			if(height < heightTarget){
				height = heightTarget;
			}
		} else if(height < heightTarget && !instructions){
			height += delta * 250;
			if(height >= heightTarget){
				height = heightTarget;
				started = true;
			}
		}
		
		if(started && !gameOver){
			moveMoy();
		
			for(int i = boxes.size-1; i >= 0; i--){
				Box b = boxes.get(i);
				b.update();
				
				
			}
			
			for(int i = coins.size-1; i >= 0; i--){
				BoxCoin c = coins.get(i);
				c.update();
				
				// A coin is collected when it touches the feet rectangle; the flying coins start
				// at its world y plus height, which is its screen position.
				if(Intersector.overlaps(c.bounds, groundBound)){
					coins.removeIndex(i);
					g.addCoins(2);
					for(int j = 0; j < 5; j++){
						g.coinArray.add(new Coin(g, c.bounds.x + c.bounds.width/2, c.bounds.y + c.bounds.height/2+height, 0.8f, true));
					}
					g.stats.modifyStat(Stats.FUN, 0.001f);
					g.playSound(a.coinS, 0.7f);
				}
			}
		}
		
		// moveMoy ignores the same tap, so pressing exit never also moves the chicken.
		if(justTouched && exitCirc.contains(x, y) && !instructions){
			leave();
		}
		
		updateInstructions();
	}
	
	/**
	 * Reports whether the feet are supported and snaps them onto the support: the floor at
	 * groundY+height, or a crate top. The crate case sets y one pixel below the top so the
	 * rectangles still overlap and the next call still finds that crate.
	 */
	boolean onGround(){
		if(groundBound.y <= groundY+height){
			groundBound.y = groundY+height;
			return true;
		} else {
			for(Box b : boxes){
				if(Intersector.overlaps(groundBound, b.bounds)){
					groundBound.y = b.bounds.y+80-1;
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * On a hit, the feet are pushed so their center sits 30 pixels from the crate face. Example: a
	 * crate at x 161 stops a rightward walk with the feet x at 103.5, center 131.
	 */
	boolean sideCollision(boolean right){
		
		for(Box b : boxes){
			if(right){
				if(Intersector.overlaps(rightBound, b.bounds)){
					groundBound.x = b.bounds.x-30-groundBound.width/2;
					climbing = true;
					return true;
				} 
			} else {
				if(Intersector.overlaps(leftBound, b.bounds)){
					groundBound.x = b.bounds.width+b.bounds.x+30-groundBound.width/2;
					climbing = true;
					return true;
				} 
			}
		}
		
		return false;
		
	}
	
	/**
	 * Only crates still falling can hurt; landed crates are stood on or climbed.
	 */
	boolean hurtCollision(){
		for(Box b : boxes){
			if(Intersector.overlaps(hurtBound, b.bounds) && !b.collided){
				return true;
			}
		}
		return false;
	}
	
	void moveMoy(){
		
		if(justTouched && exitCirc.contains(x, y)){
			return;
		}
		
		xOffset = 0;
		int leftFinger = -1;
		int rightFinger = -1;
		// Splits up to five pointers between the left and right halves of the 480-wide view; a
		// side counts as held if any pointer there is down.
		for(int i = 0; i < 5; i++){
			float tX = Gdx.input.getX(i)*480f/Gdx.graphics.getWidth();
			
			if(Gdx.input.isTouched(i)){
				if(tX > 240){
					rightFinger = i;
				} else {
					leftFinger = i;
				}
			}
		}
		
		//Moves the chicken
		if(leftFinger > -1 && rightFinger > -1 || leftFinger == -1 && rightFinger == -1){
			g.chicken.setAnimation("idle0", true);
			g.chicken.setRotation(0);
			climbing = false;
		}
		if((leftFinger == -1 && rightFinger > -1)){
			g.chicken.setAnimation("walk", 0, true);
			
			// Walking needs support or a climb in progress; when a climb rises past the crate,
			// sideCollision fails, so the chicken steps over and climbing clears. A blocked side
			// instead moves it up at 300 per second, turned against the wall.
			if(!sideCollision(true) && (climbing || onGround())){
				groundBound.x += delta*300;
				g.chicken.setRotation(0);
				climbing = false;
			} else if(climbing){
				groundBound.y += delta*300;
				g.chicken.setRotation(90);
				xOffset = -17;
			}
		} else if((leftFinger > -1 && rightFinger == -1)){
			g.chicken.setAnimation("walk", 0, true);
			
			// Mirror of the right-hand case, with rotation 270 and the opposite offset.
			if(!sideCollision(false) && (climbing || onGround())){
				groundBound.x -= delta*300;
				climbing = false;
				g.chicken.setRotation(0);
			} else if(climbing){
				groundBound.y += delta*300;
				g.chicken.setRotation(270);
				xOffset = 17;
			}
		} 
		
		if(hurtCollision()){
			gameOver();
		}
		
		// Gravity acts only while unsupported, not climbing and upright; speed grows by 2700 per
		// second each second.
		if(!onGround() && !climbing && g.chicken.getRotation() == 0){
			moyAcc += 60*9*delta * 5;
			groundBound.y -= moyAcc * delta;
			
			g.chicken.setAnimation("idle0", true);
		} else {
			moyAcc = 0;
		}
		
		// 420 plus the 55-pixel width stays under the 480 edge.
		if(groundBound.x > 420){
			groundBound.x = 420;
		}
		if(groundBound.x < 10){
			groundBound.x = 10;
		}
		
		// Snaps the feet onto any support after falling, so they don't sink into the floor or a
		// crate.
		onGround();
		
		// Probes follow the feet: side probes 30 pixels either side of center and 5 above, the
		// 50-wide hurt probe centered 45 above.
		leftBound.set(groundBound.x-30+groundBound.width/2-leftBound.width/2, groundBound.y+5, 10, 10);
		rightBound.set(groundBound.x+30+groundBound.width/2-leftBound.width/2, groundBound.y+5, 10, 10);
		hurtBound.set(groundBound.x+groundBound.width/2-hurtBound.width/2, groundBound.y+45, 50, 10);
	}
	
	/**
	 * Drops one or two crates per round, two or three after 60 seconds, each in a different column
	 * from the pool and each with a coin above it.
	 */
	void spawnBoxes(){
		spawnLocations.clear();
		
		int loops = gen.nextInt(2)+1;
		if(gameTime > 60){
			loops = gen.nextInt(2)+2;
		}
		
		for(int i = 0; i < loops; i++){
			// An empty pool means two full rows were placed: the pool is refilled and the view
			// scrolls down by their 160-pixel height.
			if(possibleCrateLoc.size == 0){
				heightTarget -= 160;
				if(fallMultiplier < 1.12f){
					fallMultiplier+= 0.8f;
				}
				
				for(int j = 0; j < 12; j++){
					int n = j;
					if(j >= 6){
						n -= 6;
					}
					possibleCrateLoc.add(n);
				}
			}
			
			int pick = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));
			
			// stop when every remaining location was already used this round
			boolean allUsed = true;
			for(Integer loc : possibleCrateLoc){
				if(!spawnLocations.contains(loc, true)){
					allUsed = false;
					break;
				}
			}
			
			// Without this exit the loop below could spin forever, e.g. when the pool holds only
			// column 3 twice and 3 was already picked this round.
			if(allUsed){
				break;
			} else {
				while(spawnLocations.contains(pick, true)){
					pick = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));
				}
				
				// Removes a single entry, leaving the column's second copy for a later spawn.
				possibleCrateLoc.removeValue(pick, true);
				spawnLocations.add(pick);
				
				boxes.add(new Box(pick));
				coins.add(new BoxCoin(pick));
			}
		}
	}

	public void load() {
		g.room = this;
		
		instrAlpha = 1;
		instructions = true;
		reset();
		loadAssets();
	}
	
	private void loadAssets(){
		// Set before queueing so update polls the loader from the next frame.
		loadingAssets = true;
		Tools.setupLoadingScreen(g.chicken);
		manager.load("arcade/boxes/items.atlas", TextureAtlas.class);
		manager.load("arcade/boxes/crateImpact.mp3", Sound.class);
		manager.load("music/music3.mp3", Music.class);
	}
	
	private void updateAssets(){
		loadingProgress = manager.getProgress();
		
		// Regions and sounds are fetched only once update reports every queued asset loaded.
		if(manager.update()){
			TextureAtlas atlas = manager.get("arcade/boxes/items.atlas", TextureAtlas.class);
			
			/* Music */
			a.setMusic(manager.get("music/music3.mp3", Music.class));
			

			
			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			groundR = atlas.findRegion("ground");
			
			Tools.loadArray(atlas, crateR, "crate");
			
			/* Sounds */
			crate_impactS = manager.get("arcade/boxes/crateImpact.mp3", Sound.class);

			
			loadingAssets = false;
			g.chicken.setSize(0.35f);
			
		}
		
	}

	public void draw() {
		Gdx.gl.glClearColor(128/255f, 229/255f, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.draw(backgroundR, 0, 0);
		
		// The ground and every world object are drawn shifted by height, which is how the stack
		// scrolls.
		b.draw(groundR, -3, height);
		
		for(BoxCoin c : coins){
			c.draw();
		}
		for(Box box : boxes){
			box.draw();
		}
		
		// Backward iteration lets finished effects be freed and removed without skipping entries.
		for(int i = particles.size-1; i >= 0; i--){
			PooledParticle fx = particles.get(i);
			fx.draw(b, delta, height);
			
			if(fx.fx.isComplete()){
				fx.fx.free();
				particles.removeIndex(i);
			}
		}
		g.chicken.setSize(0.45f);
		g.chicken.draw(groundBound.x+groundBound.width/2+xOffset, groundBound.y-0+height, delta);
		
		g.renderFlyingCoins();
		
		//crate/record images
		b.draw(crateR[0], 6, 800-204, a.w(crateR[0])*0.45f, a.h(crateR[0])*0.45f);
		b.draw(a.gameRecordR, 5, 800-268, a.w(a.gameRecordR)*0.9f, a.h(a.gameRecordR)*0.9f);
		
		a.font.getData().setScale(0.5f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(crates), 6+48, 800-172, 200, 8, true);
		a.font.draw(b, Integer.toString(record), 6+48, 800-268+40, 200, 8, true);
		
		drawDefaultUI();
		
		drawInstructions();
		b.end();
		
		// Called after the batch ends; drawGameOver opens its own batch for the text.
		drawGameOver();
	}
	
	private void drawGameOver(){
		transition.draw();
		if(gameOver){
			b.begin();
			a.font.setColor(1, 1, 1, 1);
			a.font.getData().setScale(1f);
			a.font.draw(b, "Game\nOver", 0, 800-340, 480, 1, true);
			b.end();
		}
	}
	
	void drawDebug(){
		debug.setColor(Color.RED);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		debug.rect(groundBound.x, groundBound.y, groundBound.width, groundBound.height);
		
		debug.setColor(Color.YELLOW);
		debug.rect(leftBound.x, leftBound.y, leftBound.width, leftBound.height);
		debug.rect(rightBound.x, rightBound.y, rightBound.width, rightBound.height);
		
		debug.setColor(Color.BLUE);
		debug.rect(hurtBound.x, hurtBound.y, hurtBound.width, hurtBound.height);
		

		debug.end();
	}
	
	void drawDefaultUI(){
		// The exit button fades in as the instructions fade out.
		float alpha = 1-instrAlpha;
		
		b.setColor(1, 1, 1, alpha);
		b.draw(a.button_exitR, 412, 600);
		b.setColor(1, 1, 1, 1);
		
		g.drawCoins(-2, 800-635, false);
	}
	
	void drawInstructions(){
		if(instrAlpha == 0){
			return;
		}
		b.setColor(1, 1, 1, instrAlpha);
		// Scaled by instrAlpha around its center, so the panel shrinks as it fades.
		b.draw(instructionsR, 245-a.w(instructionsR)/2, 200, a.w(instructionsR)/2, a.h(instructionsR)/2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
		b.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Crate falling in one column, in world coordinates, drawn offset by height.
	 */
	class Box{
		Rectangle bounds;
		
		float yAcc;
		
		int tileX;
		int type;
		
		boolean collided;
		
		Box(int tileX){
			bounds = new Rectangle();
			this.tileX = tileX;
			type = gen.nextInt(2);
			// Inset one pixel inside its 80-wide column; y 805-height puts it just above the top
			// edge on screen.
			bounds.set(tileX*80+1, 805-height, 78, 80);
		}
		
		void update(){
			
			// Speed grows by 540 per second each second, scaled by fallMultiplier; once it lands
			// on the floor or a crate in its column it never moves again.
			if(!collided){
				yAcc += 9*delta*60;
				bounds.y -= yAcc*delta*fallMultiplier;
				
				if(bounds.y <= groundY){
					collided = true;
					bounds.y = groundY;
					particles.add(new PooledParticle(fxPool.obtain(), bounds.x, bounds.y));
					shaker.rumbleScreen(0.2f, 4);
					g.playSound(crate_impactS, 1);
					crates++;
				}
				
				Box collision = checkBoxCollision(this);
				
				if(collision != null){
					// Rests exactly on top of the 80-high crate below.
					bounds.y = collision.bounds.y + 80;
					collided = true;
					particles.add(new PooledParticle(fxPool.obtain(), bounds.x, bounds.y));
					shaker.rumbleScreen(0.2f, 4);
					g.playSound(crate_impactS, 1);
					crates++;
				} 
			}
		}
		
		void draw(){
			// Minus 1 aligns the texture with the column edge.
			b.draw(crateR[type], (bounds.x)-1, (bounds.y)+height);
		}
		
	}
	
	/**
	 * Coin that falls with its crate and rests on it until the feet touch it.
	 */
	class BoxCoin{
		Rectangle bounds;
		float yAcc;
		float coinTime;
		
		int tileX;
		int coinFrame;
		
		boolean collided;
		
		BoxCoin(int tileX){
			bounds = new Rectangle();
			
			this.tileX = tileX;
			// Starts 120 above its crate and falls the same way, so the crate lands first and the
			// coin settles on its top.
			bounds.set(tileX*80+25, 925-height, 50, 50);
		}
		
		void update(){
			
			updateCoin();
			
			if(!collided){
				yAcc += 9*delta*60;
				bounds.y -= yAcc*delta*fallMultiplier;
				
				if(bounds.y <= groundY){
					collided = true;
					bounds.y = groundY;
				}
				
				Box collision = checkCoinCollision(this);
				
				if(collision != null){
					bounds.y = collision.bounds.y + 80;
					collided = true;
				} 
			}
		}
		
		void updateCoin(){
			coinTime += delta;
			
			// Steps through 20 animation frames, one every Misc.COIN_CD seconds.
			if(coinTime >= Misc.COIN_CD){
				coinTime = 0;
				coinFrame++;
				if(coinFrame > 19){
					coinFrame = 0;
				}
			}
		}
		
		void draw(){
			b.draw(a.coinR[coinFrame], bounds.x+15 -a.w(a.coinR[coinFrame])/2, bounds.y+height);
		}
	}
	
	/**
	 * Only another crate in the same column can stop this one.
	 */
	Box checkBoxCollision(Box box){
		for(Box b : boxes){
			if(b != box && box.tileX == b.tileX){
				if(Intersector.overlaps(b.bounds, box.bounds)){
					return b;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Includes the coin's own crate, which the coin usually lands on.
	 */
	Box checkCoinCollision(BoxCoin coin){
		for(Box b : boxes){
			if(coin.tileX == b.tileX){
				if(Intersector.overlaps(b.bounds, coin.bounds)){
					return b;
				}
			}
		}
		
		return null;
	}

	/**
	 * Releases the room's loaded assets and the current music.
	 */
	public void dispose() {
		manager.clear();
		a.music.dispose();
	}
}
