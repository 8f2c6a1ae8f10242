/*
 * Animated hint marker that fills one grid tile, built on GemBase with a 4x4 sprite-sheet
 * animation at 0.05 seconds per frame. show puts it on the stage while it turns once and grows
 * from zero to full scale over half a second. hide turns it once more while it shrinks to zero
 * over 0.3 seconds, then removes it from the stage.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class HintObject extends GemBase {
	
	public HintObject(MainGameScreen game, int tileSize) {
		super(game.getLevel());
		gemColor = GemColor.noValidColor;
		Texture t = game.assetManager.get("textures/hintshort.png", Texture.class);
		setAnimation(ActorType.mainActor, t, 4, 4, 0.05f, tileSize, tileSize);		
	}
	
	public void show(MainGameScreen game) {

	    ParallelAction parallelrot = Actions.parallel();
	    parallelrot.addAction(Actions.rotateBy(-360, 0.5f));
	    parallelrot.addAction(Actions.scaleTo(1.0f,1.0f, 0.5f));

	    // Starting at zero scale lets the scaleTo in parallelrot grow the marker from nothing
	    // while it turns a full circle.
	    mainActor.setScale(0.0f,0.0f);
		mainActor.addAction(parallelrot);
		game.getStage().addActor(mainActor);
	}
	
	public void hide(MainGameScreen game) {
	    ParallelAction parallelrot = Actions.parallel();
	    parallelrot.addAction(Actions.rotateBy(-360, 0.3f));
	    parallelrot.addAction(Actions.scaleTo(0.0f,0.0f, 0.3f));

	    SequenceAction seq = Actions.sequence();
	    seq.addAction(parallelrot);
	    // Remove the hint from the stage once the shrink animation is done
	    seq.addAction(new Action() {
	        @Override
	        public boolean act(float delta)
	        {
	            actor.remove();
	            // Returning true marks this action as finished, so the sequence ends after the
	            // single removal.
	            return true;
	        }
	    });		
		mainActor.addAction(seq);
	}
	
}
