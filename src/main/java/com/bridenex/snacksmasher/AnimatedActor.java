/*
 * Image actor that, when built from an Animation, replaces its drawable's region each frame with
 * the key frame for the time elapsed. Built from a Texture, it stays a still image. Frames advance
 * only while stopAnimation is unset. In one-timer mode the animation plays once without looping,
 * and the actor removes itself from its parent once the animation is finished; reset only zeroes
 * the clock.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedActor extends Image {
	private float stateTime = 0;
	protected Animation<TextureRegion> chosenAnim;

	private boolean stopAnimation;
	private boolean oneTimer;

	private boolean noAnimation;

	public AnimatedActor(final Texture texture) {
		super(texture);
		noAnimation = true;
		setTouchable(Touchable.enabled);
	}

	public AnimatedActor(final Animation<TextureRegion> anim) {
		// The first key frame gives the Image a TextureRegionDrawable, which act later casts to
		// and updates in place.
		super(anim.getKeyFrame(0));
		chosenAnim = anim;
		stopAnimation = false;
		noAnimation = false;
		setTouchable(Touchable.enabled);
	}

	// #################### PUBLIC #################

	public void setTintColor(float r, float g, float b, float a) {
		setColor(r, g, b, a);
	}

	public void setOneTimerAndRemove() {
		oneTimer = true;
	}

	public void stopAnimation() {
		stopAnimation = true;
	}

	public void startAnimation() {
		stopAnimation = false;
	}

	public void reset() {
		stateTime = 0;
	}

	public void setAnimation(Animation animation) {
		chosenAnim = animation;
	}

	@Override
	public void act(final float delta) {
		if(noAnimation == false && stopAnimation == false) {
			TextureRegionDrawable r = (TextureRegionDrawable) getDrawable();
			// stateTime advances before the lookup, and looping stays on unless oneTimer is set.
			r.setRegion(chosenAnim.getKeyFrame(stateTime += delta, !oneTimer));
			if(oneTimer) {
				if(chosenAnim.isAnimationFinished(stateTime)) {
					remove();
				}
			}
		}

		super.act(delta);
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
