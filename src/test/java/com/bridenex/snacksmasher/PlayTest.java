/*
 * Plays levels by sending drags and taps at cell centres, then checks the board, score, moves,
 * objectives, dialogs and saved preferences. Helpers repaint a settled board's plain gems from
 * eight row strings so a chosen swap is the only match. Each move is followed by settle, which
 * waits until the board rests, a dialog shows or the level-end sequence begins. playAimed ranks
 * the game's own valid moves by score and objective value, and win repeats it until the level
 * ends. Cells are addressed [x][y] with y 0 the top row.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bridenex.snacksmasher.DialogHandler.DialogType;
import com.bridenex.snacksmasher.GemBase.GemColor;
import com.bridenex.snacksmasher.GemBase.GemState;
import com.bridenex.snacksmasher.GemCommon.GemSpecial;
import com.bridenex.snacksmasher.LevelCompletedManager.LevelCompletedStatus;
import com.bridenex.snacksmasher.LevelObjectiveManager.LevelObjective;
import com.bridenex.snacksmasher.SnackSmasher.ActiveGameState;

class PlayTest {
	/** No three in a row and no swap that makes one. */
	static final String[] CALM = {"GRYBGRYB", "YBGRYBGR", "GRYBGRYB", "YBGRYBGR", "GRYBGRYB", "YBGRYBGR", "GRYBGRYB", "YBGRYBGR"};

	static String[] calm(String... bottom) {
		// The clone leaves CALM unchanged, and the given rows replace the bottom ones. Two rows,
		// for example, land on rows 6 and 7.
		String[] rows = CALM.clone();
		System.arraycopy(bottom, 0, rows, 8 - bottom.length, bottom.length);
		return rows;
	}

	static MainGameScreen play(Harness h, int world, int level) {
		// Opens the level, taps the objective dialog away, and waits for the board to rest.
		MainGameScreen s = LevelsTest.open(h, world, level);
		LevelsTest.startPlay(h, s);
		settle(h, s);
		return s;
	}

	static boolean rests(Harness h, MainGameScreen s) {
		GridManager g = s.getGridManager();
		// The board rests when its state is idle, no gem is active and the reshuffle notice is
		// absent.
		return g.getBoardState() == GridManager.BoardState.DontCheckBoard && !g.hasActiveGems()
				&& h.image("textures/reshuffle.png") == null;
	}

	/** Renders until the board has settled after the last move, or the level ends. */
	static void settle(Harness h, MainGameScreen s) {
		// Two frames first let a move just sent begin. Otherwise the rest check would pass at once
		// on the still-idle board.
		h.frames(2);
		// Up to 900 frames, 30 s at the fixed delta.
		h.until(() -> rests(h, s) || s.getDialogHandler().getShowStatus()
				|| s.getLevelCompletedManager().getStatus() != LevelCompletedStatus.notStarted, 900);
	}

	static GemPosition[][] gems(MainGameScreen s) {
		return s.getGridManager().getGems();
	}

	static GemBase gem(MainGameScreen s, int x, int y) {
		return gems(s)[x][y].gem;
	}

	static GemColor color(char c) {
		// Any letter other than G, R, Y or B paints white.
		return c == 'G' ? GemColor.Green : c == 'R' ? GemColor.Red : c == 'Y' ? GemColor.Yellow : c == 'B' ? GemColor.Blue : GemColor.White;
	}

	/** Gives the board's plain gems the colours of the rows, top row first. */
	static void paint(MainGameScreen s, String... rows) {
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				if (gems(s)[x][y] != null && GemCommon.isNormalColor(gem(s, x, y)))
					gem(s, x, y).gemColor = color(rows[y].charAt(x));
		// Guards every layout, because a painted board holding a shape would clear before the swap
		// under test.
		assertNull(s.getGridManager().checkBoardForShapes(false), "the painted board holds a ready match");
	}

	/** Screen point (origin top left) of a cell's centre. */
	static float[] at(Harness h, MainGameScreen s, int x, int y) {
		Level l = s.getLevel();
		float size = l.getGridSizePixel();
		// x grows right from the grid start. y counts rows from the top, so it is flipped once
		// against the bottom-up grid and again against the screen's top-left origin. With a tile
		// height of 8, row 7 lies size/2 above getGridStartY.
		return new float[] {l.getGridStartX() + x * size + size / 2, h.height - (l.getGridStartY() + (l.getTileHeight() - 1 - y) * size + size / 2)};
	}

	/** A finger put on a cell and drawn to its neighbour. */
	static void drag(Harness h, MainGameScreen s, int x, int y, int dx, int dy) {
		float[] from = at(h, s, x, y), to = at(h, s, x + dx, y + dy);
		// Down, one drag straight to the neighbour's centre, then up, with no frame rendered in
		// between.
		h.input().touchDown((int) from[0], (int) from[1], 0, 0);
		h.input().touchDragged((int) to[0], (int) to[1], 0);
		h.input().touchUp((int) to[0], (int) to[1], 0, 0);
	}

	static void swap(Harness h, MainGameScreen s, int x, int y, int dx, int dy) {
		drag(h, s, x, y, dx, dy);
		settle(h, s);
	}

	static void tapCell(Harness h, MainGameScreen s, int x, int y) {
		float[] p = at(h, s, x, y);
		h.touch(p[0], p[1]);
		settle(h, s);
	}

	static boolean onBoard(MainGameScreen s, GemBase gem) {
		for (GemPosition[] column : gems(s))
			for (GemPosition p : column)
				if (p != null && p.gem == gem)
					return true;
		return false;
	}

	static List<GemBase> cells(MainGameScreen s, int... xy) {
		List<GemBase> list = new ArrayList<>();
		// Arguments come as x, y pairs, so cells(s, 0, 7, 1, 7) returns the gems at (0,7) and
		// (1,7). They are taken now and compared later by identity.
		for (int i = 0; i < xy.length; i += 2)
			list.add(gem(s, xy[i], xy[i + 1]));
		return list;
	}

	static void assertGone(MainGameScreen s, List<GemBase> list) {
		for (GemBase gem : list)
			assertFalse(onBoard(s, gem), "a gem that should be cleared is still on the board");
	}

	static void assertFilled(MainGameScreen s) {
		for (GemPosition[] column : gems(s))
			for (GemPosition p : column)
				if (p != null && p.type == GemPosition.GemType.gem)
					assertNotNull(p.gem);
	}

	static List<GemBase> row(MainGameScreen s, int y) {
		List<GemBase> list = new ArrayList<>();
		for (int x = 0; x < 8; x++)
			list.add(gem(s, x, y));
		return list;
	}

	static List<GemBase> column(MainGameScreen s, int x) {
		List<GemBase> list = new ArrayList<>();
		for (int y = 0; y < 8; y++)
			list.add(gem(s, x, y));
		return list;
	}

	/** Makes a special on a gem the way the level-end bonus places one. */
	static GemBase special(MainGameScreen s, int x, int y, GemSpecial special) {
		GemBase gem = gem(s, x, y);
		gem.special = special;
		// Passes the same kind just stored in the field.
		gem.createSpecial(s, x, y, special, 0.25f);
		return gem;
	}

	/** What a move does for the level's objective: the items its shapes clear or bring down. */
	static int objectiveValue(MainGameScreen s, ValidMove move) {
		LevelObjectiveManager o = s.getLevel().getObjective();
		int value = 0;
		// Walks every cell of every shape the move would make and adds to the value by objective
		// kind.
		for (ShapePositions shape : move.getShapeCollection().getShapePosArray()) {
			for (int i = 0; i < shape.getNumOfShapePos(); i++) {
				int x = shape.getColFromIndex(i), y = shape.getRowFromIndex(i);
				GemPosition p = gems(s)[x][y];
				switch (o.getObjective()) {
				case onegem:
				case twogems:
					// A cell counts when its shape's colour is either target colour, so a three in
					// a target colour adds 3.
					value += shape.getColor() == o.getObjectiveSubTypeGemColor1() || shape.getColor() == o.getObjectiveSubTypeGemColor2() ? 1 : 0;
					break;
				case locks:
					// A locked gem counts when its blockedNr is above zero.
					value += p.gem != null && p.gem.blockedNr > 0 ? 1 : 0;
					break;
				case backtiles:
					// Any back tile under a shape cell counts once.
					value += p.back != GemPosition.GemBack.none ? 1 : 0;
					break;
				case droppers:
					// A dropper counts once for each shape cell below it in the same column. A
					// dropper above a vertical three therefore counts three times.
					for (int above = 0; above < y; above++)
						value += gems(s)[x][above] != null && gems(s)[x][above].gem instanceof GemDropper ? 1 : 0;
					break;
				case icecrystals:
				case reappear:
					// The four orthogonal neighbours of each cell. An ice crystal or planet
					// touching two shape cells counts twice.
					int[][] next = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
					for (int[] d : next) {
						int nx = x + d[0], ny = y + d[1];
						if (nx >= 0 && nx < 8 && ny >= 0 && ny < 8 && gems(s)[nx][ny] != null && gems(s)[nx][ny].gem != null
								&& (gems(s)[nx][ny].gem.gemColor == GemColor.iceCrystalColor || gems(s)[nx][ny].gem.gemColor == GemColor.reappear))
							value++;
					}
					break;
				// Score and any other objective add nothing, so the ranking falls back to score
				// alone.
				default:
					break;
				}
			}
		}
		return value;
	}

	/** Plays the valid move that does most for the objective, then the score, as a player aiming at it. */
	static void playAimed(Harness h, MainGameScreen s) {
		ValidMove best = null;
		int bestValue = -1;
		for (ValidMove move : s.getValidMovesManager().getValidMoves()) {
			// Each objective item weighs 100, so it outweighs shape scores below 100. On ties, the
			// strict comparison keeps the move listed first.
			int value = move.getShapeCollection().getScoreForAllShapes() + 100 * objectiveValue(s, move);
			if (value > bestValue) {
				best = move;
				bestValue = value;
			}
		}
		MyInputProcessor.MoveDirection d = best.getDirection();
		// The direction becomes a unit step: Right is +1 x, Left −1 x, Down +1 y and Up −1 y,
		// matching y counted from the top.
		swap(h, s, best.getCol(), best.getRow(), d == MyInputProcessor.MoveDirection.Right ? 1 : d == MyInputProcessor.MoveDirection.Left ? -1 : 0,
				d == MyInputProcessor.MoveDirection.Down ? 1 : d == MyInputProcessor.MoveDirection.Up ? -1 : 0);
	}

	static int remaining(LevelObjectiveManager o, LevelObjective kind) {
		switch (kind) {
		case droppers:
			assertTrue(o.getObjectiveSubTypeFrog() >= 0 && o.getObjectiveSubTypePig() >= 0);
			// What is left of the objective: frogs plus pigs, both gem counts, one gem count, or
			// the general count.
			return o.getObjectiveSubTypeFrog() + o.getObjectiveSubTypePig();
		case twogems:
			return o.getObjectiveSubTypeGemType1() + o.getObjectiveSubTypeGemType2();
		case onegem:
			return o.getObjectiveSubTypeGemType1();
		default:
			return o.getObjectiveCount();
		}
	}

	/** Plays aimed moves until the level-end sequence starts. */
	static void win(Harness h, MainGameScreen s) {
		// Loops while the level-end sequence has not begun. A dialog showing meanwhile means the
		// level was lost.
		while (s.getLevelCompletedManager().getStatus() == LevelCompletedStatus.notStarted) {
			assertFalse(s.getDialogHandler().getShowStatus(), "the level ended before its objective was met");
			playAimed(h, s);
		}
	}

	@Test
	void swapsClearMatchesRefillAndCostMovesWhileOthersBounceBack() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 1);
		PlayerManager player = s.getPlayerManager();
		// Moving the green at (2,6) down lines it up with the greens at (0,7) and (1,7), making
		// the only three on the board.
		paint(s, calm("GRGBGRYB", "GGRRYBGR"));
		List<GemBase> matched = cells(s, 0, 7, 1, 7, 2, 6);
		swap(h, s, 2, 6, 0, 1);
		assertGone(s, matched);
		assertFilled(s);
		// The score only has a lower bound because refills may cascade.
		assertTrue(player.getScore() >= 15);
		// Level 1-1 starts with 20 moves, and one was used.
		assertEquals(19, player.getMovesLeft());

		paint(s, CALM);
		int score = player.getScore();
		GemBase left = gem(s, 3, 0), right = gem(s, 4, 0);
		// Swapping (3,0) and (4,0) on CALM makes no match, so both gems return and the score and
		// moves stay as they were.
		swap(h, s, 3, 0, 1, 0);
		assertSame(left, gem(s, 3, 0));
		assertSame(right, gem(s, 4, 0));
		assertEquals(score, player.getScore());
		assertEquals(19, player.getMovesLeft());
	}

	@Test
	void shapesOfFourLAndFiveMakeTheirSpecials() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 1);
		// The green from (2,6) joins greens at (0,7), (1,7) and (3,7), a horizontal four. The
		// moved gem stays and becomes a vertical-clear special.
		paint(s, calm("GRGBGRYB", "GGRGYBGR"));
		GemBase moved = gem(s, 2, 6);
		swap(h, s, 2, 6, 0, 1);
		assertSame(moved, gem(s, 2, 7));
		assertEquals(GemSpecial.VerticalClear, moved.special);
		assertNotNull(moved.getSpecialActor());

		s = play(h, 1, 1);
		// The blue at (6,4) moves down to (6,5). This completes row 5 across columns 4–6 and
		// column 6 down rows 5–7, an L cornered at (6,5).
		paint(s, calm("GRYBGRBB", "YBGRBBRR", "GRYBGRBB", "YBGRYBBR"));
		moved = gem(s, 6, 4);
		List<GemBase> arms = cells(s, 4, 5, 5, 5, 6, 6, 6, 7);
		List<GemBase> aside = cells(s, 4, 6, 4, 7);
		// A drag without settle, so the arms can be caught mid-explosion.
		drag(h, s, 6, 4, 0, 1);
		h.until(() -> arms.get(0).state == GemState.exploding, 60);
		for (GemBase gem : arms)
			assertEquals(GemState.exploding, gem.state);
		for (GemBase gem : aside)
			assertEquals(GemState.stable, gem.state);
		assertEquals(GemSpecial.Explosion, moved.special);

		s = play(h, 1, 1);
		// The red at (3,6) swaps down into row 7, giving reds across columns 1–5, a five whose
		// centre becomes the colour-clearing gem.
		paint(s, calm("GRYRGRYB", "YRRBRRGR"));
		swap(h, s, 3, 6, 0, 1);
		GemBase heart = gem(s, 3, 7);
		assertTrue(heart instanceof GemColorless);
		assertEquals(GemSpecial.ClearColor, heart.special);
	}

	@Test
	void specialsClearTheirLinesAreasAndColoursAndCombineWhenSwapped() throws Exception {
		Harness h = new Harness(800, 480).start();
		// Swapping (2,3) down puts blue at (2,4) next to (3,4) and (4,4), a three through the
		// special at (3,4).
		String[] tripleAtRow4 = calm("YBBRYBGR", "GRYBBRYB", "YBGRYBGR", "GRYBGRYB", "YBGRYBGR");

		MainGameScreen s = play(h, 1, 1);
		special(s, 3, 4, GemSpecial.VerticalClear);
		paint(s, tripleAtRow4);
		List<GemBase> columnThree = column(s, 3);
		swap(h, s, 2, 3, 0, 1);
		// A vertical clear through (3,4) must remove all of column 3.
		assertGone(s, columnThree);

		s = play(h, 1, 1);
		special(s, 3, 4, GemSpecial.Explosion);
		paint(s, tripleAtRow4);
		// Rows 3 and 5 at columns 2–4 form the ring above and below the explosion, which must
		// clear with it.
		List<GemBase> around = cells(s, 2, 3, 3, 3, 4, 3, 2, 5, 3, 5, 4, 5);
		swap(h, s, 2, 3, 0, 1);
		assertGone(s, around);

		s = play(h, 1, 1);
		paint(s, calm("GRYRGRYB", "YRRBRRGR"));
		swap(h, s, 3, 6, 0, 1);
		paint(s, CALM);
		List<GemBase> yellows = new ArrayList<>();
		for (GemPosition[] columnCells : gems(s))
			for (GemPosition p : columnCells)
				if (p != null && p.gem != null && p.gem.gemColor == GemColor.Yellow)
					yellows.add(p.gem);
		// The gem at (3,6) becomes yellow. Swapping the colour gem up with it must clear every
		// yellow, including that one.
		gem(s, 3, 6).gemColor = GemColor.Yellow;
		yellows.add(gem(s, 3, 6));
		swap(h, s, 3, 7, 0, -1);
		assertGone(s, yellows);

		s = play(h, 1, 1);
		special(s, 3, 4, GemSpecial.HorizontalClear);
		special(s, 4, 4, GemSpecial.VerticalClear);
		List<GemBase> cross = new ArrayList<>();
		// A horizontal and a vertical special swapped together must clear rows 3–5 and columns
		// 3–5.
		for (int i = 3; i <= 5; i++) {
			cross.addAll(row(s, i));
			cross.addAll(column(s, i));
		}
		swap(h, s, 3, 4, 1, 0);
		assertGone(s, cross);
	}

	@Test
	void cascadesShowAComboWordAndIdleBoardsHintOrReshuffle() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 2);
		// This swap sets off a chain of matches, and the score bound asks for at least four
		// 15-point shapes.
		paint(s, calm("GYRBGRYB", "YBYRRBGR", "GGBYYRYB", "GYGBBRGR"));
		swap(h, s, 1, 6, 0, 1);
		assertTrue(s.getPlayerManager().getScore() >= 4 * 15);
		assertTrue(h.image("textures/cool.png") != null || h.image("textures/sweet.png") != null
				|| h.image("textures/wow.png") != null || h.image("textures/awesome.png") != null);

		// No hint after 7 s idle, and one shows by 8.5 s.
		h.seconds(7);
		assertNull(h.image("textures/hintshort.png"));
		h.seconds(1.5f);
		assertNotNull(h.image("textures/hintshort.png"));

		// Painting CALM before play starts leaves no valid move, so starting shows the reshuffle
		// notice and deals new gems.
		s = LevelsTest.open(h, 1, 2);
		paint(s, CALM);
		List<GemBase> before = row(s, 0);
		LevelsTest.startPlay(h, s);
		assertNotNull(h.image("textures/reshuffle.png"));
		settle(h, s);
		assertGone(s, before);
		assertTrue(s.getValidMovesManager().getNumberOfValidMoves() > 0);

		s = play(h, 1, 1);
		ValidMovesManager moves = s.getValidMovesManager();
		// Hiding and showing the arrow hint again must keep its rotation and leave exactly one
		// action on it, not two.
		Image arrow = Harness.field(moves, "arrow");
		float turned = arrow.getRotation();
		moves.hideArrowHelp();
		moves.showArrowHelp();
		assertEquals(turned, arrow.getRotation());
		assertEquals(1, arrow.getActions().size);

		// A second combo word started 0.6 s into the first must still show 1.05 s after the first
		// began.
		s.getComboManager().show(4);
		h.seconds(0.6f);
		s.getComboManager().show(4);
		h.seconds(0.45f);
		assertNotNull(h.image("textures/cool.png"), "the first combo word's end cut the second one short");
	}

	@Test
	void everyObjectiveKindCountsDownToDoneThenTheTargetScoreCompletesTheLevel() throws Exception {
		Harness h = new Harness(800, 480).start();
		// Pairs of world and level, each played through its own objective kind.
		int[][] levels = {{1, 4}, {1, 6}, {1, 19}, {2, 5}, {1, 8}, {2, 7}, {1, 11}};
		for (int[] level : levels) {
			MainGameScreen s = play(h, level[0], level[1]);
			LevelObjectiveManager o = s.getLevel().getObjective();
			LevelObjective kind = o.getObjective();
			String name = level[0] + "-" + level[1] + " " + kind;
			int left = remaining(o, kind);
			// Loops until the objective turns into score. The remaining count must never rise on
			// any move.
			while (o.getObjective() != LevelObjective.score) {
				assertFalse(s.getDialogHandler().getShowStatus(), name + " ended with " + left + " left");
				playAimed(h, s);
				int now = remaining(o, kind);
				assertTrue(now <= left, name);
				left = now;
			}
			assertEquals(0, left, name);
			// Once the objective is done, the HUD shows the target score.
			assertEquals("TARGET: " + s.getLevel().get1StarScore(), Harness.field(s.getPlayerManager(), "targetScoreStr"), name);
			win(h, s);
			assertTrue(s.getPlayerManager().getScore() >= s.getLevel().get1StarScore(), name);
			s.dispose();
		}
	}

	@Test
	void planetsComeBackOnlyIntoFreeCells() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 11);
		ShapePositions cells = s.getLevel().getReappearPositions();
		ShuffleManager shuffle = Harness.field(s.getGridManager(), "shuffleManager");
		// Resetting every reappear cell must finish within 10 s and leave a gem in each of them.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> shuffle.resetReappears(cells.getNumOfShapePos(), true));
		for (int i = 0; i < cells.getNumOfShapePos(); i++)
			assertNotNull(gems(s)[cells.getColFromIndex(i)][cells.getRowFromIndex(i)].gem);
	}

	static Stage dialog(MainGameScreen s) {
		return Harness.field(s.getDialogHandler(), "dialogStage");
	}

	static boolean lit(Image star) {
		// An opaque star is an earned one.
		return star.getColor().a == 1f;
	}

	@Test
	void levelCompleteFiresLeftoverMovesAsBonusThenRecordsStarsAndOpensTheNext() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 1);
		win(h, s);
		int leftover = s.getPlayerManager().getMovesLeft();
		assertTrue(leftover > 0);
		// Up to 3000 frames for the leftover-move bonus and the level-over dialog.
		h.until(() -> s.getDialogHandler().getShowStatus(), 3000);
		// Each leftover move must become one placed special, which brings moves to zero.
		assertEquals(leftover, s.getLevelCompletedManager().getSpecialsPlaced());
		assertEquals(0, s.getPlayerManager().getMovesLeft());
		assertEquals(DialogType.levelover, s.getDialogHandler().getType());

		int score = s.getPlayerManager().getScore();
		Level level = s.getLevel();
		// Stars count the thresholds reached, so a score between the 2- and 3-star marks gives 2.
		int stars = (score >= level.get1StarScore() ? 1 : 0) + (score >= level.get2StarScore() ? 1 : 0) + (score >= level.get3StarScore() ? 1 : 0);
		DialogHandler d = s.getDialogHandler();
		assertEquals(score >= level.get2StarScore(), lit(Harness.field(d, "star2")));
		assertEquals(score >= level.get3StarScore(), lit(Harness.field(d, "star3")));
		// A first completion is always a new best.
		assertEquals("Score: " + score + " NEW BEST!", Harness.field(d, "strLevelOver"));
		PlayerPreferences prefs = h.game.getPrefs();
		assertEquals(stars, prefs.getCompletedLevelStars(1, 1));
		assertEquals(stars, prefs.getTotalStars());
		assertEquals(score, prefs.getBestScore(1, 1));
		assertTrue(prefs.isPlayableLevel(1, 2));
		assertNotNull(h.image(dialog(s), "textures/levelcomplete.png"));

		h.tap(h.button(dialog(s), "NEXT LEVEL"));
		h.frames(2);
		assertEquals(2, s.getCurrentLevel());
		h.until(() -> s.getDialogHandler().getShowStatus(), 300);
		assertEquals(DialogType.levelobjective, s.getDialogHandler().getType());
	}

	@Test
	void runningOutOfMovesOrTimeIsGameOverAndRestartStartsAfresh() throws Exception {
		Harness h = new Harness(480, 800).start();
		MainGameScreen s = play(h, 1, 8);
		String[] awayFromLocks = CALM.clone();
		// Row 0 holds two green pairs, and swapping the green at (2,1) up makes a three on the top
		// row, away from the locks. Repainting before each swap repeats this until the moves run
		// out.
		awayFromLocks[0] = "GGRBGGYB";
		while (!s.getDialogHandler().getShowStatus()) {
			paint(s, awayFromLocks);
			swap(h, s, 2, 1, 0, -1);
		}
		assertEquals(DialogType.levelover, s.getDialogHandler().getType());
		assertEquals(LevelObjective.locks, s.getLevel().getObjective().getObjective());
		assertNotNull(h.image(dialog(s), "textures/gameover.png"));
		assertNull(h.button(dialog(s), "NEXT LEVEL"));
		// A lost level unlocks nothing and records no stars.
		assertFalse(h.game.getPrefs().isPlayableLevel(1, 9));
		assertEquals(0, h.game.getPrefs().getCompletedLevelStars(1, 8));

		h.tap(h.button(dialog(s), "RESTART"));
		h.until(() -> s.getDialogHandler().getShowStatus(), 300);
		assertEquals(DialogType.levelobjective, s.getDialogHandler().getType());
		// RESTART deals the level again with its full 20 moves and no score.
		assertEquals(20, s.getPlayerManager().getMovesLeft());
		assertEquals(0, s.getPlayerManager().getScore());

		MainGameScreen timed = play(h, 1, 3);
		// Two seconds of frames use up the two seconds set on timed level 1-3.
		timed.getPlayerManager().setTimeLeft(2);
		h.seconds(2);
		assertEquals(0, timed.getPlayerManager().getTimeLeft());
		h.until(() -> timed.getDialogHandler().getShowStatus(), 300);
		assertEquals(DialogType.levelover, timed.getDialogHandler().getType());
		assertNotNull(h.image(dialog(timed), "textures/gameover.png"));
	}

	@Test
	void progressStarsAndBestScoresSurviveARestart() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 1);
		win(h, s);
		h.until(() -> s.getDialogHandler().getShowStatus(), 3000);
		int stars = h.game.getPrefs().getCompletedLevelStars(1, 1);
		assertTrue(stars > 0);
		h.tap(h.button(dialog(s), "MENU"));
		h.frames(2);
		assertEquals(ActiveGameState.levelScreen, h.game.currentState);

		Harness again = h.restart();
		MenusTest.play(again);
		again.tap(again.image("textures/worldGreen.png"));
		again.seconds(1.5f);
		LevelButton first = (LevelButton) again.button(again.stage(), "1");
		assertEquals("Best: " + s.getPlayerManager().getScore(), Harness.field(first, "best"));
		// Star images are named star, star2 and star3, so one star reads the field "star".
		assertTrue(lit(Harness.field(first, "star" + (stars == 1 ? "" : stars))));
		assertFalse(((LevelButton) again.button(again.stage(), "2")).isDisabled());
		assertEquals(stars, again.game.getPrefs().getTotalStars());
	}

	@Test
	void pauseResumesRestartsSwitchesSoundAndLeavesToTheMenu() throws Exception {
		Harness h = new Harness(800, 480).start();
		MainGameScreen s = play(h, 1, 1);
		// OK on the rate dialog calls rateMe. Because verify still sees one call after NO, NO did
		// not call it.
		s.getDialogHandler().show(DialogType.gamerate);
		h.tap(h.image(dialog(s), "textures/choice_ok.png"));
		verify(h.platform).rateMe();
		assertFalse(s.getDialogHandler().getShowStatus());
		s.getDialogHandler().show(DialogType.gamerate);
		h.tap(h.image(dialog(s), "textures/choice_no.png"));
		verify(h.platform).rateMe();
		assertFalse(s.getDialogHandler().getShowStatus());

		// P opens the pause dialog.
		h.key(Input.Keys.P);
		assertEquals(DialogType.pause, s.getDialogHandler().getType());
		h.tap(h.button(dialog(s), "RESUME"));
		assertFalse(s.getDialogHandler().getShowStatus());

		playAimed(h, s);
		h.key(Input.Keys.ESCAPE);
		assertTrue(s.getDialogHandler().getShowStatus());
		h.tap(h.image(dialog(s), "textures/ball_music.png"));
		h.tap(h.image(dialog(s), "textures/ball_sound.png"));
		// Each tap toggles one setting, and the cross image marks one that is off.
		assertFalse(h.game.getPrefs().getMusicEnabled());
		assertFalse(h.game.getPrefs().getSoundEnabled());
		assertNotNull(h.image(dialog(s), "textures/cross.png"));
		h.tap(h.image(dialog(s), "textures/ball_music.png"));
		assertTrue(h.game.getPrefs().getMusicEnabled());

		List<GemBase> board = row(s, 4);
		// Texture of the map's first tileset, taken before the restart. Under the GL mock, a
		// handle of 0 means it was disposed.
		Texture oldMap = tiles(s.getLevel().getTiledMap());
		h.tap(h.button(dialog(s), "RESTART"));
		h.until(() -> s.getDialogHandler().getShowStatus(), 300);
		assertEquals(DialogType.levelobjective, s.getDialogHandler().getType());
		assertEquals(20, s.getPlayerManager().getMovesLeft());
		assertEquals(0, s.getPlayerManager().getScore());
		// Row 4's gems must be gone after RESTART, showing that a new board was dealt.
		assertGone(s, board);
		assertEquals(0, oldMap.getTextureObjectHandle());

		LevelsTest.startPlay(h, s);
		h.key(Input.Keys.ESCAPE);
		h.tap(h.button(dialog(s), "MENU"));
		h.frames(2);
		assertEquals(ActiveGameState.levelScreen, h.game.currentState);
		assertEquals(0, tiles(s.getLevel().getTiledMap()).getTextureObjectHandle());
		// Leaving for the menu also disposes the map tiles and the particle effect's texture.
		assertEquals(0, s.pe.getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
	}

	static Texture tiles(TiledMap map) {
		return map.getTileSets().getTileSet(0).getTile(1).getTextureRegion().getTexture();
	}

	@Test
	void powerupsActOnTheTappedGemAndAreUsedUp() throws Exception {
		Harness h = new Harness(480, 800).start();
		PlayerPreferences prefs = h.game.getPrefs();
		// Only row and column clears are set here. Every powerup must reach zero after one use.
		prefs.setPowerupRowClear(1);
		prefs.setPowerupColClear(1);
		MainGameScreen s = play(h, 1, 1);

		List<GemBase> picked = cells(s, 3, 3);
		h.tap(h.image("textures/pup_pick.png"));
		tapCell(h, s, 3, 3);
		assertGone(s, picked);
		assertEquals(0, prefs.getPowerupPick());
		// A powerup does not cost a move.
		assertEquals(19, s.getPlayerManager().getMovesLeft());

		// The 3×3 block around the tapped cell (3,3).
		List<GemBase> blast = cells(s, 2, 2, 3, 2, 4, 2, 2, 3, 3, 3, 4, 3, 2, 4, 3, 4, 4, 4);
		h.tap(h.image("textures/pup_bomb.png"));
		tapCell(h, s, 3, 3);
		assertGone(s, blast);
		assertEquals(0, prefs.getPowerupBomb());

		List<GemBase> line = row(s, 5);
		h.tap(h.image("textures/pup_rowclear.png"));
		tapCell(h, s, 3, 5);
		assertGone(s, line);
		assertEquals(0, prefs.getPowerupRowClear());

		line = column(s, 6);
		h.tap(h.image("textures/pup_colclear.png"));
		tapCell(h, s, 6, 2);
		assertGone(s, line);
		assertEquals(0, prefs.getPowerupColClear());

		int moves = s.getPlayerManager().getMovesLeft();
		h.tap(h.image("textures/pup_timeglass.png"));
		assertEquals(DialogType.timeglass, s.getDialogHandler().getType());
		h.tap(h.button(dialog(s), "YES, GIVE ME!"));
		// On a moves level the timeglass adds five moves, and on a timed one it adds 15 seconds.
		assertEquals(moves + 5, s.getPlayerManager().getMovesLeft());
		assertEquals(0, prefs.getPowerupTimeglass());

		prefs.setPowerupTimeglass(1);
		MainGameScreen timed = play(h, 1, 3);
		int time = timed.getPlayerManager().getTimeLeft();
		h.tap(h.image("textures/pup_timeglass.png"));
		h.tap(h.button(dialog(timed), "+ 15 seconds"));
		assertEquals(time + 15, timed.getPlayerManager().getTimeLeft());

		Harness again = h.restart();
		// The used-up counts were saved, so a restart on the same folder reads zero of each.
		assertEquals(0, again.game.getPrefs().getPowerupPick() + again.game.getPrefs().getPowerupBomb()
				+ again.game.getPrefs().getPowerupRowClear() + again.game.getPrefs().getPowerupColClear() + again.game.getPrefs().getPowerupTimeglass());
	}
}
