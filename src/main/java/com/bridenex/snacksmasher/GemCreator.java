/*
 * Central factory for gems; setGridSize and setAvailableGems must be called first because every
 * size and random pick depends on them. Each gem is sized 112/128 of a grid cell, e.g. a 64-pixel
 * cell yields a 56-pixel gem. createRandomGem picks among the first availableGems colors,
 * createRandomColor reuses it only to read a color, and transformGemToNewGemFromColor swaps a
 * board gem for another color with a crossfade.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GemCreator {

	// central class for creating gems
	
	private MainGameScreen game;
	private float gridSizePixel;
	private int availableGems;
	
	public GemCreator( MainGameScreen game)
	{
		this.game = game;
		// 0 means nothing
		availableGems = 0;
	}
	
	public void setAvailableGems(int val)
	{
		availableGems = val;
	}

	public void setGridSize(float gridSizePixel)
	{
		this.gridSizePixel = gridSizePixel;
	}
	
	/**
	 * The returned gem takes oldGem's state, age, special and screen position; the old actor fades
	 * out for 0.5 s then removes itself, and the new one starts at alpha 0 and fades in over 0.5
	 * s. The caller must store the returned gem in place of oldGem.
	 */
	public GemBase transformGemToNewGemFromColor(GemBase oldGem, GemBase.GemColor color)
	{
		GemBase newGem = createNewGemFromColor(color);
		
		// set to same state: normal, selected etc
		newGem.state = oldGem.state;
		newGem.age = oldGem.age;
		newGem.special = oldGem.special;
		newGem.getActor().setPosition( oldGem.getActor().getX(), oldGem.getActor().getY());
		oldGem.getActor().addAction( Actions.sequence( 
									Actions.fadeOut(GemCommon.DEF_SECONDS_SHUFFLE_OUT_NEW_GEM_RESHUFFLE), 
									new Action() {
									public boolean act(float delta) {
										actor.remove();
										return true;
									}}
								));
		newGem.getActor().setColor(1,1,1,0);
		newGem.getActor().addAction(Actions.fadeIn(GemCommon.DEF_SECONDS_SHUFFLE_IN_NEW_GEM_RESHUFFLE));
		game.getStage().addActor(newGem.getActor());
		
		return newGem;
	}

	public GemIceCrystal createIceCrystal(int type)
	{
		
		return new GemIceCrystal(game, (int)(112*gridSizePixel/128), type);
	}
	
	public GemDropper createDropper(int type)
	{
		return new GemDropper(game, (int)(112*gridSizePixel/128), type);
	}
	
	// returns asset for image
	public String getGemImageFromColor(GemBase.GemColor color)
	{
		// Returns the texture path for the five normal colors and null for any other color.
		String gemName = null;
		
		switch (color) {
		case Green:
			gemName = "textures/food-cucumber.png";
			break;
		case Red:
			gemName = "textures/food-strawberry.png";
			break;
		case Yellow:
			gemName = "textures/food-orange.png";
			break;
		case Blue:
			gemName = "textures/food-candy.png";
			break;
		case White:
			gemName = "textures/food-cheese.png";
			break;
		default:
			break;
		}

		return gemName;
	}
	
	public GemBase createNewGemFromColor(GemBase.GemColor color)
	{
		GemBase gem = null;
		
		switch (color) {
		case Green:
			gem = new GemGreen(game, (int)(112*gridSizePixel/128));
			break;
		case Red:
			gem = new GemRed(game, (int)(112*gridSizePixel/128));
			break;
		case Yellow:
			gem = new GemYellow(game, (int)(112*gridSizePixel/128));
			break;
		case Blue:
			gem = new GemBlue(game, (int)(112*gridSizePixel/128));
			break;
		case White:
			gem = new GemWhite(game, (int)(112*gridSizePixel/128));
			break;
		case Colorless:
			gem = new GemColorless(game, (int)(112*gridSizePixel/128));
			((GemColorless)gem).setColorToRemove(createRandomColor());
			break;
		default:
			break;
		}
		
		return gem;
	}
	
	public GemBase.GemColor createRandomColor()
	{
		GemBase gem = createRandomGem();
		return gem.gemColor;
	}
	
	public GemReappear createReappear()
	{
		return new GemReappear(game,(int)(112*gridSizePixel/128));
	}
	
	public GemBase createRandomGem()
	{
		// MathUtils.random(n) is inclusive, so val lies in 0..availableGems-1; with availableGems
		// 3 only green, red or yellow can appear. Only values 0 to 4 map to a gem, so
		// availableGems must be 1 to 5.
		int val =  MathUtils.random(availableGems - 1);
		GemBase gem = null;
		
		if ( val == 0)
			gem = new GemGreen(game,(int)(112*gridSizePixel/128));
		if ( val == 1)
			gem = new GemRed(game,(int)(112*gridSizePixel/128));
		if ( val == 2)
			gem = new GemYellow(game,(int)(112*gridSizePixel/128));
		if ( val == 3)
			gem = new GemBlue(game,(int)(112*gridSizePixel/128));
		if ( val == 4)
			gem = new GemWhite(game,(int)(112*gridSizePixel/128));
				
		return gem;
	}


}
