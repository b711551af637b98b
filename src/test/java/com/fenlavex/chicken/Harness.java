/*
 * Drives the game for tests: Main runs on a HeadlessApplication's loop thread with GL mocked,
 * while the test thread asks for a number of frames and spins until the loop has rendered them.
 * Each frame lasts dt, because SizedGraphics reports it as the delta. Touches are written both to
 * ScriptedInput's polled fields and to the game's input processor. Every call into the game goes
 * through get or run, which post to the loop thread between frames. Any Throwable caught on that
 * thread is stored in failure; from then on no frames render, and the next check rethrows it on
 * the test thread.
 */
package com.fenlavex.chicken;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.Communicator;
import com.fenlavex.chicken.rooms.Arcade;
import com.fenlavex.chicken.interfaces.ConfirmInterface;

/**
 * Starts the real Main in a HeadlessApplication with GL mocked, steps it frame by frame with a fixed time step,
 * and feeds it touches in the 480x800 (or 800x480) screen space.
 */
public class Harness {
    /**
     * Fixed frame length in seconds; seconds() turns time into frames with it, so 1 second is 30
     * frames and 0.05 seconds rounds 1.5 up to 2.
     */
    public static float dt = 1 / 30f;

    public final RecordingCommunicator com = new RecordingCommunicator();
    public final ScriptedInput input = new ScriptedInput();
    public Main main;
    App app;
    /**
     * Written by the test thread and decremented by the loop thread after each rendered frame;
     * volatile so each side sees the other's writes while spinning.
     */
    volatile int pendingFrames;
    /**
     * The first Throwable from create, render or a posted call.
     */
    volatile Throwable failure;
    /**
     * Released once create has finished, even when it failed, so launch waits only until then.
     */
    final CountDownLatch created = new CountDownLatch(1);

    /** A new player: prefs cleared, GDPR already answered, assets loaded. */
    public static Harness start() {
        // The GDPR flag is written before the game reads prefs.
        return start(p -> p.putBoolean("shownGDPR", true));
    }

    /** Clears the prefs, lets setup write some, then starts and runs until the game has started. */
    public static Harness start(Consumer<Preferences> setup) {
        // Unlike restart, prefs are wiped first; restart keeps whatever an earlier run left in the
        // store.
        return restart(p -> {
            p.clear();
            setup.accept(p);
        });
    }

    /** Starts on the prefs as they are (after setup), and runs until the game has started. */
    public static Harness restart(Consumer<Preferences> setup) {
        Harness h = new Harness();
        h.launch(setup);
        // Loading runs on the asset manager's own thread: wait for it in wall time, not in frames.
        long end = System.currentTimeMillis() + 60000;
        while (h.main.screen == Main.LOADING && System.currentTimeMillis() < end) h.frames(1);
        // Reached only when the 60-second wall-clock loop above ran out while the game was still
        // loading.
        if (h.main.screen == Main.LOADING) throw new AssertionError("assets never finished loading");
        // Reseeded on the loop thread after loading, so random draws repeat from run to run
        // however long loading took.
        h.run(() -> MathUtils.random.setSeed(1));
        h.frames(2);
        return h;
    }

    void launch(final Consumer<Preferences> setup) {
        main = new Main(com);
        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        // With 0, the headless loop calls render again without waiting; frames are paced only by
        // pendingFrames.
        cfg.updatesPerSecond = 0;
        app = new App(new ApplicationListener() {
            @Override
            public void create() {
                try {
                    // The Gdx globals are replaced on the loop thread before main.create, so the
                    // game builds its batch and shaders against the mock and reads the scripted
                    // input.
                    Gdx.gl = Gdx.gl20 = mockGl();
                    Gdx.graphics = new SizedGraphics();
                    Gdx.input = input;
                    Preferences p = Gdx.app.getPreferences("chicken");
                    setup.accept(p);
                    // Flushed so that what setup wrote is stored before the game reads its prefs.
                    p.flush();
                    main.create();
                } catch (Throwable t) {
                    failure = t;
                }
                created.countDown();
            }

            @Override
            public void render() {
                // A frame renders only while some are pending and nothing has failed; otherwise
                // the loop sleeps 1 ms instead of spinning.
                if (pendingFrames > 0 && failure == null) {
                    try {
                        main.render();
                    } catch (Throwable t) {
                        failure = t;
                    }
                    // Cleared after one rendered frame, so a press counts as just touched for
                    // exactly that frame.
                    input.justTouched = false;
                    // Decremented after render, so frames() returns only once the last frame has
                    // finished.
                    pendingFrames--;
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            @Override
            public void resize(int width, int height) {
            }

            @Override
            public void pause() {
                main.pause();
            }

            @Override
            public void resume() {
                main.resume();
            }

            @Override
            public void dispose() {
            }
        }, cfg);
        // launch returns only after create, rethrowing anything it caught.
        await(created);
        check();
    }

    void check() {
        if (failure != null) throw new AssertionError("the game failed", failure);
    }

    static void await(CountDownLatch latch) {
        try {
            // 30 seconds of wall time, whether waiting for create or for a posted call.
            if (!latch.await(30, TimeUnit.SECONDS)) throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs n frames of dt seconds each on the game's thread. */
    public Harness frames(int n) {
        // The count is set, not added to, so frames still pending from before are replaced.
        pendingFrames = n;
        long end = System.currentTimeMillis() + 60000;
        while (pendingFrames > 0 && failure == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("frames timed out");
            Thread.onSpinWait();
        }
        check();
        return this;
    }

    /** Runs frames for the given seconds of game time. */
    public Harness seconds(float s) {
        // Rounded to whole frames; any time shorter than half of dt runs no frame.
        return frames(Math.round(s / dt));
    }

    /** Runs code on the game's thread between frames and returns its result. */
    public <T> T get(final Callable<T> c) {
        // The lambda cannot assign a local, so the result goes through a one-slot array; the
        // latch's countDown and await make the written value visible to the test thread.
        final Object[] out = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        app.postRunnable(() -> {
            try {
                out[0] = c.call();
            } catch (Throwable t) {
                // On failure out[0] stays null, but check below throws before anything is
                // returned.
                failure = t;
            }
            done.countDown();
        });
        await(done);
        check();
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    public void run(final Runnable r) {
        get(() -> {
            r.run();
            return null;
        });
    }

    int sx(float x) {
        // SizedGraphics makes the screen the same size as the game's space, so the factor is 1 and
        // this only rounds.
        return Math.round(x * Gdx.graphics.getWidth() / (main.portrait ? 480f : 800f));
    }

    int sy(float y) {
        // Screen y grows downward: in portrait, game y 0 becomes pixel row 800 and game y 800
        // becomes row 0.
        return Math.round(Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / (main.portrait ? 800f : 480f));
    }

    /** Presses at (x, y) in the game's space (y up), for one frame. */
    public Harness press(float x, float y) {
        // Pixel coordinates are worked out on the test thread, from the orientation at the time of
        // the call.
        final int px = sx(x), py = sy(y);
        run(() -> {
            input.x = px;
            input.y = py;
            input.touched = true;
            input.justTouched = true;
            InputProcessor p = input.processor;
            // The same press goes to the processor as an event, so both polling code and processor
            // code see it.
            if (p != null) p.touchDown(px, py, 0, Input.Buttons.LEFT);
        });
        return frames(1);
    }

    /** Moves a held touch to (x, y) over the given frames. */
    public Harness drag(float x, float y, int steps) {
        // The drag starts from the last input position in pixels. With steps 6, going from 100 to
        // 160 moves 10 pixels a frame and lands exactly on 160.
        final float x0 = input.x, y0 = input.y;
        final int px = sx(x), py = sy(y);
        for (int i = 1; i <= steps; i++) {
            final int ix = Math.round(x0 + (px - x0) * i / steps), iy = Math.round(y0 + (py - y0) * i / steps);
            run(() -> {
                input.x = ix;
                input.y = iy;
                InputProcessor p = input.processor;
                if (p != null) p.touchDragged(ix, iy, 0);
            });
            frames(1);
        }
        return this;
    }

    public Harness release() {
        run(() -> {
            input.touched = false;
            InputProcessor p = input.processor;
            if (p != null) p.touchUp(input.x, input.y, 0, Input.Buttons.LEFT);
        });
        // Two frames after the release let the game react to the touch going up.
        return frames(2);
    }

    /** A tap at (x, y) in the game's space. */
    public Harness tap(float x, float y) {
        // Four frames in all: the press frame, one held frame, then the release and its two
        // frames.
        return press(x, y).frames(1).release();
    }

    /** A swipe from one point to another in the game's space. */
    public Harness swipe(float x0, float y0, float x1, float y1) {
        return press(x0, y0).drag(x1, y1, 6).release();
    }

    /** Holds a key for a few frames. */
    public Harness key(int keycode) {
        // isKeyJustPressed answers from the same list, so the key reads as just pressed on both
        // held frames.
        run(() -> input.keys.add(keycode));
        frames(2);
        // Cast to Integer so List.remove removes the value rather than the element at that index.
        run(() -> input.keys.remove((Integer) keycode));
        return frames(1);
    }

    /** Waits (in frames) until the room is the current one, loaded and the transition is over. */
    public Harness waitFor(RoomHandler r) {
        Game g = main.game;
        // Rooms load on the asset manager's own thread: wait in wall time, not in frames.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            // All three must hold at once: the room is current, its asset loading has ended and
            // the fade back has finished.
            if (g.room == r && !r.loadingAssets && !g.roomTransition.active()) {
                // How many frames loading took varies; from here on each run plays the same.
                run(() -> MathUtils.random.setSeed(1));
                return frames(2);
            }
            frames(1);
        }
        throw new AssertionError("room never opened: " + r.getClass().getSimpleName());
    }

    /** Opens a room from the main room, as the menu does, and waits until it is ready. */
    public Harness open(RoomHandler r) {
        run(() -> {
            // Only the room to load is set here; the switch is left to whatever reacts to the
            // transition reaching black.
            main.game.roomToLoad = r;
            main.game.roomTransition.start(0);
        });
        return waitFor(r);
    }

    /** Opens the Arcade from the main room, then taps the slot of the game with this id. */
    public Harness openGame(int id) {
        Arcade arcade = main.game.arcade;
        open(arcade);
        try {
            // Arcade's private static order array gives the slot of each game id; an id that is
            // not listed runs the search past the end and throws ArrayIndexOutOfBoundsException.
            int[] order = (int[]) field(Arcade.class, "order").get(null);
            int slot = 0;
            while (order[slot] != id) slot++;
            // Slots fill three rows per column, so slot 7 is column 2, row 1.
            final int column = slot / 3, row = slot % 3;
            // The menu scroll is set so that the column starts at x 100, clamped to between -1070
            // and 0; column 0 gives 0 and column 3 gives -290.
            final float pos = Math.max(-1070, Math.min(0, 100 - column * 130));
            run(() -> {
                try {
                    field(Arcade.class, "menuPos").setFloat(arcade, pos);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // Taps the slot's middle. Row 0 is the top row. For slot 7, pos is -160, so x is 160,
            // and y is 258 + 110 + 55 = 423.
            tap(pos + column * 130 + 60, 258 + (2 - row) * 110 + 55);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    static java.lang.reflect.Field field(Class<?> c, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            // setAccessible lets the test read and write Arcade's private fields.
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    public Preferences prefs() {
        return main.prefs;
    }

    /** Pauses (as the phone does when the app goes away), then stops the app. */
    public void stop() {
        // Exiting ends the headless loop, which then pauses the listener, so main.pause runs
        // before join returns.
        app.exit();
        try {
            app.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        check();
    }

    static GL20 mockGl() {
        // stubOnly keeps no record of calls. Unstubbed GL calls return 0, false or null.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Nonzero handles, so shader, program, texture, buffer and framebuffer creation all count
        // as succeeded.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glGenFramebuffer()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        Answer<Void> ok = inv -> {
            int pname = inv.getArgument(1);
            IntBuffer out = inv.getArgument(2);
            // Only compile and link status report 1, so every shader compiles and links; any other
            // queried value reads 0.
            out.put(0, (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) ? 1 : 0);
            return null;
        };
        doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        when(gl.glGetShaderInfoLog(anyInt())).thenReturn("");
        when(gl.glGetProgramInfoLog(anyInt())).thenReturn("");
        return gl;
    }

    /** 480x800 until the game asks for landscape; every frame lasts dt. */
    public class SizedGraphics extends MockGraphics {
        @Override
        public float getDeltaTime() {
            return dt;
        }

        @Override
        public float getRawDeltaTime() {
            return dt;
        }

        @Override
        public int getWidth() {
            // Read on every call, so the size flips as soon as the game changes main.portrait.
            return main.portrait ? 480 : 800;
        }

        @Override
        public int getHeight() {
            return main.portrait ? 800 : 480;
        }

        @Override
        public int getBackBufferWidth() {
            return getWidth();
        }

        @Override
        public int getBackBufferHeight() {
            return getHeight();
        }
    }

    /** Input that the test scripts; it keeps the processor the game sets and the text listener it asks with. */
    public static class ScriptedInput extends MockInput {
        public volatile InputProcessor processor;
        public volatile int x, y;
        public volatile boolean touched, justTouched;
        public final List<Integer> keys = Collections.synchronizedList(new ArrayList<>());
        public volatile TextInputListener textListener;

        @Override
        public void setInputProcessor(InputProcessor p) {
            processor = p;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getX(int p) {
            // Only pointer 0 exists; any other pointer reads 0.
            return p == 0 ? x : 0;
        }

        @Override
        public int getY(int p) {
            return p == 0 ? y : 0;
        }

        @Override
        public boolean isTouched() {
            return touched;
        }

        @Override
        public boolean isTouched(int p) {
            return p == 0 && touched;
        }

        @Override
        public boolean justTouched() {
            return justTouched;
        }

        @Override
        public boolean isKeyPressed(int key) {
            return keys.contains(key);
        }

        @Override
        public boolean isKeyJustPressed(int key) {
            // Held keys stay just pressed for as long as they are held.
            return keys.contains(key);
        }

        @Override
        public void getTextInput(TextInputListener listener, String title, String text, String hint) {
            // The listener is kept so a test can answer the text dialog itself.
            textListener = listener;
        }

        @Override
        public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {
            textListener = listener;
        }
    }

    /** Records every call the game makes to the phone, answering confirm and GDPR questions with a set answer. */
    public static class RecordingCommunicator implements Communicator {
        /**
         * Appended from the loop thread and read from the test thread.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        public boolean answerYes = true;
        public boolean installed;
        public Main main;

        public boolean called(String prefix) {
            // Iterating a synchronized list needs its lock, or a call added meanwhile could throw
            // ConcurrentModificationException.
            synchronized (calls) {
                for (String c : calls) if (c.startsWith(prefix)) return true;
            }
            return false;
        }

        void answer(ConfirmInterface i) {
            // The answer is given at once, inside the call that asked.
            if (answerYes) i.yes();
            else i.no();
        }

        @Override
        public void requestPermissionMicrophone() {
            calls.add("requestPermissionMicrophone");
        }

        @Override
        public void confirm(ConfirmInterface i, String action) {
            calls.add("confirm " + action);
            answer(i);
        }

        @Override
        public void showInterstitial() {
            calls.add("showInterstitial");
        }

        @Override
        public void cancelNotification() {
            calls.add("cancelNotification");
        }

        @Override
        public void setNotification(String s, String i, int id, int minuteDelay) {
            calls.add("setNotification " + s + "|" + i + "|" + id + "|" + minuteDelay);
        }

        @Override
        public void showToast(String s, boolean b) {
            calls.add("showToast " + s);
        }

        @Override
        public void openURL(String s) {
            calls.add("openURL " + s);
        }

        @Override
        public boolean isPackageInstalled(String s) {
            // The same answer for every package name.
            return installed;
        }

        @Override
        public int getAPI() {
            return 0;
        }

        @Override
        public void setOrientation(boolean portrait) {
            calls.add("setOrientation " + portrait);
        }

        @Override
        public String getPackage() {
            return "com.fenlavex.chicken";
        }

        @Override
        public String getLanguage() {
            return "en";
        }

        @Override
        public void showRewardedVideo() {
            calls.add("showRewardedVideo");
        }

        @Override
        public void showGDPR(ConfirmInterface i) {
            calls.add("showGDPR");
            answer(i);
        }

        @Override
        public void showBanners(boolean b) {
            calls.add("showBanners " + b);
        }

        @Override
        public void postConstruct() {
            calls.add("postConstruct");
        }
    }

    static class App extends HeadlessApplication {
        App(ApplicationListener l, HeadlessApplicationConfiguration c) {
            super(l, c);
        }

        void join() throws InterruptedException {
            // mainLoopThread is the headless loop's thread; stop waits at most 10 seconds for it.
            mainLoopThread.join(10000);
        }
    }
}
