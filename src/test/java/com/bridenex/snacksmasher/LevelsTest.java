/*
 * Checks that every level is built from its Tiled map and reaches play. Helpers open a level
 * screen directly in one-player mode, wait for the objective dialog, and tap it away. The board
 * check compares the grid manager's [x][y] gem array with the GridBase, Objects, BackTiles and
 * Droppers layers, cell by cell. Objective counts are recomputed from the map's tiles and
 * properties and compared with the level's objective manager. The HUD test reads the countdown and
 * target strings from private fields.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bridenex.snacksmasher.DialogHandler.DialogType;
import com.bridenex.snacksmasher.GemPosition.GemType;
import com.bridenex.snacksmasher.LevelObjectiveManager.LevelObjective;

class LevelsTest {

	/** Opens a level the way a level button does, and waits for the objective dialog. */
	static MainGameScreen open(Harness h, int world, int level) {
		h.game.getPlayerManager().setMode(PlayerManager.PlayingMode.Oneplayer);
		MainGameScreen screen = new MainGameScreen(h.game, world, level);
		h.game.setScreen(screen);
		// Up to 300 frames for the objective dialog to appear.
		h.until(() -> screen.getDialogHandler().getShowStatus(), 300);
		return screen;
	}

	/** Taps the objective dialog away, as the player does to start. */
	static void startPlay(Harness h, MainGameScreen screen) {
		h.touch(h.width / 2, h.height / 2);
		// Two frames after the tap let the dialog close before callers inspect state.
		h.frames(2);
	}

	static String fileOf(int world, int level) {
		// World 1 maps have no prefix and the other world uses "space". For example, world 2 level
		// 7 reads spacelevel7.tmx.
		return (world == 1 ? "" : "space") + "level" + level + ".tmx";
	}

	static String type(TiledMap map, String layerName, int x, int y) {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(layerName);
		// Board y counts rows from the top, while getCell rows count from the bottom of the layer,
		// so y is flipped. On an 8-row layer, board row 0 reads cell row 7. A missing layer or
		// cell gives null.
		TiledMapTileLayer.Cell cell = layer == null ? null : layer.getCell(x, layer.getHeight() - 1 - y);
		if (cell == null || cell.getTile() == null)
			return null;
		// GridBase only marks that a cell exists, so any tile there reads as "base". The other
		// layers return the tile's "type" property.
		return layerName.equals("GridBase") ? "base" : (String) cell.getTile().getProperties().get("type");
	}

	/** Every cell of the board holds what the map puts there. */
	static void assertBoardFollowsMap(TiledMap map, GemPosition[][] gems) {
		// Both loops assume an 8×8 board.
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				String at = " at " + x + "," + y;
				// No base tile means a hole, and the board must hold no position object there at
				// all.
				if (type(map, "GridBase", x, y) == null) {
					assertNull(gems[x][y], "hole" + at);
					continue;
				}
				GemPosition p = gems[x][y];
				String object = type(map, "Objects", x, y);
				String back = type(map, "BackTiles", x, y);
				// Objects are checked first, then droppers, then plain gems. An object cell is
				// checked only for its object, not for a normal gem.
				if ("block".equals(object)) {
					assertEquals(GemType.blocked, p.type, at);
				} else if ("tunnel".equals(object)) {
					assertEquals(GemType.tunnel, p.type, at);
				} else if ("mars".equals(object)) {
					assertEquals(GemType.reappearPosition, p.type, at);
				} else if ("lockgem".equals(object)) {
					assertEquals(1, p.gem.blockedNr, "lock" + at);
				} else if (object != null) {
					// Ice crystal names end in their level digit, so iceCrystal2 must give
					// getType() 2. Any other unlisted object name must likewise sit on a
					// GemIceCrystal, or the cast fails.
					assertEquals(object.charAt(object.length() - 1) - '0', ((GemIceCrystal) p.gem).getType(), at);
				} else if (type(map, "Droppers", x, y) != null) {
					// GemDropper takes 1 for a frog and 2 for a pig.
					assertEquals(type(map, "Droppers", x, y).equals("frog") ? 1 : 2, ((GemDropper) p.gem).getType(), "dropper" + at);
				} else {
					assertTrue(GemCommon.isNormalColor(p.gem), "gem" + at);
					assertEquals(0, p.gem.blockedNr, at);
				}
				// Back tile names map straight onto GemBack constants through valueOf, so a map
				// name with no matching constant throws.
				assertEquals(back == null ? GemPosition.GemBack.none : GemPosition.GemBack.valueOf(back), p.back, at);
			}
		}
	}

	static int count(TiledMap map, String layer, String type) {
		// Counts the cells of one layer whose type equals the given name, over the same 8×8 range.
		int n = 0;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				if (type.equals(type(map, layer, x, y)))
					n++;
		return n;
	}

	@Test
	void levelOpensOnItsObjectiveThenPlaysABoardWithNoReadyMatch() throws Exception {
		Harness h = new Harness(800, 480).start();
		MenusTest.play(h);
		h.tap(h.image("textures/worldGreen.png"));
		h.seconds(1.5f);
		h.tap(h.button(h.stage(), "1"));
		MainGameScreen screen = (MainGameScreen) h.game.getScreen();
		h.until(() -> screen.getDialogHandler().getShowStatus(), 300);

		assertEquals(DialogType.levelobjective, screen.getDialogHandler().getType());
		// checkBoardForShapes(false) returns null when the dealt board holds no ready match.
		assertNull(screen.getGridManager().checkBoardForShapes(false));
		assertBoardFollowsMap(new TmxMapLoader().load("level1.tmx"), screen.getGridManager().getGems());
		startPlay(h, screen);
		assertFalse(screen.getDialogHandler().getShowStatus());
		// Once the dialog closes, the board is idle and at least one swap must be available.
		assertEquals(GridManager.BoardState.DontCheckBoard, screen.getGridManager().getBoardState());
		assertNotEquals(0, screen.getValidMovesManager().getNumberOfValidMoves());
	}

	@Test
	void everyShippedMapReachesPlayWithItsObjectiveCountedFromTheMap() throws Exception {
		Harness h = new Harness(800, 480).start();
		for (int world = 1; world <= 2; world++) {
			// One Harness serves every shipped level of both worlds, and each screen is disposed
			// before the next opens.
			for (int level = 1; level <= GemCommon.getAvailableLevels(world); level++) {
				String file = fileOf(world, level);
				TiledMap map = new TmxMapLoader().load(file);
				String objective = map.getProperties().get("ObjectiveType", String.class);
				MainGameScreen screen = open(h, world, level);
				LevelObjectiveManager o = screen.getLevel().getObjective();
				assertBoardFollowsMap(map, screen.getGridManager().getGems());
				// The map's ObjectiveType property picks the check. The values are Dropper, OneGem
				// or TwoGem with a number, Score, Lock, BackTile, IceCrystal, or Reappear with a
				// number.
				if (objective.equals("Dropper")) {
					assertEquals(count(map, "Droppers", "frog"), o.getObjectiveSubTypeFrog(), file);
					assertEquals(count(map, "Droppers", "pig"), o.getObjectiveSubTypePig(), file);
					assertTrue(o.getObjectiveSubTypeFrog() + o.getObjectiveSubTypePig() > 0, file);
				} else if (objective.startsWith("OneGem") || objective.startsWith("TwoGem")) {
					// The digits after the six-letter prefix are the gem count. For example,
					// OneGem25 must give 25.
					assertEquals(Integer.parseInt(objective.substring(6)), o.getObjectiveSubTypeGemType1(), file);
				} else if (!objective.equals("Score")) {
					// Back tiles and ice crystals weigh by how many hits they take. One back1 plus
					// one back2 expects 3, and an iceCrystal3 adds 3. Any remaining name is
					// Reappear plus its count.
					int expected = objective.equals("Lock") ? count(map, "Objects", "lockgem")
							: objective.equals("BackTile") ? count(map, "BackTiles", "back1") + 2 * count(map, "BackTiles", "back2")
							: objective.equals("IceCrystal") ? count(map, "Objects", "iceCrystal1") + 2 * count(map, "Objects", "iceCrystal2") + 3 * count(map, "Objects", "iceCrystal3")
							: Integer.parseInt(objective.substring("Reappear".length()));
					assertEquals(expected, o.getObjectiveCount(), file);
					// Every non-score objective must start above zero, so a map with nothing to do
					// fails.
					assertTrue(expected > 0, file);
				}
				startPlay(h, screen);
				assertFalse(screen.getDialogHandler().getShowStatus(), file);
				// On reappear levels, the planets present once play starts must number the map's
				// AmountReappears.
				if (o.getObjective() == LevelObjective.reappear) {
					int planets = 0;
					for (GemPosition[] column : screen.getGridManager().getGems())
						for (GemPosition p : column)
							if (p != null && p.gem instanceof GemReappear)
								planets++;
					assertEquals(Integer.parseInt(map.getProperties().get("AmountReappears", String.class)), planets, file);
				}
				screen.dispose();
			}
		}
	}

	@Test
	void hudShowsTheMapsObjectiveAndCountdown() throws Exception {
		// Portrait size, unlike the landscape runs above.
		Harness h = new Harness(480, 800).start();
		MainGameScreen screen = open(h, 1, 1);
		startPlay(h, screen);
		PlayerManager hud = screen.getPlayerManager();
		// Level 1-1 counts moves and starts at 20. Its target line carries the 1-star score.
		assertEquals("MOVES LEFT: 20", Harness.field(hud, "countdownStr"));
		assertEquals("TARGET: " + screen.getLevel().get1StarScore(), Harness.field(hud, "targetScoreStr"));
		screen.dispose();

		screen = open(h, 2, 7);
		startPlay(h, screen);
		hud = screen.getPlayerManager();
		// Level 2-7 counts time, from 120. Its target line shows no number, and its target image
		// must use the back tile texture.
		assertEquals("TIME LEFT: 120", Harness.field(hud, "countdownStr"));
		assertEquals("TARGET: ", Harness.field(hud, "targetScoreStr"));
		assertNotNull(Harness.field(hud, "target1"));
		Image target = Harness.field(Harness.field(hud, "target1"), "image");
		assertEquals(h.asset("textures/backtile1.png"), ((TextureRegionDrawable) target.getDrawable()).getRegion().getTexture());
	}
}
