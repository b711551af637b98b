/*
 * Plays the tiles game by tapping the centre of the correct lane, reading correctTile before each
 * tap. Lanes are 120 wide, so lane n is tapped at x = n * 120 + 60. Five right taps give five
 * points and five coins, a tap in the next lane ends the round, and the record and reset are
 * checked.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class TilesTest {
    @Test
    void rightLanesScoreAWrongLaneEndsTheRound() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Tiles game = h.main.game.arcade.tiles;
            h.openGame(15).waitFor(game);
            // No music is set while this game is open.
            assertNull(h.main.assets.music);
            h.tap(312, 245).seconds(0.6f);
            int coins = h.main.game.coins;
            // A tap above the tile band is ignored and does not start the clock.
            h.tap(game.correctTile * 120 + 60, 600);
            assertFalse(game.started);
            for (int i = 0; i < 5; i++) h.tap(game.correctTile * 120 + 60, 300).seconds(0.3f);
            assertEquals(5, game.score);
            assertEquals(coins + 5, h.main.game.coins);
            // The clock has dropped below 30 after the five scored taps.
            assertTrue(game.time_remaining < 30);
            // This taps the next lane over, wrapping from 3 back to 0.
            h.tap((game.correctTile + 1) % 4 * 120 + 60, 300);
            assertTrue(game.gameOver);
            assertEquals(5, h.prefs().getInteger("tilesRecord"));
            h.seconds(3);
            assertFalse(game.gameOver);
            assertEquals(0, game.score);
            h.tap(443, 660).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
