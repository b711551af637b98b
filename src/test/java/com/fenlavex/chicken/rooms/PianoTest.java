/*
 * Holds two piano keys at once, one through the harness pointer and one as a raw second pointer,
 * and checks that both mocked key sounds play and that both keys read as pressed. Then BACK leaves
 * the room, and the music volume is expected back from 0 to 0.5.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.fenlavex.chicken.Harness;

class PianoTest {
    @Test
    void twoFingersPlayTwoKeysAndLeavingRestoresTheMusic() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            Piano piano = h.main.game.piano;
            h.open(piano);
            assertEquals(0, h.main.MUSIC_VOLUME);
            Sound c = mock(Sound.class), e = mock(Sound.class);
            h.run(() -> {
                piano.keyS[12] = c;
                piano.keyS[16] = e;
            });
            // Key 12 (a C, white) with the first finger; key 16 (an E, white) with a second finger held at once.
            float cx = piano.keyRect[12].x + 22, ex = piano.keyRect[16].x + 22;
            h.press(cx, 60);
            // Raw touch y counts from the top, so y 60 is passed as 480 - 60; x is rounded because
            // touchDown takes ints, and pointer 1 keeps this finger apart from pointer 0.
            h.run(() -> h.input.processor.touchDown(Math.round(ex), 480 - 60, 1, Input.Buttons.LEFT));
            verify(c).play();
            verify(e).play();
            assertTrue(piano.pressed(12) && piano.pressed(16));
            // The second finger is lifted on the same pointer before release lifts the first, so
            // no touch is still down when BACK is sent.
            h.run(() -> h.input.processor.touchUp(Math.round(ex), 480 - 60, 1, Input.Buttons.LEFT));
            h.release();
            h.key(Input.Keys.BACK);
            h.seconds(3);
            assertEquals(null, h.main.game.room);
            assertEquals(0.5f, h.main.MUSIC_VOLUME);
        } finally {
            h.stop();
        }
    }
}
