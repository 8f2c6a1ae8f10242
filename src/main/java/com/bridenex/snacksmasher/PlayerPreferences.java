/*
 * Persists player settings and progress in one libGDX Preferences store. It holds the sound, music
 * and vibration toggles and per-level best scores, stars, unlock state and play time. It also
 * holds the unlocked and last played world, power-up counts, easter eggs, the rating flag, the
 * daily reward day and the launch count. Every value is stored as an integer, with booleans
 * written as 1 or 0, and every setter calls flush so each change is saved at once. The constructor
 * reads Gdx.app, so it must run after the libGDX application exists.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerPreferences {	
	
	/**
	 * Backing store for every key below; opened once in the constructor and written through by
	 * each setter.
	 */
	private Preferences preferences;
	/**
	 * Cached copies of the three toggles, refreshed by both the getter and the setter of each; the
	 * getters always reread the store rather than trusting these.
	 */
	private boolean isSound, isMusic, isVibration;
	/**
	 * Prepended to every key name so all entries share one namespace inside the store named by
	 * PREFS_NAME.
	 */
	private final String prefix =  "bridenexBugBuster";	
	private final String PREFS_NAME 				= "bridenex_bugbuster";
	private final String PREF_SOUND_ENABLED 		= prefix + "soundenabled";
	private final String PREF_MUSIC_ENABLED 		= prefix + "musicenabled";
	private final String PREF_VIBRATION_ENABLED		= prefix + "vibrationenabled";
	private final String PREF_BESTSCORELEVEL     	= prefix + "soundenabled";	
	private final String PREF_ISPLAYABLELEVEL     	= prefix + "is_playable_level";	
	private final String PREF_WORLD_ENABLED	      	= prefix + "world_enabled";
	private final String PREF_LAST_WORLD	      	= prefix + "last_played_world";	
	private final String PREF_COMPLETEDLEVEL		= prefix + "completed_level";
	private final String PREF_TIMESPENT_LEVEL		= prefix + "timespent_playing_level";
	private final String PREF_TIMESPENT_TOTAL		= prefix + "timespent_playing_total";
	private final String PREF_STARTED_COUNT			= prefix + "started_count"; 
	private final String PREF_HAS_RATED				= prefix + "has_rated";
	private final String PREFS_TOTAL_STARS			= prefix + "totalstars";
	private final String PREFS_EASTEREGG_ONE     	= prefix + "easter_egg1";
	private final String PREFS_EASTEREGG_TWO     	= prefix + "easter_egg2";
	private final String PREFS_EASTEREGG_THREE     	= prefix + "easter_egg3";
	// Powers
	private final String PREF_POWERUP_TIMEGLASS		= prefix + "powerup_timeglass"; 
	private final String PREF_POWERUP_PICK	      	= prefix + "powerup_pick";
	private final String PREF_POWERUP_SWIPE	      	= prefix + "powerup_swipe";
	private final String PREF_POWERUP_ROWCLEAR	    = prefix + "powerup_rowclear";
	private final String PREF_POWERUP_COLCLEAR	    = prefix + "powerup_colclear";
	private final String PREF_POWERUP_BOMB	     	= prefix + "powerup_bomb";
	private final String PREFS_STARLEVEL     = prefix + "starlevel";
	
	
	private final String PREFS_NEWPLAYER	= prefix + "newplayer";
	/**
	 * Stores 1 so isNewPlayer returns false from then on; no method here writes 0 back.
	 */
	public void setNewPlayerFalse() {
		preferences.putInteger(PREFS_NEWPLAYER, 1);
		preferences.flush();
	}
	public boolean isNewPlayer() {
		// A missing key reads as 0, so a fresh install counts as a new player.
		int newPlayer = preferences.getInteger(PREFS_NEWPLAYER, 0);
		return newPlayer == 0;
	}
	
	private final String PREF_HASGOTTENDAILY	= prefix + "gottendaily";
	/**
	 * Keeps only the most recent day, so claiming on a new day overwrites the previous one.
	 */
	public void setGottenDaily(int dayOfYear) {
		preferences.putInteger(PREF_HASGOTTENDAILY, dayOfYear);
		preferences.flush();
	}
	public boolean hasGottenDaily(int dayOfYear) {
		// The default is 0, so a caller passing 0 is told the daily was already taken before
		// anything is stored.
		int savedDayOfYear = preferences.getInteger(PREF_HASGOTTENDAILY, 0);
		return (dayOfYear == savedDayOfYear);
	}	
	
	public void setCurrentStarLevel(int starLevel) {
		preferences.putInteger(PREFS_STARLEVEL, starLevel);
		preferences.flush();
	}
	public int getCurrentStarLevel() 
	{
		return preferences.getInteger(PREFS_STARLEVEL, 0);
	}
	
	//Returns time spent in general.
	public int getTimeSpentTotal()
	{
		return preferences.getInteger(PREF_TIMESPENT_TOTAL, 0);
	}
		
	public void setTimeSpentTotal(float time) {
		// The fraction is dropped, so 12.9 is stored as 12.
		preferences.putInteger(PREF_TIMESPENT_TOTAL, (int)time);
		preferences.flush();
	}	
	
	//Resets or completes easter eggs
	public void setEasterEgg(int easterEggType, boolean done) 
	{
		int eggdone = 0;
		if(done) 
			eggdone = 1;
		
		// Any type other than 2 or 3, such as 0 or 4, falls back to egg one, both here and in
		// getEasterEgg.
		String prefName = PREFS_EASTEREGG_ONE;
		if(easterEggType == 2) prefName = PREFS_EASTEREGG_TWO;
		else if(easterEggType == 3) prefName = PREFS_EASTEREGG_THREE;
		
		
		preferences.putInteger(prefName, eggdone);			
		preferences.flush();
	}
	
	//Returns if an easter egg is completed or not.
	public boolean getEasterEgg(int easterEggType) 
	{
		boolean result = false;
		
		String prefName = PREFS_EASTEREGG_ONE;
		if(easterEggType == 2) prefName = PREFS_EASTEREGG_TWO;
		else if(easterEggType == 3) prefName = PREFS_EASTEREGG_THREE;
		
		//Loads from prefs.
		int egg = preferences.getInteger(prefName, 0);
		// Any nonzero stored value counts as completed, matching the 1 written by setEasterEgg.
		if(egg != 0) result = true;
		
		return result;			
	}
	
	
	//Adds the given time to the total time spent.
	public void increaseTimeSpentTotal(float time) 
	{
		// Read-modify-write through the getter and setter, so this also flushes; a total of 100
		// plus 2.7 stores 102.
		int timeTotal = getTimeSpentTotal();
		setTimeSpentTotal(timeTotal + (int)time);		
	}
	
	/**
	 * The key is the base, then _world_ for worlds other than 1, then the level. So world 1 level
	 * 5 gives the base followed by 5, and world 2 level 5 gives the base followed by _2_5. Every
	 * per-level method repeats this scheme, so they must stay in step to reach the same entries.
	 */
	public int getTimeSpentLevel(int world, int level) {
		String strPref = PREF_TIMESPENT_LEVEL;
		if(world != 1)
			strPref = strPref + "_" + world + "_";
		strPref = strPref + level;
		
		return preferences.getInteger(strPref, 0);
	}

	/**
	 * Adds to the stored time rather than replacing it: it first adds time to the overall total,
	 * then to this level's entry. With 30 stored and time 4.8, the level ends at 34, and each call
	 * drops its own fraction.
	 */
	public void setTimeSpentLevel(int world, int level, float time) {
		String strPref = PREF_TIMESPENT_LEVEL;
		if(world != 1) 
			strPref = strPref + "_" + world +"_";
		strPref = strPref + level;
		
		increaseTimeSpentTotal(time);
		
		//Get current time.
		int currentTime = getTimeSpentLevel(world, level);
		//Set new time
		currentTime = currentTime + (int)time;
			
		//set it
		preferences.putInteger(strPref, currentTime);		
		preferences.flush();
	}	
	
	public int getTotalStars() {
	    return preferences.getInteger(PREFS_TOTAL_STARS, 0);
	}

	public void setTotalStars(int stars) {
	    preferences.putInteger(PREFS_TOTAL_STARS, stars);
	    preferences.flush();
	}
	
	public boolean hasRated() {
		// Only a stored 1 counts, matching the 1 or 0 written by setHasRated.
		int rated = preferences.getInteger(PREF_HAS_RATED, 0);		
		return rated == 1;
	}
		
	public void setHasRated(boolean hasRated) {
		int rated = 0;
		if(hasRated) rated = 1;		
		preferences.putInteger(PREF_HAS_RATED, rated);
		preferences.flush();
	}	
	
	public int getStartedCount() {
		return preferences.getInteger(PREF_STARTED_COUNT, 0);
	}
	
	public void setStartedCount(int count) {
		preferences.putInteger(PREF_STARTED_COUNT, count);
		preferences.flush();
	}
	
	//Increases the started count by one.
	public void increaseStartedCount() {
		// Starts from the default 0, so the first call stores 1.
		int count = getStartedCount();
		count++;
		setStartedCount(count);		
	}
	
	
	public PlayerPreferences () {
		// Opens or creates the store under PREFS_NAME; every other method depends on this field
		// being set here.
		preferences = Gdx.app.getPreferences(PREFS_NAME);
	}
	
	//PREFERENCES
	public boolean getMusicEnabled() {
		// The default 1 leaves music on for a player who never changed it; any stored value other
		// than 1 reads as off.
		int enabled = preferences.getInteger(PREF_MUSIC_ENABLED, 1);
		if(enabled == 1) 
			isMusic = true;
		else isMusic = false;
		
		return isMusic;
	}
	
	public void setMusicEnabled(boolean enabled){	
		
		int enabledval;		
		
		if(enabled)
			enabledval = 1;
		else enabledval = 0;
		
		// Writes the same 1 or 0 encoding that getMusicEnabled decodes.
		preferences.putInteger(PREF_MUSIC_ENABLED, enabledval);
		preferences.flush();
		isMusic = enabled;
	}
	
	public boolean getSoundEnabled() {
		// Defaults to on, and only a stored 1 means enabled.
		int enabled = preferences.getInteger(PREF_SOUND_ENABLED, 1);
		if(enabled == 1) 
			isSound = true;
		else isSound = false;
		
		return isSound;
	}
	
	public void setSoundEnabled(boolean enabled){	
		
		int enabledval;		
		
		if(enabled)
			enabledval = 1;
		else enabledval = 0;
		
		preferences.putInteger(PREF_SOUND_ENABLED, enabledval);
		preferences.flush();
		isSound = enabled;
	}
	
	public boolean getVibrationEnabled() {
		// Defaults to on, and only a stored 1 means enabled.
		int enabled = preferences.getInteger(PREF_VIBRATION_ENABLED, 1);
		if(enabled == 1) isVibration = true;
		else isVibration = false;		
		return isVibration;
	}
	
	public void setVibrationEnabled(boolean enabled){			
		int enabledval;					
		if(enabled)
			enabledval = 1;
		else enabledval = 0;
		
		preferences.putInteger(PREF_VIBRATION_ENABLED, enabledval);
		preferences.flush();
		isVibration = enabled;
	}
	
	//Best Score method.
	public int getBestScore(int world, int level) {
		String strPref = PREF_BESTSCORELEVEL;
		if(world != 1)
			strPref = strPref+ "_"+world+"_";
		
		strPref = strPref +level;		
		
		// Returns 0 when no score was ever saved for the level.
		return preferences.getInteger(strPref, 0);
	}
	
	public void setBestScore(int world, int level, int score) {
		String strPref = PREF_BESTSCORELEVEL;
		if(world != 1) 
			strPref = strPref+ "_"+world+"_";
		strPref = strPref +level;
		
		// Overwrites whatever is stored; this method does no comparison with the previous best.
		preferences.putInteger(strPref, score);
		preferences.flush();		
	}	
	
	//is playable
	public boolean isPlayableLevel(int world, int level) {
		boolean result = false;
		String strPref = PREF_ISPLAYABLELEVEL;
		if(world != 1)
			strPref = strPref + "_" + world + "_";	
		strPref = strPref + level;	
		
		// Unset levels read 0 and so count as locked; any nonzero value unlocks.
		int playable = preferences.getInteger(strPref, 0);
		if(playable != 0) result = true;
		
		return result;
	}	
	
	public void setLevelIsPlayable(int world, int level, boolean playable) {
		String strPref = PREF_ISPLAYABLELEVEL;
		if(world != 1) 
			strPref = strPref + "_" + world + "_";	
		
		strPref = strPref + level;	
		int comp = 1;
		if(!playable)
			comp = 0;
		
		preferences.putInteger(strPref, comp);
		preferences.flush();		
	}
	
	//WORLDS
	public int getWorldsEnabled() {
		// Defaults to 1, so the first world counts as enabled before anything is stored.
		return preferences.getInteger(PREF_WORLD_ENABLED, 1);
	}
	
	public void setWorldsEnabled(int world) {
		preferences.putInteger(PREF_WORLD_ENABLED, world);
		preferences.flush();		
	}
	
	public int getLastPlayedWorld() {		
		// Defaults to world 1 for a player with no saved history.
		return preferences.getInteger(PREF_LAST_WORLD, 1);
	}	
	
	public void setLastPlayedWorld(int world) {
		preferences.putInteger(PREF_LAST_WORLD, world);
		preferences.flush();		
	}
	
	
	public boolean getHasCompletedLevel(int world, int level) {  
		// Completion is inferred from stars, so storing 0 stars marks a level as not completed; no
		// separate flag exists.
		int completed = getCompletedLevelStars(world, level);
		return completed != 0;
	}  
	
	public void setCompletedLevelStars(int world, int level, int stars) {
		String strPref = PREF_COMPLETEDLEVEL;		
		if(world != 1)
			strPref = strPref + "_" + world + "_";		
		strPref = strPref + level;			
			
		preferences.putInteger(strPref, stars);
		preferences.flush();		
	}  
	
	public int getCompletedLevelStars(int world, int level) {	    
	    String strPref = PREF_COMPLETEDLEVEL;		
		if(world != 1)
			strPref = strPref + "_" + world + "_";		
		strPref = strPref + level;
		
		// Returns 0 when the level was never finished.
		return preferences.getInteger(strPref, 0);
	}
	
	/**
	 * Power-up counts are absolute: each setter replaces the stored amount, so adding or spending
	 * is done by the caller, and each getter defaults to 0.
	 */
	public void setPowerupTimeglass(int amount) {
		preferences.putInteger(PREF_POWERUP_TIMEGLASS, amount);
		preferences.flush();
	}
	
	public int getPowerupTimeglass() {		
		return preferences.getInteger(PREF_POWERUP_TIMEGLASS, 0);
	}
	
	public void setPowerupPick(int amount) {
		preferences.putInteger(PREF_POWERUP_PICK, amount);
		preferences.flush();
	}
	
	public int getPowerupPick() {		
		return preferences.getInteger(PREF_POWERUP_PICK, 0);
	}
	public void setPowerupSwipe(int amount) {
		preferences.putInteger(PREF_POWERUP_SWIPE, amount);
		preferences.flush();
	}	
	public int getPowerupSwipe() {		
		return preferences.getInteger(PREF_POWERUP_SWIPE, 0);
	}
	public void setPowerupRowClear(int amount) {
		preferences.putInteger(PREF_POWERUP_ROWCLEAR, amount);
		preferences.flush();
	}
	public int getPowerupRowClear() {		
		return preferences.getInteger(PREF_POWERUP_ROWCLEAR, 0);
	}
	public void setPowerupColClear(int amount) {
		preferences.putInteger(PREF_POWERUP_COLCLEAR, amount);
		preferences.flush();
	}
	public int getPowerupColClear() {
		return preferences.getInteger(PREF_POWERUP_COLCLEAR, 0);
	}
	
	public void setPowerupBomb(int amount) {
		preferences.putInteger(PREF_POWERUP_BOMB, amount);
		preferences.flush();
	}	
	public int getPowerupBomb() {		
		return preferences.getInteger(PREF_POWERUP_BOMB, 0);
	}
}
