/*
 * A portrait menu room that shows a sideways-scrolling grid of game icons, three per column, and
 * opens the game that is tapped. load sets up textures, orientation and the gesture detector, and
 * it must run before draw, which reads the atlas regions. Pan and fling gestures move the shared
 * menuPos offset, and update then applies the decaying fling and clamps the offset. A tap turns
 * the touch position into a grid slot, maps the slot through order to a game room, stores it in
 * g.roomToLoad and starts a room transition. The back key or the exit circle starts the transition
 * back out instead.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.games.AngryBirds;
import com.fenlavex.chicken.games.Avoid;
import com.fenlavex.chicken.games.BallJump;
import com.fenlavex.chicken.games.Balloon;
import com.fenlavex.chicken.games.BarrelJump;
import com.fenlavex.chicken.games.Basket;
import com.fenlavex.chicken.games.BeachJump;
import com.fenlavex.chicken.games.Bees;
import com.fenlavex.chicken.games.BirdJump;
import com.fenlavex.chicken.games.Bouncy;
import com.fenlavex.chicken.games.Boxes;
import com.fenlavex.chicken.games.BrickBreaker;
import com.fenlavex.chicken.games.CannonLand;
import com.fenlavex.chicken.games.Cars;
import com.fenlavex.chicken.games.Flappy;
import com.fenlavex.chicken.games.Frogger;
import com.fenlavex.chicken.games.Garbage;
import com.fenlavex.chicken.games.GoldMiner;
import com.fenlavex.chicken.games.Grappling;
import com.fenlavex.chicken.games.HillClimb;
import com.fenlavex.chicken.games.Match3;
import com.fenlavex.chicken.games.Pipes;
import com.fenlavex.chicken.games.Pirates;
import com.fenlavex.chicken.games.Planets;
import com.fenlavex.chicken.games.Retry;
import com.fenlavex.chicken.games.SliceFruit;
import com.fenlavex.chicken.games.Stack;
import com.fenlavex.chicken.games.Stairs;
import com.fenlavex.chicken.games.Stick;
import com.fenlavex.chicken.games.Surfer;
import com.fenlavex.chicken.games.SwingCopter;
import com.fenlavex.chicken.games.Tiles;
import com.fenlavex.chicken.games.Timber;
import com.fenlavex.chicken.games.TrainCircles;
import com.fenlavex.chicken.games.VolleyBall;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

public class Arcade extends RoomHandler {

	/**
	 * order maps grid slots to game ids, so slot 0 (top of the first column) opens game 34. NEW
	 * lists game ids that get a badge, and it is empty here.
	 */
	static final int HEIGHT = 800, WIDTH = 480, order[] = {34, 33, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13,

		10, 11, 12,

		1, 4, 5, 6, 7, 8, 9,

		0, 2, 3}, NEW[] = {};
	/**
	 * With 35 entries this is ceil(8.75)-1 = 8, so 8+4 = 12 columns and 36 slots are drawn, and
	 * the last slot is an empty one.
	 */
	static final int EXTRA_COLUMNS = MathUtils.ceil(order.length/4f)-1;
	static final boolean PORTRAIT = true;
	/**
	 * menuPos is the grid's horizontal offset, from 0 down to -1070. flingVel is added to it on
	 * each update while it is large enough.
	 */
	float delta, x, y, flingVel, menuPos;
	boolean isTouched, justTouched;
	Circle exitCirc;
	TextureAtlas atlas;
	/**
	 * iconR is indexed by game id, not by slot, and draw reads it through order.
	 */
	TextureRegion backgroundR, slideR, emptySlotR, slideBkR, newR, iconR[] = new TextureRegion[order.length];
	/**
	 * Each handler returns false, so no event is marked as handled.
	 */
	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			if (canSwipeMenu())
				menuPos += deltaX / Tools.Sx;
			return false;
		}

		@Override
		public boolean fling(float velX, float velY, int button) {
			if (canSwipeMenu())
				flingVel = velX / 35f / Tools.Sx;
			return false;
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if (canSwipeMenu())
				flingVel = 0;
			return false;
		}
		
		@Override
		public boolean tap(float x, float y, int count, int button) {
			if (canSwipeMenu()) {
				// grid is filled column by column, three icons per column
				int index = 2-MathUtils.clamp(MathUtils.floor((Arcade.this.y-258)/110), 0, 2) + MathUtils.clamp(MathUtils.floor((Arcade.this.x+5-menuPos)/130), 0, EXTRA_COLUMNS+4-1)*3;
				// Slots past the end of order are the empty filler slots, and tapping them does
				// nothing.
				if (index < order.length)
					loadGame(index);
			}
			return false;
		}
	};
	ShapeRenderer debug;
	GestureDetector detector;
	public Basket basket;
	public Bees bees;
	public Bouncy bouncy;
	public Boxes boxes;
	public Stack stack;
	public Match3 match3;
	public Cars cars;
	public Planets planets;
	public SliceFruit sliceFruit;
	public Timber timber;
	public BeachJump circleJump;
	public Stick stick;
	public BirdJump birdJump;
	public Retry retry;
	public Garbage garbage;
	public Tiles tiles;
	public TrainCircles train;
	public Balloon balloon;
	public Frogger frogger;
	public HillClimb hillClimb;
	public BrickBreaker brickBreaker;
	public GoldMiner goldMiner;
	public AngryBirds angryBirds;
	public Pirates pirates;
	public Avoid avoid;
	public Grappling grappling;
	public Stairs stairs;
	public Surfer surfer;
	public Flappy flappy;
	public CannonLand cannonLand;
	public BallJump ballJump;
	public BarrelJump barrelJump;
	public VolleyBall volleyBall;
	public SwingCopter swingCopter;
	public Pipes pipes;

	public Arcade(Game game) {
		super(game);
		debug = new ShapeRenderer();
		exitCirc = new Circle(432, 655, 40);
		detector = new GestureDetector(adapter);

		basket = new Basket(game);
		bees = new Bees(game);
		bouncy = new Bouncy(game);
		boxes = new Boxes(game);
		stack = new Stack(game);
		match3 = new Match3(game);
		cars = new Cars(game);
		planets = new Planets(game);
		sliceFruit = new SliceFruit(game);
		timber = new Timber(game);
		circleJump = new BeachJump(game);
		stick = new Stick(game);
		birdJump = new BirdJump(game);
		retry = new Retry(game);
		garbage = new Garbage(game);
		tiles = new Tiles(game);
		train = new TrainCircles(game);
		balloon = new Balloon(game);
		frogger = new Frogger(game);
		hillClimb = new HillClimb(game);
		brickBreaker = new BrickBreaker(game);
		goldMiner = new GoldMiner(game);
		angryBirds = new AngryBirds(game);
		pirates = new Pirates(game);
		avoid = new Avoid(game);
		grappling = new Grappling(game);
		stairs = new Stairs(game);
		surfer = new Surfer(game);
		flappy = new Flappy(game);
		cannonLand = new CannonLand(game);
		ballJump = new BallJump(game);
		barrelJump = new BarrelJump(game);
		volleyBall = new VolleyBall(game);
		swingCopter = new SwingCopter(game);
		pipes = new Pipes(game);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		// Pointer state is copied from g.m once per frame, so the gesture callbacks and
		// canSwipeMenu all see the same position.
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;
		updateSwipe();

		if (Gdx.input.isKeyPressed(Keys.BACK))
			leave();
		if (justTouched) {
			if (exitCirc.contains(x, y))
				leave();
		}
	}

	@Override
	public void load() {
		communicator.showBanners(true);
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		loadTextures();
		// The detector only gets input after load, and loadGame and leave set the input processor
		// to null again, so no gestures arrive during a transition.
		Gdx.input.setInputProcessor(detector);
		a.setThemeMusic();
	}

	private void loadTextures() {
		atlas = new TextureAtlas(Gdx.files.internal("arcade/items.atlas"));
		backgroundR = atlas.findRegion("background");
		emptySlotR = atlas.findRegion("emptySlot");
		slideR = atlas.findRegion("slide");
		slideBkR = atlas.findRegion("slideBk");
		newR = atlas.findRegion("new");
		String names[] = {"icon"};
		for (String name: names)
			Tools.loadArray(atlas, iconR, name);
	}

	private void loadGame(int item) {
		// order[item] turns a slot into a game id, and the cases follow the same id numbering as
		// the icon regions.
		switch(order[item]) {
		case 0: g.roomToLoad = basket; break;
		case 1: g.roomToLoad = bees; break;
		case 2: g.roomToLoad = bouncy; break;
		case 3: g.roomToLoad = boxes; break;
		case 4: g.roomToLoad = stack; break;
		case 5: g.roomToLoad = match3; break;
		case 6: g.roomToLoad = cars; break;
		case 7: g.roomToLoad = planets; break;
		case 8: g.roomToLoad = sliceFruit; break;
		case 9: g.roomToLoad = timber; break;
		case 10: g.roomToLoad = stick; break;
		case 11: g.roomToLoad = circleJump; break;
		case 12: g.roomToLoad = birdJump; break;
		case 13: g.roomToLoad = retry; break;
		case 14: g.roomToLoad = garbage; break;
		case 15: g.roomToLoad = tiles; break;
		case 16: g.roomToLoad = train; break;
		case 17: g.roomToLoad = balloon; break;
		case 18: g.roomToLoad = frogger; break;
		case 19: g.roomToLoad = hillClimb; break;
		case 20: g.roomToLoad = brickBreaker; break;
		case 21: g.roomToLoad = goldMiner; break;
		case 22: g.roomToLoad = angryBirds; break;
		case 23: g.roomToLoad = pirates; break;
		case 24: g.roomToLoad = avoid; break;
		case 25: g.roomToLoad = grappling; break;
		case 26: g.roomToLoad = stairs; break;
		case 27: g.roomToLoad = surfer; break;
		case 28: g.roomToLoad = flappy; break;
		case 29: g.roomToLoad = cannonLand; break;
		case 30: g.roomToLoad = ballJump; break;
		case 31: g.roomToLoad = barrelJump; break;
		case 32: g.roomToLoad = volleyBall; break;
		case 33: g.roomToLoad = swingCopter; break;
		case 34: g.roomToLoad = pipes; break;
		}
		g.roomTransition.start(Game.ROOM_TO_ROOM);
		// Input is dropped so that further taps cannot start a second transition.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void dispose() {
		atlas.dispose();
	}

	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void draw() {
		b.begin();
		// Blending is turned off for the background, which covers the whole screen, and is turned
		// back on before the icons that need alpha.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		// Columns are filled top to bottom, 130 px apart horizontally and 110 px apart vertically,
		// and are shifted by menuPos. This is the same layout that tap reverses.
		int item = 0;
		for (int k = 0;k < EXTRA_COLUMNS+4;k++)
			for (int i = 0;i < 3;i++) 
				if (item < order.length)
					b.draw(iconR[order[item++]], 10+k*130+menuPos, 493-i*110);
				else
					b.draw(emptySlotR, 10+k*130+menuPos, 493-i*110);
		// The badges go in a second pass so they are drawn over every icon. The offset (+62, +50)
		// puts each one near the top right of its icon.
		item = 0;
		for (int k = 0;k < EXTRA_COLUMNS+4;k++)
			for (int i = 0;i < 3;i++) 
				if (item < order.length) {
					if (Tools.arrayContainsValue(NEW, order[item]))
						b.draw(newR, 72+k*130+menuPos, 543-i*110);
					item++;
				}
		b.end();
	}

	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, .6f);
		debug.begin(ShapeType.Filled);

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	boolean canSwipeMenu() {
		// Swiping is only allowed when the touch is inside the icon band (y from 247 to 596) and
		// no room transition is running.
		return PORTRAIT && y > 257-10 && y < 596 && !g.roomTransition.active();
	}

	void updateSwipe() {
		// Fling speeds of 3.5 px per update or less are not applied. The speed still decays by 7%
		// each update, and that rate depends on the frame rate rather than on delta.
		if (flingVel > 3.5f || flingVel < -3.5f)
			menuPos += flingVel;
		flingVel *= .93f;
		
		// Hitting either end stops the fling, so it does not push against the clamp. The left
		// limit is -130*8-30 = -1070, which keeps the last column on screen.
		if (menuPos > 0) {
			menuPos = 0;
			flingVel = 0;
		}
		if (menuPos < -130*EXTRA_COLUMNS-30) {
			menuPos = -130*EXTRA_COLUMNS-30;
			flingVel = 0;
		}
	}
}
