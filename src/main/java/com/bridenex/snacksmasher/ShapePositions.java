/*
 * Holds one shape as a set of distinct grid cells (column, row) along with its gem colour and
 * shape type. Shapes are compared by their cells alone, so order, colour and type are ignored.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.utils.Array;

public class ShapePositions {

	private Array <ShapePos> shapePositions = new Array<ShapePos>();
	private GemBase.GemColor color;
	private GridManager.ShapeType shapeType;
	private int scoreForShape;
	
	private class ShapePos {
		public int col;
		public int row;
		
		public ShapePos (int col, int row) {
			this.col = col;
			this.row = row;
		}
	}
	
	public void addColor(GemBase.GemColor color) {
		this.color = color;
	}
	
	/**
	 * The score is looked up from the type here, so it changes each time a new type is set.
	 */
	public void addShapeType(GridManager.ShapeType shapeType) {
		this.shapeType = shapeType;
		scoreForShape = GemCommon.scoreForShapeType(shapeType);
	}
	
	public GridManager.ShapeType getShapeType () {
		return shapeType;
	}
	
	public GemBase.GemColor getColor() {
		return color;
	}
	
	/**
	 * Needs the same cell count, and every one of our cells must be found in theirs. Because
	 * addShapePositions never stores a cell twice, this is set equality: {(1,2),(1,3)} equals
	 * {(1,3),(1,2)}.
	 */
	public boolean isEqual (ShapePositions shapePos) {
	
		if (shapePos == null) return false;
		
		if (shapePos.getNumOfShapePos() != shapePositions.size )
			return false;
		
		for (int i=0; i < shapePositions.size; i++) {
			int col = shapePositions.get(i).col;
			int row = shapePositions.get(i).row;
			boolean isSame = false;
			
			for (int j=0; j < shapePos.getShapePosArray().size; j++) {
				
				if (shapePos.getShapePosArray().get(j).col == col &&
					shapePos.getShapePosArray().get(j).row == row ) {
					isSame = true;
					break;
				}
			}
			
			if (!isSame)
				return false;
		}
		
		return true;
	}
	
	/**
	 * index must be in the range 0 to getNumOfShapePos()-1, or Array.get throws.
	 */
	public int getColFromIndex(int index) {
		return shapePositions.get(index).col;	
	}
	
	public int getRowFromIndex(int index) {
		return shapePositions.get(index).row;	
	}

	public Array <ShapePos> getShapePosArray() {
		return shapePositions;
	}
	
	public int getNumOfShapePos() {
		return shapePositions.size;
	}
	
	/**
	 * A linear scan drops a cell that is already present, which keeps the cells unique for
	 * isEqual.
	 */
	public void addShapePositions(int col, int row) {
		boolean posExists = false;
		
		for (int i=0; i < shapePositions.size; i++) {
			if (shapePositions.get(i).col == col &&
					shapePositions.get(i).row == row) {
				posExists = true;
				break;
			}
		}
		
		if(!posExists)
			shapePositions.add(new ShapePos(col, row));
	}
}
