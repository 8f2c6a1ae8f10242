package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

// Colorless Gem: is not a color Gem: just another Gem to allow this gem to break all colored Gems

public class GemColorless extends GemBase{

	//which color to break: identified by random
	private GemColor colorToRemove;
	
	public GemColorless(MainGameScreen game, int size) {
		super(game.getLevel());
		
		// Colorless is not one of the five normal colors, so isNormalColor returns false for this
		// gem.
		gemColor = GemColor.Colorless;
		Texture texture =  game.assetManager.get("textures/colorheart.png", Texture.class);
		setTexture(GemBase.ActorType.mainActor, texture,size,size);
	}

	/**
	 * Null until set; GemCreator sets it to a random normal color whenever it creates a Colorless
	 * gem.
	 */
	public GemColor getColorToRemove() {
		return colorToRemove;
	}

	public void setColorToRemove(GemColor colorToRemove) {
		this.colorToRemove = colorToRemove;
	}
	
	

}
