package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BirdJumpTest {
	@Test
	void steersOntoABirdBouncesAndFallsOffTheBottom() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			BirdJump bj = g.arcade.birdJump;
			h.openGame(12).waitFor(bj);
			h.tap(312, 245);
			// One still bird to the right (x 330..410, top at 240); the others far above. Four birds
			// already bounced, so this fifth one pays a coin.
			h.run(() -> {
				Arrays.fill(bj.birdV, 0);
				Arrays.fill(bj.birdY, 5000);
				bj.birdX[0] = 330;
				bj.birdY[0] = 200;
				bj.score = 4;
			});
			int coins = g.coins;
			// Holding the right half starts the jump and steers over the bird.
			h.press(400, 300).frames(10).release();
			assertTrue(bj.heroX > 320 && bj.heroX < 420);
			h.seconds(0.8f);
			assertEquals(5, bj.score);
			assertEquals(coins + 1, g.coins);
			assertTrue(bj.velY > 0);
			// Held to the left it misses the bird and has nothing else to land on: it falls off the bottom.
			h.press(100, 300).seconds(2).release();
			assertTrue(bj.gameOver);
			assertEquals(5, h.prefs().getInteger("birdJumpRecord"));
			h.seconds(2);
			assertFalse(bj.gameOver);
			assertEquals(0, bj.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
