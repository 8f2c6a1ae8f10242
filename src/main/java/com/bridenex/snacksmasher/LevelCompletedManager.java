/*
 * Runs the end-of-level sequence. show() restarts a banner animation (it scales in with a bounce
 * while spinning once, holds, fades out, then removes itself), adds the banner to the game stage
 * and sets the status to placingSpecials. On each later act() call, the player's remaining time or
 * moves are spent one step at a time, and each step puts one random special on the grid. When the
 * remaining amount reads zero, the status becomes done and canProcessBoard turns true. init() must
 * run before act(), because init() fetches the grid and player managers from the game screen.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelCompletedManager {

	private PlayerManager playerManager;
	private GridManager gridManager;
	private MainGameScreen game;
	/**
	 * Screen size in pixels, read once at construction.
	 */
	private float w, h;
	private OrientationManager.OrientationStatus orientationStatus;
	private Image levelover;
	/**
	 * Seconds counted from the first act() call after show(); zero means counting has not started
	 * yet.
	 */
	private float timer;
	/**
	 * Timer value at which the next special is placed.
	 */
	private float timerPlaceSpecial;
	LevelCompletedStatus status;
	private boolean canProcessBoard;
	private int specialsPlaced;

	public enum LevelCompletedStatus {
		notStarted,
		placingSpecials,
		done
	}
	
	public LevelCompletedManager(MainGameScreen game){
		this.orientationStatus = game.getSnackSmasher().getOrientation().getStatus();
		this.game = game;
		levelover = new Image(game.assetManager.get("textures/levelcomplete.png", Texture.class));
		

		w = Gdx.graphics.getWidth();
    	h = Gdx.graphics.getHeight();
         
    	float scale; 
		// The banner is half the screen wide in landscape and three quarters wide otherwise, and
		// its height is scaled by the same factor to keep the aspect ratio; for example, w=1280
		// and an image 640 wide gives scale 1 and a width of 640.
		if(orientationStatus == OrientationManager.OrientationStatus.landscape){
			scale = (w*0.5f/levelover.getWidth());
			levelover.setSize(w*0.5f, levelover.getHeight()*scale);
		}
		else{
			scale = (w*0.75f/levelover.getWidth());
			levelover.setSize(w*0.75f, levelover.getHeight()*scale);
		}
		
		// The origin is set to the centre so the scale-in and spin pivot on the middle, and the
		// position then centres the banner on the screen.
		levelover.setOrigin(levelover.getWidth()/2.0f, levelover.getHeight()/2.0f);
		levelover.setPosition(w/2.0f-levelover.getWidth()/2.0f, h/2.0f-levelover.getHeight()/2.0f);
	}
	
	public void init(){
		this.gridManager = game.getGridManager();
		this.playerManager = game.getPlayerManager();
		canProcessBoard = false;
		
		status = LevelCompletedStatus.notStarted;
		this.specialsPlaced = 0;
	}
	
	public void show(){
		game.getGridInteractor().clearSelector();

		levelover.clearActions();
		// Scale 0 and full alpha undo the previous fade-out, so a repeated show() starts the
		// animation cleanly.
		levelover.setScale(0.f);
		levelover.setColor(1.f, 1.f, 1.f, 1.f);
		levelover.toFront();
		levelover.addAction(Actions.sequence(
				Actions.parallel(
					Actions.scaleTo(1.f, 1.f, 1.f, Interpolation.bounceIn), 
					Actions.rotateBy(360.f, 1.f)
				),
				Actions.delay(2.f),
				Actions.fadeOut(1f),
				new Action(){

					// Runs once after the fade-out and detaches the banner from its stage;
					// returning true ends the action.
					@Override
					public boolean act(float delta) {
						actor.remove();
						return true;
					}
				}
		));	
		
		game.getStage().addActor(levelover);
		this.timer = 0;
		status = LevelCompletedStatus.placingSpecials;
	}
	
	public boolean canProcessBoard(){
		return canProcessBoard;
	}
	
	public LevelCompletedStatus getStatus(){
		return status;
	}
	
	public void act(float delta){
		if(status == LevelCompletedStatus.done)
			return;
		
		// The first frame seeds the timer with its delta, so the first special comes about one
		// second later and each later one half a second apart.
		if(timer == 0){
			timer = delta;
			timerPlaceSpecial = timer + 1.f;
		}
		else
			timer+=delta;
		if(timer>=timerPlaceSpecial){

			// Time mode spends 10 per special and moves mode spends 1; for example, 3 moves left
			// places specials at about 1.0, 1.5 and 2.0 s and finishes at the 2.5 s step.
			if(playerManager.getType()==PlayerManager.CountdownType.time){
				if(playerManager.getTimeLeft()==0){
					status = LevelCompletedStatus.done;
					canProcessBoard = true;
					return;
				}else
					playerManager.reduceTimeLeft(10);
			}else{
				if(playerManager.getMovesLeft()==0){
					status  = LevelCompletedStatus.done;
					canProcessBoard = true;
					return;
				}else
					playerManager.reduceMovesLeft(1);
			}
			
			// The index passed is the count before incrementing, so the first special gets 0.
			gridManager.putRandomSpecial(specialsPlaced++);
			timerPlaceSpecial=timer+0.5f;
			
		}
	}
	
	public int getSpecialsPlaced(){
		return specialsPlaced;
	}
	
}
