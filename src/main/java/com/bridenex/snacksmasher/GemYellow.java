/*
 * The yellow gem, whose texture depends on the screen's graphics category: orange art for 0 and
 * hamburger for 1, scaled to the given square size.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemYellow extends GemBase {

	public GemYellow(MainGameScreen game, int size) {
		super(game.getLevel());
		this.gemColor = GemBase.GemColor.Yellow;
		String filePath = null;
		if (game.categoryGfx == 0) filePath = "textures/food-orange.png";
		else if (game.categoryGfx == 1) filePath = "textures/food-hamburger.png"; 
		
		Texture t = game.assetManager.get(filePath, Texture.class);
		setTexture(GemBase.ActorType.mainActor, t, size, size);
	
	}

}
