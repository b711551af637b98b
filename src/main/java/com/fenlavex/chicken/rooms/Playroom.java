/*
 * Runs the playroom scene. Each update reads this frame's touch state and advances the pets, the
 * jump-rope, the balls and, in multiplayer, the friend's rope and clone. It then moves the
 * player's chicken with gravity, a double jump and a trampoline bounce, and the camera follows it.
 * draw first renders the world through the camera: floor and wall tiles, rope, trampoline,
 * characters, balls and pets. It then switches to a fixed 800x480 projection for the buttons and
 * the invite prompt. The on-screen buttons are tracked by touch pointer indices that the input
 * adapter sets and that move and updateJump read. load must run before update, draw or dispose,
 * because it assigns meep, the textures and the input processor.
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.fenlavex.chicken.Chicken;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.CamHandler;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.misc.Colors;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;
import com.fenlavex.chicken.utils.shop.Colored;

import java.util.ArrayList;
import java.util.Comparator;

public class Playroom extends RoomHandler {

    /**
     * Indices into buttonAlpha and buttonTarAlpha for the left, right and jump buttons.
     */
    public static final int B_LEFT = 0, B_RIGHT = 1, B_UP = 2;
    /**
     * Vertical speed drops by delta*60*GRAVITY per frame, which is 1500 units/s². GROUND is the
     * world y where the feet of characters and the bottoms of balls rest.
     */
    public static final float GRAVITY = 25, GROUND = 170;
    /**
     * Default color indices. They are kept only when loadData finds no saved room.
     */
    public static int INITIAL_WALL_COLOR = 4, INITIAL_FLOOR_COLOR = 0, INITIAL_CARPET_COLOR = 5;
    /**
     * Prefix for every preference key this room uses, giving keys such as "playroomFloor".
     */
    static final String savePrep = "playroom";
    static final float CHAT_DST = 100;
    static final float TWEEN_DURATION = 0.3f;
    /**
     * Sizes subjectR. MoyClone.draw also uses it as the upper bound for a chat subject index.
     */
    static final int SUBJECTS = 32;
    /**
     * Horizontal world limits. The player, the clone and the balls are clamped to them, and the
     * floor and wall tiles span exactly this range.
     */
    static final int MAX_LIM = 960, MIN_LIM = -960;
    /**
     * Carpet region size, indexed by carpet. A carpet index outside 0..4 makes loadTextures throw.
     */
    static final int[] CARPET_WIDTH = new int[]{356, 422, 448, 364, 405};
    static final int[] CARPET_HEIGHT = new int[]{78, 103, 90, 87, 80};
    /**
     * Chosen item indices for the room pieces. They pick texture file names, atlas regions and
     * ball sprites.
     */
    public int wall, floor, carpet, ball, decLeft, decRight;
    public int wallColor = INITIAL_WALL_COLOR, floorColor = INITIAL_FLOOR_COLOR, carpetColor = INITIAL_CARPET_COLOR;
    TextureRegion floorR, wallR, copterMR[] = new TextureRegion[6], copterFR[] = new TextureRegion[6], petR[] = new TextureRegion[11], subjectR[] = new TextureRegion[SUBJECTS];
    TextureRegion carpetR, chatBubbleR, invitePromptR, skipScoreboardR, pvpRandomR, pvpFriendR, jumpRopeR,
            pvpConnectR, pvpDisconnectR, globeR, magnifyGlassR, pvpChatR, pvpMoveR, chatBarR;
    Texture floorT, wallT, carpetT;
    TextureAtlas atlas;
    /**
     * buttonAlpha eases toward buttonTarAlpha each frame in updateButtonAlpha. draw uses
     * buttonAlpha as the button opacity.
     */
    public float[] buttonAlpha = new float[3], buttonTarAlpha = new float[3];
    /**
     * Index 0 is the player's rope and index 1 the friend's. ropeDeg is the swing phase in degrees
     * (0..360), and ropeY and ropeScale are derived from it.
     */
    float[] ropeY = new float[2], ropeDeg = new float[2], ropeScale = new float[2];
    /**
     * delta, x and y are this frame's copies of the update inputs. prevSkelX and prevSkelY hold
     * the spine position from the previous frame, used to aim the eyes.
     */
    float delta, x, y, speed, playerDeltaX, playerDeltaY, prevSkelX, prevSkelY, velocityY, flingVel, menuPos,
            connectDeg, pvpArrowDeg, lastMovedT, magDeg, jumpAlphaResetT;
    /**
     * Each pointer field holds the index of the touch pressing that button, or -1 when the button
     * is free.
     */
    int copterFrame, leftPointer, rightPointer, upPointer, timesJumped, chatSubject;
    float petScale, copterT, chatBubbleT;

    boolean isTouched, justTouched, onGround, lastMovedRight, showInvite, friendsRopeSwinging, countedSkip;

    public boolean multiplayer, multiplayerSearch, inSession;

    Chicken meep;

    /**
     * These circles are in the fixed 800x480 screen space. update tests them against x and y
     * without unprojecting.
     */
    Circle exitCirc = new Circle(752, 383, 35), shopCirc = new Circle(42, 383, 35);
    /**
     * Both rectangles are in world units. petBounds.y is the player's feet height and is compared
     * with GROUND.
     */
    Rectangle petBounds = new Rectangle(0, 0, 75, 85), trampolineRect = new Rectangle(510, 247, 210, 24);
    public Circle leftCirc = new Circle(), rightCirc = new Circle(), upCirc = new Circle();

    Array<Pet> pets = new Array<Pet>();
    ArrayList<Ball> balls = new ArrayList<Ball>();
    Vector3 mouse = new Vector3();

    String friendsName = null, inviteName = "Meep";

    /**
     * Assigns touches to the three buttons. Only pointers 0-4 are tracked, and every handler
     * returns true so the event is consumed.
     */
    InputAdapter inputAdapter = new InputAdapter() {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {

            if (pointer < 5) {
                // Scales the touch into 800x480 virtual space with y flipped to bottom-up. For
                // example, on a 1600x960 screen a touch at (400, 960) becomes (200, 0).
                float screenX2 = screenX * 800 / Gdx.graphics.getWidth();
                float screenY2 = (Gdx.graphics.getHeight() - screenY) * 480f / Gdx.graphics.getHeight();

                if (leftCirc.contains(screenX2, screenY2)) {
                    leftPointer = pointer;
                }
                if (rightCirc.contains(screenX2, screenY2)) {
                    rightPointer = pointer;
                }
                if (upCirc.contains(screenX2, screenY2)) {
                    upPointer = pointer;
                }
            }

            return true;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            // Releases any button held by the lifted pointer, so move and updateJump stop acting
            // on it.
            if (pointer < 5) {
                if (leftPointer == pointer) {
                    leftPointer = -1;
                }
                if (rightPointer == pointer) {
                    rightPointer = -1;
                }
                if (upPointer == pointer) {
                    upPointer = -1;
                }
            }

            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (pointer < 5) {
                float screenX2 = screenX * 800 / Gdx.graphics.getWidth();
                float screenY2 = (Gdx.graphics.getHeight() - screenY) * 480 / Gdx.graphics.getHeight();

                // Sliding a finger from one direction button onto the other hands the pointer
                // over, so the player can reverse without lifting. The jump button is never handed
                // over this way.
                if (pointer == rightPointer) {
                    if (leftCirc.contains(screenX2, screenY2)) {
                        leftPointer = pointer;
                        rightPointer = -1;
                    }
                } else if (pointer == leftPointer) {
                    if (rightCirc.contains(screenX2, screenY2)) {
                        rightPointer = pointer;
                        leftPointer = -1;
                    }
                }
            }

            return true;
        }
    };

    //Camera and debug renderer
    OrthographicCamera cam;
    ShapeRenderer debug;

    Tweenable chatTween, moveTween;

    Sort sorter = new Sort();

    CamHandler camHandler;

    /**
     * Builds the camera, four balls, the tweens, the scaled player bounds and the button circles,
     * then restores the saved room layout.
     */
    public Playroom(Game g) {
        super(g);

        cam = new OrthographicCamera();
        cam.setToOrtho(false, 800, 480);

        // The first two balls belong to the player. The last two are the friend's, and they are
        // updated and drawn only while multiplayer is true.
        balls.add(new Ball(100, 300, 0, true));
        balls.add(new Ball(-100, 300, 1, true));
        balls.add(new Ball(100, 300, 0, false));
        balls.add(new Ball(-100, 300, 1, false));

        debug = new ShapeRenderer();
        chatTween = new Tweenable();
        moveTween = new Tweenable();
        // An X of 100 makes menuTarget in draw equal 0, so the buttons sit exactly on their
        // circles.
        moveTween.setX(100);

        // Shrinks the 75x85 hit box to 60x68. This must happen before MoyClone is built, because
        // the clone copies this size.
        petScale = 0.8f;
        petBounds.width *= petScale;
        petBounds.height *= petScale;

        leftCirc.set(55, 50, 70);
        // The right button is placed 150 units to the right of the left button.
        rightCirc.set(leftCirc.x + 150, 50, 70);
        upCirc.set(740, 50, 70);

        camHandler = new CamHandler(cam, true);
        camHandler.setScreenLimits(MIN_LIM, MAX_LIM, 20, 820);

        // The clone exists from construction, but it is updated and drawn only while multiplayer
        // is true.
        friend = new MoyClone();

        //Get playroom data from preferences
		loadData();
    }

    /**
     * Reads values only when the "Floor" key exists, and then reads every other key too, on the
     * assumption that saveData wrote them together. Otherwise the fields keep their defaults: 0
     * for the indices and the INITIAL colors.
     */
    private void loadData() {
        if (prefs.contains(savePrep + "Floor")) {
            floor = prefs.getInteger(savePrep + "Floor");
            floorColor = prefs.getInteger(savePrep + "FloorColor");

            wall = prefs.getInteger(savePrep + "Wall");
            wallColor = prefs.getInteger(savePrep + "WallColor");

            carpet = prefs.getInteger(savePrep + "Carpet");
            carpetColor = prefs.getInteger(savePrep + "CarpetColor");

            decLeft = prefs.getInteger(savePrep + "DecLeft");
            decRight = prefs.getInteger(savePrep + "DecRight");
            ball = prefs.getInteger(savePrep + "Ball");
        }
    }

    /**
     * Writes the same keys that loadData reads. No flush is called here.
     */
    public void saveData() {
        prefs.putInteger(savePrep + "Floor", floor);
        prefs.putInteger(savePrep + "FloorColor", floorColor);

        prefs.putInteger(savePrep + "Wall", wall);
        prefs.putInteger(savePrep + "WallColor", wallColor);

        prefs.putInteger(savePrep + "Carpet", carpet);
        prefs.putInteger(savePrep + "CarpetColor", carpetColor);

        prefs.putInteger(savePrep + "DecLeft", decLeft);
        prefs.putInteger(savePrep + "DecRight", decRight);

        prefs.putInteger(savePrep + "Ball", ball);
    }

    /**
     * The order matters. Input is copied first, the rope and balls update next, then the camera
     * target is set from the position before move() applies this frame's movement.
     */
    @Override
    public void update(float delta) {
        this.delta = delta;
        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.xLand;
        y = g.m.yLand;

        for (Pet p : pets) {
            p.update();
        }

        updateSwipe();

        // Flips y before unprojecting. The resulting world point is used only by the desktop debug
        // print.
        mouse.set(x, 480 - y, 0);
        camHandler.getCam().unproject(mouse);

        if (justTouched) {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                System.out.println("Screen: X: " + x + " Y: " + y + "\nWorld: X: " + mouse.x + " Y: " + mouse.y);
            }
        }

        chatBubbleT -= delta;
        lastMovedT += delta;

        // The shadow shows only when the feet are at or below ground level.
        meep.setShadowActive(petBounds.y <= GROUND);

        updateButtonAlpha();
        updateJumpingRope();

        if (multiplayer) {
			updateFriendJumpingRope();
        }

        // The friend's balls are skipped in single-player, so they stay frozen where they were.
        for (Ball b : balls) {
            if (!b.ourBall && !multiplayer) {
                continue;
            }

            b.update();
        }

        if (multiplayer) {
            friend.update();
        }

        camHandler.update();
        // The camera targets the center of the chicken horizontally. It aims 100 units higher (380
        // instead of 280) while the chicken is over the trampoline's span and above its top.
        // Example: x=500 with width 60 spans 500..560, which overlaps 510..720, so if y > 247 the
        // target y is 380.
        camHandler.setTarget(petBounds.x + petBounds.width / 2, petBounds.x + petBounds.width > trampolineRect.x && petBounds.x < trampolineRect.x + trampolineRect.width && petBounds.y > trampolineRect.y ? 380 : 280, 1f);
        move();

        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            leave();
        }

        if (justTouched) {
            if (exitCirc.contains(x, y)) {
                leave();
            } else if (shopCirc.contains(x, y)) {
                // Opens the shop on its playroom category through a room transition.
                g.shop.setLoadCustomCategory(Shop.PLAYROOM);
                g.roomToLoad = g.shop;
                g.roomTransition.start(Game.ROOM_TO_ROOM);
            }
        }
    }

    /**
     * Must be called on entry: it binds meep, loads the textures and installs the input adapter.
     * The pets are rebuilt from the current pet levels on every load, at new random spots.
     */
    @Override
    public void load() {
        meep = g.chicken;
        g.m.setOrientation(false);
        g.room = this;

        g.chicken.setAnimation("idle0", true);

        g.chicken.setSize(petScale * 0.55f);

        // Refreshes ropeY and ropeScale so the first draw has valid values. It also advances the
        // rope once by the last stored delta.
        updateJumpingRope();

        loadTextures();

        pets.clear();
        for (int i = 0; i < g.petEvolve.pets.size; i++) {
            pets.add(new Pet(g.petEvolve.pets.get(i).level));
        }

        // Sorts the pets by descending posY, so higher (farther) pets draw first and lower ones
        // overlap them. The int cast makes pets less than 1 unit apart compare as equal.
        sorter.sort(pets, new Comparator<Pet>() {
            @Override
            public int compare(Pet lhs, Pet rhs) {
                return (int) (rhs.posY - lhs.posY);
            }
        });

        onGround = false;
        // No touch is held on entry, so all buttons start released.
        rightPointer = leftPointer = upPointer = -1;

        Gdx.input.setInputProcessor(inputAdapter);

        // The player always starts at x 0 on the ground, and the camera is snapped there rather
        // than eased.
        petBounds.x = 0;
        petBounds.y = GROUND;

        camHandler.setValues(petBounds.x + petBounds.width / 2, 280, 1);
        camHandler.update();
    }

    /**
     * Creates new Texture objects each time it is called. dispose releases these three textures
     * and the atlas.
     */
    void loadTextures() {
        atlas = new TextureAtlas(Gdx.files.internal("playroom/items.atlas"));

        carpetT = new Texture(Gdx.files.internal("playroom/carpet/carpet" + carpet + ".png"));
        carpetR = new TextureRegion(carpetT, 0, 0, CARPET_WIDTH[carpet], CARPET_HEIGHT[carpet]);

        floorT = new Texture(Gdx.files.internal("playroom/floor/floor" + floor + ".png"));
        floorR = new TextureRegion(floorT, 0, 0, 480, 220);

        wallT = new Texture(Gdx.files.internal("playroom/wall/wall" + wall + ".png"));
        wallR = new TextureRegion(wallT, 0, 0, 480, 580);

        invitePromptR = atlas.findRegion("invitePrompt");
        skipScoreboardR = atlas.findRegion("skipScoreboard");
        pvpRandomR = atlas.findRegion("pvpRandom");
        pvpFriendR = atlas.findRegion("pvpFriend");
        jumpRopeR = atlas.findRegion("jumpRope");
        pvpConnectR = atlas.findRegion("pvpConnect");
        pvpDisconnectR = atlas.findRegion("pvpDisconnect");
        globeR = atlas.findRegion("globe");
        magnifyGlassR = atlas.findRegion("magnifyGlass");
        chatBubbleR = atlas.findRegion("chatBubble");
        pvpChatR = atlas.findRegion("pvpChat");
        pvpMoveR = atlas.findRegion("pvpMove");
        chatBarR = atlas.findRegion("chatBar");

        Tools.loadArray(atlas, copterFR, "copterF");
        Tools.loadArray(atlas, copterMR, "copterM");
        Tools.loadArray(atlas, petR, "pet");
        Tools.loadArray(atlas, subjectR, "subject");
    }

    /**
     * Requires loadTextures to have run, because it disposes the textures and atlas that
     * loadTextures created.
     */
    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);

        wallT.dispose();
        floorT.dispose();
        carpetT.dispose();
        atlas.dispose();
    }

    /**
     * Hides the invite, stops input to this room and starts the transition back to the game.
     */
    private void leave() {
        showInvite = false;
        Gdx.input.setInputProcessor(null);
        g.roomTransition.start(Game.ROOM_TO_GAME);
    }

    /**
     * Gravity is applied only while the fall speed is above -700, which caps the fall speed at
     * about -700. A 550 jump peaks after about 0.37 s, roughly 101 units up.
     */
    void moveVertically() {
        if (velocityY > -700) {
            velocityY -= delta * 60 * GRAVITY;
        }
        petBounds.y += delta * velocityY;

        //If we land on the ground, stay on it and reset our current timesJumped count
        if (petBounds.y < GROUND) {
            petBounds.y = GROUND;
            onGround = true;
            timesJumped = 0;
        }
    }

    /**
     * A mood of 0 walks at 75% speed (195 instead of 260 units/s). The clamp keeps the right edge
     * within MAX_LIM, so x can reach at most 900 for a 60-wide box.
     */
    void moveRight() {
        lastMovedT = 0;

        // The walk animation is started only on the ground and only when it is not already
        // playing, so a mid-air jump animation is not replaced.
        if (!meep.anim("walk")) {
            if (onGround) {
                meep.setAnimation("walk", 0, true);
            }
        }

        buttonTarAlpha[B_RIGHT] = 0.8f;
        petBounds.x += delta * speed * (g.chicken.mood == 0 ? 0.75f : 1);
        lastMovedRight = true;
        petBounds.x = Math.min(petBounds.x, MAX_LIM - petBounds.width);
    }

    /**
     * Mirrors moveRight, but clamps the left edge at MIN_LIM.
     */
    void moveLeft() {
        lastMovedT = 0;

        if (!meep.anim("walk")) {
            if (onGround) {
                meep.setAnimation("walk", 0, true);
            }
        }

        petBounds.x -= delta * speed * (g.chicken.mood == 0 ? 0.75f : 1);
        lastMovedRight = false;
        buttonTarAlpha[B_LEFT] = 0.8f;
        petBounds.x = Math.max(petBounds.x, MIN_LIM);
    }

    /**
     * Moves each alpha toward its target without overshooting. The jump button fades at 3/s and
     * the others at 1.5/s. For example, going from 0.4 to 0.8 at 1.5/s takes about 0.27 s.
     */
    public void updateButtonAlpha() {
        for (int i = 0; i < 3; i++) {
            if (buttonAlpha[i] < buttonTarAlpha[i]) {
                buttonAlpha[i] += delta * (i == B_UP ? 3 : 1.5f);
                if (buttonAlpha[i] > buttonTarAlpha[i]) {
                    buttonAlpha[i] = buttonTarAlpha[i];
                }
            } else if (buttonAlpha[i] > buttonTarAlpha[i]) {
                buttonAlpha[i] -= delta * (i == B_UP ? 3 : 1.5f);
                if (buttonAlpha[i] < buttonTarAlpha[i]) {
                    buttonAlpha[i] = buttonTarAlpha[i];
                }
            }
        }
    }

    /**
     * A nonzero value leaves the jump button alone, because updateJump and jump own its target. A
     * value of 0 sets all three targets.
     */
    void setLowButtonAlpha(float value) {
        for (int i = 0; i < 3; i++) {
            if (value != 0 && i == B_UP) {
                continue;
            }
            buttonTarAlpha[i] = value;
        }
    }

    //Make player able to press right and left to move meep
    void move() {

        speed = 260;

        setLowButtonAlpha(0.4f);

        //Find out meep angle he moved, based off movement
        float angle = MathUtils.atan2(meep.spine.getY() - prevSkelY, meep.spine.getX() - prevSkelX) * MathUtils.radiansToDegrees;
        playerDeltaX = Math.abs(meep.spine.getX() - prevSkelX);
        playerDeltaY = Math.abs(meep.spine.getY() - prevSkelY);

        //Moy eyes movement
        if (lastMovedT < 1) {
            meep.moveEyes(angle, 3.2f * (float) Math.sqrt(playerDeltaX * playerDeltaX + playerDeltaY * playerDeltaY));
        } else {
            meep.moveEyesRandomly(delta);
        }

        //Save original position of pet as previous
        prevSkelX = meep.spine.getX();
        prevSkelY = meep.spine.getY();

        // The jump is handled before gravity so that a new jump velocity already moves the chicken
        // this frame.
        updateJump();
        moveVertically();

        //Bounce up if pet lands on toy trampoline
        if (Intersector.overlaps(petBounds, trampolineRect) && petBounds.y > trampolineRect.y && velocityY < 0) {
            velocityY = 600 + MathUtils.random(300);
            meep.setAnimation("jump", Chicken.ANIMS_JUMP, false);
            g.playSound(a.boingS[MathUtils.random(0, 3)], 0.3f);
            timesJumped = 2;
        }

        // Touch builds read the button pointers and desktop reads the arrow keys. In both, right
        // wins over left when both are held.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            boolean moved = false;
            if (rightPointer > -1) {
                moveRight();
                moved = true;
            } else if (leftPointer > -1) {
                moveLeft();
                moved = true;
            }

            if (!moved) {
                // Falls back to idle only when neither a jump nor an idle variant is playing, so a
                // playing idle variant is not restarted.
                if (!meep.animationType(Chicken.jumpingAnimations)) {
                    if (!meep.animationType(Chicken.idleAnimations)) {
                        g.chicken.setAnimation("idle0", true);
                    }
                }
            }
        } else {
            if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
                moveRight();
            } else if (Gdx.input.isKeyPressed(Keys.LEFT)) {
                moveLeft();
            } else {
                if (!meep.animationType(Chicken.idleAnimations) && !meep.animationType(Chicken.jumpingAnimations)) {
                    g.chicken.setAnimation("idle0", true);
                }
            }
        }
    }

    /**
     * Space is edge-triggered. A held touch button keeps calling jump each frame until jump
     * succeeds and clears upPointer, so holding through a landing jumps again. jumpAlphaResetT
     * keeps the button bright for 0.15 s.
     */
    void updateJump() {
        if (Gdx.input.isKeyJustPressed(Keys.SPACE) || upPointer > -1) {
            jump();
        }
        if (jumpAlphaResetT <= 0) {
            buttonTarAlpha[B_UP] = 0.4f;
        } else {
            jumpAlphaResetT -= delta;
        }
    }

    /**
     * Allows two jumps between ground landings. Each jump replaces the current vertical speed with
     * 550, so the second jump restarts the rise from any fall speed.
     */
    void jump() {
        if (timesJumped >= 2) {
            return;
        }

        lastMovedT = 0;

        buttonTarAlpha[B_UP] = 0.8f;
        jumpAlphaResetT = 0.15f;
        meep.setAnimation("jump", Chicken.ANIMS_JUMP, false);
        upPointer = -1;

        onGround = false;
        velocityY = 550;
        timesJumped++;

    }

    int skipScore = 0, friendSkipScore = 0;
    MoyClone friend;

    /**
     * True only when the rope phase is within (175, 180), near its lowest ropeY of about 175. In
     * that window it is true if the chicken is in the rope span (-264..169) and below y 200, or
     * anywhere outside that span. Example: x 0, y 170 at 177° gives true and the rope halts; x 0,
     * y 230 gives false and the rope continues.
     */
    boolean moyStoppingRope() {
        return (ropeDeg[0] > 175 && ropeDeg[0] < 180) && ((petBounds.x > -264 && petBounds.x < 169 && petBounds.y < 200) || (petBounds.x <= -264 || petBounds.x >= 169));
    }

    /**
     * The friend's rope turns only while friendsRopeSwinging is set, at 180°/s, for a 2 s cycle.
     */
    void updateFriendJumpingRope() {

        if (friendsRopeSwinging) {
            ropeDeg[1] += delta * 180;
        }

        if (ropeDeg[1] > 360) {
            ropeDeg[1] = 0;
        }

        updateRopeProperties(1);
    }

    /**
     * ropeY swings between 175 and 315. The first half-turn scales 1.5-|cos| (0.5..1.5) and the
     * second half-turn 0.5|cos| (0..0.5); both are then mapped by 0.7s+0.3. Examples: 90° gives
     * 1.35, 0° and 180° give 0.65, and 270° gives 0.3.
     */
    void updateRopeProperties(int i) {
        ropeY[i] = 245 + MathUtils.cosDeg(ropeDeg[i]) * 70;

        if (ropeDeg[i] < 180) {
            ropeScale[i] = 1.5f - Math.abs(MathUtils.cosDeg(ropeDeg[i]));
        } else {
            ropeScale[i] = 0.5f * Math.abs(MathUtils.cosDeg(ropeDeg[i]));
        }
        ropeScale[i] = ropeScale[i] * 0.7f + 0.3f;
    }

    /**
     * While the rope is held, skipScore drops to 0 and the phase freezes. Otherwise the phase
     * advances 180°/s, and crossing 180° counts one skip per cycle if the chicken is within the
     * rope span.
     */
    void updateJumpingRope() {
        if (moyStoppingRope()) {
            if (skipScore > 0) {
                skipScore = 0;
            }
        } else {
            ropeDeg[0] += delta * 180;

            if (ropeDeg[0] > 180) {
                if (!countedSkip) {
                    countedSkip = true;
                    if (petBounds.x > -264 && petBounds.x < 169) {
                        skipScore++;
                    }
                }
            }
        }

        // Wrapping to 0 re-arms the skip count for the next cycle.
        if (ropeDeg[0] >= 360) {
            ropeDeg[0] = 0;
            countedSkip = false;
        }

        updateRopeProperties(0);

        // Spins the copters at 30% speed while the rope is held. A frame advances whenever the
        // timer passes 0.01 s, cycling through frames 0-5.
        copterT += moyStoppingRope() ? delta * 0.3f : delta;
        if (copterT > 0.01f) {
            copterT = 0;
            copterFrame++;
            if (copterFrame > 5) {
                copterFrame = 0;
            }
        }
    }

    /**
     * Makes two passes: first the world through the camera, then a fixed 800x480 projection for
     * the interface. Blending is off while the opaque floor and wall tiles are drawn.
     */
    @Override
    public void draw() {
        b.setProjectionMatrix(camHandler.getCam().combined);
        b.begin();

        b.disableBlending();

        // Tints the floor only for floor indices listed as colorable. The Colors rows hold 0-255
        // RGB values, scaled here to 0-1.
        if (Tools.arrayContainsValue(Colored.PLAYROOM_FLOOR, floor)) {
            b.setColor(Colors.FLOOR[floorColor][0] / 255f, Colors.FLOOR[floorColor][1] / 255f, Colors.FLOOR[floorColor][2] / 255f, 1);
        }

        // Four 480-wide tiles cover the world from -960 to 960. The wall starts at y 240, exactly
        // where the 220-high floor (drawn from y 20) ends.
        b.draw(floorR, -960, 20);
        b.draw(floorR, -480, 20);
        b.draw(floorR, 0, 20);
        b.draw(floorR, 480, 20);

        b.setColor(Color.WHITE);

        b.draw(wallR, -960, 240);
        b.draw(wallR, -480, 240);
        b.draw(wallR, 0, 240);
        b.draw(wallR, 480, 240);

        b.setColor(Color.WHITE);

        b.enableBlending();

        b.draw(skipScoreboardR, -158, 300);

        a.font.getData().setScale(0.5f);
        a.font.setColor(1, 1, 1, 0.8f);
        // Shows "3 - 1" style text in multiplayer and only the player's count otherwise, centered
        // in a 254-wide box.
        a.font.draw(b, multiplayer ? skipScore + " - " + friendSkipScore : Integer.toString(skipScore), -153, 372, 254, Align.center, true);
        a.font.setColor(1, 1, 1, 1);

        //Draw decorations
        b.draw(a.playroomDecLeftR[decLeft], -880, 190);
        b.draw(a.playroomDecRightR[decRight], 320 - a.w(a.playroomDecRightR[decRight]) / 2, 200);

        if (Tools.arrayContainsValue(Colored.PLAYROOM_CARPET, carpet)) {
            b.setColor(Colors.WALL[carpetColor][0] / 255f, Colors.WALL[carpetColor][1] / 255f, Colors.WALL[carpetColor][2] / 255f, 1);
        }
        b.draw(carpetR, -540 - a.w(carpetR) / 2, 130);
        b.setColor(Color.WHITE);

        drawJumpingRopeShadow(1, 0);
        if (multiplayer) {
            drawJumpingRopeShadow(0.2f, 1);
        }

        b.draw(a.trampolineR, 484, 196, a.w(a.trampolineR) * 0.8f, a.h(a.trampolineR) * 0.8f);

        // Rope halves at or past 180° are the back of the swing and draw behind the character,
        // while halves below 180° draw in front. The same split is applied to the player's rope
        // around the chicken and balls.
        if (multiplayer) {
            if (ropeDeg[1] >= 180) {
                drawJumpingRope(0.2f, 1);
            }

            friend.draw();

            if (ropeDeg[1] < 180) {
                drawJumpingRope(0.2f, 1);
            }
        }

        if (ropeDeg[0] >= 180) {
            drawJumpingRope(1, 0);
        }

        float x = petBounds.x + petBounds.width / 2;

        // Slows the walk animation to 75% when mood is 0, matching the slower walking speed.
        g.chicken.draw(x, petBounds.y, delta * (g.chicken.mood == 0 && g.chicken.anim("walk") ? 0.75f : 1));

        if (chatBubbleT > 0) {
            // The bubble fades out over its last second because alpha is the remaining time
            // clamped to 0..1.
            b.setColor(1, 1, 1, MathUtils.clamp(chatBubbleT, 0, 1));
            m.drawTexture(chatBubbleR, x + 60, petBounds.y + 90);
            m.drawTexture(subjectR[chatSubject], x + 60, petBounds.y + 98);
            b.setColor(Color.WHITE);
        }

        for (Ball b : balls) {
            if (!b.ourBall && !multiplayer) {
                continue;
            }

            b.draw();
        }

        if (ropeDeg[0] < 180) {
            drawJumpingRope(1, 0);
        }

        for (Pet p : pets) {
            p.draw();
        }

        b.end();

        // Resets the projection to fixed screen space, so the buttons and prompt ignore the
        // camera. The next frame's setProjectionMatrix restores the camera.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        b.begin();

        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
        b.draw(a.button_shopR, shopCirc.x - a.w(a.button_shopR) / 2, shopCirc.y - a.h(a.button_shopR) / 2);

        // Offsets all three buttons vertically by the tween value minus 100, which is 0 at the
        // initial value.
        float menuTarget = moveTween.getX() - 100;

        b.setColor(1, 1, 1, buttonAlpha[B_LEFT]);
        m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y + menuTarget);

        b.setColor(1, 1, 1, buttonAlpha[B_RIGHT]);
        m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y + menuTarget);

        b.setColor(1, 1, 1, buttonAlpha[B_UP]);
        m.drawTexture(a.moveUpR, upCirc.x, upCirc.y + menuTarget);

        b.setColor(Color.WHITE);

        // Dims the screen with a half-transparent overlay and asks "Play with <name>?".
        if (showInvite) {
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
     * Draws the rope and copters as dark shadows at a fixed floor height, swaying by
     * -sin(phase)·27. The y-scale comes from ropeY: at 175 it is 0.7 and at 315 it is 0.3, so the
     * shadow is fullest when the rope is low.
     */
    private void drawJumpingRopeShadow(float alpha, int i) {
        b.setColor(0, 0, 0, 0.2f * alpha);

        b.draw(jumpRopeR, -150, 160 + MathUtils.cosDeg(ropeDeg[i] + 90) * 90 * 0.3f, a.w(jumpRopeR) / 2, a.h(jumpRopeR) / 2, a.w(jumpRopeR), a.h(jumpRopeR), 1, (1 - (ropeY[i] - 175) / 140) * 0.4f + 0.3f, 0);

        b.draw(copterMR[copterFrame], -150 - 62, 130 + MathUtils.cosDeg(ropeDeg[i] + 90) * 90 * 0.3f, a.w(copterMR[0]) / 2, a.h(copterMR[0]) / 2, a.w(copterMR[0]), a.h(copterMR[0]), 1, (1 - (ropeY[i] - 175) / 140) * 0.4f + 0.3f, 0);

        b.draw(copterMR[copterFrame], -150 + 245, 130 + MathUtils.cosDeg(ropeDeg[i] + 90) * 90 * 0.3f, a.w(copterMR[0]) / 2, a.h(copterMR[0]) / 2, a.w(copterMR[0]), a.h(copterMR[0]), 1, (1 - (ropeY[i] - 175) / 140) * 0.4f + 0.3f, 0);

        b.setColor(1, 1, 1, 1);
    }

    private void drawJumpingRope(float alpha, int i) {

        b.setColor(1, 1, 1, alpha);
        b.draw(jumpRopeR, -150, ropeY[i], a.w(jumpRopeR) / 2, a.h(jumpRopeR) / 2, a.w(jumpRopeR), a.h(jumpRopeR), 1, ropeScale[i], 0);

        // The copters scale less than the rope, at 0.8 + 0.2·ropeScale. For example, a rope scale
        // of 0.3 gives 0.86 and 1.35 gives 1.07.
        float copterScale = ropeScale[i] * 0.2f + 0.8f;
        b.draw(copterFR[copterFrame], -150 - 62, ropeY[i] - 20, a.w(copterMR[0]) / 2, a.h(copterMR[0]) / 2, a.w(copterMR[0]), a.h(copterMR[0]), copterScale, copterScale, 0);

        b.draw(copterMR[copterFrame], -150 + 245, ropeY[i] - 20, a.w(copterFR[0]) / 2, a.h(copterFR[0]) / 2, a.w(copterFR[0]), a.h(copterFR[0]), copterScale, copterScale, 0);
        b.setColor(1, 1, 1, 1);
    }

    /**
     * Draws semi-transparent red shapes in world space for the player box, the trampoline and
     * every ball. GL blending is switched on so the 0.5 alpha takes effect.
     */
    public void drawDebug() {

        Gdx.gl.glEnable(GL20.GL_BLEND);
        debug.setProjectionMatrix(camHandler.getCam().combined);

        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
        debug.begin(ShapeRenderer.ShapeType.Filled);
        debug.rect(petBounds.x, petBounds.y, petBounds.width, petBounds.height);
        debug.rect(trampolineRect.x, trampolineRect.y, trampolineRect.width, trampolineRect.height);

        for (Ball b : balls) {
            b.debug();
        }

        debug.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Applies flingVel to menuPos only while its magnitude exceeds 3.5, and decays it by 7% per
     * call. menuPos is clamped to [-(32-8)*100, 0], which is [-2400, 0], and hitting either end
     * stops the fling.
     */
    void updateSwipe() {
        if (flingVel > 3.5f || flingVel < -3.5f) {
            menuPos += flingVel;
        }
        flingVel *= 0.93f;
        if (menuPos > 0) {
            menuPos = 0;
            flingVel = 0;
        }
        if (menuPos < -(subjectR.length - 8) * 100) {
            menuPos = -(subjectR.length - 8) * 100;
            flingVel = 0;
        }
    }

    /**
     * The friend's character. It is driven by calls such as startMoving, stopMoving, jump,
     * trampoline and setPosition, and between those calls it is simulated locally with the
     * player's gravity, speed and limits.
     */
    class MoyClone {

        private Rectangle cloneBounds = new Rectangle();
        private Chicken meepClone = new Chicken(g);
        private boolean movingLeft, movingRight;
        private float velY, chatBubbleT;
        private int chatSubject;
        private boolean onGround;
        private float playerDeltaY, playerDeltaX;
        private float lastMovedT;
        private float prevSkelX, prevSkelY;

        MoyClone() {
            meepClone.setAnimation("idle0", true);
            meepClone.setSize(petScale * 0.55f);
            // Copies the already-scaled player box size, so the clone collides like the player.
            cloneBounds.width = petBounds.width;
            cloneBounds.height = petBounds.height;
            onGround = true;
        }

        /**
         * The bubble shows for 3 s, and its last second fades out in draw.
         */
        public void displayChat(int subject) {
            chatBubbleT = 3;
            chatSubject = subject;
        }

        void setDirt(int head, int body, int feet){
            meepClone.dirtAlpha[0] = head;
            meepClone.dirtAlpha[1] = body;
            meepClone.dirtAlpha[2] = feet;
            meepClone.updateDirtVisuals();
        }

        public void setAppearence(int shirt, int shirtColor, int hat, int hatColor, int glasses, int glassesColor, int beard, int beardColor, int skin, int pupils) {
            meepClone.equipShirt(shirt, shirtColor);
            meepClone.equipHat(hat, hatColor);
            meepClone.equipGlasses(glasses, glassesColor);
            meepClone.equipBeard(beard, beardColor);
            meepClone.equipSkin(skin);
            meepClone.equipPupils(pupils);
        }

        /**
         * A mood of 0 slows the clone's walk and animation to 75%, as it does for the player.
         */
        void setMood(int mood) {
            meepClone.mood = mood;
            meepClone.setIdle();
        }

        void setPosition(float x, float y) {
            cloneBounds.x = x;
            cloneBounds.y = y;
        }

        void update() {
            meepClone.setShadowActive(cloneBounds.y <= GROUND);
            chatBubbleT -= delta;
            move();
        }

        void startMoving(boolean right) {
            movingRight = right;
            movingLeft = !right;
        }

        /**
         * Stops the walk and snaps to the given coordinates, which corrects any drift from the
         * local simulation.
         */
        void stopMoving(int xLoc, int yLoc) {
            movingLeft = false;
            movingRight = false;
            cloneBounds.x = xLoc;
            cloneBounds.y = yLoc;
        }

        /**
         * Gravity runs first. Walking uses the outer speed field, which Playroom.move sets to 260
         * each frame, and the clamps match the player's. Walk or idle animations are started only
         * on the ground and never over a jump animation.
         */
        void move() {

            moveVertically();

            //Find out meep angle he moved, based off movement
            float angle = MathUtils.atan2(meepClone.spine.getY() - prevSkelY, meepClone.spine.getX() - prevSkelX) * MathUtils.radiansToDegrees;
            playerDeltaX = Math.abs(meepClone.spine.getX() - prevSkelX);
            playerDeltaY = Math.abs(meepClone.spine.getY() - prevSkelY);

            //Moy eyes movement
            if (lastMovedT < 1) {
                meepClone.moveEyes(angle, 3.2f * (float) Math.sqrt(playerDeltaX * playerDeltaX + playerDeltaY * playerDeltaY));
            } else {
                meepClone.moveEyesRandomly(delta);
            }

            //Save original position of pet as previous
            prevSkelX = meepClone.spine.getX();
            prevSkelY = meepClone.spine.getY();

            if (movingLeft) {
                cloneBounds.x -= delta * speed * (meepClone.mood == 0 ? 0.75f : 1);
                cloneBounds.x = Math.max(cloneBounds.x, MIN_LIM);
            } else if (movingRight) {
                cloneBounds.x += delta * speed * (meepClone.mood == 0 ? 0.75f : 1);
                cloneBounds.x = Math.min(cloneBounds.x, MAX_LIM - cloneBounds.width);
            }

            if (movingRight) {
                if (!meepClone.animationType(Chicken.jumpingAnimations) && onGround) {
                    meepClone.setAnimation("walk", 0, true);
                }
            } else if (movingLeft) {
                if (!meepClone.animationType(Chicken.jumpingAnimations) && onGround) {
                    meepClone.setAnimation("walk", 0, true);
                }
            } else {
                if (!meepClone.animationType(Chicken.idleAnimations) && !meepClone.animationType(Chicken.jumpingAnimations) && onGround) {
                    meepClone.setAnimation("idle0", true);
                }
            }

            // Falling onto the trampoline only stops the clone's vertical speed. Its bounces come
            // only through trampoline().
            if (Intersector.overlaps(trampolineRect, cloneBounds) && cloneBounds.y > trampolineRect.y && velY < 0) {
                velY = 0;
            }
        }

        /**
         * The same gravity, fall cap and ground clamp as the player, but without a jump count.
         */
        void moveVertically() {

            if (velY > -700) {
                velY -= delta * 60 * GRAVITY;
            }
            cloneBounds.y += delta * velY;

            //If we land on the ground, stay on it
            if (cloneBounds.y < GROUND) {
                cloneBounds.y = GROUND;
                onGround = true;
            }
        }

        /**
         * Places the clone and gives it the supplied vertical speed, starting a jump animation in
         * the air.
         */
        void trampoline(float xLoc, float yLoc, float velY) {
            setPosition(xLoc, yLoc);
            meepClone.setAnimation("jump", Chicken.ANIMS_JUMP, false);
            this.velY = velY;
            onGround = false;
        }

        /**
         * Unlike the player's jump, this has no two-jump limit. It always sets the speed to 550.
         */
        void jump() {
            onGround = false;
            velY = 550;
            meepClone.setAnimation("jump", Chicken.ANIMS_JUMP, false);
        }

        void draw() {
            float x = cloneBounds.x + cloneBounds.width / 2;

            meepClone.draw(x, cloneBounds.y, delta * (meepClone.mood == 0 && meepClone.anim("walk") ? 0.75f : 1));

            // The subject bound keeps the index within subjectR. When no bubble shows, the
            // friend's name, if known, is centered in a 300-wide box above the clone.
            if (chatBubbleT > 0 && chatSubject < SUBJECTS) {
                b.setColor(1, 1, 1, MathUtils.clamp(chatBubbleT, 0, 1));
                m.drawTexture(chatBubbleR, x + 60, cloneBounds.y + 90);
                m.drawTexture(subjectR[chatSubject], x + 60, cloneBounds.y + 98);
                b.setColor(Color.WHITE);
            } else if (friendsName != null) {
                a.font.setColor(Color.WHITE);
                a.font.getData().setScale(0.5f);
                a.font.draw(b, friendsName, meepClone.spine.getX() - 150, 120 + cloneBounds.y, 300, Align.center, true);
            }
        }
    }

    /**
     * A ball of radius 21 in world space. Only the player's own balls react to the chicken, while
     * the friend's balls move through friendKickBall.
     */
    class Ball {
        float rot, rotSpd, velX, velY;
        Circle ballBounds;
        boolean ballShot;
        float ballShotT;
        int ID;
        boolean ourBall;

        Ball(float x, float y, int ID, boolean ourBall) {
            ballBounds = new Circle();
            ballBounds.set(x, y, 21);
            this.ID = ID;
            this.ourBall = ourBall;
        }

        /**
         * Gravity has no fall cap here. Hitting a side wall reverses velX at 80% and halves and
         * reverses the spin. Hitting the ground reverses velY at half strength and keeps 90% of
         * velX. An upward speed under 80 after a bounce becomes 0, so a fall at -300 bounces at
         * 150 but a fall at -140 stops.
         */
        void update() {
            rot += rotSpd * delta * 10f;
            ballBounds.x += velX * delta;
            ballBounds.y += velY * delta;
            velY -= delta * 60 * GRAVITY;

            if (ballBounds.x > MAX_LIM - ballBounds.radius) {
                velX *= -0.8f;
                rotSpd *= -0.5f;
                ballBounds.x = MAX_LIM - ballBounds.radius;
            }
            if (ballBounds.x < MIN_LIM + ballBounds.radius) {
                velX *= -0.8f;
                rotSpd *= -0.5f;
                ballBounds.x = MIN_LIM + ballBounds.radius;
            }

            if (ballBounds.y < GROUND + ballBounds.radius) {
                velY *= -0.5f;
                velX *= 0.9f;
                ballBounds.y = GROUND + ballBounds.radius;
                rotSpd = -velX * 0.2f;
                if (velY < 80) {
                    velY = 0;
                }
            }

            boolean overlaps = Intersector.overlaps(ballBounds, petBounds);

            // Kicks only when the ball starts touching the player's own chicken. The x speed is
            // 400-600, times the hit offset from center over the box width, times max(0.3,
            // playerDeltaX/4.4). Example: offset 30 on width 60 gives 0.5, moving 4.4 per frame
            // gives 1, so a base of 500 gives 250.
            if (overlaps && !ballShot && ourBall) {

                boolean top = ballBounds.y > petBounds.y + petBounds.height / 2;
                boolean left = ballBounds.x < petBounds.x + petBounds.width / 2;

                float velocityX = (400 + MathUtils.random(200)) * (Math.abs(ballBounds.x - (petBounds.x + petBounds.width / 2)) / petBounds.width) * Math.max(0.3f, playerDeltaX / 4.4f);
                // The y speed is 500-700 times the larger of playerDeltaY/6.4 and a floor of 0.8
                // when moving sideways or 0.5 when not.
                float velocityY = (500 + MathUtils.random(200)) * Math.max(playerDeltaX > 0 ? 0.8f : 0.5f, playerDeltaY / 6.4f);

                // When the chicken is within 100 units of the wall on the hit side, fixed speeds
                // of 200-250 in x and 700-800 in y pop the ball up instead.
                if ((left && petBounds.x < MIN_LIM + 100) || (!left && petBounds.x + petBounds.width > MAX_LIM - 100)) {
                    velocityX = 200 + MathUtils.random(50);
                    velocityY = 700 + MathUtils.random(100);
                }

                // The ball always flies away from the chicken's center. A hit below the center
                // gives only 70% of the upward speed.
                if (top) {
                    velX = left ? -velocityX : velocityX;
                    velY = velocityY;
                } else {
                    velX = left ? -velocityX : velocityX;
                    velY = velocityY * 0.7f;
                }

                g.playSound(a.basketS[MathUtils.random(2)], 1);

                ballShot = true;
                rotSpd = -velX * 0.2f;
                ballShotT = 0;
            }
            // ballShot blocks repeat kicks until the ball no longer overlaps, or until 1 s of
            // overlap has passed while the chicken is moving sideways.
            if (ballShot) {
                ballShotT += delta;
                if (!overlaps || (ballShotT > 1 && playerDeltaX > 0)) {
                    ballShot = false;
                }
            }
        }

        /**
         * Sets the ball's position and velocity from the given values, with the spin derived from
         * velocityX. The optional sound plays at half volume.
         */
        void friendKickBall(float x, float y, float velocityX, float velocityY, boolean playSound) {
            ballBounds.x = x;
            ballBounds.y = y;
            rotSpd = -velocityX * 0.2f;
            if (playSound) {
                g.playSound(a.basketS[MathUtils.random(2)], 0.5f);
            }
            velX = velocityX;
            velY = velocityY;
        }

        void draw() {
            b.setColor(1, 1, 1, ourBall ? 1 : 0.5f);
            // The friend's balls draw at half alpha. The ball index picks the sprite, which
            // rotates about its center by rot.
            b.draw(a.footballR[ball], ballBounds.x - a.w(a.footballR[ball]) / 2, ballBounds.y - a.h(a.footballR[ball]) / 2, a.w(a.footballR[ball]) / 2, a.h(a.footballR[ball]) / 2, a.w(a.footballR[ball]), a.h(a.footballR[ball]), 1, 1, rot);
            b.setColor(1, 1, 1, 1);
        }

        void debug() {
            debug.circle(ballBounds.x, ballBounds.y, ballBounds.radius);
        }
    }

    /**
     * A decorative pet whose level indexes petR. Levels below 2 wobble in place, and higher levels
     * wander sideways in bursts.
     */
    class Pet {
        int level;
        float posX, posY, width, height, angle, angleT;
        Tweenable tween;
        float minX = -860, maxX = 860;

        Pet(int level) {
            this.level = level;
            width = petR[level].getRegionWidth();
            height = petR[level].getRegionHeight();

            // Placed at a random x in [-860, 860] and a y of 42-115, which is below GROUND and in
            // front of the chicken.
            posX = MathUtils.random(minX, maxX);
            posY = MathUtils.random(42f, 115f);

            tween = new Tweenable();
            setAnimation();
        }

        /**
         * Replaces any running tween with an endless yoyo between 0 and a random target. Levels
         * below 2 take 0.6-2.4 s toward 0.3-1.2 with bounce or elastic easing. Other levels take
         * 0.4-0.8 s toward 0.8-1.2 with easeOutBack.
         */
        void setAnimation() {
            if (level < 2) {
                m.tweenManager.killTarget(tween);
                tween.setX(0);
                Tween.to(tween, 0, MathUtils.random(0.6f, 0.6f * 4)).target(MathUtils.random(0.3f, 0.3f * 4)).repeatYoyo(-1, 0).ease(MathUtils.randomBoolean() ? TweenEquations.easeInOutBounce : TweenEquations.easeInOutElastic).start(m.tweenManager);
            } else {
                m.tweenManager.killTarget(tween);
                tween.setX(0);
                Tween.to(tween, 0, MathUtils.random(0.4f, 0.4f * 2)).target(MathUtils.random(0.8f, 0.8f * 1.5f)).repeatYoyo(-1, 0).ease(TweenEquations.easeOutBack).start(m.tweenManager);
            }
        }

        void update() {
            if (level >= 2) {
                move();
            }
        }

        private void move() {
            // Moves only while the tween value is under 0.8, giving start-stop bursts. For
            // example, a value of 0.2 gives 0.6·60 = 36 units/s.
            float magnitude = 0.8f - tween.getX();

            if (magnitude < 0) magnitude = 0;

            posX += delta * 60 * magnitude * MathUtils.cosDeg(angle);

            // The pet turns around at either edge, and every 5-12 s it picks a random direction.
            if (posX >= maxX) {
                angle = 180;
            } else if (posX <= minX) {
                angle = 0;
            }

            posX = MathUtils.clamp(posX, minX, maxX);
            angleT -= delta;
            if (angleT < 0) {
                angleT = MathUtils.random(5f, 12f);
                angle = MathUtils.randomBoolean() ? 180 : 0;
            }
        }

        void draw() {
            if (level < 2) {
                // Levels below 2 rock around their bottom center by tween·30-15 degrees, so 0.5 is
                // upright. Higher levels squash and stretch instead: a tween value of 1 gives
                // scales of 0.8 by 0.8, and 0 gives 1.0 by 0.4.
                b.draw(petR[level], posX - width / 2, posY, width / 2, 0, width, height, 1, 1, tween.getX() * 30 - 15);
            } else {
                b.draw(petR[level], posX - width / 2, posY, width / 2, 0, width, height, (1 - tween.getX()) * 0.2f + 0.8f, tween.getX() * 0.4f + 0.4f, 0);
            }
        }
    }
}
