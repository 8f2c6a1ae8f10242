/*
 * Collects distinct, non-empty ShapePositions and keeps a running total of their shape-type
 * scores, so that two collections can be compared by shape count, then total score, then shape by
 * shape.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class ShapeCollection {

	private Array <ShapePositions> shapes = new Array<ShapePositions>();
	private int scoreForAllShapes;
	
	public ShapeCollection () {
		scoreForAllShapes = 0;
	}
	
	/**
	 * Empty shapes, and shapes whose cells match an entry already held, are dropped without adding
	 * to the score. This keeps the entries pairwise unequal and scores each one once, when it is
	 * added.
	 */
	public void addNewShapePositions (ShapePositions newShape) {
		
		if (newShape.getNumOfShapePos() == 0)
			return;
		
		for (int i=0; i < shapes.size; i++ )
			if (shapes.get(i).isEqual(newShape)) 
				return;
			
		shapes.add(newShape);
		scoreForAllShapes += GemCommon.scoreForShapeType(newShape.getShapeType());
		if (newShape.getShapeType() == null)
			Gdx.app.log("BugBuster", "NO SHAPE TYPE FOR SHAPE! Num pos=" + newShape.getNumOfShapePos());
	}
	
	public int getNumOfShapes() {
		return shapes.size;
	}
	
	public int getScoreForAllShapes() {
		return scoreForAllShapes;
	}
	
	public boolean isEqual (ShapeCollection shapeColl) {
		
		if (shapeColl == null) return false;
		
		if (shapeColl.getNumOfShapes() != shapes.size)
			return false;
		
		if (scoreForAllShapes != shapeColl.getScoreForAllShapes())
			return false;
		
		// Only our entries are looked up in theirs: with equal counts and entries added only
		// through addNewShapePositions, each match is a different entry, so one direction is
		// enough.
		for (int i=0; i < shapes.size; i++) {		
			ShapePositions shapePos = shapes.get(i);
			boolean isSame = false;
			
			for (int j=0; j < shapeColl.getNumOfShapes(); j++) {
				
				if (shapeColl.getShapePosArray().get(j).isEqual(shapePos))
				{
					isSame = true;
					break;
				}
			}
			
			if (!isSame)
				return false; //Cant find even one inside, no point continuing
		}
		
		return true;
	}
	
	public Array <ShapePositions> getShapePosArray() {
		return shapes;
	}
}
