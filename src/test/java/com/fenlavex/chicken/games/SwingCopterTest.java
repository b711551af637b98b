/*
 * Keeps the swing copter chicken in place with steady taps, after every gap is moved to x 248 near
 * its path. Tapping stops once the first gap scores. Then the drift carries the chicken into the
 * side of the screen, and the test checks the saved record and the reset.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class SwingCopterTest {
	@Test
	void tapsKeepTheChickenInTheGapsAndTheWallEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			SwingCopter s = g.arcade.swingCopter;
			h.openGame(33).waitFor(s);
			h.tap(312, 245).seconds(1);
			assertEquals(240, s.heroX, 0.01f);
			// With every gap at 248, close to the starting 240, a steady sway passes through all
			// of them.
			h.run(() -> Arrays.fill(s.gapX, 248));
			int coins = g.coins;
			// A tap every 10 frames turns the drift each time: the chicken sways between 240 and 257.
			h.tap(240, 400).frames(1);
			// At most 30 more taps; the loop ends as soon as the first gap scores.
			for (int i = 0; i < 30 && s.score == 0; i++) {
				h.tap(240, 400).frames(6);
			}
			assertFalse(s.gameOver);
			assertEquals(1, s.score);
			assertEquals(coins + 1, g.coins);
			// The sway has stayed between 230 and 270.
			assertTrue(s.heroX > 230 && s.heroX < 270, "" + s.heroX);
			// Left to drift, it flies into the side of the screen.
			h.seconds(1.5f);
			assertTrue(s.gameOver);
			assertEquals(1, h.prefs().getInteger("swingRecord"));
			h.seconds(2);
			assertFalse(s.gameOver);
			assertEquals(0, s.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
