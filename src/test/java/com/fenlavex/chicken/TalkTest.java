/*
 * Checks the talk icon. A tap records, plays the sound back while the chicken talks, then returns
 * to idle, and each step is seen on the mic icon's animation. With no recorder available, a tap
 * fails once and asks for the microphone permission. The wrapping listener calls the real one
 * first, so each note shows the state that the real step left.
 */
package com.fenlavex.chicken;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
import com.fenlavex.chicken.interfaces.VoiceListener;
import com.fenlavex.chicken.utils.MenuObject;

class TalkTest {
    static String mic(Menu menu) throws IllegalAccessException {
        // Reads MenuObject's private state field by reflection and gives the name of the animation
        // on track 0.
        AnimationState s = (AnimationState) Harness.field(MenuObject.class, "state").get(menu.micS);
        return s.getCurrent(0).getAnimation().getName();
    }

    @Test
    void micRecordsThenPlaysBackWhileTheChickenTalks() {
        Harness h = Harness.start(JoinsTest.PLAYER);
        try {
            Game g = h.main.game;
            Menu menu = g.menu;
            VoiceListener real = menu.voiceListener;
            List<String> seen = new ArrayList<>();
            // Notes the mic icon (and the chicken) right after each step of the real listener.
            h.run(() -> menu.voiceRecorder.setListener(new VoiceListener() {
                public void startRecording() {
                    real.startRecording();
                    note("recording");
                }

                public void startPlayback() {
                    real.startPlayback();
                    note("playback talk=" + g.chicken.anim("talk"));
                }

                public void finished() {
                    real.finished();
                    note("finished");
                }

                public void failedToRecord() {
                    real.failedToRecord();
                    note("failed");
                }

                void note(String what) {
                    try {
                        seen.add(what + " " + mic(menu));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }));
            // On page 3, the slot at x 420 tapped below is icon 15.
            JoinsTest.page(h, 3);
            h.tap(420, 60).seconds(1);
            assertEquals(List.of("recording rec", "playback talk=true play", "finished idle"), seen);
            // After playback the music volume must be back at its default.
            assertEquals(Main.DEFAULT_MUSIC_VOLUME, h.main.MUSIC_VOLUME);

            // No recorder can be opened: the permission is asked for once, and the cycle ends.
            h.run(() -> Gdx.audio = new MockAudio() {
                @Override
                public AudioRecorder newAudioRecorder(int rate, boolean mono) {
                    throw new GdxRuntimeException("no microphone");
                }
            });
            seen.clear();
            h.tap(420, 60).seconds(1);
            assertEquals(List.of("failed idle"), seen);
            // The permission is requested only once for this failed attempt.
            assertEquals(1, h.com.calls.stream().filter(c -> c.equals("requestPermissionMicrophone")).count());
        } finally {
            h.stop();
        }
    }
}
