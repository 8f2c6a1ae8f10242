package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SplashScreen implements Screen {
	private SnackSmasher bugBuster;
	private Stage stage;
	private boolean initialized;
	private float w, h;
	private Image splash;  // texture for main logo image in splash screen
	private GameInitializer gameInitializer;

	public SplashScreen(SnackSmasher game) {
		this.bugBuster = game;
		game.setSplashScreen(this);
		Gdx.app.log("BugBuster", "splash screen constructor");
		// False leaves the back key to the system while the splash shows.
		Gdx.input.setCatchBackKey(false);

		stage = bugBuster.getStage(); 
		initialized = false;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		// Create splash screen image and adjust size according to device width, in case of portrait by 90% or in case of landscape by 50%
		splash = new Image( new Texture( Gdx.files.internal("textures/splash.png") ));
		if (bugBuster.getOrientation().getStatus() == OrientationManager.OrientationStatus.portrait) {
			// Width is 90% of the screen in portrait and 50% otherwise, with height scaled to keep
			// the aspect ratio. For example, a 1080 px portrait screen and a 600x300 image give
			// 972x486.
			float scale = (w * 0.9f) / splash.getWidth();
			splash.setSize(w * 0.9f, splash.getHeight() * scale);
		} else {
			float scale = (w * 0.5f) / splash.getWidth();
			splash.setSize(w * 0.5f, splash.getHeight() * scale);			
		}
		gameInitializer = null;
		
	}



	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Gdx.app.log("towerdef","splash screen show: ");

		// Centred, origin in the middle, and faded in from alpha 0 over one second.
		splash.setPosition((w - splash.getWidth()) / 2, (h - splash.getHeight()) / 2);
		splash.setOrigin(splash.getWidth()/ 2f, splash.getHeight() / 2f);
		splash.setColor(1, 1, 1, 0f);
		splash.addAction(Actions.fadeIn(1));
		stage.addActor(splash);
	}

	@Override
	public void render(float delta) {
		
		// clear screen
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
		

		// Runs after the fade-out ends. It clears the stage, switches to the title screen, then
		// disposes this screen, which releases the splash texture.
		final Action completedAction = new Action() {
			@Override
			public boolean act(float delta) {
				stage.clear();
				bugBuster.setScreen(new TitleScreen(bugBuster));
				dispose();
				return true;
			}
		};
		
		// Splash screen logic: wait until AssetManager and game initializer are done
		if (gameInitializer == null) {
			// Built on the first frame, not in the constructor.
			gameInitializer = new GameInitializer(bugBuster);			
		}
		
		// update() loads assets step by step and answers true on an empty queue, so it is only
		// asked once done() says every asset is queued. The initialized flag makes the music
		// setup and fade-out start only once.
		if (gameInitializer.done() && bugBuster.getAssetManager().update() && !initialized) {
			initialized = true;	
			
			bugBuster.setMusicHandler(new MusicHandler(bugBuster));
			bugBuster.getMusicHandler().setMusicEnabled(bugBuster.getPrefs().getMusicEnabled());
			bugBuster.getMusicHandler().setSoundEnabled(bugBuster.getPrefs().getSoundEnabled());
			bugBuster.getMusicHandler().setVibrateEnabled(bugBuster.getPrefs().getVibrationEnabled());
			bugBuster.getMusicHandler().setSoundVolume(0.2f);
			bugBuster.getMusicHandler().setMusicVolume(0.5f);
			bugBuster.click = bugBuster.getMusicHandler().getSoundAsset("sound/click.mp3");
			
			// fade out, then switch to the title screen
			splash.addAction(Actions.sequence(Actions.fadeOut(1),completedAction));
		}		
	} 




	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		Gdx.app.log("towerdef","splash screen dispose");
		((TextureRegionDrawable) splash.getDrawable()).getRegion().getTexture().dispose();
	}

}
