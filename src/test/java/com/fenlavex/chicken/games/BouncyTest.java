package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class BouncyTest {
    @Test
    void trampolineBouncesTheChickenAndAMissEndsTheGame() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Bouncy game = h.main.game.arcade.bouncy;
            h.openGame(2).waitFor(game);
            h.tap(312, 245);
            int coins = h.main.game.coins;
            // A coin on the way down (the other out of reach); the trampoline dragged under the falling chicken.
            h.run(() -> { game.coins.get(0).setPosition(240, 400); game.coins.get(1).setPosition(60, 700); });
            h.press(300, 100).drag(240, 100, 3).release();
            for (int i = 0; i < 30 && h.main.game.coins == coins; i++) h.frames(1);
            assertEquals(coins + 1, h.main.game.coins);
            h.seconds(0.6f);
            assertEquals(1, game.score);
            assertEquals(0, game.vx, 0.01f);
            // Held at the side, it misses the next landing.
            h.press(400, 100);
            for (int i = 0; i < 120 && !game.gameOver; i++) h.frames(1);
            assertTrue(game.gameOver);
            assertEquals(1, h.prefs().getInteger("bouncyRecord"));
            h.release();
            for (int i = 0; i < 60 && game.gameOver; i++) h.frames(1);
            assertFalse(game.gameOver);
            assertEquals(0, game.score);
            h.tap(443, 632).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
