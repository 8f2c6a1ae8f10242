package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Shared processor: board taps select a tile, drags swipe it, and P and back handle pausing.
 * setCamera, setTileInfo and setGame must be called before listening is turned on, and
 * setBugBuster before keys arrive.
 */
public class MyInputProcessor implements InputProcessor {

	public static enum MoveDirection
	{
		Up,
		Right,
		Down,
		Left,
	}


	/* where the user clicks. used in the format of the camera */
	private Vector3 clickCoordinates = new Vector3(0,0,0);
	private Vector3 position;
	private GridInteractor gridInteractor;

	/* the camera */
	private OrthographicCamera camera;

	private int tileSize, tileHeight, tileWidth;

	private float ratio, initialScale, orgRatio;

	private SnackSmasher bugBuster;
	private boolean listen;

	private OrthographicCamera stageCamera;

	/* camera min and max values */
	Vector2 camMin = new Vector2(0,0), camMax = new Vector2(0,0);

	private Vector2 selectedCords = new Vector2(0,0);
	private boolean selected = false;

	/* effect mode spawns particle effects while dragging */
	boolean effectMode = false;

	private MainGameScreen game = null;

	/* toggle particle mode */
	boolean toggleParticleMode(){
		effectMode = !effectMode;
		return effectMode;
	}

	void setCamera(OrthographicCamera theCamera){
		camera = theCamera;
	}

	void setBugBuster(SnackSmasher bugBuster) {
		this.bugBuster = bugBuster;
		this.stageCamera = (OrthographicCamera)bugBuster.getStage().getCamera();		
	}

	void setGame(MainGameScreen game){
		this.game = game;
		this.gridInteractor = game.getGridInteractor();
	}

	/**
	 * Values are truncated to int, and the board bounds and tile index math below use these
	 * integers.
	 */
	void setTileInfo(float tileSize, float tileHeight, float tileWidth){
		this.tileSize = (int)tileSize;
		this.tileWidth = (int)tileWidth;
		this.tileHeight = (int)tileHeight;
	}

	public void setInitialScale(float scale) {
		this.initialScale = scale;
		this.ratio = scale;
		this.orgRatio = this.ratio;
	}

	public void setListenForTouchEvents(boolean value) {
		listen=value;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
			bugBuster.onBackButtonPressed();
		}
		
		if(keycode == Input.Keys.P){
			
			// P only toggles the pause dialog while the game screen is the active state.
			if(game != null && bugBuster.getCurrentGameState() == SnackSmasher.ActiveGameState.gameScreen) {
				if(game.getDialogHandler().getShowStatus()) {    		
					game.getDialogHandler().hide();
				} else {
					game.getDialogHandler().show(DialogHandler.DialogType.pause);    		
				}
			}
		}
		
		return false;
	}

	/**
	 * Called when a key was typed
	 * @param character The character
	 * @return whether the input was processed
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/** Called when the screen was touched or a mouse button was pressed.
	 * @param x The x coordinate, origin is in the upper left corner
	 * @param y The y coordinate, origin is in the upper left corner
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		boolean handled=false;

		if(listen){
			clickCoordinates.x = x;
			clickCoordinates.y = y;
			// unproject writes into clickCoordinates and returns it, so position is that same
			// vector.
			position = camera.unproject(clickCoordinates);

			/* touched coordinates are out of the board area */
			if(position.x<0 || position.x>=(tileSize*tileWidth) ||
					position.y<0 || position.y>=(tileSize*tileHeight)){

				if(selected)
					gridInteractor.clearSelector();

				selected=false;

			} else {
				// The press point is kept in world units so drags can measure their distance from
				// it.
				selectedCords.x = position.x;
				selectedCords.y = position.y;

				/* otherwise, convert the coordinates into a tile index */
				position.x = (int) (position.x / tileSize);
				// Flips rows so row 0 is at the top. With tileSize 128 and 8 rows, world y 1000
				// gives row 0 and world y 10 gives row 7.
				position.y = tileHeight - 1 - (int) (position.y / tileSize);

				if(gridInteractor.onGridPressed((int)position.x, (int)position.y))
					selected=true;
				else
					selected=false;

				handled=true;
			}
		}

		return handled;
	}

	/** Called when a finger was lifted or a mouse button was released.
	 * @param x The x coordinate
	 * @param y The y coordinate
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	/** Called when a finger or the mouse was dragged.
	 * @param x The x coordinate
	 * @param y The y coordinate
	 * @param pointer the pointer for the event.
	 * @return whether the input was processed */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		MoveDirection dir;

		if(listen){ 		
			if(effectMode) {
				/* spawn a pooled particle effect at the touch position */
				ParticleEffectPool.PooledEffect effect = game.getParticleEffectPool().obtain();
				// Screen pixels with y flipped to a bottom-left origin, not camera units.
				effect.setPosition(x, -y + Gdx.graphics.getHeight());
				game.getPoolEffectArray().add(effect);
			} else {
				if(selected){
					clickCoordinates.x = x;
					clickCoordinates.y = y;
					position = camera.unproject(clickCoordinates);

					/* swipe movement */
					/* left/right or up/down */
					if(Math.abs(position.x - selectedCords.x) >= (tileSize/2)) {
						if(position.x > selectedCords.x) {
							dir = MoveDirection.Right;
						} else {
							dir = MoveDirection.Left;
						}	
					} else if(Math.abs(position.y - selectedCords.y) >= (tileSize/2)){
						if(position.y > selectedCords.y) {
							dir = MoveDirection.Up;
						} else {
							dir = MoveDirection.Down;
						}	
					} else {
						return false;
					}

					gridInteractor.onSelectedTileMove(dir);

					// One move per press: further dragging does nothing until the next touchDown
					// selects a tile again.
					selected=false;
				}
			}
		}
		// Drags are never reported as handled.
		return false;
	}

	/** Called when the mouse was moved without any buttons being pressed. Will not be called on iOS.
	 * @param x The x coordinate
	 * @param y The y coordinate
	 * @return whether the input was processed */
	@Override
	public boolean mouseMoved(int x, int y) {/* ignore on android */
		return false;
	}

	/** Called when the mouse wheel was scrolled. Will not be called on iOS.
	 * @param amount The scroll amount, -1 or 1 depending on the direction the wheel was scrolled.
	 * @return whether the input was processed.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {/* not used on android either */
		return false;
	}


}
