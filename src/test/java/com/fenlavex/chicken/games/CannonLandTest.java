/*
 * Fires the cannon-hopping game only when a local model of the flight predicts a landing on the
 * next cannon. It checks that two such shots each pay 3 coins and that a tap in the air does not
 * change the velocity. It then waits for a steep downward aim that the model says will miss, and
 * checks that the run ends and resets.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.chicken.Harness;

class CannonLandTest {
    /** Whether a shot fired on the next frame from the hero's cannon reaches the next cannon (the flight as the game steps it). */
    static boolean lands(CannonLand game) {
        // The target is the nearest pole to the right of the hero's pole, so at least one such
        // pole is assumed.
        CannonLand.Pole from = game.heroPole, to = null;
        for (CannonLand.Pole p : game.poles) if (p.posX > from.posX && (to == null || p.posX < to.posX)) to = p;
        // The barrel swings as 60·sin(deg), with deg moved on by one frame's 100·dt, so the angle
        // stays within -60 to 60 degrees.
        float dt = Harness.dt, angle = MathUtils.sinDeg(from.deg + 100 * dt) * 60, acc = 0;
        // The shot starts 55 px out along the barrel.
        float x = from.posX + MathUtils.cosDeg(angle) * 55, y = from.posY + MathUtils.sinDeg(angle) * 55;
        // The model stops after 60 steps or once y leaves -25 to 505.
        for (int i = 0; i < 60 && y > -25 && y < 505; i++) {
            acc += 10 * dt;
            x += MathUtils.cosDeg(angle) * dt * 650;
            // The speed along the barrel is 650 px/s, and gravity builds by 10·dt each step. At dt
            // = 1/60 a flat shot gains about 10.8 px in x per step.
            y += MathUtils.sinDeg(angle) * dt * 650 - acc * dt * 60;
            // A landing is a point within 20 px of the target on both axes.
            if (Math.abs(x - to.posX) < 20 && Math.abs(y - to.posY) < 20) return true;
        }
        return false;
    }

    @Test
    void aimedShotsLandForCoinsAMissEndsTheRun() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            CannonLand game = h.main.game.arcade.cannonLand;
            h.openGame(29).waitFor(game);
            // The game runs in landscape.
            assertFalse(h.main.portrait);
            h.tap(478, 65).seconds(0.6f);
            int coins = h.main.game.coins;
            for (int shot = 0; shot < 2; shot++) {
                // Waits up to 300 frames for an aim that the model says will land.
                for (int i = 0; i < 300 && !h.get(() -> lands(game)); i++) h.frames(1);
                h.tap(400, 240);
                assertTrue(game.flying);
                // A second tap in the air changes nothing.
                float velX = game.velX;
                h.tap(400, 240);
                assertEquals(velX, game.velX);
                h.seconds(1.5f);
                assertNotNull(game.heroPole);
                // Each landing adds 3 coins, so the total is 3 per shot so far.
                assertEquals(coins + 3 * (shot + 1), h.main.game.coins);
            }
            // Waits until the angle is -40 or lower and the model predicts no landing.
            for (int i = 0; i < 300 && (game.heroPole.angle > -40 || h.get(() -> lands(game))); i++) h.frames(1);
            h.tap(400, 240).seconds(1.5f);
            assertTrue(game.gameOver);
            h.seconds(3);
            assertFalse(game.gameOver);
            h.tap(760, 370).waitFor(h.main.game.arcade);
        } finally {
            h.stop();
        }
    }
}
