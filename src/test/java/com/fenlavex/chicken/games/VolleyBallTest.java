package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class VolleyBallTest {
    @Test
    void pointsWonPayAndALostMatchEndsTheGame() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            VolleyBall game = h.main.game.arcade.volleyBall;
            h.openGame(32).waitFor(game);
            assertFalse(h.main.portrait);
            h.tap(478, 65);
            int coins = h.main.game.coins;
            // The serve drops on the standing chicken's head and goes over the net.
            h.seconds(1.9f);
            assertTrue(game.vel.x > 0 && game.vel.y > 0);
            // The ball put down far from the computer player: a point won.
            h.run(() -> { game.ball.setPosition(700, 300); game.vel.set(0, 0); game.cpu.x = 450; });
            h.seconds(1);
            assertEquals(1, game.points);
            assertEquals(coins + 1, h.main.game.coins);
            // Holding left, the chicken lets every serve drop: the match is lost 1 - 5.
            h.press(60, 45);
            for (int i = 0; i < 400 && !game.gameOver; i++) h.frames(1);
            assertTrue(game.me.x < 100);
            assertTrue(game.gameOver);
            assertEquals(5, game.cpuPoints);
            assertEquals(1, h.prefs().getInteger("volleyRecord"));
            h.release();
            for (int i = 0; i < 60 && game.gameOver; i++) h.frames(1);
            assertFalse(game.gameOver);
            assertEquals(0, game.points + game.cpuPoints);
            h.tap(760, 370).waitFor(h.main.game.arcade);
            assertTrue(h.main.portrait);
        } finally {
            h.stop();
        }
    }
}
