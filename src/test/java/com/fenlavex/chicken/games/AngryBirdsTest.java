/*
 * Plays the slingshot game through the test harness, which starts with consent, tutorial and
 * player name already stored, then presses, drags, releases and steps frames while reading the
 * game's fields. It checks three things: a pull that is too short fires nothing; a flat pull
 * scores, pays coins and refills the shots; and missing with every shot ends the game, saves the
 * record and starts a fresh run.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class AngryBirdsTest {
	/**
	 * Every shot starts on the sling itself and is dragged in 5 steps, so only the end point
	 * chooses the pull.
	 */
	static void shoot(Harness h, float toX, float toY) {
		h.press(AngryBirds.SLING_X, AngryBirds.SLING_Y).drag(toX, toY, 5).release();
	}

	@Test
	void slingshotKnocksTheStackDownAndMissingThreeShotsEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			AngryBirds ab = g.arcade.angryBirds;
			h.openGame(22).waitFor(ab);
			h.tap(478, 65);
			// A pull too short to count leaves the chicken in the sling.
			h.tap(AngryBirds.SLING_X, AngryBirds.SLING_Y);
			assertFalse(ab.flying);
			assertEquals(AngryBirds.SHOTS, ab.shots);
			// Pulled straight back, the chicken flies flat into the crates under the target.
			int coins = g.coins;
			h.press(AngryBirds.SLING_X, AngryBirds.SLING_Y).drag(60, AngryBirds.SLING_Y, 5);
			// While the finger is still held, the launch velocity is already set, and pulling left
			// gives it a rightward x above 500.
			assertTrue(ab.dragging && ab.vel.x > 500);
			h.release();
			assertTrue(ab.flying);
			assertEquals(AngryBirds.SHOTS - 1, ab.shots);
			// Polls for up to 180 frames and stops at the first point, so the test does not rely
			// on an exact flight time.
			for (int i = 0; i < 180 && ab.score == 0; i++) h.frames(1);
			assertEquals(1, ab.score);
			// A hit pays 3 coins and gives back the spent shot.
			assertEquals(coins + 3, g.coins);
			assertEquals(AngryBirds.SHOTS, ab.shots);
			assertTrue(ab.targetsStanding() > 0);
			// Three shots to the left leave the new target standing.
			for (int i = 0; i < 3; i++) {
				shoot(h, 240, AngryBirds.SLING_Y);
				// A second between presses lets each shot end before the next one is pulled.
				h.seconds(1);
			}
			assertTrue(ab.gameOver);
			assertEquals(1, h.prefs().getInteger("angryRecord"));
			// Three more seconds bring the automatic reset to score zero.
			h.seconds(3);
			assertFalse(ab.gameOver);
			assertEquals(0, ab.score);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			// The harness is stopped even when an assertion fails.
			h.stop();
		}
	}
}
