package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class BrickBreakerTest {
    @Test
    void thePaddleKeepsTheBallUpAndCatchesCoinsLosingItEndsTheGame() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            BrickBreaker game = h.main.game.arcade.brickBreaker;
            h.openGame(20).waitFor(game);
            h.tap(312, 245).seconds(0.6f);
            h.tap(240, 100);
            assertTrue(game.gameStarted);
            // A finger above the bottom 300 px does not move the paddle.
            h.press(400, 500).frames(5).release();
            assertEquals(240, game.paddleX);
            int coins = h.main.game.coins, bricks = game.brickArray.size;
            // Follow the ball while it comes down, otherwise the lowest falling item.
            h.press(240, 100);
            for (int i = 0; i < 2700 && h.main.game.coins < coins + 4; i++) {
                float x = h.get(() -> {
                    BrickBreaker.Ball ball = game.ballArray.first();
                    if (ball.velY < 0 && ball.bounds.y < 330 || game.items.size == 0) return ball.bounds.x;
                    BrickBreaker.Item low = game.items.first();
                    for (BrickBreaker.Item it : game.items) if (it.bounds.y < low.bounds.y && it.bounds.y > 70) low = it;
                    return low.bounds.x;
                });
                h.drag(x, 100, 1);
            }
            assertTrue(game.brickArray.size < bricks);
            assertTrue(h.main.game.coins >= coins + 4);
            // Keep the paddle away from the balls until the last one falls out.
            for (int i = 0; i < 1800 && !game.gameOver; i++) h.drag(game.ballArray.size > 0 && game.ballArray.first().bounds.x > 240 ? 20 : 460, 100, 1);
            h.release();
            assertTrue(game.gameOver);
            h.seconds(3);
            assertFalse(game.gameOver);
            assertFalse(game.gameStarted);
            // A ball moving right and up into the left face of a lone brick, below its centre, bounces off that face.
            h.tap(240, 100);
            BrickBreaker.Ball ball = h.get(() -> {
                game.brickArray.clear();
                game.brickArray.add(game.new Brick(4, 10, 3));
                game.ballArray.clear();
                game.ballArray.add(game.new Ball(186.5f, 505, false));
                game.ballArray.first().velX = 150;
                game.ballArray.first().velY = 60;
                return game.ballArray.first();
            });
            h.frames(1);
            assertTrue(ball.velX < 0 && ball.velY > 0);
            h.tap(450, 670).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
