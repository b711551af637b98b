package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class PiratesTest {
	@Test
	void aTapSinksAShipAndThreeHitsOrAShipAlongsideEndTheGame() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Pirates p = g.arcade.pirates;
			h.openGame(23).waitFor(p);
			h.tap(478, 65);
			h.run(() -> {
				p.nextSpawn = 1e9f;
				p.ships.add(p.new Ship(500));
			});
			int coins = g.coins;
			// The ball falls through the tapped spot on the ship's hull.
			h.tap(500, 120).seconds(1);
			assertEquals(1, p.score);
			assertEquals(coins + 2, g.coins);
			assertTrue(p.ships.first().sinking > 0);
			// Sinking ships neither shoot nor sail; a new one fires until the third hit sinks the game.
			h.seconds(1);
			h.run(() -> p.ships.add(p.new Ship(760)));
			for (int i = 0; i < 20 && !p.gameOver; i++) {
				h.seconds(1);
			}
			assertTrue(p.gameOver);
			assertEquals(Pirates.LIVES, p.hits);
			assertEquals(1, h.prefs().getInteger("piratesRecord"));
			h.seconds(3);
			assertFalse(p.gameOver);
			assertEquals(0, p.hits);
			// An enemy reaching the chicken's ship ends the game at once, before any shot lands.
			h.run(() -> {
				p.nextSpawn = 1e9f;
				Pirates.Ship s = p.new Ship(300);
				s.fireT = 99;
				p.ships.add(s);
			});
			h.seconds(1.5f);
			assertTrue(p.gameOver);
			assertEquals(0, p.hits);
			h.seconds(3);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
