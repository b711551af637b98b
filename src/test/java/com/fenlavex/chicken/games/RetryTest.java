/*
 * Flies the retry plane from the test loop, pressing and releasing by a simple rule until it
 * passes the first checkpoint. A ring placed at the plane then pays one coin. After that, a long
 * hold loops the plane and a release lets it dive into the hills, which ends the run and saves the
 * record.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Circle;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class RetryTest {
	@Test
	void holdingFliesPastACheckpointThroughARingAndALoopEndsInTheHills() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Retry r = g.arcade.retry;
			h.openGame(13).waitFor(r);
			h.tap(478, 65).seconds(1);
			// Before any press the run has not started and the world position is still zero.
			assertFalse(r.started);
			assertEquals(0, r.wx, 0.01f);
			// Hold while low and not climbing, so the plane keeps between the hills and the sky.
			for (int i = 0; i < 300 && r.score == 0 && !r.gameOver; i++) {
				// The loop lets go when the plane is at 260 or higher, or when its angle is
				// strictly between 20 and 200. At py 250 it holds with angle 10 and lets go with
				// angle 30.
				boolean hold = h.get(() -> r.py < 260 && !(r.angle > 20 && r.angle < 200));
				// Each pass either changes the touch or runs one frame, so the loop takes at most
				// 300 steps.
				if (hold && !h.input.touched) h.press(400, 240);
				else if (!hold && h.input.touched) h.release();
				else h.frames(1);
			}
			assertFalse(r.gameOver);
			assertEquals(1, r.score);
			int coins = g.coins;
			// A ring of radius 35 just ahead of wx, at the plane's height, is touched on the next
			// frame.
			h.run(() -> r.rings.add(new Circle(r.wx + 5, r.py, 35)));
			h.frames(1);
			assertEquals(coins + 1, g.coins);
			// A long hold loops: past upside down, a release lets the nose drop on round to straight down.
			h.release().press(400, 240).seconds(1.3f);
			float top = r.angle;
			// After 1.3 s of holding, the angle is past 180 but short of 270.
			assertTrue(top > 180 && top < 270, "" + top);
			h.release();
			// Just after the release the angle goes on growing past top.
			assertTrue(r.angle > top);
			for (int i = 0; i < 90 && !r.gameOver; i++) {
				h.frames(1);
			}
			assertTrue(r.gameOver);
			assertEquals(1, h.prefs().getInteger("retryRecord"));
			h.seconds(3);
			assertFalse(r.gameOver);
			assertFalse(r.started);
			assertEquals(0, r.score);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
