/*
 * Tests the dodging game by placing one rock and one coin by hand and dragging the chicken from
 * under the rock onto the coin. A rock is then dropped at the chicken's own x to end the game, and
 * the test checks the saved record and the reset.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class AvoidTest {
	@Test
	void draggingAwayFromARockOntoACoinScoresAndARockOnTheChickenEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Avoid avoid = g.arcade.avoid;
			h.openGame(24).waitFor(avoid);
			h.tap(312, 245);
			int coins = g.coins;
			// A rock falling on the chicken and a coin to its left; no other spawns.
			h.run(() -> {
				avoid.nextSpawn = 1000;
				avoid.things.clear();
				avoid.things.add(avoid.new Thing(240, 500, false));
				avoid.things.add(avoid.new Thing(100, 500, true));
			});
			// The press is held for 2 s after the 140 px drag, so the rock falls past and the coin
			// arrives before release.
			h.press(240, 300).drag(100, 300, 10).seconds(2).release();
			// The chicken follows the finger's x to within 2 px.
			assertEquals(100, avoid.heroX, 2);
			assertEquals(1, avoid.score);
			assertEquals(coins + 1, g.coins);
			// Both things are gone: the coin was taken and the missed rock was cleared.
			assertTrue(avoid.things.isEmpty());
			// A rock placed at heroX is sure to land on the chicken.
			h.run(() -> avoid.things.add(avoid.new Thing(avoid.heroX, 500, false)));
			h.seconds(2);
			assertTrue(avoid.gameOver);
			assertEquals(1, h.prefs().getInteger("avoidRecord"));
			h.seconds(2);
			assertFalse(avoid.gameOver);
			assertEquals(0, avoid.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
