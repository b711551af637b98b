package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class Match3Test {
    static float[] tile(Match3 game, Object candy) {
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++)
            if (game.grid[x][y] == candy) return new float[] {10 + x * 57 + 28, 148 + y * 57.5f + 28};
        throw new AssertionError("candy not on the board");
    }

    @Test
    void hintedSwapsScoreAPointlessSwapGoesBackTheClockEndsTheRound() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Match3 game = h.main.game.arcade.match3;
            h.openGame(5).waitFor(game);
            h.tap(312, 245).seconds(1.5f);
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
