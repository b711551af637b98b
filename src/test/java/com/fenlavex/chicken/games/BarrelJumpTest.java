/*
 * Sets the barrels in the next two rows by hand and taps right to hop onto the only barrel in row
 * 1, which carries a coin. A left tap then puts the chicken in the water, and the test checks the
 * record and the reset.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BarrelJumpTest {
	@Test
	void hopsOntoABarrelForACoinThenIntoTheWater() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			BarrelJump bj = g.arcade.barrelJump;
			h.openGame(31).waitFor(bj);
			h.tap(312, 245);
			// The row ahead has a barrel with a coin on the right only; the row after has none on the left.
			h.run(() -> {
				// Each row is indexed by lane 0 to 2, and here only lane 2 has a barrel.
				bj.barrel[1] = new boolean[] {false, false, true};
				bj.coin[1] = new boolean[] {false, false, true};
				bj.barrel[2] = new boolean[] {false, true, true};
			});
			int coins = g.coins;
			// A tap on the right half ends with the chicken in lane 2 within half a second.
			h.tap(400, 300).seconds(0.5f);
			assertEquals(2, bj.lane);
			// Landing on the barrel scores 1, and its coin pays 1.
			assertEquals(1, bj.score);
			assertEquals(coins + 1, g.coins);
			assertFalse(bj.gameOver);
			h.tap(80, 300).seconds(0.5f);
			assertTrue(bj.gameOver);
			assertEquals(1, h.prefs().getInteger("barrelRecord"));
			// Two seconds after the fall, the game has reset to score zero.
			h.seconds(2);
			assertFalse(bj.gameOver);
			assertEquals(0, bj.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
