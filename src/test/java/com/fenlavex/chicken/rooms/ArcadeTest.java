package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.fenlavex.chicken.Harness;

class ArcadeTest {
    @Test
    void swipeTapTwoGamesEmptySlotAndLeave() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Arcade arcade = h.main.game.arcade;
            h.open(arcade);
            assertTrue(h.com.called("showBanners true"));
            // Dragging left along the icon band scrolls the grid; the far end stops it at -1070.
            h.swipe(400, 400, 100, 400).seconds(1);
            assertTrue(arcade.menuPos < -200);
            h.swipe(450, 400, 50, 400).swipe(450, 400, 50, 400).swipe(450, 400, 50, 400).seconds(2);
            assertEquals(-1070, arcade.menuPos);
            // The last column holds Bouncy, Boxes and an empty slot; the empty slot does nothing.
            h.tap(-1070 + 11 * 130 + 60, 258 + 55).seconds(1);
            assertEquals(arcade, h.main.game.room);
            h.tap(-1070 + 11 * 130 + 60, 258 + 110 + 55).waitFor(arcade.boxes);
            // Closing the instructions goes back to the Arcade; from there a second game.
            h.seconds(1).tap(168, 245).waitFor(arcade);
            h.openGame(8).waitFor(arcade.sliceFruit);
            h.seconds(1).tap(168, 245).waitFor(arcade);
            h.tap(432, 655).seconds(3);
            assertEquals(null, h.main.game.room);
            h.open(arcade).key(Input.Keys.BACK).seconds(3);
            assertEquals(null, h.main.game.room);
        } finally {
            h.stop();
        }
    }
}
