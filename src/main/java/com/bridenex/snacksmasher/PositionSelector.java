/*
 * A selection marker drawn as a looping glow animation. It also remembers one gem and one grid
 * cell, which are set separately; nothing here keeps them consistent.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class PositionSelector extends GemBase {
	
	private int x, y;
	private GemBase gem;
		
	public PositionSelector(MainGameScreen game, int size) {
		super(game.getLevel());		
		// AssetManager.get throws if this texture was not loaded beforehand.
		Texture select  = game.assetManager.get("textures/glowcircle.png", Texture.class);		
		setAnimation(GemBase.ActorType.mainActor, select, 4, 2, 0.125F, size, size);			
	}	
	
	public void setSelectedGem(GemBase gem) {
		this.gem = gem;
	}
	
	public void setGridPosition(int x, int y) {
		this.x = x;
		this.y = y;		
	}	
	
	public GemBase getSelectedGem() {
		return this.gem;
	}

	public int getGridPositionX() {	
		return x;
	}
	
	public int getGridPositionY() {	
		return y;
	}
}
