/*
 * Opens sticker boxes and drops each drawn card on its slot by dragging, then checks how boxes are
 * bought with diamonds. The card being placed, the current page and the obtained flags are read
 * from the Stickers room between gestures. The final assertion reads the preferences written when
 * the harness stops.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class StickersTest {
    /** Opens a box by swiping, then pages to the card's slot and drops it there. */
    static int openAndPlace(Harness h, Stickers s, boolean missFirst) {
        // The tap opens the box shelf and the swipe tears a box open, which leaves a card waiting
        // to be placed.
        h.tap(50, 60).swipe(100, 400, 400, 400).seconds(2);
        int card = s.cardBeingPlaced;
        assertTrue(card >= 0);
        if (missFirst) { // a wrong slot: the card comes back
            // A wrong slot is the next slot on the same page, so slot 8 wraps to 0; any card from
            // 9 up is aimed at slot 0.
            int wrong = card < 9 ? (card + 1) % 9 : 0;
            // Slots sit three to a row: column slot%3 is at x = 97+140*column and row slot/3 is at
            // y = 553-170*row. For example, slot 5 is column 2, row 1, which is the point 377,383.
            h.press(417, 60).drag(97 + 140 * (wrong % 3), 553 - 170 * (wrong / 3), 6).release().seconds(1);
            assertEquals(card, s.cardBeingPlaced);
        }
        // Each page holds nine cards, so card 14 lives on page 1.
        while (s.page != card / 9) {
            if (s.page < card / 9) h.swipe(400, 400, 100, 400).seconds(1);
            else h.swipe(100, 400, 400, 400).seconds(1);
        }
        int slot = card % 9;
        h.press(417, 60).drag(97 + 140 * (slot % 3), 553 - 170 * (slot / 3), 6).release();
        assertTrue(s.cardObtained[card]);
        assertEquals(Stickers.NO_CARD, s.cardBeingPlaced);
        return card;
    }

    @Test
    void openPlaceAndBuyABox() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
            p.putInteger("cardBeingPlaced", Stickers.NO_CARD);
            p.putInteger("cardsAvailable", 1);
        });
        Game g = h.main.game;
        Stickers s = g.stickers;
        try {
            h.open(s);
            openAndPlace(h, s, true);
            assertEquals(0, s.cardsAvailable);
            // With no boxes left, the prompt sells one box for a diamond.
            h.tap(50, 60).seconds(1).tap(167, 244).seconds(1); // no boxes left: one for a diamond
            assertEquals(1, g.diamonds);
            assertEquals(1, s.cardsAvailable);
            openAndPlace(h, s, false);
            assertEquals(2, s.getCardsCollected());
            h.run(() -> java.util.Arrays.fill(s.cardObtained, true)); // every card collected
            // Once every card is collected, the diamond prompt adds no box and keeps the diamond.
            h.tap(50, 60).seconds(1).tap(167, 244).seconds(1); // a diamond buys no box, which could never open
            assertEquals(0, s.cardsAvailable);
            assertEquals(1, g.diamonds);
        } finally {
            h.stop();
        }
        // Stopping the harness saves the session, so the saved experience reflects both
        // placements.
        assertEquals(100, h.prefs().getFloat("experience"));
    }
}
