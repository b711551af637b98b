/*
 * Tests hill climb from two ways in: from the arcade, driving on gas until the fuel is forced to
 * run out, and from the garage, where the car saved in the preferences is used and a roof landing
 * leads back there. In both tests the preferences are seeded through start, input goes through
 * harness taps and presses, and the score, coins, saved record and reset are checked.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class HillClimbTest {
	/**
	 * Seeds the preferences that every test here shares, plus garage_car set to the given car;
	 * each caller must stop the harness it gets.
	 */
	static Harness start(int car) {
		return Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
			p.putInteger("garage_car", car);
		});
	}

	@Test
	void drivesOverHillsForCoinsUntilTheFuelRunsOut() {
		Harness h = start(0);
		try {
			Game g = h.main.game;
			HillClimb hc = g.arcade.hillClimb;
			h.openGame(19).waitFor(hc);
			assertFalse(h.main.portrait);
			h.tap(478, 65);
			int coins = g.coins;
			// Gas: hold the right side.
			h.press(600, 200).seconds(3);
			assertTrue(hc.score > 20, "distance " + hc.score);
			assertTrue(g.coins > coins);
			h.release();
			// The fuel is set just above zero rather than to zero, and the test expects the run to
			// end within the next two frames.
			h.run(() -> hc.fuel = 0.001f);
			h.frames(2);
			assertTrue(hc.gameOver);
			assertEquals(hc.score, h.prefs().getInteger("hillClimbRecord"));
			h.seconds(3);
			assertFalse(hc.gameOver);
			assertEquals(0, hc.score);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}

	@Test
	void fromTheGarageLandingOnTheRoofEndsTheRunAndTheExitLeadsBack() {
		Harness h = start(2);
		try {
			Game g = h.main.game;
			HillClimb hc = g.arcade.hillClimb;
			// The tap at (747, 50) in the garage starts hill climb with the saved car, which
			// hc.car then shows as 2.
			h.open(g.garage).tap(747, 50).waitFor(hc);
			assertEquals(2, hc.car);
			h.tap(478, 65);
			h.run(() -> {
				// Turned by PI radians the car is upside down, and set 60 above the ground at its
				// own x it lands on its roof within half a second.
				hc.angle = MathUtils.PI;
				hc.posY = hc.ground(hc.posX) + 60;
			});
			h.seconds(0.5f);
			assertTrue(hc.gameOver);
			h.seconds(3).tap(760, 370).waitFor(g.garage);
			// Coming back to the garage clears garageExit and puts the theme music back on.
			assertFalse(hc.garageExit);
			assertSame(g.a.themeMusic, g.a.music);
		} finally {
			h.stop();
		}
	}
}
