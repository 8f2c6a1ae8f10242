/*
 * Shakes an orthographic camera for a set time. startShake records the camera's position along
 * with the power and the duration. processShake, called each frame, then moves the camera by a
 * random offset scaled by a power that falls over time. Once the time is up, it puts the camera
 * back at the recorded position and clears the shaking flag.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

public class CameraShaker {

	private OrthographicCamera camera;

	private boolean shaking = false;

	private float shakeTime;
	private float shakePower;
	private float currentShakePower;
	private float currentShakeTime;


	private float orgCameraX;
	private float orgCameraY;

	protected float shakez1;
	protected float shakey1;
	protected float shakex1;
	protected float shakez2;
	protected float shakey2;
	protected float shakex2;
	protected float shakeX;
	protected float shakeY;

	public CameraShaker(MainGameScreen game, OrthographicCamera cam) {
		camera = cam;		
	}

	public boolean isShaking() { return shaking; }

	public final void processShake(float delta) {
		if (currentShakeTime <= shakeTime) {
			// With power 10 and time 1, this gives 10 at the start and about 1.3 at the end (10 *
			// (1 - 1/1.15)), so the shake weakens but never reaches zero.
			currentShakePower = shakePower * ((shakeTime - currentShakeTime / 1.15f) / shakeTime);

			// Each axis offset is uniform in [-0.5, 0.5] times a factor in [1.25, 1.5], so it is
			// at most 0.75 of the current power.
			shakeX = (MathUtils.random(-0.5f, 0.5f) * (MathUtils.random(1.25f, 1.5f))) * currentShakePower;
			shakeY = (MathUtils.random(-0.5f, 0.5f) * (MathUtils.random(1.25f, 1.5f))) * currentShakePower;

			camera.translate(-shakeX, -shakeY);
			currentShakeTime += delta;
		} else {
			shaking = false;
			camera.position.set(orgCameraX, orgCameraY, camera.position.z);
		}
	}

	public void startShake(float power, float time) {
		shakePower = power;
		shakeTime = time;
		currentShakeTime = 0f;
		shaking = true;
		orgCameraX = camera.position.x;
		orgCameraY = camera.position.y;
	}

}
