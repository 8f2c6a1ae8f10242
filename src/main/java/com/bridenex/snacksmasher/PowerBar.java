/*
 * Wraps a scene2d Image showing the empty horizontal power bar texture. The bar is sized at
 * construction, and callers position it through the delegating getters and setters. They can also
 * take the Image itself to place it in a scene.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PowerBar {
	private Texture texture;
	private Image powerBar;
	
	public PowerBar(AssetManager assetManager, int width, int height) {
		texture = assetManager.get("textures/powerbar_empty_hor.png", Texture.class);
		
		powerBar = new Image(texture);			
		powerBar.setSize(width, height);
		// Puts the origin at the center so any rotation or scaling of the image happens about its
		// middle.
		powerBar.setOrigin(powerBar.getWidth()/2, powerBar.getHeight()/2);		
	}
	
	public void flip() {
		// Builds the region from the original texture each time, so a second call leaves the bar
		// mirrored rather than restoring it.
		TextureRegion tr = new TextureRegion(texture);
		tr.flip(true, false);
		TextureRegionDrawable trd = new TextureRegionDrawable(tr);
		powerBar.setDrawable(trd);
	}	
	public float getWidth() {
		return powerBar.getWidth();
	}
	
	public float getHeight() {
		return powerBar.getHeight();
	}
	
	public void setPosition(float x, float y) {
		powerBar.setPosition(x, y);
	}
	
	public Image getImage() {
		return powerBar;
	}
	
	public float getX() {
		return powerBar.getX();
	}
	
	public float getY() {
		return powerBar.getY();
	}
}
