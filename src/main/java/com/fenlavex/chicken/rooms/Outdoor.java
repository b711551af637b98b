/*
 * Runs an outdoor play area in which the player's chicken walks within fixed world limits,
 * double-jumps, climbs a ladder that ends in a slide, rides a skateboard, bounces on a trampoline
 * and knocks basketballs into a hoop for score and coins. When multiplayer is on, a second
 * chicken, its skateboard and its four balls are simulated from remote commands through
 * ChickenClone and Ball.friendKickBall. load must run before update or draw because it assigns
 * meep, loads the textures and installs the touch adapter. Each frame, update reads touch or key
 * input, advances the balls, the friend, the camera, movement and the button fades. draw then
 * renders the world through the camera and the controls in fixed 800x480 screen space.
 */
package com.fenlavex.chicken.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.chicken.Chicken;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.CamHandler;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.ObjectShaker;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;

import java.util.ArrayList;

public class Outdoor extends RoomHandler {

	/**
	 * SLIDE_TOP is the climb height that turns ladder climbing into sliding, GROUND is the floor
	 * y, and GRAVITY is scaled by delta * 60, giving 1500 px/s² of downward acceleration.
	 */
	public static final float SLIDE_TOP = 391, GRAVITY = 25, GROUND = 170;
	static final float SPEED = 260, TWEEN_DURATION = 0.3f;
	/**
	 * MIN_LIM and MAX_LIM bound the world x for the player, the balls and the camera. SUBJECTS is
	 * the number of chat subject regions.
	 */
	static final int MIN_LIM = -1200, MAX_LIM = 1680, SUBJECTS = 33;
	static final float CHAT_DST = 100;
	static final String savePrep = "outdoor";
	/**
	 * Pixel sizes of each roof, wall and decoration texture, indexed by the saved customization
	 * index. roof and wall must be 0..4 and decRight 0..13, or the load methods throw.
	 */
	static final int[] ROOF_WIDTH = {506, 505, 536, 499, 502}, 
			ROOF_HEIGHT = {94, 74, 119, 136, 45}, 
			WALL_WIDTH = {455, 461, 479, 477, 469}, 
			WALL_HEIGHT = {230, 234, 248, 243, 234}, 
			DECORATION_WIDTH = {266, 179, 193, 408, 236, 162, 249, 276, 273, 162, 319, 283, 96, 257}, 
			DECORATION_HEIGHT = {136, 282, 292, 334, 272, 125, 280, 390, 259, 125, 383, 130, 152, 383};
	/**
	 * Indices into buttonAlpha and buttonTarAlpha.
	 */
	public static final int B_LEFT = 0, B_RIGHT = 1, B_UP = 2, B_DOWN = 3;
	
	
	/**
	 * slideAngle is about 207.65°: atan2(-208, -397) is about -152.35°, and adding 360 gives
	 * 207.65°, so the slide heads left and down. playerDeltaX/Y hold the spine movement since the
	 * previous frame, set in moveEyes.
	 */
	float delta, jumpAlphaResetT, chatBubbleT, slideAngle = MathUtils.atan2(-208, -397) * MathUtils.radiansToDegrees + 360, 
			prevSkelX, prevSkelY, playerDeltaX, playerDeltaY,
			prevSecX, secAcc, secDeltaX, skateVel, cloneSkateVel,
			clonePrevSecX, cloneSecAcc, cloneSecDeltaX,
			x, y, absDeltaX, absDeltaY, basketGoalX = -677, basketGoalY = 392, pvpArrowDeg,
			connectDeg, magDeg, menuPos, flingVel, tween;
	/**
	 * lastMovedT counts seconds since the last horizontal move or jump and picks between tracked
	 * and random eye movement.
	 */
	float velocityY, lastMovedT;
	/**
	 * The player hitbox starts on GROUND. The constructor shrinks it by petScale to 60 x 68.
	 */
	Rectangle bounds = new Rectangle(0, GROUND, 75, 85), trampolineRect = new Rectangle(560, 257, 265, 27),
			skateRect = new Rectangle(0, 212, 150, 22), cloneSkateRect = new Rectangle(0, 212, 150, 22);
	/**
	 * shopCirc and exitCirc are tested against screen coordinates, not world ones. The two rim
	 * circles sit 70 px apart at the hoop height.
	 */
	Circle shopCirc = new Circle(42, 383, 40), exitCirc = new Circle(752, 383, 40),
			basketGoalLeft = new Circle(basketGoalX, basketGoalY, 5), basketGoalRight = new Circle(basketGoalX + 70, basketGoalY, 5);
	/**
	 * Scoring zone just under the rims, spanning x -669..-622 and y 377..387.
	 */
	Rectangle basketGoalBottom = new Rectangle(basketGoalLeft.x + 8, basketGoalY - 15, 47, 10);
	/**
	 * Touch-button circles in screen space, placed in the constructor.
	 */
	public Circle upCirc = new Circle(), downCirc = new Circle(), leftCirc = new Circle(), rightCirc = new Circle();
	Texture backgroundT, roofT, wallT, decorationT, slideT;
	TextureRegion decorationR, backgroundR, roofR, wallR, invitePromptR, magnifyGlassR, globeR, chatBubbleR, pvpRandomR,
			pvpFriendR, pvpConnectR, pvpDisconnectR, pvpChatR, pvpMoveR, slideR, scoreBoardR, chatBarR;
	ArrayList<Ball> balls = new ArrayList<Ball>();
	/**
	 * buttonAlpha eases toward buttonTarAlpha each frame, and movement calls raise the targets.
	 */
	public float[] buttonAlpha = new float[4], buttonTarAlpha = new float[4];
	Vector3 mouse = new Vector3();
	OrthographicCamera cam;
	boolean isTouched, justTouched, showInvite, onGround, sliding, onLadder, multiplayer, skateboardAllowed, onSkateboard;
	Tweenable chatTween, moveTween;
	TextureAtlas atlas;
	public int roof, wall, door, window, decRight, decLeft, ball;
	/**
	 * Each pointer holds the id of the touch pressing that button, or -1 when the button is
	 * released. timesJumped allows two jumps before landing.
	 */
	int leftPointer, rightPointer, upPointer, downPointer, timesJumped;
	int basketScore, friendBasketScore, chatSubject;
	CamHandler camHandler;
	ChickenClone friend;
	ShapeRenderer debug;
	public boolean multiplayerSearch, inSession;
	TextureRegion[] subjectR = new TextureRegion[SUBJECTS];
	String friendsName = null, inviteName = "Meep";
	ObjectShaker hoopShaker;
	float petScale;
	Chicken meep;

	/**
	 * Builds eight balls, one local and one mirror for each ID 0..3, the friend clone, the button
	 * layout and the camera limits, then reads the saved customization.
	 */
	public Outdoor(Game g){
		super(g);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 800, 480);
		balls.add(new Ball(100, 500, 0, true));
		balls.add(new Ball(-200, 300, 1, true));
		balls.add(new Ball(-644, 300, 2, true));
		balls.add(new Ball(700, 300, 3, true));
		// Mirror balls share the IDs of the local ones and are drawn only in multiplayer.
		balls.add(new Ball(100, 500, 0, false));
		balls.add(new Ball(-200, 300, 1, false));
		balls.add(new Ball(-644, 300, 2, false));
		balls.add(new Ball(700, 300, 3, false));
		chatTween = new Tweenable();
		moveTween = new Tweenable();
		moveTween.setX(100);
		debug = new ShapeRenderer();
		hoopShaker = new ObjectShaker();
		petScale = 0.8f;
		// The clone's hitbox copies these scaled sizes, so the scaling must come before the friend
		// is created.
		bounds.width *= petScale;
		bounds.height *= petScale;
		friend = new ChickenClone();		
		// The buttons are 150 px apart with radius 70, so the circles don't overlap and a touch
		// lands on at most one of them.
		leftCirc.set(55, 50, 70);
		rightCirc.set(leftCirc.x  + 150, 50, 70);
		upCirc.set(740, 50, 70);
		downCirc.set(upCirc.x - 150, 50, 70);
		camHandler = new CamHandler(cam, true);
		camHandler.setScreenLimits(MIN_LIM, MAX_LIM, 0, 800);
		loadData();
	}

	/**
	 * Reads the seven customization indices. saveData writes the same keys, so the two stay in
	 * step.
	 */
	private void loadData(){
		roof = prefs.getInteger("outdoorRoof");
		wall = prefs.getInteger("outdoorWall");
		door = prefs.getInteger("outdoorDoor");
		window = prefs.getInteger("outdoorWindow");
		decRight = prefs.getInteger("outdoorDecRight");
		decLeft = prefs.getInteger("outdoorDecLeft");
		ball = prefs.getInteger("outdoorBall");
	}

	public void saveData(){
		prefs.putInteger("outdoorRoof", roof);
		prefs.putInteger("outdoorWall", wall);
		prefs.putInteger("outdoorDoor", door);
		prefs.putInteger("outdoorWindow", window);
		prefs.putInteger("outdoorDecRight", decRight);
		prefs.putInteger("outdoorDecLeft", decLeft);
		prefs.putInteger("outdoorBall", ball);
	}

	/**
	 * The order inside update matters. Button targets are reset before handleInput raises them,
	 * and updateButtonAlpha eases them afterwards. Balls run before moveEyes, so they use last
	 * frame's player deltas. updateSkateboard runs after movement so a landing this frame can
	 * mount the board.
	 */
	@Override
	public void update(float delta){
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.xLand;
		y = g.m.yLand;
		hoopShaker.update(delta);
		// The landscape y-up coordinate is flipped to y-down, as Camera.unproject expects. The
		// result is used only for the desktop debug print.
		mouse.set(x , 480 - y, 0);
		camHandler.getCam().unproject(mouse);
		if (justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop){
			System.out.println("Screen: X: " + x + " Y: " + y + "\nWorld: X: " + mouse.x + " Y: " + mouse.y);
		}
		lastMovedT += delta;
		setButtonAlpha(0.4f);
		// The shadow is shown only while the chicken stands on or below GROUND.
		meep.setShadowActive(bounds.y <= GROUND);
		for (Ball ball : balls)
			ball.update();
		chatBubbleT -= delta;
		updateSwipe();
		if (multiplayer){
			friend.update();
			updateCloneSkateboard();
		}
		camHandler.update();
		// The camera aims higher, at y 380, while the player is horizontally over the trampoline
		// and above its top. Otherwise it aims at y 300.
		camHandler.setTarget(bounds.x + bounds.width / 2, bounds.x + bounds.width > trampolineRect.x && bounds.x < trampolineRect.x + trampolineRect.width
				&& bounds.y > trampolineRect.y ? 380 : 300, 1);
		moveEyes();
		// The ladder occupies player x between 1378 and 1434.
		onLadder = (bounds.x > 1378 && bounds.x < 1434);
		// While sliding, input and gravity are skipped and slide() alone moves the chicken.
		if (!sliding){
			handleInput();
			moveVertically();
		} else
			slide();
		updateButtonAlpha();
		updateSkateboard();
		if (Gdx.input.isKeyPressed(Keys.BACK))
			leave();
		// Exit and shop are checked against the raw landscape coordinates, so they stay fixed on
		// screen whatever the camera does.
		if (justTouched){
			if (exitCirc.contains(x, y)){
				leave();
			} else if (shopCirc.contains(x, y)){
				g.shop.setLoadCustomCategory(Shop.OUTDOOR);
				g.roomToLoad = g.shop;
				g.roomTransition.start(Game.ROOM_TO_ROOM);
			}
		}
	}

	/**
	 * Every 0.3 s the spine's x movement is sampled into secDeltaX, clamped to ±265. It is the
	 * fallback launch speed when the player lands almost still. The board then slows by a factor
	 * of 0.994 per call and bounces between x -1202 and 390.
	 */
	private void updateSkateboard() {
		if ((secAcc += delta) > 0.3f){
			secAcc = 0;
			secDeltaX = MathUtils.clamp(meep.spine.getX() - prevSecX, -265, 265);
			prevSecX = meep.spine.getX();
		}
		skateVel *= 0.994f;
		skateRect.x += skateVel * delta;
		// The player mounts only when not already riding, overlapping the board, with feet no more
		// than 14 px above its top, falling, and with skateboardAllowed set. That flag is cleared
		// on falling off and restored by landing on GROUND or by jumping.
		if (!onSkateboard && Intersector.overlaps(bounds, skateRect) && bounds.y <= skateRect.y + 14 && bounds.y > skateRect.y
				&& velocityY < 0 && skateboardAllowed){
			onSkateboard = true;
			onGround = true;
			// A player who moved more than 1 px last frame gives the board 60 times that distance.
			// For example, 4 px gives 240 px/s. Otherwise the board takes the sampled secDeltaX.
			skateVel = (playerDeltaX > 1 || playerDeltaX < -1) ? playerDeltaX * 60 : secDeltaX;
			timesJumped = 0;
			if (bounds.y < skateRect.y + 14)
				bounds.y = skateRect.y + 14;
		}
		if (onSkateboard){
			bounds.x += skateVel * delta;
			// Riding carries the player at the board's speed, and losing overlap drops the player
			// with zero vertical speed.
			if (!Intersector.overlaps(bounds, skateRect)){
				onSkateboard = false;
				onGround = false;
				skateboardAllowed = false;
				velocityY = 0;
			}
		}
		if (skateRect.x < -1202){
			skateRect.x = -1202;
			skateVel *= -1;
		}
		if (skateRect.x > 390){
			skateRect.x = 390;
			skateVel *= -1;
		}
	}
	
	/**
	 * Same board motion as updateSkateboard, for the friend's board. Mounting comes only from
	 * ChickenClone.onSkateboard, which sets the velocity and position.
	 */
	private void updateCloneSkateboard() {
		if ((cloneSecAcc += delta) > 0.3f){
			cloneSecAcc = 0;
			cloneSecDeltaX = MathUtils.clamp(friend.chickenClone.spine.getX() - clonePrevSecX, -265, 265);
			clonePrevSecX = friend.chickenClone.spine.getX();
		}
		cloneSkateVel *= 0.994f;
		cloneSkateRect.x += cloneSkateVel * delta;
		if (friend.onSkateboard){
			friend.cloneBounds.x += cloneSkateVel * delta;
			if (!Intersector.overlaps(friend.cloneBounds, cloneSkateRect)){
				friend.onSkateboard = false;
				friend.onGround = false;
				friend.velY = 0;
			}
		}
		if (cloneSkateRect.x < -1202){
			cloneSkateRect.x = -1202;
			cloneSkateVel *= -1;
		}
		if (cloneSkateRect.x > 390){
			cloneSkateRect.x = 390;
			cloneSkateVel *= -1;
		}
	}

	/**
	 * Moves at 520 px/s along slideAngle. At 60 fps that is about -7.68 px in x and -4.02 px in y
	 * per frame, until the chicken reaches GROUND.
	 */
	private void slide() {
		bounds.x += delta * SPEED * 2 * MathUtils.cosDeg(slideAngle);
		bounds.y += delta * SPEED * 2 * MathUtils.sinDeg(slideAngle);
		if (bounds.y < GROUND){
			bounds.y = GROUND;
			onGround = true;
			sliding = false;
		}
	}

	/**
	 * On non-desktop platforms the held touch buttons drive movement, with right winning over
	 * left. On desktop the arrow keys and space do the same. animated records whether a walk or
	 * climb animation was set this frame.
	 */
	private void handleInput(){
		boolean animated = false;
		if (Gdx.app.getType() != Application.ApplicationType.Desktop){
			if (rightPointer > -1){
				moveRight();
				animated = true;
			} else if (leftPointer > -1){
				moveLeft();
				animated = true;
			}
			if (upPointer > -1){
				// Away from the ladder the up button jumps. jump() clears upPointer, so a held
				// touch jumps only once.
				if (!onLadder)
					jump();
				else {
					velocityY = 0;
					moveUp();
					animated = true;
				}
			} else if (downPointer > -1){
				if (onLadder && bounds.y > GROUND){
					moveDown();
					animated = true;
				}
			}
		} else {
			if (Gdx.input.isKeyPressed(Keys.RIGHT)){
				moveRight();
				animated = true;
			} else if (Gdx.input.isKeyPressed(Keys.LEFT)){
				moveLeft();
				animated = true;
			}
			if (!onLadder){
				if (Gdx.input.isKeyJustPressed(Keys.SPACE))
					jump();
			} else {
				// On the ladder gravity is cancelled every frame, so the chicken hangs where it
				// stops climbing.
				velocityY = 0;
				if (Gdx.input.isKeyPressed(Keys.UP)){
					moveUp();
					animated = true;
				} else if (Gdx.input.isKeyPressed(Keys.DOWN)){
					if (bounds.y > GROUND){
						moveDown();
						animated = true;
					}
				}
			}
		}
		// With no movement, the chicken falls back to idle unless a jump or idle animation is
		// already playing.
		if (!animated && !meep.animationType(Chicken.jumpingAnimations) && !meep.animationType(Chicken.idleAnimations))
			meep.setAnimation("idle0", true);
	}

	private void moveDown() {
		buttonTarAlpha[B_DOWN] = 0.8f;
		meep.setAnimation("walk", 0, true);
		// Mood 0 slows every move to 75 %, which is 195 px/s instead of 260.
		bounds.y -= delta * SPEED * (g.chicken.mood == 0 ? 0.75f : 1);
		if (bounds.y < GROUND){
			onGround = true;
			bounds.y = GROUND;
		}
	}

	private void moveUp() {
		buttonTarAlpha[B_UP] = 0.8f;
		meep.setAnimation("walk", 0, true);
		bounds.y += delta * SPEED * (g.chicken.mood == 0 ? 0.75f : 1);
		// Climbing past SLIDE_TOP clamps the height and starts the slide, and update hands control
		// to slide() from the next frame.
		if (bounds.y > SLIDE_TOP && !sliding){
			sliding = true;
			g.playSound(a.slideS, 1);
			bounds.y = SLIDE_TOP;
			meep.setAnimation("idle0", true);
		}
	}

	/**
	 * Eye direction follows the spine's movement since the last call. For example, a move of (3,
	 * 4) points at atan2(4, 3) with strength 5 * 3.2 = 16. After a second without moving, the eyes
	 * wander randomly.
	 */
	private void moveEyes() {
		float deg = MathUtils.atan2(meep.spine.getY() - prevSkelY, meep.spine.getX() - prevSkelX) * MathUtils.radiansToDegrees;
		playerDeltaX = meep.spine.getX() - prevSkelX;
		playerDeltaY = meep.spine.getY() - prevSkelY;
		absDeltaX = Math.abs(playerDeltaX);
		absDeltaY = Math.abs(playerDeltaY);
		if (lastMovedT < 1)
			meep.moveEyes(deg, (float) Math.sqrt(absDeltaX * absDeltaX + absDeltaY * absDeltaY) * 3.2f);
		else
			meep.moveEyesRandomly(delta);
		prevSkelX = meep.spine.getX();
		prevSkelY = meep.spine.getY();
	}

	/**
	 * Binds meep, resets all touch pointers to -1 so stale touches don't move the chicken,
	 * installs the adapter and snaps the camera to the player before the first frame.
	 */
	@Override
	public void load(){
		meep = g.chicken;
		g.m.setOrientation(false);
		g.room = this;
		g.chicken.setAnimation("idle0", true);
		g.chicken.setSize(petScale * 0.55f);
		basketScore = 0;
		loadTextures();
		rightPointer = leftPointer = upPointer = downPointer = -1;
		Gdx.input.setInputProcessor(inputAdapter);
		camHandler.setValues(bounds.x + bounds.width / 2, 300, 1);
		camHandler.update();
	}

	/**
	 * Loads the atlas, the background and the slide, plus the roof, wall and decoration chosen by
	 * the saved indices. The left decoration comes from a.outdoorDecSmallR instead.
	 */
	void loadTextures(){
		atlas = new TextureAtlas(Gdx.files.internal("outdoor/items.atlas"));		
		backgroundT = new Texture("outdoor/outdoor.png");
		backgroundR = new TextureRegion(backgroundT, 0, 0, 480, 800);
		slideT = new Texture(Gdx.files.internal("outdoor/slide.png"));
		slideT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		slideR = new TextureRegion(slideT, 0, 0, 512, 256);
		invitePromptR = atlas.findRegion("invitePrompt");
		pvpRandomR = atlas.findRegion("pvpRandom");
		pvpFriendR = atlas.findRegion("pvpFriend");
		pvpConnectR = atlas.findRegion("pvpConnect");
		pvpDisconnectR = atlas.findRegion("pvpDisconnect");
		globeR = atlas.findRegion("globe");
		magnifyGlassR = atlas.findRegion("magnifyGlass");
		chatBubbleR = atlas.findRegion("chatBubble");
		pvpChatR = atlas.findRegion("pvpChat");
		pvpMoveR = atlas.findRegion("pvpMove");
		chatBarR = atlas.findRegion("chatBar");
		scoreBoardR = atlas.findRegion("scoreBoard");
		Tools.loadArray(atlas, subjectR, "subject");
		loadRoof(roof);
		loadWall(wall);
		loadDecoration(decRight);
	}

	/**
	 * Each call creates a new Texture sized from the ROOF tables.
	 */
	void loadRoof(int index){
		roofT = new Texture("outdoor/roof/roof" + index + ".png");
		roofT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		roofR = new TextureRegion(roofT, 0, 0, ROOF_WIDTH[index], ROOF_HEIGHT[index]);
	}

	void loadWall(int index){
		wallT = new Texture("outdoor/wall/wall" + index + ".png");
		wallT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		wallR = new TextureRegion(wallT, 0, 0, WALL_WIDTH[index], WALL_HEIGHT[index]);
	}

	void loadDecoration(int index){
		decorationT = new Texture("outdoor/decoration/decoration" + index + ".png");
		decorationT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		decorationR = new TextureRegion(decorationT, 0, 0, DECORATION_WIDTH[index], DECORATION_HEIGHT[index]);
	}

	/**
	 * Frees the textures loaded in loadTextures and detaches input.
	 */
	@Override
	public void dispose(){
		Gdx.input.setInputProcessor(null);
		backgroundT.dispose();
		roofT.dispose();
		wallT.dispose();
		decorationT.dispose();
		slideT.dispose();
		atlas.dispose();
	}

	/**
	 * Detaches input so touches during the transition no longer reach the adapter.
	 */
	private void leave(){
		showInvite = false;
		Gdx.input.setInputProcessor(null);
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	void moveRight(){
		lastMovedT = 0;
		if (onGround)
			meep.setAnimation("walk", 0, true);
		buttonTarAlpha[B_RIGHT] = 0.8f;
		bounds.x += delta * SPEED * (g.chicken.mood == 0 ? 0.75f : 1);
		// With the scaled width of 60, the rightmost x is 1680 - 60 = 1620.
		bounds.x = Math.min(bounds.x, MAX_LIM - bounds.width);
	}

	void moveLeft(){
		lastMovedT = 0;
		if (onGround)
			meep.setAnimation("walk", 0, true);
		bounds.x -= delta * SPEED * (g.chicken.mood == 0 ? 0.75f : 1);
		buttonTarAlpha[B_LEFT] = 0.8f;
		bounds.x = Math.max(bounds.x, MIN_LIM);
	}

	/**
	 * The up button keeps its 0.8 target for 0.15 s after a jump, then drops to 0.4. Alphas move
	 * toward their targets at 1.5 per second, or 3 per second for up and down, without
	 * overshooting. A left fade from 0.4 to 0.8 takes about 0.27 s.
	 */
	public void updateButtonAlpha() {
		if (jumpAlphaResetT <= 0){
			buttonTarAlpha[B_UP] = 0.4f;
		} else {
			jumpAlphaResetT -= delta;
		}

		for (int i = 0; i < 4; i++){
			if (buttonAlpha[i] < buttonTarAlpha[i]){
				buttonAlpha[i] += i != B_UP && i != B_DOWN ? delta * 1.5f : (delta * 1.5f) * 2;
				if (buttonAlpha[i] > buttonTarAlpha[i]) 
					buttonAlpha[i] = buttonTarAlpha[i];
			} else if (buttonAlpha[i] > buttonTarAlpha[i]){
				buttonAlpha[i] -= i != B_UP && i != B_DOWN ? delta * 1.5f : (delta * 1.5f) * 2;
				if (buttonAlpha[i] < buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			}
		}
	}

	/**
	 * The down button is hidden off the ladder. Up is skipped here because updateButtonAlpha
	 * controls its target.
	 */
	void setButtonAlpha(float alpha){
		for (int i = 0; i < 4; i++){
			if (!onLadder && i == B_DOWN)
				buttonTarAlpha[i] = 0;
			else {
				if (i != B_UP)
					buttonTarAlpha[i] = alpha;				
			}
		}
	}

	void moveVertically() {
		if (sliding || onLadder || onSkateboard)
			return;
		// Gravity stops adding once the speed passes -700, so falls stay near that speed.
		if (velocityY > -700)
			velocityY -= delta * 60 * GRAVITY;
		bounds.y += delta * velocityY;
		// Landing restores both jumps and allows the skateboard again.
		if (bounds.y < GROUND){
			bounds.y = GROUND;
			onGround = true;
			skateboardAllowed = true;
			timesJumped = 0;
		}
		// Falling onto the trampoline from above launches the player at a random 500..1000 px/s.
		// Setting timesJumped to 2 blocks mid-air jumps until landing.
		if (Intersector.overlaps(bounds, trampolineRect) && bounds.y > trampolineRect.y && velocityY < 0){
			velocityY = MathUtils.random(500) + 500;
			meep.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			g.playSound(a.boingS[MathUtils.random(0, 3)], 0.3f);
			timesJumped = 2;
		}
	}

	/**
	 * Allows at most two jumps before timesJumped is reset on GROUND, on the skateboard or on the
	 * ladder. Each jump sets the speed to 550 px/s rather than adding to it.
	 */
	void jump(){
		if (timesJumped >= 2)
			return;
		lastMovedT = 0;
		buttonTarAlpha[B_UP] = 0.8f;
		jumpAlphaResetT = 0.15f;
		meep.setAnimation("jump", Chicken.ANIMS_JUMP, false);
		upPointer = -1;
		onGround = false;
		onSkateboard = false;
		skateboardAllowed = true;
		velocityY = 550;
		timesJumped++;
	}

	/**
	 * Two passes: the world through the camera, then the controls and the invite prompt in fixed
	 * 800x480 coordinates. Later draws cover earlier ones, so the order sets the layering.
	 */
	@Override
	public void draw(){
		b.setProjectionMatrix(camHandler.getCam().combined);
		b.begin();
		b.disableBlending();
		// Six background copies at 480 px steps cover x -1200..1680, drawn without blending.
		b.draw(backgroundR, -1200, 0);
		b.draw(backgroundR, -720, 0);
		b.draw(backgroundR, -240, 0);
		b.draw(backgroundR, 240, 0);
		b.draw(backgroundR, 720, 0);
		b.draw(backgroundR, 1200, 0);
		b.enableBlending();
		b.draw(decorationR, 280, GROUND + 90);
		b.draw(wallR, -260, 240);
		// The roof is centred on the wall and sinks 30 % of its own height into the wall top.
		b.draw(roofR, a.w(wallR) / 2 + -260 - a.w(roofR) / 2, WALL_HEIGHT[wall] + 240 - (ROOF_HEIGHT[roof] * 0.3f));
		b.draw(a.windowR[window], 68 - a.w(a.windowR[window]) / 2, 360 - a.h(a.windowR[window]) / 2);
		b.draw(a.doorR[door], -180, 240);
		b.draw(a.outdoorDecSmallR[decLeft], -420 - a.w(a.outdoorDecSmallR[decLeft]) / 2, 260);
		b.draw(a.trampolineR, trampolineRect.x - 30, trampolineRect.y - 65, a.w(a.trampolineR), a.h(a.trampolineR));
		b.draw(a.basketPoleR, basketGoalX - 38, basketGoalY - 180);
		b.draw(a.basketBoardR, basketGoalX - 34, basketGoalY - 9);
		b.draw(scoreBoardR, -1030, 240);
		a.font.getData().setScale(0.6f);
		a.font.setColor(Color.WHITE);
		// The scoreboard shows "mine - friend's" in multiplayer, for example "3 - 2", and only the
		// local score otherwise.
		a.font.draw(b, multiplayer ? basketScore + " - " + friendBasketScore : Integer.toString(basketScore), -1018, 358, 236, Align.center, true);
		if (multiplayer){
			b.setColor(1, 1, 1, 0.7f);
			// The friend's board is drawn at 70 % opacity. The wheels turn in proportion to board
			// speed.
			b.draw(a.skateboardR, cloneSkateRect.x, cloneSkateRect.y);
			g.m.drawTexture(a.skateboardWheelR, cloneSkateRect.x + 33, cloneSkateRect.y - 5, false, false, 1, cloneSkateVel * 10);
			g.m.drawTexture(a.skateboardWheelR, cloneSkateRect.x + 118, cloneSkateRect.y - 5, false, false, 1, cloneSkateVel * 10);
			b.setColor(Color.WHITE);
		}
		b.draw(a.skateboardR, skateRect.x, skateRect.y);
		g.m.drawTexture(a.skateboardWheelR, skateRect.x + 33, skateRect.y - 5, false, false, 1, skateVel * 10);
		g.m.drawTexture(a.skateboardWheelR, skateRect.x + 118, skateRect.y - 5, false, false, 1, skateVel * 10);
		// A sliding chicken is drawn behind the slide, otherwise in front of it
		if (multiplayer && friend.sliding)
			friend.draw();
		if (sliding)
			meep.draw(bounds.x + bounds.width / 2, bounds.y, delta * (g.chicken.mood == 0 && g.chicken.anim("walk") ? 0.75f : 1));
		b.draw(slideR, 980, 164);
		if (multiplayer && !friend.sliding){
			friend.draw();
		}
		if (!sliding)
			meep.draw(bounds.x + bounds.width / 2, bounds.y, delta * (g.chicken.mood == 0 && g.chicken.anim("walk") ? 0.75f : 1));
		// Mirror balls are skipped outside multiplayer.
		for (Ball ball : balls){
			if (!ball.ourBall && !multiplayer)
				continue;
			ball.draw();
		}
		g.renderFlyingCoins();
		// The net and hoop are drawn after the balls so a ball passes behind the rim, offset by
		// the shaker.
		b.draw(a.basketNetR, basketGoalX - 2 + hoopShaker.x, basketGoalY - 44 + hoopShaker.y);
		b.draw(a.basketHoopR, basketGoalX - 9 + hoopShaker.x, basketGoalY - 6 + hoopShaker.y);
		float x = bounds.x + bounds.width / 2;
		if (chatBubbleT > 0){
			// The bubble fades over its last second because alpha is the remaining time clamped to
			// 0..1.
			b.setColor(1, 1, 1, MathUtils.clamp(chatBubbleT, 0, 1));
			m.drawTexture(chatBubbleR, x + 60, bounds.y + 90);
			m.drawTexture(subjectR[chatSubject], x + 60, bounds.y + 98);
			b.setColor(Color.WHITE);
		}
		b.end();
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2 + tween, exitCirc.y - a.h(a.button_exitR) / 2);
		b.draw(a.button_shopR, shopCirc.x - a.w(a.button_shopR) / 2, shopCirc.y - a.h(a.button_shopR) / 2);
		// moveTween rests at 100, so y is 0 then. Tweening away from 100 slides the whole button
		// bar vertically.
		float y = moveTween.getX() - 100;
		b.setColor(1, 1, 1, buttonAlpha[B_LEFT]);
		m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y + y);
		b.setColor(1, 1, 1, buttonAlpha[B_RIGHT]);
		m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y + y);
		b.setColor(1, 1, 1, buttonAlpha[B_UP]);
		m.drawTexture(a.moveUpR, upCirc.x, upCirc.y + y);
		b.setColor(1, 1, 1, buttonAlpha[B_DOWN]);
		m.drawTexture(a.moveDownR, downCirc.x, downCirc.y + y);
		b.setColor(Color.WHITE);
		if (showInvite){
			b.setColor(1, 1, 1, 0.5f);
			b.draw(a.blackR, 0, 0, 800, 480);
			b.setColor(Color.WHITE);
			m.drawTexture(invitePromptR, 400, 230);
			a.font.getData().setScale(0.4f);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, "Play with\n" + inviteName + "?", 280, 262, 240, Align.center, false);
		}
		b.end();
	}
	
	/**
	 * One basketball. Only balls with ourBall score or react to the local chicken. Mirror balls
	 * are moved by friendKickBall and their own physics.
	 */
	class Ball {
		Circle ballBounds;
		float rot, rotSpd, ballShotT, bouncedLeftT, bouncedRightT, playSoundCD, velX, velY;
		boolean ableToScore, ballShot, scored, ourBall;
		int ID;
		
		Ball(float x, float y, int ID, boolean ourBall){
			ballBounds = new Circle();
			ballBounds.set(x, y, 21);
			this.ID = ID;
			this.ourBall = ourBall;
		}
		
		/**
		 * Integrates position, applies unclamped gravity, bounces off the world edges at 80 %
		 * speed with reversed, halved spin, then handles the floor, the rims, scoring and kicks.
		 */
		void update(){
			rot += rotSpd * delta * 10;
			ballBounds.x += velX * delta;
			ballBounds.y += velY * delta;
			velY -= delta * 60 * GRAVITY;
			if (ballBounds.x > MAX_LIM - ballBounds.radius){
				velX *= -0.8f;
				rotSpd *= -0.5f;
				ballBounds.x = MAX_LIM - ballBounds.radius;
			}
			if (ballBounds.x < MIN_LIM + ballBounds.radius){
				velX *= -0.8f;
				rotSpd *= -0.5f;
				ballBounds.x = MIN_LIM + ballBounds.radius;
			}
			if (ballBounds.y < GROUND + ballBounds.radius){
				ableToScore = true;
				// A floor hit faster than 400 px/s rebounds at 70 %, a slower one at 50 %, and
				// rebounds under 80 px/s stop. For example, -500 becomes 350, and -100 becomes 50
				// and then 0.
				velY *= velY < -400 ? -0.7f : -0.5f;
				velX *= 0.7f;
				ballBounds.y = GROUND + ballBounds.radius;
				rotSpd = -velX * 0.2f;
				if (velY < 80)
					velY = 0;
			}
			bouncedLeftT -= delta;
			// A 0.15 s cooldown stops one rim contact from bouncing the ball every frame. A slow
			// falling ball gets a 120 px/s push so it doesn't balance on the rim. From rest the
			// push is -120.
			if (Intersector.overlaps(ballBounds, basketGoalLeft) && bouncedLeftT < 0){
				bouncedLeftT = 0.15f;
				hoopShaker.shake(1, 1);
				g.playSound(a.rimS, 1);
				if (Math.abs(velX) < 120 && velY < 0)
					velX += velX > 0 ? 120 : -120;
				// Outcome by approach: moving right and already past the rim centre keeps 30 % of
				// the speed, and hitting from its left reverses at 60 %. Leftward motion is
				// mirrored. For example, velX 200 left of the rim becomes -120.
				velX *= velX > 0 ? (ballBounds.x > basketGoalLeft.x ? 0.3f : -0.6f) : (ballBounds.x > basketGoalLeft.x ? -0.3f : 0.6f);
				velY *= -0.3f;
			}
			bouncedRightT -= delta;
			if (Intersector.overlaps(ballBounds, basketGoalRight) && bouncedRightT < 0){
				bouncedRightT = 0.15f;
				hoopShaker.shake(1, 1);
				g.playSound(a.rimS, 1);
				if (Math.abs(velX) < 120 && velY < 0)
					velX += velX > 0 ? 120 : -120;
				velX *= velX < 0 ? (ballBounds.x > basketGoalRight.x ? -0.6f : 0.3f) : (ballBounds.x > basketGoalRight.x ? 0.6f : -0.3f);
				velY *= -0.3f;
			}
			// A local ball scores once when it overlaps the zone with its centre below 389. scored
			// clears only after the ball rises above 410 while ableToScore is set, so a ball
			// sitting in the net can't score again.
			if (Intersector.overlaps(ballBounds, basketGoalBottom) && ourBall && !scored && ballBounds.y < 389){
				scored = true;
				ableToScore = false;
				hoopShaker.shake(1.5f, 1);
				basketScore++;
				g.playSound(a.coinS, 0.5f);
				g.playSound(a.basketball_netS, 1);
				g.addCoins(1);
				g.stats.modifyStat(Stats.FUN, 0.01f);
				for (int c = 0; c < 1; c++){
					g.coinArray.add(new Coin(g, ballBounds.x, ballBounds.y));
				}
			}
			if (ballBounds.y > 410 && ableToScore)
				scored = false;
			boolean touchingChicken = Intersector.overlaps(ballBounds, bounds);
			if (touchingChicken && !ballShot && ourBall){
				// A ball above the chicken's mid-height gets a full-height shot, and a lower one
				// gets 70 % of the vertical speed. The ball flies away from the side of the
				// chicken it touched.
				boolean largeShot = ballBounds.y > bounds.y + bounds.height / 2, left = ballBounds.x < bounds.x + bounds.width / 2;
				// Horizontal speed grows with distance from the chicken's centre and with its
				// movement. A still chicken with the ball 30 px off centre and the smallest random
				// roll gives 300 * 0.5 * 0.3 = 45 px/s. A still chicken gives 550..650 * 0.4
				// vertically.
				float offCentre = Math.abs(ballBounds.x - (bounds.x + bounds.width / 2)),
						xVel = (MathUtils.random(50) + 300) * (offCentre / bounds.width) * Math.max(0.3f, absDeltaX / 4.4f),
						yVel = (MathUtils.random(100) + 550) * (absDeltaX > 0 ? Math.max(0.8f, absDeltaY / 5.4f) : Math.max(0.4f, absDeltaY / 5.4f));
				// Near the world edges the computed speed is replaced by fixed ranges: 200..250
				// across and 500..600 up.
				if ((left && bounds.x < -1100) || (!left && bounds.x + bounds.width > MAX_LIM - 100)){
					xVel = MathUtils.random(50) + 200;
					yVel = MathUtils.random(100) + 500;
				}
				ableToScore = true;
				if (largeShot){
					velX = left ? -xVel : xVel;
					velY = yVel;
				} else {
					velX = left ? -xVel : xVel;
					velY = yVel * 0.7f;
				}
				if (playSoundCD < 0){
					g.playSound(a.basketS[MathUtils.random(2)], 1);
					playSoundCD = 0.3f;
				}
				rotSpd = -velX * 0.2f;
				ballShotT = 0;
				ballShot = true;
			}
			// ballShot blocks repeat kicks until the ball stops touching the chicken, or after 0.5
			// s if the chicken moved right last frame.
			if (ballShot){
				ballShotT += delta;
				if (!touchingChicken || ballShotT > 0.5f && playerDeltaX > 0){
					ballShot = false;
				}
			}
			playSoundCD -= delta;
		}
		
		/**
		 * Applies a kick reported for the friend: the position and velocity are set outright and
		 * the spin follows velX, with the sound at half volume.
		 */
		void friendKickBall(float x, float y, float velX, float velY, boolean playSound){
			ballBounds.x = x;
			ballBounds.y = y;
			rotSpd = -velX * 0.2f;
			if (playSound)
				g.playSound(a.basketS[MathUtils.random(2)], 0.5f);
			this.velX = velX;
			this.velY = velY;
		}
		
		/**
		 * Mirror balls are half transparent, and the texture rotates about its centre by rot.
		 */
		void draw(){
			b.setColor(1, 1, 1, ourBall ? 1 : 0.5f);
			b.draw(a.basketBallR[ball], ballBounds.x - a.w(a.basketBallR[ball]) / 2, ballBounds.y - a.h(a.basketBallR[ball]) / 2, 
					a.w(a.basketBallR[ball]) / 2, a.h(a.basketBallR[ball]) / 2, a.w(a.basketBallR[ball]), a.h(a.basketBallR[ball]), 1, 1, rot);
			b.setColor(Color.WHITE);
		}

		/**
		 * Outlines the ball. Must be called between the begin and end in drawDebug.
		 */
		void debug() {
			debug.circle(ballBounds.x, ballBounds.y, ballBounds.radius);		
		}
	}
	
	/**
	 * Draws the hitboxes, trampoline, board, rims, scoring zone and balls as translucent shapes.
	 * Blending is enabled only around these draws.
	 */
	public void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.setProjectionMatrix(camHandler.getCam().combined);
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
		debug.rect(trampolineRect.x, trampolineRect.y, trampolineRect.width, trampolineRect.height);
		debug.rect(skateRect.x, skateRect.y, skateRect.width, skateRect.height);
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.8f);
		debug.circle(basketGoalLeft.x, basketGoalLeft.y, basketGoalLeft.radius);
		debug.circle(basketGoalRight.x, basketGoalRight.y, basketGoalRight.radius);
		debug.setColor(Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.8f);
		debug.rect(basketGoalBottom.x, basketGoalBottom.y, basketGoalBottom.width, basketGoalBottom.height);
		for (Ball ball: balls)
			ball.debug();
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * The remote player's chicken. Commands set movement flags and authoritative positions, and
	 * update() simulates walking, climbing, gravity and sliding locally between them. Its fields
	 * shadow the outer player's fields of the same names.
	 */
	class ChickenClone {
		
		private boolean onGround, movingRight, movingLeft, movingUp, movingDown;
		public boolean onLadder, sliding, onSkateboard;
		private float velY, chatBubbleT, lastMovedT, prevSkelX, prevSkelY, playerDeltaX, playerDeltaY;
		private int chatSubject;
		private Chicken chickenClone;
		private Rectangle cloneBounds;
		
		ChickenClone(){
			cloneBounds = new Rectangle();
			chickenClone = new Chicken(g);
			chickenClone.setAnimation("idle0", true);
			chickenClone.setSize(petScale * 0.55f);
			cloneBounds.width = bounds.width;
			cloneBounds.height = bounds.height;
			onGround = true;
		}
		
		/**
		 * Shows a chat subject for 3 s. draw fades it over the last second.
		 */
		public void displayChat(int chatSubject){
			this.chatBubbleT = 3;
			this.chatSubject = chatSubject;
		}
		
		void setDirt(int alpha0, int alpha1, int alpha2) {
			chickenClone.dirtAlpha[0] = alpha0;
			chickenClone.dirtAlpha[1] = alpha1;
			chickenClone.dirtAlpha[2] = alpha2;
			chickenClone.updateDirtVisuals();
		}
		
		/**
		 * Same slide path and speed as the local player.
		 */
		private void slide() {
			cloneBounds.x += delta * SPEED * 2 * MathUtils.cosDeg(slideAngle);
			cloneBounds.y += delta * SPEED * 2 * MathUtils.sinDeg(slideAngle);
			if (cloneBounds.y < GROUND){
				cloneBounds.y = GROUND;
				onGround = true;
				sliding = false;
			}
		}

		/**
		 * Applies gravity first, then eyes, then the flagged movement. Climbing stops at SLIDE_TOP
		 * without starting a slide, because sliding begins only through startSliding. Here
		 * playerDeltaX/Y hold absolute values.
		 */
		void move() {
			moveVertically();
			float deg = MathUtils.atan2(chickenClone.spine.getY() - prevSkelY, chickenClone.spine.getX() - prevSkelX) * MathUtils.radiansToDegrees;
			playerDeltaX = Math.abs(chickenClone.spine.getX() - prevSkelX);
			playerDeltaY = Math.abs(chickenClone.spine.getY() - prevSkelY);
			if (lastMovedT < 1)
				chickenClone.moveEyes(deg, (float) Math.sqrt(playerDeltaX * playerDeltaX + playerDeltaY * playerDeltaY) * 3.2f);
			else
				chickenClone.moveEyesRandomly(delta);
			prevSkelX = chickenClone.spine.getX();
			prevSkelY = chickenClone.spine.getY();
			if (movingLeft){
				cloneBounds.x -= delta * SPEED * (chickenClone.mood == 0 ? 0.75f : 1);
				cloneBounds.x = Math.max(cloneBounds.x, MIN_LIM);
			} else if (movingRight){
				cloneBounds.x += delta * SPEED * (chickenClone.mood == 0 ? 0.75f : 1);
				cloneBounds.x = Math.min(cloneBounds.x, MAX_LIM - cloneBounds.width);
			}
			if (movingUp){
				cloneBounds.y += delta * SPEED * (chickenClone.mood == 0 ? 0.75f : 1);
				if (cloneBounds.y > SLIDE_TOP)
					cloneBounds.y = SLIDE_TOP;
			} else if (movingDown){
				cloneBounds.y -= delta * SPEED * (chickenClone.mood == 0 ? 0.75f : 1);
				if (cloneBounds.y < GROUND)
					cloneBounds.y = GROUND;
			}
			if (movingRight || movingLeft){
				if (!chickenClone.animationType(Chicken.jumpingAnimations) && onGround){
					chickenClone.setAnimation("walk", 0, true);				
				}
			} else if ((movingUp || movingDown && cloneBounds.y > GROUND) 
					&& !chickenClone.animationType(Chicken.jumpingAnimations))
				chickenClone.setAnimation("walk", 0, true);
			else {
				if (!chickenClone.animationType(Chicken.idleAnimations) && !chickenClone.animationType(Chicken.jumpingAnimations)){	
					if (onGround || onLadder)
						chickenClone.setAnimation("idle0", true);
				}
			}
			// Touching the trampoline from above only cancels the fall. The bounce speed arrives
			// through trampoline().
			if (Intersector.overlaps(trampolineRect, cloneBounds) && cloneBounds.y > trampolineRect.y && velY < 0){
				velY = 0;
			}
		}
		
		/**
		 * Same gravity as the local player, with no jump counter and no trampoline launch.
		 */
		void moveVertically() {
			if (sliding || onLadder || onSkateboard)
				return;
			if (velY > -700)
				velY -= delta * 60 * GRAVITY;
			cloneBounds.y += delta * velY;
			if (cloneBounds.y <= GROUND){
				cloneBounds.y = GROUND;
				onGround = true;
			}
		}
		
		/**
		 * Left and right are exclusive, and the latest call wins until stopMoving.
		 */
		void startMoving(boolean right){
			if (right){
				movingRight = true;
				movingLeft = false;
			} else {
				movingLeft = true;
				movingRight = false;
			}
		}
		
		void startMovingVertically(boolean up){
			if (up){
				movingUp = true;
				movingDown = false;
			} else {
				movingUp = false;
				movingDown = true;
			}
		}
		
		/**
		 * Stops horizontal movement and snaps to the reported position, which corrects local
		 * drift. Skipped while sliding so the slide path isn't broken.
		 */
		void stopMoving(int x, int y){
			movingRight = false;
			movingLeft = false;
			if (!sliding){
				cloneBounds.x = x;
				cloneBounds.y = y;
			}
		}
		
		/**
		 * Puts the clone on its board with the remote board position and speed, lifting it to 14
		 * px above the board top if lower.
		 */
		void onSkateboard(int x, int y, int skateboardX, int skateboardVel){
			cloneBounds.x = x;
			cloneBounds.y = y;
			cloneSkateVel = skateboardVel;
			cloneSkateRect.x = skateboardX;
			onSkateboard = true;
			onGround = true;
			if (cloneBounds.y < cloneSkateRect.y + 14)
				cloneBounds.y = cloneSkateRect.y + 14;
		}
		
		void stopMovingVertically(int x, int y){
			movingUp = false;
			movingDown = false;
			if (!sliding){
				cloneBounds.x = x;
				cloneBounds.y = y;
			}
		}
		
		/**
		 * Clears climbing and starts the slide from the reported position, and update then calls
		 * slide() each frame.
		 */
		void startSliding(int x, int y){
			sliding = true;
			movingUp = false;
			movingDown = false;
			cloneBounds.x = x;
			cloneBounds.y = y;
			chickenClone.setAnimation("idle0", true);
		}

		void setMood(int mood){
			chickenClone.mood = mood;
			chickenClone.setIdle();
		}

		void setPosition(float x, float y) {
			cloneBounds.x = x;
			cloneBounds.y = y;
		}

		/**
		 * Must run once per frame before draw. The ladder range matches the local player's.
		 */
		void update(){
			chickenClone.setShadowActive(cloneBounds.y <= GROUND);
			chatBubbleT -= delta;
			onLadder = (cloneBounds.x > 1378 && cloneBounds.x < 1434);
			if (!sliding){
				move();
			} else
				slide();
		}
		
		void trampoline(float x, float y, float velY){
			// Doesn't show movement and then gets teleported. Ah well
			setPosition(x, y);
			chickenClone.setAnimation("jump", Chicken.ANIMS_JUMP, false);
			this.velY = velY;
			onGround = false;
		}
		
		/**
		 * Same 550 px/s launch as the local jump.
		 */
		void jump(){
			onGround = false;
			onSkateboard = false;
			velY = 550;
			chickenClone.setAnimation("jump", Chicken.ANIMS_JUMP, false);
		}
		
		public void setAppearence(int shirt, int shirtColor, int hat, int hatColor, int glasses, int glassesColor,
				int beard, int beardColor, int skin, int pupils){
			chickenClone.equipShirt(shirt, shirtColor);
			chickenClone.equipHat(hat, hatColor);
			chickenClone.equipGlasses(glasses, glassesColor);
			chickenClone.equipBeard(beard, beardColor);
			chickenClone.equipSkin(skin);
			chickenClone.equipPupils(pupils);
		}
		
		/**
		 * A live chat bubble takes the place of the name label. The subject index is checked
		 * against SUBJECTS before indexing subjectR. The name is centred in a 300 px box over the
		 * spine.
		 */
		void draw(){
			float x = cloneBounds.x + cloneBounds.width / 2;
			chickenClone.draw(x, cloneBounds.y, delta * (chickenClone.mood == 0 && chickenClone.anim("walk") ? 0.75f : 1));
			if (chatBubbleT > 0 && chatSubject < SUBJECTS){
				b.setColor(1, 1, 1, MathUtils.clamp(chatBubbleT, 0, 1));
				m.drawTexture(chatBubbleR, x + 60, cloneBounds.y + 90);
				m.drawTexture(subjectR[chatSubject], x + 60, cloneBounds.y + 98);
				b.setColor(Color.WHITE);
			} else if (friendsName != null) {
				a.font.setColor(Color.WHITE);
				a.font.getData().setScale(0.5f);
				a.font.draw(b, friendsName, chickenClone.spine.getX() - 150, 120 + cloneBounds.y, 300, Align.center, true);
			}
		}
		
	}

	/**
	 * Records which touch pointer is holding each movement button. handleInput reads the pointers
	 * every frame.
	 */
	InputAdapter inputAdapter = new InputAdapter(){
		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			// Converts window pixels to the 800x480 y-up space of the button circles. The x
			// division is done in integers before the float conversion.
			float x2 = (x * 800 / Gdx.graphics.getWidth());
			float y2 = ((Gdx.graphics.getHeight() - y) * 480f) / Gdx.graphics.getHeight();
			if (leftCirc.contains(x2, y2)){
				leftPointer = pointer;
			}
			if (rightCirc.contains(x2, y2)){
				rightPointer = pointer;
			}
			if (upCirc.contains(x2, y2)){
				upPointer = pointer;
			}
			if (downCirc.contains(x2, y2)){
				downPointer = pointer;
			}
			return true;
		}
		
		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			if (leftPointer == pointer)
				leftPointer = -1;
			if (rightPointer == pointer)
				rightPointer = -1;
			if (upPointer == pointer)
				upPointer = -1;
			if (downPointer == pointer)
				downPointer = -1;
			return true;
		}
		
		// Sliding a finger from one direction button to its opposite hands the press over without
		// lifting. Dragging off a button doesn't release it.
		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			x = (x * 800 / Gdx.graphics.getWidth());
			y = ((Gdx.graphics.getHeight() - y) * 480) / Gdx.graphics.getHeight();
			if (pointer == rightPointer){
				if (leftCirc.contains(x, y)){
					leftPointer = pointer;
					rightPointer = -1;
				}
			} else if (pointer == leftPointer){
				if (rightCirc.contains(x, y)){
					rightPointer = pointer;
					leftPointer = -1;
				}
			}
			if (pointer == upPointer){
				if (downCirc.contains(x, y)){
					downPointer = pointer;
					upPointer = -1;
				}
			} else if (pointer == downPointer){
				if (upCirc.contains(x, y)){
					upPointer = pointer;
					downPointer = -1;
				}
			}
			return true;
		}
	};

	/**
	 * Does nothing when the bar already rests at 100. Otherwise it restores touch input, tweens
	 * the chat bar out, and brings the movement bar back after one tween duration.
	 */
	void forceMovementBar() {
		if (moveTween.getX() == 100)
			return;
		Gdx.input.setInputProcessor(inputAdapter);
		Tween.to(chatTween, 0, TWEEN_DURATION).target(0).ease(TweenEquations.easeInQuint).start(m.tweenManager);
		Tween.to(moveTween, 0, TWEEN_DURATION).target(100).delay(TWEEN_DURATION).ease(TweenEquations.easeOutQuint).start(m.tweenManager);
	}
	
	/**
	 * Applies fling speeds above 3.5 in size to menuPos, decays them by 7 % per call, and clamps
	 * menuPos to [-(33 - 8) * 100, 0], which is [-2500, 0].
	 */
	void updateSwipe(){
		if (flingVel > 3.5f || flingVel < -3.5f)
			menuPos += flingVel;
		flingVel *= 0.93f;
		if (menuPos > 0){
			menuPos = 0;
			flingVel = 0;
		}
		if (menuPos < -(subjectR.length - 8) * 100){
			menuPos = -(subjectR.length - 8) * 100;
			flingVel = 0;
		}
	}

}
