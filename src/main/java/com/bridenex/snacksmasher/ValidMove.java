/*
 * Holds one move without setters: a grid column and row, a move direction and the ShapeCollection
 * passed with them, each returned by its getter as stored.
 */
package com.bridenex.snacksmasher;

public class ValidMove {

	private int col, row;
	private MyInputProcessor.MoveDirection dir;
	private ShapeCollection shapes;
	
	public ValidMove(int col, int row, MyInputProcessor.MoveDirection dir, ShapeCollection shapes) {
		this.col = col;
		this.row = row;
		this.dir = dir;
		this.shapes = shapes;
	}
	public ShapeCollection getShapeCollection() {
		return shapes;
	}
	public int getCol() {
		return col;
	}
	public int getRow() {
		return row;
	}
	public MyInputProcessor.MoveDirection getDirection() {
		return dir;
	}
	
}
