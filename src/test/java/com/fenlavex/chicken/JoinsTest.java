/*
 * Drives the running game through the test harness to check single features one at a time: consent
 * on first start, the camera icon's PNG capture, the Facebook link in settings, a poop left by
 * time away, and the notification scheduled on stop. Each test builds its saved state with a
 * preferences consumer and then taps screen coordinates. Every test stops the harness in a finally
 * block. Tests that restart expect the preferences written by the previous run to still be there.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Preferences;
import com.fenlavex.chicken.names.Links;

class JoinsTest {
    /**
     * Saved state of a player who is past consent and the tutorial and is named Ann, so tests
     * begin in the main room with no prompt showing.
     */
    static final Consumer<Preferences> PLAYER = p -> {
        p.putBoolean("shownGDPR", true);
        p.putBoolean("tutorialCompleted", true);
        p.putString("name", "Ann");
    };

    /** Turns the menu to the given page with the next arrow. */
    static void page(Harness h, int n) {
        // Each tap on the next arrow at (440, 160) moves the menu one page. The half second lets
        // the slide end before the next tap.
        for (int i = 0; i < n; i++) h.tap(440, 160).seconds(0.5f);
    }

    @Test
    void firstStartAsksForConsentOnce() {
        Harness h = Harness.start(p -> {});
        try {
            assertTrue(h.com.called("showGDPR"));
            assertFalse(h.main.showingGDPR);
            assertTrue(h.prefs().getBoolean("shownGDPR"));
        } finally {
            h.stop();
        }
        // A restart with an empty consumer still sees the shownGDPR flag written above, so the
        // consent dialog must not be asked for again.
        h = Harness.restart(p -> {});
        try {
            assertFalse(h.com.called("showGDPR"));
        } finally {
            h.stop();
        }
    }

    @Test
    void cameraIconWritesTheFrameAsPng() throws Exception {
        File png = new File(Main.screenCapturePath);
        png.delete();
        Harness h = Harness.start(PLAYER);
        try {
            page(h, 2);
            // On page 2, the slot at x 420 is icon 11 (2 * 4 + 3).
            h.tap(420, 60);
            assertFalse(h.main.shareScreen);
            // Only the first four bytes of the PNG signature are compared, which shows that a PNG
            // was written but says nothing of its content.
            byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        } finally {
            h.stop();
            png.delete();
            png.getParentFile().delete();
        }
    }

    @Test
    void facebookCircleOpensThePage() {
        Harness h = Harness.start(PLAYER);
        try {
            page(h, 1);
            // Page 1, slot 0 is icon 4, the settings panel. The 1.2 s wait lets the panel finish
            // sliding in, because taps during the slide are ignored.
            h.tap(60, 60).seconds(1.2f).tap(142, 293);
            assertTrue(h.com.called("openURL " + Links.facebook));
        } finally {
            h.stop();
        }
    }

    @Test
    void sixHoursAwayLeaveAPoopThatStaysAndPaysACoin() {
        // A first run writes lastTimePlayed, which the next restart reads and changes.
        Harness.start(PLAYER).stop();
        // 6 * 60 is 360 minutes, six hours taken off the time the first run saved.
        Harness h = Harness.restart(p -> p.putLong("lastTimePlayed", p.getLong("lastTimePlayed") - 6 * 60));
        h.stop();
        // A third start checks that the poop survives being saved and loaded again, not only the
        // start that made it.
        h = Harness.restart(p -> {});
        try {
            MainRoom r = h.main.game.mainRoom;
            // Scans the slots on the game side through h.get and keeps the last non-null one. The
            // count check below then requires it to be the only one.
            MainRoom.Poop poop = h.get(() -> {
                MainRoom.Poop found = null;
                for (MainRoom.Poop p : r.poops) if (p != null) found = p;
                return found;
            });
            assertNotNull(poop);
            assertEquals(1, Arrays.stream(r.poops).filter(p -> p != null).count());
            int coins = h.main.game.coins;
            h.tap(poop.bounds.x, poop.bounds.y).seconds(1);
            assertEquals(coins + 1, h.main.game.coins);
            // The poop's id is its index in poops, so its slot must be empty once it has paid.
            assertNull(r.poops[poop.id]);
        } finally {
            h.stop();
        }
    }

    @Test
    void pauseSchedulesTheNotificationWithItsDelayInMinutes() {
        Harness h = Harness.start(PLAYER);
        // No pause is called here: the test expects that stopping the harness alone schedules the
        // notification.
        h.stop();
        // Fun (0.6, a tick per 25 minutes) runs out first: id 1, 12 ticks of 25 minutes.
        assertTrue(h.com.calls.stream().anyMatch(c -> c.startsWith("setNotification My Chicken|") && c.endsWith("|1|300")));
    }
}
