/*
 * Checks what happens around app starts and pauses: stat decay, dirt and a gift after time away, a
 * clock set back counting as no time, saving on pause, resume adding no time, restoring on the
 * next start, no save during the tutorial, and when interstitial ads are asked for. lastTimePlayed
 * is kept in whole minutes, so taking 600 off means ten hours away. The helpers build a saved game
 * and walk the menu to a room and back.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Preferences;
import com.fenlavex.chicken.handlers.RoomHandler;

/** J02 offline time, J04 pause, J05 resume, J06 restore, J07 interstitial. */
class LifecycleTest {
    /** A game saved just now by a named player with 1000 coins and every stat at the given value. */
    static void saved(Preferences p, float stat) {
        p.putBoolean("shownGDPR", true);
        p.putBoolean("tutorialCompleted", true);
        p.putBoolean("soundOn", true);
        p.putBoolean("notificationsOn", true);
        p.putString("name", "Ann");
        p.putInteger("coins", 1000);
        // Minutes since the epoch, the unit that the tests shift by 600 for ten hours.
        p.putLong("lastTimePlayed", System.currentTimeMillis() / 60000);
        p.putInteger("level", 1);
        p.putFloat("targetExperience", 400);
        for (int i = 0; i < 3; i++) p.putFloat("stat" + i, stat);
    }

    static int dirtSpots(Game g) {
        int n = 0;
        // isDirtVisible gives 0 or 1, so the sum counts the visible spots.
        for (int i = 0; i < Chicken.DIRT_SPOTS; i++) n += g.chicken.isDirtVisible(i);
        return n;
    }

    @Test
    void tenHoursAwayDecayStatsDirtyTheChickenAndBringAGift() {
        Harness h = Harness.start(p -> {
            saved(p, 1);
            p.putLong("lastTimePlayed", System.currentTimeMillis() / 60000 - 600);
        });
        try {
            Game g = h.main.game;
            assertEquals(0, g.stats.stat[Stats.HUNGER]); // 21 steps of 28 min
            assertEquals(0, g.stats.stat[Stats.FUN]); // 24 steps of 25 min
            assertEquals(0.25f, g.stats.stat[Stats.SLEEP], 0.001f); // 15 steps of 38 min
            assertTrue(g.mainRoom.gift.active());
            h.tap(240, 230).seconds(1.5f); // the dirt shows once the gift is opened
            assertEquals(1, dirtSpots(g));
        } finally {
            h.stop();
        }
        Harness back = Harness.start(p -> { // a clock set back counts as no time away
            saved(p, 1);
            // The saved time is ten hours ahead of now, as if the device clock had been moved back
            // since the save.
            p.putLong("lastTimePlayed", System.currentTimeMillis() / 60000 + 600);
        });
        try {
            Game g = back.main.game;
            assertEquals(1, g.stats.stat[Stats.HUNGER]);
            assertEquals(0, dirtSpots(g));
            assertFalse(g.mainRoom.gift.active());
        } finally {
            back.stop();
        }
    }

    @Test
    void pauseSavesResumeAddsNoTimeAndTheNextStartRestores() {
        Harness h = Harness.start(p -> saved(p, 0.6f));
        try {
            Game g = h.main.game;
            h.tap(240, 352).seconds(2); // poke: fun rises
            float fun = g.stats.stat[Stats.FUN];
            h.run(() -> g.addCoins(100));
            // pause runs on the game side through h.run. It must write 1100 coins (1000 saved plus
            // 100) and the fun value reached by the poke.
            h.run(h.main::pause);
            assertEquals(1100, h.prefs().getInteger("coins"));
            assertEquals(fun, h.prefs().getFloat("stat1"));
            assertTrue(h.com.called("setNotification My Chicken|Ann is "));
            // Rewinding the saved time after the pause shows that resume ignores it, unlike a new
            // start.
            h.prefs().putLong("lastTimePlayed", System.currentTimeMillis() / 60000 - 600); // ten hours in the background
            h.run(h.main::resume);
            h.frames(5);
            assertTrue(h.com.called("cancelNotification"));
            assertEquals(fun, g.stats.stat[Stats.FUN]); // only a new start counts time away
        } finally {
            h.stop();
        }
        Harness again = Harness.restart(p -> { });
        try {
            Game g = again.main.game;
            assertEquals(1100, g.coins);
            assertEquals("Ann", g.name);
            // h is stopped, but its Game object still holds the fun value after resume, and the
            // restored game must match it.
            assertEquals(h.main.game.stats.stat[Stats.FUN], g.stats.stat[Stats.FUN]);
            assertTrue(g.stats.experience >= 200);
            assertFalse(g.tutorial.active);
        } finally {
            again.stop();
        }
    }

    @Test
    void pauseMidTutorialSavesNothing() {
        // With no consumer the player is new and still in the tutorial, as StartTest shows.
        Harness h = Harness.start();
        try {
            h.run(h.main::pause);
            // If coins is absent from the preferences, pause wrote no save at all.
            assertFalse(h.prefs().contains("coins"));
        } finally {
            h.stop();
        }
        Harness again = Harness.restart(p -> { });
        try {
            assertTrue(again.main.game.tutorial.active);
        } finally {
            again.stop();
        }
    }

    static void visit(Harness h, int page, int icon, RoomHandler room) {
        // Goes to the page, opens the icon, waits for the room, backs out, then taps on round to
        // page 0. For page 1, (6 - 1) % 6 = 5 more taps make six, a full wrap. For page 0 it gives
        // 0 taps.
        MainRoomTest.page(h, page);
        MainRoomTest.icon(h, icon);
        h.waitFor(room);
        MainRoomTest.leave(h);
        MainRoomTest.page(h, (6 - page) % 6);
    }

    static long ads(Harness h) {
        // Streams the calls list while holding its own lock, as MainRoomTest.confirms does.
        synchronized (h.com.calls) {
            return h.com.calls.stream().filter(c -> c.equals("showInterstitial")).count();
        }
    }

    @Test
    void interstitialOnReturnFromAPortraitRoomOnceTheTimerRunsOut() {
        Harness h = MainRoomTest.named(p -> { });
        try {
            Game g = h.main.game;
            visit(h, 0, 0, g.shop); // too early after launch
            assertEquals(0, ads(h));
            // -1 marks the ad timer as run out, so the next return from the shop may show an ad.
            h.run(() -> g.adTimer = -1);
            visit(h, 0, 0, g.shop);
            assertEquals(1, ads(h));
            // After an ad the timer starts over high, and right after this visit it must still be
            // above 140.
            assertTrue(g.adTimer > 140);
            visit(h, 0, 1, g.arcade); // the next one waits 150 s
            assertEquals(1, ads(h));
            h.run(() -> g.adTimer = -1);
            // Page 1, icon 7 is the outdoor room.
            visit(h, 1, 7, g.outdoor); // landscape rooms never show one
            assertEquals(1, ads(h));
            // The timer is still run out from the outdoor visit, so only removedAds keeps this
            // return from the shop from showing an ad.
            h.run(() -> g.removedAds = true);
            visit(h, 0, 0, g.shop);
            assertEquals(1, ads(h));
        } finally {
            h.stop();
        }
    }
}
