/*
 * Declares the platform hooks the shared game code calls, for rating, sharing, app version,
 * orientation and analytics of events, timings, screens and level results.
 */
package com.bridenex.snacksmasher;

public interface NativeFunctionsInterface {
	void rateMe();

	String getAppVersion();

	void shareMe(String caption, String message);

	void setOrientation();

	public void setTrackerEventName(String category, String action, String label, int value);
	public void setTrackerTimingName(String category, String action, String label, int value);
	/**
	 * The game screen calls this from show(), passing a fixed class-style name.
	 */
	public void setTrackerScreenName(String name);

	public void setLevelOverEvent(int level, int maxlevel, boolean bonuses, int points, int stars, int movesLeft, int timeLeft, int bestCombo);
}
