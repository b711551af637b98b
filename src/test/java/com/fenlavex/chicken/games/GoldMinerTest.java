package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class GoldMinerTest {
	@Test
	void hookPullsGoldAndRocksAndAMissedTargetEndsTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			GoldMiner gm = g.arcade.goldMiner;
			h.openGame(21).waitFor(gm);
			h.tap(478, 65);
			int coins = g.coins;
			// Gold of size 2 straight under the hook, a rock further down, and one more nugget far off.
			h.run(() -> {
				gm.items.clear();
				gm.items.add(gm.new Item(true, 2, GoldMiner.HOOK_X, GoldMiner.HOOK_Y - 150));
				gm.items.add(gm.new Item(false, 1, GoldMiner.HOOK_X, GoldMiner.HOOK_Y - 300));
				gm.items.add(gm.new Item(true, 1, 40, 40));
				gm.deg = 0;
			});
			h.tap(400, 240).seconds(1.5f);
			assertEquals(150, gm.score);
			assertEquals(coins + 2, g.coins);
			assertFalse(gm.shooting);
			// The rock, now straight under the hook, pays little and comes up slowly.
			h.run(() -> gm.deg = 0);
			h.tap(400, 240).seconds(1);
			assertTrue(gm.reeling && gm.grabbed != null && !gm.grabbed.gold);
			h.seconds(2.5f);
			assertEquals(170, gm.score);
			assertEquals(coins + 2, g.coins);
			// Time up with the target met starts the next round with a higher target.
			h.run(() -> {
				gm.target = 100;
				gm.time = 0.01f;
			});
			h.frames(2);
			assertEquals(2, gm.round);
			assertTrue(gm.target > 170 && gm.time > 50 && !gm.gameOver);
			// Time up short of the target ends the game.
			h.run(() -> gm.time = 0.01f);
			h.frames(2);
			assertTrue(gm.gameOver);
			assertEquals(170, h.prefs().getInteger("goldRecord"));
			h.seconds(3);
			assertFalse(gm.gameOver);
			assertEquals(0, gm.score);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
