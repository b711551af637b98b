/*
 * Merges pets and buys one in PetEvolution, starting from three stored pets and four unlocked
 * evolutions. pet writes one record under petLevel, petX and petY; at returns the first pet whose
 * x lies within 60 of a stored x, or null; dragOnto reads the target's position on the game
 * thread, then drags the other pet there. The experience is checked in preferences once the
 * harness has stopped.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Preferences;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class PetEvolutionTest {
    static void pet(Preferences p, int i, int level, float x, float y) {
        p.putInteger("petLevel" + i, level);
        p.putFloat("petX" + i, x);
        p.putFloat("petY" + i, y);
    }

    static PetEvolution.Pet at(PetEvolution pe, float x) {
        for (PetEvolution.Pet p : pe.pets) if (Math.abs(p.bounds.x - x) < 60) return p;
        return null;
    }

    static void dragOnto(Harness h, PetEvolution.Pet from, PetEvolution.Pet to) {
        // The target's x and y are fetched through h.get on the game thread, while the dragged
        // pet's position is read straight from its bounds.
        float x = h.get(() -> to.bounds.x), y = h.get(() -> to.bounds.y);
        h.press(from.bounds.x, from.bounds.y).drag(x, y, 6).release();
    }

    @Test
    void mergeForANewLevelAndBuyFromThePetopedia() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
            p.putInteger("evolutionsUnlocked", 4);
            p.putInteger("petSize", 3);
            pet(p, 0, 4, 120, 300);
            pet(p, 1, 4, 360, 300);
            pet(p, 2, 3, 240, 500);
        });
        Game g = h.main.game;
        PetEvolution pe = g.petEvolve;
        try {
            h.open(pe).seconds(1); // instructions on the first visit
            assertEquals(PetEvolution.TUTORIAL_DST, pe.promptTutorial.getX());
            // This tap closes the instructions, and 0.6 seconds let the prompt move off before any
            // drag.
            h.tap(392, 562).seconds(0.6f);
            PetEvolution.Pet a = at(pe, 120), b = at(pe, 360), c = at(pe, 240);
            dragOnto(h, c, a); // level 3 onto level 4: nothing
            dragOnto(h, b, a);
            h.seconds(0.6f);
            assertEquals(5, b.level); // the dragged pet grows, the other goes
            assertFalse(pe.pets.contains(a, true));
            assertEquals(3, c.level);
            // Reaching level 5 raises evolutionsUnlocked from 4 to 5 and starts the evolution
            // display, which the tap below closes.
            assertEquals(5, pe.evolutionsUnlocked);
            assertTrue(pe.evolution.active());
            h.seconds(1).tap(240, 400);
            assertFalse(pe.evolution.active());

            h.seconds(6);
            // After six seconds at least two new eggs are counted by noobPetCount.
            assertTrue(pe.noobPetCount() >= 2); // eggs drop

            h.tap(48, 634).seconds(1.2f); // petopedia
            h.tap(180, 80).seconds(0.8f); // level 1 cannot be bought
            assertEquals(0, pe.promptTween.getX());
            h.tap(300, 80).seconds(0.8f).tap(167, 244).seconds(0.8f); // level 2 for a diamond
            assertEquals(1, g.diamonds);
            // The search for a level-2 pet runs inside h.get, so the pet list is read on the game
            // thread.
            assertTrue(h.get(() -> { for (PetEvolution.Pet p : pe.pets) if (p.level == 2) return true; return false; }));
        } finally {
            h.stop();
        }
        assertEquals(50, h.prefs().getFloat("experience")); // the new highest level
    }
}
