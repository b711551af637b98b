/*
 * Tests the bee game with a bee placed by hand: it is swatted by tapping where it is after a
 * second. A second bee placed straight above the chicken is left alone until it reaches it and
 * ends the game. The test then checks the record and the reset.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BeesTest {
	@Test
	void swattingABeeScoresAndABeeReachingTheChickenEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Bees bees = g.arcade.bees;
			h.openGame(1).waitFor(bees);
			h.tap(312, 245);
			int coins = g.coins;
			// One bee coming in from the left edge; no other spawns.
			h.run(() -> {
				bees.nextSpawn = 1000;
				bees.bees.clear();
				bees.bees.add(bees.new Bee(-30, 600, 90));
			});
			// After a second the bee has flown in from off screen.
			h.seconds(1);
			Bees.Bee bee = bees.bees.first();
			// Tapping the bee's current position removes it, scores 1 and pays a coin.
			h.tap(bee.x, bee.y);
			assertEquals(0, bees.bees.size);
			assertEquals(1, bees.score);
			assertEquals(coins + 1, g.coins);
			// A bee left alone reaches the chicken.
			h.run(() -> bees.bees.add(bees.new Bee(Bees.HERO_X, 800, 200)));
			h.seconds(3);
			assertTrue(bees.gameOver);
			assertEquals(1, h.prefs().getInteger("beesRecord"));
			// The reset comes two seconds after the game ends.
			h.seconds(2);
			assertFalse(bees.gameOver);
			assertEquals(0, bees.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
