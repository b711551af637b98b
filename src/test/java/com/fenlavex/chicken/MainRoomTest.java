/*
 * Exercises what a named player does in the main room through taps, drags and keys on the running
 * game: settings, the rate prompt, level-up, the gift, quitting, feeding, washing, sleep, poking,
 * rewarded video and every menu icon. The menu has six pages of four icons in one row at y 60,
 * paged by the arrows. named, page, icon and leave are shared with the other tests. Many steps tap
 * once while a panel is still sliding in, to show that input is ignored until it settles, then
 * wait and tap again.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenlavex.chicken.handlers.RoomHandler;

/** J15-J23, J27, J28: what the player does in the main room. */
class MainRoomTest {
    /** A player past the tutorial, named Ann. */
    static Harness named(Consumer<Preferences> more) {
        // Puts the player's base keys first, so the caller's consumer can override any of them.
        return Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
            more.accept(p);
        });
    }

    /** Slides the menu to the given page (0-5) with the next arrow. */
    static void page(Harness h, int page) {
        // Each arrow tap waits half a second so the slide ends. Six taps bring the menu back to
        // page 0.
        for (int i = 0; i < page; i++) h.tap(440, 160).seconds(0.5f);
    }

    /** Taps icon id of the current page. */
    static void icon(Harness h, int id) {
        // The slot is id % 4 and only x changes: icon 6 is slot 2, so x = 2 * 120 + 60 = 300. The
        // menu must already show page id / 4.
        h.tap(id % 4 * 120 + 60, 60);
    }

    /** BACK until the main room is back (the shop first goes back to its shelves). */
    static void leave(Harness h) {
        Game g = h.main.game;
        // Presses BACK up to three times, as the shop first steps back inside itself. After each
        // press it waits up to 60 frames while a room is open or the room transition is still
        // running.
        for (int k = 0; k < 3 && g.room != null; k++) {
            h.key(Input.Keys.BACK);
            for (int i = 0; i < 60 && (g.room != null || g.roomTransition.active()); i++) h.frames(1);
        }
    }

    static int activeMenu(Harness h) {
        // Reads Menu's private activeMenu field by reflection inside h.get, so the read happens on
        // the game side.
        return h.get(() -> Harness.field(Menu.class, "activeMenu").getInt(h.main.game.menu));
    }

    static long confirms(Harness h) {
        // Holds the calls list's lock while streaming, so the count is taken from a list that is
        // not being changed meanwhile.
        synchronized (h.com.calls) {
            return h.com.calls.stream().filter(c -> c.startsWith("confirm ")).count();
        }
    }

    @Test
    void settingsToggleSoundMusicNotificationsRateAndName() {
        Harness h = named(p -> { });
        try {
            Game g = h.main.game;
            page(h, 1);
            icon(h, 4);
            h.tap(142, 393); // still sliding in: ignored
            assertTrue(g.soundOn);
            h.seconds(1.2f);
            // The three taps along y 393 turn off sound, music and notifications in turn.
            h.tap(142, 393).tap(240, 393).tap(332, 393);
            assertFalse(g.soundOn);
            assertFalse(g.musicOn);
            assertFalse(g.notificationsOn);
            h.key(Input.Keys.BACK); // BACK is ignored while the panel is open
            // No confirm call means BACK did not open the quit dialog.
            assertEquals(0, confirms(h));
            h.tap(236, 293);
            assertTrue(h.com.called("openURL market://details?id=com.fenlavex.chicken"));
            // Rating from settings sets both rate flags, so no later prompt asks again.
            assertTrue(g.rated && g.twoHoursRated);
            h.tap(330, 293);
            assertTrue(h.input.textListener != null);
            // This tap closes the panel, and once the slide ends settings() must be false.
            h.tap(374, 512).seconds(1.2f);
            assertFalse(g.settings());
            // save(true) must keep the switched-off sound and music. With notifications off, it
            // must schedule nothing.
            h.run(() -> g.save(true));
            assertFalse(h.prefs().getBoolean("soundOn"));
            assertFalse(h.prefs().getBoolean("musicOn"));
            assertFalse(h.com.called("setNotification"), "notifications are off");
        } finally {
            h.stop();
        }
    }

    @Test
    void ratePromptDeniedAtHalfAnHourAndAcceptedAtTwoHours() {
        Harness h = named(p -> {
            p.putBoolean("soundOn", true);
            // 1800 seconds of play, half an hour, is enough for the rate prompt to show at start.
            p.putFloat("timePlayed", 1800);
        });
        try {
            Game g = h.main.game;
            assertTrue(g.showRatePrompt);
            icon(h, 0); // the prompt blocks the menu
            assertNull(g.roomToLoad);
            // This button declines: rated is set but twoHoursRated is not, and no store page
            // opens.
            h.tap(387, 444);
            assertFalse(g.showRatePrompt);
            assertTrue(g.rated);
            assertFalse(g.twoHoursRated);
            assertFalse(h.com.called("openURL"));
        } finally {
            h.stop();
        }
        // 7200 seconds is two hours, and the prompt shows again despite the earlier decline.
        Harness again = Harness.restart(p -> p.putFloat("timePlayed", 7200));
        try {
            Game g = again.main.game;
            assertTrue(g.showRatePrompt);
            again.tap(240, 272);
            assertFalse(g.showRatePrompt);
            assertTrue(g.twoHoursRated);
            assertTrue(again.com.called("openURL market://details?id=com.fenlavex.chicken"));
        } finally {
            again.stop();
        }
    }

    @Test
    void levelUpGivesCoinsAndABoxAndIsDismissedOnceIdle() {
        Harness h = named(p -> { });
        try {
            Game g = h.main.game;
            int cards = g.stickers.cardsAvailable;
            h.run(() -> g.stats.addExperience(410));
            // Waits up to 300 frames for the level-up animation to start.
            for (int i = 0; i < 300 && !g.lvlUpAnimation.active(); i++) h.frames(1);
            assertEquals(2, g.stats.level);
            // 580 is the starting 530 coins plus 50 for the level. The next target is also 580.
            assertEquals(580, g.coins);
            assertEquals(cards + 1, g.stickers.cardsAvailable);
            assertEquals(580, g.stats.targetExperience);
            h.tap(240, 400); // during the intro: ignored
            assertTrue(g.lvlUpAnimation.active());
            // After 1.2 s the intro is over and a tap dismisses it.
            h.seconds(1.2f).tap(240, 400);
            assertFalse(g.lvlUpAnimation.active());
        } finally {
            h.stop();
        }
    }

    @Test
    void giftAfterTenHoursAwayGivesOneReward() {
        Harness h = Harness.start(p -> {
            LifecycleTest.saved(p, 1);
            p.putLong("lastTimePlayed", System.currentTimeMillis() / 60000 - 600);
        });
        try {
            Game g = h.main.game;
            assertTrue(g.mainRoom.gift.active());
            int coins = g.coins, diamonds = g.diamonds, cards = g.stickers.cardsAvailable;
            h.tap(60, 60); // any tap opens it; the menu is blocked
            assertNull(g.room);
            h.tap(240, 230); // a tap while it opens gives nothing more
            // Each term is 1 when one kind of reward rose by its amount (50 coins, 1 diamond or 1
            // card), and exactly one of them must have.
            int got = (g.coins == coins + 50 ? 1 : 0) + (g.diamonds == diamonds + 1 ? 1 : 0)
                    + (g.stickers.cardsAvailable == cards + 1 ? 1 : 0);
            assertEquals(1, got);
            h.seconds(1.5f);
            assertFalse(g.mainRoom.gift.active());
        } finally {
            h.stop();
        }
    }

    @Test
    void quitAsksFirstAndYesExits() {
        Harness h = named(p -> { });
        try {
            // The fake platform answers No, so the game keeps running after the first dialog.
            h.com.answerYes = false;
            h.key(Input.Keys.BACK); // held two frames: asked once
            assertEquals(1, confirms(h));
            assertTrue(h.com.called("confirm Do you want to exit?"));
            h.seconds(0.6f);
            h.com.answerYes = true;
            // After waiting 0.6 s, BACK is pressed by adding the key on the game side for a single
            // frame.
            h.run(() -> h.input.keys.add(Input.Keys.BACK));
            h.frames(1);
            assertEquals(2, confirms(h));
            // Answering Yes stops the headless application, which shows in its private running
            // field.
            assertFalse(Harness.field(HeadlessApplication.class, "running").getBoolean(h.app));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } finally {
            h.stop();
        }
    }

    @Test
    void feedingCyclesFoodsEatsAndRefusesWhenFull() {
        Harness h = named(p -> {
            p.putInteger("foodSize", 2);
            // The saved food entries match the getFoodQuantity checks below: (30, 0) starts with 1
            // and (31, 1) with 2.
            p.putString("food0", "30,0,1");
            p.putString("food1", "31,1,2");
        });
        try {
            Game g = h.main.game;
            MainRoom r = g.mainRoom;
            // Icon 2 on page 0 brings the plate in, and three seconds let it arrive.
            icon(h, 2);
            h.seconds(3);
            assertEquals(30, r.currentFood.category);
            // The arrow at x 315 moves to the next food and the one at x 165 goes back.
            h.tap(315, 220);
            assertEquals(31, r.currentFood.category);
            h.tap(165, 220);
            assertEquals(30, r.currentFood.category);
            // A drag from the plate to (400, 450) misses the mouth, so the food stays and its
            // quantity remains 1.
            h.press(240, 222).drag(400, 450, 5).release().seconds(0.5f); // dropped off the mouth
            assertEquals(1, r.getFoodQuantity(30, 0));
            float hunger = g.stats.stat[Stats.HUNGER];
            // This drag to (240, 372) reaches the mouth.
            h.press(240, 222).drag(240, 372, 5).release();
            assertTrue(g.chicken.anim("food_chew"));
            h.seconds(1.2f);
            assertTrue(g.stats.stat[Stats.HUNGER] > hunger);
            // Once empty, the food leaves the plate and the next one, 31, is shown.
            assertEquals(0, r.getFoodQuantity(30, 0)); // the last one leaves the plate
            assertEquals(31, r.currentFood.category);
            // With hunger full the chicken refuses, leaving the quantity at 2.
            h.run(() -> g.stats.modifyStat(Stats.HUNGER, 1));
            h.press(240, 222).drag(240, 372, 5).release();
            assertTrue(g.chicken.anim("food_refuse"));
            assertEquals(2, r.getFoodQuantity(31, 1));
            // The same icon again sends the plate away.
            icon(h, 2);
            h.seconds(2);
            assertEquals(540, r.plate.getX(), 0.1f); // slid away
        } finally {
            h.stop();
        }
    }

    @Test
    void spongeRubsDirtSpotsAway() {
        Harness h = named(p -> {
            // Two of the dirt spots start fully visible.
            p.putFloat("chickenDirtAlpha0", 1);
            p.putFloat("chickenDirtAlpha2", 1);
        });
        try {
            Game g = h.main.game;
            assertEquals(1, g.chicken.isDirtVisible(0));
            page(h, 1);
            icon(h, 6);
            h.press(78, 232).drag(186, 328, 5).release(); // the bucket is still sliding in
            assertEquals(1, g.chicken.dirtAlpha[0]);
            h.seconds(1);
            // This drag over spot 0 is held for 40 frames, so the rubbing clears it while spot 2
            // stays.
            h.press(78, 232).drag(186, 328, 5).frames(40);
            assertEquals(0, g.chicken.dirtAlpha[0]);
            assertEquals(1, g.chicken.dirtAlpha[2]);
            assertTrue(g.mainRoom.bubbles.size > 0);
            // A further drag down to spot 2, held for 40 frames, clears it too.
            h.drag(188, 385, 3).frames(40).release();
            assertEquals(0, g.chicken.isDirtVisible(2));
        } finally {
            h.stop();
        }
    }

    @Test
    void lampPutsToSleepAndATapWakes() {
        Harness h = named(p -> { });
        try {
            Game g = h.main.game;
            float sleep = g.stats.stat[Stats.SLEEP];
            // The lamp is icon 3 on page 0, and it sets sleeping at once.
            icon(h, 3);
            assertTrue(g.menu.sleeping);
            h.seconds(1);
            // One second is enough to darken the screen to at least 0.6 and to raise sleep.
            assertTrue(g.sleepAlpha >= 0.6f);
            assertTrue(g.stats.stat[Stats.SLEEP] > sleep);
            icon(h, 3); // the waking tap on the lamp does not put it back to sleep
            assertFalse(g.menu.sleeping);
            icon(h, 3);
            icon(h, 0); // the waking tap still works on another icon
            assertFalse(g.menu.sleeping);
            // roomToLoad is the shop, icon 0.
            assertSame(g.shop, g.roomToLoad);
        } finally {
            h.stop();
        }
    }

    @Test
    void pokingRaisesFunOnceAtATime() {
        Harness h = named(p -> { });
        try {
            Game g = h.main.game;
            float fun = g.stats.stat[Stats.FUN];
            h.tap(100, 400); // beside the chicken
            assertFalse(g.chicken.animationType(Chicken.pokeAnimations));
            h.tap(240, 352);
            assertTrue(g.chicken.animationType(Chicken.pokeAnimations));
            h.seconds(0.5f).tap(240, 352); // already poked: ignored
            h.seconds(1.5f);
            float after = g.stats.stat[Stats.FUN];
            // The single poke raises fun by 0.002 * 45 = 0.09, within 0.01.
            assertEquals(fun + 0.002f * 45, after, 0.01f);
            // A second later fun is unchanged, so the rise ends with the poke.
            h.seconds(1);
            assertEquals(after, g.stats.stat[Stats.FUN]);
        } finally {
            h.stop();
        }
    }

    @Test
    void rewardedVideoGivesFiveHundredCoins() {
        Harness h = named(p -> { });
        try {
            Game g = h.main.game;
            h.tap(40, 160); // page 0 back to page 5
            icon(h, 3); // during the slide: ignored
            assertFalse(h.com.called("showRewardedVideo"));
            assertFalse(g.menu.sleeping);
            h.seconds(0.5f);
            // Page 5, slot 3 is icon 23, the video.
            icon(h, 3);
            assertTrue(h.com.called("showRewardedVideo"));
            float xp = g.stats.experience;
            // Calls the reward callback directly in place of a finished ad.
            h.run(g::onCompletedVideoAd);
            // 1030 is the starting 530 plus the 500-coin reward. Experience rises by 1000 and
            // coinArray holds 50 entries.
            assertEquals(1030, g.coins);
            assertEquals(xp + 1000, g.stats.experience);
            assertEquals(50, g.coinArray.size);
        } finally {
            h.stop();
        }
    }

    @Test
    void menuPagesWrapAndEachIconOpensItsRoom() {
        Harness h = named(p -> p.putBoolean("shownInstructions", true)); // no first-visit panel in Pet Evolution
        try {
            Game g = h.main.game;
            // Six arrow taps wrap the menu back to page 0.
            page(h, 6);
            assertEquals(0, activeMenu(h));
            // Indexed by icon id, four per page. A null entry marks an icon this loop does not
            // check as a room.
            RoomHandler[] rooms = {g.shop, g.arcade, null, null, null, g.shop, null, g.outdoor, g.petEvolve, g.aquarium,
                    g.playroom, null, g.piano, g.drums, g.guitar, null, g.garden, g.paint, g.blocks, g.stickers,
                    g.cooking, g.garage, g.toys};
            for (int id = 0; id < rooms.length; id++) {
                if (rooms[id] == null) continue;
                while (activeMenu(h) != id / 4) page(h, 1);
                // The page loop above only moves forward and the pages wrap after 5, so it always
                // reaches page id / 4 before this tap.
                icon(h, id);
                assertSame(rooms[id], g.roomToLoad, "icon " + id);
                // Waits until the room is open before leave presses BACK.
                h.waitFor(rooms[id]);
                leave(h);
                assertNull(g.room, "left room of icon " + id);
                // Leaving any room, the landscape outdoor room included, must bring portrait back.
                assertTrue(h.main.portrait);
            }
        } finally {
            h.stop();
        }
    }
}
