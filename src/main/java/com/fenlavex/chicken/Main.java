/*
 * Runs the game's main loop: create builds the shared batch, assets, tween manager, Game and
 * RedirectManager, and each render frame reads input, fades the music and advances whichever
 * screen is active. Rendering starts in LOADING, which polls assets until they are done, then runs
 * postConstruct once and switches to GAME for the rest of the session. In GAME each frame updates
 * and draws the Game, the room transition, any async loading bar and the redirect overlay. pause
 * and resume forward lifecycle events to the paint room and the redirect downloader, but only
 * after initializationDone has been set.
 */
package com.fenlavex.chicken;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.fenlavex.chicken.interfaces.Communicator;
import com.fenlavex.chicken.interfaces.ConfirmInterface;
import com.fenlavex.chicken.misc.Language;
import com.fenlavex.chicken.utils.Assets;
import com.fenlavex.chicken.utils.RedirectManager;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.Tweenable;
import com.fenlavex.chicken.utils.TweenableAccessor;

import java.util.zip.Deflater;

public class Main extends ApplicationAdapter {
    public static final boolean PRINT_COORDS = false;
    public static final boolean BOTTOM_STATS = false;

    public static final boolean SKIP_STUFF = false;

    public static final boolean MAX_LVL = false;

    public static final boolean INFINITE_WEALTH = false;

    public static final boolean TEST_ADS = false;

    public static final boolean TEST_POOP = false;

    public static final float DEFAULT_MUSIC_VOLUME = 0.5f;

    protected static final float ADS_INITIAL_CD = 80;
    protected static final float ADS_CD = 150;

    /**
     * Screen states for the render switch; only LOADING and GAME have cases there.
     */
    static final int LOADING = 0, MENU = 1, GAME = 2, SHOP = 3;
    /**
     * Local-storage path that render overwrites with a PNG of the back buffer whenever shareScreen
     * is set.
     */
    static final String screenCapturePath = "chicken/screenCapture.png";

    Texture img;
    public Assets assets;
    public SpriteBatch batch;
    public Preferences prefs;

    public Communicator communicator;
    public RedirectManager redirectManager;
    public Game game;
    public float MUSIC_VOLUME = DEFAULT_MUSIC_VOLUME;
    /**
     * Touch position refreshed every frame: x/y in the 480x800 portrait space and xLand/yLand in
     * the 800x480 landscape space.
     */
    public float x, y, xLand, yLand;
    public boolean justTouched, isTouched, portrait = true;
    int screen, diamonds;

    public boolean showingGDPR;
    public boolean initializationDone;
    public boolean shareScreen;

    public TweenManager tweenManager;

    ShapeRenderer adRenderer;

    /**
     * inputDelay drops by the frame delta every frame; timeSinceResume grows only while the GAME
     * screen runs and is reset to zero in pause.
     */
    float inputDelay, timeSinceResume;

    public Main(Communicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void create() {
        prefs = Gdx.app.getPreferences("chicken");

        batch = new SpriteBatch();
        // All drawing through this batch uses a 480x800 virtual portrait space whatever the real
        // screen size.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 480f, 800f);
        assets = new Assets(batch);

        Language.setLanguage(communicator.getLanguage());

        // The accessor must be registered before any Tween targets a Tweenable, such as Menu's
        // slide tween.
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();

        adRenderer = new ShapeRenderer();

        game = new Game(this);

        redirectManager = new RedirectManager(this);

        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    @Override
    public void render() {
        // Capping the step at 40 ms keeps a long stall, such as the first frame after a resume,
        // from advancing tweens, timers and game logic by a large jump.
        final float DELTA = Math.min(0.04f, Gdx.graphics.getDeltaTime());
        // With a 1080x1920 screen, a touch at pixel (540, 0) maps to x = 540*480/1080 = 240 and y
        // = (1920-0)*800/1920 = 800, so y grows upward like the batch's projection.
        x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
        xLand = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        yLand = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();
        tweenManager.update(DELTA);
        inputDelay -= DELTA;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        if (assets.music != null) {
            // Volume only rises, at a quarter unit per second, so fading from 0 to the default 0.5
            // takes two seconds, and it is clamped so it never passes MUSIC_VOLUME.
            if (game.musicOn && assets.music.getVolume() < MUSIC_VOLUME) {
                assets.music.setVolume(assets.music.getVolume() + DELTA / 4);
                if (assets.music.getVolume() > MUSIC_VOLUME) assets.music.setVolume(MUSIC_VOLUME);
            }

            boolean playing = assets.music.isPlaying();
            if (game.musicOn && !playing) assets.music.play();
            if (!game.musicOn && playing) assets.music.pause();
        }

        // The autosave countdown starts only after loading, while the ad countdown runs from the
        // first frame.
        if (screen != LOADING) {
            game.autoSaveTimer -= DELTA;
        }

        game.adTimer -= DELTA;

        switch (screen) {
            case LOADING:
                assets.update();
                if (assets.done) {
                    postConstruct();
                    screen = GAME;
                }
                break;
            case GAME:
                // While the consent dialog is open nothing is updated or drawn, leaving only the
                // cleared black frame.
                if (showingGDPR) break;

                redirectManager.update();
                // An active redirect freezes game logic but the game is still drawn beneath the
                // redirect overlay.
                if (!redirectManager.active) game.update(DELTA);
                game.draw();

                game.roomTransition.draw();
                if (game.room != null && game.room.loadingAssets)
                    Tools.drawLoadingAsyncProgress(this, game.room.loadingProgress, game.room.landscape);

                drawDebug();

                redirectManager.draw();

                // The capture happens after every draw call of the frame so the PNG holds the
                // complete screen; the flag is cleared first so only one file is written per
                // request.
                if (shareScreen) {
                    shareScreen = false;
                    Pixmap frame = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
                    PixmapIO.writePNG(Gdx.files.local(screenCapturePath), frame, Deflater.DEFAULT_COMPRESSION, true);
                    frame.dispose();
                }

                timeSinceResume += DELTA;
                break;
        }
    }

    void drawDebug() {
    }

    /**
     * Shows the consent dialog once: only yes stores the shownGDPR key and clears showingGDPR,
     * while no leaves the flag set, so the GAME case keeps skipping its work.
     */
    private void checkGDPR() {
        if (!prefs.contains("shownGDPR")) {
            showingGDPR = true;

            communicator.showGDPR(new ConfirmInterface() {
                @Override
                public void yes() {
                    showingGDPR = false;
                    prefs.putBoolean("shownGDPR", true);
                    prefs.flush();
                }

                @Override
                public void no() {

                }
            });
        }
    }

    public void setOrientation(boolean portrait) {
        this.portrait = portrait;
        communicator.setOrientation(portrait);
    }

    public void drawTexture(TextureRegion texture, float x, float y) {
        drawTexture(texture, x, y, false, false, 1, 0);
    }

    public void drawTexture(TextureRegion texture, float x, float y, float scale, float angle) {
        drawTexture(texture, x, y, false, false, scale, angle);
    }

    /**
     * Centres the region on (x, y) and sets the origin at its centre, so scaling and rotation
     * pivot there; a flip is done by making that axis's scale negative.
     */
    public void drawTexture(TextureRegion texture, float x, float y, boolean flipX, boolean flipY, float scale, float angle) {
        this.batch.draw(texture, x - assets.w(texture) / 2, y - assets.h(texture) / 2, assets.w(texture) / 2, assets.h(texture) / 2,
                assets.w(texture), assets.h(texture), (flipX ? -1 : 1) * scale, (flipY ? -1 : 1) * scale, angle);
    }

    /**
     * initializationDone is set before the communicator and game hooks run, and the consent check
     * comes last so it can block the first GAME frames.
     */
    void postConstruct() {
        // default orientation
        setOrientation(true);

        initializationDone = true;

        communicator.postConstruct();

        game.postConstruct();

        checkGDPR();
    }

    @Override
    public void resume() {
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        communicator.cancelNotification();

        // Game rooms and the redirect downloader exist only after postConstruct, so resuming
        // during loading stops after re-catching keys and cancelling notifications.
        if (!initializationDone)
            return;

        if (game.room == game.paint) {
            game.paint.onResume();
        }

        redirectManager.downloader.onResume();
    }

    @Override
    public void resize(int width, int height) {
        // The new width and height are not used; scaling follows only the current orientation
        // flag.
        Tools.setScaling(portrait);
    }

    @Override
    public void pause() {
        if (!initializationDone) return;

        // The game is saved and preferences flushed on every pause after loading, so progress is
        // on disk before the app is suspended.
        timeSinceResume = 0;

        if (game.room == game.paint) {
            game.paint.onPause();
        }

        redirectManager.downloader.onPause();

        game.save(true);
        prefs.flush();
    }

    @Override
    public void dispose() {
        assets.dispose();
        adRenderer.dispose();
    }
}
