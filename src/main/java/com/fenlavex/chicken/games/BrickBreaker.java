/*
 * Runs a brick-breaker arcade room. load() resets the board and queues assets. update() polls the
 * asset manager until the assets are ready, then moves the paddle toward the touch point and
 * advances balls, projectiles, falling items, wall flashes and bricks in that order. draw() paints
 * them in layers, with particles and UI on top. The inner classes read the outer room's delta,
 * arrays and texture regions, so update must store delta before any of them run. When the last
 * ball is lost, a fade transition starts and its listener calls reset(); clearing every brick
 * calls reset() at once.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

public class BrickBreaker extends RoomHandler {

    OrthographicCamera cam;
    ShapeRenderer debug;
    Transition transition;

    /**
     * Copies of the frame time and input, taken at the top of update so that every inner object
     * reads the same values during one frame.
     */
    float delta;
    boolean isTouched, justTouched;
    float x, y;

    AssetManager manager;
    /**
     * Subfolder shared by the atlas, the bounce sound and every particle effect path.
     */
    static final String folder = "brickBreaker";
    /**
     * Concatenated into the music path in loadAssets and updateAssets, which gives
     * "music/music5.mp3".
     */
    static final int MUSIC = 5;

    static final float BOUNCE_VOL = 0.9f;

    /**
     * The Brick constructor places bricks on a 45 by 15 pixel grid, so this 42 by 12 size leaves a
     * 3 pixel gap between neighbours on both axes.
     */
    protected static final float BRICK_W = 42;
    protected static final float BRICK_W_GAP = BRICK_W+1;
    protected static final float BRICK_H = 12;
    protected static final float BRICK_H_GAP = BRICK_H+1;
    protected static final float BALL_R = 7;
    protected static final float PADDLE_W = 100;
    protected static final float PADDLE_H = 15;

    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    /**
     * gameStarted stays false after reset until a tap with the instructions closed, and the ball
     * does not move before then. gameOver stops gameOver() from being called on every frame after
     * the last ball is gone.
     */
    boolean gameStarted, gameOver;
    boolean instructions;

    /**
     * instrAlpha runs from 0 to 1. cannonTimer holds the seconds of fire power-up left and goes
     * negative when idle. cannonCD counts down to the next shot.
     */
    float instrAlpha;
    float cannonTimer, cannonCD;

    //Paddle
    float paddleX = WIDTH/2;

    //Paddle area where you can touch to move the paddle
    Rectangle paddleAreaRect = new Rectangle(0, 0, WIDTH, HEIGHT*0.375f);
    /**
     * Centred on paddleX at height 80, so the paddle spans y 72.5 to 87.5. Balls spawn and bounce
     * relative to that top edge at 87.5.
     */
    Rectangle paddleRect = new Rectangle(paddleX - PADDLE_W/2, 80-PADDLE_H/2, PADDLE_W, PADDLE_H);

    Particles particles;
    TextureRegion backgroundR, instructionsR;
    TextureRegion ballR, paddleR, projectileR;
    TextureRegion flashHorizontalR, flashVerticalR;
    TextureRegion brickHealth1R, brickHealth2R;
    /**
     * Seven animation frames. Brick.update cycles its frame index from 0 to 6.
     */
    TextureRegion[] brickR = new TextureRegion[7];
    TextureRegion powerUpBallR, powerUpFireR;
    Sound bounceS;

    //Exit button
    Circle exitCirc = new Circle(WIDTH-30, 670, 35);

    //Objects
    Array<Ball> ballArray = new Array<>();
    /**
     * Each array is walked from the end in update so that removeIndex does not skip the next
     * element.
     */
    Array<Brick> brickArray = new Array<>();
    Array<Item> items = new Array<>();
    Array<WallFlash> flashArray = new Array<>();
    Array<Projectile> projectiles = new Array<>();

    /**
     * The id is not checked, so any completed transition on this object rebuilds the level. Only
     * gameOver() starts it.
     */
    TransitionListener listener = new TransitionListener() {
        @Override
        public void transitionDone(int id) {
            reset();
        }
    };

    /**
     * Particles loads its effect files immediately here, while textures, music and the bounce
     * sound wait for loadAssets. The transition is slowed and holds its blackout for 0.6 seconds
     * before the listener resets.
     */
    public BrickBreaker(Game g) {
        super(g);
        cam = new OrthographicCamera();
        cam.setToOrtho(false, WIDTH, HEIGHT);

        debug = new ShapeRenderer();

        manager = new AssetManager();

        particles = new Particles();

        transition = new Transition(g);
        transition.setSpeed(0.7f);
        transition.setBlackoutDuration(0.6f);
        transition.addListener(listener);
    }

    public void populateGrid() {
        // MathUtils.random(10) is inclusive and picks one of 11 layouts. Each layout fills cells
        // of a 10 by 20 grid with bricks of random health 1 to 3.
        switch(MathUtils.random(10)) {
            case 0:
                // Every other column, all rows: 5 columns times 20 rows gives 100 bricks.
                for(int x = 0; x < 10; x+=2) {
                    for(int y = 0; y < 20; y++) {
                        brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 1:
                // All columns, every other row: 10 times 10 gives 100 bricks.
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y+=2) {
                        brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 2:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {

                        // A hollow frame made of the outer columns 0 and 9, the bottom rows 0 to 2
                        // and the top rows 17 to 19.
                        if(x < 1 || x > 8 || y < 3 || y > 16)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 3:
                // Every other column and row gives 5 times 10, or 50 bricks.
                for(int x = 0; x < 10; x+=2) {
                    for(int y = 0; y < 20; y+=2) {
                        brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 4:
                for(int x = 1; x < 9; x++) {
                    for(int y = 0; y < 20; y++) {
                        // Columns 1 to 8 in two bands, rows 2 to 6 and rows 10 to 16: 8 times 5
                        // plus 8 times 7 gives 96 bricks.
                        if((y >= 2 && y <= 6) || (y >= 10 && y <= 16))
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 5:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        // Keeps cells whose product is a multiple of 3, so the whole of row 0 and
                        // column 0 are filled. Cell (2,3) gives 6 and gets a brick; cell (2,4)
                        // gives 8 and stays empty.
                        if((y*x)%3 == 0)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 6:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        if((y*x)%5 == 0)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 7:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        // Keeps a curved band with products from 16 to 59. Cell (4,4) gives 16 and
                        // gets a brick; cell (3,5) gives exactly 15 and does not.
                        if(y * x > 15 && y*x < 60)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 8:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        int result = y/2;
                        // The listed offsets cover every multiple of 3 within the grid, so this
                        // keeps cells where y/2 minus x is divisible by 3. That draws diagonal
                        // stripes two rows tall. Cell (4,3): 3/2 is 1, which equals 4-3, so it
                        // gets a brick.
                        if(result == x || result == x-3 || result == x-6 || result == x+3 || result == x+6 || result == x+9 || result == x-9)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 9:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        // Keeps cells where y minus x is even and lies between -8 and 8. This
                        // gives a checkerboard that stops once the row is more than 8 above the
                        // column: cell (0,10) has a difference of 10 and stays empty.
                        if(x == y || x == y-2 || x == y-4 || x == y-6 || x == y-8 || x == y+2 || x == y+4 || x == y+6 || x == y+8)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
            case 10:
                for(int x = 0; x < 10; x++) {
                    for(int y = 0; y < 20; y++) {
                        // The integer halving happens before the modulo. Cell (2,3) gives 6/2 = 3
                        // and gets a brick; cell (3,3) gives 9/2 = 4 and 4%3 = 1, so it stays
                        // empty.
                        int result = (y*x)/2;
                        if(result%3 == 0)
                            brickArray.add(new Brick(x,y, MathUtils.random(1,3)));
                    }
                }
                break;
        }
    }

    /**
     * Fades the instructions panel in or out at 2 units per second, so a full fade takes half a
     * second. Taps are only accepted while the panel is almost fully shown.
     */
    void updateInstructions() {
        if(instructions) {
            if(instrAlpha < 1) {
                instrAlpha += delta*2;
                if(instrAlpha > 1)
                    instrAlpha = 1;
            }
        }

        if(!instructions) {
            if(instrAlpha > 0) {
                instrAlpha -= delta*2;
                if(instrAlpha < 0)
                    instrAlpha = 0;
            }
        }

        if(justTouched) {
            if(instrAlpha < 0.95f)
                return;

            // Play only hides the panel. The game itself starts on a later tap, because the
            // gameStarted check in update ran earlier in this frame while instructions was still
            // true.
            if(playCirc.contains(x,y))
                instructions = false;
            else if(closeCirc.contains(x,y)) {
                leave();
            }
        }
    }

    void leave() {
        g.roomToLoad = g.arcade;
        g.roomTransition.start(Game.ROOM_TO_ROOM);
    }

    /**
     * Rebuilds the level from scratch and leaves the new ball waiting at the paddle until the next
     * tap. instrAlpha is left alone, so a reset does not bring back the instructions.
     */
    void reset() {
        brickArray.clear();
        populateGrid();
        flashArray.clear();
        projectiles.clear();
        items.clear();
        cannonTimer = 0;
        paddleX = WIDTH/2;
        // paddleRect is otherwise only rebuilt while the paddle is being dragged, so it has to be
        // re-synced to the centred paddleX here.
        paddleRect.x = paddleX - paddleRect.width/2;
        ballArray.clear();
        spawnBall();
        gameStarted = false;
        gameOver = false;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.x;
        y = g.m.y;

        // Nothing else runs while assets load, including the transition and the exit button.
        if(loadingAssets) {
            updateAssets();
            return;
        }

        if(!instructions) {
            if(justTouched && !gameStarted) {
                gameStarted = true;
            }
        }

        // Only touches in the lower 300 pixels (0.375 of 800) drag the paddle. It moves toward the
        // touch at up to 2200 px/s and is clamped so it never passes it. With delta 0.016 the step
        // is 35.2: the paddle at 240 with the touch at 260 would reach 275.2, so it is set to 260.
        if(isTouched && paddleAreaRect.contains(x,y) && gameStarted) {
            if(x > paddleX) {
                paddleX += 2200*delta;
                if(paddleX > x)
                    paddleX = x;
            }
            else if(x < paddleX) {
                paddleX -= 2200*delta;
                if(paddleX < x)
                    paddleX = x;
            }

            paddleRect.set(paddleX - PADDLE_W/2, 80-PADDLE_H/2, PADDLE_W, PADDLE_H);
        }

        //Shoot projectiles from paddle
        cannonTimer -= delta;
        // While a fire power-up lasts, a shot leaves every 0.6 seconds. cannonCD keeps whatever
        // value it had from earlier frames, so the first shot of a power-up can fire at once.
        if(cannonTimer > 0) {
            if((cannonCD -= delta) < 0) {
                cannonCD = 0.6f;
                // The shot starts at the paddle's horizontal centre on its bottom edge and travels
                // upward.
                projectiles.add(new Projectile(paddleRect.x + paddleRect.width/2, paddleRect.y));
            }
        }

        // Balls move only after the first tap, so the spawned ball rests just above the paddle
        // until then.
        if(gameStarted) {
            for(int i = ballArray.size-1; i >= 0; i--){
                Ball ball = ballArray.get(i);
                if(ball.active) {
                    ball.update();

                    //Bounce off paddle
                    if(Intersector.overlaps(ball.bounds, paddleRect)) {
                        g.playSound(bounceS, BOUNCE_VOL);
                        // The flip applies only to a falling ball, so overlapping the paddle for
                        // several frames does not send the ball back down. Vertical speed is only
                        // ever negated, so it stays 250 px/s.
                        if(ball.velY < 0)
                            ball.velY *= -1;

                        // This replaces velX with 4 times the ball's offset from the paddle
                        // centre. A ball 25 px right of centre leaves at 100 px/s, and a
                        // dead-centre hit goes straight up.
                        ball.velX = ((ball.bounds.x - paddleX)/PADDLE_W)/2*800;

                        // 87.5 is the paddle's top edge, 80 plus half of PADDLE_H.
                        particles.create(ball.bounds.x, 87.5f, particles.paddle);
                    }
                }
                else {
                    // A ball turns inactive once it falls below y -100 in Ball.move.
                    ballArray.removeIndex(i);
                }
            }
        }

        for(int i = projectiles.size-1; i >= 0; i--) {
            Projectile p = projectiles.get(i);
            p.update();

            if(!p.active)
                projectiles.removeIndex(i);
        }

        // A caught item is decided by its kind. A coin, drawn 85% of the time, adds 2 coins.
        // Otherwise 60% of power-ups add a ball (about 9% of all items) and the rest give 5
        // seconds of cannon fire (about 6%).
        for(int i = items.size-1; i >= 0; i--) {
            Item item = items.get(i);
            item.update(delta);

            if(item.active && Intersector.overlaps(item.bounds, paddleRect)) {
                if(item.isCoin) {
                    g.addCoins(2);
                    g.playSound(a.coinS, 0.5f);
                    g.stats.modifyStat(Stats.FUN, 0.01f);
                }
                else {
                    if(item.type == Item.EXTRA_BALL) {
                        // The extra ball starts just above the paddle at the item's x, with a
                        // random sideways speed.
                        spawnBall(item.bounds.x);
                    }
                    else {
                        cannonTimer = 5;
                    }
                }
                item.active = false;
            }

            if(!item.active)
                items.removeIndex(i);
        }

        for(int i = flashArray.size-1; i >= 0; i--) {
            WallFlash flash = flashArray.get(i);
            flash.update(delta);

            if(!flash.active)
                flashArray.removeIndex(i);
        }

        // Bricks run last, so items spawned by bricks destroyed this frame first move on the next
        // frame. A projectile hit from earlier in this frame can already remove its brick here.
        for(int i = brickArray.size-1; i >= 0; i--) {
            Brick brick = brickArray.get(i);
            brick.update();

            if(!brick.active) {
                brickArray.removeIndex(i);
            }
        }

        // The gameOver flag ensures the transition is started only once per lost game. reset()
        // clears the flag later.
        if(ballArray.size <= 0 && !gameOver) {
            gameOver();
        }

        // Clearing the board skips the transition and builds a new layout immediately, with one
        // fresh ball.
        if(brickArray.size == 0) {
            reset();
        }

        transition.update(delta);
        // The exit button works only while the instructions are hidden, matching its fade-in in
        // drawDefaultUI.
        if(justTouched && exitCirc.contains(x,y) && !instructions ) {
            leave();
        }

        updateInstructions();
    }

    //Spawns ball without randomized X velocity
    public void spawnBall() {
        // Starts at x 240 with velX 0, so the first ball of a level rises straight up from the
        // centred paddle. Its centre sits at 87.5 + 7, resting on the paddle top.
        ballArray.add(new Ball(WIDTH/2, 87.5f+BALL_R, false));
    }

    //Spawn a ball with a randomized velocity componet(x)
    public void spawnBall(float x) {
        // Used for extra-ball power-ups. The Ball constructor picks a random velX between -180 and
        // 180.
        ballArray.add(new Ball(x, 87.5f+BALL_R, true));
    }

    @Override
    public void load() {
        g.room = this;
        g.m.setOrientation(true);
        // The panel starts fully visible, with no fade-in, each time the room is loaded.
        instrAlpha = 1;
        instructions = true;
        reset();
        loadAssets();
    }

    /**
     * Only queues the assets. updateAssets finishes them one step per frame while loadingAssets
     * stays true.
     */
    private void loadAssets() {
        loadingAssets = true;
        Tools.setupLoadingScreen(g.chicken);
        manager.load("music/music" + MUSIC + ".mp3", Music.class);
        manager.load("arcade/" + folder +"/items.atlas", TextureAtlas.class);
        manager.load("arcade/" + folder +"/bounce.mp3", Sound.class);
    }

    private void updateAssets() {
        loadingProgress = manager.getProgress();
        // AssetManager.update returns true once every queued asset is loaded. Only then are the
        // regions and sound read from it.
        if(manager.update()) {
            a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
            TextureAtlas atlas = manager.get("arcade/" + folder +"/items.atlas", TextureAtlas.class);
            backgroundR = atlas.findRegion("background");
            instructionsR = atlas.findRegion("instructions");
            ballR = atlas.findRegion("ball");
            Tools.loadArray(atlas, brickR, "brick");
            flashVerticalR = atlas.findRegion("flashVertical");
            flashHorizontalR = atlas.findRegion("flashHorizontal");
            paddleR = atlas.findRegion("paddle");
            projectileR = atlas.findRegion("projectile");
            powerUpBallR = atlas.findRegion("powerUpBall");
            powerUpFireR = atlas.findRegion("powerFire");
            brickHealth1R = atlas.findRegion("brickHealth1");
            brickHealth2R = atlas.findRegion("brickHealth2");
            bounceS = manager.get("arcade/" + folder +"/bounce.mp3", Sound.class);

            loadingAssets = false;
        }
    }

    private void gameOver() {
        gameOver = true;
        transition.start(0);
    }

    @Override
    public void dispose() {
        // AssetManager.clear unloads and disposes all assets loaded through this manager.
        manager.clear();
        a.music.dispose();
    }

    @Override
    public void draw() {
        // Later draws land on top: background, paddle, balls, projectiles, bricks, items, wall
        // flashes, particles, UI and the instructions panel. The game-over text follows in its own
        // batch pass.
        b.setProjectionMatrix(cam.combined);
        b.begin();

            //Background
            b.disableBlending();
            // Blending is off for this one draw because the background covers the whole screen.
            b.draw(backgroundR, 0, 0);
            b.enableBlending();

            //Paddle
            b.draw(paddleR, paddleX-a.w(paddleR)/2, 80-a.h(paddleR)/2);

            //Balls
            for(Ball b : ballArray) {
                // The loop variable b hides the outer field of the same name, so this calls
                // Ball.draw.
                b.draw();
            }

            //Projectiles
            for(Projectile p : projectiles) {
                p.draw();
            }

            //Bricks
            for(Brick b : brickArray) {
                b.draw();
            }

            //Items
            for(Item i : items) {
                i.draw();
            }

            for(WallFlash f : flashArray) {
                f.draw();
            }

            // Particles also advance their simulation here, using the delta stored by update.
            particles.draw();

            drawDefaultUI();

            drawInstructions();

        b.end();

        drawGameOver();
    }

    private void drawGameOver() {
        // The transition is drawn every frame, outside the main begin/end pair. The game-over text
        // is drawn after it, so it stays visible over the fade.
        transition.draw();

        if(gameOver == true) {
            b.begin();

                a.font.setColor(1,1,1,1);
                a.font.getData().setScale(1);
                // Target width WIDTH with alignment 1 (center) and wrapping centres both lines
                // across the screen at 57.5% of its height.
                a.font.draw(b, "Game\nOver", 0,HEIGHT*0.575f, WIDTH, 1, true);

            b.end();
        }
    }

    private void drawDebug() {
        // GL blending is switched on so that the 0.6 alpha of the fill colour shows through.
        Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
        debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);



        debug.end();
        Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
    }

    /**
     * Tap targets for the play and close buttons on the instructions panel. updateInstructions
     * tests them.
     */
    Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD);
    Circle closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD);

    void drawDefaultUI() {
        // The exit button fades in as the panel fades out. The colour is set back to opaque
        // afterwards so the coin display is not tinted.
        float alpha = 1-instrAlpha;
        b.setColor(1,1,1,alpha);

        m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, false, false, 1, 0);

        b.setColor(1,1,1,1);

        g.drawCoins(-2, 168, false);
    }

    void drawInstructions() {
        if(instrAlpha == 0)
            return;

        b.setColor(1,1,1,instrAlpha);
        // The scale also equals alpha, so the panel shrinks around its centre as it fades. At
        // alpha 0.5 it is drawn at half size and half opacity, centred on x 245.
        b.draw(instructionsR, 245 - a.w(instructionsR)/2, 200, a.w(instructionsR)/2, a.h(instructionsR)/2, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
        b.setColor(1,1,1,1);
    }

    public void spawnItem(float x, float y) {
        items.add(new Item(x, y));
    }

    /**
     * A single cell of the 10 by 20 grid. It handles its own collisions with every ball, loses one
     * health per accepted hit, and spawns an item when it dies.
     */
    public class Brick {
        Vector2 pos;
        Rectangle bounds;

        //Grid position
        int gridX, gridY;

        int health;
        boolean active;

        int frame;
        float frameT, frameCD;

        Brick(int x, int y, int health) {
            pos = new Vector2();
            bounds = new Rectangle();
            gridX = x;
            gridY = y;
            this.health = health;
            active = true;
            // Grid cell to screen centre. Rows grow upward, so cell (2,4) sits at (127.5, 420).
            // Columns span 37.5 to 442.5 and rows span 360 to 645.
            pos.set(x*45+37.5f, 360+y*15);
            // The start of the animation is delayed by 0.2 seconds per column, so the first pass
            // sweeps across the board from left to right.
            frameCD = x * 0.2f;
            bounds.set(pos.x-BRICK_W/2, pos.y-BRICK_H/2, BRICK_W, BRICK_H);
        }

        public void update() {

            // Collisions run first, so a hit that brings health to 0 removes the brick in the same
            // update.
            checkCollisions();
            if(health <= 0) {
                active = false;
                particles.create(pos.x, pos.y, particles.brickDestroyed);
                spawnItem(pos.x, pos.y);
            }

            // After the delay, the frame advances every 0.12 seconds through frames 0 to 6, about
            // 0.84 seconds per pass. Then it waits 3.5 seconds before the next pass.
            if((frameCD -= delta) < 0) {
                if((frameT -= delta) < 0) {
                    frameT = 0.12f;
                    if(++frame > 6) {
                        frame = 0;
                        frameCD = 3.5f;
                    }
                }
            }
        }

        /**
         * Each bounce method acts only if the ball moves toward that face. A ball still
         * overlapping after a bounce is therefore not flipped again and does not cost more health.
         */
        public void bounceBottom(Ball ball) {
            if(ball.velY > 0) {
                g.playSound(bounceS, BOUNCE_VOL);
                ball.velY *= -1;
                particles.create(ball.bounds.x, bounds.y-BRICK_H/2, particles.brickBottom);
                impact();
            }
        }

        public void bounceRight(Ball ball) {
            if(ball.velX < 0) {
                g.playSound(bounceS, BOUNCE_VOL);
                ball.velX *= -1;
                particles.create(bounds.x+BRICK_W/2, ball.bounds.y, particles.brickRight);
                impact();
            }
        }

        public void bounceTop(Ball ball) {
            if(ball.velY < 0) {
                g.playSound(bounceS, BOUNCE_VOL);
                ball.velY *= -1;
                particles.create(ball.bounds.x, bounds.y+BRICK_H/2, particles.brickTop);
                impact();
            }
        }

        public void bounceLeft(Ball ball) {
            if(ball.velX > 0) {
                g.playSound(bounceS, BOUNCE_VOL);
                ball.velX *= -1;
                particles.create(bounds.x-BRICK_W/2, ball.bounds.y, particles.brickLeft);
                impact();
            }
        }

        /**
         * Health is checked in update, so a hit from a projectile or ball takes effect on the
         * brick's next update call.
         */
        void impact() {
            health--;
        }

        /**
         * Projectiles always rise into a brick, so the bottom-face effect is used at the shot's x.
         */
        void impactProjectile(float x) {
            particles.create(x, bounds.y-BRICK_H/2, particles.brickBottom);
            impact();
        }

        /**
         * Scans all bricks for the given cell; a cell outside the grid counts as empty.
         * checkCollisions uses it to test the neighbour below (gridY-1) or above (gridY+1).
         */
        public boolean brickExists(int x, int y) {
            if((x < 0 || x > 9) || (y < 0 || y > 19))
                return false;

            for(Brick b : brickArray)
                if(b.gridX == x && b.gridY == y)
                    return true;
            return false;
        }

        /**
         * Chooses a face by the ball's quadrant around the brick centre. Ties on x count as left
         * and ties on y count as upper. A vertical bounce needs the ball near the corner, moving
         * toward that face, and no neighbour covering it; otherwise the side face is used.
         */
        public void checkCollisions() {
            for(Ball b : ballArray) {
                if(Intersector.overlaps(b.bounds, bounds)) {
                    //Right
                    if(b.bounds.x > pos.x && b.bounds.y < pos.y) {
                        // Compares the distance past a point 6 px inside the right edge with the
                        // distance below the centre. With the brick at (37.5, 360), a rising ball
                        // at (55, 352) gives 2.5 against 8 and bounces off the bottom. A ball at
                        // (62, 358) gives 9.5 against 2 and bounces off the right.
                        if(b.bounds.x-(pos.x+BRICK_W/2-6) <= pos.y-b.bounds.y && b.velY > 0 && !brickExists(gridX, gridY-1))
                            bounceBottom(b);
                        else
                            bounceRight(b);
                    }
                    else if(b.bounds.x > pos.x && b.bounds.y >= pos.y) {
                        // The upper mirror of the test above: a top bounce needs a falling ball
                        // and no brick in the row above.
                        if(b.bounds.x-(pos.x+BRICK_W/2-6) <= b.bounds.y-pos.y && b.velY < 0 && !brickExists(gridX, gridY+1))
                            bounceTop(b);
                        else
                            bounceRight(b);
                    }
                    else if(b.bounds.x <= pos.x && b.bounds.y < pos.y) {
                        // The right-hand test mirrored: the distance left of a point 6 px inside
                        // the left edge. With the brick at (37.5, 360), a ball at (14, 352) gives
                        // 22.5-14 = 8.5 > 8 and takes the left side.
                        if(pos.x-BRICK_W/2+6 - b.bounds.x <= pos.y-b.bounds.y && b.velY > 0 && !brickExists(gridX, gridY-1))
                            bounceBottom(b);
                        else
                            bounceLeft(b);
                    }
                    else if(b.bounds.x <= pos.x && b.bounds.y >= pos.y) {
                        // The upper-left case, using the same inner point 6 px inside the left
                        // edge.
                        if(pos.x-BRICK_W/2+6 - b.bounds.x <= b.bounds.y - pos.y && b.velY < 0 && !brickExists(gridX, gridY+1))
                            bounceTop(b);
                        else
                            bounceLeft(b);
                    }
                }
            }
        }

        /**
         * Health 1 shows the bare animated brick, and health 2 or 3 adds a damage overlay on top.
         */
        public void draw() {
            m.drawTexture(brickR[frame], pos.x, pos.y);
            if(health == 2)
                m.drawTexture(brickHealth1R, pos.x, pos.y);
            if(health == 3)
                m.drawTexture(brickHealth2R, pos.x, pos.y);
        }
    }

    /**
     * A ball with a fading trail. Its vertical speed is only ever negated, and collisions with the
     * paddle and bricks are resolved by their code.
     */
    public class Ball {

        Circle bounds;
        public float velY, velX;
        public boolean active;

        /**
         * Size of the trail's ring of slots. Each slot holds one recorded position and its alpha.
         */
        protected static final int GHOSTS = 45;
        Vector2[] ghostBalls;
        float[] ghostAlpha;

        public Ball(float x, float y, boolean randomVelX) {
            a = g.a;
            ghostBalls = new Vector2[GHOSTS];
            ghostAlpha = new float[GHOSTS];
            bounds = new Circle();
            // A new ball always rises at 250 px/s. velX stays 0 unless randomVelX is set.
            velY = 250;

            if(randomVelX)
                velX = MathUtils.random(-180f, 180f);

            bounds.set(x, y, BALL_R);
            active = true;

            for(int i = 0; i < GHOSTS; i++) {
                ghostBalls[i] = new Vector2(0,0);
            }
        }

        public void update() {
            move();
            updateGhosts();
        }

        public void move() {
            // Walls are checked before the move, and the ball is clamped back inside so the flip
            // cannot repeat on the next frame. The playable x range is 17 to 463 and the ceiling
            // is at 643.
            if(bounds.x > WIDTH-BALL_R-10) {
                g.playSound(bounceS, BOUNCE_VOL);
                bounds.x = WIDTH-BALL_R-10;
                velX *= -1;
                flashArray.add(new WallFlash(WIDTH-7.5f, bounds.y, flashVerticalR));
                particles.create(WIDTH-7.5f, bounds.y, particles.rightWall);
            }
            if(bounds.x < BALL_R+10) {
                g.playSound(bounceS, BOUNCE_VOL);
                bounds.x = BALL_R+10;
                velX *= -1;
                flashArray.add(new WallFlash(7.5f, bounds.y, flashVerticalR));
                particles.create(7.5f, bounds.y, particles.leftWall);
            }
            // The flash and particles appear at y 660, above the ceiling clamp.
            if(bounds.y > 643) {
                g.playSound(bounceS, BOUNCE_VOL);
                bounds.y = 643;
                velY *= -1;
                flashArray.add(new WallFlash(bounds.x, 660, flashHorizontalR));
                particles.create(bounds.x, 660, particles.topWall);

            }
            bounds.x += velX*delta;
            bounds.y += velY*delta;

            // There is no floor. A ball that falls 100 px below the screen turns inactive and is
            // removed in update.
            if(bounds.y < -100) {
                active = false;
            }
        }

        /**
         * A ghost starts at alpha 0.2 and loses 0.3 per second, so it lasts about 0.67 seconds.
         */
        final static float GHOST_SPEED = 0.3f;

        public void updateGhosts() {
            for(int i = 0; i < GHOSTS; i++) {
                if(ghostAlpha[i] > 0) {
                    ghostAlpha[i] -= delta*GHOST_SPEED;
                }
            }

            // Only one ghost is recorded per frame, in the first free slot. If all 45 slots are
            // still visible, this frame's position is not recorded.
            for(int i = 0; i < GHOSTS; i++) {
                if(ghostAlpha[i] <= 0) {
                    ghostAlpha[i] = 0.2f;
                    ghostBalls[i].x = bounds.x;
                    ghostBalls[i].y = bounds.y;
                    break;
                }
            }
        }

        public void drawGhosts() {
            for(int i = 0; i < GHOSTS; i++) {
                if(ghostAlpha[i] > 0) {
                    // The tint is 1 - 3α and the scale is α times 2.5. A fresh ghost at 0.2 is
                    // drawn at grey 0.4 and scale 0.5, the ball's own scale, then fades toward
                    // white as it shrinks.
                    g.b.setColor(1-ghostAlpha[i]*3, 1-ghostAlpha[i]*3, 1-ghostAlpha[i]*3, ghostAlpha[i]);
                    m.drawTexture(ballR, ghostBalls[i].x, ghostBalls[i].y, false, false, ghostAlpha[i]*0.5f*5, 0);
                }
            }
            g.b.setColor(1,1,1,1);
        }

        public void removeGhosts() {
            for(int i = 0; i < GHOSTS; i++) {
                if(ghostAlpha[i] > 0)
                    ghostAlpha[i] = 0;
            }
        }

        public void draw() {
            // Ghosts are drawn first so the live ball covers its own trail.
            drawGhosts();
            m.drawTexture(ballR, bounds.x, bounds.y, false, false, 0.5f, 0);
        }
    }

    /**
     * A cannon shot that rises at 500 px/s. It removes one health from the first overlapping brick
     * in array order, then stops.
     */
    class Projectile {
        Circle bounds;
        boolean active;
        Projectile(float x, float y) {
            bounds = new Circle();
            bounds.set(x, y, 4.9f);
            active = true;
        }

        void update() {
            bounds.y += delta*500;

            for(Brick b : brickArray) {
                if(Intersector.overlaps(bounds, b.bounds)) {
                    b.impactProjectile(bounds.x);
                    active = false;
                    break;
                }
            }
        }

        void draw() {
            b.draw(projectileR, bounds.x-a.w(projectileR)/2, bounds.y-a.h(projectileR)/2, a.w(projectileR)/2, a.h(projectileR)/2, a.w(projectileR), a.h(projectileR), 1, 1, 1);
        }
    }

    public class Item {

        boolean active;
        Circle bounds;
        static final int EXTRA_BALL = 0;
        static final int FIRE = 1;
        int type;
        float velY, delta;
        boolean isCoin;

        int coinFrame;
        float coinTime;

        public Item(float x, float y) {
            bounds = new Circle();
            // 85% of dropped items are coins. type is only read when the item is not a coin.
            isCoin = MathUtils.randomBoolean(0.85f);

            // Items fall at 150 px/s. Their radius equals the ball's, and update tests it against
            // the paddle.
            velY = -150;

            if(!isCoin) {
                type = MathUtils.randomBoolean(0.6f) ? EXTRA_BALL : FIRE;
            }

            bounds.set(x, y, BALL_R);
            active = true;
        }

        public void update(float delta) {
            // The field named delta hides the outer one, so it has to be stored before move()
            // reads it.
            this.delta = delta;
            move();

            //Animates our coins (if it is a coin)
            if((coinTime += delta) >= Misc.COIN_CD) {
                // Steps through 20 coin frames (0 to 19), one every Misc.COIN_CD seconds. The
                // timer also runs for power-ups, which do not use it.
                coinTime = 0;
                if(++coinFrame > 19)
                    coinFrame = 0;
            }
        }

        public void move() {
            bounds.y += velY*delta;
        }

        public void draw() {
            if(isCoin) {
                m.drawTexture(a.coinR[coinFrame], bounds.x, bounds.y, false, false, 0.6f, 0);
            }
            else {
                if(type == EXTRA_BALL)
                    m.drawTexture(powerUpBallR, bounds.x, bounds.y, false, false, 0.9f, 0);
                else
                    m.drawTexture(powerUpFireR, bounds.x, bounds.y, false, false, 0.9f, 0);
            }
        }
    }

    /**
     * A short glow where a ball hit a wall. Alpha rises at 7.5 per second to 1 in about 0.13 s,
     * falls at 5 per second to 0 in 0.2 s, and then the flash turns inactive.
     */
    public class WallFlash {
        private float alpha;
        private boolean up;
        Vector2 pos;
        boolean active;
        TextureRegion texture;
        protected static final float FLASH_SPEED = 5;
        int nextT;

        WallFlash(float x, float y, TextureRegion texture) {
            up = true;
            pos = new Vector2();
            this.texture = texture;
            active = true;
            pos.set(x,y);
        }

        public void update(float delta) {
            if (up && alpha <= 1) {
                alpha += delta * FLASH_SPEED * 1.5f;
                if (alpha > 1) {
                    alpha = 1;
                    up = false;
                }
            } else if (alpha >= 0) {
                alpha -= delta * FLASH_SPEED;
                if (alpha < 0) {
                    alpha = 0;
                    active = false;
                }
            }
        }

        public void draw() {
            b.setColor(1,1,1,alpha);
            // The texture is mirrored horizontally whenever the flash sits right of x 240. The
            // right-wall flash at 472.5 is always mirrored and the left one at 7.5 never is.
            m.drawTexture(texture, pos.x, pos.y, pos.x > WIDTH/2, false, 1, 0);
            b.setColor(Color.WHITE);
        }
    }

    //Particles
    public class Particles {
        /**
         * Holds the running effects. Each effect type has its own pool built from a file in the
         * room's asset folder.
         */
        Array<ParticleEffectPool.PooledEffect> effects = new Array<>();
        ParticleEffectPool
        rightWall, brickBottom, brickDestroyed, brickLeft, brickRight, brickTop,
        topWall, leftWall, paddle;

        public Particles() {
            ParticleEffect effect = new ParticleEffect();

            effect.load(Gdx.files.internal("arcade/" + folder + "/rightWall"), Gdx.files.internal("arcade/" + folder));
            // Each pool starts with room for 2 effects and keeps at most 7 freed effects for
            // reuse.
            rightWall = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/brickBottom"), Gdx.files.internal("arcade/" + folder));
            brickBottom = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/brickDestroyed"), Gdx.files.internal("arcade/" + folder));
            brickDestroyed = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/brickLeft"), Gdx.files.internal("arcade/" + folder));
            brickLeft = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/brickRight"), Gdx.files.internal("arcade/" + folder));
            brickRight = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/brickTop"), Gdx.files.internal("arcade/" + folder));
            brickTop = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/topWall"), Gdx.files.internal("arcade/" + folder));
            topWall = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/leftWall"), Gdx.files.internal("arcade/" + folder));
            leftWall = new ParticleEffectPool(effect, 2, 7);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("arcade/" + folder + "/paddle"), Gdx.files.internal("arcade/" + folder));
            paddle = new ParticleEffectPool(effect, 2, 7);
        }

        /**
         * Once 30 effects are running, create silently drops new requests until draw frees
         * finished ones.
         */
        static final int MAX_EFFECTS = 30;
        void create(float x, float y, ParticleEffectPool pool) {
            if(effects.size >= MAX_EFFECTS)
                return;

            ParticleEffectPool.PooledEffect effect = pool.obtain();
            effect.setPosition(x,y);
            effect.start();
            effects.add(effect);
        }

        /**
         * Advances and draws each effect by the stored delta. Walking backward lets completed
         * effects be returned to their pool and removed during the loop.
         */
        void draw() {
            for(int i = effects.size-1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = effects.get(i);
                effect.draw(b, delta);
                if(effect.isComplete()) {
                    effect.free();
                    effects.removeIndex(i);
                }
            }
        }
    }

}
