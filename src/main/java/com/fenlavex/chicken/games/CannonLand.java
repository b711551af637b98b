/*
 * A side-scrolling arcade room in which the chicken rides swinging cannons on alternating top and
 * bottom poles and is fired from one cannon to the next. load shows the instructions, calls reset
 * to build four poles and seat the hero on the first, then queues assets. update polls the
 * AssetManager until loading ends, then advances poles, coins, flight, parallax background and the
 * instructions overlay. draw steers the camera toward the hero, draws world layers with the camera
 * projection, then screen-space UI. Leaving the vertical band sets gameOver and starts a
 * Transition whose listener calls reset.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.CamHandler;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.ObjectShaker;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

public class CannonLand extends RoomHandler {

    /**
     * MUSIC picks the track file "music/music2.mp3"; WIDTH and HEIGHT are the 800x480 view size
     * used for the camera, the background region and the UI projection.
     */
    static final int MUSIC = 2, WIDTH = 800, HEIGHT = 480;

    OrthographicCamera cam;
    ShapeRenderer debug;
    AssetManager manager;
    static final String folder = "cannonLand";
    TextureRegion backgroundR, poleR, instructionsR, cannonR;
    /**
     * Touch targets in landscape coordinates for the instructions' play and close buttons and the
     * exit button; heroBounds, radius 20, is the hero's collision circle.
     */
    Circle playCirc = new Circle(Misc.INSTR_PLAY_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD), closeCirc = new Circle(Misc.INSTR_CLOSE_X_LAND, Misc.INSTR_Y_LAND, Misc.INSTR_RAD),
            exitCirc = new Circle(760, 370, 34), heroBounds = new Circle(0, 0, 20);
    /**
     * bk0 and bk1 are x offsets of two background copies kept WIDTH apart so they tile; nextX is
     * where the next Pole spawns; acc is accumulated gravity during a flight.
     */
    float nextX, camDelta, prevCamX, bk0, bk1 = WIDTH, acc, heroAngle, x, y, instrAlpha, delta, velX, velY;
    /**
     * prevTop holds whether the most recently built Pole was a top one, so each new Pole takes the
     * opposite side.
     */
    boolean instructions, isTouched, justTouched, gameOver, flying, canBounce, prevTop;
    /**
     * heroPole is the pole holding the hero, null while flying; lastPole is the one just left,
     * which update skips so the hero cannot land back on it at once.
     */
    Pole lastPole, heroPole;
    Array<Pole> poles = new Array<Pole>();
    Vector2 camTarget = new Vector2(), camLerp = new Vector2();
    Transition transition;
    Array<Coin> coins = new Array<Coin>();
    Sound landS, shootS, collisionS;
    ObjectShaker shaker;
    CamHandler camHandler;

    /**
     * Once the game-over transition reports done, the run restarts.
     */
    TransitionListener listener = new TransitionListener() {
        @Override
        public void transitionDone(int type) {
            reset();
        }
    };

    public CannonLand(Game game) {
        super(game);
        cam = new OrthographicCamera();
        cam.setToOrtho(false, WIDTH, HEIGHT);
        debug = new ShapeRenderer();
        manager = new AssetManager();
        landscape = true;
        shaker = new ObjectShaker();

        transition = new Transition(game);
        transition.setSpeed(0.7f);
        transition.setBlackoutDuration(0.6f);
        transition.addListener(listener);
        camHandler = new CamHandler(cam, true);
        camHandler.setVerticalLimit(0, HEIGHT);
    }

    /**
     * prevCamX is read after setValues so the next camDelta measures only later camera movement;
     * nextX -200 puts the first pole left of the hero's start at x 0.
     */
    void reset() {
        gameOver = false;
        heroBounds.setPosition(0, HEIGHT / 2f);
        camHandler.setValues(heroBounds.x, heroBounds.y, 1);
        prevCamX = cam.position.x;
        camDelta = 0;
        nextX = -200;
        bk0 = 0;
        bk1 = WIDTH;
        acc = 0;
        flying = false;
        lastPole = heroPole = null;
        poles.clear();
        for (int i = 0; i < 4; i++) {
            poles.add(new Pole());
        }
        // Seats the hero on the first pole without the landing reward.
        setHeroPole(poles.get(0), false);
    }

    /**
     * The constructor reads and advances the outer nextX and prevTop, so poles are built strictly
     * left to right, 300 to 400 units apart.
     */
    class Pole {

        static final float WIDTH = 39, HEIGHT = 400;
        boolean top;
        float deg, posX, posY, angle;
        /**
         * bounds, radius 45 around the cannon, is the landing zone; poleBounds is the post, which
         * bounces the hero instead.
         */
        Circle bounds = new Circle(0, 0, 45);
        Rectangle poleBounds = new Rectangle();

        Pole() {
            top = !prevTop;
            posX = nextX;
            deg = MathUtils.random(360);
            // Top cannons sit at y 220 to 360 with the post rising above them; bottom cannons sit
            // at y 60 to 200 with the post hanging below.
            if (top) {
                posY = MathUtils.random(220, 360);
            } else {
                posY = MathUtils.random(60, 200);
            }
            bounds.setPosition(posX, posY);
            poleBounds.width = WIDTH;
            poleBounds.height = HEIGHT;
            poleBounds.x = posX - poleBounds.width / 2f;
            // For a bottom pole at posY 150 the rectangle spans y -250 to 150; for a top pole at
            // 300 it spans 300 to 700.
            poleBounds.y = posY - (top ? 0 : HEIGHT);
            nextX += MathUtils.random(300, 400);
            prevTop = top;
        }

        void update() {
            // deg advances 100 degrees per second and wraps, so angle swings between -60 and 60
            // degrees, one full swing every 3.6 seconds.
            deg += delta * 100;
            if (deg > 360) {
                deg -= 360;
            }
            angle = MathUtils.sinDeg(deg) * 60;

            // Only a flying hero is tested; landing wins over bouncing, and canBounce limits
            // bouncing to one reversal per shot.
            if (heroPole == null && lastPole != this) {
                if (Intersector.overlaps(heroBounds, bounds)) {
                    setHeroPole(this, true);
                    g.playSound(landS);
                } else if (Intersector.overlaps(heroBounds, poleBounds) && canBounce) {
                    velX *= -1;
                    shaker.shake(1, 15);
                    g.playSound(collisionS);
                    canBounce = false;
                }
            }
        }

        void draw() {
            m.drawTexture(cannonR, posX, posY, 1, angle);
        }

        void drawPole() {
            if (top) {
                // The post is offset by half its texture height so it extends away from the
                // cannon.
                m.drawTexture(poleR, posX, posY + a.h(poleR) / 2f);
            } else {
                m.drawTexture(poleR, posX, posY - a.h(poleR) / 2f);
            }
        }

    }

    /**
     * heroAngle is kept at the cannon angle minus 90, so heroAngle + 90 points along the barrel
     * and the hero sits 55 units out from the cannon centre.
     */
    public void setHeroPole(Pole heroPole, boolean reward) {
        flying = false;
        this.heroPole = heroPole;
        heroBounds.x = heroPole.posX + MathUtils.cosDeg(heroAngle + 90) * 55;
        heroBounds.y = heroPole.posY + MathUtils.sinDeg(heroAngle + 90) * 55;
        // A landing pays 3 coins and spawns three Coin effects at the pole.
        if (reward) {
            g.addCoins(3);
            g.playSound(a.coinS, 0.8f);
            for (int i = 0; i < 3; i++) {
                coins.add(new Coin(g, this.heroPole.posX, this.heroPole.posY));
            }
        }
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        isTouched = m.isTouched;
        justTouched = m.justTouched;
        x = m.xLand;
        y = m.yLand;

        if (loadingAssets) {
            updateAssets();
            return;
        }

        // The transition and shaker keep running after game over so the transition can finish and
        // trigger reset.
        transition.update(delta);
        shaker.update(delta);

        if (gameOver) {
            return;
        }

        // Reverse iteration allows removal; a pole more than half a screen plus 60 behind the
        // camera is replaced by a new one at nextX, so the count stays at four.
        for (int i = poles.size - 1; i >= 0; i--) {
            Pole pole = poles.get(i);
            pole.update();
            if (pole.posX < camHandler.getX() - WIDTH / 2 - 60) {
                poles.removeIndex(i);
                poles.add(new Pole());
            }
        }

        for (int i = coins.size - 1; i >= 0; i--) {
            Coin coin = coins.get(i);
            coin.update(delta);
            if (coin.alpha <= 0) {
                coins.removeIndex(i);
            }
        }

        // While seated the hero tracks the swinging barrel; a tap fires along the cannon angle,
        // e.g. 30 degrees gives velX 0.866 and velY 0.5.
        if (heroPole != null) {
            heroAngle = heroPole.angle - 90;
            heroBounds.x = heroPole.posX + MathUtils.cosDeg(heroAngle + 90) * 55;
            heroBounds.y = heroPole.posY + MathUtils.sinDeg(heroAngle + 90) * 55;
            if (justTouched && !instructions) {
                flying = true;
                g.playSound(shootS);
                velX = MathUtils.cosDeg(heroPole.angle);
                velY = MathUtils.sinDeg(heroPole.angle);
                acc = 0;
                lastPole = heroPole;
                canBounce = true;
                heroPole = null;
            }
        }

        // The background scrolls against camera motion at camDelta*delta*2; a copy that passes
        // -WIDTH jumps 2*WIDTH right, behind the other copy.
        camDelta = cam.position.x - prevCamX;
        prevCamX = cam.position.x;
        bk0 -= camDelta * delta * 2;
        bk1 -= camDelta * delta * 2;

        if (bk0 <= -WIDTH) {
            bk0 += WIDTH * 2;
        }
        if (bk1 <= -WIDTH) {
            bk1 += WIDTH * 2;
        }

        // The hero spins at -30 degrees per second and moves 650 units per second along the launch
        // direction; acc grows by 10 each second, so after one second gravity pulls down 600 units
        // per second.
        if (flying) {
            heroAngle -= 30 * delta;
            heroBounds.x += velX * delta * 650;
            heroBounds.y += velY * delta * 650;
            acc += 10 * delta;
            heroBounds.y -= acc * delta * 60;
        }

        // Going 25 units past either edge ends the run; the early return on gameOver stops this
        // firing again.
        if (heroBounds.y < -25 || heroBounds.y > HEIGHT + 25) {
            gameOver();
            g.playSound(a.timberFallS);
        }

        if (justTouched && exitCirc.contains(x, y) && !instructions) {
            leave();
        }

        updateInstructions();
    }

    @Override
    public void draw() {
        // Blending is off for the opaque background, which is drawn with the screen projection
        // left from the previous frame.
        b.begin();
        b.disableBlending();
        b.draw(backgroundR, (int) bk0 + shaker.x, shaker.y);
        b.draw(backgroundR, (int) bk1 + shaker.x, shaker.y);
        b.enableBlending();

        // The camera leads the hero by 200 units in flight, otherwise 250 past the seated pole;
        // heroPole is non-null whenever flying is false.
        camHandler.setTarget(
                (flying ? heroBounds.x + 200 : heroPole.posX + 250) + shaker.x,
                heroBounds.y + shaker.y);

        camHandler.update();
        b.setProjectionMatrix(cam.combined);

        b.end();

        b.begin();
        for (Pole pole : poles) {
            pole.drawPole();
        }

        // Layer order: posts, then the chicken, then cannons over it, then coins.
        g.chicken.setSize(0.3f);
        g.chicken.setRotation(heroAngle);
        g.chicken.draw(heroBounds.x, heroBounds.y - 32, delta);

        for (Pole pole : poles) {
            pole.draw();
        }

        for (Coin coin : coins) {
            coin.draw();
        }

        b.end();

        // Restores screen space for the UI and for the next frame's background.
        b.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);

        b.begin();
        drawDefaultUI();
        drawInstructions();
        b.end();

        drawGameOver();
    }

    /**
     * Overlays translucent collision shapes: hero in red, landing circles in yellow, post
     * rectangles in green.
     */
    private void drawDebug() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        debug.setProjectionMatrix(cam.combined);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);

        debug.circle(heroBounds.x, heroBounds.y, heroBounds.radius);

        debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.6f);
        for (Pole pole : poles) {
            debug.circle(pole.bounds.x, pole.bounds.y, pole.bounds.radius);
        }

        debug.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.6f);
        for (Pole pole : poles) {
            debug.rect(pole.poleBounds.x, pole.poleBounds.y, pole.poleBounds.width, pole.poleBounds.height);
        }

        debug.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    void updateInstructions() {
        // instrAlpha fades in or out at 2 per second, clamped to 0..1, so a full fade takes half a
        // second.
        if (instructions) {
            if (instrAlpha < 1) {
                instrAlpha += delta * 2;
                if (instrAlpha > 1) {
                    instrAlpha = 1;
                }
            }
        }
        if (!instructions) {
            if (instrAlpha > 0) {
                instrAlpha -= delta * 2;
                if (instrAlpha < 0) {
                    instrAlpha = 0;
                }
            }
        }

        // Buttons respond only when the overlay is nearly opaque.
        if (justTouched && instrAlpha >= 0.95f) {
            if (playCirc.contains(x, y)) {
                instructions = false;
            } else if (closeCirc.contains(x, y)) {
                leave();
            }
        }
    }

    void leave() {
        g.roomToLoad = g.arcade;
        g.roomTransition.start(Game.ROOM_TO_ROOM);
    }

    /**
     * The instructions start fully visible on each entry and block firing until play is tapped.
     */
    @Override
    public void load() {
        g.room = this;
        m.setOrientation(false);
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
        manager.load("arcade/" + folder + "/background.png", Texture.class);
        manager.load("arcade/" + folder + "/land.mp3", Sound.class);
        manager.load("arcade/" + folder + "/shoot.mp3", Sound.class);
        manager.load("arcade/" + folder + "/die.mp3", Sound.class);
    }

    private void updateAssets() {
        // Progress is read before update; until update returns true, update in the room returns
        // early and nothing but loading runs.
        loadingProgress = manager.getProgress();
        if (manager.update()) {
            a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
            TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
            Texture background = manager.get("arcade/" + folder + "/background.png", Texture.class);
            backgroundR = new TextureRegion(background, 0, 0, WIDTH, HEIGHT);
            instructionsR = atlas.findRegion("instructions");
            poleR = atlas.findRegion("pole");
            cannonR = atlas.findRegion("cannon");
            
            landS = manager.get("arcade/" + folder + "/land.mp3", Sound.class);
            shootS = manager.get("arcade/" + folder + "/shoot.mp3", Sound.class);
            collisionS = manager.get("arcade/" + folder + "/die.mp3", Sound.class);

            loadingAssets = false;
        }
    }

    private void gameOver() {
        gameOver = true;
        transition.start(0);
    }

    @Override
    public void dispose() {
        manager.clear();
        a.music.dispose();
    }

    // DRAW METHODS
    private void drawGameOver() {
        transition.draw();
        if (gameOver) {
            b.begin();
            a.font.setColor(1, 1, 1, 1);
            a.font.getData().setScale(1);
            a.font.draw(b, "Game\nOver", 0, HEIGHT / 2 + 40, WIDTH, 1, true);
            b.end();
        }
    }

    void drawDefaultUI() {
        // The exit button fades inversely to the instructions overlay.
        float alpha = 1 - instrAlpha;
        b.setColor(1, 1, 1, alpha);
        m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, false, false, 1, 0);
        b.setColor(1, 1, 1, 1);

        g.drawCoins(-2, -124, false);
    }

    void drawInstructions() {
        if (instrAlpha == 0) {
            return;
        }
        b.setColor(1, 1, 1, instrAlpha);
        // The overlay is centred on x 405 at y 25 and scales with its alpha around its centre.
        b.draw(instructionsR,
                405 - a.w(instructionsR) / 2f, 25,
                a.w(instructionsR) / 2f, a.h(instructionsR) / 2f,
                a.w(instructionsR), a.h(instructionsR),
                instrAlpha, instrAlpha, 0);
        b.setColor(1, 1, 1, 1);
    }
}
