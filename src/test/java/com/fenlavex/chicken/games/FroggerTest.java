package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class FroggerTest {
	@Test
	void hoppingUpScoresPicksACoinAndACarEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Frogger f = g.arcade.frogger;
			h.openGame(18).waitFor(f);
			h.tap(312, 245).seconds(1);
			// A coin on row 1 where the chicken lands; row 2 a road with a standing car over the chicken's column.
			h.run(() -> {
				f.coinCol[1] = 3;
				f.type[2] = Frogger.ROAD;
				f.speed[2] = 0;
				f.offset[2] = f.heroX - 45;
			});
			int coins = g.coins;
			// Down from the first row is refused.
			h.tap(f.downCirc.x, f.downCirc.y);
			assertEquals(0, f.heroRow);
			h.tap(f.upCirc.x, f.upCirc.y);
			assertEquals(1, f.score);
			assertEquals(coins + 1, g.coins);
			assertFalse(f.gameOver);
			// Reaching row 2 scores, and the car there ends the game.
			h.tap(f.upCirc.x, f.upCirc.y);
			assertTrue(f.gameOver);
			assertEquals(2, h.prefs().getInteger("froggerRecord"));
			h.seconds(2);
			assertFalse(f.gameOver);
			assertEquals(0, f.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
