package com.bridenex.snacksmasher;

import com.bridenex.snacksmasher.GemCommon.GemSpecial;
import com.bridenex.snacksmasher.GridManager.ShapeType;

/**
 * Runs special-gem clears on the grid. Every bounds check uses levelWidth and levelHeight, which
 * stay 0 until the setters run, so nothing fires before then.
 */
public class SpecialsHandler {
	private MainGameScreen game;
	private GridManager gridManager;
	private GemPosition[][] gems;
	private GemBase gemRandom;
	private int levelHeight;
	private int levelWidth;
	
	public SpecialsHandler(GridManager gridManager, MainGameScreen game) {
		this.gridManager = gridManager;
		this.game = game;
		gemRandom = null;
		
	}

	public void setLevelHeight(int levelHeight) {
		this.levelHeight = levelHeight;
	}

	public void setLevelWidth(int levelWidth) {
		this.levelWidth = levelWidth;
	}


	/**
	 * Always returns true. The gem at (col,row) does the clearing itself.
	 */
	public boolean handleSpecialColorClear(int col, int row, int newCol, int newRow) {
		gems = gridManager.getGems();
		GemBase gem = gems[col][row].gem;
		gem.releaseSpecialColorClear(col, row, newCol, newRow); // ... and trigger the special gem
		return true;
	}

	public void handleSpecialExplosionClear( int col, int row, GemSpecial special) {
		// One random gem is made on first use and reused for every later explosion or combined
		// clear, so it never occupies a grid cell.
		if (gemRandom == null) {
			gemRandom = gridManager.getGemCreator().createRandomGem();
		}

		// trigger an explosion with a gem that is decoupled from the grid
		if (special == GemSpecial.VerticalClear) {
			// A neighbouring line past the edge (col-1 at 0, col+1 at the last column) is dropped
			// by the bounds check in handleSpecialRowClear.
			handleSpecialRowClear(gemRandom,col-1,0,GemCommon.ShapeDirection_Vertical); // trigger three vertical lines
			handleSpecialRowClear(gemRandom,col,0,GemCommon.ShapeDirection_Vertical);
			handleSpecialRowClear(gemRandom,col+1,0,GemCommon.ShapeDirection_Vertical);
		} else if(special == GemSpecial.HorizontalClear) {
			handleSpecialRowClear(gemRandom,0,row-1,GemCommon.ShapeDirection_Horizontal); // trigger three horizontal lines
			handleSpecialRowClear(gemRandom,0,row,GemCommon.ShapeDirection_Horizontal);
			handleSpecialRowClear(gemRandom,0,row+1,GemCommon.ShapeDirection_Horizontal);			
		}
		
	}

	public void handleSpecialCombinedClear(int col, int row) {
		// Generate gem and trigger it
		if (gemRandom == null) {
			gemRandom = gridManager.getGemCreator().createRandomGem();
		}
		handleSpecialRowClear(gemRandom,0,row-1,GemCommon.ShapeDirection_Horizontal); // trigger three horizontal lines
		handleSpecialRowClear(gemRandom,0,row,GemCommon.ShapeDirection_Horizontal);
		handleSpecialRowClear(gemRandom,0,row+1,GemCommon.ShapeDirection_Horizontal);			
		
		handleSpecialRowClear(gemRandom,col-1,0,GemCommon.ShapeDirection_Vertical); // trigger three vertical lines
		handleSpecialRowClear(gemRandom,col,0,GemCommon.ShapeDirection_Vertical);
		handleSpecialRowClear(gemRandom,col+1,0,GemCommon.ShapeDirection_Vertical);
	}

	public void handleSpecialRowClear(int col, int row) {
		if ((col >= 0) && (col < levelWidth) && (row >= 0) && (row < levelHeight)) {
			gems = gridManager.getGems();
			GemBase gem = gems[col][row].gem;
			if (gem.special == GemSpecial.HorizontalClear) {
				handleSpecialRowClear(gem, col, row, GemCommon.ShapeDirection_Horizontal);
			} else if (gem.special == GemSpecial.VerticalClear) {
				handleSpecialRowClear(gem, col, row, GemCommon.ShapeDirection_Vertical);
			}
		}
	}

	/**
	 * A horizontal direction clears the given row and a vertical one the given column; other
	 * values do nothing. The span runs from the first to the last non-null cell. For example, with
	 * cells 0..1 null and 2..7 filled, x1=2 and x2=7. An all-null line keeps the full span.
	 */
	public void handleSpecialRowClear(GemBase gem, int col, int row, int direction) {
		if ((col >= 0) && (col < levelWidth) && (row >= 0) && (row < levelHeight)) {
			gems = gridManager.getGems();

			if (direction == GemCommon.ShapeDirection_Horizontal) {
				// get left and right marker
				int x1 = 0;
				int x2 = levelWidth - 1;

				for (int x = 0; x < levelWidth; x++) {
					if (gems[x][row] != null) {
						x1 = x;
						break;
					}
				}
				for (int x = levelWidth - 1; x >= 0; x--) {
					if (gems[x][row] != null) {
						x2 = x;
						break;
					}
				}
				gem.releaseRowClearSpecial(direction, x1, row, x2, row); // ... and trigger the special gem
			} else if (direction == GemCommon.ShapeDirection_Vertical) {
				// get top and bottom marker
				int y1 = 0;
				int y2 = levelHeight - 1;

				for (int y = 0; y < levelHeight; y++) {
					if (gems[col][y] != null) {
						y1 = y;
						break;
					}
				}
				for (int y = levelHeight - 1; y >= 0; y--) {
					if (gems[col][y] != null) {
						y2 = y;
						break;
					}
				}
				gem.releaseRowClearSpecial(direction, col,y1, col, y2); // ... and trigger the special gem
			}

		}
	}

	public boolean isShapeTypeSpecial(ShapeType shapeType) {
		switch (shapeType) {
		case five:
		case lshape:
		case four:
			return true;
		default:
			return false;
		}
	}

	/**
	 * A horizontal compareResult gives a horizontal clear and any other value a vertical one.
	 * Exactly the shapes that isShapeTypeSpecial accepts get a special other than None.
	 */
	public GemSpecial getSpecial(ShapeType shapeType, int compareResult) {
		if (shapeType == ShapeType.five) {
			return GemSpecial.ClearColor;
		} else
			if (shapeType == ShapeType.four ) {
				if (compareResult == GemCommon.ShapeDirection_Horizontal) {
					return GemSpecial.HorizontalClear;
				}
				else return GemSpecial.VerticalClear; 
			}
			else
				if (shapeType == ShapeType.lshape) {
					return GemSpecial.Explosion;
				}
		return GemSpecial.None;
	}


}
