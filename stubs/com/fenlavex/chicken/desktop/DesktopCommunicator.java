/*
 * Answers the game's phone calls on the desktop. Most calls print one line. Questions run a Swing
 * dialog on a new thread, and the answer is posted back to the game's thread. getAPI reports 0,
 * and the orientation call resizes the window.
 */
package com.fenlavex.chicken.desktop;

import java.util.Locale;

import javax.swing.JOptionPane;

import com.badlogic.gdx.Gdx;
import com.fenlavex.chicken.Main;
import com.fenlavex.chicken.interfaces.Communicator;
import com.fenlavex.chicken.interfaces.ConfirmInterface;

/**
 * Stand-in for the phone's services (ads, notifications, store, permissions) on the desktop.
 * Questions are asked with a yes/no dialog; what the phone would show or open is printed as one line;
 * the rewarded video counts as watched at once. No other app is installed here.
 */
public class DesktopCommunicator implements Communicator {
    Main main;

    void say(String s) {
        System.out.println("[phone] " + s);
    }

    void ask(final ConfirmInterface i, final String question) {
        new Thread(() -> {
            final boolean yes = JOptionPane.showConfirmDialog(null, question, "Chicken", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            Gdx.app.postRunnable(() -> {
                if (yes) i.yes();
                else i.no();
            });
        }).start();
    }

    @Override
    public void requestPermissionMicrophone() {
        say("would ask for the microphone permission");
    }

    @Override
    public void confirm(ConfirmInterface i, String action) {
        ask(i, action);
    }

    @Override
    public void showInterstitial() {
        say("would show an interstitial ad");
    }

    @Override
    public void cancelNotification() {
        say("would cancel the notification");
    }

    @Override
    public void setNotification(String s, String i, int id, int minuteDelay) {
        say("would notify \"" + s + ": " + i + "\" (id " + id + ") in " + minuteDelay + " minutes");
    }

    @Override
    public void showToast(String s, boolean b) {
        say("toast: " + s);
    }

    @Override
    public void openURL(String s) {
        say("would open " + s);
    }

    @Override
    public boolean isPackageInstalled(String s) {
        return false;
    }

    @Override
    public int getAPI() {
        return 0;
    }

    @Override
    public void setOrientation(boolean portrait) {
        if (portrait) Gdx.graphics.setWindowedMode(480, 800);
        else Gdx.graphics.setWindowedMode(800, 480);
    }

    @Override
    public String getPackage() {
        return "com.fenlavex.chicken";
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void showRewardedVideo() {
        say("rewarded video watched");
        Gdx.app.postRunnable(() -> main.game.onCompletedVideoAd());
    }

    @Override
    public void showGDPR(ConfirmInterface i) {
        ask(i, "May we use your data to show personalised ads?");
    }

    @Override
    public void showBanners(boolean b) {
        say((b ? "would show" : "would hide") + " the banners");
    }

    @Override
    public void postConstruct() {
    }
}
