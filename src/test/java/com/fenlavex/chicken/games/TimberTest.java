/*
 * Chops the timber tree by tapping the left or right side of the screen, with the branches cleared
 * by hand. A left chop sets side -1 and scores. A branch placed just above, followed by a chop on
 * the right, ends the game. After the reset, one chop and seven idle seconds empty the time bar.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class TimberTest {
	@Test
	void choppingScoresAndABranchOrAnEmptyBarEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Timber t = g.arcade.timber;
			h.openGame(9).waitFor(t);
			h.tap(312, 245).seconds(1);
			// Clearing every branch makes the first chop safe.
			h.run(() -> Arrays.fill(t.branch, 0));
			int coins = g.coins;
			h.tap(100, 400);
			// A tap at x 100 puts the chicken on side -1.
			assertEquals(-1, t.side);
			assertEquals(1, t.score);
			assertEquals(coins + 1, g.coins);
			// A branch right above comes down on the chicken's side at the next chop.
			h.run(() -> t.branch[1] = 1);
			h.tap(380, 400);
			assertTrue(t.gameOver);
			// The record is 2: the first chop and the one that brought the branch down both
			// scored.
			assertEquals(2, h.prefs().getInteger("timberRecord"));
			h.seconds(2);
			assertFalse(t.gameOver);
			assertEquals(0, t.score);
			// After one chop the bar drains; without chopping it empties.
			h.run(() -> Arrays.fill(t.branch, 0));
			h.tap(100, 400).seconds(7);
			assertTrue(t.gameOver);
			// The bar stops at exactly 0.
			assertEquals(0, t.time, 0);
			h.seconds(2).tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
