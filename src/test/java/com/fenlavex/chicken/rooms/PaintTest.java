/*
 * Paints, saves, clears, loads and fills the Paint canvas, then restarts the harness to check that
 * the canvas outlasts a pause. Pixels are read from paint.pixmap on the game thread through h.get,
 * and the expected colours are packed from Paint.COLOR with rgba8888, so both compare as ints.
 * clean runs before and after the test so that no drawing file from an earlier run sits in a save
 * slot.
 */
package com.fenlavex.chicken.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Color;
import com.fenlavex.chicken.Harness;

class PaintTest {
    static int color(int i) {
        // Each COLOR entry holds 0-255 channels; dividing by 255 gives the 0-1 floats rgba8888
        // packs, with alpha fixed at 1.
        return Color.rgba8888(Paint.COLOR[i][0] / 255f, Paint.COLOR[i][1] / 255f, Paint.COLOR[i][2] / 255f, 1f);
    }

    /** The canvas pixel under the screen point (x, y). */
    static int pixel(Harness h, int x, int y) {
        // The canvas starts 55 in on x and its y runs down from screen y 650, so screen (200, 400)
        // reads pixmap pixel (145, 250).
        return h.get(() -> h.main.game.paint.pixmap.getPixel(x - 55, 650 - y));
    }

    static void clean() { // the drawings are local files, bin/img under the working directory
        File dir = new File("bin/img");
        File[] files = dir.listFiles((d, n) -> n.startsWith("pixmap") && n.endsWith(".cim"));
        // listFiles returns null when the folder does not exist, hence the check; File.delete
        // removes a directory only once it is empty, so the files go first.
        if (files != null) for (File f : files) f.delete();
        dir.delete();
        new File("bin").delete();
    }

    @Test
    void drawFillClearSaveLoadAndKeepOverAPause() {
        clean();
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            Paint paint = h.main.game.paint;
            h.open(paint).tap(457, 581); // red
            h.press(150, 400).drag(250, 400, 5).release();
            assertEquals(color(0), pixel(h, 200, 400));
            h.tap(25, 602).seconds(1.2f).tap(139, 466).seconds(1.2f); // save to slot 1
            assertTrue(h.com.called("showToast Saved drawing!"));
            h.tap(422, 46); // trash
            assertEquals(Color.rgba8888(Color.WHITE), pixel(h, 200, 400));
            h.tap(25, 523).seconds(1.2f).tap(239, 466).seconds(1.2f); // load the empty slot 2: nothing
            assertEquals(Color.rgba8888(Color.WHITE), pixel(h, 200, 400));
            h.tap(25, 523).seconds(1.2f).tap(139, 466).seconds(1.2f); // load slot 1
            assertEquals(color(0), pixel(h, 200, 400));
            h.tap(300, 200); // the brush still paints red after loading
            assertEquals(color(0), pixel(h, 300, 200));
            h.tap(24, 323).tap(341, 46); // a left-hand colour, then fill
            assertEquals(color(12), pixel(h, 200, 400));
            h.stop(); // pauses: the autosave is written
            h = Harness.restart(p -> { });
            h.open(h.main.game.paint);
            // (300, 200) was painted red after the load, so colour 12 there shows that the fill
            // covered it and came back after the restart.
            assertEquals(color(12), pixel(h, 300, 200));
            // Save slot 1 on screen is stored under saveSlotUsed0, so these keys count from 0.
            assertTrue(h.prefs().getBoolean("saveSlotUsed0"));
        } finally {
            h.stop();
            clean();
        }
    }
}
