/*
 * An ice-crystal obstacle that takes up to three hits; type counts the hits left and picks the
 * image, with type 3 using icecrystal1, 2 icecrystal2 and 1 icecrystal3. removeIceCrystal records
 * one hit. The last hit fades and removes the crystal, while earlier hits shrink it away and
 * regrow it with the next image on the game's stage.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GemIceCrystal extends GemBase{

	private MainGameScreen game;
	private int size;
	
	//type: number of hits left until the crystal is removed (1 == last one)
	private int type;
	
	public GemIceCrystal(MainGameScreen game, int size, int type) {
		super(game.getLevel());
		
		this.game = game;
		this.size = size;
		
		Texture texture = null;
		this.type = type;
		this.gemColor = GemColor.iceCrystalColor;
		if ( type == 1)
			 texture = game.assetManager.get("textures/icecrystal3.png", Texture.class);
		 else if ( type == 2)
			 texture = game.assetManager.get("textures/icecrystal2.png", Texture.class);
		 else if ( type == 3)
			 texture = game.assetManager.get("textures/icecrystal1.png", Texture.class);
		 
		 this.setTexture(GemBase.ActorType.mainActor, texture, size, size);
	}

	// on explosion: the last stage fades out, otherwise shrink to the next smaller crystal
	public void removeIceCrystal( float timeout)
	{
		int rand = MathUtils.random(1);
		float degree = 360;
		if ( rand == 1)
			degree = -degree;

		// The shrink and the regrow each take half of timeout, e.g. 0.5 s gives 0.25 s out and
		// 0.25 s in.
		float timeoutIn = timeout / 2.0f;
		float timeoutOut = timeout / 2.0f;
		
		if ( type == 1)
		{
			// type 0 marks the crystal as fully destroyed for callers of getType while the
			// fade-out is still running.
			type = 0 ;
			mainActor.addAction( 
				Actions.sequence( 
					Actions.parallel(
						Actions.fadeOut(timeout),
						Actions.rotateBy(degree, timeout),
						Actions.scaleTo(2,2,timeout)
					),
					new Action() {
								public boolean act(float delta) {
									actor.remove();
									return true;
								}}
				));				
		}
		else
		{
			// Decremented before the animation, so the deferred action below reads the new count:
			// 3 becomes 2 and shows icecrystal2, 2 becomes 1 and shows icecrystal3.
			type--;
			mainActor.addAction( 
					Actions.sequence( 
					Actions.parallel(
									Actions.rotateBy(degree, timeoutOut),
									Actions.scaleTo(0,0,timeoutOut)
									),
					
									new Action() {
										public boolean act(float delta) {
												if ( type == 2 )
												{
													// The position is saved before the old actor leaves
													// the stage, so the new image reappears at the same
													// board spot.
													float x = actor.getX();
													float y = actor.getY();
													actor.remove();
													
													// show a new smaller ice crystal:
													int rand = MathUtils.random(1);
													Texture texture = game.assetManager.get("textures/icecrystal2.png", Texture.class);
													
													setTexture(GemBase.ActorType.mainActor, texture, size, size);
													
													mainActor.setPosition( x, y);
													game.getStage().addActor(mainActor);
													
													// scale to 0: and then fadein:
													mainActor.setScale(0,0);
													mainActor.addAction(Actions.parallel(Actions.fadeIn(timeoutIn),
															Actions.scaleTo(1, 1, timeoutIn)));
												}
												else if ( type == 1 )
												{
													float x = actor.getX();
													float y = actor.getY();
													actor.remove();
													
													// show a new smaller ice crystal:
													int rand = MathUtils.random(1);
													Texture texture = game.assetManager.get("textures/icecrystal3.png", Texture.class);
													
													setTexture(GemBase.ActorType.mainActor, texture, size, size);
													
													mainActor.setPosition( x, y);
													game.getStage().addActor(mainActor);
	
													
													mainActor.setScale(0,0);
													mainActor.addAction(Actions.parallel( Actions.fadeIn(timeoutIn),
															Actions.scaleTo(1, 1,timeoutIn)));
	
												}
													return true;
											}}
									));
			
		}
	}

	public int getType() {
		return type;
	}

}
