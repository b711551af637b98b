package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class AquariumTest {
    @Test
    void fishSwimFleeEatAndTheGlassGetsWiped() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        Game g = h.main.game;
        Aquarium aq = g.aquarium;
        try {
            h.open(g.shop).tap(80, 120).seconds(0.5f).tap(80, 520).seconds(0.5f); // Aquarium group, Fish
            h.tap(80, 520).tap(240, 520); // fish 0 and 1 for 200 and 300 coins
            assertEquals(30, g.coins);
            h.tap(355, 664).seconds(0.5f).tap(278, 664).waitFor(aq); // back, shortcut to the tank
            assertEquals(2, aq.fish.size);
            Vector2 start = aq.fish.get(0).pos.cpy();
            h.seconds(2);
            assertTrue(start.dst(aq.fish.get(0).pos) > 20); // it swims

            h.run(() -> aq.elapseTime(Aquarium.TIME_TO_GET_DIRTY)); // a day away dirties the glass

            Aquarium.Fish f = aq.fish.get(aq.fish.get(0).pos.dst(410, 185) < aq.fish.get(1).pos.dst(410, 185) ? 0 : 1);
            Vector2 at = f.pos.cpy(); // the one nearer the middle, away from the corners
            h.tap(at.x, at.y); // knock right beside it
            assertEquals(1, aq.circles.size);
            h.seconds(0.5f);
            assertTrue(at.dst(f.pos) > 30); // it flees at five times the speed

            h.press(716, 59).drag(400, 200, 5).seconds(2).release(); // held low: nothing pours
            assertEquals(40, aq.foodSupply);
            h.press(716, 59).drag(400, 400, 5).seconds(3).release(); // over the top strip: pellets fall
            int poured = 40 - aq.foodSupply;
            assertTrue(poured >= 3);
            h.seconds(15);
            assertTrue(aq.food.size < poured); // and get eaten

            assertEquals(5, aq.dirt.size);
            h.press(94, 35);
            for (Aquarium.Dirt d : aq.dirt.toArray(Aquarium.Dirt.class))
                h.drag(d.bounds.x, d.bounds.y - 50, 4).seconds(1.2f);
            h.release();
            assertEquals(0, aq.dirt.size);
            h.tap(752, 383).seconds(2);
            assertEquals(null, g.room);
            int left = aq.foodSupply;
            h.stop(); // pauses: the game is saved
            h = Harness.restart(p -> { });
            assertEquals(left, h.main.game.aquarium.foodSupply); // the food poured stays spent
        } finally {
            h.stop();
        }
    }
}
