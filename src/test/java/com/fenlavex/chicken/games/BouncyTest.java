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
            // Once touched, the chicken falls beside the trampoline and the game ends without a score.
            h.tap(240, 400);
            for (int i = 0; i < 150 && !game.gameOver; i++) h.frames(1);
            assertTrue(game.gameOver);
            assertEquals(0, game.score);
            for (int i = 0; i < 60 && game.gameOver; i++) h.frames(1);
            int coins = h.main.game.coins;
            // A coin on the way down (the other out of reach); the trampoline dragged under the falling chicken.
            h.run(() -> { game.coins.get(0).setPosition(game.cx, 400); game.coins.get(1).setPosition(480 - game.cx, 700); });
            h.press(240, 100).drag(game.cx, 100, 3).release();
            for (int i = 0; i < 30 && h.main.game.coins == coins; i++) h.frames(1);
            assertEquals(coins + 1, h.main.game.coins);
            h.seconds(0.6f);
            assertEquals(1, game.score);
            // Kept on the far side from the chicken, it misses the next landing.
            h.press(240, 100);
            for (int i = 0; i < 200 && !game.gameOver; i++) h.drag(game.cx < 240 ? 400 : 80, 100, 1);
            assertTrue(game.gameOver);
            assertEquals(1, h.prefs().getInteger("bouncyRecord"));
            h.release();
            coins = h.main.game.coins;
            // Untouched after the transition, the chicken waits: no second Game Over, no coins.
            h.seconds(5);
            assertFalse(game.gameOver);
            assertEquals(0, game.score);
            assertEquals(coins, h.main.game.coins);
            h.tap(240, 400);
            for (int i = 0; i < 150 && !game.gameOver; i++) h.frames(1);
            assertTrue(game.gameOver);
            h.tap(443, 632).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
