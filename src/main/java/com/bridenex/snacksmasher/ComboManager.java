/*
 * Shows floating score numbers and combo words on the game stage. The constructor cuts a score
 * sheet into four frames and sizes four word images to a share of the screen width that depends on
 * orientation. init must get a Level before showScore, so that grid cells can be turned into pixel
 * positions. showScore builds a new image for a point value at a cell, floats it up while fading
 * it, then removes it. show reuses one of the four shared word images, bouncing it in at screen
 * centre before it fades upward.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ComboManager {

	private MainGameScreen game;
	
	private OrientationManager.OrientationStatus orientationStatus;

	private Image cool;
	private Image sweet;
	private Image wow;
	private Image awesome;

	private TextureRegion[] frames;

	private float gridStartX;
	private float gridStartY;
	private float gridSizePixel;
	private float levelHeight;

	private float w;
	private float h;

	public ComboManager(MainGameScreen game) {
		this.game = game;

		orientationStatus = game.getSnackSmasher().getOrientation().getStatus();
		
		Texture t = game.assetManager.get("textures/scores.png", Texture.class);
		// The sheet is split into one row of four equal-width columns, so tmp is 1x4 and the loop
		// copies it into frames in column order.
		TextureRegion[][] tmp = TextureRegion.split(t, t.getWidth() / 4, t.getHeight() / 1);
		frames = new TextureRegion[4];
		int index = 0;
		for(int i = 0; i < 1; i++) {
			for(int j = 0; j < 4; j++) {
				frames[index++] = tmp[i][j];
			}
		}

		cool = new Image(game.assetManager.get("textures/cool.png", Texture.class));
		sweet = new Image(game.assetManager.get("textures/sweet.png", Texture.class));
		wow = new Image(game.assetManager.get("textures/wow.png", Texture.class));
		awesome = new Image(game.assetManager.get("textures/awesome.png", Texture.class));

		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();

		float factor;
		// Each word gets a fixed fraction of the screen width, and its height is scaled by the
		// same factor to keep its aspect ratio. For example, landscape w=1000 with a 300-wide cool
		// image gives width 150 and factor 0.5, halving the height. Portrait uses larger
		// fractions.
		if(orientationStatus == OrientationManager.OrientationStatus.landscape) {
			factor = (w * 0.15f) / cool.getWidth();
			cool.setSize(w * 0.15f, cool.getHeight() * factor);

			factor = (w * 0.2f) / sweet.getWidth();
			sweet.setSize(w * 0.2f, sweet.getHeight() * factor);

			factor = (w * 0.2f) / wow.getWidth();
			wow.setSize(w * 0.2f, wow.getHeight() * factor);

			factor = (w * 0.25f) / awesome.getWidth();
			awesome.setSize(w * 0.25f, awesome.getHeight() * factor);			
		} else {
			factor = (w * 0.25f) / cool.getWidth();
			cool.setSize(w * 0.25f, cool.getHeight() * factor);

			factor = (w * 0.3f) / sweet.getWidth();
			sweet.setSize(w * 0.3f, sweet.getHeight() * factor);

			factor = (w * 0.3f) / wow.getWidth();
			wow.setSize(w * 0.3f, wow.getHeight() * factor);

			factor = (w * 0.4f) / awesome.getWidth();
			awesome.setSize(w * 0.4f, awesome.getHeight() * factor);						
		}

		// Centred origins make show's scale-up grow from the middle of the word.
		cool.setOrigin(cool.getWidth() / 2, cool.getHeight() / 2);
		sweet.setOrigin(sweet.getWidth() / 2, sweet.getHeight() / 2);
		wow.setOrigin(wow.getWidth() / 2, wow.getHeight() / 2);
		awesome.setOrigin(awesome.getWidth() / 2, awesome.getHeight() / 2);

		// Disabled touch keeps these overlays out of the stage's hit tests, so touches pass to the
		// actors beneath.
		cool.setTouchable(Touchable.disabled);
		sweet.setTouchable(Touchable.disabled);
		wow.setTouchable(Touchable.disabled);
		awesome.setTouchable(Touchable.disabled);
	}

	/**
	 * The position helpers read these values, so calling showScore before init places scores using
	 * zero grid sizes.
	 */
	public void init(Level level) {
		gridSizePixel = level.getGridSizePixel();
		gridStartX = level.getGridStartX();
		gridStartY = level.getGridStartY();
		levelHeight = level.getTileHeight();
	}

	/**
	 * col and row are grid coordinates. A num with no matching frame is logged, and nothing is
	 * shown.
	 */
	public void showScore(int col, int row, int num) {
		Image toShow = newScore(num);
		if(toShow == null) {
			Gdx.app.log("BugBuster", "NO SCORE FOR TYPE! num=" + num);
			return;
		}

		int xSmash = getGfxPositionFromGridPositionX(col);
		int ySmash = getGfxPositionFromGridPositionY(row);
		// Subtracting half the image size from the cell centre centres the image on the cell.
		xSmash = (int) (xSmash - (toShow.getWidth() / 2));
		ySmash = (int) (ySmash - (toShow.getHeight() / 2));
		toShow.setPosition(xSmash, ySmash);

		// The score rises 5% of the screen height while fading over 2 seconds.
		float targetY = toShow.getY() + h * 0.05f;

		toShow.addAction(Actions.sequence(
			Actions.parallel(
				Actions.fadeOut(2.0f),
				Actions.moveTo(toShow.getX(), targetY, 2.0f)),
			new Action() {
				// Runs once the fade and move have both finished, and detaches the actor from the
				// stage. Returning true ends this action.
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
			}
		));

		game.getStage().addActor(toShow);
	}

	/**
	 * bursting values 4, 5 and 6 pick cool, sweet and wow. Any other value, including one below 4,
	 * picks awesome.
	 */
	public void show(int bursting) {
		Image topShow;
		if(bursting == 4) {
			topShow = cool;
		} else if(bursting == 5) {
			topShow = sweet;
		} else if(bursting == 6) {
			topShow = wow;
		} else {
			topShow = awesome;
		}

		// These four Images are shared, so a run still going on the same word is stopped first.
		topShow.clearActions();
		topShow.setPosition(w / 2 - topShow.getWidth() / 2, h / 2 - topShow.getHeight() / 2);
		// Scale 0 and full alpha undo the end state of the last run, so the word bounces in from
		// nothing and is visible again.
		topShow.setScale(0.0f);
		topShow.setColor(1, 1, 1, 1);

		float targetY = topShow.getY() + h * 0.1f;

		// Half a second of bounce scale-up, then half a second rising 10% of the screen height
		// while fading out, then removal.
		topShow.addAction(Actions.sequence(
			Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceIn),
			Actions.parallel(
				Actions.fadeOut(0.5f),
				Actions.moveTo(topShow.getX(), targetY, 0.5f)),
			new Action() {
				public boolean act(float delta) {
					actor.remove();
					return true;
				}
			}
		));

		game.getStage().addActor(topShow);
	}
	

	// ################# PRIVATE #################

	private Image newScore(int num) {
		Image ret;

		// Only 5, 10, 15 and 20 map to frames, in sheet order. The image is then scaled so its
		// height is half a grid cell, with the width kept in proportion.
		if(num == 5) {
			ret = new Image(frames[0]);
		} else if(num == 10) {
			ret = new Image(frames[1]);
		} else if(num == 15) {
			ret = new Image(frames[2]);
		} else if(num == 20) {
			ret = new Image(frames[3]);
		} else {
			return null;
		}

		float factor;
		if(orientationStatus == OrientationManager.OrientationStatus.landscape) {
			factor = (gridSizePixel * 0.5f) / ret.getHeight();
			ret.setSize(ret.getWidth() * factor, gridSizePixel * 0.5f);
		} else {
			factor = (gridSizePixel * 0.5f) / ret.getHeight();
			ret.setSize(ret.getWidth() * factor, gridSizePixel * 0.5f);
		}
		ret.setOrigin(ret.getWidth() / 2, ret.getHeight() / 2);
		ret.setTouchable(Touchable.disabled);

		return ret;
	}

	private int getGfxPositionFromGridPositionX(int x) {
		// The left edge of column x plus half a cell gives its centre. For example, gridSizePixel
		// 64, gridStartX 10 and x 2 give 128 + 10 = 138, then 170.
		return (int) ((int) ((x * gridSizePixel) + gridStartX) + gridSizePixel / 2);
	}

	private int getGfxPositionFromGridPositionY(int y) {
		// Rows are flipped so that row 0 gets the highest y. With levelHeight 8, row 0 is placed
		// as the seventh cell up from gridStartY.
		return (int) ((int) (((levelHeight - 1 - y) * gridSizePixel) + gridStartY) + gridSizePixel / 2);
	}

}
