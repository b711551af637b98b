/*
 * Plays one grappling run: a press hooks the rope to an anchor ahead, frames pass while the hero
 * swings, and a release lets it fly until it falls. Between frames the test reads and sets the
 * game's fields, then checks the score, the coins, the saved record and the reset that follows
 * game over.
 */
package com.fenlavex.chicken.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;

class GrapplingTest {
	@Test
	void holdSwingsUnderTheNextAnchorReleaseFliesAndFallingEndsTheRun() {
		Harness h = Harness.start(p -> {
			p.putBoolean("shownGDPR", true);
			p.putBoolean("tutorialCompleted", true);
			p.putString("name", "Ann");
		});
		try {
			Game g = h.main.game;
			Grappling gr = g.arcade.grappling;
			h.openGame(25).waitFor(gr);
			h.tap(478, 65);
			h.seconds(1);
			// With nothing held for a second the hero is still at START_Y, so the test expects no
			// fall before the first press.
			assertEquals(Grappling.START_Y, gr.hero.y, 0.01f);
			h.press(400, 240);
			Vector2 anchor = gr.anchor;
			assertNotNull(anchor);
			assertTrue(anchor.x > Grappling.START_X);
			// Held, the chicken swings under the anchor on a rope no longer than at the start.
			h.seconds(0.7f);
			assertTrue(gr.hero.dst(anchor) <= gr.rope + 1 && gr.hero.y < anchor.y);
			assertTrue(gr.vel.x > 0 && gr.score > 0);
			int coins = g.coins;
			// The coin goes where the current velocity carries the hero in 1/30 s, so the next two
			// frames reach it.
			h.run(() -> gr.coins.add(new Vector2(gr.hero.x + gr.vel.x / 30, gr.hero.y + gr.vel.y / 30)));
			h.frames(2);
			assertEquals(coins + 1, g.coins);
			h.release();
			assertNull(gr.anchor);
			// At most 90 frames; stopping at game over starts the three-second wait below from the
			// end of the run.
			for (int i = 0; i < 90 && !gr.gameOver; i++) h.frames(1);
			assertTrue(gr.gameOver);
			assertTrue(gr.score > 0);
			assertEquals(gr.score, h.prefs().getInteger("grapplingRecord"));
			// The camera has followed the hero past the middle of its first screen.
			assertTrue(gr.camHandler.getX() > Grappling.WIDTH / 2);
			h.seconds(3);
			assertFalse(gr.gameOver);
			assertEquals(0, gr.score);
			h.tap(760, 370).waitFor(g.arcade);
		} finally {
			h.stop();
		}
	}
}
