/*
 * Tests the sorting game by setting the piece's kind and position, then dragging it into a bin
 * area. Kind 0 dropped there scores and pays a coin, while kind 1 costs a life, and so does a drop
 * between the bins. A piece placed just above the ground then falls and takes the last life, which
 * ends the game. The test checks the record and the three lives after the reset.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class GarbageTest {
	@Test
	void theRightBinScoresAWrongBinOrTheGroundCostsALife() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Garbage f = g.arcade.garbage;
			h.openGame(14).waitFor(f);
			h.tap(312, 245);
			int coins = g.coins;
			h.run(() -> {
				f.kind = 0;
				f.piece.setPosition(200, 400);
			});
			// The press lands 30 px inside the piece placed at (200, 400) and drags it to the bin
			// at upper left in 6 steps.
			h.press(230, 430).drag(85, 75, 6).release();
			assertEquals(1, f.score);
			assertEquals(coins + 1, g.coins);
			// A correct bin leaves the lives at 3.
			assertEquals(3, f.lives);
			h.run(() -> {
				f.kind = 1;
				f.piece.setPosition(200, 400);
			});
			h.press(230, 430).drag(85, 75, 6).release();
			// The same bin for kind 1 costs a life.
			assertEquals(2, f.lives);
			// Let go between the bins, it falls to the ground.
			h.run(() -> f.piece.setPosition(200, 400));
			h.press(230, 430).drag(162, 160, 6).release();
			assertEquals(1, f.lives);
			// The next one, just above the ground, falls too: no lives left.
			h.run(() -> f.piece.y = 160);
			// From y 160 the piece falls within 5 frames.
			h.frames(5);
			assertTrue(f.gameOver);
			assertEquals(1, h.prefs().getInteger("garbageRecord"));
			h.seconds(2);
			assertFalse(f.gameOver);
			// The reset restores the lives to 3.
			assertEquals(3, f.lives);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
