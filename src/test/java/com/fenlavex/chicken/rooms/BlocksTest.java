/*
 * Drives the Blocks room through the harness: it places a block, picks the third colour circle,
 * places a second block, then taps the lower block and checks what is left. The bounds.y
 * assertions pin the stacking: the first block rests at 80 and the second at 160, one block height
 * higher.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Harness;

class BlocksTest {
    @Test
    void blocksOfTwoColoursStackAndOneIsTakenAway() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            Blocks blocks = h.main.game.blocks;
            h.open(blocks);
            // No colour has been picked yet, so this block gets colour 0, as the first colour
            // assertion confirms.
            h.tap(240, 400).seconds(1);
            h.tap(blocks.colorCirc[2].x, blocks.colorCirc[2].y);
            h.tap(250, 400).seconds(1);
            assertEquals(2, blocks.blocks.size);
            assertEquals(0, blocks.blocks.get(0).color);
            assertEquals(2, blocks.blocks.get(1).color);
            assertEquals(80f, blocks.blocks.get(0).bounds.y);
            assertEquals(160f, blocks.blocks.get(1).bounds.y);
            // This tap takes away the first block; the remaining colour-2 block's y returning to
            // 80 shows the stack settles down after a removal.
            h.tap(240, 120).seconds(1);
            assertEquals(1, blocks.blocks.size);
            assertEquals(2, blocks.blocks.get(0).color);
            assertEquals(80f, blocks.blocks.get(0).bounds.y);
        } finally {
            h.stop();
        }
    }
}
