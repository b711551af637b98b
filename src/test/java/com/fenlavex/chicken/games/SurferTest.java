/*
 * Compares the surfer's jump height after a bare tap with its height after a twelve-frame hold. A
 * coin and a rock are then spawned by hand to test the pickup and the crash. Spawning is pushed
 * far off, so only the things the test adds appear.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class SurferTest {
	/** The highest the chicken gets above the water over the next second. */
	static float peak(Harness h, Surfer s) {
		// Starting at 0 means a hero that never rises above the wave gives 0; the loop runs thirty
		// frames.
		float top = 0;
		for (int i = 0; i < 30; i++) {
			h.frames(1);
			top = Math.max(top, h.get(() -> s.heroY - s.waveY(Surfer.HERO_X)));
		}
		return top;
	}

	@Test
	void jumpsHigherWhenHeldCollectsCoinsAndHitsARock() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Surfer s = g.arcade.surfer;
			h.openGame(27).waitFor(s);
			h.tap(478, 65);
			h.run(() -> {
				// A nextSpawn of 1e9 keeps new things from spawning for the rest of the test, and
				// the list is emptied as well.
				s.nextSpawn = 1e9f;
				s.things.clear();
			});
			h.press(400, 240).release();
			float tap = peak(h, s);
			h.press(400, 240).frames(12);
			float held = peak(h, s);
			h.release().seconds(1);
			// A held jump must peak more than 40 higher than a tap.
			assertTrue(held > tap + 40, tap + " / " + held);
			int coins = g.coins;
			// The thing of type -1, placed 30 ahead and 30 above the hero, pays one coin within
			// five frames.
			h.run(() -> s.things.add(s.new Thing(-1, Surfer.HERO_X + 30, s.heroY + 30)));
			h.frames(5);
			assertEquals(coins + 1, g.coins);
			// The type 0 thing, 60 ahead at height 0, ends the run within a second, and the score
			// so far becomes the record.
			h.run(() -> s.things.add(s.new Thing(0, Surfer.HERO_X + 60, 0)));
			h.seconds(1);
			assertTrue(s.gameOver);
			assertTrue(s.score > 0);
			assertEquals(s.score, h.prefs().getInteger("surferRecord"));
			h.seconds(3);
			assertFalse(s.gameOver);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
