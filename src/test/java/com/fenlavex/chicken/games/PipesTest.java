package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class PipesTest {
	/** Every piece upright, and the row at the bottom running across but for one upright piece at column c. */
	static void board(Pipes p, int c) {
		for (int[] col : p.grid) Arrays.fill(col, Pipes.STRAIGHT);
		for (int i = 0; i < Pipes.COLS; i++) if (i != c) p.grid[i][0] = Pipes.LEFT | Pipes.RIGHT;
		p.srcRow = p.drainRow = 0;
	}

	@Test
	void joiningSourceAndDrainSolvesAndAnOpenEndEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Pipes p = g.arcade.pipes;
			h.openGame(34).waitFor(p);
			h.tap(312, 245).seconds(1);
			h.run(() -> board(p, 2));
			int coins = g.coins;
			// Turning the upright piece in the middle of the bottom row joins the two: the water runs at once.
			h.tap(240, 160);
			assertTrue(p.flowing);
			assertEquals(Pipes.COLS, p.path.size);
			h.seconds(1);
			assertEquals(1, p.score);
			assertEquals(coins + 3, g.coins);
			assertFalse(p.flowing);
			// Left open, the water comes when its timer runs out and spills at the first piece.
			h.run(() -> board(p, 0));
			h.seconds(Pipes.TIME - 2 + 0.5f);
			assertTrue(p.gameOver);
			assertEquals(1, h.prefs().getInteger("pipesRecord"));
			h.seconds(2);
			assertFalse(p.gameOver);
			assertEquals(0, p.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
