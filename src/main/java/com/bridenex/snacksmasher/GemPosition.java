/*
 * Holds the state of one grid cell: the gem on it, what kind of occupant it has, and its
 * background layer together with the map cell that draws that layer. Removing a background plays a
 * one-shot burst animation centred on the cell, then peels one layer off.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class GemPosition {
	public GemBase gem;
	public GemType type = GemType.none;
	public GemBack back = GemBack.none;
	public TiledMapTileLayer.Cell backCell = null;
	
	public void removeBackTileNoActor(final MainGameScreen game,int col,int row){
		float size = game.getLevel().getGridSizePixel();
		float offX = game.getLevel().getGridStartX();
		float offY = game.getLevel().getGridStartY();
		float rows = game.getLevel().getTileHeight();
		float x = col * size + offX;
		x += size/2;
	    // Rows count from the top, but stage y grows upward, so the row is flipped. With 9 rows,
	    // row 0 lands at 8*size+offY, and adding half a cell centres it.
	    float y = (rows - 1 -row)*size + offY;
	    y += size/2;

		Texture t = game.assetManager.get("textures/backout.png", Texture.class);
		// The sheet is cut into a grid 4 wide and 2 high and read row by row into 8 frames. At
		// 0.0625 s per frame the burst lasts half a second.
		TextureRegion[][] tempFrames = TextureRegion.split(t, t.getWidth() / 4, t.getHeight() / 2);
        TextureRegion[] aniFrames = new TextureRegion[8];
        int index=0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
            	aniFrames[index++] = tempFrames[i][j];
            }
        }
        Animation anim = new Animation(0.0625f, aniFrames);
        
        
        AnimatedActor actor = new AnimatedActor(anim);
        // The burst is drawn at twice the cell size and centred on the cell, so it overlaps the
        // neighbouring cells.
        actor.setSize(game.getLevel().getGridSizePixel()*2, game.getLevel().getGridSizePixel()*2);
        actor.setPosition(x - actor.getWidth()/2, y - actor.getHeight()/2);
		actor.setOneTimerAndRemove();
		game.getStage().addActor(actor);
		
		
		// A double back drops to a single back, and its map cell switches to tile 2 of the first
		// tileset. Otherwise the tile and the cell reference are both cleared, so backCell must be
		// set whenever back is not none.
		if (back == GemBack.back2){
			back = GemBack.back1;
			backCell.setTile(game.getLevel().getTiledMap().getTileSets().getTileSet(0).getTile(2));
		}else{
			back = GemBack.none;
			backCell.setTile(null);
			backCell = null; 
			
		}		
	}
	public enum GemType{
		none, //no gem
		aboutToBeNone,
		aboutToBeGem,
		gem, //Gem occupies this place
		lock, //Locked spot occupies this place
		lockedCrystal, //Locked Crystal occupies this place
		blocked,
		tunnel,
		iceCrystal1,
		iceCrystal2,
		iceCrystal3,
		reappearPosition,
		pig,
		frog,
	}
	public enum GemBack{
		none, //no Back
		back1, //single back - after removal there is no back
		back2, //double back - after removal it becomes back1
	}
}
