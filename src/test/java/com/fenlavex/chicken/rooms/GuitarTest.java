package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.fenlavex.chicken.Harness;

class GuitarTest {
    @Test
    void chordStrumsStringsPlayTheChordOfTheirZoneMusicIsMutedMeanwhile() {
        Harness h = Harness.start(p -> { p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann"); });
        try {
            Guitar room = h.main.game.guitar;
            h.open(room);
            assertEquals(0, h.main.MUSIC_VOLUME);
            h.run(() -> {
                for (int i = 0; i < 6; i++) room.stringS[i] = mock(Sound.class);
                for (int i = 0; i < 5; i++) room.chordS[i] = mock(Sound.class);
                for (int i = 0; i < 3; i++) room.dS[i] = mock(Sound.class);
            });
            // The D chord button strums: its sound, then each string vibrates in turn.
            h.tap(360, 385).seconds(0.5f);
            verify(room.chordS[2]).play();
            for (int i = 0; i < 6; i++) assertTrue(room.stringVibration[i] > 0);
            // A finger down across all six strings in the D zone: open strings 0-2, the D notes on 3-5.
            h.press(300, 317).drag(300, 42, 5);
            for (int i = 0; i < 3; i++) verify(room.stringS[i]).play();
            for (int i = 0; i < 3; i++) verify(room.dS[i]).play();
            // Going back over a string without lifting plays it no second time.
            h.drag(300, 97, 1).release();
            verify(room.dS[1]).play();
            // A touch in the Em zone plays its Em note, wherever the last touch was.
            h.run(() -> room.emS[0] = mock(Sound.class));
            h.tap(70, 262);
            verify(room.emS[0]).play();
            h.tap(763, 385).seconds(3);
            assertNull(h.main.game.room);
            assertEquals(0.5f, h.main.MUSIC_VOLUME);
        } finally {
            h.stop();
        }
    }
}
