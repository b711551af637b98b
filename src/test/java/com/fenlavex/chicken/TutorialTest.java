/*
 * Walks a new player through the whole tutorial by waiting for the hand and tapping each
 * highlight. Along the way it checks coins, food, hunger, fun and sleep, and at the end that the
 * name is asked for. A second test covers naming: cancel, an over-long name, and an empty name
 * that is asked for again after a restart. The waits are bounded frame loops, so a stuck stage
 * fails with its number instead of hanging.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.utils.shop.Prices;

/** J10-J13 the first-run tutorial, J14 naming. */
class TutorialTest {
    /** Waits until the hand points at the next step, then taps the highlight. */
    static void tapHighlight(Harness h, Tutorial t) {
        // Waits up to 1500 frames for drawHand, then the assertion below names the stage if it
        // never came.
        for (int i = 0; i < 1500 && !t.drawHand; i++) h.frames(1);
        assertTrue(t.drawHand, "stuck at stage " + t.stage);
        h.tap(t.highlight.x, t.highlight.y);
    }

    @Test
    void newPlayerIsTakenThroughShopFeedPokeAndSleep() {
        Harness h = Harness.start();
        try {
            Game g = h.main.game;
            Tutorial t = g.tutorial;
            h.tap(400, 700); // a tap away from the highlight does nothing
            assertEquals(0, t.stage);
            tapHighlight(h, t); // J10: shop, food shelf, vegetables, 3rd item, exit
            h.waitFor(g.shop);
            // Stages 1 to 4 pick the food shelf, vegetables, the third item and exit.
            for (int stage = 1; stage <= 4; stage++) tapHighlight(h, t);
            // The purchase takes the third vegetable's price off the starting 530 coins.
            assertEquals(530 - Prices.VEGETABLE[2], g.coins);
            assertEquals(1, g.mainRoom.getFoodQuantity(30, 2));
            // Allows up to 300 frames for the shop to close before the next highlight.
            for (int i = 0; i < 300 && g.room != null; i++) h.frames(1);
            tapHighlight(h, t); // J11: the plate drops
            // waitStage returns the stage reached, so a timeout shows which stage it stopped at.
            assertEquals(7, waitStage(h, t, 7));
            h.press(240, 223).drag(400, 300, 5).release(); // dropped off the mouth: the step repeats
            assertEquals(6, t.stage);
            assertEquals(1, g.mainRoom.getFoodQuantity(30, 2));
            waitStage(h, t, 7);
            float hunger = g.stats.stat[Stats.HUNGER];
            // Dropped on the mouth this time, the item is eaten.
            h.press(240, 223).drag(240, 372, 5).release().seconds(1);
            assertEquals(0, g.mainRoom.getFoodQuantity(30, 2));
            assertTrue(g.stats.stat[Stats.HUNGER] > hunger);
            tapHighlight(h, t); // the plate goes away
            float fun = g.stats.stat[Stats.FUN];
            tapHighlight(h, t); // J12: poke
            assertTrue(g.chicken.animationType(Chicken.pokeAnimations));
            h.seconds(2);
            assertTrue(g.stats.stat[Stats.FUN] > fun);
            tapHighlight(h, t); // J13: lamp
            assertTrue(g.menu.sleeping);
            tapHighlight(h, t); // wakes once sleep is full
            assertEquals(1, g.stats.stat[Stats.SLEEP]);
            assertFalse(t.active);
            assertFalse(g.menu.sleeping);
            assertTrue(g.stats.experience >= 300);
            assertTrue(h.prefs().getBoolean("tutorialCompleted"));
            assertTrue(h.input.textListener != null, "the name is asked");
        } finally {
            h.stop();
        }
    }

    static int waitStage(Harness h, Tutorial t, int stage) {
        // Allows up to 600 frames and returns the stage reached, even if it never changed.
        for (int i = 0; i < 600 && t.stage != stage; i++) h.frames(1);
        return t.stage;
    }

    @Test
    void nameIsCutToEightAndCancelGivesChicky() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
        });
        try {
            Game g = h.main.game;
            assertTrue(h.input.textListener != null, "no name yet: asked at start");
            // Canceling with no name yet sets the default, Chicky.
            h.run(() -> h.input.textListener.canceled());
            assertEquals("Chicky", g.name);
            // Each setName(false) call is expected to open the name prompt again for the next
            // case.
            h.run(() -> g.setName(false));
            h.run(() -> h.input.textListener.input("Henrietta Pecks"));
            // Input is cut to eight characters: "Henrietta Pecks" becomes "Henriett".
            assertEquals("Henriett", g.name);
            h.run(() -> g.setName(false));
            h.run(() -> h.input.textListener.canceled()); // cancel keeps a name already set
            assertEquals("Henriett", g.name);
            h.run(() -> g.setName(false));
            h.run(() -> h.input.textListener.input("")); // an empty name is asked for again next start
            // Saves the empty name so that the restart below reads it.
            h.run(() -> g.save(false));
        } finally {
            h.stop();
        }
        Harness again = Harness.restart(p -> { });
        try {
            assertEquals("", again.main.game.name);
            // With an empty saved name, the prompt appears again at start.
            assertTrue(again.input.textListener != null);
        } finally {
            again.stop();
        }
    }
}
