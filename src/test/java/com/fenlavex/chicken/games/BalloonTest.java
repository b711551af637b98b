package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class BalloonTest {
	@Test
	void risingScoresHeightDraggingCatchesCoinsAndASpikePopsTheBalloon() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Balloon balloon = g.arcade.balloon;
			h.openGame(17).waitFor(balloon);
			h.tap(312, 245);
			int coins = g.coins;
			// A spike coming down on the balloon and a coin to its left; no other spawns.
			h.run(() -> {
				balloon.nextSpawn = 1000;
				balloon.things.clear();
				balloon.things.add(balloon.new Thing(Balloon.SPIKE, 240, 600));
				balloon.things.add(balloon.new Thing(Balloon.COIN, 100, 600));
			});
			h.press(240, 300).drag(100, 300, 10).seconds(2).release();
			assertFalse(balloon.gameOver);
			assertEquals(100, balloon.heroX, 2);
			assertEquals(coins + 1, g.coins);
			// About 2.5 s at 150 to 160 a second: 3 metres.
			assertEquals(3, balloon.score);
			h.run(() -> balloon.things.add(balloon.new Thing(Balloon.SPIKE, balloon.heroX, 600)));
			h.seconds(1);
			assertTrue(balloon.gameOver);
			assertEquals(balloon.score, h.prefs().getInteger("balloonRecord"));
			// Play goes on at once after the reset, from the ground.
			h.seconds(1.5f);
			assertFalse(balloon.gameOver);
			assertTrue(balloon.gameTime < 1);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
