package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class Match3Test {
    static float[] tile(Match3 game, Object candy) {
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++)
            if (game.grid[x][y] == candy) return new float[] {10 + x * 57 + 28, 148 + y * 57.5f + 28};
        throw new AssertionError("candy not on the board");
    }

    /** Paints the board in a pattern with no pair in a line, then sets the listed x, y, color triples; a color of 6 makes a color bomb. */
    static void paint(Match3 game, int... xyc) {
        try {
            java.lang.reflect.Field color = Match3.Candy.class.getDeclaredField("color"), type = Match3.Candy.class.getDeclaredField("type");
            color.setAccessible(true);
            type.setAccessible(true);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) {
                color.setInt(game.grid[x][y], (x + 2 * y) % 5);
                type.setInt(game.grid[x][y], 0);
            }
            for (int i = 0; i < xyc.length; i += 3) {
                color.setInt(game.grid[xyc[i]][xyc[i + 1]], xyc[i + 2]);
                if (xyc[i + 2] == Match3.ALL_COLORS) type.setInt(game.grid[xyc[i]][xyc[i + 1]], Match3.COLOR_COMBO);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        game.candyToCheck.clear();
        game.user_t = 0;
        game.gen.setSeed(1);
    }

    /** Runs frames until every fallen candy has been checked. */
    static void settle(Harness h, Match3 game) {
        h.seconds(1);
        for (int f = 0; f < 600 && !h.get(() -> game.candyToCheck.isEmpty()); f++) h.frames(1);
    }

    @Test
    void fallsAndSwapsClearEachLineThatFormsAndNothingElse() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Match3 game = h.main.game.arcade.match3;
            h.openGame(5).waitFor(game);
            h.tap(312, 245).seconds(1.5f);
            // Two fallen candies each end a line of three in the bottom row: both lines go.
            h.run(() -> {
                paint(game, 0, 0, 0, 1, 0, 0, 2, 0, 0, 4, 0, 1, 5, 0, 1, 6, 0, 1);
                game.candyToCheck.add(game.grid[0][0]);
                game.candyToCheck.add(game.grid[4][0]);
            });
            settle(h, game);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) assertFalse(game.isStreak(x, y));
            // A fallen color bomb next to two candies of one color: those and that color go, not the whole row.
            Object far = h.get(() -> {
                paint(game, 0, 0, 4, 1, 0, 4, 2, 0, Match3.ALL_COLORS);
                game.candyToCheck.add(game.grid[2][0]);
                return game.grid[7][0];
            });
            settle(h, game);
            tile(game, far);
            // Both swapped candies end a line; the first line's fall brings a mere pair onto the second tile, and it stays.
            Object pair = h.get(() -> {
                paint(game, 1, 0, 1, 2, 0, 1, 3, 1, 1, 3, 0, 2, 4, 1, 2, 5, 1, 2, 3, 2, 4, 2, 2, 4);
                return game.grid[3][2];
            });
            h.press(209, 233.5f).drag(209, 176, 3).release();
            settle(h, game);
            tile(game, pair);
        } finally {
            h.stop();
        }
    }

    @Test
    void hintedSwapsScoreAPointlessSwapGoesBackTheClockEndsTheRound() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Match3 game = h.main.game.arcade.match3;
            h.openGame(5).waitFor(game);
            // The round's clock waits while the instructions are read.
            h.seconds(5).tap(312, 245);
            assertEquals(90, game.time_remaining, 0.5f);
            h.seconds(1.5f);
            int coins = h.main.game.coins;
            // A swap that lines nothing up is undone and scores nothing.
            int[] miss = h.get(() -> {
                for (int x = 0; x < 7; x++) for (int y = 0; y < 8; y++) {
                    game.swapGrid(x, y, x + 1, y);
                    boolean streak = game.isStreak(x, y) || game.isStreak(x + 1, y);
                    game.swapGrid(x, y, x + 1, y);
                    if (!streak) return new int[] {x, y};
                }
                return null;
            });
            Object before = game.grid[miss[0]][miss[1]];
            h.press(10 + miss[0] * 57 + 28, 148 + miss[1] * 57.5f + 28).drag(10 + miss[0] * 57 + 85, 148 + miss[1] * 57.5f + 28, 3).release().seconds(1.5f);
            assertEquals(before, game.grid[miss[0]][miss[1]]);
            assertEquals(coins, h.main.game.coins);
            // Twice: wait for the hint, then drag one hinted candy onto the other.
            for (int i = 0; i < 2; i++) {
                for (int f = 0; f < 300 && !game.showingHint; f++) h.frames(1);
                assertTrue(game.showingHint);
                float[] from = tile(game, game.hintCandy1), to = tile(game, game.hintCandy2);
                int before2 = h.main.game.coins;
                h.press(from[0], from[1]).drag(to[0], to[1], 3).release().seconds(4);
                // Each cleared candy is a point and a coin.
                assertTrue(h.main.game.coins >= before2 + 3);
            }
            h.seconds(game.time_remaining + 3.5f);
            assertEquals(h.main.game.coins - coins, h.prefs().getInteger("candyRecord"));
            assertEquals(90, game.time_remaining, 1);
            h.tap(443, 658).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
