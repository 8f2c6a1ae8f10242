/*
 * Builds the image that stands for one level target and passes position, size and drawing through
 * to it. Each constructor picks a texture from the game's asset manager: by level objective, by
 * objective subtype, or by gem color combined with the game's graphics category. Those textures
 * must already be loaded in that asset manager, since get is used rather than load. The accessors
 * read straight from the image.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bridenex.snacksmasher.GemBase.GemColor;
import com.bridenex.snacksmasher.LevelObjectiveManager.LevelObjective;
import com.bridenex.snacksmasher.LevelObjectiveManager.ObjectiveSubType;

public class TargetItem {
	// Holds the image of a level target
	private MainGameScreen game;
	private Image image;
	/**
	 * Objectives other than ice crystals, locks, back tiles and reappear leave image null.
	 */
	public TargetItem( MainGameScreen game, LevelObjectiveManager objective) {
		this.game = game;
		image = null;
		if (objective.getObjective() == LevelObjective.icecrystals) {
			image =  new Image(game.assetManager.get("textures/icecrystal1.png", Texture.class));
		}
		else
		if (objective.getObjective() == LevelObjective.locks) {
			image =  new Image(game.assetManager.get("textures/heartlock_yellow.png", Texture.class));
		}
		else
		if (objective.getObjective() == LevelObjective.backtiles) {
			image =  new Image(game.assetManager.get("textures/backtile1.png", Texture.class));
		}
		else
		if (objective.getObjective() == LevelObjective.reappear) {
			image =  new Image(game.assetManager.get("textures/mars.png", Texture.class));
		}
	}

	/**
	 * Only the frog and pig subtypes set an image; any other subtype leaves it null.
	 */
	public TargetItem(MainGameScreen game, ObjectiveSubType subType) {
		this.game = game;
		image = null;
		if (subType == ObjectiveSubType.frog) {
			image =  new Image(game.assetManager.get("textures/frog.png", Texture.class));
		}
		else
		if (subType == ObjectiveSubType.pig) {
			image =  new Image(game.assetManager.get("textures/pig.png", Texture.class));
		}
	}

	/**
	 * categoryGfx 0 and 1 choose between two food sets for each color; any other value, or a color
	 * not listed, leaves image null.
	 */
	public TargetItem(MainGameScreen game, GemColor chosenColor) {
		this.game = game;
		image = null;
		switch (chosenColor) {
		case Blue:
			if (game.categoryGfx == 0) {
				image = new Image(game.assetManager.get("textures/food-candy.png", Texture.class));
				}
			else
			if (game.categoryGfx == 1) {
				image = new Image(game.assetManager.get("textures/food-blueberry.png", Texture.class));
				}			
			break;
		case Green:
			if (game.categoryGfx == 0) {
				image = new Image(game.assetManager.get("textures/food-cucumber.png", Texture.class));
				}
			else
			if (game.categoryGfx == 1) {
				image = new Image(game.assetManager.get("textures/food-sallad.png", Texture.class));
				}
			break;
		case Red:
			if (game.categoryGfx == 0) {
				image = new Image(game.assetManager.get("textures/food-strawberry.png", Texture.class));
				}
			else
			if (game.categoryGfx == 1) {
				image = new Image(game.assetManager.get("textures/food-cherry.png", Texture.class));
				}
			break;
		case White:
			if (game.categoryGfx == 0) {
				image = new Image(game.assetManager.get("textures/food-cheese.png", Texture.class));
				}
			else
			if (game.categoryGfx == 1) {
				image = new Image(game.assetManager.get("textures/food-eggs.png", Texture.class));
				}
			break;
		case Yellow:
			if (game.categoryGfx == 0) {
				image = new Image(game.assetManager.get("textures/food-orange.png", Texture.class));
				}
			else
			if (game.categoryGfx == 1) {
				image = new Image(game.assetManager.get("textures/food-hamburger.png", Texture.class));
				}
			break;
		}
	}

	/**
	 * Width is scaled by the same factor as height, so the aspect ratio is kept: a 40x20 image
	 * with newH 10 gets scale 0.5 and becomes 20x10. The origin is then re-centred on the new
	 * size, so later rotation or scaling pivots on the middle.
	 */
	public void setSizeByHeight(float newH) {
		float scale = newH / image.getHeight();

		image.setSize(image.getWidth() * scale, newH);
		image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
	}

	public void setPosition(float x, float y) {
		image.setPosition(x, y);
	}

	public float getX() {
		return image.getX();
	}
	public float getY() {
		return image.getY();
	}
	public float getWidth() {
		return image.getWidth();
	}
	public float getHeight() {
		return image.getHeight();
	}

	/**
	 * Parent alpha 1 means the image's own colour alpha is used unchanged.
	 */
	public void draw(SpriteBatch batch) {
		image.draw(batch, 1f);
	}
}
