/*
 * Walks the Garage room through a refused and a completed car purchase, a terrain bought with
 * diamonds, two engine levels, equipping an owned car and starting a drive. Coins and diamonds are
 * written with h.run on the game thread before the purchases that need them, and are checked after
 * each prompt.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class GarageTest {
    @Test
    void buyACarATerrainAndUpgradesThenPlay() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Game g = h.main.game;
            Garage room = g.garage;
            h.open(room);
            // The buttons at x 240 and x 559 step previewCar; these taps end on car 4 and then car
            // 1.
            h.tap(240, 40).tap(240, 40);
            assertEquals(4, room.previewCar);
            h.tap(559, 40).tap(559, 40).tap(559, 40);
            assertEquals(1, room.previewCar);
            // 530 coins do not buy a 5000 car: the coin button does nothing, decline closes the prompt.
            h.tap(400, 40).seconds(1).tap(473, 94);
            assertFalse(room.carUnlocked[1]);
            assertEquals(530, g.coins);
            h.tap(527, 334).seconds(1);
            // 6000 less the car's 5000 leaves the 1000 asserted below, and the 5 diamonds cover
            // the terrain's 3.
            h.run(() -> { g.coins = 6000; g.diamonds = 5; });
            h.tap(400, 40).seconds(1).tap(473, 94).seconds(1);
            assertTrue(room.carUnlocked[1]);
            assertEquals(1, room.car);
            assertEquals(1000, g.coins);
            // Terrain 1 for 3 diamonds.
            h.tap(40, 210).seconds(1).tap(327, 94).seconds(1);
            assertEquals(1, room.terrain);
            assertEquals(2, g.diamonds);
            // Two engine levels in one prompt (200, then 500), then close it.
            h.tap(610, 256).seconds(1).tap(473, 94).tap(473, 94).tap(527, 334).seconds(1);
            assertEquals(2, room.levelEngine);
            // 1000 - 200 - 500 = 300 after the two engine levels.
            assertEquals(300, g.coins);
            // The owned first car is equipped for free.
            h.tap(240, 40).tap(400, 40);
            assertEquals(0, room.car);
            h.key(Input.Keys.BACK).seconds(3);
            assertNull(g.room);
            // The button at (747, 50) leaves the Garage for the Arcade's hillClimb game.
            h.open(room).tap(747, 50).seconds(2);
            assertEquals(g.arcade.hillClimb, g.room);
        } finally {
            h.stop();
        }
    }
}
