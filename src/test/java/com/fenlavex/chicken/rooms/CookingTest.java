/*
 * Buys and bakes a pastry in the Cooking room, then looks for it in the saved food list. Coins are
 * set with h.run on the game thread: 100 is too few for pastry 3, so the state stays CHOOSE and
 * nothing is charged, while 530 pays Cooking.PRICE[3] and moves to BAKE.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Harness;

class CookingTest {
    @Test
    void aPastryBakedInTheZoneGoesToTheFoodAndNoCoinsBuyNone() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            Cooking cooking = h.main.game.cooking;
            h.open(cooking);
            h.run(() -> h.main.game.coins = 100);
            h.tap(cooking.pastryCirc[3].x, cooking.pastryCirc[3].y);
            assertEquals(Cooking.CHOOSE, cooking.state);
            assertEquals(100, h.main.game.coins);
            h.run(() -> h.main.game.coins = 530);
            h.tap(cooking.pastryCirc[3].x, cooking.pastryCirc[3].y);
            assertEquals(530 - Cooking.PRICE[3], h.main.game.coins);
            assertEquals(Cooking.BAKE, cooking.state);
            h.seconds(2);
            h.tap(240, 300);
            // Tapping after two seconds of baking gives DONE with burnt false, the timing the test
            // name calls baked in the zone.
            assertEquals(Cooking.DONE, cooking.state);
            assertEquals(false, cooking.burnt);
            h.tap(cooking.exitCirc.x, cooking.exitCirc.y).seconds(3);
        } finally {
            h.stop();
        }
        // Read from preferences once the harness has stopped: it scans the foodSize entries food0,
        // food1 and so on for this exact string.
        boolean found = false;
        for (int i = 0; i < h.prefs().getInteger("foodSize"); i++)
            found |= h.prefs().getString("food" + i).equals("34,3,1");
        assertTrue(found);
    }
}
