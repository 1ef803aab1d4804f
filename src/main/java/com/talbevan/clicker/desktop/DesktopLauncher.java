package com.talbevan.clicker.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.talbevan.clicker.ClickerGame;

/**
 * Starts the game in a desktop window, with the desktop VK stand-in. An argument, if given, is the
 * game server's address (the clicker.server setting).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Only the first argument is read; any others are ignored.
        if (args.length > 0)
            System.setProperty("clicker.server", args[0]);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Clicker");
        // The 480-pixel width equals the world width, so one world unit is one pixel.
        config.setWindowedMode(480, 800);
        ClickerGame game = new ClickerGame();
        // Set after the game is constructed, as in AndroidLauncher.
        ClickerGame.platformServices = new DesktopVk();
        new Lwjgl3Application(game, config);
    }
}
