/*
 * Represents one board gem as up to three actors: a main body, an optional special overlay and an
 * optional lock overlay. It animates them for swaps, falls, tunnels, shuffles, removals and
 * special effects, converting grid cells to pixel centres with two private helpers. Those helpers
 * use the grid size and origin copied from the Level at construction. Alongside, a small timed
 * state machine runs: setTimer enters a temporary state and clears checkBoard, and act, fed the
 * frame delta, later switches to the queued future state and re-enables board checking. The main
 * actor must be created with setTexture or setAnimation before the positioning, movement and
 * removal methods use it.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GemBase implements Cloneable {
	
	/**
	 * Only invalidSwitching is examined in the shown code (by act); the others are set and read by
	 * the board logic through the state fields.
	 */
	public enum GemState { 
		// no special action is taking place at the moment
		stable,
		// this gem is newly created
		newlyCreated,
		// this gem is exploding
		exploding,
		// gem has exploded, will be removed in next checkboard run
		hasExploded,
		// gem belonged to explosion but was an ice crystal, will remain just empty space
		hasExplodedIceCrystal,
		// this gem has a special effect
		specialEffect,
		// the special effect of this gem was being triggered, will be converted to hasExploded in the next checkBoard run
		hasShownSpecialEffect,
		// special effect of this gem has been shown, will be removed in the next checkBoard run,
		showSpecial,
		hasShowedSpecial,
		// gem has just been swithed, will check for things in next run
		switching,
		// gem has just been switched, nothing interesting except for rattlesnake tile, 
		//   which will result in gem getting removed in next checkboard run
		hasSwitched,
		// switched to an empty neighbour which was then switched up, 
		hasSwitchedNeighbourEmpty,
		// this gem was swapped in an invalid way, meaning it was only switched in 
		//   the switching process and will be switched back out in the next checkboard run 
		invalidSwitching, hasInvalidSwitched, 
		// gem will be falling in the next run
		falling,
		// this gem has just fallen, nothing to be done here
		hasFallen, 
		// gem was falling through hole in tile which has rattlesnake,
		//   will remain in falling state in the next checkBoard run
		hasFallenThroughTunnel,
		/**
		 *   This gem is a dropper/reappearing gem and is currently invisible.
		 *   first it will show itself after some time,  
		 *     it is a reappearIsAppearing thing.
		 *   After it has done appearing it becomes reappearHasAppeared.
		 *   Then it will wait for a fixed time until it is triggered to disappear, 
		 *     it is a reappearHasAppeared thing.
		 *   Then it will start disappearing, so it is a IsDisappearing thing.
		 *   After it has done disappearing it becomes reappearHasDisappeared.
		 *   Then it will wait for a fixed time until it is triggered to show again,
		 *     it is a reappearHasDisappeared thing.
		 */
		reappearIsAppearing, reappearHasAppeared, reappearIsDisappearing, reappearHasDisappeared
		
	}
	
	/**
	 * Picks which of the three actor fields setTexture and setAnimation replace.
	 */
	public enum ActorType {
		mainActor, specialActor, blockActor 
	}
	
	public enum GemColor {
		noValidColor, Blue, Green, Red, White, Yellow, iceCrystalColor, dropper, reappear, Colorless
	}

	

	/**
	 * Gem body; most methods dereference it without a null check, so it has to exist before they
	 * run.
	 */
	protected AnimatedActor mainActor = null;
	/**
	 * Overlays stay null until created; movement and removal methods skip them when null.
	 */
	protected AnimatedActor specialActor = null;
	protected AnimatedActor blockActor = null;
	
	/**
	 * Set only through setCurrentPosition here; the grid cell the board currently assigns to this
	 * gem.
	 */
	protected int currentPosX = 0;
	protected int currentPosY = 0;

	protected int targetPosX;
	protected int targetPosY;
	
	private OrientationManager.OrientationStatus orientationStatus;

	/**
	 * Grid geometry is copied once from the Level, so the gem keeps these values even if the
	 * level's grid later changes.
	 */
	protected float gridSizePixel;
	protected float gridStartX;
	protected float gridStartY;
	
	/**
	 * levelHeight is needed to flip row indexes, because rows count downwards while screen y
	 * counts upwards.
	 */
	protected int levelWidth;
	protected int levelHeight;
	
	/**
	 * Absolute value of timer at which futureState takes effect; 0 means no switch is pending.
	 */
	protected float timerCheck = 0.0f;
	
	/**
	 * Cleared while a timed transition runs; act sets it back to true once the timeout passes,
	 * unless the temporary state was invalidSwitching.
	 */
	protected boolean checkBoard;
	protected GemCommon.GemSpecial special;
	
	public GemBase.ActorType actorType;
	
	protected boolean justShuffled = false;
	
	protected float age;
	
	/**
	 * Accumulated seconds from act; it is never reset here, so setTimer schedules relative to it.
	 */
	protected float timer;
	private GemState futureState;
	protected GemState state;
	protected int blockedNr;
	protected GemColor gemColor;
	
	protected float explosionAge;
	protected boolean shouldCreateSpecial;
	
	/**
	 * Draws the particle lines for row, column and colour clears; it is built from the game's
	 * shared effect pools.
	 */
	private SpecialBase specialGfx;
	
	public GridManager.ShapeType partOfShape; 
	
	/**
	 * Reads grid size, origin, tile counts and particle pools from the level, so the level must
	 * already have its game and geometry set up. Tile counts are truncated to int.
	 */
	public GemBase(Level level) {
		
		this.orientationStatus = level.getGame().getSnackSmasher().getOrientation().getStatus();
		
		this.gridSizePixel = level.getGridSizePixel();
		this.gridStartX = level.getGridStartX();
		this.gridStartY = level.getGridStartY();
		this.levelWidth = (int) level.getTileWidth();
		this.levelHeight = (int) level.getTileHeight();
		checkBoard = true;
		special = GemCommon.GemSpecial.None;
		timer = 0.0f;
		this.blockedNr = 0;
		this.explosionAge = 0;
		this.shouldCreateSpecial = false;
		specialGfx = new SpecialBase(level.getGame().getParticleEffectPool(), 
				level.getGame().getPoolEffectArray(), gridSizePixel);
		this.partOfShape = GridManager.ShapeType.none; 
		
	}

	
	
	public void setJustShuffled(boolean value) {
		this.justShuffled = value;
	}
	
	/**
	 * Advances the timer and switches to the future state once the
	 * timeout set by setTimer() has been reached.
	 */
	public void act(float dt) {
		// Runs every frame, even when nothing is scheduled, so timer always holds the gem's total
		// elapsed time.
		this.timer += dt;
		// Example: timer 1.0 and setTimer(0.3, ...) gives timerCheck 1.3; the first act that
		// brings timer to 1.3 or more applies the switch. If setTimer(0, ...) is called while
		// timer is still 0, timerCheck becomes 0, which reads as nothing pending, and the
		// temporary state stays.
		if(timerCheck != 0.0f) {
			if(this.timer >= timerCheck) {
				timerCheck = 0.0f;
				// The state tested here is still the temporary one from setTimer, because state is
				// overwritten only afterwards. A gem that was invalidSwitching therefore keeps
				// checkBoard false after reaching its future state.
				if(this.state == GemState.invalidSwitching) {
					this.checkBoard = false;
				} else {
					this.checkBoard = true;
				}
				state = futureState;
			}
		}
		
		
	}
	/**
	 * Enters tempState at once and queues futureState; a second call before the timeout replaces
	 * the pending switch.
	 */
	public void setTimer(float time, GemState tempState, GemState futureState) {
		timerCheck = this.timer + time;
		this.state = tempState;
		this.futureState = futureState;
		this.checkBoard = false;
	}
	
	public void setCurrentPosition(int x, int y) {
		this.currentPosX = x;
		this.currentPosY = y;
	}
	
	public void setTargetPosition(int x, int y) {
		this.targetPosX = x;
		this.targetPosY = y;
	}
	
	/**
	 * Replaces the chosen actor with a new static one, with its origin at its centre so rotation
	 * and scale pivot there. Integer halving drops odd pixels, e.g. width 45 gives origin 22.
	 * Nothing here removes the previous actor from its stage.
	 */
	public void setTexture(ActorType type, Texture text, int width, int height) {
		
		if(type == ActorType.mainActor) {
			mainActor = new AnimatedActor(text);
			mainActor.setSize(width, height);
			mainActor.setOrigin(width/2, height/2);
		} else if(type == ActorType.specialActor) {
			specialActor = new AnimatedActor(text);
			specialActor.setSize(width, height);
			specialActor.setOrigin(width/2, height/2);
		} else if(type == ActorType.blockActor) {
			blockActor = new AnimatedActor(text);
			blockActor.setSize(width, height);
			blockActor.setOrigin(width/2, height/2);

		}
		
		
	}
	
	/**
	 * Frame size is the sheet size divided by the tile counts; integer division drops leftover
	 * pixels. Example: a 256x256 sheet split 4x4 gives sixteen 64x64 frames, and a duration of
	 * 0.0625 s runs all 16 in 1 s.
	 */
	public void setAnimation(ActorType type, Texture textureSheet, int tilesX, int tilesY, float duration,
			int width, int height) {
		// split the sheet into tilesX * tilesY frames, row by row
		TextureRegion[][] tmp = TextureRegion.split(textureSheet,
				textureSheet.getWidth() / tilesX, textureSheet.getHeight() / tilesY);
		TextureRegion[] animationFrames = new TextureRegion[tilesX * tilesY];
		int index = 0;
		for (int i = 0; i < tilesY; i++) {
			for (int j = 0; j < tilesX; j++) {
				animationFrames[index++] = tmp[i][j];
			}
		}
		Animation ani = new Animation(duration, animationFrames);

		if(type == ActorType.mainActor) {
			mainActor = new AnimatedActor(ani);
			mainActor.setSize(width, height);
			mainActor.setOrigin(width/2, height/2);
		} else if(type == ActorType.specialActor) {
			specialActor = new AnimatedActor(ani);
			specialActor.setSize(width, height);
			specialActor.setOrigin(width/2, height/2);
		} else if(type == ActorType.blockActor) {
			blockActor = new AnimatedActor(ani);
			blockActor.setSize(width, height);
			blockActor.setOrigin(width/2, height/2);
		}


	}
	
	/**
	 * Sets the position in graphics according to the position in the level.
	 * For usage eg in new level creation.
	 * 
	 * @param x
	 * @param y
	 */
	public void setGraphicalPosition(int x, int y) {
		// Moves only the main actor; the overlays keep their positions.
		int gfxPositionFromGridPositionX = getGfxPositionFromGridPositionX(x);
		int gfxPositionFromGridPositionY = getGfxPositionFromGridPositionY(y);
		
		mainActor.setPosition(gfxPositionFromGridPositionX - mainActor.getWidth()/2,
				gfxPositionFromGridPositionY - mainActor.getHeight()/2);
		
	}
	
	public float getWidth() {

		return mainActor.getWidth();
	}
	
	public float getHeight() {
		
		return mainActor.getHeight();
	}
	public AnimatedActor getActor() {
		return mainActor;
	}
	
	public AnimatedActor getSpecialActor() {
		return specialActor;
	}
	
	public AnimatedActor getBlockActor() {
		return blockActor;
	}
	
	/**
	 * Shallow copy through Object.clone: the copy shares the actor objects, specialGfx and enums
	 * with this gem. The class implements Cloneable, so super.clone does not throw here.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	
	public void moveTo(int x, int y, float duration) {
		this.moveTo(x, y, duration, null);
	}
	
	/**
	 * Each existing actor gets a moveTo action to the target cell centre, offset by half its own
	 * size. swingOut overshoots slightly and settles. The action is added alongside any actions
	 * already running.
	 */
	public void moveTo(int x, int y, float duration, GridManager.SwapType type) {
		
		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		
		if(mainActor != null) {
			mainActor.addAction(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getHeight()/2), duration, Interpolation.swingOut));
		}
		if(specialActor != null) {
			specialActor.addAction(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration, Interpolation.swingOut));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration, Interpolation.swingOut));
		}
		
	}

	/**
	 * Bumps the gem half a cell towards (x, y) and back in two legs of duration/2 each. Example
	 * with cell size 100: for Right to column 3, the target centre x is 3*100 + gridStartX + 50.
	 * Subtracting 50 stops the bump on the left edge of that cell, which is the shared border with
	 * column 2.
	 */
	public void invalidMoveTo(int x, int y, float duration, MyInputProcessor.MoveDirection dir) {
		
		// The start position is captured before any action is added, so the return leg goes back
		// to where the body stood.
		float currentX = mainActor.getX();
		float currentY = mainActor.getY();
		
		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		switch (dir) {
			case Up:
				gfxY =  (int) (gfxY - gridSizePixel/2);
				break;
			case Right:
				gfxX = (int) (gfxX - gridSizePixel/2);
				break;
			case Down:
				gfxY =  (int) (gfxY + gridSizePixel/2);
				break;
			case Left:
				gfxX = (int) (gfxX + gridSizePixel/2);
				break;

			default:
				break;
		}

		if(mainActor != null) {
			// toFront draws the bumping gem above the neighbour it overlaps.
			mainActor.toFront();
			mainActor.addAction(Actions.sequence(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getHeight()/2), duration/2, Interpolation.swingIn),
												Actions.moveTo(currentX, currentY, duration/2, Interpolation.swingIn)));
		}
		if(specialActor != null) {
			specialActor.toFront();
			// Each overlay returns to its own start position, since its size and offset differ
			// from the body's.
			currentX = specialActor.getX();
			currentY = specialActor.getY();
			specialActor.addAction(Actions.sequence(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration/2, Interpolation.swingIn),
					Actions.moveTo(currentX, currentY, duration/2, Interpolation.swingIn)));
		}
		if(blockActor != null) {
			blockActor.toFront();
			currentX = blockActor.getX();
			currentY = blockActor.getY();
			blockActor.addAction(Actions.sequence(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration/2, Interpolation.swingIn),
					Actions.moveTo(currentX, currentY, duration/2, Interpolation.swingIn)));
		}
		
	}
	
	/**
	 * Newly created gems appear at the top edge of row startY and grow from scale 0 to 1 while
	 * falling linearly into (x, y). Other gems only slide. Example: levelHeight 8, cell 100,
	 * gridStartY 0, startY 0 gives centre 750, so the start y is 800.
	 */
	public void moveToFall(int x, int y, float duration, boolean isNewlyCreated, int startY) {

		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		if(isNewlyCreated) {
			float yPos = (getGfxPositionFromGridPositionY(startY) + 0.5f * gridSizePixel);

			mainActor.setPosition(gfxX-(getWidth()/2), yPos );
			if(specialActor != null) {
				specialActor.setPosition(gfxX-(specialActor.getWidth()/2), levelHeight*gridSizePixel - y*gridSizePixel);
			}
			if(blockActor != null) {
				blockActor.setPosition(gfxX-(blockActor.getWidth()/2), levelHeight*gridSizePixel - y*gridSizePixel);
			}
			mainActor.setScale(0, 0);
			mainActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getWidth()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
			if(specialActor != null) {
				specialActor.setScale(0, 0);
				specialActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
			}
			if(blockActor != null) {
				blockActor.setScale(0, 0);
				blockActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
			}
			
		} else {
			mainActor.addAction(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getWidth()/2), duration, Interpolation.linear));
			if(specialActor != null) {
				specialActor.addAction(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration, Interpolation.linear));
			}
			if(blockActor != null) {
				blockActor.addAction(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration, Interpolation.linear));
			}

		}
		
	}
	
	/**
	 * Shrinks every actor to zero while it moves, so the gem vanishes into the tunnel entry.
	 * moveToFallOutOfTunnel then grows it back to full size at the exit.
	 */
	public void moveToFallThroughTunnel(int x, int y, float duration) {
		
		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		
		mainActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getWidth()/2), duration, Interpolation.linear), Actions.scaleTo(0, 0, duration)));
		if(specialActor != null) {
			specialActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(0, 0, duration)));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(0, 0, duration)));
		}
		
	}
	
	public void moveToFallOutOfTunnel(int x, int y, float duration) {

		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		
		mainActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(getWidth()/2), gfxY-(getWidth()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
		if(specialActor != null) {
			specialActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(specialActor.getWidth()/2), gfxY-(specialActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.parallel(Actions.moveTo(gfxX-(blockActor.getWidth()/2), gfxY-(blockActor.getHeight()/2), duration, Interpolation.linear), Actions.scaleTo(1, 1, duration)));
		}

	}
	
	/**
	 * Returns how long removal takes, 16 frames at 30 fps: 16/30, about 0.533 s, so callers can
	 * wait that long before continuing.
	 */
	public float addRemovalAnimation(final MainGameScreen game) {

		float frameRate = 1f / 30f;
		
		float frames = 16.0f;
		float delay = frameRate*frames;
		
		if(frames != 16.0f) {

			Texture textureSheet = game.assetManager.get("textures/explosion1.png", Texture.class);
			TextureRegion[][] tmp = TextureRegion.split(textureSheet,
					textureSheet.getWidth() / 4, textureSheet.getHeight() / 4);
			TextureRegion[] animationFrames = new TextureRegion[16];
			int index = 0;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					animationFrames[index++] = tmp[i][j];
				}
			}
			Animation ani = new Animation(frameRate, animationFrames);
			
			AnimatedActor explosion = new AnimatedActor(ani);
			explosion.setSize(gridSizePixel*2, gridSizePixel*2);
			explosion.setPosition(mainActor.getX() + mainActor.getWidth()/2 - explosion.getWidth()/2, 
					mainActor.getY() + mainActor.getHeight() /2 - explosion.getHeight()/2);
			explosion.setOneTimerAndRemove();
			
			delay = frameRate*frames;
			explosion.addAction(Actions.sequence(Actions.delay(delay), new Action() {
				@Override
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
				
			}));
			
			game.getStage().addActor(explosion);

		}
		return delay;
	}
	

	/**
	 * Each actor fades out over 0.5 s, then a one-off Action removes the actor it is attached to.
	 * Returning true marks that action as finished.
	 */
	public void fadeOutAndRemoveGem() {

		if(specialActor != null) {
			specialActor.addAction(Actions.sequence(Actions.fadeOut(0.5f), new Action() {
				@Override
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
				
			}));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.sequence(Actions.fadeOut(0.5f), new Action() {
				@Override
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
				
			}));
		}
		mainActor.addAction(Actions.sequence(Actions.fadeOut(0.5f), new Action() {
			@Override
			public boolean act(float delta) {
				actor.remove();
				return true;
			}
			
		}));
		
	}
	
	
	
	/**
	 * puts a lock upon this gem
	 */
	public void createLock(MainGameScreen game) {
		
		// The lock is 112/128 of a cell, e.g. a 100 px cell gives 87 after truncating 87.5. It
		// takes the body's lower-left corner, so the body must already be positioned.
		Texture texture = game.assetManager.get("textures/heartlock_yellow.png", Texture.class);
		this.setTexture(ActorType.blockActor, texture, (int) (gridSizePixel*112/128), (int) (gridSizePixel*112/128));
		this.blockActor.setPosition(this.mainActor.getX(), this.mainActor.getY());
		
	}
	
	/**
	 * MathUtils.random(1) returns 0 or 1 and picks the spin direction. The lock turns a full
	 * circle while shrinking to zero over 0.5 s, then removes itself. The field still refers to
	 * the removed actor afterwards.
	 */
	public void removeLock(MainGameScreen game) {
		
		if(this.blockActor != null) {
			
			int i;
			int rand = MathUtils.random(1);
			if(rand == 1) {
				i = -360;
			} else {
				i = 360;
			}
	
			if(blockActor != null) {
				blockActor.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(i, 0.5f), 
						Actions.scaleTo(0.0f, 0.0f, 0.5f)), 
						new Action() {
	
							@Override
							public boolean act(float delta) {
								actor.remove();
								return true;
							}
					
				}));
			}
		}
		
	}
	
	public void shuffleInEffect(int x, int y, float duration) {
		
		// The random start keeps the whole body on screen, because the upper bound is screen size
		// minus actor size, inclusive.
		int startx = MathUtils.random(Gdx.graphics.getWidth() - (int)mainActor.getWidth());
		int starty = MathUtils.random(Gdx.graphics.getHeight() - (int)mainActor.getHeight());
		
		int gfxX = this.getGfxPositionFromGridPositionX(x) - (int)mainActor.getWidth()/2;
		int gfxY = this.getGfxPositionFromGridPositionY(y) - (int)mainActor.getHeight()/2;
		
		mainActor.setPosition(startx, starty);
		mainActor.addAction(Actions.moveTo(gfxX, gfxY, duration, Interpolation.swing));
		
		if(blockActor != null) {
			blockActor.setPosition(startx, starty);
			blockActor.addAction(Actions.moveTo(gfxX, gfxY, duration, Interpolation.swing));
		}
		
	}
	
	/**
	 * Places the actors directly on the cell and grows them from scale 0; it pairs with
	 * shuffleOutEffectReshuffle, which shrinks and removes them.
	 */
	public void shuffleInEffectReshuffle(int x, int y, float duration) {
		
		int gfxX;
		int gfxY;
		
		if(specialActor != null) {
			gfxX = this.getGfxPositionFromGridPositionX(x) - (int)specialActor.getWidth()/2;
			gfxY = this.getGfxPositionFromGridPositionY(y) - (int)specialActor.getHeight()/2;
			specialActor.setPosition(gfxX, gfxY);
			specialActor.setScale(0, 0);
			specialActor.addAction(Actions.scaleTo(1, 1, duration));
		}
		if(blockActor != null) {
			gfxX = this.getGfxPositionFromGridPositionX(x) - (int)blockActor.getWidth()/2;
			gfxY = this.getGfxPositionFromGridPositionY(y) - (int)blockActor.getHeight()/2;
			blockActor.setPosition(gfxX, gfxY);
			blockActor.setScale(0, 0);
			blockActor.addAction(Actions.scaleTo(1, 1, duration));
		}
		
		gfxX = this.getGfxPositionFromGridPositionX(x) - (int)mainActor.getWidth()/2;
		gfxY = this.getGfxPositionFromGridPositionY(y) - (int)mainActor.getHeight()/2;
		mainActor.setPosition(gfxX, gfxY);
		mainActor.setScale(0, 0);
		mainActor.addAction(Actions.scaleTo(1, 1, duration));
		
	}
	
	public void shuffleOutEffectReshuffle(float duration) {
		
		if(specialActor != null) {
			specialActor.addAction(Actions.sequence(Actions.scaleTo(0, 0, duration), 
											new Action() {

												@Override
												public boolean act(float delta) {
													actor.remove();
													return true;
												}
										
							}));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.sequence(Actions.scaleTo(0, 0, duration), 
											new Action() {

												@Override
												public boolean act(float delta) {
													actor.remove();
													return true;
												}
										
							}));
		}
		
		mainActor.addAction(Actions.sequence(Actions.scaleTo(0, 0, duration), 
									new Action() {

										@Override
										public boolean act(float delta) {
											actor.remove();
											return true;
										}
								
					}));
		
	}
	public void shuffleOutEffect(float duration) {
		
		int i;
		// One random direction is shared by all three actors, so they spin together as one gem.
		int rand = MathUtils.random(1);
		if(rand == 1) {
			i = -360;
		} else {
			i = 360;
		}
		
		if(specialActor != null) {
			specialActor.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(i, duration), 
									Actions.scaleTo(0.0f, 0.0f, duration)), 
									new Action() {

										@Override
										public boolean act(float delta) {
											actor.remove();
											return true;
										}
								
							}));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(i, duration), 
									Actions.scaleTo(0.0f, 0.0f, duration)), 
									new Action() {

										@Override
										public boolean act(float delta) {
											actor.remove();
											return true;
										}
								
							}));
		}
		
		mainActor.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(i, duration), 
									Actions.scaleTo(0.0f, 0.0f, duration)), 
									new Action() {

										@Override
										public boolean act(float delta) {
											actor.remove();
											return true;
										}
								
							}));
		
	}
	
	
	/**
	 * The body grows to 1.2 in 0.2 s, then returns to 1.0 while fading for another 0.2 s. The
	 * overlays are removed after a 0.4 s delay so that they vanish with it.
	 */
	public void scaleAndRemoveGem() {
		if(specialActor != null) {
			specialActor.addAction(Actions.sequence(Actions.delay(0.4f), new Action() {
				@Override
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
				
			}));
		}
		if(blockActor != null) {
			blockActor.addAction(Actions.sequence(Actions.delay(0.4f), new Action() {
				@Override
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
				
			}));
		}
		mainActor.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), 
				Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f), Actions.fadeOut(0.2f)),
				new Action() {
					@Override
					public boolean act(float delta) {
						actor.remove();
						return true;
					}
					
				}));
	}
	
	/**
	 * Detaches the actors at once, with no animation and no pending delay.
	 */
	public void removeInstantly() {
		mainActor.remove();
		if(specialActor != null) {
			specialActor.remove();
		}
		if(blockActor != null) {
			blockActor.remove();
		}
	}
	
	/**
	 * Creates a special in a gem.
	 * @param game
	 * @param x
	 * @param y
	 * @param duration
	 */
	public void createSpecial(final MainGameScreen game, int x, int y, GemCommon.GemSpecial special, float duration) {
		
		// The special parameter hides the field of the same name; this method does not change the
		// field.
		int sizeX = 0;
		int sizeY = 0;
		
	
		int gfxX = getGfxPositionFromGridPositionX(x);
		int gfxY = getGfxPositionFromGridPositionY(y);
		
		// Arrows are flat rectangles, e.g. a 100 px cell gives a 100x50 horizontal arrow, centred
		// on the cell.
		if(special == GemCommon.GemSpecial.HorizontalClear) {

			Texture texture = game.assetManager.get("textures/arrow_hor.png", Texture.class);
			sizeX = (int) (gridSizePixel);
			sizeY = (int) (gridSizePixel*0.5f);
			setTexture(ActorType.specialActor, texture, sizeX, sizeY);
			this.specialActor.setPosition(gfxX-(sizeX/2), gfxY-(sizeY/2));
		} else if(special == GemCommon.GemSpecial.VerticalClear) {

			Texture texture = game.assetManager.get("textures/arrow_vert.png", Texture.class);
			sizeX = (int) (gridSizePixel*0.5f);
			sizeY = (int) (gridSizePixel);
			setTexture(ActorType.specialActor, texture, sizeX, sizeY);
			this.specialActor.setPosition(gfxX-(sizeX/2), gfxY-(sizeY/2));
		} else if(special == GemCommon.GemSpecial.Explosion) {

			Texture texture = game.assetManager.get("textures/fireburning.png", Texture.class);
			this.setAnimation(ActorType.specialActor, texture, 4, 4, 0.0625f, (int) gridSizePixel, (int) gridSizePixel);
			this.specialActor.setPosition(gfxX-(gridSizePixel/2), gfxY-(gridSizePixel/2));
		} else if(special == GemCommon.GemSpecial.ClearColor) {

			Gdx.app.log("BugBuster", "creating clear color Special. col=" + x + ". row= " + y);
			Texture texture = game.assetManager.get("textures/greensmoke.png", Texture.class);
			this.setAnimation(ActorType.specialActor, texture, 4, 4, 0.0625f, (int) gridSizePixel, (int) gridSizePixel);
			this.specialActor.setPosition(gfxX-(gridSizePixel/2), gfxY-(gridSizePixel/2));
		}
		
		// The overlay spins one full turn while growing from zero, and is then added to the stage
		// so it is drawn.
		specialActor.setScale(0, 0);
		specialActor.addAction(Actions.parallel(Actions.rotateBy(-360, duration), Actions.scaleTo(1.0f, 1.0f, duration)));
		game.getStage().addActor(specialActor);
		
	}
	
	/**
	 * Shows an explosion animation centered on this gem.
	 */
	public void releaseExplosionSpecial(final MainGameScreen game, int x, int y, boolean huge) {

		// 16 frames at 50 ms each, so the explosion runs for 0.8 s and is then removed by the
		// delayed Action.
		float frameRate = 50f / 1000f;
		
		float frames = 16.0f;
		float delay = frameRate*frames;
		
		Texture textureSheet = game.assetManager.get("textures/explosion1.png", Texture.class);
		TextureRegion[][] tmp = TextureRegion.split(textureSheet,
				textureSheet.getWidth() / 4, textureSheet.getHeight() / 4);
		TextureRegion[] animationFrames = new TextureRegion[16];
		int index = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				animationFrames[index++] = tmp[i][j];
			}
		}
		Animation ani = new Animation(frameRate, animationFrames);
		
		AnimatedActor explosion = new AnimatedActor(ani);
		float explosionSize;
		// The explosion is 10 cells wide when huge and 6 otherwise, e.g. 1000 or 600 px for 100 px
		// cells, centred on the body.
		if(huge) {
			explosionSize = gridSizePixel*10;
		} else {
			explosionSize = gridSizePixel*6;
		}
		explosion.setSize(explosionSize, explosionSize);
		explosion.setOrigin(explosion.getWidth(), explosion.getHeight());
		explosion.setPosition(mainActor.getX() + mainActor.getWidth()/2 - explosion.getWidth()/2, 
				mainActor.getY() + mainActor.getHeight() /2 - explosion.getHeight()/2);
		explosion.setOneTimerAndRemove();
		
		delay = frameRate*frames;
		explosion.addAction(Actions.sequence(Actions.delay(delay), new Action() {
			@Override
			public boolean act(float delta) {
				actor.remove();
				return true;
			}
			
		}));
		
		game.getStage().addActor(explosion);
		
	}
	
	/**
	 * releases the particle effect for a row or column clear
	 * 
	 * @param direction GemCommon.ShapeDirection_Horizontal or ShapeDirection_Vertical
	 * @param fromX
	 * @param fromY
	 * @param toX
	 * @param toY
	 */
	public void releaseRowClearSpecial(int direction, int fromX, int fromY, int toX, int toY) {
	
		int fromGfxX = getGfxPositionFromGridPositionX(fromX);
		int fromGfxY = getGfxPositionFromGridPositionY(fromY);
		int toGfxX = getGfxPositionFromGridPositionX(toX);
		int toGfxY = getGfxPositionFromGridPositionY(toY);

		// Horizontal draws a line stretched half a cell past each end cell, vertical a vertical
		// line. Any other value draws nothing.
		if(direction == GemCommon.ShapeDirection_Horizontal) {
			fromGfxX = (int) (fromGfxX - gridSizePixel/2);
			toGfxX = (int) (toGfxX + gridSizePixel/2);
			specialGfx.straightLine(fromGfxX, fromGfxY, toGfxX, toGfxY);
		} else if(direction == GemCommon.ShapeDirection_Vertical) {
			// Vertical trace: levelHeight 8, cell 100, gridStartY 0, from row 0 to row 7. The
			// start becomes 750+50=800 and the end 50-50=0, so the line spans the column edge to
			// edge.
			fromGfxY = (int) (fromGfxY + gridSizePixel/2);
			toGfxY = (int) (toGfxY - gridSizePixel/2);
			specialGfx.straightLine(fromGfxX, fromGfxY, toGfxX, toGfxY);
		}
		
	}
	/**
	 * releases particle effect for special gem
	 * @param fromX
	 * @param fromY
	 * @param toX
	 * @param toY
	 */
	public void releaseSpecialColorClear(int fromX, int fromY, int toX, int toY) {
		
		// Unlike the row clear, the line runs centre to centre with no half-cell extension.
		int fromGfxX = getGfxPositionFromGridPositionX(fromX);
		int fromGfxY = getGfxPositionFromGridPositionY(fromY);
		int toGfxX = getGfxPositionFromGridPositionX(toX);
		int toGfxY = getGfxPositionFromGridPositionY(toY);
		
		specialGfx.diagonalLine(fromGfxX, fromGfxY, toGfxX, toGfxY);

	}
    
	/**
	 * Example: column 3, cell 100, gridStartX 20 gives 3*100+20=320, plus 50 for the centre, 370.
	 * The inner int cast truncates before the half cell is added: cell 90.5 at column 1 gives
	 * 90+45.25, stored as 135.
	 */
	private int getGfxPositionFromGridPositionX(int x) {
		return (int) ((int) ((x) * gridSizePixel + gridStartX) + gridSizePixel/2);
	}
	
	// grid rows count from the top, screen coordinates from the bottom
	private int getGfxPositionFromGridPositionY(int y) {
		// Example: levelHeight 8, cell 100, gridStartY 40. Row 0 gives 7*100+40+50=790 and row 7
		// gives 40+50=90, so row 0 is highest on screen.
		return (int) ((int) ((levelHeight - 1 - y) * gridSizePixel + gridStartY) + gridSizePixel/2);
	}
	
}
