/*
 * Drops stack blocks by setting the moving block's x before each tap, so every offset is exact. A
 * 4 px offset counts as perfect and keeps both the width and the top x. A 100 px offset cuts the
 * block and pays no coin. Ten perfect drops raise the view, and an offset as large as the width
 * ends the game.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class StackTest {
	@Test
	void aPerfectDropKeepsTheWidthAnOffsetOneIsCutTheViewRisesAndAMissEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Stack s = g.arcade.stack;
			h.openGame(4).waitFor(s);
			h.tap(312, 245).seconds(1);
			int coins = g.coins;
			// A 4 px offset still counts as perfect: the new top snaps to the base's x and the
			// width stays 240.
			h.run(() -> s.moveX = s.blockX.peek() + 4);
			h.tap(240, 400);
			assertEquals(1, s.score);
			assertEquals(s.blockX.get(0), s.blockX.peek(), 0);
			assertEquals(240, s.moveW, 0);
			assertEquals(coins + 1, g.coins);
			h.run(() -> s.moveX = s.blockX.peek() + 100);
			h.tap(240, 400);
			assertEquals(2, s.score);
			// 240 - 100 = 140: only the overlap with the block below is kept, and this drop pays
			// no coin.
			assertEquals(140, s.moveW, 0.01f);
			assertEquals(coins + 1, g.coins);
			// Ten more perfect drops: the view rises with the tower.
			for (int i = 0; i < 10; i++) {
				h.run(() -> s.moveX = s.blockX.peek());
				h.tap(240, 400);
			}
			h.seconds(1);
			assertEquals(12, s.score);
			// Eleven coins: the first drop and the ten perfect ones, but not the cut one.
			assertEquals(coins + 11, g.coins);
			assertEquals(160, s.viewY, 1);
			// An offset of 140 equals the current width, so nothing overlaps and the game ends.
			h.run(() -> s.moveX = s.blockX.peek() + 140);
			h.tap(240, 400);
			assertTrue(s.gameOver);
			assertEquals(12, h.prefs().getInteger("stackRecord"));
			h.seconds(2);
			assertFalse(s.gameOver);
			// The reset leaves only the base block.
			assertEquals(1, s.blockX.size);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
