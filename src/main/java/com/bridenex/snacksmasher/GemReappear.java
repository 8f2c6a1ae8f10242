/*
 * A special gem that always uses the same texture, whatever the graphics category, and keeps the
 * screen and its size so it can animate itself in and out. Only appear adds the actor to the
 * stage, so it comes before either removal. Each removal ends by taking the actor off the stage.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GemReappear extends GemBase {
	private MainGameScreen game;
	private int size;
	public GemReappear(MainGameScreen game,int size) {
		super(game.getLevel());
		this.game = game;
		this.size = size;
		this.gemColor = GemBase.GemColor.reappear;
		Texture t = game.assetManager.get("textures/mars.png", Texture.class);
		setTexture(GemBase.ActorType.mainActor, t, size, size);
	}
	
	public void appear(float sec){
		MathUtils.random(1);
		// Starting at zero scale and zero alpha lets the parallel actions grow and fade the gem in
		// together over sec seconds.
		mainActor.setScale(0);
		mainActor.getColor().a = 0;
		mainActor.addAction(Actions.parallel(Actions.fadeIn(sec),Actions.scaleTo(1,1, sec)));
		game.getStage().addActor(mainActor);
	}
	
	
	
    public void removeHitReappear(float sec){
		// random(1) returns 0 or 1, which picks a full spin in one direction or the other.
		int side = MathUtils.random(1);
    	int rot = 360;
    	if (side == 1) rot = -360;
		// While fading, the gem spins and doubles in size. Once hidden it jumps to the screen
		// centre, and a final action removes it and returns true so the sequence finishes.
		mainActor.addAction(Actions.sequence(
				Actions.parallel(Actions.fadeOut(sec),Actions.rotateBy(rot,sec),
						 Actions.scaleTo(2f,2f,sec) 		),
						 Actions.moveTo(game.getWidth()/2f-size/2, game.getHeight()/2f -size/2),
			     new Action(){				            
		            @Override
		            public boolean act (float delta) {
		            	actor.remove();       
		                return true;
		            }
		        })
	       		);
    }
	
	
	/**
	 * Works like removeHitReappear, except the gem shrinks to nothing instead of growing.
	 */
	public void removeReappear(float sec){
		int side = MathUtils.random(1);
    	int rot = 360;
    	if (side == 1) rot = -360;
		mainActor.addAction(Actions.sequence(
				Actions.parallel(Actions.fadeOut(sec),Actions.rotateBy(rot,sec),
						 Actions.scaleTo(0f,0f,sec) 		),
						 Actions.moveTo(game.getWidth()/2f-size/2, game.getHeight()/2f -size/2),
			     new Action(){				            
		            @Override
		            public boolean act (float delta) {
		            	actor.remove();       
		                return true;
		            }
		        })
	       		);
	}
	

}
