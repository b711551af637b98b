/*
 * Builds a fixed 480 by 800 window at 60 frames a second and runs Main in a Lwjgl3Application
 * whose input is replaced by an anonymous subclass. That subclass redirects key queries for BACK
 * to ESCAPE, and answers text requests with a Swing dialog on its own thread, passing the result
 * back through postRunnable so the listener runs on the render thread.
 */
package com.fenlavex.chicken.desktop;

import javax.swing.JOptionPane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.fenlavex.chicken.Main;

/**
 * Starts the game in a desktop window. Escape is read as the phone's BACK key, and text input opens a real dialog.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Chicken");
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        config.setForegroundFPS(60);
        DesktopCommunicator communicator = new DesktopCommunicator();
        // Main gets the communicator and the communicator keeps Main, so each can reach the other;
        // the field is filled before the application is constructed.
        communicator.main = new Main(communicator);
        new Lwjgl3Application(communicator.main, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public boolean isKeyPressed(int key) {
                        return super.isKeyPressed(key == Input.Keys.BACK ? Input.Keys.ESCAPE : key);
                    }

                    @Override
                    public void getTextInput(final Input.TextInputListener listener, final String title, final String text, String hint, Input.OnscreenKeyboardType type) {
                        // The dialog blocks until it is closed, so it runs off the render thread
                        // to keep frames coming.
                        new Thread(() -> {
                            final String answer = JOptionPane.showInputDialog(null, title, text);
                            Gdx.app.postRunnable(() -> {
                                // showInputDialog returns null when the dialog is cancelled or
                                // closed, which becomes canceled rather than an input.
                                if (answer == null) listener.canceled();
                                else listener.input(answer);
                            });
                        }).start();
                    }
                };
            }
        };
    }
}
