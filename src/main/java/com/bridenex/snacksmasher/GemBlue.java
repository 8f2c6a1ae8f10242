/*
 * Builds the blue gem: categoryGfx 0 picks the candy image and 1 the blueberry image, fetched from
 * the loaded AssetManager and drawn size by size.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemBlue  extends GemBase{

	public GemBlue(MainGameScreen game, int size) {
		super(game.getLevel());
		
		
		String name = null;
		
		if ( game.categoryGfx == 0)
			name = "textures/food-candy.png";
		else if (  game.categoryGfx == 1)
			name = "textures/food-blueberry.png";
		
		gemColor = GemColor.Blue;
		
		Texture texture =  game.assetManager.get(name, Texture.class);
		setTexture(GemBase.ActorType.mainActor, texture,size,size);
	}
}
