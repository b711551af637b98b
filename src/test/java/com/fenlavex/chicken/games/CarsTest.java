package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class CarsTest {
	@Test
	void changesLaneForCoinsPassesCarsAndCrashes() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Cars cars = g.arcade.cars;
			h.openGame(6).waitFor(cars);
			h.tap(312, 245);
			int coins = g.coins;
			// A car in the left lane just ahead and a coin in the right lane; no other spawns.
			h.run(() -> {
				cars.nextSpawn = 1000;
				cars.things.clear();
				cars.things.add(cars.new Thing(0, 0, 300));
				cars.things.add(cars.new Thing(2, -1, 300));
			});
			h.tap(400, 400).seconds(1);
			assertEquals(2, cars.lane);
			assertEquals(1, cars.score);
			assertEquals(coins + 1, g.coins);
			// An oncoming car in the chicken's lane.
			h.run(() -> cars.things.add(cars.new Thing(2, 1, 400)));
			h.seconds(1);
			assertTrue(cars.gameOver);
			assertEquals(1, h.prefs().getInteger("carsRecord"));
			// The first frame after the reset, before new traffic can reach the car.
			for (int i = 0; i < 90 && cars.gameOver; i++) h.frames(1);
			assertFalse(cars.gameOver);
			assertEquals(0, cars.score);
			h.tap(443, 660).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
