/*
 * Checks what a first start and later starts of the game do: the title screen's assets, the saved
 * data of a new player, the platform tracker calls, and the title balls for music, sound and
 * rating. The tests expect restart to bring up a new game that keeps the saved preferences, and
 * they use it to check that a setting or counter survives. The platform and application objects
 * must be Mockito mocks, since verify only works on mocks and checks that the named call was made.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

class StartTest {

	@Test
	void newPlayerStartsOnTitleWithFirstLevelsAndOneOfThreePowerups() throws Exception {
		Harness h = new Harness(800, 480).start();
		PlayerPreferences prefs = h.game.getPrefs();

		assertTrue(h.game.getAssetManager().isLoaded("sound/click.mp3", Sound.class));
		assertNotNull(h.image("textures/logo.png"));
		assertTrue(prefs.isPlayableLevel(1, 1));
		assertTrue(prefs.isPlayableLevel(2, 1));
		assertFalse(prefs.isPlayableLevel(1, 2));
		// A new player starts with one each of timeglass, pick and bomb, and no row clear.
		assertEquals(1, prefs.getPowerupTimeglass());
		assertEquals(1, prefs.getPowerupPick());
		assertEquals(1, prefs.getPowerupBomb());
		assertEquals(0, prefs.getPowerupRowClear());
		// The first start reports isNewPlayer as 1. The restart below must report 0 and raise the
		// start count to 2.
		verify(h.platform).setTrackerEventName("player", "started", "isNewPlayer", 1);

		Harness again = h.restart();
		verify(again.platform).setTrackerEventName("player", "started", "isNewPlayer", 0);
		assertEquals(2, again.game.getPrefs().getStartedCount());
	}

	@Test
	void titleBallsSwitchSettingsThatOutliveARestart() throws Exception {
		// A portrait window, where the other tests use landscape.
		Harness h = new Harness(480, 800).start();
		assertNull(h.image("textures/cross.png"));
		// Starting a second looping track must stop the first one. The mocks let verify see that
		// stop call.
		Music earlier = mock(Music.class), later = mock(Music.class);
		h.game.getMusicHandler().playMusic(earlier, true);
		h.game.getMusicHandler().playMusic(later, true);
		verify(earlier).stop();

		// Turning music off must also bring up the cross image, which was absent before.
		h.tap(h.image("textures/ball_music.png"));
		assertFalse(h.game.getPrefs().getMusicEnabled());
		assertNotNull(h.image("textures/cross.png"));
		h.tap(h.image("textures/ball_sound.png"));
		assertFalse(h.game.getPrefs().getSoundEnabled());

		// Both settings stay off after a restart. One more tap on each ball turns them back on and
		// removes the cross.
		Harness again = h.restart();
		assertFalse(again.game.getPrefs().getMusicEnabled());
		assertFalse(again.game.getPrefs().getSoundEnabled());
		again.tap(again.image("textures/ball_music.png"));
		again.tap(again.image("textures/ball_sound.png"));
		assertTrue(again.game.getPrefs().getMusicEnabled());
		assertTrue(again.game.getPrefs().getSoundEnabled());
		assertNull(again.image("textures/cross.png"));
	}

	@Test
	void titleRatesShowsVersionAndAnnouncesWorldTwoOnce() throws Exception {
		Harness h = new Harness(800, 480).start();
		h.tap(h.image("textures/ball_rate.png"));
		verify(h.platform).rateMe();
		// versionStr is private and is read by field name.
		assertEquals("Version: 1.0", Harness.field(h.game.getTitleScreen(), "versionStr"));
		assertNull(h.image("textures/newworld.png"));

		// Reaching the world-2 star total and then restarting must show the new-world notice and
		// enable two worlds. A further restart must not show the notice again.
		h.game.getPrefs().setTotalStars(GemCommon.NUM_STARS_FOR_WORLD2);
		Harness again = h.restart();
		assertNotNull(again.image("textures/newworld.png"));
		assertEquals(2, again.game.getPrefs().getWorldsEnabled());
		assertNull(again.restart().image("textures/newworld.png"));
	}

	@Test
	void backOnTitleEndsTheProgram() throws Exception {
		Harness h = new Harness(800, 480).start();
		// On the title screen, ESCAPE must end the program through exit on the mocked application.
		h.key(Input.Keys.ESCAPE);
		verify(h.app).exit();
	}
}
