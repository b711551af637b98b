package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class TrainCirclesTest {
	@Test
	void switchesRingPastABlockForACoinAndCrashes() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			TrainCircles t = g.arcade.train;
			h.openGame(16).waitFor(t);
			h.tap(312, 245);
			int coins = g.coins;
			// A block ahead on the outer ring, where the train runs, and a coin beside it on the inner one.
			h.run(() -> {
				t.nextSpawn = 1000;
				t.things.clear();
				t.things.add(t.new Thing(t.angle + 40, 1, false));
				t.things.add(t.new Thing(t.angle + 40, 0, true));
			});
			h.tap(240, 500).seconds(1.2f);
			assertEquals(0, t.ring);
			assertFalse(t.gameOver);
			assertEquals(1, t.score);
			assertEquals(coins + 1, g.coins);
			// A block ahead on the inner ring.
			h.run(() -> t.things.add(t.new Thing(t.angle + 20, 0, false)));
			h.seconds(1);
			assertTrue(t.gameOver);
			assertEquals(1, h.prefs().getInteger("trainRecord"));
			h.seconds(3);
			assertFalse(t.gameOver);
			assertEquals(0, t.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
