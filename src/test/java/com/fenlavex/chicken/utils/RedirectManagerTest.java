/*
 * Serves a house ad from a local HTTP server and checks that it takes turns with interstitials,
 * and what its two taps do. The downloader is pointed at the server through a system property
 * before the game starts, which is cleared again at the end. showHouseAd forces ads to come due
 * until the RedirectManager becomes active. Afterwards, the recorded communicator calls and the
 * preferences show each tap's effect.
 */
package com.fenlavex.chicken.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.Harness;
import com.sun.net.httpserver.HttpServer;

class RedirectManagerTest {
    /** Makes ads due until the house ad wins over the interstitial (its chance is 0.25). */
    static void showHouseAd(Harness h) {
        Game g = h.main.game;
        RedirectManager r = h.main.redirectManager;
        // Up to 100 attempts; the loop stops as soon as the house ad becomes active.
        for (int i = 0; i < 100 && !r.active; i++) {
            long interstitials = interstitials(h);
            h.run(() -> {
                // A negative adTimer makes the next showInterstitial call due at once.
                g.adTimer = -1;
                g.showInterstitial();
            });
            h.frames(6);
            // Either the interstitial or the house ad shows, never both.
            assertEquals(r.active ? interstitials : interstitials + 1, interstitials(h));
        }
        assertTrue(r.active);
    }

    static long interstitials(Harness h) {
        // Counts the recorded calls named showInterstitial in the harness's communicator.
        return h.com.calls.stream().filter(c -> c.equals("showInterstitial")).count();
    }

    @Test
    void houseAdFromTheServerShowsAndItsTapsBehave() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String name : new String[] {RedirectDownloader.INFO, RedirectDownloader.PICTURE}) {
            // The bodies are read from the stubs/housead folder, under the same names the
            // downloader asks for.
            byte[] body = Files.readAllBytes(Paths.get("stubs/housead", name));
            server.createContext("/" + name, x -> {
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            });
        }
        server.start();
        System.setProperty(RedirectDownloader.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Harness h = Harness.start(p -> {
            p.putBoolean("shownGDPR", true);
            p.putBoolean("tutorialCompleted", true);
            p.putString("name", "Ann");
        });
        try {
            RedirectManager r = h.main.redirectManager;
            // Waits up to 300 frames for the picture to arrive as a texture.
            for (int i = 0; i < 300 && r.downloader.houseAdT == null; i++) h.frames(1);
            assertEquals("com.example.housead", r.downloader.packageName);
            showHouseAd(h);
            // The tap at 436,762 closes the ad without opening any URL.
            h.tap(436, 762).frames(6);
            assertFalse(r.active);
            assertFalse(h.com.called("openURL"));
            showHouseAd(h);
            // A tap inside the ad opens the store page for the advertised package and saves a true
            // flag under that package name.
            h.tap(240, 400).frames(6);
            assertFalse(r.active);
            assertTrue(h.prefs().getBoolean("com.example.housead"));
            assertTrue(h.com.called("openURL market://details?id=com.example.housead"));
        } finally {
            h.stop();
            // stop(0) closes the server without waiting for exchanges in progress.
            server.stop(0);
            System.clearProperty(RedirectDownloader.PROPERTY);
        }
    }
}
