/*
 * Fills, clears and refills the game grid held by GridManager, and animates each change on the
 * game stage. shuffleBoard places random gems, or lock, ice crystal and dropper pieces according
 * to each cell's type, and when asked redraws them until the grid reports no shape.
 * clearBoardGameOver and clearBoardForReshuffle remove gems with a shuffle-out animation. Each
 * board method hands GridManager a duration and a pair of board states, so the grid can wait for
 * the animation to finish. prepareForReshuffle shows a banner and clears the board when the
 * banner's animation ends, and init must run with the level before any board method.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShuffleManager {

	/**
	 * Cells indexed [col][row], read again from GridManager at the start of each board method.
	 */
	private GemPosition[][] gems;
	private int levelHeight, levelWidth;
	private MainGameScreen game;
	private float w, h;
	private GridManager gridManager;

	/**
	 * Banner shown by prepareForReshuffle; it is sized once here and reused on every reshuffle.
	 */
	private Image reshuffle;

	public ShuffleManager(MainGameScreen game, GridManager gridManager) {
		this.game = game;
		this.gridManager = gridManager;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();

		// init vars
		reshuffle = new Image(game.assetManager.get("textures/reshuffle.png", Texture.class));
		// In landscape the banner height is fixed at 10% of the screen, in portrait its width at
		// 80%, and the other side keeps the image's aspect ratio. For example, a 480 px tall
		// landscape screen and a 100 px tall image give a scale of 0.48 and a 48 px banner.
		if (game.getSnackSmasher().getOrientation().getStatus() == OrientationManager.OrientationStatus.landscape) {
			float scale = ((h * .1f) / reshuffle.getHeight());
			reshuffle.setSize(reshuffle.getWidth() * scale, h * .1f);
		} else {
			float scale = (w * .8f) / reshuffle.getWidth();
			reshuffle.setSize(w * .8f, reshuffle.getHeight() * scale);
		}
		// A centred origin makes the scale-up in prepareForReshuffle grow from the banner's
		// middle.
		reshuffle.setOrigin(reshuffle.getWidth() / 2, reshuffle.getHeight() / 2);

	}

	/**
	 * Until this runs, the width and height are 0 and every loop over the grid does nothing.
	 */
	public void init(Level level) {
		levelWidth = (int) level.getTileWidth();
		levelHeight = (int) level.getTileHeight();
	}

	/**
	 * With noShapesMustExist the fill repeats until checkBoardForShapes returns null. firstInit
	 * picks one of the two shuffle-in durations and the board state reached at the end.
	 */
	public void shuffleBoard(boolean noShapesMustExist, boolean firstInit) {

		gems = gridManager.getGems();
		int col, row;
		float timeout;
		if (firstInit) {
			timeout = GemCommon.DEF_SECONDS_SHUFFLE_IN_NEW_GEM;
		} else {
			timeout = GemCommon.DEF_SECONDS_SHUFFLE_IN_NEW_GEM_RESHUFFLE;
		}

		while (true) {

			// first create the gems on the board
			for (col = 0; col < levelWidth; col++) {
				for (row = 0; row < levelHeight; row++) {
					// A cell is filled only if it is playable and, outside the first fill, already
					// has type gem. Existing droppers, reappears, ice crystals, locked gems and
					// specials are left in place.
					if ((gems[col][row] != null)
							&& (gems[col][row].type != GemPosition.GemType.tunnel)
							&& (gems[col][row].type != GemPosition.GemType.blocked)
							&& (gems[col][row].type != GemPosition.GemType.reappearPosition)
							&& (firstInit || (gems[col][row].type == GemPosition.GemType.gem))
							&& ((gems[col][row].gem == null) || (gems[col][row].gem.gemColor != GemBase.GemColor.dropper))
							&& ((gems[col][row].gem == null) || (gems[col][row].gem.gemColor != GemBase.GemColor.reappear))
							&& ((gems[col][row].gem == null) || (gems[col][row].gem.gemColor != GemBase.GemColor.iceCrystalColor))
							&& ((gems[col][row].gem == null) || (gems[col][row].gem.blockedNr == 0))
							&& ((gems[col][row].gem == null) || (gems[col][row].gem.special == GemCommon.GemSpecial.None))) {

						// create a random gem on that position
						GemBase gem;
						boolean lockedCrystal = false;
						boolean iceCrystal = false;
						boolean dropper = false;
						// The cell type decides what the random gem becomes: a locked crystal gets
						// a lock, ice crystal levels 1 to 3 go to createIceCrystal(1..3), and pig
						// and frog go to createDropper(2) and createDropper(1).
						if (gems[col][row].type == GemPosition.GemType.lockedCrystal) {
							lockedCrystal = true;
						} else if ((gems[col][row].type == GemPosition.GemType.iceCrystal1)
								|| (gems[col][row].type == GemPosition.GemType.iceCrystal2)
								|| (gems[col][row].type == GemPosition.GemType.iceCrystal3)) {
							iceCrystal = true;
						} else if ((gems[col][row].type == GemPosition.GemType.frog)
								|| (gems[col][row].type == GemPosition.GemType.pig)) {
							dropper = true;

						} else if ((gems[col][row].gem != null)
								&& (gems[col][row].gem.gemColor == GemBase.GemColor.dropper)) {
							continue;
						}

						gem = gridManager.getGemCreator().createRandomGem();
						if (lockedCrystal) {
							gem.createLock(game);
							gem.blockedNr = 1;
						} else if (iceCrystal) {
							int type = 1;
							if (gems[col][row].type == GemPosition.GemType.iceCrystal1) {
								type = 1;
							} else if (gems[col][row].type == GemPosition.GemType.iceCrystal2) {
								type = 2;
							} else if (gems[col][row].type == GemPosition.GemType.iceCrystal3) {
								type = 3;
							}
							gem = gridManager.getGemCreator().createIceCrystal(type);

						} else if (dropper) {
							if (gems[col][row].type == GemPosition.GemType.pig) {
								gem = gridManager.getGemCreator().createDropper(2);
							} else if (gems[col][row].type == GemPosition.GemType.frog) {
								gem = gridManager.getGemCreator().createDropper(1);
							}

						}
						// Setting the cell to type gem lets a later reshuffle treat it as an
						// ordinary cell. justShuffled marks the new gem either for removal below
						// or for the shuffle-in animation.
						gem.state = GemBase.GemState.stable;
						gem.checkBoard = true;
						gem.setJustShuffled(true);
						gems[col][row].gem = gem;
						gems[col][row].type = GemPosition.GemType.gem;

					}
				}
			}
			// then remove them again if match 3 exist, otherwise keep and do effect
			if (!noShapesMustExist) {
				break;
			}
			// If a shape exists, every gem placed in this pass is removed and its cell gets back
			// its marker type, so the next pass creates the same kind of piece in the same place.
			if (gridManager.checkBoardForShapes(false) == null) {
				break;
			} else { // remove them
				for (col = 0; col < levelWidth; col++) {
					for (row = 0; row < levelHeight; row++) {
						if ((gems[col][row] != null) && (gems[col][row].gem != null)
								&& (gems[col][row].type != GemPosition.GemType.tunnel)
								&& (gems[col][row].type != GemPosition.GemType.blocked)
								&& (gems[col][row].type != GemPosition.GemType.reappearPosition)) {
							GemBase gem = gems[col][row].gem;
							if (gem.justShuffled) {
								gems[col][row].gem = null;
								// restore type
								if (gem.blockedNr != 0) {
									gems[col][row].type = GemPosition.GemType.lockedCrystal;
								} else if (gem.gemColor == GemBase.GemColor.iceCrystalColor) {
									GemIceCrystal gemice = (GemIceCrystal) gem;
									int type = gemice.getType();
									if (type == 1) {
										gems[col][row].type = GemPosition.GemType.iceCrystal1;
									} else if (type == 2) {
										gems[col][row].type = GemPosition.GemType.iceCrystal2;
									} else if (type == 3) {
										gems[col][row].type = GemPosition.GemType.iceCrystal3;
									}
								} else if (gem.gemColor == GemBase.GemColor.dropper) {
									GemDropper gemDropper = (GemDropper) gem;
									if (gemDropper.getType() == 1) {
										gems[col][row].type = GemPosition.GemType.frog;
									} else if (gemDropper.getType() == 2) {
										gems[col][row].type = GemPosition.GemType.pig;
									}

								}
							}
						}
					}
				}
			}
		}
		// do Effect

		for (col = 0; col < levelWidth; col++) {
			for (row = 0; row < levelHeight; row++) {

				// Only gems still flagged justShuffled are added to the stage and animated in.
				// Clearing the flag keeps a later shuffle from animating them again, and locked
				// gems also need their lock actor on the stage.
				if ((gems[col][row] != null) && (gems[col][row].gem != null)) {
					GemBase gem = gems[col][row].gem;
					if (gem.justShuffled) {
						game.getStage().addActor(gems[col][row].gem.getActor());

						if (firstInit) {
							gem.shuffleInEffect(col, row, timeout);
						} else {
							gem.shuffleInEffectReshuffle(col, row, timeout);
						}
						gem.justShuffled = false;

						if (gems[col][row].gem.blockedNr != 0) {
							game.getStage().addActor(gems[col][row].gem.getBlockActor());
						}
					}
				}
			}
		}

		// Passes the shuffle-in duration with WaitingForInitialized and the state that follows it:
		// InitializedFirstTime on the first fill, Initialized after a reshuffle.
		if (firstInit) {
			gridManager.setBoardTimeout(timeout, GridManager.BoardState.WaitingForInitialized,
					GridManager.BoardState.InitializedFirstTime);
		} else {
			gridManager.setBoardTimeout(timeout, GridManager.BoardState.WaitingForInitialized,
					GridManager.BoardState.Initialized);
		}
	}

	/**
	 * Every gem on a gem-type cell leaves with the shuffle-out animation. The grid then gets the
	 * shuffle-out duration, to go from WaitingForCleared to ClearedGameOver.
	 */
	public void clearBoardGameOver() {
		gems = gridManager.getGems();
		for (int col = 0; col < levelWidth; col++) {
			for (int row = 0; row < levelHeight; row++) {
				if ((gems[col][row] != null) && (gems[col][row].type == GemPosition.GemType.gem)
						&& (gems[col][row].gem != null)) {
					GemBase gem = gems[col][row].gem;
					gem.shuffleOutEffect(GemCommon.DEF_SECONDS_SHUFFLE_OUT_NEW_GEM);
					gems[col][row].gem = null;
				}
			}
		}
		gridManager.setBoardTimeout(GemCommon.DEF_SECONDS_SHUFFLE_OUT_NEW_GEM, GridManager.BoardState.WaitingForCleared,
				GridManager.BoardState.ClearedGameOver);

	}

	/**
	 * The banner scales up for 0.5 s, holds for 1 s and fades for 0.5 s, so the board is cleared
	 * about 2 s after this call.
	 */
	public void prepareForReshuffle() {
		reshuffle.setPosition(w / 2 - reshuffle.getWidth() / 2, h / 2 - reshuffle.getHeight() / 2);
		// Full alpha and zero scale undo the fade and size left over from the previous run.
		reshuffle.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		reshuffle.setScale(0.0f);
		reshuffle.toFront();
		reshuffle.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.delay(1.0f),
				Actions.fadeOut(0.5f), new Action() {
					// Runs once after the fade. Here actor is the banner this action belongs to,
					// and returning true ends the action.
					@Override
					public boolean act(float delta) {
						actor.remove();
						clearBoardForReshuffle();
						return true;
					}
				}));
		game.getStage().addActor(reshuffle);
	}

	/**
	 * Keeps specials whose shouldCreateSpecial is false, along with droppers, ice crystals and
	 * locked gems. The non-first fill in shuffleBoard then skips these cells and refills only the
	 * emptied gem-type cells.
	 */
	private void clearBoardForReshuffle() {
		gems = gridManager.getGems();
		for (int col = 0; col < levelWidth; col++) {
			for (int row = 0; row < levelHeight; row++) {
				if ((gems[col][row] != null) && (gems[col][row].type == GemPosition.GemType.gem)
						&& (gems[col][row].gem != null)) {
					GemBase gem = gems[col][row].gem;
					if ((gem.shouldCreateSpecial == false)
							&& (gem.special != GemCommon.GemSpecial.None)) {
						continue;
					} else if ((gem.gemColor != GemBase.GemColor.dropper) && (gem.gemColor != GemBase.GemColor.iceCrystalColor) && (gem.blockedNr == 0)) {
						gem.shuffleOutEffectReshuffle(GemCommon.DEF_SECONDS_SHUFFLE_OUT_NEW_GEM_RESHUFFLE);
						gems[col][row].gem = null;
					}
				}
			}
		}
		// Same hand-off as in shuffleBoard, ending in Cleared.
		gridManager.setBoardTimeout(GemCommon.DEF_SECONDS_SHUFFLE_OUT_NEW_GEM_RESHUFFLE, GridManager.BoardState.WaitingForCleared,
				GridManager.BoardState.Cleared);
	}

	/**
	 * Removes the stable reappear gems and, with addNew, places up to amount new ones on randomly
	 * drawn empty reappear positions.
	 */
	public void resetReappears(int amount, boolean addNew) {
		int amountCounter = 0;
		int freePositions = 0;
		int availableReappearPositions = game.getLevel().getReappearPositions().getNumOfShapePos();
		gems = gridManager.getGems();

		// first remove all old
		for (int i = 0; i < availableReappearPositions; i++) {
			int col, row;
			col = game.getLevel().getReappearPositions().getColFromIndex(i);
			row = game.getLevel().getReappearPositions().getRowFromIndex(i);
			// Any stable gem here is cast to GemReappear. It animates out and is registered as
			// active, so its timer moves it to reappearHasDisappeared. A cell whose gem is in
			// another state is neither removed nor counted as free.
			if ((gems[col][row].gem != null)
					&& (gems[col][row].gem.state == GemBase.GemState.stable)) {
				GemReappear gem = (GemReappear) gems[col][row].gem;
				gem.removeReappear(GemCommon.DEF_SECONDS_TO_REMOVE_REAPPEAR_FAST);
				gem.setTimer(GemCommon.DEF_SECONDS_TO_REMOVE_REAPPEAR_FAST, GemBase.GemState.reappearIsDisappearing,
						GemBase.GemState.reappearHasDisappeared);
				gem.setTargetPosition(col, row);
				gridManager.addToActiveGems(gem);
			} else if (gems[col][row].gem == null && gems[col][row].type == GemPosition.GemType.reappearPosition) {
				freePositions++;
			}
		}

		if (addNew) {
			// Old gems still hold their cells while they disappear, so no more new gems are placed
			// than there are free positions.
			amount = Math.min(amount, freePositions);
			// A draw can hit an index already taken; the loop simply draws again. Example: with 5
			// positions, 2 free and amount 3, amount becomes 2, and the loop ends once both free
			// cells are filled.
			while (amountCounter < amount) {
				// MathUtils.random(n) is inclusive, so every index 0..n can be drawn.
				int pos = MathUtils.random(availableReappearPositions - 1);
				int col, row;
				col = game.getLevel().getReappearPositions().getColFromIndex(pos);
				row = game.getLevel().getReappearPositions().getRowFromIndex(pos);
				// The cell is logged and skipped, and the draw does not count toward amount.
				if (gems[col][row].type != GemPosition.GemType.reappearPosition) {
					Gdx.app.log("bugBuster",
							"POSITION IS NOT A REAPPEAR POSITION!? " + gems[col][row].type);

				} else {
					if (gems[col][row].gem == null) { // all empty, free?
						amountCounter++;
						GemReappear gem = gridManager.getGemCreator().createReappear();
						gems[col][row].gem = gem;
						gem.gemColor = GemBase.GemColor.reappear;
						gem.setGraphicalPosition(col, row);
						gem.appear(GemCommon.DEF_SECONDS_TO_APPEAR_REAPPEAR);
						gem.setTimer(GemCommon.DEF_SECONDS_TO_APPEAR_REAPPEAR, GemBase.GemState.reappearIsAppearing,
								GemBase.GemState.reappearHasAppeared);
						gem.setTargetPosition(col, row);
						gridManager.addToActiveGems(gem);
					}
				}
			}
		}
	}
}
