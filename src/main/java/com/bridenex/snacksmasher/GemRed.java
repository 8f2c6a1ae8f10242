/*
 * The red gem, whose texture depends on the screen's graphics category: strawberry art for 0 and
 * cherry for 1, scaled to the given square size.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemRed extends GemBase {

	public GemRed(MainGameScreen game, int size) {
		super(game.getLevel());
		this.gemColor = GemBase.GemColor.Red;
		String filePath = null;
		if (game.categoryGfx == 0) filePath = "textures/food-strawberry.png";
		else if (game.categoryGfx == 1) filePath = "textures/food-cherry.png"; 
		
		Texture t = game.assetManager.get(filePath, Texture.class);
		setTexture(GemBase.ActorType.mainActor, t, size, size);
	
	}

}
