/*
 * Checks board rules on a running game: each test starts a Harness, opens a level with
 * PlayTest.play, and then either drives frames and drags or edits the grid state directly before
 * calling into GridManager. The private activeGems list and the private fallShapesToSides method
 * are reached by name through reflection, so renaming either in GridManager breaks these tests at
 * run time rather than at compile time.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.utils.Array;
import com.bridenex.snacksmasher.GemPosition.GemType;

/** The board rules that swaps, falls and presses rest on. */
class RulesTest {

	@Test
	void aGemFallingThroughATunnelIsHandledOnce() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = PlayTest.play(h, 1, 13);
		// The level must put a tunnel at column 2, row 3, because the final check compares the
		// watched gem's index in column 2 against that row.
		assertEquals(GemType.tunnel, PlayTest.gems(s)[2][3].type);
		PlayTest.paint(s, PlayTest.calm("GRGBGRYB", "GGRRYBGR"));
		GemBase aboveTunnel = PlayTest.gem(s, 2, 2);
		Array<GemBase> active = Harness.field(s.getGridManager(), "activeGems");
		PlayTest.drag(h, s, 2, 6, 0, 1);
		// Steps one frame at a time until nothing is active. indexOf with identity true returns
		// the first matching position, so an index other than i means the same gem object sits in
		// the list twice.
		do {
			h.frames(1);
			for (int i = 0; i < active.size; i++)
				assertEquals(i, active.indexOf(active.get(i), true), "a gem is listed twice");
		} while (active.size > 0);
		assertTrue(PlayTest.column(s, 2).indexOf(aboveTunnel) > 3, "the gem above the tunnel came out below it");
	}

	@Test
	void noGemFallsSidewaysIntoACellASwapIsFilling() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = PlayTest.play(h, 1, 1);
		// Marks cell (4,6) as reserved by a swap, typed aboutToBeGem with no gem, and runs one
		// board pass from CheckBoard. The cell must still be empty afterwards, so sideways falls
		// have to skip such cells even though they hold no gem.
		GemPosition target = PlayTest.gems(s)[4][6];
		target.gem = null;
		target.type = GemType.aboutToBeGem;
		s.getGridManager().boardState = GridManager.BoardState.CheckBoard;
		s.getGridManager().manageBoard();
		assertNull(target.gem);
	}

	@Test
	void aGemWithBothLowerSidesOpenFallsEitherWayAlike() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = PlayTest.play(h, 1, 1);
		GemPosition[][] gems = PlayTest.gems(s);
		// Blocks the cells left and right of the gem at (1,5) and the cell straight below it. That
		// leaves the diagonals (0,6) and (2,6) as its only ways down.
		for (int[] cell : new int[][] {{0, 5}, {2, 5}, {1, 6}}) {
			gems[cell[0]][cell[1]].gem = null;
			gems[cell[0]][cell[1]].type = GemType.blocked;
		}
		GemBase falling = gems[1][5].gem;
		// A snapshot with both diagonal targets emptied. Each trial restores it and resets every
		// gem to stable, so all 400 runs start from the same board.
		GemBase[][] before = new GemBase[8][8];
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				before[x][y] = x == 0 && y == 6 || x == 2 && y == 6 ? null : gems[x][y].gem;
		Method fallSideways = GridManager.class.getDeclaredMethod("fallShapesToSides");
		fallSideways.setAccessible(true);
		Array<GemBase> active = Harness.field(s.getGridManager(), "activeGems");
		int left = 0;
		for (int trial = 0; trial < 400; trial++) {
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					gems[x][y].gem = before[x][y];
					if (gems[x][y].type != GemType.blocked)
						gems[x][y].type = before[x][y] == null ? GemType.none : GemType.gem;
					if (before[x][y] != null)
						before[x][y].state = GemBase.GemState.stable;
				}
			}
			// Cleared so gems queued by the previous trial's call do not carry into this one.
			active.clear();
			fallSideways.invoke(s.getGridManager());
			if (gems[0][6].gem == falling)
				left++;
			else
				assertSame(falling, gems[2][6].gem);
		}
		// A fair choice gives 200 of 400 on average with a standard deviation of sqrt(400 × 0.5 ×
		// 0.5) = 10. The 170–230 band is three deviations wide on each side, so a fair picker
		// seldom fails, while one fixed side always does.
		assertTrue(left > 170 && left < 230, "left " + left + " of 400");
	}

	@Test
	void aFreshInteractorTakesAPressOnTheBoard() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = PlayTest.play(h, 1, 1);
		// A second interactor built on the same manager and screen. After init with the current
		// level it must accept a press at (3,3).
		GridInteractor fresh = new GridInteractor(s.getGridManager(), s);
		fresh.init(s.getLevel());
		assertTrue(fresh.onGridPressed(3, 3));
	}
}
