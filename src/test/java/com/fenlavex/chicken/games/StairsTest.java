/*
 * Drives the stairs game by tapping the centres of its climb and turn circles, over stairs set by
 * hand. Climbing onto the coin step pays a coin, a turn then scores, and a turn the wrong way ends
 * the game. After the reset, Stairs.TIME seconds without a press also ends the game, and the
 * record keeps the best score.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class StairsTest {
	@Test
	void climbingAndTurningScoreAWrongPressOrAnEmptyBarEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Stairs s = g.arcade.stairs;
			h.openGame(26).waitFor(s);
			h.tap(312, 245);
			// Right with a coin on it, back left, then left again.
			h.run(() -> {
				s.stepX[1] = 1;
				s.coin[1] = true;
				s.stepX[2] = 0;
				s.stepX[3] = -1;
			});
			int coins = g.coins;
			// The taps use the circles' own centres, so they hit wherever the layout puts them.
			h.tap(s.climbCirc.x, s.climbCirc.y);
			assertEquals(coins + 1, g.coins);
			h.tap(s.turnCirc.x, s.turnCirc.y);
			assertEquals(2, s.score);
			assertFalse(s.gameOver);
			// Facing left, a turn climbs to the right: a fall.
			h.tap(s.turnCirc.x, s.turnCirc.y);
			assertTrue(s.gameOver);
			// The record is saved at game over and holds the 2 from this run.
			assertEquals(2, h.prefs().getInteger("stairsRecord"));
			h.seconds(2);
			assertFalse(s.gameOver);
			// The reset sets the score back to 0 before the timed case starts.
			assertEquals(0, s.score);
			// Waiting drains the bar.
			h.seconds(Stairs.TIME);
			assertTrue(s.gameOver);
			h.seconds(2).tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
