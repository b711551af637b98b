/*
 * Plays the basketball throw by dragging back from a point to aim, so the ball drops through the
 * hoop for a point and a coin. A forward drag throws the ball backwards off screen, which ends the
 * game, saves the record and resets the score.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class BasketTest {
    @Test
    void aimedThrowScoresAndAMissEndsTheGame() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Basket game = h.main.game.arcade.basket;
            h.openGame(0).waitFor(game);
            h.tap(312, 245).seconds(0.6f);
            int coins = h.main.game.coins;
            // Dragged back by (60, 141): the ball leaves on the throw animation's event and drops through the hoop.
            h.press(240, 400).drag(180, 259, 5);
            // The game stays in the aiming state only while the finger is down.
            assertTrue(game.aiming);
            // Three seconds cover the throw animation, the flight and the landing.
            h.release().seconds(3);
            assertEquals(1, game.score);
            assertEquals(coins + 1, h.main.game.coins);
            // flying goes false again once the ball has come down.
            assertFalse(game.flying);
            // Dragged forward: thrown backwards off the screen, a miss.
            h.press(240, 400).drag(340, 400, 5).release();
            // Polls for up to 60 frames, so the miss can be detected on any frame.
            for (int i = 0; i < 60 && !game.gameOver; i++) h.frames(1);
            assertTrue(game.gameOver);
            assertEquals(1, h.prefs().getInteger("basketRecord"));
            // The same polling waits for the reset to clear gameOver.
            for (int i = 0; i < 60 && game.gameOver; i++) h.frames(1);
            assertFalse(game.gameOver);
            assertEquals(0, game.score);
            // This tap leads back to the arcade screen.
            h.tap(443, 632).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
