package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BallJumpTest {
	@Test
	void holdingJumpsOverABigBallAndAHitEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			BallJump bj = g.arcade.ballJump;
			h.openGame(30).waitFor(bj);
			h.tap(312, 245);
			// A big rolling ball close by, no other spawns; four balls already cleared, so this fifth one pays a coin.
			h.run(() -> {
				bj.nextSpawn = 1000;
				bj.score = 4;
				bj.balls.add(bj.new Ball(45, 0, 0));
				bj.balls.peek().circle.x = 300;
			});
			int coins = g.coins;
			// A jump held on the way up rises high and long enough to clear a ball 90 high.
			h.press(240, 400).frames(14).release();
			h.seconds(1);
			assertFalse(bj.gameOver);
			assertEquals(5, bj.score);
			assertEquals(coins + 1, g.coins);
			// The next ball hits the chicken on the ground.
			h.run(() -> bj.balls.add(bj.new Ball(30, 0, 0)));
			h.seconds(2.5f);
			assertTrue(bj.gameOver);
			assertEquals(5, h.prefs().getInteger("ballJumpRecord"));
			h.seconds(2);
			assertFalse(bj.gameOver);
			assertEquals(0, bj.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
