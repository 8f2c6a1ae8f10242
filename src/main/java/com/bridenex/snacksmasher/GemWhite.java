/*
 * The white gem, whose texture depends on the screen's graphics category: cheese art for 0 and
 * eggs for 1, scaled to the given square size.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemWhite extends GemBase {

	public GemWhite(MainGameScreen game, int size) {
		super(game.getLevel());
		this.gemColor = GemBase.GemColor.White;
		String filePath = null;
		if (game.categoryGfx == 0) filePath = "textures/food-cheese.png";
		else if (game.categoryGfx == 1) filePath = "textures/food-eggs.png"; 
		Texture t = game.assetManager.get(filePath, Texture.class);
		setTexture(GemBase.ActorType.mainActor, t, size, size);
	}

}
