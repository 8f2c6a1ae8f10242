/*
 * Scans the gem grid for swaps that would form a shape, and uses that list to show on-screen help.
 * findAllValidMoves rebuilds validMoves by asking the GridInteractor about all four directions at
 * every cell that holds a gem, and keeps one move per distinct shape collection. init must run
 * first, because it sets the grid size, the interactor, the four hint markers and the arrow image.
 * showArrowHelp and showRandomHint read validMoves together with the current gem array.
 * hideArrowHelp and clearHint undo them through the showingHelpArrow and showingHint flags, and no
 * hint is shown while the arrow is up.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.bridenex.snacksmasher.GemBase.GemColor;
import com.bridenex.snacksmasher.GridManager.ShapeType;
import com.bridenex.snacksmasher.MyInputProcessor.MoveDirection;

public class ValidMovesManager {
	
	private GridInteractor gridInteractor;
	
	private GridManager gridManager;
	/**
	 * Pool of four markers created in init and reused; hintObjs counts how many are shown right
	 * now, so clearHint hides only those.
	 */
	private HintObject[] hintActors;
	private int hintObjs;
	private boolean showingHint;
	private boolean showingHelpArrow;
	
	private int levelHeight;
	private int levelWidth;
	private Image arrow;
	/**
	 * Re-read from the GridManager at the start of each scan or help call, indexed [column][row].
	 */
	private GemPosition[][] gems;
	private MainGameScreen game;
	
	/**
	 * Rebuilt by findAllValidMoves; a move is dropped when its shape collection isEqual to one
	 * already stored.
	 */
	Array<ValidMove> validMoves = new Array<ValidMove>();
	
	public ValidMovesManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}
	
	/**
	 * The Level's tile width and height set the bounds of the scan loops in findAllValidMoves, so
	 * this must run before any scan.
	 */
	public void init(Level level, GridInteractor gridInteractor) {

		this.game = level.getGame();
		levelWidth = (int) level.getTileWidth();
		levelHeight = (int) level.getTileHeight();
		this.gridInteractor = gridInteractor;
		this.hintActors = new HintObject[4];
		for(int i=0; i<4; i++){
			hintActors[i] = new HintObject(level.getGame(), (int) level.getGridSizePixel());
		}
		showingHint = false;
		hintObjs = 0;
		
		arrow = new Image(game.assetManager.get("textures/arrow.png", Texture.class));
		arrow.setSize(level.getGridSizePixel()* 0.75f, level.getGridSizePixel()* 0.75f);
		arrow.setOrigin(arrow.getWidth() / 2.0f, arrow.getHeight() / 2.0f);
		arrow.setRotation(0.0f);
					
		showingHelpArrow = false;
	}
	
	public Array<ValidMove> getValidMoves() {
		return validMoves;
	}

	/**
	 * Returns the interactor's shape collection even when it duplicates a stored one and so is not
	 * added. Returns null when the move is invalid or forms no shape.
	 */
	private ShapeCollection storeValidMoveGeneratingShape(int x, int y, MoveDirection dir) {
		ShapeCollection shapeColl = null;			
		if(gridInteractor.isMoveValid(x, y, dir)) {
			// Get shape collection for this valid move!
			shapeColl = gridInteractor.isMoveGeneratingShape(x, y, dir);	
			// only store moves that generate a shape collection not already stored
			if(shapeColl != null && !doesShapeCollectionExist(shapeColl)) {
				validMoves.add(new ValidMove(x, y, dir, shapeColl));
			}
		}
		return shapeColl;
	}
	
	/**
	 * Linear search with ShapeCollection.isEqual, so one findAllValidMoves pass costs roughly
	 * candidate moves times stored entries.
	 */
	private boolean doesShapeCollectionExist(ShapeCollection shapeColl) {
		// check whether this combination already exists in the valid moves list
		for(int i=0; i<validMoves.size; i++) {
			if(!validMoves.get(i).getShapeCollection().isEqual(shapeColl)) {
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Targets the first stored move whose collection contains a three-shape, and returns without
	 * showing anything if there is none. The arrow sits on one of the two swapped cells and
	 * bounces toward the other.
	 */
	public void showArrowHelp() {
		int targetCol,targetRow;
		int col, row;
		float pixelXMove = 0.0f, pixelYMove = 0.0f;
		boolean shapeFound;
		if(validMoves.size == 0) {
			return;
		}
		ShapePositions foundShapePos = null;
		ValidMove validMove = null;
		shapeFound = false;
		gems = gridManager.getGems();
		
		// Loop through validMoves
		for(int i=0; i<validMoves.size; i++) {
			validMove = validMoves.get(i);
			for(int j=0; j<validMove.getShapeCollection().getNumOfShapes(); j++) {
				ShapePositions shapePos = (ShapePositions) validMove.getShapeCollection().getShapePosArray().get(j);
				if(shapePos.getShapeType() == ShapeType.three) {
					foundShapePos = shapePos;
					shapeFound = true;
					break;
				}
			}
			if(shapeFound == true) {
				break;
			}
		}
		if(!shapeFound) {
			return;
		}
		if(foundShapePos == null) {
			return;
		}
		if(validMove.getShapeCollection().getNumOfShapes() == 0) {
			return;
		}
		col = validMove.getCol();
		row = validMove.getRow();
		targetCol = col;
		targetRow = row;
		GemColor color = foundShapePos.getColor();
		// If the gem at the move cell lacks the shape's colour, the gem that completes the shape
		// is the neighbour in the move direction. The arrow then sits on that neighbour and
		// bounces back toward the move cell; otherwise it stays on the move cell and bounces along
		// the move. Up lowers the row index, so row 0 is the top.
		switch(validMove.getDirection())
		{
		case Up:
			if(gems[targetCol][targetRow].gem.gemColor != color) {
				targetRow--;
				arrow.rotateBy(180.0f);
				pixelYMove = -game.getLevel().getGridSizePixel()* 0.2f;
			} else {
				pixelYMove = game.getLevel().getGridSizePixel()* 0.2f;
			}
			break;
		case Right:
			if(gems[targetCol][targetRow].gem.gemColor != color) {
				targetCol++;
				arrow.rotateBy(90.0f);
				pixelXMove = -game.getLevel().getGridSizePixel()* 0.2f;
			} else {
				arrow.rotateBy(270.0f);
				pixelXMove = game.getLevel().getGridSizePixel()* 0.2f;
			}
			break;
		case Down:
			if(gems[targetCol][targetRow].gem.gemColor != color) {
				targetRow++;
				pixelYMove = game.getLevel().getGridSizePixel()* 0.2f;
			} else {
				arrow.rotateBy(180.0f);
				pixelYMove = -game.getLevel().getGridSizePixel()* 0.2f;
			}
			break;
		case Left:
			if(gems[targetCol][targetRow].gem.gemColor != color) {
				targetCol--;
				arrow.rotateBy(270.0f);
				pixelXMove = game.getLevel().getGridSizePixel()* 0.2f;
			} else {
				arrow.rotateBy(90.0f);
				pixelXMove = -game.getLevel().getGridSizePixel()* 0.2f;
			}
			break;
		default:
			break;
		}
		// Centres the arrow on the target cell and flips the row, because stage y grows upward.
		// Example: 64-pixel cells, 8 rows, grid start (0,0), row 0: y = 7*64 + 32 - 48/2 = 456.
		float x = targetCol * game.getLevel().getGridSizePixel() + game.getLevel().getGridStartX();
		x += game.getLevel().getGridSizePixel() / 2.0f;
		x -= arrow.getWidth() / 2.0f;
		float y = (levelHeight - 1 -  targetRow) * game.getLevel().getGridSizePixel() + game.getLevel().getGridStartY();
		y += game.getLevel().getGridSizePixel() / 2.0f;
		y -= arrow.getHeight() / 2.0f;
	
		arrow.setPosition(x, y);
		game.getStage().addActor(arrow);
		
		// Count -1 repeats forever: out by 20% of a cell over half a second, then back, until
		// hideArrowHelp clears the actions.
		arrow.addAction(Actions.repeat(-1,Actions.sequence(
			Actions.moveBy(pixelXMove, pixelYMove, 0.5f),
			Actions.moveBy(-pixelXMove, -pixelYMove, 0.5f))));
		
		showingHelpArrow = true;
		
	}
	
	public void hideArrowHelp() {
		if(showingHelpArrow){
			// showArrowHelp turns the arrow relative to its current rotation and adds a new
			// bounce, so both are undone here.
			arrow.clearActions();
			arrow.setRotation(0.0f);
			arrow.remove();
			showingHelpArrow = false;
		}
	}
	
	/**
	 * Prefers the first move whose collection has a clear-colour or combined-special shape, and
	 * otherwise picks a random move. It then marks one randomly chosen shape of that move plus one
	 * of the two swapped cells.
	 */
	public void showRandomHint() {
		int ind;
		int hintCol, hintRow;
		int targetCol,targetRow;
		int col, row;
		boolean shapeFound;
		if(validMoves.size == 0) {
			return;
		}
		if(showingHelpArrow == true) {
			// the help arrow is already shown, so no hint
			return;
		}
		ValidMove validMove = null;
		shapeFound = false;
		gems = gridManager.getGems();
		
		// Loop through validMoves
		for(int i=0; i<validMoves.size; i++) {
			validMove = validMoves.get(i);
			for(int j=0; j<validMove.getShapeCollection().getNumOfShapes(); j++) {
				ShapePositions shapePos = (ShapePositions) validMove.getShapeCollection().getShapePosArray().get(j);
				if(shapePos.getShapeType() == ShapeType.clearcolorshape) {
					shapeFound = true;
					break;
				} else if(shapePos.getShapeType() == ShapeType.combinedSpecial) {
					shapeFound = true;
					break;
				}
			}
			if(shapeFound == true) {
				break;
			}
		}
		if(!shapeFound) {
			// find a random one
			ind = MathUtils.random(validMoves.size - 1);
			validMove = validMoves.get(ind);
		}
		if(validMove.getShapeCollection().getNumOfShapes() == 0) {
			return;
		}
		col = validMove.getCol();
		row = validMove.getRow();
		targetCol = col;
		targetRow = row;
		switch(validMove.getDirection())
		{
		case Up:
			targetRow--;
			break;
		case Right:
			targetCol++;
			break;
		case Down:
			targetRow++;
			break;
		case Left:
			targetCol--;
			break;
		default:
			break;
		}
		ind = MathUtils.random(validMove.getShapeCollection().getNumOfShapes() - 1);
		ShapePositions shapePos = (ShapePositions) validMove.getShapeCollection().getShapePosArray().get(ind);
		GemColor color = shapePos.getColor();
		// Shapes with more than four positions get no hint at all. For a combined-special shape
		// every cell holding a gem is marked; otherwise only cells already holding the shape's
		// colour are marked.
		if(shapePos.getNumOfShapePos() <= 4) {
			hintObjs = 0;
			for(int i=0; i<shapePos.getNumOfShapePos(); i++) {
				hintCol = shapePos.getColFromIndex(i);
				hintRow = shapePos.getRowFromIndex(i);
				if(gems[hintCol][hintRow].gem != null) {
					if(shapePos.getShapeType() == ShapeType.combinedSpecial) {
						hintActors[hintObjs].setGraphicalPosition(hintCol,hintRow);
						hintActors[hintObjs].show(game);
						hintObjs++;
					} else if(gems[hintCol][hintRow].gem.gemColor == color){
						hintActors[hintObjs].setGraphicalPosition(hintCol,hintRow);
						hintActors[hintObjs].show(game);
						hintObjs++;
					}
				}
			}
		} else {
			return;
		}
		// The last marker goes on whichever swapped cell holds the shape's colour: the move cell
		// if its gem matches, otherwise the neighbour in the move direction.
		if(gems[col][row].gem != null) {
			if(gems[col][row].gem.gemColor == color) {
				hintActors[hintObjs].setGraphicalPosition(col,row);
			} else {
				hintActors[hintObjs].setGraphicalPosition(targetCol,targetRow);
			}	
		} else {
			hintActors[hintObjs].setGraphicalPosition(targetCol,targetRow);
		}
		hintActors[hintObjs].show(game);
		hintObjs++;
		showingHint = true;

	}
	
	/**
	 * Does nothing when no hint is showing; otherwise hides only the hintObjs markers used by the
	 * last showRandomHint.
	 */
	public void clearHint() {
		if(showingHint) {
			for(int i=0; i<hintObjs; i++) {
				hintActors[i].hide(game);
			}
			hintObjs = 0;
			showingHint = false;
		}
		
	}
	
	/**
	 * Skips cells that are null, are not of type gem, or hold no gem. Clearing first drops every
	 * move found on an earlier board. Because of the duplicate check, two swaps that form equal
	 * shape collections give one entry, so getNumberOfValidMoves counts distinct outcomes.
	 */
	public void findAllValidMoves() {
		gems = gridManager.getGems();
		// Find valid moves
		validMoves.clear();
		for(int i=0;i<levelWidth;i++){
			for(int j=0; j<levelHeight; j++){
				if(gems[i][j] != null && gems[i][j].type == GemPosition.GemType.gem && gems[i][j].gem != null) {
					storeValidMoveGeneratingShape(i, j, MoveDirection.Up);
					storeValidMoveGeneratingShape(i, j, MoveDirection.Down);
					storeValidMoveGeneratingShape(i, j, MoveDirection.Right);
					storeValidMoveGeneratingShape(i, j, MoveDirection.Left);
				}
			}
		}
	}

	public int getNumberOfValidMoves() {
		return validMoves.size;
	}	
	
}
