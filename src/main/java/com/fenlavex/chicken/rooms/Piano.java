package com.fenlavex.chicken.rooms;

import java.util.Arrays;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.Tools;

/**
 * A keyboard of the 30 piano notes that Tiles plays, a semitone apart from a C: 18 white and 12
 * black keys. Every finger plays the key it lands or slides on at once, and a key shows pressed
 * while any finger holds it.
 */
public class Piano extends RoomHandler {
    static final int KEYS = 30;
    /** Whether each semitone of an octave, counted from C, is a black key. */
    static final boolean[] BLACK = {false, true, false, true, false, false, true, false, true, false, true, false};
    boolean justTouched;
    float x, y;
    AssetManager manager = new AssetManager();
    TextureRegion backgroundR, whiteR, blackR;
    Sound[] keyS = new Sound[KEYS];
    Rectangle[] keyRect = new Rectangle[KEYS];
    int[] fingerKey = new int[10];//The key under each finger, -1 for none
    Circle exitCirc = new Circle(763, 385, 40);

    public Piano(Game g) {
        super(g);

        landscape = true;

        int white = 0;
        for (int i = 0; i < KEYS; i++) {
            // White keys are 44 wide from x 4, so the 18 of them end at 796. A black key straddles
            // the edge between the white key before it and the next one.
            if (BLACK[i % 12]) keyRect[i] = new Rectangle(4 + white * 44 - 14, 140, 28, 180);
            else keyRect[i] = new Rectangle(4 + white++ * 44, 20, 44, 300);
        }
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

        if (justTouched && exitCirc.contains(x, y)) leave();
    }

    @Override
    public void load() {
        g.m.setOrientation(false);
        g.room = this;
        m.MUSIC_VOLUME = 0;
        a.music.setVolume(0);
        Arrays.fill(fingerKey, -1);

        loadAssets();
    }

    private void loadAssets() {
        loadingAssets = true;
        Tools.setupLoadingScreen(g.chicken);
        manager.load("piano/items.atlas", TextureAtlas.class);
        for (int i = 0; i < KEYS; i++) {
            manager.load("arcade/tiles/sounds/piano" + i + ".mp3", Sound.class);
        }
    }

    private void updateAssets() {
        loadingProgress = manager.getProgress();
        if (manager.update()) {
            TextureAtlas atlas = manager.get("piano/items.atlas", TextureAtlas.class);
            backgroundR = atlas.findRegion("background");
            whiteR = atlas.findRegion("white");
            blackR = atlas.findRegion("black");
            for (int i = 0; i < KEYS; i++) {
                keyS[i] = manager.get("arcade/tiles/sounds/piano" + i + ".mp3", Sound.class);
            }

            loadingAssets = false;

            Gdx.input.setInputProcessor(input);
        }
    }

    @Override
    public void dispose() {
        manager.clear();
    }

    private void leave() {
        g.roomTransition.start(Game.ROOM_TO_GAME);
        Gdx.input.setInputProcessor(null);
        m.MUSIC_VOLUME = 0.5f;
    }

    boolean pressed(int key) {
        for (int k : fingerKey) {
            if (k == key) return true;
        }
        return false;
    }

    @Override
    public void draw() {
        b.begin();

        b.disableBlending();
        b.draw(backgroundR, 0, 0, 800, 480);
        b.enableBlending();
        // White keys first, so the black keys lie over them. Each key leaves a 1 px gap at its sides.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < KEYS; i++) {
                if (BLACK[i % 12] != (pass == 1)) continue;
                if (pressed(i)) b.setColor(0.6f, 0.6f, 0.6f, 1);
                b.draw(pass == 1 ? blackR : whiteR, keyRect[i].x + 1, keyRect[i].y, keyRect[i].width - 2, keyRect[i].height);
                b.setColor(1, 1, 1, 1);
            }
        }

        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);

        b.end();
    }

    InputAdapter input = new InputAdapter() {
        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            return touch(x, y, pointer);
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            return touch(x, y, pointer);
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            if (pointer < fingerKey.length) fingerKey[pointer] = -1;
            return false;
        }
    };

    /** Plays the key under a finger as soon as the finger lands or slides onto it. */
    private boolean touch(int sx, int sy, int pointer) {
        if (pointer >= fingerKey.length) return false;
        float x = sx / Tools.Sx, y = (Gdx.graphics.getHeight() - sy) / Tools.Sy;
        int key = -1;
        for (int i = 0; i < KEYS; i++) {
            // A black key wins over the white keys it lies on.
            if (keyRect[i].contains(x, y) && (key == -1 || BLACK[i % 12])) key = i;
        }
        if (key != -1 && key != fingerKey[pointer]) keyS[key].play();
        fingerKey[pointer] = key;
        return false;
    }
}
