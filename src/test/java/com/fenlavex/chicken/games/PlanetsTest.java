/*
 * Plays the planets game: the second planet is moved and the launch angle set, so that one tap
 * flies the chicken into that planet's pull. A second launch angle points it downward, and it
 * drifts off until the game ends. The score, coins, camera height, saved record and reset are
 * checked.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Circle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class PlanetsTest {
	@Test
	void flyingIntoTheNextPullOrbitsThereAndDriftingOffEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Planets pl = g.arcade.planets;
			h.openGame(7).waitFor(pl);
			h.tap(312, 245);
			int coins = g.coins;
			// The next planet straight above the right side of the first one, where the tangent points at 0 degrees.
			Circle next = h.get(() -> {
				// The circle gets centre (300, 470) and radius 50. The same object is returned so
				// that assertSame can confirm the chicken now orbits it.
				pl.planets.get(1).set(300, 470, 50);
				pl.theta = 0;
				return pl.planets.get(1);
			});
			h.tap(240, 500).seconds(1);
			assertSame(next, pl.cur);
			assertFalse(pl.flying);
			assertEquals(1, pl.score);
			assertEquals(coins + 1, g.coins);
			// The camera has risen toward the new planet.
			assertTrue(pl.camY > 200);
			// Launched downwards from the left side: nothing below catches it.
			h.run(() -> pl.theta = 180);
			h.tap(240, 500).seconds(1.5f);
			assertTrue(pl.gameOver);
			// The record keeps the single point scored before the drift.
			assertEquals(1, h.prefs().getInteger("planetsRecord"));
			h.seconds(3);
			assertFalse(pl.gameOver);
			assertEquals(0, pl.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
