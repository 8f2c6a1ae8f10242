/*
 * Builds and runs the title menu on the game's shared Stage. The constructor wraps preloaded
 * textures in Images, scales the font, lays out every actor for the current orientation and wires
 * the four ball buttons. show() then adds the actors, tap listeners and animations and starts the
 * title song. render() draws the stage and then the version string with the game's batch. Play and
 * help clear the stage, switch screens and dispose this screen's font; music and sound flip the
 * saved preference and show or hide a cross over their ball.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TitleScreen implements Screen {

	private SnackSmasher snackSmasher;
	private Stage stage;
	private AssetManager assetManager;
	private PlayerManager playerManager;
	
	private Image back;	
	private Image title;
	private Image mascot1;
	private Image mascot2;
	private Image rate;
	private Image music;
	private Image sound;
	private Image help;
	private Image crossMusic;
	private Image crossSound;
	private Image play;
	private Image newworld;
	/**
	 * Screen size read once in the constructor; resize() is empty, so the layout keeps these
	 * values.
	 */
	private float w, h;
	
	private BitmapFont font;
	private String versionStr;
	/**
	 * Version text position, computed once after the font's final scale is set so the measured
	 * width matches what is drawn.
	 */
	private float versionX, versionY;
	
	public TitleScreen(SnackSmasher game) {		
		
		snackSmasher = game;
		snackSmasher.setTitleScreen(this);
		
		// With false, the back key is left to the system rather than delivered to the app.
		Gdx.input.setCatchBackKey(false);
		
		stage = snackSmasher.getStage();
		assetManager = snackSmasher.getAssetManager();
		playerManager = snackSmasher.getPlayerManager();		
		
		// AssetManager.get throws for a path that is not loaded, so every texture here must be
		// loaded before this screen is constructed.
		back = new Image(assetManager.get("textures/leaves.jpg", Texture.class));
		title = new Image(assetManager.get("textures/logo.png", Texture.class));
		mascot1 = new Image(assetManager.get("textures/food-strawberry.png", Texture.class ));
		mascot2 = new Image(assetManager.get("textures/food-popcorn.png", Texture.class ));		
		rate = new Image(assetManager.get("textures/ball_rate.png", Texture.class ));	
		music = new Image(assetManager.get("textures/ball_music.png", Texture.class ));	
		sound = new Image(assetManager.get("textures/ball_sound.png", Texture.class ));	
		help = new Image(assetManager.get("textures/ball_help.png", Texture.class ));
		// Both crosses share one texture but are separate Images, so each can be added and removed
		// on its own.
		crossMusic = new Image(assetManager.get("textures/cross.png", Texture.class ));
		crossSound = new Image(assetManager.get("textures/cross.png", Texture.class ));
		play = new Image(assetManager.get("textures/play.png", Texture.class ));
		newworld = new Image(assetManager.get("textures/newworld.png", Texture.class ));
		
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		/** set font **/
		font = new BitmapFont(Gdx.files.internal("levelfont.fnt"), false);
		// Linear filtering keeps the glyphs smooth once the font is scaled away from its native
		// size.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// sizes of font and assets depending on orientation
		if (snackSmasher.getOrientation().getStatus() == OrientationManager.OrientationStatus.landscape) {
			float desiredFontHt = h*0.03f;
			// The sample text's measured height sets the scale: with h = 1080 the target is 32.4,
			// and a measured height of 20 gives a scale of 1.62.
			float multiplier = desiredFontHt / new GlyphLayout(font, "TARGET: 123").height;
			font.getData().setScale(multiplier);
			
			sizeAssetsLandscape();
			
		} else {
			
			// Portrait aims for a text height of only 1% of the screen height.
			float desiredFontHt = h*0.01f;
			float multiplier = desiredFontHt / new GlyphLayout(font, "TARGET: 123").height;
			font.getData().setScale(multiplier);
			
			sizeAssetsPortrait();
		}										
		 
		versionStr = "Version: " + snackSmasher.getNativeFunctions().getAppVersion();
		// Right-aligns the text with a gap of 1% of the width; on a 720-wide screen, 300-wide text
		// starts at 720 - 300 - 7.2 = 412.8.
		versionX = w - new GlyphLayout(font, versionStr).width - w*0.01f;
		// font.draw places text from its top, so adding the text height keeps the whole line above
		// a 1% bottom margin.
		versionY = new GlyphLayout(font, versionStr).height + h*0.01f;		
		
		// scaling of ball buttons
		music.setOrigin(music.getWidth()/2.0f, music.getHeight()/2.0f);
		// Centred origins make the 0.9 press scale shrink each ball toward its middle; they read
		// sizes set in the orientation branch, so this block must come after it.
		sound.setOrigin(sound.getWidth()/2.0f, sound.getHeight()/2.0f);
		rate.setOrigin(rate.getWidth()/2.0f, rate.getHeight()/2.0f);
		help.setOrigin(help.getWidth()/2.0f, help.getHeight()/2.0f);
		
		// The crosses lie exactly over their balls, so ignoring touches lets taps fall through to
		// the ball beneath.
		crossMusic.setTouchable(Touchable.disabled);
		crossSound.setTouchable(Touchable.disabled);
		
		initBallListeners();
		
	}
	


	@Override
	public void render(float delta) {			
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		
		// Advances all actions (title pulse, mascot spins, new-world banner) before drawing.
		stage.act(delta);
		stage.draw();
		
		// The version text uses the game's own batch after stage.draw has finished, so it is drawn
		// over every actor.
		snackSmasher.getBatch().begin();
		font.draw(snackSmasher.getBatch(), versionStr, versionX, versionY);
		snackSmasher.getBatch().end();		

	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		Gdx.app.log("bugbuster", "title screen show: ");
		snackSmasher.getNativeFunctions().setTrackerScreenName("com.bridenex.snacksmasher.TitleScreen");		
		
		// Added first so the background is drawn beneath everything else.
		stage.addActor(back);
		
		title.addListener(new ClickListener() {	      
	        public void clicked(InputEvent event, float x, float y) {
	        	snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "title", 1);
	        }
	     });
		
		mascot1.addListener(new ClickListener() {	      
	        public void clicked(InputEvent event, float x, float y) {
	        	snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "mascot1", 1);
	        	// MathUtils.random(180) yields 0 to 180 inclusive, so each tap spins the mascot by
	        	// 180 to 360 degrees in a quarter second.
	        	int rand = MathUtils.random(180)+180;	        	
	        	mascot1.addAction(Actions.rotateBy(rand, 0.25f));
	        }
	     });
		
		mascot2.addListener(new ClickListener() {	      
	        public void clicked(InputEvent event, float x, float y) {
	        	snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "mascot2", 1);
	        	int rand = MathUtils.random(180)+180;
	        	mascot2.addAction(Actions.rotateBy(rand, 0.25f));
	        }
	     });
		
		play.addListener(new InputListener() {
						    
		    // Returning true is what makes scene2d deliver the matching touchUp to this listener.
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {		        
		        play.setScale(0.85f);
		        snackSmasher.playClick();
		         
		        return true;
		    }
		     
		    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		        play.setScale(1f);
		        // The stage belongs to the game and is reused by the next screen, so this screen's
		        // actors are removed before switching.
		        stage.clear();
		        
		        playerManager.setMode(PlayerManager.PlayingMode.Oneplayer);		        		        
				
		        snackSmasher.setScreen(new WorldSelectScreen(snackSmasher));
		        
				// Only the font is owned here; the textures stay with the AssetManager.
				dispose();
		    }		    
		});	
		
		// Starts fully transparent so the following fade-in is visible.
		title.setColor(1, 1, 1, 0);
		// After a 0.5 s fade-in, the loop waits 5 s, grows to 1.5x in 0.5 s and shrinks back in
		// 0.5 s, so the logo pulses once every 6 s around its centred origin.
		title.addAction(Actions.sequence(
				Actions.fadeIn(0.5f),
				Actions.repeat(RepeatAction.FOREVER, 
						Actions.sequence(
							Actions.delay(5),
							Actions.scaleTo(1.5f, 1.5f, 0.5f, Interpolation.exp10In),
							Actions.scaleTo(1, 1, 0.5f, Interpolation.exp10Out)))));
		
		stage.addActor(title);
		stage.addActor(play);
		stage.addActor(mascot1);
		stage.addActor(mascot2);
		stage.addActor(rate);
		stage.addActor(music);
		stage.addActor(sound);
		stage.addActor(help);
		
		// A cross is added only when its setting is off; added after the balls, it is drawn over
		// them.
		if (!snackSmasher.getPrefs().getMusicEnabled()) {
			stage.addActor(crossMusic);
		}
		
		if (!snackSmasher.getPrefs().getSoundEnabled()) {
			stage.addActor(crossSound);
		}		
		
		// The banner appears only while fewer than two worlds are enabled and the star total has
		// reached the world-2 threshold.
		if (snackSmasher.getPrefs().getWorldsEnabled() < 2 &&
				snackSmasher.getPrefs().getTotalStars() >= GemCommon.NUM_STARS_FOR_WORLD2) {
			newworld.setScale(0);
			// Starts from scale 0 and full opacity so the bounce-in and later fade-out play from a
			// known state.
			newworld.setColor(1,1,1,1);
			newworld.addAction(Actions.sequence(
						Actions.delay(0.5f),
						Actions.scaleTo(1, 1, 2.0f, Interpolation.bounceIn),
						Actions.delay(3.0f),
						Actions.fadeOut(1f),
						new Action() {
							@Override
							public boolean act(float delta) {
								// Ends the sequence by detaching the banner from the stage once it
								// has faded out.
								actor.remove();
								return true;
							}
						}
			));
			
			stage.addActor(newworld);
			// Saving 2 makes the condition above false on later visits, so the banner is shown
			// once.
			snackSmasher.getPrefs().setWorldsEnabled(2);
		}
		
		snackSmasher.playTitleSong();
		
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
		Gdx.app.log("snackSmasher", "title screen dispose");
		font.dispose();
	}
	
	
	private void sizeAssetsPortrait() {
		// Portrait layout: widths are fractions of the screen width, and each height is scaled by
		// the same ratio to keep the texture's aspect.
		back.setSize(w, h);
		back.setPosition(0, 0);
		
		float width = w * 0.95f;
		// With w = 720 and a 600-wide logo texture, the width becomes 684 and the multiplier 1.14,
		// which also scales the height.
		float multiplier = width / title.getWidth();
		title.setSize(width, title.getHeight() * multiplier );
		title.setOrigin(title.getWidth()/2.0f, title.getHeight()/2.0f);
		title.setPosition(w/2 - title.getWidth()/2, h*0.75f - title.getHeight()/2);		
		
		width = w*0.45f;
		multiplier = width / play.getWidth();
		play.setSize(width, play.getHeight() * multiplier);
		play.setOrigin(play.getWidth()/2.0f, play.getHeight()/2.0f);
		// Centred horizontally on the title and vertically on the screen.
		play.setPosition(title.getX() + title.getWidth()/2 - play.getWidth()/2, h/2 - play.getHeight()/2);		
		
		width = w*0.15f;
		multiplier = width / mascot1.getWidth();
		mascot1.setSize(width, mascot1.getHeight() * multiplier);
		// mascot2 takes the same width, and its height is scaled by the ratio computed from
		// mascot1.
		mascot2.setSize(width, mascot2.getHeight() * multiplier);	
		
		mascot1.setOrigin(mascot1.getWidth()/2.0f, mascot1.getHeight()/2.0f);
		mascot2.setOrigin(mascot2.getWidth()/2.0f, mascot2.getHeight()/2.0f);
		
		mascot1.setPosition(title.getX(), h/2 - mascot1.getHeight()/2);
		// The mascots sit at mid-height, flush with the title's left and right edges, on either
		// side of the play button.
		mascot2.setPosition(title.getX() + title.getWidth() - mascot2.getWidth(), h/2 - mascot2.getHeight()/2);			
		
		width = w*0.8f;
		multiplier = width / newworld.getWidth();
		newworld.setSize(width, newworld.getHeight() * multiplier);
		newworld.setOrigin(newworld.getWidth()/2.0f, newworld.getHeight()/2.0f);
		// Centres the banner over the title's centre, so it covers the logo while shown.
		newworld.setPosition(w/2 - newworld.getWidth()/2, title.getY() + title.getHeight()/2.0f - newworld.getHeight()/2.0f);
		
		// ball buttons
		float marginXPercentage = 0.01f;
		float marginYPercentage = 0.01f;
		float xPercentage = 0.15f;
		
		float marginX = w*marginXPercentage;
		float marginY = h*marginYPercentage;
		float ballSize = w*xPercentage;
		
		help.setSize(ballSize, ballSize);
		rate.setSize(ballSize, ballSize);
		music.setSize(ballSize, ballSize);
		sound.setSize(ballSize, ballSize);
		
		rate.setPosition(marginX, marginY);
		music.setPosition(rate.getX() + rate.getWidth() + marginX, marginY);
		sound.setPosition(music.getX() + music.getWidth() + marginX, marginY);
		// Four balls sit in a row along the bottom-left; with w = 720, each is 108 wide with 7.2
		// gaps, giving x positions 7.2, 122.4, 237.6 and 352.8.
		help.setPosition(sound.getX() + sound.getWidth() + marginX, marginY);				
		
		crossMusic.setSize(ballSize, ballSize);
		crossSound.setSize(ballSize, ballSize);		
		
		// Each cross matches its ball's size and position so it covers that ball exactly.
		crossMusic.setPosition(music.getX(), music.getY());
		crossSound.setPosition(sound.getX(), sound.getY());				
	}
	
	/**
	 * Landscape layout: narrower logo, play button and mascots; the balls are sized from the
	 * height instead.
	 */
	private void sizeAssetsLandscape() {
		back.setSize(w, h);
		back.setPosition(0, 0);
		
		float width = w * 0.8f;
		float multiplier = width / title.getWidth();
		title.setSize(width, title.getHeight() * multiplier);
		Gdx.app.log("bugbuster", "setting title width: " + title.getWidth() + ". height: " + title.getHeight());
		title.setOrigin(title.getWidth()/2.0f, title.getHeight()/2.0f);
		title.setPosition(w/2 - title.getWidth()/2, h*0.75f - title.getHeight()/2);
		
		width = w * 0.8f;
		multiplier = width / newworld.getWidth();
		newworld.setSize(width, newworld.getHeight() * multiplier);
		newworld.setOrigin(newworld.getWidth()/2.0f, newworld.getHeight()/2.0f);
		newworld.setPosition(w/2 - newworld.getWidth()/2, title.getY() + title.getHeight()/2.0f - newworld.getHeight()/2.0f);
		
		width = w*0.25f;
		multiplier = width / play.getWidth();
		play.setSize(width, play.getHeight() * multiplier);
		play.setOrigin(play.getWidth()/2.0f, play.getHeight()/2.0f);
		// Centred on the screen, not on the title as in portrait; the title is centred too, so
		// both come out the same.
		play.setPosition(w/2 - play.getWidth()/2, h/2 - play.getHeight()/2);		
		
		width = w*0.1f;
		multiplier = width / mascot1.getWidth();
		mascot1.setSize(width, mascot1.getHeight() * multiplier);
		mascot2.setSize(width, mascot2.getHeight() * multiplier);
		
		// set center
		mascot1.setOrigin(mascot1.getWidth()/2.0f, mascot1.getHeight()/2.0f);
		mascot2.setOrigin(mascot2.getWidth()/2.0f, mascot2.getHeight()/2.0f);
		
		mascot1.setPosition(title.getX(), h/2 - mascot1.getHeight()/2);
		mascot2.setPosition(title.getX() + title.getWidth() - mascot2.getWidth(), h/2 - mascot2.getHeight()/2);
		
		// ball buttons
		float xPercentage = 0.15f;
		// Ball size comes from the height here, so with h = 720 each ball is 108 square; the gaps
		// still use 1% of the width.
		float ballSize = h*xPercentage;
		
		help.setSize(ballSize, ballSize);
		rate.setSize(ballSize, ballSize);
		music.setSize(ballSize, ballSize);
		sound.setSize(ballSize, ballSize);
		
		rate.setPosition(w*0.01f, h*0.01f);
		music.setPosition(rate.getX() + rate.getWidth() + w*0.01f, h*0.01f);
		sound.setPosition(music.getX() + music.getWidth() + w*0.01f, h*0.01f);
		help.setPosition(sound.getX() + sound.getWidth() + w*0.01f, h*0.01f);				
		
		crossMusic.setSize(ballSize, ballSize);
		crossSound.setSize(ballSize, ballSize);		
		
		crossMusic.setPosition(music.getX(), music.getY());
		crossSound.setPosition(sound.getX(), sound.getY());		
		
		
	}

	/**
	 * Always returns false and does nothing else.
	 */
	public boolean onBackButtonPressed() {
		
		return false;
		
	}

	private void initBallListeners() {
		
		// BALL BUTTONS
		music.addListener(new InputListener() {
						    
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {		        
		        // getListenerActor is the ball this listener belongs to, so the same press
		        // feedback code works for every ball.
		        event.getListenerActor().setScale(0.9f);		      
		         
		        return true;
		    }
		     
		    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		        event.getListenerActor().setScale(1f);
		        
		        boolean musicEnabled = snackSmasher.getPrefs().getMusicEnabled();
		        // Flips the stored setting; the new value is saved, passed to the music handler
		        // and reported to the tracker as 1 or 0.
		        musicEnabled = !musicEnabled;
		        
		        int enabledNr = musicEnabled ? 1 : 0;
		        snackSmasher.getPrefs().setMusicEnabled(musicEnabled);
		        snackSmasher.getMusicHandler().setMusicEnabled(musicEnabled);

		        snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "music", enabledNr);
		        
		        // Keeps the cross in step with the new value: removed when music is on, added over
		        // the ball when it is off.
		        if (musicEnabled) {
		        	crossMusic.remove();		        	
			 	} else {
			 		stage.addActor(crossMusic);		
			 	}
		        
		    }
		});	
		
		sound.addListener(new InputListener() {
						    
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {		        
		        event.getListenerActor().setScale(0.9f);
		         
		        return true;
		    }
		     
		    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		        event.getListenerActor().setScale(1f);
		        
		        boolean soundEnabled = snackSmasher.getPrefs().getSoundEnabled();
		        soundEnabled = !soundEnabled;
		        
		        int enabledNr = soundEnabled ? 1 : 0;
		        // Same toggle flow as music, applied to sound effects and the sound cross.
		        snackSmasher.getPrefs().setSoundEnabled(soundEnabled);		
				snackSmasher.getMusicHandler().setSoundEnabled(soundEnabled);

				snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "sound", enabledNr);
				
		        if (soundEnabled) {
		        	crossSound.remove();		        	
			 	} else {
			 		stage.addActor(crossSound);		
			 	}
		        
		    }
		});			
		
		rate.addListener(new InputListener() {
						    
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {		        
		        event.getListenerActor().setScale(0.9f);
		         
		        return true;
		    }
		     
		    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		        event.getListenerActor().setScale(1f);
		        
		        snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "rateMe", 1);
		        // Logs the tap first, then hands off to the native rating flow; the screen stays
		        // open.
		        snackSmasher.getNativeFunctions().rateMe();
		        
		    }
		});
		
		help.addListener(new InputListener() {
						    
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {		        
		        event.getListenerActor().setScale(0.9f);
		         
		        return true;
		    }
		     
		    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		        event.getListenerActor().setScale(1f);
		        
		        snackSmasher.getNativeFunctions().setTrackerEventName("player", "tapActor", "help", 1);

		        // Same exit order as play: clear the shared stage, switch screens, then free this
		        // screen's font.
		        stage.clear();        		        		        
		        snackSmasher.setScreen(new HelpScreen(snackSmasher));
		        
				dispose();		        		        
		    }
		});				
		
	}

}
