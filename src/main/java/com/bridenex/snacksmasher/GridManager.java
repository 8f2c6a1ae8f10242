/*
 * Runs a falling-gem match board stored as a grid of GemPosition cells indexed [col][row], where
 * row 0 is the top and gems fall toward higher rows. act advances a board clock each frame, fires
 * the one-second, board-timeout and hint timers, handles board-state transitions, then ticks every
 * animating gem in activeGems and writes settled gems back into the grid. manageBoard runs one
 * pass of match detection, removal, straight falls and spawning; once a pass changes nothing it
 * decides between level completion, game over, reshuffle or a resting board. The grid, activeGems,
 * boardState and boardTime are shared by all of these steps. init must run before act or
 * manageBoard, and readyToPlayFirstTime moves the board into play.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.bridenex.snacksmasher.DialogHandler.DialogType;
import com.bridenex.snacksmasher.GemBase.GemColor;
import com.bridenex.snacksmasher.GemBase.GemState;
import com.bridenex.snacksmasher.GemCommon.GemRemoved;
import com.bridenex.snacksmasher.GemCommon.GemSpecial;
import com.bridenex.snacksmasher.GemPosition.GemType;
import com.bridenex.snacksmasher.LevelCompletedManager.LevelCompletedStatus;
import com.bridenex.snacksmasher.MyInputProcessor.MoveDirection;
import com.bridenex.snacksmasher.PlayerManager.CountdownType;
import com.bridenex.snacksmasher.PlayerManager.PlayingMode;

public class GridManager {
	/**
	 * Seconds of board time a resting board waits before showing a random hint; restartHintClock
	 * adds this to the current boardTime.
	 */
	private static final float DEF_MOVE_TIMEOUT_FOR_HINT = 8;
	
	/**
	 * Only PlayerMove is passed to moveTo in this class.
	 */
	public enum SwapType {
		PlayerMove,
		FallingShapes
	}
	
	/**
	 * Values stored in a gem's partOfShape. none means unmarked. single marks a gem for removal
	 * without matching, as when a special blasts it, and checkBoardForShapes skips such gems. The
	 * match types drive scoring and special creation.
	 */
	public enum ShapeType {
		none,
		single,
		three,
		four,
		five,
		lshape,
		clearcolorshape,
		iceCrystal,
		reappear,
		combinedSpecial
	}

	/**
	 * act reads this every frame. manageBoard does nothing in DontCheckBoard or any Waiting state,
	 * so CheckBoard is what lets a board pass run.
	 */
	public enum BoardState {
		WaitingForInitialized,
		InitializedFirstTime,
		Initialized,
		WaitingForCleared,
		Cleared,
		ClearedGameOver,
		WaitingForLevelCompleted,
		LevelCompleted,
		DontCheckBoard,
		CheckBoard
	}
	
	/**
	 * Shared with the level through level.getGemArray(). A null cell is a hole that never holds a
	 * gem, and every scan here skips it or treats it as blocked.
	 */
	private GemPosition[][] gems;
	private MainGameScreen game;
	private Stage stage;
	BoardState boardState;
	/**
	 * Gems with a running animation. act ticks each one until its state reaches a finished value,
	 * then applies the result to the grid and drops it from the list.
	 */
	private Array<GemBase> activeGems;
	private ValidMovesManager validMoves;
	private int levelWidth;
	private int levelHeight;
	private SpecialsHandler specialsHandler;
	private LevelCompletedManager levelCompleted;
	private PlayerManager playerManager;
	private PlayerManager.PlayingMode playingMode;
	private GridInteractor gridInteractor;
	private ShuffleManager shuffleManager;
	/**
	 * True only after a pass finds a stable board with at least one valid move; every manageBoard
	 * call clears it first.
	 */
	private boolean boardResting;
	
	/**
	 * Sum of every delta passed to act. The three clocks below store absolute boardTime deadlines,
	 * and 0 means the clock is off.
	 */
	private float boardTime;
	/**
	 * Deadline at which processTimer copies futureBoardState into boardState.
	 */
	private float boardTimeout;
	/**
	 * Next one-second tick. While it is 0 the time countdown and timeUsed stop.
	 */
	private float boardTimeOneSec;
	/**
	 * Deadline for showing a hint.
	 */
	private float boardMoveClock;
	
	/**
	 * Number of shapes found across consecutive passes until the board settles; a combo display is
	 * triggered at 4 or more.
	 */
	private int comboCount;
	
	private int targetScore;
	private GemCreator gemCreator;
	
	private Sound crush;
	private Sound wave;
	private Sound explosion;
	private Sound squish1;
	private Sound squish2;
	private Sound squish3;
	private Sound colorClear;
	private Sound cheer;
	/**
	 * Reported in the level-over dialog together with timeUsed.
	 */
	private int powerupUsed;
	/**
	 * Whole seconds counted by the one-second clock.
	 */
	private int timeUsed;
	/**
	 * Set through setHasMoved and cleared when the board settles. While it is true on a reappear
	 * level, settling resets the reappear gems.
	 */
	private boolean hasMoved;

	// board state to switch to when the board timeout expires
	BoardState futureBoardState;

	/**
	 * Only loads sounds and creates helpers. The grid, player manager and valid-move manager stay
	 * null until init runs.
	 */
	public GridManager(MainGameScreen game) {
		this.game = game;
		stage = game.getStage();
		boardState = BoardState.WaitingForInitialized;
		activeGems = new Array<GemBase>();
		specialsHandler = new SpecialsHandler(this, game);
		crush = game.getMusicHandler().getSoundAsset("sound/crush.mp3");
		wave = game.getMusicHandler().getSoundAsset("sound/wave.mp3");
		explosion = game.getMusicHandler().getSoundAsset("sound/explosion.mp3");
		squish1 = game.getMusicHandler().getSoundAsset("sound/squish1.mp3");
		squish2 = game.getMusicHandler().getSoundAsset("sound/squish2.mp3");
		squish3 = game.getMusicHandler().getSoundAsset("sound/squish3.mp3");
		colorClear = game.getMusicHandler().getSoundAsset("sound/colorclear.mp3");
		cheer = game.getMusicHandler().getSoundAsset("sound/cheer.mp3");
		shuffleManager = new ShuffleManager(game, this);
	}

	/**
	 * Wires the level into every helper and resets the clocks and counters. The state is left at
	 * WaitingForInitialized, so act runs only its timers until the state changes, for example
	 * through readyToPlayFirstTime.
	 */
	public void init(Level level) {
		levelWidth = (int) level.getTileWidth();
		levelHeight = (int) level.getTileHeight();
		levelCompleted = game.getLevelCompletedManager();
		specialsHandler.setLevelWidth(levelWidth);
		specialsHandler.setLevelHeight(levelHeight);
		shuffleManager.init(level);
		gemCreator = level.getGemCreator();
		gemCreator.setAvailableGems(level.getObjective().getAvailableGems());
		gridInteractor = game.getGridInteractor();
		gridInteractor.init(level);
		playerManager = game.getPlayerManager();
		playerManager.init(level);
		validMoves = game.getValidMovesManager();
		validMoves.init(level, gridInteractor);
		int maxMoves = level.getObjective().getMaxMoves();
		// A non-zero move limit selects a move countdown. Otherwise the level is timed: maxMoves 0
		// with timeout 90 gives a 90-second countdown.
		if (maxMoves != 0) {
			playerManager.setType(CountdownType.moves);
			playerManager.setMovesLeft(maxMoves);
		} else {
			int maxTime = level.getObjective().getTimeout();
			playerManager.setType(CountdownType.time);
			playerManager.setTimeLeft(maxTime);
		}
		gems = level.getGemArray();
		boardTime = 0;
		boardTimeout = 0;
		boardTimeOneSec = 0;
		comboCount = 0;
		activeGems.clear();
		playingMode = playerManager.getMode();
		targetScore = level.getObjective().getTargetScore();
		boardResting = true;
		// Set before the shuffle so that act ignores the board while it is being filled.
		boardState = BoardState.WaitingForInitialized;
		shuffleManager.shuffleBoard(true,true);
	}

	/**
	 * A zero timeout switches to futureState at once and ignores bState. Otherwise bState holds
	 * until the deadline: called at boardTime 10 with 1.5, processTimer switches to futureState
	 * once boardTime reaches 11.5.
	 */
	public void setBoardTimeout(float bTimeout, BoardState bState,BoardState futureState) {
		if (bTimeout == 0) {
			boardState = futureState;
		}
		else {
			boardState = bState;
			futureBoardState = futureState;
			boardTimeout = this.boardTime + bTimeout;
		}
	}
	
	public void clearHint() {
		Gdx.app.log("BugBuster","Clearing hint");
		validMoves.clearHint();
	}
	
	public void restartHintClock() {
		Gdx.app.log("BugBuster","Restarting clock");
		boardMoveClock = boardTime + DEF_MOVE_TIMEOUT_FOR_HINT;
	}
	
	public void stopHintClock() {
		boardMoveClock = 0;
	}
	
	/**
	 * Order of work: the one-second tick, the time countdown, the board-state deadline, then the
	 * hint deadline.
	 */
	public void processTimer() {
		boolean oneSecondPassed = false;
		// The next tick is counted from the current time, not the old deadline, so at most one
		// second is counted per frame. A deadline of 5.0 reached at 5.03 moves to 6.03.
		if ((boardTimeOneSec != 0) && (boardTime >= boardTimeOneSec)) {
			boardTimeOneSec = boardTime + 1;
			oneSecondPassed = true;
			timeUsed++;
		}
		if ((playerManager.getType() == CountdownType.time) && (oneSecondPassed)) {
			playerManager.reduceTimeLeft(1);
			// Running out of time returns early, so the board timeout and hint checks wait for a
			// later frame.
			if (playerManager.isGameOver()) {
				clearHint();
				boardTimeOneSec = 0;
				// player ran out of time - board will be cleared
				shuffleManager.clearBoardGameOver();
				return;
			}
		}
		
		// handle boardTimeOut to switch boardState
		if ((boardTimeout != 0) && (boardTime >= boardTimeout)) {
			boardState = futureBoardState;
			boardTimeout = 0;
		}
		
		// The hint clock is cleared whether or not the hint is shown, so no hint appears during
		// level completion unless restartHintClock runs again.
		if (boardMoveClock != 0 && boardTime >= boardMoveClock) {
			boardMoveClock = 0;
			if (boardState != BoardState.LevelCompleted && boardState != BoardState.WaitingForLevelCompleted) {
				Gdx.app.log("BugBuster", "Showing hint");
				validMoves.showRandomHint();
			}
		}
	}
	
	/**
	 * Each state either returns early or falls through to the active-gem loop. The loop sets
	 * CheckBoard whenever a gem settles or asks for a check, and that state is what lets the next
	 * manageBoard pass run.
	 */
	public void act(float delta) {
		boardTime += delta;
		processTimer();
		if (boardState == BoardState.WaitingForInitialized) {
			return;
		}
		// Stays in this state, reissuing the dialog, until readyToPlayFirstTime or other code
		// changes boardState.
		if (boardState == BoardState.InitializedFirstTime) {
			game.getDialogHandler().show(DialogType.levelobjective);
			return;
		}
		else if (boardState == BoardState.Initialized) {
			boardState = BoardState.CheckBoard;
			validMoves.findAllValidMoves();
			// Start the one second clock
			boardTimeOneSec = boardTime + 1.0f;
			// show help arrow if level 1 and world 1
			if (game.getCurrentWorld() == 1 && game.getLevel().getLevel() == 1) {
				validMoves.showArrowHelp();
			}
			boardState = BoardState.CheckBoard;
			// On reappear levels the reappear gems are placed at the start of play.
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.reappear) {
				shuffleManager.resetReappears(game.getLevel().getObjective().getAmountReappears(), true);
			}
			hasMoved = false;
		}
		else if (boardState == BoardState.WaitingForCleared) {
			return;
		}
		else if (boardState == BoardState.WaitingForLevelCompleted) {
			// levelCompleted animates until it lets the board run. updateExplosionAge then
			// schedules every placed special to fire, and LevelCompleted lets manageBoard remove
			// them.
			if (levelCompleted.canProcessBoard() == true) {
				updateExplosionAge();
				boardState = BoardState.LevelCompleted;
				return;
			}
			else {
				levelCompleted.act(delta);
				return;
			}
		}
		else if (boardState == BoardState.LevelCompleted) {
			boardState = BoardState.LevelCompleted;
		}
		
		else if (boardState == BoardState.ClearedGameOver) {
			game.getDialogHandler().setScore(game.getPlayerManager().getScore());
			game.getDialogHandler().setCompleted(false, timeUsed, powerupUsed, 0);
			game.getDialogHandler().show(DialogType.levelover);
			boardState = BoardState.DontCheckBoard;
			return;
		}
		
		else if (boardState == BoardState.Cleared) {
			// Board has been cleared - shuffle it
			shuffleManager.shuffleBoard(false,false);
			return;
		}
		else {
			boardState = BoardState.DontCheckBoard;
		}
		
		// The index advances only in cases that keep the gem. removeIndex on this ordered Array
		// shifts the next gem into position cnt, so it is not skipped.
		int cnt = 0;
		while (cnt < activeGems.size) {
			GemBase gem = activeGems.get(cnt);
			
			// Every active gem's age tracks boardTime. markGemsForRemoval uses age to give a new
			// special to the gem that moved most recently.
			gem.age = boardTime;
			if (gem.checkBoard == true) {
				boardState = BoardState.CheckBoard;
				gem.checkBoard = false;
			}
			switch (gem.state) {
			case stable:
				activeGems.removeIndex(cnt);
				boardState = BoardState.CheckBoard;
				break;
				
			case hasExploded:
				// The exploded gem's cell becomes empty, and the -1,-1 position marks the gem as
				// off the board.
				gems[gem.targetPosX][gem.targetPosY].gem = null;
				gems[gem.targetPosX][gem.targetPosY].type = GemType.none;
				activeGems.removeIndex(cnt);
				gem.setCurrentPosition(-1, -1);
				break;
				
			case hasExplodedIceCrystal:
				// The grid cell is cast to GemIceCrystal, so this state must only be reached by
				// gems started through explodeIceBlock.
				GemIceCrystal icegem = (GemIceCrystal) gems[gem.targetPosX][gem.targetPosY].gem;
				gem.state = GemBase.GemState.stable;
				// The cell is emptied only when getType returns 0; for other values the crystal
				// stays in place.
				if (icegem.getType() == 0) {
					gems[gem.targetPosX][gem.targetPosY].gem = null;
					gems[gem.targetPosX][gem.targetPosY].type = GemType.none;
					gem.setCurrentPosition(-1, -1);
				}
				activeGems.removeIndex(cnt);
				break;
				
			case hasSwitched:
				// Writes only this gem into its target. The other gem of a swap has its own entry
				// in activeGems and fills the other cell.
				gems[gem.targetPosX][gem.targetPosY].gem = gem;
				gems[gem.targetPosX][gem.targetPosY].type = GemType.gem;
				gem.state = GemBase.GemState.stable;
				activeGems.removeIndex(cnt);
				gem.setCurrentPosition(gem.targetPosX, gem.targetPosY);
				break;
				
			case hasSwitchedNeighbourEmpty:
				// The aboutToBeNone and aboutToBeGem markers set by switchPositionNeighbourEmpty
				// are replaced here by none and gem.
				gems[gem.currentPosX][gem.currentPosY].gem = null;
				gems[gem.currentPosX][gem.currentPosY].type = GemType.none;
				gems[gem.targetPosX][gem.targetPosY].gem = gem;
				gems[gem.targetPosX][gem.targetPosY].type = GemType.gem;
				gem.state = GemBase.GemState.stable;
				activeGems.removeIndex(cnt);
				gem.setCurrentPosition(gem.targetPosX, gem.targetPosY);
				break;
				
			case hasInvalidSwitched:
				gem.state = GemBase.GemState.stable;
				activeGems.removeIndex(cnt);
				break;
				
			case hasFallen:
				int col = gem.targetPosX;
				int row = gem.targetPosY;
				// The landing cell is made a full gem cell before the gem tries to continue
				// falling, so that a later straight or diagonal step vacates it correctly.
				gems[gem.targetPosX][gem.targetPosY].gem = gem;
				gems[gem.targetPosX][gem.targetPosY].type = GemType.gem;
				gem.setCurrentPosition(gem.targetPosX, gem.targetPosY);
				// A gem that can drop again keeps its slot in activeGems with a new falling timer
				// instead of settling.
				if (handleCanFallToBelow(gem.targetPosX, gem.targetPosY) == true) {
					cnt++;
					continue;
				}
				boolean canFallLeft = canFallToBelowSides(-1, col, row);
				boolean canFallRight = canFallToBelowSides(1, col, row);
				if (!canFallLeft && !canFallRight) {
					gem.state = GemBase.GemState.stable;
					activeGems.removeIndex(cnt);
				}
				else {
					// Straight falls take priority. The diagonal check runs only when the cell
					// directly below is unavailable.
					if (canFallLeft == true && canFallRight == true) {
						// MathUtils.random(1) returns 0 or 1. When both sides are open, the gem
						// therefore goes right or left with equal chance.
						int rand = MathUtils.random(1);
						if (rand == 0) {
							canFallLeft = false;
						}
					}
					int direction;
					if (canFallLeft == true) {
						direction = -1;
					}
					else {
						direction = 1;
					}
					// The diagonal target is claimed at once by storing the gem reference, so
					// other gems see it occupied, but its type becomes gem only when this gem
					// lands through hasFallen.
					gem.moveToFall((col + direction), (row + 1), GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, false, row);
					gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.falling, GemState.hasFallen);
					gem.setTargetPosition((col + direction), (row + 1));
					gems[col + direction][row + 1].gem = gem;
					gem.setCurrentPosition(col + direction, row + 1);
					gems[col][row].gem = null;
					gems[col][row].type = GemType.none;
					cnt++;
					continue;
				}
				break;
				
			// The target here is the tunnel cell itself.
			case hasFallenThroughTunnel:
				col = gem.targetPosX;
				row = gem.targetPosY;
				// An empty tunnel cell ends the gem's animation and restores the tunnel type.
				// Otherwise the gem moves on to the cell beneath the tunnel and lands through the
				// normal hasFallen path.
				if (gems[col][row].gem == null) {
					activeGems.removeIndex(cnt);
					gems[col][row].type = GemType.tunnel;
				}
				else {
					gem.moveToFallOutOfTunnel(col, row + 1, GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP);
					gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.falling, GemState.hasFallen);
					gem.setTargetPosition((col), (row + 1));
					gems[col][row + 1].gem = gem;
					gem.setCurrentPosition(col, row + 1);
					gems[col][row].gem = null;
					gems[col][row].type = GemType.tunnel;
					cnt++;
					continue;	
				}
				break;
				
			case reappearHasAppeared:
				gem.state = GemBase.GemState.stable;
				activeGems.removeIndex(cnt);
				boardState = BoardState.CheckBoard;
				break;
				
			case reappearHasDisappeared:
				// The gem reference is cleared but the cell type is left unchanged.
				col = gem.targetPosX;
				row = gem.targetPosY;
				gems[col][row].gem = null;
				gem.state = GemBase.GemState.stable;
				activeGems.removeIndex(cnt);
				boardState = BoardState.CheckBoard;
				break;
				
			default:
				// The gem is still animating. It is advanced by delta and stays in the list.
				gem.act(delta);
				cnt++;
				break;
			}
		}
	}

	/**
	 * The order within a pass matters. Shapes are marked first so that removeShapes can take them
	 * in the same call, straight falls fill the gaps, and each column then spawns at most one new
	 * gem.
	 */
	public void manageBoard() {
		boardResting = false;
		if (boardState == BoardState.DontCheckBoard || boardState == BoardState.WaitingForInitialized ||
				boardState == BoardState.WaitingForCleared || boardState == BoardState.WaitingForLevelCompleted) {
			return;
		}

		// Marking is done through each gem's partOfShape; the returned collection is used here
		// only to count shapes for the combo.
		ShapeCollection shapes = checkBoardForShapes(true);
		int gemsRemoved = removeShapes();
		int shapesFallen = fallShapes();
		int shapesCreated = createNewShapes();
		
		if (shapes != null) {
			comboCount += shapes.getNumOfShapes();
		}
		
		// The health exchange runs only outside one-player mode.
		updatePlayersHealth(gemsRemoved);
		
		// Stop hint clock
		stopHintClock();
		
		// Check if any shapes can move to sides
		if (gemsRemoved == 0 && shapesFallen == 0 && shapesCreated == 0 && activeGems.size == 0) {
			shapesFallen = fallShapesToSides();
			if (shapesFallen != 0) {
				createNewShapes();
				manageBoard();
				return;
			}
		}


		// If we have reached the target score for this level then we disable the countdown
		if ((playerManager.getType() == CountdownType.time) && (boardTimeOneSec != 0) &&
				(game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.score) &&
				(playerManager.getScore() >= targetScore)) {
			boardTimeOneSec = 0;
		}

		// Board is stable if no gems have been removed, no shapes have fallen and no new shapes created
		if ((gemsRemoved == 0) && (shapesFallen == 0) && (shapesCreated == 0) && (activeGems.size == 0)) {
			Gdx.app.log("BugBuster", "Combo count: " + comboCount);
			// Chains of 4 or more shapes found between two stable boards trigger the combo
			// display.
			if (comboCount >= 4) {
				game.getComboManager().show(comboCount);	
			}
			comboCount = 0;
			if (hasMoved == true && game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.reappear) {
				shuffleManager.resetReappears(game.getLevel().getObjective().getAmountReappears(), true);
			}
			if (hasMoved == true) {
				hasMoved = false;
			}
			// The first time the score target is met on a settled board, the level-complete
			// sequence starts. If the sequence has already started, the result dialog is shown
			// instead.
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.score && playerManager.getScore() >= targetScore) {
				if (levelCompleted.getStatus() == LevelCompletedManager.LevelCompletedStatus.notStarted) {
					boardTimeOneSec = 0;
					stopHintClock();
					levelCompleted.show();
					boardState = BoardState.WaitingForLevelCompleted;
					playCheer();
				}
				else {
					game.getDialogHandler().setCompleted(true, timeUsed, powerupUsed, levelCompleted.getSpecialsPlaced());
					game.getDialogHandler().setScore(playerManager.getScore());
					game.getDialogHandler().show(DialogType.levelover);
				}
			}
			else {
				// check if player is still alive
				if (playerManager.isGameOver()) {
					shuffleManager.clearBoardGameOver();
				}
				
				else {
					validMoves.findAllValidMoves();
					Gdx.app.log("BugBuster", "Number of valid moves: " + validMoves.getNumberOfValidMoves());
					// A stable board with no valid move goes to prepareForReshuffle, and the board
					// is not marked resting.
					if (validMoves.getNumberOfValidMoves() == 0) {
						shuffleManager.prepareForReshuffle();
					}
					else {
						// Board is finally resting
						boardResting = true;
						// In two-sided modes each settled board passes the turn and unblocks
						// input.
						if (playingMode == PlayingMode.OneplayerOnecomputer || playingMode == PlayingMode.Twoplayers) {
							playerManager.switchTurn();
							gridInteractor.blockMove(false);
						}
						// Start the clock for next hint
						restartHintClock();
					}
				}
			}
		}
	}
	
	/**
	 * Scans from the second-last row upward, because the bottom row has nothing below it. Only
	 * stable, unlocked gems that are not ice crystals move, each one cell down-left or down-right
	 * into an empty cell. The target row has already been scanned, so a moved gem is not moved
	 * twice in one pass.
	 */
	private int fallShapesToSides() {
		int fallen = 0;
		for (int row = levelHeight - 2; row >= 0; row--) {
			for (int col = 0; col < levelWidth; col++) {
				if (gems[col][row] != null && gems[col][row].type == GemType.gem && gems[col][row].gem != null) {
					GemBase gem = gems[col][row].gem;
					if (gem.state == GemBase.GemState.stable && gem.blockedNr == 0 && gem.gemColor != GemColor.iceCrystalColor) {
						// Diagonal moves test only the target cell, not the cell directly below
						// the gem.
						boolean canFallLeft = canFallToBelowSides(-1, col, row);
						boolean canFallRight = canFallToBelowSides(1, col, row);
						if (canFallLeft || canFallRight) {
							if (canFallLeft == true && canFallRight == true) {
								// Same split as in act: random(1) gives 0 or 1, so the gem goes
								// right on 0 only.
								int rand = MathUtils.random(1);
								if (rand == 0) {
									canFallLeft = false;
								}
							}
							int direction;
							if (canFallLeft == true) {
								direction = -1;
							}
							else {
								direction = 1;
							}
							gems[col][row].gem.moveToFall((col + direction), (row + 1), GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, false, row);
							gems[col][row].gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.falling, GemState.hasFallen);
							gems[col][row].gem.setTargetPosition((col + direction), (row + 1));
							activeGems.add(gems[col][row].gem);
							gems[col + direction][row + 1].gem = gem;
							gem.setCurrentPosition(col + direction, row + 1);
							gems[col][row].gem = null;
							gems[col][row].type = GemType.none;
							fallen++;
						}
					}
				}
			}
		}
		return fallen;
	}

	/**
	 * The bottom-up scan shifts a whole column by one step in one pass. If row 5 is empty, the gem
	 * at row 4 moves into it, which empties row 4 before the gem at row 3 is checked, and so on
	 * upward.
	 */
	private int fallShapes() {
		int fallen = 0;
		// Start near the bottom and iterate upwards through all rows
		for (int row = levelHeight - 2; row >= 0; row--) {
			for (int col = 0; col < levelWidth; col++) {
				if (gems[col][row] != null && gems[col][row].type == GemType.gem && gems[col][row].gem != null) {
					GemBase gem = gems[col][row].gem;
					if (gem.state == GemBase.GemState.stable && gem.blockedNr == 0 && gem.gemColor != GemColor.iceCrystalColor) {
						// handleCanFallToBelow updates only the grid and the gem, so adding the
						// gem to activeGems is left to this caller.
						if (handleCanFallToBelow(col, row) == true) {
							activeGems.add(gem);
							fallen++;
						}
					}
				}
			}
		}
		return fallen;
	}

	/**
	 * Tries a straight drop first, then a drop into a tunnel. Both paths empty the source cell at
	 * once and store the gem in the target cell without setting the target type, which hasFallen
	 * or hasFallenThroughTunnel sets later.
	 */
	private boolean handleCanFallToBelow(int col, int row) {
		boolean fell = false;
		if (canFallToBelow(col, row) == true) {
			GemBase gem = gems[col][row].gem;
			gem.moveToFall(col, (row + 1), GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, false, row);
			gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.falling, GemState.hasFallen);
			gem.setTargetPosition(col, (row + 1));
			gems[col][row + 1].gem = gem;
			gem.setCurrentPosition(col, row + 1);
			gems[col][row].gem = null;
			gems[col][row].type = GemType.none;
			fell = true;
		}
		else if (canFallThroughTunnel(col,row) == true) {
			GemBase gem = gems[col][row].gem;
			gem.moveToFallThroughTunnel(col, (row + 1), GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP);
			gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.falling, GemState.hasFallenThroughTunnel);
			gem.setTargetPosition(col, (row + 1));
			gems[col][row + 1].gem = gem;
			gem.setCurrentPosition(col, row + 1);
			gems[col][row].gem = null;
			gems[col][row].type = GemType.none;
			fell = true;
		}
		return fell;
	}

	/**
	 * Spawns only into the topmost existing cell of each column, and only when that cell is empty
	 * and not blocked. If rows 0 and 1 are holes and row 2 is empty, the gem spawns at row 2; if
	 * the first existing cell is blocked, nothing spawns in that column.
	 */
	private int createNewShapes() {
		int newShapes = 0;
		for (int col = 0; col < levelWidth; col++) {
			for (int row = 0; row < levelHeight; row++) {
				if (gems[col][row] == null) {
					continue;
				}
				if ((isGridPosBlocked(col, row) == false) && (gems[col][row].gem == null)) {
					newShapes++;
					createNewShapeToFall(col, row);
				}
				break;
			}
		}
		return newShapes;
	}

	/**
	 * Removes every stable gem with a non-none partOfShape whose explosion time has come, then
	 * plays at most one sound per category. The count includes gems turned into specials, because
	 * handleGemRemoval still handles those cells.
	 */
	private int removeShapes() {
		int gemsRemoved = 0;
		boolean removedNormal = false;
		boolean removedColorClear = false;
		boolean removedClearRowCol = false;
		boolean removedCombinedClearRowCol = false;
		
		for (int row = 0; row < levelHeight; row++) {
			for (int col = 0; col < levelWidth; col++) {
				// A null cell counts as blocked, which guards the cell dereference on the next
				// lines. Reappear positions are allowed through so their gems can be removed.
				if (isGridPosBlockedAllowReappearPosition(col, row) == true) {
					continue;
				}
				if ((gems[col][row] != null) && (gems[col][row].gem != null) && (gems[col][row].gem.gemColor == GemColor.reappear)) {
				
				}
				// In effect the gem must be present, stable and marked with a shape.
				if (((gems[col][row].gem == null) || (gems[col][row].gem.state == GemState.stable)) && ((gems[col][row].gem != null) && (gems[col][row].gem.partOfShape != ShapeType.none))) {

					// explosionAge 0 means remove now. Otherwise it is an absolute boardTime set
					// by updateExplosionAge that delays the removal.
					if ((gems[col][row].gem.explosionAge == 0) || (gems[col][row].gem.explosionAge != 0 && gems[col][row].gem.explosionAge <= boardTime)) {
						gemsRemoved++;
						// A special fired here can mark cells later in this row-major scan, and
						// those are removed in this same pass. Cells it marks earlier in the scan
						// wait for the next pass.
						GemRemoved removedGem = handleGemRemoval(col,row);
						if (removedGem == GemRemoved.ClearColor) {
							removedColorClear = true;
						}
						else if (removedGem == GemRemoved.Explosion) {
							
						}
						else if (removedGem == GemRemoved.ClearCombinedRowCol) {
							removedCombinedClearRowCol = true;
						}
						else if (removedGem == GemRemoved.ClearRowCol) {
							removedClearRowCol = true;
						}
						else if (removedGem == GemRemoved.IceCrystal1) {
							
						}
						else if (removedGem == GemRemoved.IceCrystal2) {
							
						}
						else if (removedGem == GemRemoved.IceCrystal3) {
							
						}
						else if (removedGem == GemRemoved.Lock) {
							
						}
						else if (removedGem == GemRemoved.Reappear) {
							
						}
						else if (removedGem == GemRemoved.Shape3 || removedGem == GemRemoved.Shape4 || removedGem == GemRemoved.Shape5 || removedGem == GemRemoved.Lshape) {
							removedNormal = true;
						}
					}
					
				}
			}
		}
		if (removedClearRowCol == true || removedCombinedClearRowCol == true) {
			playWave();
		}
		if (removedColorClear == true) {
			playColorClear();
		}
		// A plain match squish is dropped when a color clear sound plays in the same pass.
		if (removedNormal == true && removedColorClear == false) {
			playRandomSquish();
		}
		return gemsRemoved;
	}

	/**
	 * Branch order decides the outcome: ice crystal, reappear gem, locked gem, special waiting to
	 * be created, special already active, then plain gem. Every branch first adds the score for
	 * the gem's current partOfShape.
	 */
	private GemRemoved handleGemRemoval(int col, int row) {
		GemRemoved removedGem = GemRemoved.None;
		GemBase gem = gems[col][row].gem;
		playerManager.addScore(GemCommon.scoreForShapeType(gem.partOfShape));
		// Resetting partOfShape before the crystal animates keeps the next pass from removing it
		// again. getType is read first, and values other than 1 to 3 report IceCrystal1.
		if (gem.gemColor == GemColor.iceCrystalColor) {
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.icecrystals) {
				game.getLevel().getObjective().decreaseObjectiveCount();
				if (game.getLevel().getObjective().getObjectiveCount() == 0) {
					playerManager.setPlayerObjectiveScore();
				}
			}
			game.getComboManager().showScore(col, row, GemCommon.scoreForShapeType(gem.partOfShape));
			gem.partOfShape = ShapeType.none;
			int type = ((GemIceCrystal)gem).getType();
			explodeIceBlock(col, row);
			switch (type) {
			case 1:
				removedGem = GemRemoved.IceCrystal1;
				break;
				
			case 2:
				removedGem = GemRemoved.IceCrystal2;
				break;
				
			case 3:
				removedGem = GemRemoved.IceCrystal3;
				break;
			
			default:
				removedGem = GemRemoved.IceCrystal1;
				break;
			}
		}
		else if (gem.gemColor == GemColor.reappear) {
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.reappear) {
				game.getLevel().getObjective().decreaseObjectiveCount();
				if (game.getLevel().getObjective().getObjectiveCount() == 0) {
					playerManager.setPlayerObjectiveScore();
					shuffleManager.resetReappears(game.getLevel().getObjective().getAmountReappears(), false);
				}
			}
			game.getComboManager().showScore(col, row, GemCommon.scoreForShapeType(gem.partOfShape));
			gem.partOfShape = ShapeType.none;
			explodeReappear(col, row);
			removedGem = GemRemoved.Reappear;
		}
		else if (gem.blockedNr != 0) {
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.locks) {
				game.getLevel().getObjective().decreaseObjectiveCount();
				if (game.getLevel().getObjective().getObjectiveCount() == 0) {
					playerManager.setPlayerObjectiveScore();
				}
			}
			gem.blockedNr--;
			gem.removeLock(game);
			gem.partOfShape = ShapeType.none;
			removedGem = GemRemoved.Lock;
		}
		else if (gem.shouldCreateSpecial == true && gem.special != GemSpecial.None) {
			if (gem.special == GemSpecial.ClearColor) {
				// transform the gem to a colorless gem
				GemBase newGem = gemCreator.transformGemToNewGemFromColor(gem, GemColor.Colorless);
				gems[col][row].gem = newGem;
				gem = newGem;
			}
			gem.createSpecial(game, col, row, gem.special, GemCommon.DEF_SECONDS_TO_FADE_IN_SPECIAL);
			// Once level completion is done, a new special is marked single so that it fires on
			// the next pass.
			if (levelCompleted.getStatus() == LevelCompletedStatus.done) {
				gem.partOfShape = ShapeType.single;
			}
			else {
				gem.partOfShape = ShapeType.none;
			}
			gem.shouldCreateSpecial = false;
			removeBackTile(col,row);
			removedGem = GemRemoved.None;
		}
		else if (gem.special != GemSpecial.None && gem.shouldCreateSpecial == false) {
			switch (gem.special) {
			case HorizontalClear:
				specialsHandler.handleSpecialRowClear(col,row);
				markGemsForRemoval(true, null, 0, row, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				removedGem = GemRemoved.ClearRowCol;
				break;

			case VerticalClear:
				specialsHandler.handleSpecialRowClear(col,row);
				markGemsForRemoval(true, null, col, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				removedGem = GemRemoved.ClearRowCol;
				break;
				
			case Explosion:
				// A shake already running is not restarted.
				if (game.getCameraShaker().isShaking() == false) {
					game.getCameraShaker().startShake(40, 0.35f);
				}
				playExplosion();
				markNeigbouringGemsForRemoval(col,row);
				gem.releaseExplosionSpecial(game,col,row,false);
				removedGem = GemRemoved.Explosion;
				break;

			case ClearColor:
				// The cast relies on ClearColor specials sitting on colorless gems, which the
				// creation branch above ensures.
				GemColor color = ((GemColorless)gem).getColorToRemove();
				markGemsOfSpecificColorForRemoval(col,row,color,GemSpecial.None);
				removedGem = GemRemoved.ClearColor;
				break;
				
			default:
				removedGem = GemRemoved.None;
				break;
				
			case combined_Clear:
				specialsHandler.handleSpecialCombinedClear(col,row);
				// Clears three full rows and three full columns centred on the special.
				markGemsForRemoval(true, null, 0, row - 1, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				markGemsForRemoval(true, null, 0, row, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				markGemsForRemoval(true, null, 0, row + 1, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				markGemsForRemoval(true, null, col - 1, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				markGemsForRemoval(true, null, col, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				markGemsForRemoval(true, null, col + 1, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				removedGem = GemRemoved.ClearCombinedRowCol;
				break;

			case combined_ClearColorExplosion:
			case combined_ClearColorHorizontalClear:
			case combined_ClearColorVerticalClear:
				// Every gem of the target color is marked, and each one without a special is given
				// the paired special, so when it is removed in turn it fires that special.
				color = ((GemColorless)gem).getColorToRemove();
				if (gem.special == GemSpecial.combined_ClearColorVerticalClear) {
					markGemsOfSpecificColorForRemoval(col, row, color, GemSpecial.VerticalClear);
				}
				else if (gem.special == GemSpecial.combined_ClearColorHorizontalClear) {
					markGemsOfSpecificColorForRemoval(col, row, color, GemSpecial.HorizontalClear);					
				}
				else if (gem.special == GemSpecial.combined_ClearColorExplosion) {
					markGemsOfSpecificColorForRemoval(col, row, color, GemSpecial.Explosion);
				}
				removedGem = GemRemoved.ClearColor;
				break;

			case combined_Explosion:
				if (game.getCameraShaker().isShaking() == false) {
					game.getCameraShaker().startShake(60, 0.35f);
				}
				playExplosion();
				playExplosion();
				markNeigbouringGemsForRemovalBig(col,row);
				gem.releaseExplosionSpecial(game,col,row,true);
				removedGem = GemRemoved.Explosion;
				break;

			case combined_ExplosionClearHorizontal:
				specialsHandler.handleSpecialExplosionClear(col,row, GemSpecial.HorizontalClear);
				markGemsForRemoval(true, null, 0, row - 1, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				markGemsForRemoval(true, null, 0, row, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				markGemsForRemoval(true, null, 0, row + 1, levelWidth, ShapeType.single, GemCommon.ShapeDirection_Horizontal, true);
				if (game.getCameraShaker().isShaking() == false) {
					game.getCameraShaker().startShake(40, 0.35f);
				}
				playExplosion();
				markNeigbouringGemsForRemovalBig(col,row);
				gem.releaseExplosionSpecial(game,col,row,false);
				removedGem = GemRemoved.Explosion;
				break;

			case combined_ExplosionClearVertical:
				specialsHandler.handleSpecialExplosionClear(col,row, GemSpecial.VerticalClear);
				markGemsForRemoval(true, null, col - 1, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				markGemsForRemoval(true, null, col, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				markGemsForRemoval(true, null, col + 1, 0, levelHeight, ShapeType.single, GemCommon.ShapeDirection_Vertical, true);
				if (game.getCameraShaker().isShaking() == false) {
					game.getCameraShaker().startShake(40, 0.35f);
				}
				playExplosion();
				markNeigbouringGemsForRemovalBig(col,row);
				gem.releaseExplosionSpecial(game,col,row,false);
				removedGem = GemRemoved.Explosion;
				break;
			}
			game.getComboManager().showScore(col, row, GemCommon.scoreForShapeType(gem.partOfShape));
			// explodeGem removes the special's actor and starts the gem's removal animation.
			// checkBoard makes act request another pass even if no gem settles that frame.
			explodeGem(col, row);
			removeBackTile(col,row);
			gem.checkBoard = true;
		}
		else {
			// Set the correct removedGem for the sound effects
			if (gem.partOfShape == ShapeType.three) {
				removedGem = GemRemoved.Shape3;
			}
			else if (gem.partOfShape == ShapeType.four) {
				removedGem = GemRemoved.Shape4;
			}
			else if (gem.partOfShape == ShapeType.five) {
				removedGem = GemRemoved.Shape5;
			}
			else if (gem.partOfShape == ShapeType.lshape) {
				removedGem = GemRemoved.Lshape;
			}
			
			// Only real matches crack orthogonally adjacent ice crystals and hit adjacent reappear
			// gems. Gems marked single by a blast do not.
			if (gem.partOfShape != ShapeType.single) {
				markNeighbouringColorForRemoval(col,row,GemColor.iceCrystalColor);
				markNeighbouringColorForRemoval(col,row,GemColor.reappear);
			}
			game.getComboManager().showScore(col, row, GemCommon.scoreForShapeType(gem.partOfShape));
			explodeGem(col, row);
			removeBackTile(col,row);
		}
		return removedGem;
	}

	/**
	 * Marks the four orthogonal neighbours of the given color with the matching shape type. Any
	 * color other than the two handled here marks them none.
	 */
	private void markNeighbouringColorForRemoval(int col, int row, GemColor color) {
		ShapeType shapeType = ShapeType.none;
		
		if (color == GemColor.iceCrystalColor) {
			shapeType = ShapeType.iceCrystal;
		}
		else if (color == GemColor.reappear) {
			shapeType = ShapeType.reappear;
		}
		GemBase gem = doesGridPosHaveColor(col - 1, row, color);
		if (gem != null) {
			gem.partOfShape = shapeType;
		}
		gem = doesGridPosHaveColor(col + 1, row, color);
		if (gem != null) {
			gem.partOfShape = shapeType;
		}
		gem = doesGridPosHaveColor(col, row - 1, color);
		if (gem != null) {
			gem.partOfShape = shapeType;
		}
		gem = doesGridPosHaveColor(col, row + 1, color);
		if (gem != null) {
			gem.partOfShape = shapeType;
		}
	}
	
	/**
	 * Marks the eight surrounding cells with single. Droppers and gems that are not stable or are
	 * already in a shape are left alone.
	 */
	private void markNeigbouringGemsForRemoval(int col, int row) {
		GemBase gem = doesGridPosHaveStableGem(col - 1, row);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 1, row + 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 1, row - 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 1, row);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 1, row + 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 1, row - 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col, row - 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col, row + 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
	}

	/**
	 * Extends the 3x3 blast with two cells out along each edge, giving a 5x5 square without its
	 * corners: 21 cells including the centre.
	 */
	private void markNeigbouringGemsForRemovalBig(int col, int row) {
		markNeigbouringGemsForRemoval(col, row);
		GemBase gem = doesGridPosHaveStableGem(col - 2, row);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 2, row);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 2, row - 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 2, row - 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 2, row + 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 2, row + 1);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 1, row - 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col, row - 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 1, row - 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col - 1, row + 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col, row + 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
		gem = doesGridPosHaveStableGem(col + 1, row + 2);
		if (gem != null && gem.gemColor != GemColor.dropper && gem.partOfShape == ShapeType.none) {
			gem.partOfShape = ShapeType.single;
		}
	}
	
	/**
	 * Overload that lets matched shapes receive a special.
	 */
	private void markGemsForRemoval(boolean mark, ShapePositions shapePos, int col, int row, int length, ShapeType shapeType, int direction, boolean overwriteShape) {
		markGemsForRemoval(mark, shapePos, col, row, length, shapeType, direction, overwriteShape, true);
	}
	
	/**
	 * A horizontal direction walks length cells along the row from col, and a vertical one walks
	 * down the column from row. mark false clears partOfShape instead of setting it. overwriteShape
	 * false leaves gems that already belong to a shape untouched. markSpecial false stops a special
	 * from being assigned.
	 */
	private void markGemsForRemoval(boolean mark, ShapePositions shapePos, int col, int row, int length, ShapeType shapeType, int direction, boolean overwriteShape, boolean markSpecial) {
		// gemNewest is the gem that will carry a new special. It starts as the first plain gem of
		// the run, and as the walk moves forward a later gem whose age is at least as high takes
		// the special over. With ages 3, 3, 5, 3 in a run of four, the special ends on the third
		// gem; on equal ages the later cell wins.
		GemBase gem, gemNewest;
		gemNewest = null;
		
		// Only the fixed coordinate is bounds-checked: the row for a horizontal direction and the
		// column for a vertical one. An off-board row or column, such as row - 1 on the top row, is
		// skipped silently. The running coordinate relies on the caller keeping col + length or
		// row + length on the board.
		if (!(direction == GemCommon.ShapeDirection_Horizontal && row >= levelHeight) && !(direction == GemCommon.ShapeDirection_Horizontal && row < 0) && !(direction == GemCommon.ShapeDirection_Vertical && col >= levelWidth) && !(direction == GemCommon.ShapeDirection_Vertical && col < 0)) {
			if ((gems[col][row] != null) && (gems[col][row].gem != null) && (gems[col][row].gem.special == GemSpecial.None)) {
				gemNewest = gems[col][row].gem;
			}
			if (direction == GemCommon.ShapeDirection_Horizontal) {
				for (int x = col; x < col + length; x++) {
					if (gems[x][row] == null || gems[x][row].gem == null) {
						continue;
					}
					// Gems inside tunnels can be marked too.
					if (gems[x][row].type == GemType.gem || gems[x][row].type == GemType.tunnel) {
						gem = gems[x][row].gem;
						// For creating specials we want the "newest" of the gems - to be replaced with the new special gem
						if (gemNewest == null && gem.special == GemSpecial.None) {
							gemNewest = gem;
						}
						if (gem.state == GemBase.GemState.stable && gem.gemColor != GemColor.dropper && (overwriteShape == true || gem.partOfShape == ShapeType.none)) {
							if (mark == true) {
								gem.partOfShape = shapeType;
							}
							else {
								gem.partOfShape = ShapeType.none;
							}
							if (shapePos != null) { shapePos.addShapePositions(x, row); }
							if (mark == true && markSpecial == true  && gem.special == GemSpecial.None && specialsHandler.isShapeTypeSpecial(shapeType) == true && gem.age >= gemNewest.age) {
								if (gemNewest != null) {
									gemNewest.special = GemSpecial.None;
									gemNewest.shouldCreateSpecial = false;
								}
								gemNewest = gem;
								// The direction passed is the opposite of the walk: a horizontal
								// run asks for the vertical variant.
								gem.special = specialsHandler.getSpecial(shapeType, GemCommon.ShapeDirection_Vertical);
								gem.shouldCreateSpecial = true;
							}
						}
					}
				}
			}
			else {
				for (int y = row; y < row + length; y++) {
					if ((gems[col][y] == null) || (gems[col][y].gem == null)) {
						continue;
					}
					if (gems[col][y].type == GemType.gem || gems[col][y].type == GemType.tunnel) {
						gem = gems[col][y].gem;
						if (gemNewest == null && gem.special == GemSpecial.None) {
							gemNewest = gem;
						}
						if (gem.state == GemBase.GemState.stable && gem.gemColor != GemColor.dropper && (overwriteShape == true || gem.partOfShape == ShapeType.none)) {
							if (mark == true) {
								gem.partOfShape = shapeType;
							}
							else {
								gem.partOfShape = ShapeType.none;								
							}
							if(shapePos != null) { shapePos.addShapePositions(col, y); }
							if (mark == true && markSpecial == true && gem.special == GemSpecial.None && specialsHandler.isShapeTypeSpecial(shapeType) == true && gem.age >= gemNewest.age) {
								if (gemNewest != null) {
									gemNewest.special = GemSpecial.None;
									gemNewest.shouldCreateSpecial = false;
								}
								gemNewest = gem;
								// A vertical run asks for the horizontal variant.
								gem.special = specialsHandler.getSpecial(shapeType, GemCommon.ShapeDirection_Horizontal);
								gem.shouldCreateSpecial = true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True when length stable gems of color lie rightward from col. The first test keeps the run
	 * on the board: width 8, col 5, length 3 gives 3 > 2, covering columns 5 to 7.
	 */
	private boolean checkHorizontalRow(int col, int row, int length, GemColor color) {
		boolean matchHorizontal = false;
		if (levelWidth - col > length - 1) {
			matchHorizontal = true;
			for (int x = col; x < col + length; x++) {
				if ((gems[x][row] == null) || (gems[x][row].gem == null) || (gems[x][row].type != GemType.gem) || (gems[x][row].gem.state != GemBase.GemState.stable) || 
						(gems[x][row].gem.gemColor != color)) {
					matchHorizontal = false;
					break;
				}
			}
		}
		return matchHorizontal;
	}
	
	/**
	 * Same test downward from row.
	 */
	private boolean checkVerticalCol(int col, int row, int length, GemColor color) {
		boolean matchVertical = false;
		
		if (levelHeight - row > length - 1) {
			matchVertical = true;
			for (int y = row; y < row + length; y++) {
				if ((gems[col][y] == null) || (gems[col][y].gem == null) || (gems[col][y].type != GemType.gem) || (gems[col][y].gem.state != GemBase.GemState.stable) || 
						(gems[col][y].gem.gemColor != color)) {
					matchVertical = false;
					break;
				}
			}
		}
		return matchVertical;
	}

	/**
	 * A horizontal run takes priority over a vertical one. Because marking is done with
	 * overwriteShape false, a run whose gems all belong to an earlier shape collects no positions
	 * and returns null. For example, a four inside an already marked five is not counted twice.
	 */
	private ShapePositions checkShape(ShapeType shapeType, int col, int row, int length, boolean mark) {
		ShapePositions newShape;
		GemColor color = gems[col][row].gem.gemColor;
		// clear color shape is handled differently
		if (shapeType == ShapeType.clearcolorshape) {
			// A ClearColor special still waiting to be created is not triggered.
			if (gems[col][row].gem.special == GemSpecial.ClearColor && gems[col][row].gem.shouldCreateSpecial == false) {
				newShape = checkAndMarkClearColorShape(col, row);
			}
			else {
				newShape = null;
			}
		}
		else {
			boolean matchHorizontal = checkHorizontalRow(col, row, length, color);
			boolean matchVertical = checkVerticalCol(col, row, length, color);
			if (shapeType == ShapeType.lshape) {
				newShape = checkAndMarkLShape(mark, matchHorizontal, matchVertical, color, length, col, row);
			} else if (matchHorizontal) {
				newShape = new ShapePositions();
				markGemsForRemoval(mark, newShape, col, row, length, shapeType, GemCommon.ShapeDirection_Horizontal, false);
				if (newShape.getShapePosArray().size == 0) {
					newShape = null;
				} 
				else {
					newShape.addShapeType(shapeType);
					newShape.addColor(color);
				}
			} 
			else if (matchVertical) {
				newShape = new ShapePositions();
				markGemsForRemoval(mark, newShape, col, row, length, shapeType, GemCommon.ShapeDirection_Vertical, false);				
				if (newShape.getShapePosArray().size == 0) {
					newShape = null;
				} 
				else {
					newShape.addShapeType(shapeType);
					newShape.addColor(color);
				}
			}
			else {
				newShape = null;
			}
		}
		return newShape;
	}
	
	/**
	 * Scans in row-major order and tries five, four, L shape, clear color, then three at each
	 * start cell, so the first shape found wins. With mark false, droppers are left alone and
	 * matched gems have partOfShape cleared instead of set, while positions are still collected.
	 */
	public ShapeCollection checkBoardForShapes(boolean mark) {
		GemDropper gemDrop;
		ShapeCollection shapeColl = null;
		for (int row = 0; row < levelHeight; row++) {
			for (int col = 0; col < levelWidth; col++) {
				// Gems already marked single are already set for removal and cannot start a shape.
				if ((gems[col][row] == null) || (gems[col][row].type != GemType.gem) || (gems[col][row].gem == null) || (gems[col][row].gem.partOfShape == ShapeType.single)) {
					continue;
				}
				if ((gems[col][row].gem.state != GemBase.GemState.stable)) {
					continue;
				}
				// Check if this is a dropper first
				if (mark == true && row == levelHeight - 1 && gems[col][row].gem.gemColor == GemColor.dropper) {
					gemDrop = (GemDropper) gems[col][row].gem;
					if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.droppers) {
						int type = gemDrop.getType();
						if (type == 1) {
							game.getLevel().getObjective().decreaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.frog);
						}
						else if (type == 2) {
							game.getLevel().getObjective().decreaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.pig);
						}
						if (game.getLevel().getObjective().getObjectiveSubTypeFrog() + game.getLevel().getObjective().getObjectiveSubTypePig() == 0) {
							playerManager.setPlayerObjectiveScore();
						}
					}
					gemDrop.removeDropper(GemCommon.DEF_SECONDS_TO_REMOVE_DROPPER);
					gemDrop.setTimer(GemCommon.DEF_SECONDS_TO_REMOVE_DROPPER, GemState.exploding, GemState.hasExploded);
					gemDrop.setTargetPosition(col, row);
					activeGems.add(gemDrop);
				}

				// Ice crystals never start a shape, though a run starting elsewhere can still pass
				// over their cells only if the colors match.
				if (gems[col][row].gem.gemColor != GemColor.iceCrystalColor) {
					ShapePositions shapePos = checkShape(ShapeType.five, col, row, 5, mark);
					if (shapePos != null) {
						shapePos.addShapeType(ShapeType.five);
						if(shapeColl == null) { shapeColl = new ShapeCollection(); }
						shapeColl.addNewShapePositions(shapePos);
					} 
					else {
						shapePos = checkShape(ShapeType.four, col, row, 4, mark);
						if(shapePos != null) {
							shapePos.addShapeType(ShapeType.four);
							if(shapeColl == null) { shapeColl = new ShapeCollection(); }
							shapeColl.addNewShapePositions(shapePos);
						} 
						else {
							shapePos = checkShape(ShapeType.lshape, col, row, 3, mark);
							if(shapePos != null) {
								shapePos.addShapeType(ShapeType.lshape);
								if(shapeColl == null) { shapeColl = new ShapeCollection(); }
								shapeColl.addNewShapePositions(shapePos);
							} 
							else {
								shapePos = checkShape(ShapeType.clearcolorshape, col, row, 1, mark);
								if(shapePos != null) {
									// Clear color shapes are not added to the shape collection
								}
								else {
									shapePos = checkShape(ShapeType.three, col, row, 3, mark);
									if(shapePos != null) {
										shapePos.addShapeType(ShapeType.three);
										if(shapeColl == null) { shapeColl = new ShapeCollection(); }
										shapeColl.addNewShapePositions(shapePos);
									}
								}
							}
						}
					}
				}
			}
		}
		return shapeColl;
	}

	/**
	 * rowStart counts the blocked cells at the top of the column, holes included, and is passed to
	 * moveToFall so the new gem's entry starts below them. The grid cell holds the gem at once,
	 * and the hasFallen end state lets act continue its fall.
	 */
	private void createNewShapeToFall(int col, int row) {
		GemBase gem = gemCreator.createRandomGem();
		int rowStart = 0;
		for (int y = 0; y < levelHeight; y++) {
			if (isGridPosBlocked(col, y) == true) {
				rowStart++;
			}
			else break;
		}
		gem.moveToFall(col, row, GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, true, rowStart);
		stage.addActor(gem.getActor());
		if (gem.getSpecialActor() != null) {
			stage.addActor(gem.getSpecialActor());
		}
		gems[col][row].gem = gem;
		gem.setCurrentPosition(col, row);
		gem.setTimer(GemCommon.DEF_SECONDS_TO_FALL_ONE_STEP, GemState.newlyCreated, GemState.hasFallen);
		gem.setTargetPosition(col, row);
		activeGems.add(gem);
	}
	
	/**
	 * Marks every stable gem of targetColor for removal and gives each gem without a special the
	 * given one; passing None changes no special. The source cell x, y is passed to the specials
	 * handler once per gem.
	 */
	public void markGemsOfSpecificColorForRemoval(int x, int y, GemColor targetColor, GemSpecial special) {
		GemBase gem;
		for (int col = 0; col < levelWidth; col++) {
			for (int row = 0; row < levelHeight; row++) {
				if (gems[col][row] == null || gems[col][row].gem == null) {
					continue;
				}
				if (gems[col][row].gem.state == GemState.stable && gems[col][row].gem.gemColor == targetColor) {
					if (gems[col][row].type == GemType.gem || gems[col][row].type == GemType.tunnel) {
						gem = gems[col][row].gem;
						gem.partOfShape = ShapeType.single;
						if (gem.special == GemSpecial.None) {
							gem.special = special;
						}
						specialsHandler.handleSpecialColorClear(x, y, col, row);
					}
				}
			}
		}
	}
	
	/**
	 * Animates only the gem at x, y. The grid is written when act sees hasSwitched, so a swap
	 * needs one call for each gem.
	 */
	public void switchPosition(int x, int y, int newX, int newY, float timeout) {
		gems[x][y].gem.moveTo(newX, newY, timeout, SwapType.PlayerMove);
		gems[x][y].gem.setTimer(timeout, GemState.switching, GemState.hasSwitched);
		gems[x][y].gem.setTargetPosition(newX, newY);
		activeGems.add(gems[x][y].gem);
	}

	/**
	 * The aboutToBeNone and aboutToBeGem markers make canFallToBelow and canFallToBelowSides keep
	 * falling gems out of the target cell while the move runs.
	 */
	public void switchPositionNeighbourEmpty(int x, int y, int newX, int newY, float timeout) {
		gems[x][y].type = GemType.aboutToBeNone;
		gems[newX][newY].type = GemType.aboutToBeGem;
		gems[x][y].gem.moveTo(newX, newY, timeout, SwapType.PlayerMove);
		gems[x][y].gem.setTimer(timeout, GemState.switching, GemState.hasSwitchedNeighbourEmpty);
		gems[x][y].gem.setTargetPosition(newX, newY);
		gems[x][y].gem.setCurrentPosition(x, y);
		activeGems.add(gems[x][y].gem);
	}
	
	/**
	 * The gem moves out and back. No target is set and the grid is not changed when
	 * hasInvalidSwitched is handled.
	 */
	public void invalidSwitchPosition(int x, int y, int newX, int newY, MoveDirection dir) {
		gems[x][y].gem.invalidMoveTo(newX, newY, GemCommon.DEF_SECONDS_TO_PLAYER_MOVE_ONE_STEP, dir);
		gems[x][y].gem.setTimer(GemCommon.DEF_SECONDS_TO_PLAYER_MOVE_ONE_STEP, GemState.invalidSwitching, GemState.hasInvalidSwitched);
		activeGems.add(gems[x][y].gem);
	}

	public void explodeIceBlock(int col, int row) {
		// The cast requires an ice crystal in the cell.
		GemIceCrystal gem = (GemIceCrystal)gems[col][row].gem;
		gem.removeIceCrystal(GemCommon.DEF_SECONDS_TO_EXPLODE_ICE_CRYSTAL);
		gem.setTimer(GemCommon.DEF_SECONDS_TO_EXPLODE_ICE_CRYSTAL, GemState.exploding, GemState.hasExplodedIceCrystal);
		gem.setTargetPosition(col, row);
		activeGems.add(gem);
	}
	
	public void explodeReappear(int col, int row) {
		GemReappear gem = (GemReappear)gems[col][row].gem;
		gem.removeHitReappear(GemCommon.DEF_SECONDS_TO_REMOVE_REAPPEAR);
		gem.setTimer(GemCommon.DEF_SECONDS_TO_REMOVE_REAPPEAR, GemState.reappearIsDisappearing, GemState.reappearHasDisappeared);
		gem.setTargetPosition(col, row);
		activeGems.add(gem);
	}

	/**
	 * Each back tile removed counts once toward a back-tile objective.
	 */
	public void removeBackTile(int col, int row) {
		if (gems[col][row].back != GemPosition.GemBack.none) {
			gems[col][row].removeBackTileNoActor(game,col,row);
			if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.backtiles) {
				game.getLevel().getObjective().decreaseObjectiveCount();
				if (game.getLevel().getObjective().getObjectiveCount() == 0) {
					playerManager.setPlayerObjectiveScore();
				}
			}
		}
	}
	
	/**
	 * Gem-color objectives are decremented only while above zero, so they never go negative. The
	 * removal timer ends in hasExploded, which empties the cell in act.
	 */
	public void explodeGem(int col, int row) {
		GemBase gem = gems[col][row].gem;
		if (gem.special != GemSpecial.None) {
			gem.special = GemSpecial.None;
			stage.getRoot().removeActor(gem.specialActor);
		}
		if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.twogems) {
			LevelObjectiveManager objManager = game.getLevel().getObjective();
			if (gem.gemColor == objManager.getObjectiveSubTypeGemColor1()) {
				if (game.getLevel().getObjective().getObjectiveSubTypeGemType1() > 0) {
					game.getLevel().getObjective().decreaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type1);
				}
			}
			else if (gem.gemColor == objManager.getObjectiveSubTypeGemColor2()) {
				if (game.getLevel().getObjective().getObjectiveSubTypeGemType2() > 0) {
					game.getLevel().getObjective().decreaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type2);
				}					
			}
			
			if (game.getLevel().getObjective().getObjectiveSubTypeGemType1() == 0 && 
					game.getLevel().getObjective().getObjectiveSubTypeGemType2() == 0) {
				playerManager.setPlayerObjectiveScore();
			}
		}
		else if (game.getLevel().getObjective().getObjective() == LevelObjectiveManager.LevelObjective.onegem) {
			LevelObjectiveManager objManager = game.getLevel().getObjective();
			
			if (gem.gemColor == objManager.getObjectiveSubTypeGemColor1()) {
				if (game.getLevel().getObjective().getObjectiveSubTypeGemType1() > 0) {
					game.getLevel().getObjective().decreaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type1);
				}
			}					
			
			if (game.getLevel().getObjective().getObjectiveSubTypeGemType1() == 0) {
				playerManager.setPlayerObjectiveScore();
			}
		}
		gem.scaleAndRemoveGem();
		float timeout = gem.addRemovalAnimation(game);
		gem.setTimer(timeout, GemState.exploding, GemState.hasExploded);
		gem.setTargetPosition(col, row);
		activeGems.add(gem);
	}
	
	private GemBase doesGridPosHaveColor(int col, int row, GemColor matchColor) {
		GemBase gem;
		// Off-board coordinates return null, so neighbour scans at board edges need no extra
		// checks.
		if (col < 0 || col > levelWidth - 1 || row < 0 || row > levelHeight - 1) {
			gem = null;
		}
		else if ((gems[col][row] == null) || (gems[col][row].gem == null)) {
			gem = null;
		}
		else {
			gem = gems[col][row].gem;
			if (gem.gemColor != matchColor) {
				gem = null;
			}
		}
		return gem;
	}
	
	private GemBase doesGridPosHaveStableGem(int col, int row) {
		GemBase gem;
		if (col < 0 || col > levelWidth - 1 || row < 0 || row > levelHeight - 1) {
			gem = null;
		}
		else if ((gems[col][row] == null) || (gems[col][row].gem == null)) {
			gem = null;
		}
		else {
			gem = gems[col][row].gem;
			if (gem.state != GemBase.GemState.stable) {
				gem = null;
			}
		}
		return gem;
	}
	
	/**
	 * Cells where no gem may spawn: holes, blocked cells, reappear positions and ice-crystal
	 * cells.
	 */
	private boolean isGridPosBlocked(int col, int row) {
		return ((gems[col][row] == null) || (gems[col][row].type == GemType.blocked) || (gems[col][row].type == GemType.reappearPosition) ||
				(gems[col][row].type == GemType.iceCrystal1) ||	(gems[col][row].type == GemType.iceCrystal2) ||
				(gems[col][row].type == GemType.iceCrystal3));
	}

	private boolean isGridPosBlockedAllowReappearPosition(int col, int row) {
		return ((gems[col][row] == null) || (gems[col][row].type == GemType.blocked) || 
				(gems[col][row].type == GemType.iceCrystal1) ||	(gems[col][row].type == GemType.iceCrystal2) ||
				(gems[col][row].type == GemType.iceCrystal3));
	}

	public boolean NOTUSEDisColumnHavingActiveGems(int col) {
		boolean result = false;
		for (int i = 0; i < activeGems.size; i++) {
			GemBase gem = activeGems.get(i);
			if (gem.state != GemState.stable && gem.targetPosX == col) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The cell below must be a tunnel and the cell beneath the tunnel must accept a straight drop.
	 */
	private boolean canFallThroughTunnel(int col, int row) {
		return ((row != (levelHeight - 1)) && (gems[col][row + 1] != null) && (gems[col][row + 1].type == GemType.tunnel) &&
				canFallToBelow(col,row + 1));		
	}
	
	/**
	 * The bottom row never falls. The cell below must exist, must not be blocked, a tunnel, a
	 * reappear position or reserved by a swap, and must hold no gem reference.
	 */
	private boolean canFallToBelow(int col, int row) {
		return (
				(row != (levelHeight - 1)) &&
				(gems[col][row + 1] != null) && (gems[col][row + 1].type != GemType.blocked) && (gems[col][row + 1].type != GemType.tunnel) &&
				(gems[col][row + 1].type != GemType.reappearPosition) && (gems[col][row + 1] == null || gems[col][row + 1].type != GemType.aboutToBeGem) &&
				(gems[col][row + 1].gem == null)
				);		
	}

	/**
	 * Every term tests the diagonal target (col + direction), so a swap landing there also holds
	 * back a diagonal fall.
	 */
	private boolean canFallToBelowSides(int direction, int col, int row) {
		// Direction -1 from column 0 or +1 from the last column fails the range test before the
		// grid is read.
		return (
				(row != (levelHeight - 1)) && (col + direction >= 0) && (col + direction <= (levelWidth - 1)) &&
				(gems[col + direction][row + 1] != null) && (gems[col + direction][row + 1].type != GemType.blocked) && (gems[col + direction][row + 1].type != GemType.tunnel) && 
				(gems[col + direction][row + 1].type != GemType.reappearPosition) && (gems[col + direction][row + 1] == null || gems[col + direction][row + 1].type != GemType.aboutToBeGem) &&
				(gems[col + direction][row + 1].gem == null)
				);		
	}
	
	/**
	 * Succeeds when the special has any stable orthogonal neighbour; the else-if chain stops at
	 * the first one found. Only the special's own cell is returned and nothing is marked, and
	 * checkBoardForShapes discards the result.
	 */
	private ShapePositions checkAndMarkClearColorShape(int col, int row) {
		boolean up, down, left, right;
		
		up = false; down = false; left = false; right = false;
		if (doesGridPosHaveStableGem(col, row - 1) != null) {
			up = true;
		}
		else if (doesGridPosHaveStableGem(col - 1, row) != null) {
			left = true;
		}
		else if (doesGridPosHaveStableGem(col + 1, row) != null) {
			right = true;
		}
		else if (doesGridPosHaveStableGem(col, row + 1) != null) {
			down = true;
		}
		ShapePositions positions;
		if (up || down || left || right) {
			positions = new ShapePositions();
			positions.addShapePositions(col, row);
		}
		else {
			positions = null;
		}
		return positions;
	}

	/**
	 * Horizontal case: looks for a downward column run starting on some cell of the row run.
	 * Vertical case: looks for a row run below the column's top that covers its column. The row is
	 * marked first, then the column with markSpecial false, so the L gets at most one special. The
	 * column skips the shared corner, so a length-3 L gives 3 + 2 = 5 positions.
	 */
	private ShapePositions checkAndMarkLShape(boolean mark, boolean matchHorizontal, boolean matchVertical, GemColor color, int length, int col, int row) {
		int colMatchX, colMatchY, rowMatchX, rowMatchY;
		ShapePositions positions;

		boolean islShape = false;
		rowMatchX = -1; rowMatchY = -1;
		colMatchX = -1; colMatchY = -1;
		if (matchHorizontal == true) {
			rowMatchX = col; rowMatchY = row;
			for (int x = col; x < col + length && x < levelWidth; x++) {
				if (checkVerticalCol(x, row, length, color) == true) {
					islShape = true;
					colMatchX = x; colMatchY = row;
					break;
				}
			}
		}
		else if (matchVertical == true) {
			colMatchX = col; colMatchY = row;
			for (int checkRow = row + 1; checkRow < row + length; checkRow++) {
				if (checkRow >= levelHeight) { continue; }
				
				for (int x = col; x > col - length; x--) {
					if (x < 0) { continue; }
					if (checkHorizontalRow(x, checkRow, length, color) == true) {
						islShape = true;
						rowMatchX = x; rowMatchY = checkRow;
						matchHorizontal = true;
						break;
					}					
				}
				if (matchHorizontal == true) { break; }
			}
		}
		if (islShape == true) {
			positions = new ShapePositions();
			Gdx.app.log("BugBuster", "Marking Lshape! rowx:" + rowMatchX + ". rowy:" + rowMatchY + ". colx:" +
					colMatchX + ". coly:" + colMatchY);
			markGemsForRemoval(mark, positions, rowMatchX, rowMatchY, length, ShapeType.lshape, GemCommon.ShapeDirection_Horizontal, false);
			if (positions.getShapePosArray().size == 0) {
				positions = null;
			} 
			else {
				int tmpSize = positions.getShapePosArray().size;
				markGemsForRemoval(mark, positions, colMatchX, colMatchY, length, ShapeType.lshape, GemCommon.ShapeDirection_Vertical, false, false);
				// Discard the shape if the column part added no new positions
				if (positions.getShapePosArray().size == tmpSize || positions.getShapePosArray().size == 0) {
					positions = null;
				}
				else {
					positions.addShapeType(ShapeType.lshape);
					positions.addColor(color);	
				}
			}
		}
		else {
			positions = null;
		}
		return positions;
	}
	
	private void updatePlayersHealth(int gemsRemoved) {
		// update health status when not in one player mode
		if (playingMode != PlayingMode.Oneplayer) {
			// The integer division runs before the float conversion: 5 removed gems give 2.0
			// health to the active player and take 5 from the other.
			float gainHealth = gemsRemoved/2;
			float reduceHealth = gemsRemoved;
			playerManager.getActivePlayer().addHealth(gainHealth);
			playerManager.getNonActivePlayer().reduceHealth(reduceHealth);
		}
}

	/**
	 * Marks every remaining special for removal and turns explosionAge from a stagger count into
	 * an absolute deadline. A count of 4 fires 2 seconds later, and a count of 0 fires on the next
	 * pass.
	 */
	private void updateExplosionAge() {
		for (int col = 0; col < levelWidth; col++) {
			for (int row = 0; row < levelHeight; row++) {
				if (gems[col][row] != null && gems[col][row].type == GemType.gem && gems[col][row].gem != null) {
					GemBase gem = gems[col][row].gem;
					if (gem.special != GemSpecial.None) {
						// change to shape type single to be included in removal gems next board run
						if (gem.partOfShape == ShapeType.none) {
							gem.partOfShape = ShapeType.single;
						}
						gem.explosionAge = boardTime + (gem.explosionAge * 0.5f);
					}
				}
			}
		}
	}
	
	/**
	 * Picks random cells until one with a plain, colored, non-ice gem is found, and gives it an
	 * explosion, horizontal or vertical special at equal odds. specialCount is stored in
	 * explosionAge for updateExplosionAge to stagger.
	 */
	public void putRandomSpecial(int specialCount) {
		GemBase gem;
		boolean found = false;
		int watchDog = 100;
		int counter = 0;
		int x,y,special;

		// The pre-increment allows at most 99 tries; if none succeeds, no special is placed.
		while (found == false && ++counter < watchDog) {
			x = MathUtils.random(levelWidth - 1);
			y = MathUtils.random(levelHeight - 1);
			special = MathUtils.random(2);
			if ((gems[x][y] != null) && (gems[x][y].gem != null) && (gems[x][y].gem.gemColor != GemColor.noValidColor) && (gems[x][y].gem.gemColor != GemColor.iceCrystalColor)) {
				gem = gems[x][y].gem;
				if (gem.special == GemSpecial.None) {
					// found - place a special here
					if (special == 0) {
						gem.special = GemSpecial.Explosion;
					}
					else if (special == 1) {
						gem.special = GemSpecial.HorizontalClear;
					}
					else if (special == 2) {
						gem.special = GemSpecial.VerticalClear;
					}
					gem.createSpecial(game, x, y, gem.special, 0.25f);
					gem.partOfShape = ShapeType.single;
					gem.shouldCreateSpecial = false;
					gem.explosionAge = specialCount;
					found = true;
				}
			}
		}
	}
	
	public boolean isBoardResting() {
		return boardResting;
	}
	
	public int getMoves() {
		return validMoves.getNumberOfValidMoves();
	}
	
	public GemPosition[][] getGems() {
		return gems;
	}
	
	public void addToActiveGems(GemBase gem) {
		activeGems.add(gem);
	}
	
	public boolean hasActiveGems() {
		return activeGems.size != 0 ? true : false;
	}
	
	public void playWave() {
		game.getMusicHandler().playSound(wave);
	}
	
	public void playExplosion() {
		game.getMusicHandler().playSound(explosion);
	}
	
	public void playColorClear() {
		game.getMusicHandler().playSound(colorClear);
	}
	
	public void playCheer() {
		game.getMusicHandler().playSound(cheer);
	}
	
	public void playRandomSquish() {
		// random(2) is inclusive, giving 0, 1 or 2, so each of the three sounds has equal odds.
		int rand = MathUtils.random(2);
		if (rand == 0) {
			game.getMusicHandler().playSound(squish1);
		}
		else if (rand == 1) {
			game.getMusicHandler().playSound(squish2);
		}
		else if (rand == 2) {
			game.getMusicHandler().playSound(squish3);
		}
	}
	
	public void resetComboCount() {
		comboCount = 0;
	}

	public BoardState getBoardState() {
		return boardState;
	}

	public GemCreator getGemCreator() {
		return gemCreator;
	}

	public void increasePowerupUsed() {
		powerupUsed++;
	}
	
	public int getPowerupsUsedDuringGamePlay() {
		return powerupUsed;
	}
	
	public int getTimeUsed() {
		return timeUsed;
	}
	
	/**
	 * Resets the end-of-level statistics. The zero timeout switches to Initialized at once, so the
	 * next act call starts play.
	 */
	public void readyToPlayFirstTime() {
		timeUsed = 0;
		powerupUsed = 0;
		setBoardTimeout(0, BoardState.Initialized, BoardState.Initialized);
	}
	
	public void setHasMoved() { 
		hasMoved = true;
	}
}
