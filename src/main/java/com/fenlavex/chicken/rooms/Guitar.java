/*
 * Runs a landscape guitar room in libGDX. Textures and sounds are queued on an AssetManager, and
 * update polls it each frame until loading finishes; then it installs a gesture detector. Touches
 * and drags over a string's rectangle pluck that string, and the sample is chosen by which
 * horizontal band of the screen the touch is in. Tapping a chord button plays a chord sample and
 * sets staggered per-string timers that start each string vibrating in turn. update and the
 * gesture handlers share stringPlayed, which is cleared once the finger lifts, and draw offsets
 * each string by a sine of its stringDeg scaled by its stringVibration.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

public class Guitar extends RoomHandler {
    /**
     * Each array lists the string indices that use a chord-specific sample. Its length must equal
     * its sound array's length: emSpecial and emS have 2 each, and the others have 3 each.
     */
    static final int[]
            emSpecial = {1, 2},
            amSpecial = {2, 3, 4},
            dSpecial = {3, 4, 5},
            gSpecial = {0, 1, 5},
            cSpecial = {1, 2, 4};
    /**
     * Per-frame copies of the input state read from g.m at the start of update, with x and y in
     * landscape coordinates.
     */
    float delta;
    boolean isTouched, justTouched;
    float x, y;
    AssetManager manager = new AssetManager();
    TextureRegion backgroundR;
    TextureRegion[]
            stringR = new TextureRegion[6],
            chordR = new TextureRegion[5];
    Sound[]
            stringS = new Sound[6],
            chordS = new Sound[5],
            amS = new Sound[3],
            dS = new Sound[3],
            emS = new Sound[2],
            gS = new Sound[3],
            cS = new Sound[3];
    boolean stringPlayed[] = new boolean[6];//To make sure you cant repeat notes unless lifting
    float[] stringVibration = new float[6];//How powerful the vibration is
    float[] stringDeg = new float[6];//Current angle in degrees for wave, advanced by t * vibration * 860
    /**
     * Per-string countdown in seconds before a chord tap sets that string vibrating, with 0
     * meaning idle; it is indexed by string, not by chord.
     */
    float[] chordT = new float[6];
    /**
     * Both shapes are in the 800x480 landscape space; the exit button is centred at 763,385 with
     * radius 40.
     */
    Circle
            exitCirc = new Circle(763, 385, 40),
            chordCirc[] = new Circle[5];
    Rectangle stringRect[] = new Rectangle[6];
    ShapeRenderer debug;
    GestureDetector detector;

    public Guitar(Game g) {
        super(g);

        landscape = true;

        debug = new ShapeRenderer();
        // The detector is built here but only becomes the input processor once the assets have
        // loaded.
        detector = new GestureDetector(adapter);

        for (int i = 0; i < chordCirc.length; i++) {
            // Chord button centres fall at x = 80, 220, 360, 500 and 640.
            chordCirc[i] = new Circle(80 + i * 140, 385, 26);
        }

        for (int i = 0; i < stringRect.length; i++) {
            // Rows are 45 high and step down by 55, leaving 10 between strings: string 0 spans y
            // 295 to 340 and string 5 spans y 20 to 65.
            stringRect[i] = new Rectangle(0, 295 - i * 55, 714, 45);
        }
    }

    @Override
    public void update(float t) {
        delta = t;
        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.xLand;
        y = g.m.yLand;

        // While loading, nothing else runs, because the sounds and regions are still null until
        // updateAssets fetches them.
        if (loadingAssets) {
            updateAssets();
            return;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) leave();

        // Lifting the finger re-arms every string so the next touch can pluck it again.
        if (!isTouched) {
            for (int i = 0; i < 6; i++) {
                stringPlayed[i] = false;
            }
        }

        //Count down strum timers
        for (int i = 0; i < 6; i++) {
            if (chordT[i] > 0) {
                chordT[i] -= t;
                // When a timer crosses zero, the string starts vibrating at the same amplitude 4
                // as a direct pluck.
                if (chordT[i] <= 0) {
                    chordT[i] = 0;
                    stringVibration[i] = 4;
                }
            }

            //Update string vibration values
            stringDeg[i] += t * stringVibration[i] * 860;

            if (stringVibration[i] > 0) {//Have a nice decay
                // At 1.8 per second, a full amplitude of 4 settles in about 2.2 seconds.
                stringVibration[i] -= t * 1.8f;
                if (stringVibration[i] < 0) {//Keep it clean
                    stringVibration[i] = 0;
                }
            }
        }

        if (justTouched) {
            if (exitCirc.contains(x, y)) leave();

            for (int i = 0; i < chordCirc.length; i++) {
                // A chord tap plays only the chord sample; the string timers give the visual
                // strum.
                if (chordCirc[i].contains(x, y)) {
                    chordS[i].play();
                    for (int j = 0; j < 6; j++) {
                        chordT[j] = 0.1f + j * 0.05f;//Set timers for each string to mimick strumming
                    }
                    return;//One-hit mode
                }
            }
        }
    }

    @Override
    public void load() {
        g.m.setOrientation(false);
        g.room = this;
        // Music is muted while in this room, and leave sets MUSIC_VOLUME back to 0.5.
        m.MUSIC_VOLUME = 0;
        a.music.setVolume(0);

        loadAssets();
    }

    private void loadAssets() {
        // The flag is raised before the assets are queued so that update goes straight to
        // updateAssets.
        loadingAssets = true;
        Tools.setupLoadingScreen(g.chicken);
        manager.load("guitar/items.atlas", TextureAtlas.class);
        loadSound(stringS, "string");
        loadSound(chordS, "chord");
        loadSound(amS, "am");
        loadSound(dS, "d");
        loadSound(emS, "em");
        loadSound(gS, "g");
        loadSound(cS, "c");
    }

    private void updateAssets() {
        loadingProgress = manager.getProgress();
        // manager.update returns true only once every queued asset has finished, and the regions
        // and sounds are fetched then.
        if (manager.update()) {
            TextureAtlas atlas = manager.get("guitar/items.atlas", TextureAtlas.class);
            backgroundR = atlas.findRegion("background");
            for (int i = 0; i < 6; i++) {
                stringR[i] = atlas.findRegion("string" + i);
            }
            for (int i = 0; i < 5; i++) {
                chordR[i] = atlas.findRegion("chord" + i);
            }
            getSound(stringS, "string");
            getSound(chordS, "chord");
            getSound(amS, "am");
            getSound(dS, "d");
            getSound(emS, "em");
            getSound(gS, "g");
            getSound(cS, "c");

            loadingAssets = false;

            // Gestures are enabled only after the sounds exist, so playSound cannot reach a null
            // Sound.
            Gdx.input.setInputProcessor(detector);
        }
    }

    /**
     * Queues one file per array slot, named by name plus index; for example, emS has 2 slots and
     * queues em0.mp3 and em1.mp3.
     */
    void loadSound(Sound[] s, String name) {
        for (int i = 0; i < s.length; i++) {
            manager.load("guitar/sounds/" + name + i + ".mp3", Sound.class);
        }
    }

    /**
     * Must run after loading completes, and it builds the same paths loadSound queued.
     */
    void getSound(Sound[] s, String name) {
        for (int i = 0; i < s.length; i++) {
            s[i] = manager.get("guitar/sounds/" + name + i + ".mp3", Sound.class);
        }
    }

    @Override
    public void dispose() {
        // Unloads everything the manager loaded, including the atlas and every sound.
        manager.clear();
    }

    private void leave() {
        // Input is detached here so that no gesture reaches this room during the transition.
        g.roomTransition.start(Game.ROOM_TO_GAME);
        Gdx.input.setInputProcessor(null);//You can't touch this as it is in transition
        m.MUSIC_VOLUME = 0.5f;
    }

    @Override
    public void draw() {
        b.begin();

        // The full-screen background is drawn with blending off.
        b.disableBlending();
        b.draw(backgroundR, 0, 0, 800, 480);
        b.enableBlending();
        for (int i = 0; i < 5; i++) {
            m.drawTexture(chordR[i], chordCirc[i].x, chordCirc[i].y, false, false, 1, 0);
        }
        for (int i = 0; i < 6; i++) {
            // The base y is 320 - i * 55, and the wobble is sin(stringDeg) times vibration, halved
            // for strings 3 to 5. For example, vibration 4 at 90 degrees moves string 1 up 4 and
            // string4 up 2.
            m.drawTexture(stringR[i], 400, (320 - i * 55) + MathUtils.sinDeg(stringDeg[i]) * stringVibration[i] * (i > 2 ? 0.5f : 1), false, false, 1, 0);
        }

        // Subtracting half the texture's width and height centres the exit button on exitCirc.
        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);

        b.end();
    }

    private void drawDebug() {
        // Draws the string hit rectangles as translucent red boxes in the same 800x480 projection.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        debug.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < stringRect.length; i++) {
            debug.rect(stringRect[i].x, stringRect[i].y, stringRect[i].width, stringRect[i].height);
        }
        debug.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Both handlers convert screen pixels to the 800x480 space by dividing by Tools.Sx and
     * Tools.Sy, and they flip y because screen y grows downward. Returning false leaves the
     * gesture unconsumed.
     */
    GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            x /= Tools.Sx;
            y = (Gdx.graphics.getHeight() - y) / Tools.Sy;
            for (int i = 0; i < stringRect.length; i++) {
                if (stringRect[i].contains(x, y) && !stringPlayed[i]) playSound(i, x);
            }
            return false;
        }

        @Override
        public boolean pan(float x, float y, float dx, float dy) {
            x /= Tools.Sx;
            y = (Gdx.graphics.getHeight() - y) / Tools.Sy;
            for (int i = 0; i < stringRect.length; i++) {
                // Panning lets a drag across several rows pluck each string once, and stringPlayed
                // blocks repeats until the finger lifts.
                if (stringRect[i].contains(x, y) && !stringPlayed[i]) playSound(i, x);
            }
            return false;
        }
    };

    private void playSound(int i, float x) {
        // c comes from the gesture's own x, converted to the 800x480 space. For example, x = 300
        // gives 300 / 143 = 2.09, so c = 2 and the D sounds are used. Values outside 0-4 match
        // no case, so the string vibrates but plays nothing.
        int c = MathUtils.floor(x / 143f);//C here is used to denote chord value. Can be 0-4 (from left to right on screen)

        //Fret Sound
        stringPlayed[i] = true;
        // A pluck always restarts the vibration at full amplitude, even while the string is still
        // moving.
        stringVibration[i] = 4;

        // Each case looks up the string's position in that chord's special array: -1 plays the
        // open string sample, and otherwise the matching chord sample plays. For example, c = 3
        // with i = 5 gives gS[2], and c = 3 with i = 2 gives stringS[2].
        switch (c) {
            case 0:
                int pos1 = Tools.getPositionInArray(emSpecial, i);
                if (pos1 == -1) stringS[i].play();
                else emS[pos1].play();
                break;
            case 1:
                int pos2 = Tools.getPositionInArray(amSpecial, i);
                if (pos2 == -1) stringS[i].play();
                else amS[pos2].play();
                break;
            case 2:
                int pos3 = Tools.getPositionInArray(dSpecial, i);
                if (pos3 == -1) stringS[i].play();
                else dS[pos3].play();
                break;
            case 3:
                int pos4 = Tools.getPositionInArray(gSpecial, i);
                if (pos4 == -1) stringS[i].play();
                else gS[pos4].play();
                break;
            case 4:
                int pos5 = Tools.getPositionInArray(cSpecial, i);
                if (pos5 == -1) stringS[i].play();
                else cS[pos5].play();
                break;
        }
    }
}
