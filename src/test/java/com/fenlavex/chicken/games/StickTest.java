package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class StickTest {
	@Test
	void aStickOnTheMarkCrossesForTwoCoinsAndAShortOneFalls() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Stick s = g.arcade.stick;
			h.openGame(10).waitFor(s);
			h.tap(312, 245).seconds(1);
			// The next pillar's mark is 130 away: a hold of 13 frames grows the stick by 10 a frame.
			h.run(() -> {
				s.pillarX[1] = 200;
				s.pillarW[1] = 60;
			});
			int coins = g.coins;
			h.press(240, 400).frames(12).release().seconds(2);
			assertEquals(1, s.score);
			assertEquals(coins + 2, g.coins);
			assertEquals(200, s.pillarX[0], 0);
			assertEquals(Stick.WAIT, s.state);
			// Too short: the chicken walks to its end and falls.
			h.press(240, 400).frames(1).release().seconds(2);
			assertTrue(s.gameOver);
			assertEquals(1, h.prefs().getInteger("stickRecord"));
			h.seconds(2);
			assertFalse(s.gameOver);
			assertEquals(0, s.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
