/*
 * Checks timing and callback rules of Transition, SpineObject, DragableObject and CamHandler by
 * driving each one's update with fixed steps, outside any room. One started game is shared by all
 * tests and supplies the Game and assets that the objects are built against. Each test builds
 * fresh objects, so tests share no object state except the game itself.
 */
package com.fenlavex.chicken.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;
import com.fenlavex.chicken.handlers.CamHandler;

/** Rules of Transition, SpineObject, DragableObject and CamHandler that the jobs rest on. */
class CoreRulesTest {
    static Harness h;
    static Game g;

    @BeforeAll
    static void start() {
        h = Harness.start();
        g = h.main.game;
    }

    @AfterAll
    static void stop() {
        h.stop();
    }

    @Test
    void transitionFadesInCallsListenersOnceAtBlackHoldsThenFadesOut() {
        Transition t = new Transition(g);
        List<Integer> done = new ArrayList<>();
        t.addListener(type -> {
            done.add(type);
            // Calling start(2) inside the callback for type 1 chains a second transition while the
            // screen is black.
            if (type == 1) t.start(2); // a listener may chain the next transition
        });
        t.setSpeed(5);
        t.setBlackoutDuration(0.1f);
        assertFalse(t.active());
        t.start(1);
        assertTrue(t.started() && t.active());
        assertTrue(done.isEmpty(), "not called from start()");
        t.update(0.1f);
        // At speed 5, alpha rises 5 x 0.1 = 0.5 in one step.
        assertEquals(0.5f, t.alpha, 1e-4f);
        t.update(0.1f);
        // The second 0.1 step brings alpha to 1, the point where listeners fire.
        assertEquals(List.of(1), done);
        assertTrue(t.started(), "chained");
        t.update(0.2f);
        // The chained start(2) is reported on a later update, not inside the first callback.
        assertEquals(List.of(1, 2), done);
        assertFalse(t.started());
        t.update(0.05f);
        assertEquals(Transition.BLACKOUT, t.phase);
        // The 0.05 and 0.06 steps add up to 0.11, which passes the 0.1 blackout, so the fade out
        // begins.
        t.update(0.06f);
        t.update(0.1f);
        assertTrue(t.active());
        // The fade out falls at the same rate: 1 - 0.5 = 0.5.
        assertEquals(0.5f, t.alpha, 1e-4f);
        t.update(0.1f);
        assertFalse(t.active());
        // Fading out calls no listener again.
        assertEquals(List.of(1, 2), done);
    }

    static void play(SpineObject s, float seconds) {
        // Steps at 30 frames a second, so 1.1 seconds is about 33 updates.
        for (float t = 0; t < seconds; t += 1 / 30f) s.update(1 / 30f);
    }

    @Test
    void spineObjectActiveUntilAOneShotEndsAndAskingAgainDoesNotRestart() {
        SpineObject s = new SpineObject(g, h.main.assets.giftD);
        assertFalse(s.active());
        s.setAnimation("open_coin", false);
        s.addAnimation("idle", false);
        play(s, 1.1f);
        // After 1.1 seconds the one-shot open_coin has ended and the queued idle has taken over.
        assertTrue(s.animationActive("idle"));
        assertTrue(s.active());
        play(s, 1.1f);
        assertFalse(s.active());
        // Setting the name that is already current neither restarts it nor clears its completion.
        s.setAnimation("idle", false); // already current: stays complete
        s.update(0.1f);
        assertFalse(s.active());
        assertTrue(s.isComplete());
        s.setAnimation("missing", true); // unknown names are ignored
        assertTrue(s.animationActive("idle"));
        s.clearAnimations();
        s.setAnimation("idle", true);
        s.update(5);
        assertTrue(s.active(), "a loop never ends");
    }

    @Test
    void spineObjectForwardsEventsToTheListenerSetLast() {
        SpineObject s = new SpineObject(g, h.main.assets.plateD);
        List<String> heard = new ArrayList<>(), old = new ArrayList<>();
        s.setListener(old::add);
        // The second setListener replaces the first, so only the later list receives events.
        s.setListener(heard::add);
        s.setAnimation("falling", false);
        // Within 0.6 seconds, the plate's falling animation fires the fall_sound event.
        s.update(0.6f);
        assertEquals(List.of("fall_sound"), heard);
        assertTrue(old.isEmpty());
    }

    @Test
    void dragableDropsWhereItWasLastHeldThenGlidesHome() {
        // The object's origin is 100,100, where it glides back to.
        DragableObject d = new DragableObject(g, 100, 100);
        float[] drop = new float[2];
        d.setListener((x, y) -> {
            drop[0] = x;
            drop[1] = y;
        });
        d.startDraging();
        d.update(0.03f, 200, 300, true);
        assertFalse(d.atOrigin());
        // The fourth argument says whether it is held. The drop reports 200,300, the last held
        // point, not the 400,400 given at release.
        d.update(0.03f, 400, 400, false); // released: the last held point counts
        assertEquals(200, drop[0]);
        assertEquals(300, drop[1]);
        assertFalse(d.draging());
        // Sixty steps of 1/30 give two seconds, which is enough to reach the origin's x.
        for (int i = 0; i < 60; i++) d.update(1 / 30f, 0, 0, false);
        assertEquals(100, d.getX());
        d.setPosition(100, 105); // a card bobbing 5 units still rests at its origin
        assertTrue(d.atOrigin());
    }

    @Test
    void camEasesTowardTheTargetZoom() {
        OrthographicCamera cam = new OrthographicCamera(800, 480);
        CamHandler c = new CamHandler(cam, true);
        c.setValues(400, 240, 1);
        c.setTarget(400, 240, 2);
        // update takes no time step, so the ease is counted in calls: 100 calls bring the zoom
        // from 1 to within 0.01 of 2.
        for (int i = 0; i < 100; i++) c.update();
        assertEquals(2, cam.zoom, 0.01f);
    }
}
