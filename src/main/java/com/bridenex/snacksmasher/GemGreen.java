/*
 * Builds the green gem: categoryGfx 0 picks the cucumber image and 1 the food-sallad image,
 * fetched from the loaded AssetManager and drawn size by size.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemGreen  extends GemBase{

	
	public GemGreen (MainGameScreen game, int size)
	{
		super(game.getLevel());
		gemColor = GemColor.Green;
		
		String name = null;
		
		if ( game.categoryGfx == 0)
			name = "textures/food-cucumber.png";
		else if ( game.categoryGfx == 1)
			name = "textures/food-sallad.png";
		
		Texture texture =  game.assetManager.get(name, Texture.class);
		
		setTexture(GemBase.ActorType.mainActor, texture,size,size);
	}
	
}
