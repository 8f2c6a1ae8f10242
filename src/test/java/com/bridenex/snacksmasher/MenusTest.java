/*
 * Drives the menus with taps, swipes and the Escape key: the help pages, world and level select,
 * the daily spin and the star-level reward. Each test starts a Harness on empty preferences and
 * sets the progress it needs before navigating. Screens are identified by the game's current state
 * and by images, labels and buttons found on the stage. Some values are read from private fields
 * through Harness.field. Restarting on the same folder checks that preference changes carry over
 * to a new run.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bridenex.snacksmasher.SnackSmasher.ActiveGameState;

class MenusTest {
	/**
	 * Day of the year from the local calendar, taken when the class loads, in the range 1 to 366.
	 */
	static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

	/**
	 * Taps the title's play image, then renders two frames for the screen change.
	 */
	static void play(Harness h) {
		h.tap(h.image("textures/play.png"));
		h.frames(2);
	}

	static int levelButtons(Harness h) {
		int n = 0;
		// Counts buttons labelled 1, 2, 3 and so on until a number is missing or is not a
		// LevelButton.
		while (h.button(h.stage(), Integer.toString(n + 1)) instanceof LevelButton)
			n++;
		return n;
	}

	static Label label(Harness h, String text) {
		// The first Label on the stage with exactly this text, or null.
		return (Label) Harness.find(h.stage().getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
	}

	@Test
	void helpPagesFollowEachOtherAndReturnToTitle() throws Exception {
		Harness h = new Harness(480, 800).start();
		h.tap(h.image("textures/ball_help.png"));
		h.frames(2);
		assertEquals(ActiveGameState.helpScreen, h.game.currentState);
		assertNotNull(h.image("textures/howtoplay.png"));
		Image match3 = h.image("textures/match3_1.png");
		// The first help illustration must keep a 3:1 width to height ratio, within 0.01.
		assertEquals(3f, match3.getWidth() / match3.getHeight(), 0.01f);
		// The centre of the 480×800 screen. Each tap turns a page, and the tap after the third
		// page returns to the title.
		h.touch(240, 400);
		assertNotNull(h.image("textures/powerups.png"));
		h.touch(240, 400);
		assertNotNull(h.image("textures/obstacles.png"));
		h.touch(240, 400);
		assertEquals(ActiveGameState.titleScreen, h.game.currentState);

		h.tap(h.image("textures/ball_help.png"));
		// Escape from help also ends on the title screen.
		h.key(Input.Keys.ESCAPE);
		assertEquals(ActiveGameState.titleScreen, h.game.currentState);
	}

	@Test
	void worldSelectTurnsPagesAndOnlyOpensUnlockedWorlds() throws Exception {
		Harness h = new Harness(480, 800).start();
		play(h);
		assertEquals(ActiveGameState.worldScreen, h.game.currentState);
		// A fresh player has no stars, so the lock label shows the whole requirement for world 2.
		assertNotNull(label(h, GemCommon.NUM_STARS_FOR_WORLD2 + " stars left to unlock world!"));

		// A right-to-left swipe moves forward one page.
		h.swipe(400, 400, 100, 400);
		assertEquals(2, (int) Harness.field(h.game.getScreen(), "currentPage"));
		h.tap(h.image("textures/worldSpace.png"));
		// Tapping a locked world keeps the world screen.
		assertEquals(ActiveGameState.worldScreen, h.game.currentState);
		h.swipe(400, 400, 100, 400);
		assertEquals(3, (int) Harness.field(h.game.getScreen(), "currentPage"));
		h.tap(h.image("textures/worldSoon.png"));
		assertEquals(ActiveGameState.worldScreen, h.game.currentState);
		// Two left-to-right swipes go from page 3 back to page 1.
		h.swipe(100, 400, 400, 400);
		h.swipe(100, 400, 400, 400);
		h.tap(h.image("textures/worldGreen.png"));
		assertEquals(ActiveGameState.levelScreen, h.game.currentState);
		assertEquals(GemCommon.NUM_LEVELS_GREEN, levelButtons(h));
		// The world chooser image is gone from the stage once level select shows.
		assertNull(h.image("textures/chooseworld.png"));

		h.key(Input.Keys.ESCAPE);
		play(h);
		h.key(Input.Keys.ESCAPE);
		assertEquals(ActiveGameState.titleScreen, h.game.currentState);

		// Enough stars to unlock world 2 and world 2 as the last played world are saved before the
		// restart reads them from the same folder.
		h.game.getPrefs().setTotalStars(GemCommon.NUM_STARS_FOR_WORLD2);
		h.game.getPrefs().setLastPlayedWorld(2);
		Harness again = h.restart();
		play(again);
		again.frames(2);
		again.tap(again.image("textures/worldSpace.png"));
		assertEquals(ActiveGameState.levelScreen, again.game.currentState);
		assertEquals(GemCommon.NUM_LEVELS_SPACE, levelButtons(again));
	}

	@Test
	void levelSelectShowsProgressAndTakesOnlyPlayableLevels() throws Exception {
		Harness h = new Harness(800, 480).start();
		PlayerPreferences prefs = h.game.getPrefs();
		// Level 1 gets two stars and a best score and level 2 is made playable. Level 3 is left
		// untouched.
		prefs.setCompletedLevelStars(1, 1, 2);
		prefs.setBestScore(1, 1, 1234);
		prefs.setLevelIsPlayable(1, 2, true);
		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		h.seconds(1.5f);

		LevelButton first = (LevelButton) h.button(h.stage(), "1");
		assertEquals("Best: 1234", Harness.field(first, "best"));
		// Earned stars are drawn fully opaque and missing ones at 0.2 alpha.
		assertEquals(1f, ((Image) Harness.field(first, "star2")).getColor().a);
		assertEquals(0.2f, ((Image) Harness.field(first, "star3")).getColor().a);
		LevelButton third = (LevelButton) h.button(h.stage(), "3");
		assertTrue(third.isDisabled());
		assertFalse(((LevelButton) h.button(h.stage(), "2")).isDisabled());
		// Tapping the disabled level 3 leaves the level screen showing.
		h.tap(third);
		assertEquals(ActiveGameState.levelScreen, h.game.currentState);
	}

	@Test
	void dailyRewardSpinsOncePerDayAndBackClosesIt() throws Exception {
		Harness h = new Harness(800, 480).start();
		PlayerPreferences prefs = h.game.getPrefs();
		// Sets the last daily reward to a day that is not today, using 2 when today is day 1.
		// Entering level select then offers a spin.
		prefs.setGottenDaily(TODAY == 1 ? 2 : TODAY - 1);
		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		RewardManager reward = h.game.getLevelSelectScreen().getRewardManager();
		assertTrue(reward.isShowing());
		h.key(Input.Keys.ESCAPE);
		assertFalse(reward.isShowing());
		assertEquals(ActiveGameState.levelScreen, h.game.currentState);
		// Three of each of the five powerups makes 15, and one spin must add exactly one, giving
		// 16.
		prefs.setPowerupBomb(3);
		prefs.setPowerupRowClear(3);
		prefs.setPowerupColClear(3);
		prefs.setPowerupTimeglass(3);
		prefs.setPowerupPick(3);
		// Opens the wheel again by hand after Escape closed it.
		reward.show(0);
		// 1.2 s pass before the arrow is tapped, and 6 s let the spin finish.
		h.seconds(1.2f);
		h.tap(h.image(Harness.field(reward, "dialogStage"), "textures/arrow.png"));
		h.seconds(6);
		assertEquals(16, powerups(prefs));
		h.key(Input.Keys.ESCAPE);
		h.key(Input.Keys.ESCAPE);

		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		reward = h.game.getLevelSelectScreen().getRewardManager();
		Stage dialog = Harness.field(reward, "dialogStage");
		int before = powerups(prefs);
		h.seconds(1.2f);
		Image arrow = h.image(dialog, "textures/arrow.png");
		// The arrow must keep a 1:2 width to height ratio.
		assertEquals(0.5f, arrow.getWidth() / arrow.getHeight(), 0.01f);
		h.tap(arrow);
		h.seconds(6);
		assertEquals(before + 1, powerups(prefs));
		h.tap(h.image(dialog, "textures/choice_ok.png"));
		assertFalse(reward.isShowing());
		// Confirming with OK records today, so the third visit to level select shows no reward.
		assertTrue(prefs.hasGottenDaily(TODAY));

		h.key(Input.Keys.ESCAPE);
		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		assertFalse(h.game.getLevelSelectScreen().getRewardManager().isShowing());
	}

	@Test
	void starLevelRewardRecordsTheNewLevelInTheExperiencePanel() throws Exception {
		Harness h = new Harness(480, 800).start();
		PlayerPreferences prefs = h.game.getPrefs();
		// Three stars past the reward limit makes the star-level reward show on entering level
		// select.
		prefs.setTotalStars(GemCommon.NUM_STAR_REWARD_LIMIT + 3);
		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		RewardManager reward = h.game.getLevelSelectScreen().getRewardManager();
		assertTrue(reward.isShowing());
		Stage dialog = Harness.field(reward, "dialogStage");
		h.seconds(1.2f);
		h.tap(h.image(dialog, "textures/arrow.png"));
		h.seconds(6);
		h.tap(h.image(dialog, "textures/choice_ok.png"));

		// Taking the reward raises the star level to 1, which the panel labels Level 2.
		assertEquals(1, prefs.getCurrentStarLevel());
		ExperienceManager experience = Harness.field(h.game.getLevelSelectScreen(), "experienceManager");
		assertEquals("Level 2 - Still learning!", Harness.field(experience, "strLevel"));
		assertEquals("22 stars left to next level!", Harness.field(experience, "strStarsLeftToNextLevel"));
		prefs.setTotalStars(GemCommon.NUM_STAR_REWARD_LIMIT + 5);
		// updateLevel re-reads the total, and the star button must show the new value.
		experience.updateLevel();
		assertEquals(Integer.toString(GemCommon.NUM_STAR_REWARD_LIMIT + 5), ((TextButton) Harness.field(experience, "star")).getText().toString());
		experience.hide();
		// hide takes the panel's scroll image off the stage.
		assertNull(h.image("textures/scroll.png"));
		h.key(Input.Keys.ESCAPE);
		play(h);
		h.tap(h.image("textures/worldGreen.png"));
		// The star reward, once taken, is not offered again.
		assertFalse(h.game.getLevelSelectScreen().getRewardManager().isShowing());
	}

	static int powerups(PlayerPreferences p) {
		// Total of all five powerup counts, used to measure what a spin adds.
		return p.getPowerupBomb() + p.getPowerupRowClear() + p.getPowerupColClear() + p.getPowerupTimeglass() + p.getPowerupPick();
	}
}
