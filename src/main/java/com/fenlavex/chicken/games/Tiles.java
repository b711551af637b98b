/*
 * Runs a piano-tiles minigame room on a 480x800 portrait camera with four 120-pixel lanes and five
 * 200-pixel tile rows that scroll down and recycle. load() resets the round and queues assets, and
 * update() only polls updateAssets() until everything is loaded. After that, each correct tap
 * plays the next note of a randomly chosen song, scores a point and queues a 200-pixel scroll. A
 * wrong tap, or the 30-second timer running out, calls gameOver(), which saves the record and
 * starts a transition whose listener calls reset() when it finishes. draw() reads the same fields
 * that update() writes, so the two share all round state.
 */
package com.fenlavex.chicken.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Stats;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Transition;

public class Tiles extends RoomHandler {

    /**
     * Set the camera size and the size of the background region cut in updateAssets(); the
     * 120-pixel lane width and the 1000-pixel row cycle (5 rows of 200) depend on these values.
     */
    static final int WIDTH = 480, HEIGHT = 800;
    static final boolean PORTRAIT = true;
    static final String folder = "tiles";
    
    /**
     * Each value indexes pianoS, so every entry must stay within 0 to pianoS.length - 1 (0 to 29);
     * the largest value used here is 29.
     */
    static final int[] SONG0 = {28, 27, 28, 27, 28, 23, 26, 24, 21, 12, 16, 21, 23, 16, 20,
        23, 24, 16, 28, 27, 28, 27, 28, 23, 26, 24, 21, 12, 16, 21, 23, 16, 24, 23, 21, 23,
        24, 26, 28, 19, 29, 28, 26, 17, 28, 26, 24, 16, 26, 24, 23, 16, 28, 27, 28, 27,
        28, 23, 26, 24, 21, 12, 16, 21, 23, 16, 20, 23, 24, 16, 28, 27, 28, 27, 28, 23,
        26, 24, 21, 12, 16, 21, 23, 16, 24, 23, 21};

    static final int[] SONG1 = {16, 16, 16, 14, 12, 19, 19, 17, 16, 16, 16, 14, 12, 19, 19,
        17, 16, 17, 19, 17, 16, 14, 12, 19, 17, 16, 17, 19, 21, 19, 12, 19,
        17, 16, 17, 19, 21, 19, 12, 21, 19, 17, 16, 14, 12, 14, 12, 14};

    static final int[] SONG2 = {7, 7, 14, 14, 16, 16, 14, 12, 12, 11, 11, 9, 9, 7,
        14, 14, 12, 12, 11, 11, 9, 14, 14, 12, 12, 11, 11, 9, 7, 7, 14, 14, 16,
        16, 14, 12, 12, 11, 11, 9, 9, 7};

    static final int[] SONG3 = {16, 16, 16, 16, 16, 16, 16, 19, 12, 14, 16, 17,
        17, 17, 17, 17, 16, 16, 16, 16, 16, 14, 14, 16, 14, 19, 16, 16, 16, 16, 16, 16, 16,
        19, 12, 14, 16, 17, 17, 17, 17, 17, 16, 16, 16, 16, 19, 19,
        17, 14, 12};

    static final int[] SONG4 = {22, 21, 22, 26, 24, 22, 24, 26, 24,
        22, 21, 19, 21, 22, 26, 26, 24, 22, 21, 19, 26, 28, 26, 25, 21,
        24, 22, 21, 24, 26, 27, 24, 21, 22, 26, 21, 24, 21, 19, 23, 26, 29, 26, 23,
        24, 19, 21, 22, 21, 19, 17,
        17, 24, 24, 24, 23, 24, 26, 24,
        26, 22, 22, 24, 24, 24, 23, 24, 27, 26, 24, 22, 22,
        24, 24, 26, 26, 26, 24, 26, 29, 27, 19, 26,
        24, 24, 22, 21, 22, 25, 24, 22, 24, 22, 21, 22,
        26, 24};

    static final int[] SONG5 = {12, 16, 16, 16, 14, 16, 17, 16, 16, 14, 14, 14, 12, 14, 16, 12,
        12, 16, 16, 16, 14, 16, 17, 21, 21, 19, 19, 19, 17, 14, 12, 16, 19, 19, 19, 21, 21, 19,
        16, 19, 19, 19, 21, 21, 19, 12, 16, 16, 16, 14, 16, 17, 16, 16, 14, 14, 14, 12, 14, 16,
        12, 12, 16, 16, 16, 14, 16, 17, 21, 21, 19, 19, 19, 17, 14, 12};

    static final int[] SONG6 = {14, 19, 23, 19, 23, 21, 19,
        16, 14, 14, 19, 23, 19, 23, 21,
        26, 23, 26, 23, 26, 23, 19, 14,
        16, 19, 19, 16, 14, 14, 19, 23,
        19, 23, 21, 19,};

    static final int[][] SONGS = {SONG0, SONG1, SONG2, SONG3, SONG4, SONG5, SONG6};

    /**
     * song indexes SONGS and is picked in reset(); note is the position in that song and wraps to
     * 0 after the last entry.
     */
    int song;
    int note;

    float delta;
    boolean clickedTile;
    boolean isTouched;
    boolean justTouched;
    float x;
    float y;

    Circle playCirc = new Circle(Misc.INSTR_PLAY_X, Misc.INSTR_Y, Misc.INSTR_RAD);
    Circle closeCirc = new Circle(Misc.INSTR_CLOSE_X, Misc.INSTR_Y, Misc.INSTR_RAD);
    /**
     * Serves both as the exit button's hit area in update() and as its draw position in
     * drawDefaultUI().
     */
    Circle exitCirc = new Circle(443, 660, 34);

    public Tiles(Game game) {
        super(game);
        cam = new OrthographicCamera();
        cam.setToOrtho(false, WIDTH, HEIGHT);
        debug = new ShapeRenderer();
        manager = new AssetManager();

        landscape = !PORTRAIT;

        transition = new Transition(game);
        transition.setSpeed(0.7f);
        transition.setBlackoutDuration(0.6f);
        // Because the listener calls reset() when the transition finishes, a game over blacks out
        // and then starts a fresh round under the instructions-free state.
        transition.addListener(listener);

        record = prefs.getInteger("tilesRecord");
    }

    /**
     * Fades instrAlpha by 2 per second, so a full fade in or out takes half a second.
     */
    void updateInstructions() {
        if (instructions) {
            //fade in
            if (instrAlpha < 1) {
                instrAlpha += delta * 2;
                if (instrAlpha > 1) {
                    instrAlpha = 1;
                }
            }
        }

        if (!instructions) {
            //fade out
            if (instrAlpha > 0) {
                instrAlpha -= delta * 2;
                if (instrAlpha < 0) {
                    instrAlpha = 0;
                }
            }
        }

        // The buttons respond only while the panel is at least 95% visible; once play is pressed
        // the alpha drops below that within a frame or two, so the circles stop catching taps.
        if (justTouched && instrAlpha >= .95f) {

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
     * Restores every round value; it is called on load and again by the transition listener after
     * each game over.
     */
    void reset() {
        gameOver = false;
        time_remaining = 30;
        started = false;
        redTile = -1;
        redScale = 0;
        score = 0;
        clockDeg = 0;
        note = 0;
        backgroundY0 = 0;
        backgroundY1 = HEIGHT;
        yDstToMove = 0;

        // MathUtils.random(n) includes n, so this picks any of the 7 songs (0 to 6).
        song = MathUtils.random(SONGS.length - 1);

        for (int i = 0; i < 5; i++) {
            // Evaluates to i * 200, giving rows at y = 0, 200, 400, 600 and 800.
            tileY[i] = i * 200 + 200 - 200;
            tileTapped[i] = false;
        }

        // Row 0 starts at the bottom with no tile (draw() skips -1), so the first row to tap is
        // row 1 at y = 200.
        tilesUsed[0] = -1;
        for (int i = 1; i < 5; i++) {
            // Lanes 0 to 3 inclusive.
            tilesUsed[i] = MathUtils.random(3);
        }

        correctTile = tilesUsed[1];
        currentTile = 1;
    }

    int currentTile;
    int correctTile;
    float clockDeg;
    float time_remaining;
    float instrAlpha;
    boolean started;
    float backgroundY0, backgroundY1;
    float yDstToMove;
    float redScale;
    int redTile;
    int score;
    int record;

    /**
     * Copies the input state into fields so updateInstructions() and the tap logic see the same
     * values for this frame.
     */
    public void update(float delta) {
        this.delta = delta;
        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.x;
        y = g.m.y;

        // While loading, nothing else runs, including the transition and the timer.
        if (loadingAssets) {
            updateAssets();
            return;
        }

        transition.update(delta);


        //TAP TILES
        if (!gameOver && !instructions && justTouched) {
            // Taps count only in the band 160 < y < 460, where the current row sits after each
            // scroll; for example, x = 250 gives lane floor(250 / 120) = 2.
            if (y > 160 && y < HEIGHT - 340) {
                int lane = MathUtils.floor(x / 120);
                if (correctTile == lane) {
                    //CORRECT TILE

                    if (!started) {
                        started = true;
                    }

                    // Each correct tap adds one coin, 0.02 to the FUN stat and one point.
                    g.addCoins(1);
                    g.stats.modifyStat(Stats.FUN, 0.02f);
                    score++;

                    //play sound
                    int sound = SONGS[song][note];
                    g.playSound(pianoS[sound], 1);
                    note++;
                    if (note >= SONGS[song].length) {
                        note = 0;
                    }
                    clickedTile = false;

                    // The scroll is queued and then animated in the MOVE TILES block below, so
                    // rapid taps add up.
                    yDstToMove += 200;
                    tileTapped[currentTile] = true;
                    // Cycles 1, 2, 3, 4, 0; by the time it reaches 0, row 0 has scrolled off,
                    // wrapped and been given a lane.
                    currentTile++;
                    if (currentTile > 4) {
                        currentTile = 0;
                    }

                    correctTile = tilesUsed[currentTile];

                } else {
                    //WRONG TILE
                    gameOver();
                    g.playSound(pianoWrongS, 1);
                    // Remembers the wrong lane so draw() can overlay the wrong-tile image.
                    redTile = lane;
                }
            }
        }

        // Grows each tapped tile's filled overlay at 5 per second, so it reaches full size in 0.2
        // seconds.
        for (int i = 0; i < 5; i++) {
            if (tileTapped[i]) {
                if (tileScale[i] < 1) {
                    tileScale[i] += delta * 5;
                    if (tileScale[i] > 1) {
                        tileScale[i] = 1;
                    }
                }
            }
        }

        //MOVE TILES
        if (yDstToMove > 0) {

            float previousDst = yDstToMove;
            float speed = 1000;
            // The base speed is 1000 px/s, but a backlog above one row scales it up; for example,
            // 600 pending pixels gives 3000 px/s so quick taps catch up.
            if (yDstToMove > 200) {
                speed = ((yDstToMove / 200) * 1000);
            }
            yDstToMove -= speed * delta;

            if (yDstToMove < 0) {
                yDstToMove = 0;
            }

            // The step is rounded so tiles and background move in whole pixels.
            int yMove = MathUtils.round(previousDst - yDstToMove);

            backgroundY0 -= yMove;
            backgroundY1 -= yMove;

            // The two background copies leapfrog: one that falls fully below the screen jumps up
            // 1600 px to sit above the other.
            if (backgroundY0 <= -HEIGHT) {
                backgroundY0 += HEIGHT * 2;
            }

            if (backgroundY1 <= -HEIGHT) {
                backgroundY1 += HEIGHT * 2;
            }

            for (int i = 0; i < 5; i++) {
                tileY[i] -= yMove;

                // A row that has fully left the bottom is moved up five rows (1000 px), given a
                // new random lane and cleared.
                if (tileY[i] <= -200) {
                    tileY[i] += 200 * 5;
                    tilesUsed[i] = MathUtils.random(3);
                    tileTapped[i] = false;
                    tileScale[i] = 0;
                }
            }
        }

        // The wrong-tile overlay grows the same way as the filled overlay.
        if (redTile > -1) {
            if (redScale < 1) {
                redScale += delta * 5;
                if (redScale > 1) {
                    redScale = 1;
                }
            }
        }

        // The clock runs only after the first correct tap; the hand turns 90 degrees per second
        // while time_remaining counts down from 30.
        if (started && !gameOver && !instructions) {
            clockDeg -= 90 * delta;
            time_remaining -= delta;

            if (time_remaining <= 0) {
                gameOver();
            }
        }


        // Exit is ignored while instructions are shown, but it still works during the game-over
        // transition.
        if (justTouched && exitCirc.contains(x, y) && !instructions) {
            leave();
        }

        updateInstructions();

    }

    /**
     * Makes this the active room, shows the instructions at full opacity, stops the current music
     * and starts asynchronous asset loading.
     */
    public void load() {
        g.room = this;

        g.m.setOrientation(PORTRAIT);
        instrAlpha = 1;
        instructions = true;
        reset();

        a.music.stop();
        a.music = null;

        loadAssets();
    }

    private void loadAssets() {
        loadingAssets = true;

        Tools.setupLoadingScreen(g.chicken);

        manager.load("arcade/" + folder + "/background.png", Texture.class);
        manager.load("arcade/" + folder + "/items.atlas", TextureAtlas.class);

        manager.load("arcade/" + folder + "/sounds/pianoWrong.mp3", Sound.class);
        // Queues one sound per pianoS slot, piano0 to piano29, matching the note indexes used in
        // SONGS.
        for (int i = 0; i < pianoS.length; i++) {
            manager.load("arcade/" + folder + "/sounds/piano" + i + ".mp3", Sound.class);
        }

    }

    private void updateAssets() {

        loadingProgress = manager.getProgress();

        // manager.update() returns true only once every queued asset is loaded; only then are
        // regions and sounds taken from it and loading switched off.
        if (manager.update()) {
            TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);
            Texture background = manager.get("arcade/" + folder + "/background.png", Texture.class);

            backgroundR = new TextureRegion(background, 0, 0, WIDTH, HEIGHT);
            // Cuts a 1-pixel-wide column from just right of the background area, used as the lane
            // divider.
            verticalLineR = new TextureRegion(background, WIDTH + 15, 0, 1, HEIGHT);

            instructionsR = atlas.findRegion("instructions");
            clockR = atlas.findRegion("clock");
            scoreR = atlas.findRegion("score");
            Tools.loadArray(atlas, clockPartR, "clockPart");

            // The three tile images are 119x199 strips below the background area, one pixel
            // smaller than a lane cell so the dividers show between tiles.
            tileR = new TextureRegion(background, 130, 825, 119, 199);
            filledR = new TextureRegion(background, 0, 825, 119, 199);
            wrongR = new TextureRegion(background, 260, 825, 119, 199);

            pianoWrongS = manager.get("arcade/" + folder + "/sounds/pianoWrong.mp3", Sound.class);
            for (int i = 0; i < pianoS.length; i++) {
                pianoS[i] = manager.get("arcade/" + folder + "/sounds/piano" + i + ".mp3", Sound.class);
            }

            loadingAssets = false;
        }
    }

    /**
     * Starts the blackout transition (event 0); reset() runs when it completes, and a new best
     * score is stored under "tilesRecord".
     */
    private void gameOver() {
        gameOver = true;
        transition.start(0);

        if (score > record) {
            record = score;
            prefs.putInteger("tilesRecord", record);
        }
    }

    public void dispose() {
        // Unloads every asset this room's manager loaded.
        manager.clear();
    }

    TextureRegion backgroundR;
    TextureRegion verticalLineR;
    TextureRegion tileR;
    TextureRegion filledR;
    TextureRegion wrongR;
    TextureRegion instructionsR;
    TextureRegion clockR;
    TextureRegion scoreR;
    TextureRegion[] clockPartR = new TextureRegion[3];

    Sound[] pianoS = new Sound[30];
    Sound pianoWrongS;

    /**
     * These starting positions are overwritten by reset() before play.
     */
    float[] tileY = {0, 200, 400, 600, 800};
    float[] tileScale = new float[5];
    int[] tilesUsed = new int[5];
    boolean[] tileTapped = new boolean[5];

    OrthographicCamera cam;
    ShapeRenderer debug;
    AssetManager manager;

    Transition transition;
    boolean gameOver;

    TransitionListener listener = new TransitionListener() {
        public void transitionDone(int event) {
            reset();
        }
    };

    public void draw() {

        b.setProjectionMatrix(cam.combined);
        b.begin();
        // The background is drawn without blending, which is then turned back on for the tiles and
        // UI.
        b.disableBlending();
        b.draw(backgroundR, 0, backgroundY0);
        b.draw(backgroundR, 0, backgroundY1);
        b.enableBlending();

        for (int i = 0; i < 5; i++) {

            if (tilesUsed[i] > -1) {
                b.draw(tileR, tilesUsed[i] * 120 + 1, tileY[i] + 1);

                if (tileTapped[i]) {
                    // The filled overlay scales about its centre from tileScale, so a tapped tile
                    // fills outward.
                    b.draw(filledR, tilesUsed[i] * 120 + 1, tileY[i] + 1, 119 / 2f, 199 / 2f, 119, 199, tileScale[i], tileScale[i], 0);
                }

                if (redTile > -1) {
                    // The wrong image is drawn in the tapped lane at the current row's height,
                    // which is the row the wrong tap missed.
                    b.draw(wrongR, redTile * 120 + 1, tileY[currentTile] + 1, 119 / 2f, 199 / 2f, 119, 199, redScale, redScale, 0);
                }
            }
        }

        for (int i = 0; i < 5; i++) {
            // The last divider is moved to x = 479 so it stays inside the 480-pixel screen.
            b.draw(verticalLineR, i * 120 - (i == 4 ? 1 : 0), 0);
        }
        b.draw(clockR, 20 - 11, 555);
        // Both hands pivot at their base centre; the second hand turns 3.5 times faster than the
        // first.
        b.draw(clockPartR[0], 25, 571, a.w(clockPartR[0]) / 2, 1, a.w(clockPartR[0]), a.h(clockPartR[0]), 1, 1, clockDeg);
        b.draw(clockPartR[1], 25, 571, a.w(clockPartR[1]) / 2, 1, a.w(clockPartR[1]), a.h(clockPartR[1]), 1, 1, clockDeg * 3.5f);
        b.draw(clockPartR[2], 25, 571);

        b.draw(scoreR, 11, 605);

        a.font.getData().setScale(0.48f);
        a.font.setColor(1, 1, 1, 1);
        // The remaining time is rounded up, so 0.3 seconds shows as 1.
        a.font.draw(b, Integer.toString(MathUtils.ceil(time_remaining)), 56, 571 + 17);
        a.font.draw(b, score + "(" + record + ")", 56, 605 + 36);

        drawDefaultUI();

        drawInstructions();

        b.end();

        // Runs after b.end() because drawGameOver() opens its own batch for the text.
        drawGameOver();
    }

    private void drawGameOver() {
        transition.draw();
        if (gameOver) {
            b.begin();
            a.font.setColor(1, 1, 1, 1);
            a.font.getData().setScale(1);
            a.font.draw(b, "Game\nOver", 0, 460, WIDTH, Align.center, true);
            b.end();
        }
    }

    private void drawDebug() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
        debug.updateMatrices();

        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);

        debug.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    void drawDefaultUI() {
        // The exit button fades in as the instructions fade out; the coin counter is reset to full
        // opacity.
        float alpha = (1 - instrAlpha);
        b.setColor(1, 1, 1, alpha);

        m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, false, false, 1, 0);

        b.setColor(1, 1, 1, 1);
        g.drawCoins(-2, 165, false);
    }

    boolean instructions;

    void drawInstructions() {
        // Drawing is skipped once the fade is complete; otherwise the panel is both tinted and
        // scaled by instrAlpha, so it shrinks about its centre as it fades.
        if (instrAlpha == 0) {
            return;
        }

        b.setColor(1, 1, 1, instrAlpha);

        b.draw(instructionsR, 245 - a.w(instructionsR) / 2,
                200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR), a.h(instructionsR),
                instrAlpha, instrAlpha, 0);

        b.setColor(1, 1, 1, 1);
    }

}
