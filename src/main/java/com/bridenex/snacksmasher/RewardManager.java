/*
 * Shows a reward dialog on its own Stage. In it the player taps an arrow that spins to one of five
 * power-ups on a star, and the count for the power-up won goes up by one and is saved through the
 * game's prefs. The constructor loads the fonts and images and lays everything out once, from the
 * screen size and orientation. show() resets the state, sends input to the dialog stage and fades
 * the frame in before adding the other actors, and the caller then calls act() and draw() each
 * frame. Tapping the arrow runs spinArrow(), whose action sequence ends in spinDone(), and tapping
 * ok tells the level select screen and calls hide().
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class RewardManager {
	
	private SnackSmasher bugBuster;
	private OrientationManager.OrientationStatus orientationStatus;
	/**
	 * Screen size is read once, in the constructor, and every position and size in the dialog is
	 * derived from it.
	 */
	private float w, h;
	private BitmapFont font, fontDesc;
	private Skin uiSkin;
	private NinePatchDrawable frame;	
	private Image dialog, reward, ok, arrow, star, powerup1, powerup2, powerup3, powerup4, powerup5;
	/**
	 * Gates act() and draw(), so a hidden dialog neither updates nor renders.
	 */
	private boolean showStatus;	
	private Stage dialogStage;  
	private SpriteBatch batch;
	private Stage stage;
	/**
	 * Becomes true only when the frame's fade-in finishes and the other actors are added; until
	 * then drawFont draws no text.
	 */
	private boolean init;	
	/**
	 * Copies of the five power-up counts, loaded in show(), drawn as labels, and incremented and
	 * saved in spinDone().
	 */
	private int pup1, pup2, pup3, pup4, pup5;
	private float ballSize;
	private String strPowerup, strDesc;
	private float descX, descY;
	/**
	 * callingScreenType 0 means the daily reward and 1 a star level reward, which picks the text
	 * and the exit callback; chosenPowerup is 0 to 4, one index per power-up image.
	 */
	private int callingScreenType, chosenPowerup;
	private AnimatedActor selector;
	/**
	 * Set once the spin ends, so drawFont draws the chosen power-up's label 1.2 times larger.
	 */
	private boolean spinDone;

	public RewardManager(SnackSmasher mainBugBuster) {
		
		/** Set up UI for the reward dialog */
		bugBuster = mainBugBuster;
		orientationStatus = bugBuster.getOrientation().getStatus();

		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		// Linear filtering is set because both fonts are scaled well away from their native size
		// further down.
		font = new BitmapFont(Gdx.files.internal("titlebarfont.fnt"), false);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontDesc = new BitmapFont(Gdx.files.internal("levelfont.fnt"), false);
		fontDesc.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		uiSkin = new Skin(Gdx.files.internal("data/levelbut.json"), bugBuster.assetManager.get("data/levelbut.atlas", TextureAtlas.class));
		frame = new NinePatchDrawable(uiSkin.getPatch("frame"));
		dialog = new Image(frame);
		reward = new Image(bugBuster.getAssetManager().get("textures/reward.png", Texture.class));
		ok =  new Image(bugBuster.getAssetManager().get("textures/choice_ok.png", Texture.class));	
		arrow = new Image(bugBuster.getAssetManager().get("textures/arrow.png", Texture.class));
   	 	star = new Image(bugBuster.getAssetManager().get("textures/starreward.png", Texture.class));
   	 	powerup1 = new Image(bugBuster.getAssetManager().get("textures/pup_bomb.png", Texture.class));
   	 	powerup2 = new Image(bugBuster.getAssetManager().get("textures/pup_rowclear.png", Texture.class));
   	 	powerup3 = new Image(bugBuster.getAssetManager().get("textures/pup_colclear.png", Texture.class));
   	 	powerup4 = new Image(bugBuster.getAssetManager().get("textures/pup_timeglass.png", Texture.class));
   	 	powerup5 = new Image(bugBuster.getAssetManager().get("textures/pup_pick.png", Texture.class));

		showStatus = false;
		dialogStage = new Stage(new StretchViewport(w, h)); 
  
		batch = (SpriteBatch) dialogStage.getBatch();
		stage = bugBuster.getStage();
		
		float scale;
		if (orientationStatus == OrientationManager.OrientationStatus.portrait) {
			dialog.setSize(w*0.95f, h*0.60f);
			dialog.setOrigin(dialog.getWidth()/2, dialog.getHeight()/2);	
			dialog.setPosition(w/2-dialog.getWidth()/2, h/2-dialog.getHeight()/2);
			
			// Each scale keeps the image's aspect ratio: reward spans 75% of the dialog width and
			// star spans 70% of its height.
			scale = (dialog.getWidth()*0.75f)/reward.getWidth();
			reward.setSize(dialog.getWidth()*0.75f, reward.getHeight()*scale);
			scale = (dialog.getHeight()*0.70f)/star.getHeight();
			star.setSize(star.getWidth()*scale, dialog.getHeight()*0.70f);
			
			scale = (dialog.getHeight()*0.13f)/ok.getHeight();
			ok.setSize(ok.getWidth()*scale, dialog.getHeight()*0.13f);
			
			star.setOrigin(star.getWidth()/2, star.getHeight()/2);
			// Centres the star horizontally with its middle 45% of the way up the dialog, below
			// the reward banner.
			star.setPosition(dialog.getX()+dialog.getWidth()/2-star.getWidth()/2, 
					dialog.getY()+dialog.getHeight()*0.45f-star.getHeight()/2);
		} else {
			dialog.setSize(w*0.7f, h*0.9f);
			dialog.setOrigin(dialog.getWidth()/2, dialog.getHeight()/2);	
			dialog.setPosition(w/2-dialog.getWidth()/2, h/2-dialog.getHeight()/2);
			
			scale = (dialog.getWidth()*0.75f)/reward.getWidth();
			reward.setSize(dialog.getWidth()*0.75f, reward.getHeight()*scale);
			scale = (dialog.getHeight()*0.70f)/star.getHeight();
			star.setSize(star.getWidth()*scale, dialog.getHeight()*0.70f);
			
			scale = (dialog.getHeight()*0.17f)/ok.getHeight();
			ok.setSize(ok.getWidth()*scale, dialog.getHeight()*0.17f);
			
			star.setOrigin(star.getWidth()/2, star.getHeight()/2);
			star.setPosition(dialog.getX()+dialog.getWidth()/2-star.getWidth()/2, 
					dialog.getY()+dialog.getHeight()*0.45f-star.getHeight()/2);
		}
		reward.setOrigin(reward.getWidth()/2, reward.getHeight()/2);
		// Lines the reward banner's top edge up with the dialog's top edge.
		reward.setPosition(dialog.getX()+dialog.getWidth()/2-reward.getWidth()/2, 
				dialog.getY()+dialog.getHeight()-reward.getHeight());	
		
		ok.setOrigin(ok.getWidth()/2, ok.getHeight()/2);
		// ok sits over the star's centre, where the arrow was, and is only added to the stage
		// after a spin.
		ok.setPosition(dialog.getX()+dialog.getWidth()/2-ok.getWidth()/2, 
				star.getY()+star.getHeight()/2-ok.getHeight()/2);	
		
		// Example: a 1080x1920 portrait screen gives a dialog 1152 high, a star 806.4 high and
		// balls of about 177.4.
		ballSize = star.getHeight()*0.22f;

		powerup1.setSize(ballSize, ballSize);
		powerup2.setSize(ballSize, ballSize);
		powerup3.setSize(ballSize, ballSize);
		powerup4.setSize(ballSize, ballSize);
		powerup5.setSize(ballSize, ballSize);

		powerup1.setOrigin(powerup1.getWidth()/2,powerup1.getHeight()/2); 
		powerup2.setOrigin(powerup2.getWidth()/2,powerup2.getHeight()/2); 
		powerup3.setOrigin(powerup3.getWidth()/2,powerup3.getHeight()/2);
		powerup4.setOrigin(powerup4.getWidth()/2,powerup4.getHeight()/2);
		powerup5.setOrigin(powerup5.getWidth()/2,powerup5.getHeight()/2);

		// Puts the balls on the star's points in clockwise order from the top (top, right, lower
		// right, lower left, left), matching the 72 degree steps in spinArrow.
		powerup1.setPosition(star.getX()+star.getWidth()/2-powerup1.getWidth()/2, star.getY()+star.getHeight()*0.80f);
		powerup2.setPosition(star.getX()+star.getWidth()-powerup3.getWidth(), star.getY()+star.getHeight()*0.49f);
		powerup3.setPosition(star.getX()+star.getWidth()*0.86f-powerup3.getWidth(), star.getY()-star.getHeight()*0.02f);
		powerup4.setPosition(star.getX()+star.getWidth()*0.14f, star.getY()-star.getHeight()*0.02f);
		powerup5.setPosition(star.getX(), star.getY()+star.getHeight()*0.49f);
		
		scale = (star.getHeight()*0.35f)/arrow.getHeight();
		arrow.setSize(arrow.getWidth()*scale, star.getHeight()*0.35f);
		arrow.setOrigin(arrow.getWidth()/2, arrow.getHeight()/2);
		arrow.setPosition(star.getX()+star.getWidth()/2-arrow.getWidth()/2, star.getY()+star.getHeight()/2-arrow.getHeight()/2);
	 
		Texture smoke = bugBuster.getAssetManager().get("textures/bluesmoke.png", Texture.class);
		// The sheet is cut into 8 columns by 4 rows and copied row by row into 32 frames; at 0.05
		// s a frame one pass lasts 1.6 s.
		TextureRegion[][] tmp = TextureRegion.split(smoke, smoke.getWidth()/8, smoke.getHeight()/4);
        TextureRegion[] smokeFrames = new TextureRegion[32];
		int index = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
            	smokeFrames[index++] = tmp[i][j];
            }
        }
        
		selector = new AnimatedActor(new Animation(0.05f, smokeFrames));
		selector.setSize(ballSize*2.5f, ballSize*2.5f);
		selector.setOrigin(selector.getWidth()/2, selector.getHeight()/2);
		
		// The count font is scaled so the height of "123" is 20% of a ball, and the description
		// font so it is 3% of the dialog height.
		scale = (ballSize*0.20f)/new GlyphLayout(font, "123").height;
		font.getData().setScale(scale);
		scale = (dialog.getHeight()*0.03f)/new GlyphLayout(fontDesc, "123").height;
		fontDesc.getData().setScale(scale);
		
		arrow.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				bugBuster.playClick();
				spinArrow();
			}
		});	
		
		ok.addListener(new InputListener() {
			
			// Returning true makes the stage send the matching touchUp here; ok shrinks to 85%
			// while it is held.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {				
				ok.setScale(0.85f);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bugBuster.playClick();
				ok.setScale(1);
				// Any other calling type skips the callbacks and only hides the dialog.
				if (callingScreenType == 0)
					bugBuster.getLevelSelectScreen().onRewardManagerExit(true);
				else if (callingScreenType == 1)
					bugBuster.getLevelSelectScreen().onRewardManagerExitStarReward();						
				hide();
			}
		});			
	}
	
	public void spinArrow() {
		strDesc = "Wait for it...";
		descX = dialog.getX()+dialog.getWidth()/2-new GlyphLayout(fontDesc, strDesc).width/2;
		
		// MathUtils.random(4) returns 0 to 4 inclusive, one value per power-up.
		chosenPowerup = MathUtils.random(4);
		
		// Gives 3 to 7 full turns.
		int secondsToSpin = MathUtils.random(4)+3;
		// Example: 5 turns with power-up 2 gives 1800 + 144 = 1944 degrees, which ends two points
		// clockwise from the start, on the lower right ball.
		int degrees = (secondsToSpin*360)+chosenPowerup*72;
		
		// Blocks further taps so a second spin cannot start while this one runs.
		arrow.setTouchable(Touchable.disabled);
		// A negative rotateBy turns clockwise; the duration is an int division, so 5 turns take 2
		// seconds. The trailing Action returns true, so it runs once and ends the sequence.
		arrow.addAction(Actions.sequence(Actions.rotateBy(-degrees, secondsToSpin/2), new Action() {

			@Override
			public boolean act(float delta) {
				spinDone();
				return true;
			}
		}));
	}
	
	private void spinDone() {
		strDesc = "Enjoy your new power!";
		descX = dialog.getX()+dialog.getWidth()/2-new GlyphLayout(fontDesc, strDesc).width/2;
		
		Gdx.app.log("bugBuster", "chosen powerup: " + chosenPowerup);
		// ok becomes fully transparent before it is added, so it stays invisible until the arrow
		// is gone and its own fade-in runs.
		ok.setColor(1, 1, 1, 0);
		arrow.addAction(Actions.sequence(Actions.delay(1), Actions.fadeOut(1), new Action() {
			@Override
			public boolean act(float delta) {
				// actor is the arrow this action belongs to, so the arrow leaves the stage after
				// its one second fade.
				actor.remove();
				ok.addAction(Actions.fadeIn(0.5f));
				return true;
			}
		}));
		dialogStage.addActor(ok);
		
		// For the index won: enlarge that ball 1.4 times about its centre, centre the smoke
		// selector on it, and pre-increment its cached count so the saved value and the label both
		// show the new total.
		switch (chosenPowerup)
		{
		case 0:
			powerup1.setScale(1.4f);
			selector.setPosition(powerup1.getX()+powerup1.getWidth()/2-selector.getWidth()/2, 
					powerup1.getY()+powerup1.getHeight()/2-selector.getHeight()/2);
			bugBuster.getPrefs().setPowerupBomb(++pup1);
			break;
		case 1:
			powerup2.setScale(1.4f);
			selector.setPosition(powerup2.getX()+powerup2.getWidth()/2-selector.getWidth()/2, 
					powerup2.getY()+powerup2.getHeight()/2-selector.getHeight()/2);
			bugBuster.getPrefs().setPowerupRowClear(++pup2);
			break;
		case 2:
			powerup3.setScale(1.4f);
			selector.setPosition(powerup3.getX()+powerup3.getWidth()/2-selector.getWidth()/2, 
					powerup3.getY()+powerup3.getHeight()/2-selector.getHeight()/2);
			bugBuster.getPrefs().setPowerupColClear(++pup3);
			break;
		case 3:
			powerup4.setScale(1.4f);
			selector.setPosition(powerup4.getX()+powerup4.getWidth()/2-selector.getWidth()/2, 
					powerup4.getY()+powerup4.getHeight()/2-selector.getHeight()/2);
			bugBuster.getPrefs().setPowerupTimeglass(++pup4);
			break;
		case 4:
			powerup5.setScale(1.4f);
			selector.setPosition(powerup5.getX()+powerup5.getWidth()/2-selector.getWidth()/2, 
					powerup5.getY()+powerup5.getHeight()/2-selector.getHeight()/2);
			bugBuster.getPrefs().setPowerupPick(++pup5);
			break;
		}
		
		// Added last, so the smoke is drawn over the balls.
		dialogStage.addActor(selector);
		spinDone = true;
	}

	public void act(float delta) {
		if (showStatus) {
			dialogStage.act(delta); 
		}
	}
  
	/**
	 * Text is drawn after the stage with the stage's own batch so it sits on top; the batch needs
	 * its own begin and end, since draw() is called with it closed.
	 */
	public void draw() {
		if (showStatus) {
			dialogStage.draw();	
			batch.begin();
			drawFont();
			batch.end();
		}
	}

	public void hide() {
		showStatus = false;
		init = false;		
		bugBuster.setStageInputProcessor();
		// Actions are cleared first because the same Image objects are reused; pending fades or
		// the callback that adds actors would otherwise still be attached when the dialog is next
		// shown.
		for (int i=0; i<dialogStage.getActors().size; i++) {
			dialogStage.getActors().get(i).clearActions();				
		}
		dialogStage.clear();
	}
	
	public boolean isShowing() {
		return showStatus;
	}
	 
	public void show(int callingType) {
		showStatus = true; 
		init = false;
		spinDone = false;
		callingScreenType = callingType;
		// Counts are read on every show, since power-ups may have been spent or won since the
		// last one. The labels and the values saved in spinDone both come from these copies.
		pup1 = bugBuster.getPrefs().getPowerupBomb();
		pup2 = bugBuster.getPrefs().getPowerupRowClear();
		pup3 = bugBuster.getPrefs().getPowerupColClear();
		pup4 = bugBuster.getPrefs().getPowerupTimeglass();
		pup5 = bugBuster.getPrefs().getPowerupPick();
		if (callingScreenType == 0)
			strDesc = "Tap the arrow to get your daily reward!";
		else
			strDesc = "New star level reward!";
		descX = dialog.getX()+dialog.getWidth()/2-new GlyphLayout(fontDesc, strDesc).width/2;
		// The description baseline sits 2% of the dialog height below the reward banner.
		descY = reward.getY()-dialog.getHeight()*0.02f;
		
		// Undoes what the last spin left behind: the arrow faded out, turned and untouchable, and
		// one ball scaled up.
		arrow.setColor(1, 1, 1, 1);
		arrow.setTouchable(Touchable.enabled);
		arrow.setRotation(0);
		powerup1.setScale(1);
		powerup2.setScale(1);
		powerup3.setScale(1);
		powerup4.setScale(1);
		powerup5.setScale(1);
		
 		// Input goes to the dialog stage until hide() hands it back to the main stage.
 		bugBuster.setCustomStageInputProcessor(dialogStage);
 		dialog.setColor(1, 1, 1, 0);
		dialogStage.addActor(dialog);
		// The frame fades in over one second and only then are the banner, star, arrow and balls
		// added, with init set so text starts to draw.
		dialog.addAction(Actions.sequence(Actions.fadeIn(1), new Action() {
			@Override
			public boolean act(float delta) {
				
				dialogStage.addActor(reward);
				dialogStage.addActor(star);
				dialogStage.addActor(arrow);
				dialogStage.addActor(powerup1);
				dialogStage.addActor(powerup2);
				dialogStage.addActor(powerup3);
				dialogStage.addActor(powerup4);
				dialogStage.addActor(powerup5);
				init = true;
				return true;
			}
		}));
	}
  
	private void drawFont() {
		
		// The count font's scale is saved so it can be put back after the chosen label is
		// enlarged; otherwise every later label would grow too.
		float orgScaleX = font.getScaleX();
		float orgScaleY = font.getScaleY();
		
		if (init) {
			fontDesc.draw(batch, strDesc, descX, descY);
			for (int i=0; i<5; i++) {
				if (spinDone && i == chosenPowerup) {
					font.getData().setScale(orgScaleX*1.2f, orgScaleY*1.2f);
					drawFontEffect(i);
					font.getData().setScale(orgScaleX, orgScaleY);
				} else
					drawFontEffect(i);
			}
		}
	}
	
	/**
	 * Centres the count for ball index count horizontally on its ball, 30% of the way up the ball.
	 */
	private void drawFontEffect(int count) {
		
		float x, y;
		
		switch (count) {
			case 0:
				strPowerup = Integer.toString(pup1); 
				x = powerup1.getX()+powerup1.getWidth()/2-new GlyphLayout(font, strPowerup).width/2;	
				y = powerup1.getY()+powerup1.getHeight()*0.3f;
				break;
			case 1:
				strPowerup = Integer.toString(pup2); 
				x = powerup2.getX()+powerup2.getWidth()/2-new GlyphLayout(font, strPowerup).width/2;	
				y = powerup2.getY()+powerup2.getHeight()*0.3f;
				break;
			case 2:
				strPowerup = Integer.toString(pup3); 
				x = powerup3.getX()+powerup3.getWidth()/2-new GlyphLayout(font, strPowerup).width/2;	
				y = powerup3.getY()+powerup3.getHeight()*0.3f;
				break;
			case 3:
				strPowerup = Integer.toString(pup4); 
				x = powerup4.getX()+powerup4.getWidth()/2-new GlyphLayout(font, strPowerup).width/2;	
				y = powerup4.getY()+powerup4.getHeight()*0.3f;
				break;
			case 4:
				strPowerup = Integer.toString(pup5); 
				x = powerup5.getX()+powerup5.getWidth()/2-new GlyphLayout(font, strPowerup).width/2;	
				y = powerup5.getY()+powerup5.getHeight()*0.3f;
				break;
			default: 
				x = y = 0;
		}
		
		font.draw(batch, strPowerup, x, y);
	}
}
