/*
 * Checks the score table for match shapes. Null and none score nothing, and the value grows with
 * the shape: three scores 5 and four scores 10. An L shape ties with five at 15. Colour-clearing
 * and combined specials share the top value of 20.
 */
package com.bridenex.snacksmasher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GemCommonTest {

	@Test
	void biggerShapesScoreMore() {
		assertEquals(0, GemCommon.scoreForShapeType(null));
		assertEquals(0, GemCommon.scoreForShapeType(GridManager.ShapeType.none));
		assertEquals(5, GemCommon.scoreForShapeType(GridManager.ShapeType.three));
		assertEquals(10, GemCommon.scoreForShapeType(GridManager.ShapeType.four));
		assertEquals(15, GemCommon.scoreForShapeType(GridManager.ShapeType.lshape));
		assertEquals(15, GemCommon.scoreForShapeType(GridManager.ShapeType.five));
		assertEquals(20, GemCommon.scoreForShapeType(GridManager.ShapeType.clearcolorshape));
		assertEquals(20, GemCommon.scoreForShapeType(GridManager.ShapeType.combinedSpecial));
	}
}
