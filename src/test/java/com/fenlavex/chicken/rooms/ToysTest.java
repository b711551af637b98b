/*
 * Crafts a material in the toy room, lets it finish while the game is closed, and then builds toys
 * from the stock. The first session starts crafting and leaves the room. The second session
 * restarts from the saved preferences with the last play time set six minutes back, so the offline
 * time has to finish the craft. Material counts and the toy list are read back from the Toys room
 * after each tap.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.fenlavex.chicken.Harness;

class ToysTest {
    @Test
    void craftAMaterialOfflineThenBuildTwoToys() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann");
            p.putBoolean("toys_firstTime", false);
            // Starting stock: two of material 0, one each of materials 1 and 3, and two of
            // material 4.
            p.putInteger("toys_material0", 2); p.putInteger("toys_material1", 1); p.putInteger("toys_material3", 1); p.putInteger("toys_material4", 2);
        });
        try {
            Toys room = h.main.game.toys;
            h.open(room);
            // Browsing wraps both ways; material 0 takes 5 minutes.
            h.tap(653, 174);
            // The left arrow from material 0 wraps to the last material, index 5.
            assertEquals(5, room.matToCraft);
            h.tap(768, 174).tap(709, 124);
            assertTrue(room.craftingMaterial);
            // Material 0 takes 300 seconds (five minutes); the tolerance of 1 covers the frame
            // that has already run.
            assertEquals(300, room.craftTimer, 1);
            // Tapping the machine again cancels, and once more starts again.
            h.tap(709, 124);
            assertFalse(room.craftingMaterial);
            h.tap(709, 124).key(Input.Keys.BACK).seconds(3);
            assertNull(h.main.game.room);
            // The timer keeps counting after BACK leaves the room: three seconds later it is below
            // 297.
            assertTrue(room.craftTimer < 297);
        } finally {
            h.stop();
        }
        // Six minutes later the material is done.
        h = Harness.restart(p -> p.putLong("lastTimePlayed", System.currentTimeMillis() / 60000 - 6));
        try {
            Toys room = h.main.game.toys;
            assertFalse(room.craftingMaterial);
            // The finished material has been added: 2 plus 1 makes 3.
            assertEquals(3, room.material[0]);
            h.open(room).tap(53, 32).seconds(1.5f);
            // Toy 2 needs materials that are missing: its button does nothing.
            h.tap(191, 78);
            assertEquals(0, room.toys.size);
            h.tap(191, 398);
            // Toy 0 took two of material 0 (3 down to 1) and the only unit of material 3.
            assertEquals(1, room.material[0]);
            assertEquals(0, room.material[3]);
            // Toy 1 also takes the toy 0 just built.
            h.tap(191, 238);
            // The size is still 1 because toy 1 uses up the toy 0 built just before it.
            assertEquals(1, room.toys.size);
            Toys.Toy toy = room.toys.first();
            assertEquals(1, toy.type);
            float x = toy.pos.x;
            h.seconds(1);
            // A built toy moves by itself within a second.
            assertTrue(toy.pos.x != x);
            h.tap(752, 383).seconds(3);
            assertNull(h.main.game.room);
        } finally {
            h.stop();
        }
    }
}
