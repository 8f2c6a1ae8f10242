package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class SpecialBase {

	private ParticleEffectPool effectPool;
	private Array<ParticleEffectPool.PooledEffect> effects;
	private float gridSizePixel;

	public SpecialBase(ParticleEffectPool effectPool,
			Array<ParticleEffectPool.PooledEffect> effects, float gridSizePixel) {
		this.effectPool = effectPool;
		this.effects = effects;
		this.gridSizePixel = gridSizePixel;
	}

	public void diagonalLine(int fromX, int fromY, int toX, int toY) {
		Vector2 vec2 = (new Vector2(toX, toY)).sub(new Vector2(fromX, fromY));
		float length = vec2.len();
		// i is an int, so each i + gridSizePixel / 3 is truncated; below a gridSizePixel of 3 it
		// stops growing and the loop never ends. With gridSizePixel 60 and length 100, effects sit
		// 100, 80, 60, 40 and 20 px from the start.
		for (int i = 0; i < length; i += gridSizePixel / 3) {
			vec2.clamp(length - i, length - i);
			ParticleEffectPool.PooledEffect effect = effectPool.obtain(); // Obtain an effect from the pool.
			effect.setPosition(fromX + vec2.x, fromY + vec2.y);
			effects.add(effect); // Add the effect to the array.
		}
	}

	public void straightLine(int fromX, int fromY, int toX, int toY) {
		int steps;
		int from;
		int to;
		// When both coordinates differ, the line runs along x at fromY.
		if (fromX != toX) {
			steps = Math.abs((int) ((toX - fromX) / (gridSizePixel / 2)));
			from = fromX;
			to = toX;
		} else {
			steps = Math.abs((int) ((toY - fromY) / (gridSizePixel / 2)));
			from = fromY;
			to = toY;
		}
		if (from > to) {
			int tmp = from;
			from = to;
			to = tmp;
		}
		// keep the loop advancing for lines shorter than half a grid cell
		if (steps < 1) {
			steps = 1;
		}

		Gdx.app.log("BugBuster", "straight line! steps = " + steps);
		// One effect per half cell: gridSizePixel 60 over 300 px gives steps 10, so 10 effects
		// 30 px apart.
		for (int i = from; i < to; i += (to - from) / steps) {
			ParticleEffectPool.PooledEffect effect = effectPool.obtain(); // Obtain an effect from the pool.
			if (fromX != toX) {
				effect.setPosition(i, fromY);
			} else {
				effect.setPosition(fromX, i);
			}

			effects.add(effect); // Add the effect to the array.
		}

	}

}
