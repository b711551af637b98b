/*
 * Seeds the Garden's preferences with shelf items and flowers before start, then drives planting,
 * curing, selling and growth through the harness and checks the stored experience once it has
 * stopped. item and flower each write one indexed record under keys such as gardenItemType0 or
 * flowerSlot2, and the gardenItemSize and flowerSize counts say how many records exist. drop
 * presses a shelf place and drags onto a bed.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Preferences;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class GardenTest {
    static void item(Preferences p, int i, int mainType, int type, int order, int quantity) {
        p.putInteger("gardenItemMainType" + i, mainType);
        p.putInteger("gardenItemType" + i, type);
        p.putInteger("gardenItemOrder" + i, order);
        p.putInteger("gardenItemQuantity" + i, quantity);
    }

    /**
     * The type is written as the index i, so flower 0 has type 0, flower 1 type 1 and flower 2
     * type 2.
     */
    static void flower(Preferences p, int i, int slot, int age, int problem, int problemType, int growth) {
        p.putInteger("flowerType" + i, i);
        p.putInteger("flowerSlot" + i, slot);
        p.putInteger("flowerAge" + i, age);
        p.putInteger("flowerProblem" + i, problem);
        p.putInteger("flowerProblemType" + i, problemType);
        p.putInteger("flowerGrowthTimer" + i, growth);
    }

    /** Drags from a shelf place onto a bed; the held item sits 40 above the finger. */
    static void drop(Harness h, int order, float bedX, float bedY) {
        // Shelf places sit 64 apart from x 56, so order 0 is pressed at 56 and order 1 at 120; the
        // finger stops 40 short of the bed's y, so the held item lands on the bed.
        h.press(56 + 64 * order, 107).drag(bedX, bedY - 40, 6).release();
    }

    @Test
    void plantCureGrowAndSell() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
            p.putInteger("gardenItemSize", 4);
            item(p, 0, Garden.SEED, 0, 0, 2);
            item(p, 1, Garden.SEED, 5, 1, 1);
            item(p, 2, Garden.FERTILIZER, 0, 0, 1);
            item(p, 3, Garden.FERTILIZER, 2, 1, 1);
            p.putInteger("flowerSize", 3);
            flower(p, 0, 3, 0, Garden.PROBLEM_NONE, 0, 24 * 60 * 60 - 1); // a second from its first stage
            flower(p, 1, 5, 3, Garden.PROBLEM_NONE, 0, 0); // grown
            flower(p, 2, 7, 1, Garden.FERTILIZER, 2, 0); // needs fertilizer 2
        });
        Game g = h.main.game;
        Garden garden = g.garden;
        try {
            h.open(garden).seconds(2);
            // 24 * 60 * 60 - 1 is one second under a day, so two seconds of frames take age from 0
            // to 1.
            assertEquals(1, garden.getFlowerAt(3).age);
            // Tapping the bed that holds slot 3 makes that flower the one displaying its timer.
            h.tap(124, 447);
            assertEquals(garden.getFlowerAt(3), garden.flowerDisplayingTimer);

            drop(h, 0, 132, 539); // seed 0 on the empty bed 0
            drop(h, 0, 124, 447); // again, on bed 3, which is taken: it stays on the shelf
            drop(h, 1, 240, 539); // seed 5 on bed 1
            assertEquals(0, garden.getFlowerAt(0).type);
            assertEquals(5, garden.getFlowerAt(1).type);
            // Seed 0 started with 2 and lost only one, as the second drop failed; seed 5's only
            // one is used up.
            assertEquals(1, garden.getItemQuantity(Garden.SEED, 0));
            assertEquals(0, garden.getItemQuantity(Garden.SEED, 5));

            h.tap(156, 189); // fertilizer tab
            drop(h, 0, 240, 352); // fertilizer 0 does not cure problem type 2
            assertEquals(Garden.FERTILIZER, garden.getFlowerAt(7).problem);
            drop(h, 1, 240, 352);
            assertEquals(Garden.PROBLEM_NONE, garden.getFlowerAt(7).problem);
            // The fertilizer that did not cure is not used up, so fertilizer 0 keeps its 1.
            assertEquals(1, garden.getItemQuantity(Garden.FERTILIZER, 0));

            h.tap(358, 447); // sell the grown flower
            assertEquals(3, g.diamonds);
            // Selling pays diamonds and empties slot 5.
            assertNull(garden.getFlowerAt(5));
        } finally {
            h.stop();
        }
        assertEquals(50, h.prefs().getFloat("experience")); // one stage grown
    }

    @Test
    void aLevelUpCutShortByLeavingPlaysAgainAndTheGrownFlowerDropsItsTimer() {
        // 5 * 24 * 60 * 60 is five days on the growth timer for a flower of age 2.
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
            p.putInteger("flowerSize", 1);
            flower(p, 0, 4, 2, Garden.PROBLEM_NONE, 0, 5 * 24 * 60 * 60); // its last stage is due
        });
        Garden garden = h.main.game.garden;
        try {
            Garden.Flower f = garden.getFlowerAt(4);
            h.open(garden);
            // Frames run one at a time, at most 90, until the ding starts, so the exit tap comes
            // while the level-up is still playing.
            for (int i = 0; i < 90 && !f.ding.active(); i++) h.frames(1);
            h.tap(432, 634).seconds(2); // out before the ding
            h.open(garden).tap(240, 447); // back, and show its timer
            assertEquals(f, garden.flowerDisplayingTimer);
            h.seconds(3);
            // On the return the level-up finishes: age reaches 3 and the shown timer is cleared.
            assertEquals(3, f.age);
            assertNull(garden.flowerDisplayingTimer);
        } finally {
            h.stop();
        }
        // The same 50 that one grown stage gives in the other test, after a cut-short and a
        // replayed level-up.
        assertEquals(50, h.prefs().getFloat("experience"));
    }
}
