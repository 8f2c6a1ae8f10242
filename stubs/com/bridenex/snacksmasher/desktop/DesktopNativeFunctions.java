package com.bridenex.snacksmasher.desktop;

import com.badlogic.gdx.Gdx;
import com.bridenex.snacksmasher.NativeFunctionsInterface;

/**
 * Stand-in for the phone's platform layer. The desktop has no app store, share sheet or
 * analytics service, so every rating, sharing and tracker call is only logged; the window's size
 * fixes the orientation, and the app version is the project's.
 */
public class DesktopNativeFunctions implements NativeFunctionsInterface {
	private static final String TAG = "platform";

	@Override
	public void rateMe() {
		Gdx.app.log(TAG, "rateMe");
	}

	@Override
	public String getAppVersion() {
		return "1.0";
	}

	@Override
	public void shareMe(String caption, String message) {
		Gdx.app.log(TAG, "shareMe: " + caption + ", " + message);
	}

	@Override
	public void setOrientation() {
	}

	@Override
	public void setTrackerEventName(String category, String action, String label, int value) {
		Gdx.app.log(TAG, "event: " + category + ", " + action + ", " + label + ", " + value);
	}

	@Override
	public void setTrackerTimingName(String category, String action, String label, int value) {
		Gdx.app.log(TAG, "timing: " + category + ", " + action + ", " + label + ", " + value);
	}

	@Override
	public void setTrackerScreenName(String name) {
		Gdx.app.log(TAG, "screen: " + name);
	}

	@Override
	public void setLevelOverEvent(int level, int maxlevel, boolean bonuses, int points, int stars, int movesLeft, int timeLeft, int bestCombo) {
		Gdx.app.log(TAG, "level over: " + level + ", " + maxlevel + ", " + bonuses + ", " + points + ", " + stars + ", "
				+ movesLeft + ", " + timeLeft + ", " + bestCombo);
	}
}
