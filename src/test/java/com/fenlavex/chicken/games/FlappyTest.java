package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class FlappyTest {
	@Test
	void flappingThroughAGapScoresAndTheGroundEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Flappy f = g.arcade.flappy;
			h.openGame(28).waitFor(f);
			h.tap(312, 245).seconds(1);
			// Waits in the air until the first tap.
			assertEquals(400, f.heroY, 0.01f);
			h.run(() -> Arrays.fill(f.gapY, 470));
			int coins = g.coins;
			// One flap every 20 frames keeps the chicken between 400 and 483, inside the gaps.
			for (int i = 0; i < 4 && f.score == 0; i++) {
				h.tap(240, 400).frames(16);
			}
			assertFalse(f.gameOver);
			assertEquals(1, f.score);
			assertEquals(coins + 1, g.coins);
			// No more flaps: it falls to the ground.
			h.seconds(1);
			assertTrue(f.gameOver);
			assertEquals(1, h.prefs().getInteger("flappyRecord"));
			h.seconds(2);
			assertFalse(f.gameOver);
			assertEquals(0, f.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
