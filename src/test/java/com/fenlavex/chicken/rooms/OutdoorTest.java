package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class OutdoorTest {
    @Test
    void skateboardTrampolineLadderSlideAndBaskets() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Outdoor room = h.main.game.outdoor;
            h.open(room);
            assertFalse(h.main.portrait);
            // Jump, steer right onto the skateboard in the fall, and ride it.
            h.tap(740, 50).seconds(0.3f).press(205, 50);
            for (int i = 0; i < 30 && !room.onSkateboard; i++) h.frames(1);
            h.release();
            assertTrue(room.onSkateboard);
            float board = room.skateRect.x, x = room.bounds.x;
            h.seconds(0.5f);
            assertTrue(room.skateRect.x > board + 50 && room.bounds.x > x + 50);
            // Off the board, walk under the trampoline and jump onto it: it bounces higher than a jump.
            h.press(205, 50);
            for (int i = 0; i < 300 && room.bounds.x < 620; i++) h.frames(1);
            h.release().tap(740, 50);
            float top = 0;
            for (int i = 0; i < 90; i++, h.frames(1)) top = Math.max(top, room.bounds.y);
            assertTrue(top > 300);
            // A double jump, and a third press in the air does nothing.
            h.seconds(2).tap(740, 50).tap(740, 50);
            assertEquals(2, room.timesJumped);
            float v = room.velocityY;
            h.tap(740, 50);
            assertTrue(room.velocityY < v);
            // Walk to the ladder, climb to the top and slide down to the left.
            h.seconds(1.5f).press(205, 50);
            for (int i = 0; i < 300 && !room.onLadder; i++) h.frames(1);
            h.release().press(740, 50);
            for (int i = 0; i < 60 && !room.sliding; i++) h.frames(1);
            h.release();
            assertTrue(room.sliding);
            h.seconds(1.5f);
            assertFalse(room.sliding);
            assertEquals(Outdoor.GROUND, room.bounds.y);
            assertTrue(room.bounds.x < 1300);
            // Two balls dropped through the hoop: a coin and fun for each basket.
            int coins = h.main.game.coins;
            float fun = h.main.game.stats.stat[1];
            for (int b = 0; b < 2; b++) {
                Outdoor.Ball ball = room.balls.get(b);
                h.run(() -> { ball.ballBounds.setPosition(room.basketGoalX + 35, 470); ball.velX = ball.velY = 0; });
                h.seconds(1);
            }
            assertEquals(2, room.basketScore);
            assertEquals(coins + 2, h.main.game.coins);
            assertTrue(h.main.game.stats.stat[1] > fun);
            h.tap(752, 383).seconds(3);
            assertNull(h.main.game.room);
            assertTrue(h.main.portrait);
        } finally {
            h.stop();
        }
    }
}
