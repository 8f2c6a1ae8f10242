/*
 * A dropper obstacle gem showing a frog for type 1 or a pig for type 2, marked with the dropper
 * color; removeDropper plays its exit animation.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GemDropper extends GemBase{

	// type: 1 == frog, 2 == pig
	private MainGameScreen game;
	private int size;
	private int type;
	
	public GemDropper(MainGameScreen game, int size, int type) {
		super(game.getLevel());
		this.game = game;
		this.size = size;
		
		Texture texture = null;
		this.type = type;
		this.gemColor = GemColor.dropper;
		if ( type == 1)
			 texture = game.assetManager.get("textures/frog.png", Texture.class);
		 else if ( type == 2)
			 texture = game.assetManager.get("textures/pig.png", Texture.class);
		 this.setTexture(GemBase.ActorType.mainActor, texture, size, size);
	}

	
	public void removeDropper( float timeout)
	{
		// random(1) yields 0 or 1, so the 360-degree spin is reversed half the time.
		int rand = MathUtils.random(1);
		int degree = 360;
		if ( rand == 1)
			degree = -degree;

		// Fades out, spins and doubles its scale together over timeout, then, already invisible,
		// jumps to the screen center (size/2 uses integer division) and removes itself from the
		// stage.
		mainActor.addAction( 
				Actions.sequence( 
									Actions.parallel(
									Actions.fadeOut(timeout),
									Actions.rotateBy(degree, timeout),
									Actions.scaleTo(2,2,timeout)
									),
									Actions.moveTo(game.getWidth()/2.0f - size/2, game.getHeight()/2.0f - size/2)	,
									new Action() {
										public boolean act(float delta) {
											actor.remove();
											return true;
										}}
								));
	}
	
	public int getType() {
		return type;
	}

}
