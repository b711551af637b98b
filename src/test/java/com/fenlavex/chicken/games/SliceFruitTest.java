package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class SliceFruitTest {
    /** A fruit (or the stone) on its way, high enough to reach. */
    static SliceFruit.Fruit find(Harness h, SliceFruit game, boolean stone) {
        for (int i = 0; i < 900; i++) {
            SliceFruit.Fruit f = h.get(() -> {
                for (SliceFruit.Fruit x : game.fruits) if (x.active && (x.type == 4) == stone && x.pos.y > 150 && x.vel.y > 200) return x;
                return null;
            });
            if (f != null) return f;
            h.frames(1);
        }
        throw new AssertionError("no fruit came");
    }

    /** Moves the finger onto where the fruit is n frames on, 12 px off to alternate sides. */
    static void follow(Harness h, SliceFruit.Fruit f, int n, int side) {
        float vy = f.vel.y - 9 * 60 * Harness.dt * n, y = f.pos.y + (f.vel.y + vy) / 2 * Harness.dt * n;
        h.drag(f.pos.x + f.vel.x * Harness.dt * n + side * 12, y, 1);
    }

    @Test
    void fastSwipesSliceFruitASlowTouchDoesNotTheStoneEndsTheRound() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            SliceFruit game = h.main.game.arcade.sliceFruit;
            h.openGame(8).waitFor(game);
            // The game draws its fruit from its own generator: seed it so that each run throws the same.
            h.run(() -> game.gen.setSeed(1));
            h.tap(312, 245).seconds(0.6f);
            int coins = h.main.game.coins;
            for (int n = 0; n < 3; n++) {
                int before = game.score;
                SliceFruit.Fruit f = find(h, game, false);
                // The finger rests where the fruit will be, then presses there without moving: no cut.
                follow(h, f, 2, 0);
                h.press(h.main.x, h.main.y);
                assertTrue(f.active);
                for (int i = 0; i < 6 && f.active; i++) follow(h, f, 1, i % 2 * 2 - 1);
                h.release();
                // Another fruit on the same path may be cut by the same swipe.
                assertTrue(game.score > before);
            }
            assertEquals(coins + game.score, h.main.game.coins);
            SliceFruit.Fruit stone = find(h, game, true);
            h.press(stone.pos.x, stone.pos.y - 60);
            for (int i = 0; i < 6 && game.score > 0; i++) follow(h, stone, 1, i % 2 * 2 - 1);
            h.release();
            assertEquals(0, game.score);
            assertTrue(game.displayCountDown);
            // Fruit cut on the way to the stone count too.
            assertTrue(h.prefs().getInteger("fruitRecord") >= 3);
            h.tap(443, 632).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
