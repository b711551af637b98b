/*
 * Plays the crate game with a seeded random source. The left or right half is held as a helper
 * decides: it dodges falling crates and walks towards landed coins until four coins are in. The
 * chicken then stands still until a crate ends the game, and the test checks that the record
 * equals the crates climbed.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class BoxesTest {
    /** -1 walk left, 1 right, 0 stand: away from a falling crate above, else towards a landed coin. */
    static int step(Boxes game) {
        // The chicken's centre is the middle of groundBound.
        float cx = game.groundBound.x + game.groundBound.width / 2;
        for (Boxes.Box b : game.boxes)
            if (!b.collided && b.bounds.x < cx + 45 && b.bounds.x + 78 > cx - 45 && b.bounds.y > game.groundBound.y) return b.bounds.x + 39 > cx ? -1 : 1;
        for (Boxes.BoxCoin c : game.coins)
            if (c.collided && Math.abs(c.bounds.x + 25 - cx) > 8) return c.bounds.x + 25 > cx ? 1 : -1;
        return 0;
    }

    @Test
    void walkClimbAndCollectCoinsUntilACrateFallsOnTheHead() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Boxes game = h.main.game.arcade.boxes;
            h.openGame(3).waitFor(game);
            // Seed 3 makes the spawns the same on every run.
            h.run(() -> game.gen = new Random(3));
            h.tap(312, 245).seconds(1);
            assertTrue(game.started);
            // Walking into the left edge stops there.
            h.press(100, 300).seconds(1).release();
            // At the left edge, groundBound.x stops at 10.
            assertEquals(10, game.groundBound.x);
            int coins = h.main.game.coins, held = 0;
            // Bounded at 1800 steps, the loop ends at four coins or at Game Over.
            for (int i = 0; i < 1800 && h.main.game.coins < coins + 4 && !game.gameOver; i++) {
                int s = h.get(() -> step(game));
                // The touch is released only when the direction changes and a press is already
                // held; a new press is made only on a change, and otherwise a single frame runs.
                if (s != held && held != 0) h.release();
                if (s != 0 && s != held) h.press(s < 0 ? 100 : 380, 300); else h.frames(1);
                held = s;
            }
            // No touch may stay held after the loop.
            if (held != 0) h.release();
            assertEquals(coins + 4, h.main.game.coins);
            assertTrue(game.crates > 0);
            // Standing still, the chicken waits up to 60 s in half-second steps for a crate to hit
            // it.
            for (int i = 0; i < 120 && !game.gameOver; i++) h.seconds(0.5f);
            assertTrue(game.gameOver);
            assertEquals(game.crates, h.prefs().getInteger("crateRecord"));
            h.seconds(3);
            assertFalse(game.gameOver);
            h.tap(443, 632).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
