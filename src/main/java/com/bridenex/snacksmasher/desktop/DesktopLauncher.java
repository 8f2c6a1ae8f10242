/*
 * Builds a desktop window configuration and starts the game with the desktop platform functions.
 * The window takes the game's virtual size.
 */
package com.bridenex.snacksmasher.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bridenex.snacksmasher.SnackSmasher;

/**
 * Starts the game in a fixed-size desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Snack Smasher");
		config.setWindowedMode(SnackSmasher.VIRTUAL_WIDTH, SnackSmasher.VIRTUAL_HEIGHT);
		// The window is fixed, so it keeps the virtual size set on the line above.
		config.setResizable(false);
		new Lwjgl3Application(new SnackSmasher(new DesktopNativeFunctions()), config);
	}
}
