package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import com.fenlavex.chicken.Harness;

class PlayroomTest {
    @Test
    void jumpRopeScoresKicksBothBallsAndPetsWander() {
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true); p.putBoolean("tutorialCompleted", true); p.putString("name", "Ann");
            // Two pets from Pet Evolution, levels 3 and 5.
            p.putInteger("petSize", 2); p.putInteger("petLevel0", 3); p.putInteger("petLevel1", 5);
        });
        try {
            Playroom room = h.main.game.playroom;
            h.open(room);
            assertEquals(2, room.pets.size);
            float pet0 = room.pets.get(0).posX, pet1 = room.pets.get(1).posX;
            // Standing in the rope stops it in its 175-180 degree window. At 30 frames a second it turns 6 degrees
            // a frame, so it is started off the multiples of 6 for a frame to fall inside the window.
            h.run(() -> room.ropeDeg[0] = 100);
            h.seconds(2.5f);
            assertTrue(room.moyStoppingRope());
            // Two jumps timed to the rope: each pass under the jump scores one.
            for (int n = 0; n < 2; n++) {
                for (int i = 0; i < 90 && (room.ropeDeg[0] < 110 || room.ropeDeg[0] > 125); i++) h.frames(1);
                h.tap(740, 50).seconds(0.6f);
            }
            assertEquals(2, room.skipScore);
            // Walking right kicks the ball at 100 away, walking left the one at -100.
            h.press(205, 50).seconds(0.6f).release();
            assertTrue(room.balls.get(0).ballBounds.x > 200);
            h.press(55, 50).seconds(1.2f).release();
            assertTrue(room.balls.get(1).ballBounds.x < -200);
            assertTrue(room.pets.get(0).posX != pet0 && room.pets.get(1).posX != pet1);
            h.tap(752, 383).seconds(3);
            assertNull(h.main.game.room);
        } finally {
            h.stop();
        }
    }
}
