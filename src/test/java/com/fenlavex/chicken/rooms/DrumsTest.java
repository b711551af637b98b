/*
 * Checks that two touches held at once each play a pad sound in Drums, and that leaving the room
 * brings the music volume from 0 back to 0.5. The first two pad sounds are swapped for Mockito
 * mocks on the game thread, so their play() calls can be verified.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.fenlavex.chicken.Harness;

class DrumsTest {
    @Test
    void twoFingersHitTwoPadsAndLeavingRestoresTheMusic() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            Drums drums = h.main.game.drums;
            h.open(drums);
            assertEquals(0, h.main.MUSIC_VOLUME);
            Sound kick = mock(Sound.class), snare = mock(Sound.class);
            h.run(() -> {
                drums.padS[0] = kick;
                drums.padS[1] = snare;
            });
            h.press(drums.padCirc[0].x, drums.padCirc[0].y);
            // The second finger goes straight to the input processor as pointer 1, beside the
            // harness's own pointer 0; y is passed as 480 - 170 because raw libGDX touch events
            // count y from the top of the screen.
            h.run(() -> h.input.processor.touchDown(220, 480 - 170, 1, Input.Buttons.LEFT));
            verify(kick).play();
            verify(snare).play();
            h.release();
            h.tap(drums.exitCirc.x, drums.exitCirc.y);
            // Leaving takes a few seconds of frames before room is null and the music volume is
            // back.
            h.seconds(3);
            assertEquals(null, h.main.game.room);
            assertEquals(0.5f, h.main.MUSIC_VOLUME);
        } finally {
            h.stop();
        }
    }
}
