package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BeachJumpTest {
	@Test
	void jumpsOverACastlePicksACoinAndIsHitByACrab() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			BeachJump bj = g.arcade.circleJump;
			h.openGame(11).waitFor(bj);
			h.tap(312, 245);
			int coins = g.coins;
			// A coin just before the chicken and a sandcastle behind it; no other spawns.
			h.run(() -> {
				bj.nextSpawn = 1000;
				bj.things.clear();
				bj.things.add(bj.new Thing(BeachJump.TOP + 10, -1));
				bj.things.add(bj.new Thing(BeachJump.TOP + 30, 1));
			});
			// The castle comes 14 degrees near after 12 frames: a jump then clears it.
			h.frames(11).tap(240, 500).seconds(1.2f);
			assertFalse(bj.gameOver);
			assertEquals(1, bj.score);
			assertEquals(coins + 1, g.coins);
			// A crab right in front of the chicken on the ground.
			h.run(() -> bj.things.add(bj.new Thing(BeachJump.TOP + 8, 0)));
			h.frames(10);
			assertTrue(bj.gameOver);
			assertEquals(1, h.prefs().getInteger("beachJumpRecord"));
			h.seconds(3);
			assertFalse(bj.gameOver);
			assertEquals(0, bj.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
