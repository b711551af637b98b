/*
 * Checks a first start with empty preferences: the assets finish loading, the game screen shows,
 * the new player gets 530 coins and 2 diamonds, the tutorial begins, and portrait orientation and
 * postConstruct are sent to the platform.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void newPlayerLoadsAndBeginsTheTutorial() {
        Harness h = Harness.start();
        try {
            assertTrue(h.main.assets.done);
            assertEquals(Main.GAME, h.main.screen);
            assertEquals(530, h.main.game.coins);
            assertEquals(2, h.main.game.diamonds);
            assertTrue(h.main.game.tutorial.active);
            assertTrue(h.com.called("setOrientation true"));
            assertTrue(h.com.called("postConstruct"));
            h.seconds(2);
        } finally {
            h.stop();
        }
    }
}
