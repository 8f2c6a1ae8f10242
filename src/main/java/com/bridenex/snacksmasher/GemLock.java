/*
 * A lock gem drawn with the yellow heart-lock image; its noValidColor makes
 * GemCommon.isNormalColor treat it as not a normal color.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;

public class GemLock extends GemBase{

	public GemLock(MainGameScreen game, int size) {
		super(game.getLevel());
		gemColor = GemColor.noValidColor;
		Texture texture =  game.assetManager.get("textures/heartlock_yellow.png", Texture.class);
		setTexture(GemBase.ActorType.mainActor, texture,size,size);
	}

}
