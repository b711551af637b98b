/*
 * Walks the shop's shelves by tapping screen points through the Harness and checks coins, stock
 * and what the chicken wears after each purchase. The two tests start from the same seeded
 * preferences and both leave through on-screen buttons, so every tap depends on the layout of the
 * shelf opened by the tap before it. Coins are 530 at the start of both tests, which the expected
 * totals rely on.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class ShopTest {
    /**
     * Seeds the consent, tutorial and name preferences before the game starts, so that the first
     * tap already lands on a room's own buttons.
     */
    static Harness start() {
        return Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
    }

    @Test
    void consumablesFishFoodAndShortcut() {
        Harness h = start();
        Game g = h.main.game;
        try {
            // Holding the feeder at 716,59 and dragging for three seconds spends pellets from the
            // aquarium's supply.
            h.open(g.aquarium).press(716, 59).drag(400, 400, 5).seconds(3).release(); // pour a few pellets
            int supply = g.aquarium.foodSupply;
            assertTrue(supply < 40);
            // The shop is opened from the aquarium itself, not from the main shelf, and lands on
            // the aquarium category.
            h.tap(42, 383).waitFor(g.shop).seconds(0.5f); // the aquarium's shop button opens the aquarium group
            assertEquals(Shop.AQUARIUM, g.shop.category);
            h.tap(80, 320).tap(80, 320); // fish food: refilled once, then full
            // Forty is the full supply: the second tap finds it full and charges nothing more.
            assertEquals(40, g.aquarium.foodSupply);
            // 530 minus the single 150 charge for the refill.
            assertEquals(530 - 150, g.coins);
            h.tap(355, 664).seconds(0.5f).tap(400, 520).seconds(0.5f).tap(80, 520).seconds(0.5f); // back, Food, Vegetables
            assertEquals(Shop.FOOD_VEGETABLE, g.shop.category);
            // From 380 coins, the 50 item leaves 330 and the 260 item leaves 70, which is too few
            // for the third tap.
            h.tap(80, 520).tap(240, 120).tap(240, 120); // 50 and 260 coins; the second 260 is too dear
            assertEquals(380 - 50 - 260, g.coins);
            // Item 0 and item 7 each came once, confirming that the refused purchase added
            // nothing.
            assertEquals(1, g.mainRoom.getFoodQuantity(Shop.FOOD_VEGETABLE, 0));
            assertEquals(1, g.mainRoom.getFoodQuantity(Shop.FOOD_VEGETABLE, 7));
            h.tap(355, 664).seconds(0.5f).tap(355, 664).seconds(0.5f).tap(240, 320).seconds(0.5f); // back, back, Garden
            assertEquals(Shop.GARDEN, g.shop.category);
            // The garden shelf's own button leads into the garden room.
            h.tap(278, 664).waitFor(g.garden);
        } finally {
            h.stop();
        }
    }

    @Test
    void wearablesAndDecorForCoinsOrDiamonds() {
        Harness h = start();
        Game g = h.main.game;
        Shop s = g.shop;
        try {
            h.open(s).tap(80, 520).seconds(0.5f).tap(80, 320).seconds(0.5f); // Clothes, Pupils
            assertEquals(Shop.CLOTHES_PUPIL, s.category);
            h.tap(240, 520).seconds(1); // pupil 8 needs level 2
            // The prompt has not slid in (x is 0), because this pupil needs a level the new player
            // lacks.
            assertEquals(0, s.promptTween.getX());
            h.tap(355, 664).seconds(0.5f).tap(80, 520).seconds(0.5f); // back, Shirts: 29 on 4 pages
            h.swipe(400, 400, 100, 400).seconds(1);
            // A right-to-left swipe moves one page forward, from 0 to 1.
            assertEquals(1, s.page);
            h.swipe(100, 400, 400, 400).seconds(1).tap(80, 520).seconds(0.5f); // back to page 0, shirt 0
            assertEquals(0, s.coloredItem.index);
            h.tap(400, 520).seconds(1); // colour 2
            // Choosing a colour only previews the shirt on the skeleton: coins stay at 530 until
            // the buy button is tapped.
            assertEquals("shirts/shirt0", h.get(() -> g.chicken.spine.getSkel().findSlot("Shirt").getAttachment().getName())); // preview
            h.tap(313, 244).seconds(1);
            assertEquals(530 - 150, g.coins);
            assertEquals(0, g.chicken.shirt);
            assertEquals(2, g.chicken.shirtColor);
            // Tapping a shirt that is already owned takes it off again, which is stored as -1.
            h.tap(400, 520).seconds(0.5f); // owned: takes it off
            assertEquals(-1, g.chicken.shirt);
            h.tap(355, 664).seconds(0.5f).tap(355, 664).seconds(0.5f).tap(355, 664).seconds(0.5f); // to the main shelf
            h.tap(240, 520).seconds(0.5f).tap(80, 520).seconds(0.5f).tap(240, 520).seconds(1); // Furniture, Walls, wall 8
            h.run(() -> g.coins = 100);
            // With only 100 coins the 140-coin wall is refused and the prompt stays at PROMPT_DST.
            h.tap(313, 244).seconds(1); // 140 coins: too dear, the prompt stays
            assertEquals(Shop.PROMPT_DST, s.promptTween.getX());
            // The diamond button at 167,244 buys the wall that coins could not, and the wall is
            // set at once.
            h.tap(167, 244).seconds(1);
            assertEquals(1, g.diamonds);
            assertEquals(8, g.mainRoom.wall);
            h.tap(432, 664).seconds(2);
            // The button at 432,664 leaves the shop entirely, so no room is current.
            assertEquals(null, g.room);
        } finally {
            h.stop();
        }
    }
}
