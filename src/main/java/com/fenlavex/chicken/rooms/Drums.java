/*
 * A landscape drum room that loads its pads on entry and plays them from touch events. load queues
 * one atlas and one sound per name in PADS, and update polls the manager until loading is done.
 * Then regions and sounds are looked up by index and the touchDown adapter is installed. Hits are
 * handled per pointer in that adapter, outside update, so several fingers sound at once; update
 * only shrinks the pads back and checks the exit. leave clears the input processor and restores
 * the music volume that load set to zero.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

/**
 * A drum kit. Every finger that hits a pad plays its sound at once, and the pad swells and settles.
 */
public class Drums extends RoomHandler {
    /** Each pad is drawn from the region and played from the sound of its name. */
    static final String[] PADS = {"kick", "snare", "hihat", "tom0", "tom1", "crash"};
    boolean justTouched;
    float x, y;
    AssetManager manager = new AssetManager();
    TextureRegion backgroundR;
    TextureRegion[] padR = new TextureRegion[PADS.length];
    Sound[] padS = new Sound[PADS.length];
    float[] padScale = new float[PADS.length];//Grows on a hit and settles back to 1
    /**
     * Each padCirc entry lines up by index with PADS and uses the 800 by 480 landscape
     * coordinates.
     */
    Circle
            exitCirc = new Circle(763, 385, 40),
            padCirc[] = {new Circle(400, 120, 95), new Circle(220, 170, 70), new Circle(80, 300, 65),
                    new Circle(320, 340, 60), new Circle(480, 340, 60), new Circle(650, 210, 80)};

    public Drums(Game g) {
        super(g);

        landscape = true;
    }

    @Override
    public void update(float t) {
        justTouched = g.m.justTouched;
        x = g.m.xLand;
        y = g.m.yLand;

        if (loadingAssets) {
            updateAssets();
            return;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) leave();

        for (int i = 0; i < PADS.length; i++) {
            // The swell shrinks by t each second, so a hit at 1.2 is back to 1 after 0.2 s; the
            // floor keeps it from going below 1.
            padScale[i] = Math.max(1, padScale[i] - t);
        }

        if (justTouched && exitCirc.contains(x, y)) leave();
    }

    @Override
    public void load() {
        g.m.setOrientation(false);
        g.room = this;
        // Music stays silent in this room; leave sets MUSIC_VOLUME back to 0.5.
        m.MUSIC_VOLUME = 0;
        a.music.setVolume(0);

        loadAssets();
    }

    private void loadAssets() {
        loadingAssets = true;
        Tools.setupLoadingScreen(g.chicken);
        manager.load("drums/items.atlas", TextureAtlas.class);
        for (String name : PADS) {
            manager.load("drums/sounds/" + name + ".mp3", Sound.class);
        }
    }

    private void updateAssets() {
        loadingProgress = manager.getProgress();
        // Regions and sounds are fetched only once update reports every queued asset loaded, so no
        // get runs early.
        if (manager.update()) {
            TextureAtlas atlas = manager.get("drums/items.atlas", TextureAtlas.class);
            backgroundR = atlas.findRegion("background");
            for (int i = 0; i < PADS.length; i++) {
                padR[i] = atlas.findRegion(PADS[i]);
                padS[i] = manager.get("drums/sounds/" + PADS[i] + ".mp3", Sound.class);
                padScale[i] = 1;
            }

            loadingAssets = false;

            // Taps reach the pads only from here on, once every pad sound has been fetched.
            Gdx.input.setInputProcessor(input);
        }
    }

    @Override
    public void dispose() {
        manager.clear();
    }

    private void leave() {
        g.roomTransition.start(Game.ROOM_TO_GAME);
        // Without this the adapter would keep playing pad sounds after leaving.
        Gdx.input.setInputProcessor(null);
        m.MUSIC_VOLUME = 0.5f;
    }

    @Override
    public void draw() {
        b.begin();

        b.disableBlending();
        b.draw(backgroundR, 0, 0, 800, 480);
        b.enableBlending();
        for (int i = 0; i < PADS.length; i++) {
            m.drawTexture(padR[i], padCirc[i].x, padCirc[i].y, false, false, padScale[i], 0);
        }

        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);

        b.end();
    }

    InputAdapter input = new InputAdapter() {
        @Override
        public boolean touchDown(int sx, int sy, int pointer, int button) {
            // Screen pixels, y down, become world units, y up. With Sx = Sy = 2 on a 960 high
            // screen, (800, 240) maps to (400, 360).
            float x = sx / Tools.Sx, y = (Gdx.graphics.getHeight() - sy) / Tools.Sy;
            for (int i = 0; i < PADS.length; i++) {
                // There is no break, so every pad whose circle holds the point plays.
                if (padCirc[i].contains(x, y)) {
                    padS[i].play();
                    padScale[i] = 1.2f;
                }
            }
            // False leaves the event unconsumed.
            return false;
        }
    };
}
