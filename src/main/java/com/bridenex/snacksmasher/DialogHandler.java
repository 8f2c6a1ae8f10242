/*
 * Builds and runs the modal dialogs drawn over the game screen: pause, level over, need-more-time,
 * level objective and rating prompt. show() dims the game stage to 0.3 alpha and moves input to a
 * private dialogStage. It then calls a matching init method, which sizes and places the shared
 * frame, buttons and images for the orientation and small-size flags, and a show method, which
 * adds them with fade or fly-in actions. The owner calls act, draw and drawFont each frame, and
 * one shared touch listener sends each tap, by actor name, to the handler for the current type;
 * most handlers end in hide(). setInputProcessor must run before show or hide, and setCompleted
 * and setScore before a levelover show, which writes best score, stars and unlocks to preferences.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class DialogHandler {
	/**
	 * The current type chooses three things: the layout built in show, which button handler a tap
	 * reaches, and which text drawFont writes. hide() resets it to none, so drawFont then writes
	 * nothing.
	 */
	public enum DialogType {
		none,
		pause,
		levelover,
		timeglass,
		levelobjective,
		gamerate,
	}
	
	/**
	 * Whether the last level was won. hide() clears it, so setCompleted must be called again
	 * before each levelover show.
	 */
	private boolean completed;
	
	private OrientationManager.OrientationStatus orientationStatus;
	private boolean smallSize;
	
	private MainGameScreen game;
	/**
	 * Screen size read once in the constructor. Every layout fraction below is taken of these
	 * values.
	 */
	private float w, h;
	private Skin uiSkin; 	
	private BitmapFont font;
	private DialogType type;
	/**
	 * One nine-patch frame image serves as the background of every dialog type. Each init method
	 * resizes and recentres it, and show adds it first so it sits behind the other actors.
	 */
	private NinePatchDrawable frame;
	private Image dialog;
	/**
	 * Inset in pixels that lifts the star row off the frame's bottom edge.
	 */
	private float dialogBorderSize;
	/**
	 * Gates act and draw, so the dialog stage only updates and renders between show and hide.
	 */
	private boolean showStatus;
	/**
	 * Own stage with a StretchViewport of the screen size, so dialog coordinates are screen
	 * pixels. It receives input while a dialog is open.
	 */
	private Stage dialogStage;
	/**
	 * The game's own stage, faded to 0.3 alpha by show and back to 1 by hide.
	 */
	private Stage stage;
	/**
	 * Captured by initTimeGlassDialog so that the reward given on accept matches the text that was
	 * shown.
	 */
	private PlayerManager.CountdownType countdownType;
	
	// General Dialog Button
	private TextButton buttonResume, buttonRestart;
	private TextButton buttonMenu;
	/**
	 * Set by initButtons and also used by the constructor to scale the font, which is why
	 * initButtons runs before the font scale is computed.
	 */
	private float buttonHeight;
	
	// Pause Dialog
	private Image paused;
	/**
	 * Each cross overlays its ball to mark a disabled setting. The crosses are not touchable, so
	 * taps fall through to the ball beneath.
	 */
	private Image ballMusic, ballSound, crossMusic, crossSound;
	private float ballSize;
	
	/**
	 * Star thresholds, re-read from the current level on each levelover show.
	 */
	private int star1Score, star2Score, star3Score;
	/**
	 * Which stars were earned. showLevelOverDialog flies in only these; the others stay in place,
	 * dimmed.
	 */
	private boolean star1Completed, star2Completed, star3Completed;
	/**
	 * Shared text anchors whose meaning depends on type. For levelover and timeglass, fontX is the
	 * horizontal centre. For the objective and rating dialogs, fontX is the left edge of wrapped
	 * text.
	 */
	private float fontX, fontY, fontObjectiveX, fontObjectiveY;
	private Image star1, star2, star3, newworld;
	private String strLevelOver;
	private PlayerPreferences prefs;
	
	// Time Glass Dialog
	private Image needtime;
	private String strNeedMoreTime;
	
	// Level Objective
	private float objectiveWidth;
	/**
	 * strObjective is the short label and strLevelObjective the sentence wrapped to
	 * objectiveWidth.
	 */
	private String strObjective, strLevelObjective;
	/**
	 * The objective icons are rebuilt on each objective show and stay null when the objective has
	 * no icon. The show method checks them before adding.
	 */
	private Image imgObjective, imgObjective2, imgScore, imgPlus;
	
	// Game Rate
	private Image imgChoiceOk, imgChoiceNo;
	private String strGameRate;
	/**
	 * Wrap width of the rating text, chosen so that its left and right margins match.
	 */
	private float gameRateWrap;
	/**
	 * Used by show and hide to switch touch listening on the game, so it must be set before either
	 * is called.
	 */
	private MyInputProcessor ip;
	private int score;
	private Image gameover, levelover;

	/**
	 * Values from setCompleted, passed to analytics when the levelover dialog is built. The time
	 * is multiplied by 1000 when reported.
	 */
	private int timeUsedForLevel;
	private int specialsPlacedDuringGameplay;
	private int specialsPlacedAfterLevelComplete;
	
	/**
	 * Requires the skin atlas and every texture named below to be loaded in the asset manager
	 * already, since each is fetched with get. The steps run in order: buttons are built first
	 * because their height sets the font scale, and the stars, headings and choice images are
	 * built after that.
	 */
	public DialogHandler(MainGameScreen game) {
		this.orientationStatus = game.getSnackSmasher().getOrientation().getStatus();
		this.smallSize = game.getSnackSmasher().getOrientation().isSmall();
		
		this.game = game;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		uiSkin = new Skin(Gdx.files.internal("data/levelbut.json"), game.assetManager.get("data/levelbut.atlas", TextureAtlas.class));
		
		font = uiSkin.getFont("normaltext");
		// Linear filtering keeps the skin font smooth once it is scaled away from its native size.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		frame = new NinePatchDrawable(uiSkin.getPatch("frame"));
		dialog = new Image(frame);
		dialogBorderSize = 32;
		showStatus = false;
		dialogStage = new Stage(new StretchViewport(w, h));
		
		stage = game.getStage();
		
		initButtons();
		initBalls();
		
		// For the fonts
		float scale;
		// Scales the font so that a sample line fills a fixed share of the button height: 20% on
		// small screens, 40% otherwise. For example, a 1080-pixel-high landscape screen gives
		// buttons 118.8 high. If the sample measures 30 high, the scale is 0.4 × 118.8 / 30 ≈
		// 1.58.
		if (smallSize) {
			scale = (buttonHeight * 0.2f) / new GlyphLayout(font, "TARGET: 123").height;
		} else {
			scale = (buttonHeight * 0.4f) / new GlyphLayout(font, "TARGET: 123").height;
		}
		
		
		// The scale is set on the font's shared data, so every later GlyphLayout and draw in this
		// class measures and renders at this size.
		font.getData().setScale(scale);

		
		star1 = new Image(game.assetManager.get("textures/star.png", Texture.class));
		star2 = new Image(game.assetManager.get("textures/star.png", Texture.class));
		star3 = new Image(game.assetManager.get("textures/star.png", Texture.class));
		// The stars are decoration. Disabling touch lets taps reach the actors underneath.
		star1.setTouchable(Touchable.disabled);
		star2.setTouchable(Touchable.disabled);
		star3.setTouchable(Touchable.disabled);
		
		gameover = new Image(game.assetManager.get("textures/gameover.png", Texture.class));
		levelover = new Image(game.assetManager.get("textures/levelcomplete.png", Texture.class));
		newworld 	= new Image(game.assetManager.get("textures/newworld.png", Texture.class));
		paused 		= new Image(game.assetManager.get("textures/paused.png", Texture.class));
		needtime 	= new Image(game.assetManager.get("textures/needtime.png", Texture.class));
		
		imgScore = new Image(game.assetManager.get("textures/score.png", Texture.class));
		imgPlus = new Image(game.assetManager.get("textures/plus.png", Texture.class));
		
		imgChoiceNo = new Image(game.assetManager.get("textures/choice_no.png", Texture.class));
		imgChoiceOk = new Image(game.assetManager.get("textures/choice_ok.png", Texture.class));
		// Naming these 1 and 2 lets the shared click listener treat OK and No like the first two
		// text buttons. buttonClickedGameRate then reads them as rate and decline.
		imgChoiceOk.setName("1");
		imgChoiceNo.setName("2");
		initClickHandler(imgChoiceOk);
		initClickHandler(imgChoiceNo);
		
		// Placeholder text until a levelover dialog sets the real score line.
		strLevelOver = "Score: 0 (best: 0)";
		completed= false;
		
		prefs = game.getPrefs();
	}
	
	public void setInputProcessor(MyInputProcessor ip) {
		this.ip = ip;
	}
	
	/**
	 * Stores the outcome and statistics that the next levelover show reads. Both the star logic
	 * and the analytics report depend on these values.
	 */
	public void setCompleted(boolean completed, int timeUsed, int specialsUsedDuringGamePlay, int specialsPlacedAfterLevelComplete) {
		this.completed = completed;
		this.timeUsedForLevel = timeUsed;
		this.specialsPlacedAfterLevelComplete = specialsPlacedAfterLevelComplete;
		this.specialsPlacedDuringGameplay = specialsUsedDuringGamePlay;
	}

	public void setScore(int current) {
		this.score = current;
	}
	
	/**
	 * Reverses show: it re-enables game fonts and touch, restores the main input processor and
	 * brings the game stage back to full opacity. The zero-length alpha action is applied at once
	 * by the act() call that follows. Setting type to none stops drawFont.
	 */
	public void hide() {
		completed = false;
		showStatus = false;
		
		type = DialogType.none;
		game.setFontsState(true);
		ip.setListenForTouchEvents(true);
		game.getSnackSmasher().setStageInputProcessor();
		stage.addAction(Actions.alpha(1.0f));
		stage.act();
		
		// Stops each actor's pending actions before clear removes it. The same actor objects are
		// added again on the next show, and a half-played fade or fly-in would otherwise resume.
		for (int i = 0; i < dialogStage.getActors().size; i++) {
			dialogStage.getActors().get(i).clearActions();
		}
		dialogStage.clear();
	}
	
	/**
	 * The order matters. Input and dimming switch first, then the frame is added so it is drawn
	 * beneath everything the init and show pair adds. A type of none adds only the frame.
	 */
	public void show(DialogType type) {
		showStatus = true;
		this.type = type;
		
		game.setFontsState(false);
		ip.setListenForTouchEvents(false);
		game.getSnackSmasher().setCustomStageInputProcessor(dialogStage);
		stage.addAction(Actions.alpha(0.3f));
		stage.act();
		
		dialogStage.addActor(dialog);

		if (type == DialogType.pause) {
			initPauseDialog();
			showPauseDialog();
		} else if (type == DialogType.levelover) {
			initLevelOverDialog();
			showLevelOverDialog();
		} else if (type == DialogType.timeglass) {
			initTimeGlassDialog();
			showTimeGlassDialog();
		} else if (type == DialogType.levelobjective) {
			initLevelObjectiveDialog();
			showLevelObjectiveDialog();
		} else if (type == DialogType.gamerate) {
			initGameRateDialog();
			showGameRateDialog();
		}	
	}
	
	/**
	 * Runs the dialog's fade, fly-in and scale actions, but only while a dialog is open.
	 */
	public void act(float delta) {
		if (this.showStatus) {
			dialogStage.act(delta);			
		}
	}
	
	public void draw() {
		if (this.showStatus) {
			dialogStage.draw();
		}
	}
	
	public boolean getShowStatus() {
		return showStatus;
	}
	
	public void setType(DialogType type) {
		this.type = type;
	}

	public DialogType getType() {
		return type;
	}
	
	/**
	 * Text is drawn through the caller's batch rather than the dialog stage, so the caller decides
	 * when it appears relative to draw(). For levelover and timeglass, the line is centred on
	 * fontX: a 300-wide string with fontX 960 starts at 810. It is also lowered by its own height
	 * below fontY. The objective dialog draws the label at its own anchor and the sentence wrapped
	 * to objectiveWidth.
	 */
	public void drawFont(SpriteBatch batch) {
		if (type == DialogType.levelover) {
			font.draw(batch, strLevelOver, (fontX) - new GlyphLayout(font, strLevelOver).width/2, fontY - new GlyphLayout(font, strLevelOver).height);
		} else if (type == DialogType.timeglass) {
			font.draw(batch, strNeedMoreTime, (fontX - new GlyphLayout(font, strNeedMoreTime).width/2), fontY - new GlyphLayout(font, strNeedMoreTime).height);
		} else if (this.type == DialogType.levelobjective) {
			font.draw(batch, strObjective, fontObjectiveX, fontObjectiveY);
			font.draw(batch, strLevelObjective, fontX, fontY ,objectiveWidth, Align.left, true);
		} else if (this.type == DialogType.gamerate) {
			font.draw(batch, strGameRate, fontX, fontY, gameRateWrap, Align.left, true);
		}
	}
	
	/**
	 * Lays out the result screen and works out the earned stars. It also stores the best score and
	 * star count and sends the level-over analytics event, so it has side effects beyond layout.
	 */
	private void initLevelOverDialog() {
		buttonResume.setText("NEXT LEVEL");
		buttonRestart.setText("RESTART");
		buttonMenu.setText("MENU");

		star1Score = game.getLevel().get1StarScore();
		star2Score = game.getLevel().get2StarScore();
		star3Score = game.getLevel().get3StarScore();
		
		float buttonPadding, buttonX, buttonY, scale;
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			if (smallSize) {
				// Small screens use the whole screen for the frame. Otherwise the frame covers 60%
				// × 95% of a landscape screen.
				dialog.setSize(w * 1.0f, h * 1.0f);
			} else {
				dialog.setSize(w * 0.60f, h * 0.95f);
			}
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
						
			// Make sure the long one is rescaled ok!
			scale = dialog.getWidth() * 0.65f / gameover.getWidth();
			gameover.setSize(dialog.getWidth() * 0.65f, gameover.getHeight() * scale);
			gameover.setOrigin(gameover.getWidth() / 2, gameover.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.8f / newworld.getWidth();
			newworld.setSize(dialog.getWidth() * 0.8f, newworld.getHeight() * scale);
			newworld.setOrigin(newworld.getWidth() / 2, newworld.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.65f / levelover.getWidth();
			levelover.setSize(dialog.getWidth() * 0.65f, levelover.getHeight() * scale);
			levelover.setOrigin(levelover.getWidth() / 2, levelover.getHeight() / 2);
			
			// The first button's top edge sits at 73% of the frame height, or at 80% on small
			// screens. The button is centred horizontally.
			buttonY = dialog.getY() + dialog.getHeight() * 0.73f - buttonResume.getHeight();
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
			
			star1.setSize(dialog.getHeight() * 0.25f, dialog.getHeight() * 0.25f);
			star2.setSize(dialog.getHeight() * 0.25f, dialog.getHeight() * 0.25f);
			star3.setSize(dialog.getHeight() * 0.25f, dialog.getHeight() * 0.25f);
			
			if (smallSize) {
				buttonY = dialog.getY() + dialog.getHeight() * 0.80f - buttonResume.getHeight();
				star1.setSize(dialog.getHeight() * 0.15f, dialog.getHeight() * 0.15f);
				star2.setSize(dialog.getHeight() * 0.15f, dialog.getHeight() * 0.15f);
				star3.setSize(dialog.getHeight() * 0.15f, dialog.getHeight() * 0.15f);
			}
		} else {
			if (smallSize) {
				dialog.setSize(w * 1.0f, h * 1.0f);
			} else {
				dialog.setSize(w * 0.95f, h * 0.70f);
			}
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
			
			// Make sure the long one is rescaled ok!
			scale = dialog.getWidth() * 0.65f / gameover.getWidth();
			gameover.setSize(dialog.getWidth() * 0.65f, gameover.getHeight() * scale);
			gameover.setOrigin(gameover.getWidth() / 2, gameover.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.8f / newworld.getWidth();
			newworld.setSize(dialog.getWidth() * 0.8f, newworld.getHeight() * scale);
			newworld.setOrigin(newworld.getWidth() / 2, newworld.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.65f / levelover.getWidth();
			levelover.setSize(dialog.getWidth() * 0.65f, levelover.getHeight() * scale);
			levelover.setOrigin(levelover.getWidth() / 2, levelover.getHeight() / 2);
			
			buttonY = dialog.getY() + dialog.getHeight() * 0.75f - buttonResume.getHeight();
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
			
			star1.setSize(dialog.getHeight() * 0.2f, dialog.getHeight() * 0.2f);
			star2.setSize(dialog.getHeight() * 0.2f, dialog.getHeight() * 0.2f);
			star3.setSize(dialog.getHeight() * 0.2f, dialog.getHeight() * 0.2f);
			
			if (smallSize) {
				buttonY = dialog.getY() + dialog.getHeight() * 0.80f - buttonResume.getHeight();		
				star1.setSize(dialog.getHeight() * 0.1f, dialog.getHeight() * 0.1f);
				star2.setSize(dialog.getHeight() * 0.1f, dialog.getHeight() * 0.1f);
				star3.setSize(dialog.getHeight() * 0.1f, dialog.getHeight() * 0.1f);
			}
		}
		
		// Origins are centred so that the fly-in rotation and scaling happen around each star's
		// middle.
		star1.setOrigin(star1.getWidth()/2, star1.getHeight()/2);
		star2.setOrigin(star1.getWidth()/2, star1.getHeight()/2);
		star3.setOrigin(star1.getWidth()/2, star1.getHeight()/2);

		buttonPadding = dialog.getHeight() * 0.03f;
		
		
		// Buttons stack downward. Each one sits one button height plus 3% of the frame height
		// below the one before. A 1026-high frame with 118.8-high buttons steps 149.58 per button.
		buttonResume.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		buttonRestart.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		buttonMenu.setPosition(buttonX, buttonY);
		
		
		
		fontX = dialog.getX() + dialog.getWidth()/2;
		fontY = dialog.getY() + dialog.getHeight()*0.9f;
		
		// Position stars
		star2.setPosition(dialog.getX() + dialog.getWidth()/2 - star2.getWidth()/2, dialog.getY() + dialogBorderSize);
		star1.setPosition(star2.getX() - star1.getWidth() - dialog.getWidth() * 0.02f, dialog.getY() + dialogBorderSize);
		star3.setPosition(star2.getX() + star2.getWidth() + dialog.getWidth() * 0.02f, dialog.getY() + dialogBorderSize);
		
		// On small landscape screens the star row drops onto the frame's bottom edge instead.
		if (orientationStatus == OrientationManager.OrientationStatus.landscape && smallSize) {
			star2.setPosition(dialog.getX() + dialog.getWidth()/2 - star2.getWidth()/2, dialog.getY());
			star1.setPosition(star2.getX() - star1.getWidth() - dialog.getWidth() * 0.02f, dialog.getY());
			star3.setPosition(star2.getX() + star2.getWidth() + dialog.getWidth() * 0.02f, dialog.getY());
		}
		
		// Set color
		star1.setColor(1,1,1,1);
		star2.setColor(1,1,1,1);
		star3.setColor(1,1,1,1);

		star3Completed = true;
		star2Completed = true;
		star1Completed = true;
		// The count starts at three, and each unmet threshold dims that star and subtracts one. A
		// level that was not completed therefore scores zero. The thresholds are checked
		// independently: with 1000, 2000 and 3000 and a completed score of 2500, the result is two
		// stars with the third dimmed.
		int stars = 3;
		
		if (!completed || score < star1Score) {
			star1.setColor(1,1,1,0.2f);
			star1Completed = false;
			stars --;
		}
		if (!completed || score < star2Score) {
			star2.setColor(1,1,1,0.2f);
			star2Completed = false;
			stars --;
		}
		if (!completed || score < star3Score) {
			star3.setColor(1,1,1,0.2f);
			star3Completed = false;
			stars --;
		}		
	
		// Position the level over menus
		newworld.setPosition(w/2-newworld.getWidth()/2, h/2-newworld.getHeight());
		
		boolean newBest = false;
		
		// Check and save stuff
		int currentLevel = game.getCurrentLevel();
		int currentWorld = game.getCurrentWorld();

		int bestScore = prefs.getBestScore(currentWorld, currentLevel);
		
		// Only a strictly higher score replaces the stored best; an equal score is not a new best.
		if (score > bestScore) {
			prefs.setBestScore(currentWorld, currentLevel, score);
			newBest = true;
		}
		
		// Report to Analytics
		game.getSnackSmasher().getNativeFunctions().setLevelOverEvent(currentWorld, currentLevel, completed, timeUsedForLevel * 1000, stars, score, specialsPlacedDuringGameplay, specialsPlacedAfterLevelComplete);

		
		// Progress is only written for a completed run that beats the stored star count. That
		// write unlocks the next level and adds just the difference to the total: going from 1 to
		// 3 stars adds 2. A replay with equal or fewer stars changes nothing.
		if (completed) {
			int bestStars = prefs.getCompletedLevelStars(currentWorld, currentLevel);
			
			if (stars > bestStars) {
				prefs.setLevelIsPlayable(currentWorld, currentLevel + 1, completed);
				prefs.setCompletedLevelStars(currentWorld, currentLevel, stars);
				
				int totalStars = prefs.getTotalStars();
				totalStars += stars - bestStars;
				prefs.setTotalStars(totalStars);
			}
		}
		
		
		if (newBest) {
			strLevelOver = "Score: " + score + " NEW BEST!";
		} else {
			strLevelOver = "Score: " + score + " (best: " + bestScore + ")";
		}
		//Align Level Completed/Gameover
		gameover.setPosition(dialog.getX() + dialog.getWidth() / 2 - gameover.getWidth() / 2, (dialog.getY() + dialog.getHeight()) - gameover.getHeight());
		levelover.setPosition(dialog.getX() + dialog.getWidth() / 2 - levelover.getWidth() / 2, (dialog.getY() + dialog.getHeight()) - levelover.getHeight());
	}
	
	/**
	 * Lays out the pause screen: a heading, three stacked buttons and the music and sound balls,
	 * with the crosses placed on top of the balls.
	 */
	private void initPauseDialog() {
		float buttonPadding, buttonY, buttonX, scale;
		
		float ballPadding, ballY;
		buttonResume.setText("RESUME");
		buttonRestart.setText("RESTART");
		buttonMenu.setText("MENU");
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			if (smallSize) {
				dialog.setSize(w * 1.0f, h * 1.0f);
			} else {
				dialog.setSize(w * 0.60f, h * 0.80f);
			}
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
			
			
			// Padding between stacked buttons is 3% of the frame height, as in the other dialogs.
			buttonPadding = dialog.getHeight() * 0.03f;
			
			
			// The heading is scaled to 45% of the frame width in landscape (40% in portrait), with
			// its height scaled by the same factor.
			scale = dialog.getWidth() * 0.45f / paused.getWidth();
			paused.setSize(dialog.getWidth() * 0.45f, paused.getHeight() * scale);
			paused.setOrigin(paused.getWidth()/2, paused.getHeight()/2);
			
			
			if (smallSize) {
				buttonY = dialog.getY() + dialog.getHeight() * 0.85f - buttonResume.getHeight();
			} else {
				buttonY = dialog.getY() + dialog.getHeight() * 0.80f - buttonResume.getHeight();
			}
			
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
		} else {
			if (smallSize) {
				dialog.setSize(w * 1.0f, h * 1.0f);
			} else {
				dialog.setSize(w * 0.90f, h * 0.60f);
			}
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
			
			buttonPadding = dialog.getHeight() * 0.03f;
			
			scale = (dialog.getWidth() * 0.4f) / paused.getWidth();
			paused.setSize(dialog.getWidth() * 0.4f, paused.getHeight() * scale);
			paused.setOrigin(paused.getWidth()/2, paused.getHeight()/2);
			
			if (smallSize) {
				buttonY = dialog.getY() + dialog.getHeight() * 0.88f - buttonResume.getHeight();
			} else {
				buttonY = dialog.getY() + dialog.getHeight() * 0.75f - buttonResume.getHeight();
			}
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
		}
		
		buttonResume.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		buttonRestart.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		buttonMenu.setPosition(buttonX, buttonY);
		
		// Ball position/size		
		ballPadding = (dialog.getWidth() - ballSize * 2) / 3;
		
		if (this.smallSize) {
			ballY = dialog.getY() + dialog.getHeight() * 0.2f;
		} else {
			ballY = dialog.getY() + dialog.getHeight() * 0.1f;
		}
		
		ballMusic.setPosition(dialog.getX() + dialog.getWidth()/2 - ballSize - ballPadding, ballY);
		ballSound.setPosition(dialog.getX() + dialog.getWidth()/2 + ballPadding, ballY);
		
		// The crosses take the ball positions exactly, so a disabled setting shows its cross
		// directly over the ball.
		crossMusic.setPosition(ballMusic.getX(), ballMusic.getY());
		crossSound.setPosition(ballSound.getX(), ballSound.getY());		
		
		// Paused label
		paused.setPosition(dialog.getX() + dialog.getWidth()/2 - paused.getWidth()/2, dialog.getY() + dialog.getHeight() - paused.getHeight());
	}
	
	/**
	 * Builds the extra-time offer. The wording comes from the countdown type, and the amounts in
	 * the text must match the ones buttonClickedTimeGlass adds: 5 moves or 15 seconds. Only two
	 * buttons are placed, because showTimeGlassDialog never adds the menu button.
	 */
	private void initTimeGlassDialog() {		
		// Retrieve the time glass type
		countdownType= game.getPlayerManager().getType();

		if (countdownType == PlayerManager.CountdownType.moves) {
			buttonResume.setText("YES, GIVE ME!");
			strNeedMoreTime = "Get 5 extra moves!";
		} else {
			buttonResume.setText("+ 15 seconds");
			strNeedMoreTime = "Get 15 extra seconds!";
		}
		buttonRestart.setText("MAYBE LATER");
		float buttonPadding, buttonY, buttonX, scale;
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			// Landscape and portrait differ only in frame size. The heading and button placement
			// fractions are the same in both.
			dialog.setSize(w * 0.65f, h * 0.65f);
			
			buttonPadding = dialog.getHeight() * 0.03f;
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.75f / needtime.getWidth();
			needtime.setSize(dialog.getWidth() * 0.75f, needtime.getHeight() * scale);
			needtime.setOrigin(needtime.getWidth()/2, needtime.getHeight()/2);
			
			buttonY = dialog.getY() + dialog.getHeight() * 0.55f - buttonResume.getHeight();
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
		} else {
			dialog.setSize(w * 0.95f, h * 0.50f);
			
			buttonPadding = dialog.getHeight() * 0.03f;
			
			dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
			dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
			
			scale = dialog.getWidth() * 0.75f / needtime.getWidth();
			needtime.setSize(dialog.getWidth() * 0.75f, needtime.getHeight() * scale);
			needtime.setOrigin(needtime.getWidth()/2, needtime.getHeight()/2);
			
			buttonY = dialog.getY() + dialog.getHeight() * 0.55f - buttonResume.getHeight();
			buttonX = dialog.getX() + dialog.getWidth() / 2 - buttonResume.getWidth() / 2;
		}
		
		buttonResume.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		buttonRestart.setPosition(buttonX, buttonY);
		buttonY -= buttonResume.getHeight() + buttonPadding;
		
		// The offer line is centred and drawn from 85% of the frame height, below the heading.
		fontX = dialog.getX() + dialog.getWidth()/2;
		fontY = dialog.getY() + dialog.getHeight()*0.85f;
		
		// Needs more time label
		needtime.setPosition(dialog.getX() + dialog.getWidth()/2 - needtime.getWidth()/2, dialog.getY() + dialog.getHeight() - needtime.getHeight());
	}
		
	/**
	 * Builds the objective sentence and its icons from the level's objective type. New icon Image
	 * objects are made on every show, and both icon fields are reset to null first so an icon from
	 * an earlier level cannot linger.
	 */
	private void initLevelObjectiveDialog() {		
		String addString = "";
		
		// Get the objective and create the appropriate text
		LevelObjectiveManager.LevelObjective objectiveType =  game.getLevel().getObjective().getObjective();
		strLevelObjective = "";
		
		imgObjective2 = null;
		imgObjective = null;
		if (objectiveType == LevelObjectiveManager.LevelObjective.backtiles) {
			strLevelObjective = addString + "Remove all back tiles, then reach the target score";
			// Load correct texture
			imgObjective = new Image(game.assetManager.get("textures/backtile1.png", Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.droppers) {
			strLevelObjective = addString + "Drop all pigs and frogs to the bottom, then reach the target score";
			// Load correct texture
			imgObjective = new Image(game.assetManager.get("textures/frog.png", Texture.class));
			imgObjective2 = new Image(game.assetManager.get("textures/pig.png", Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.icecrystals) {
			strLevelObjective = addString + "Remove all ice crystals, then reach the target score";
			// Load correct texture
			imgObjective = new Image(game.assetManager.get("textures/icecrystal1.png", Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.locks) {
			strLevelObjective = addString + "Remove all the locked snacks, then reach the target score";
			// Load correct texture
			imgObjective = new Image(game.assetManager.get("textures/lockedsnack.png", Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.onegem) {
			strLevelObjective = addString + "Remove the snacks with the specific color, then reach the target score";
			// Load correct texture
			GemBase.GemColor color = game.getLevel().getObjective().getObjectiveSubTypeGemColor1();
			// The gem icons' texture paths come from the gem creator for the objective's colour or
			// colours, so they follow the level's configuration.
			imgObjective = new Image(game.assetManager.get(game.getGridManager().getGemCreator().getGemImageFromColor(color), Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.twogems) {
			strLevelObjective = addString + "Remove the snacks with the specific colors, then reach the target score";
			// Load correct texture
			GemBase.GemColor color = game.getLevel().getObjective().getObjectiveSubTypeGemColor1();
			imgObjective = new Image(game.assetManager.get(game.getGridManager().getGemCreator().getGemImageFromColor(color), Texture.class));
			color = game.getLevel().getObjective().getObjectiveSubTypeGemColor2();
			imgObjective2 = new Image(game.assetManager.get(game.getGridManager().getGemCreator().getGemImageFromColor(color), Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.reappear) {
			strLevelObjective = addString + "Remove all the planets, then reach the target score";
			// Load correct texture
			imgObjective = new Image(game.assetManager.get("textures/mars.png", Texture.class));
		} else if (objectiveType == LevelObjectiveManager.LevelObjective.score) {
			strLevelObjective = addString + "Reach the target score";
		} else {
			strLevelObjective = addString + "Reach the objective of the level";
		}
		
		strObjective = "Objective: ";
		
		// The suffix is added only for the moves and time countdowns. Any other countdown type
		// leaves the sentence without one.
		if (game.getPlayerManager().getType() == PlayerManager.CountdownType.moves) {
			strLevelObjective += " before you run out of moves.";
		} else if (game.getPlayerManager().getType() == PlayerManager.CountdownType.time) {
			strLevelObjective += " before you run out of time.";
		}
		
		float containerHeight, scale, objectiveXPos, objectiveYPos, textPadding;
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			objectiveWidth = w * 0.6f;
			// The frame's height is built from the measured wrapped text height, the score image
			// row at 1.5 times its height, and a share of the screen height. In landscape, not
			// small, on a 1920-wide screen, the text wraps at 1152, the score image is 288 wide,
			// and the frame is 1536 wide.
			containerHeight = new GlyphLayout(font, strLevelObjective, font.getColor(), objectiveWidth, Align.left, true).height;
			scale = objectiveWidth * 0.25f / imgScore.getWidth();
			imgScore.setSize(objectiveWidth * 0.25f, imgScore.getHeight() * scale);
			imgPlus.setSize(imgScore.getHeight() * 0.5f, imgScore.getHeight() * 0.5f);
			
			if (smallSize) {
				dialog.setSize(objectiveWidth + w * 0.4f, imgScore.getHeight() * 1.5f + containerHeight + h * 0.5f);
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.2f;
				objectiveYPos = dialog.getY() + dialog.getHeight() * 0.8f - imgScore.getHeight();		
			} else {
				dialog.setSize(objectiveWidth + w * 0.2f, imgScore.getHeight() * 1.5f + containerHeight + h * 0.3f);
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);

				fontX = dialog.getX() + w * 0.1f;
				objectiveYPos = dialog.getY() + dialog.getHeight() * 0.85f - imgScore.getHeight();				
			}
			// In landscape the icon row sits on the label's line, to the right of "Objective: ".
			// In portrait the row starts at fontX, one line height lower, with the label drawn
			// above it.
			objectiveXPos = fontX + new GlyphLayout(font, strObjective).width;
		} else {
			
			if (smallSize) {
				objectiveWidth = w * 0.6f;
			} else {
				objectiveWidth = w * 0.7f;
			}
		
			containerHeight = new GlyphLayout(font, strLevelObjective, font.getColor(), objectiveWidth, Align.left, true).height;				
			scale = objectiveWidth * 0.25f / imgScore.getWidth();
			imgScore.setSize(objectiveWidth * 0.25f, imgScore.getHeight() * scale);
			imgPlus.setSize(imgScore.getHeight() * 0.5f, imgScore.getHeight() * 0.5f);
			
			if (smallSize) {
				dialog.setSize(objectiveWidth + w * 0.4f, imgScore.getHeight() * 1.5f + containerHeight + h * 0.5f);
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.2f;
			} else {
				dialog.setSize(objectiveWidth + w * 0.2f, imgScore.getHeight() * 1.5f + containerHeight + h * 0.3f);
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);

				fontX = dialog.getX() + w * 0.1f;
			}
			textPadding = font.getLineHeight();
			objectiveYPos = dialog.getY() + dialog.getHeight() * 0.85f - imgScore.getHeight() - textPadding;
			objectiveXPos = fontX;						
		}
		
		// The row runs: icon, optional second icon, plus, score image. Gaps are 10% of an icon
		// width, and the plus is centred vertically on the icons. Without an icon only the score
		// image is placed, and the show method then leaves the plus out.
		if (imgObjective != null) {			
			imgObjective.setSize(imgScore.getHeight(), imgScore.getHeight());
			imgObjective.setPosition(objectiveXPos, objectiveYPos);
			if (imgObjective2 != null) {
				imgObjective2.setSize(imgScore.getHeight(), imgScore.getHeight());
				imgObjective2.setPosition(imgObjective.getX() + imgObjective.getWidth() + imgObjective.getWidth() * 0.1f, objectiveYPos);
				imgPlus.setPosition(
						imgObjective2.getX() + imgObjective2.getWidth() + imgObjective2.getWidth() * 0.1f,
						imgObjective2.getHeight()/2 + objectiveYPos - imgPlus.getHeight()/2);
				imgScore.setPosition(imgPlus.getX() + imgPlus.getWidth() + imgObjective2.getWidth() * 0.1f, objectiveYPos);
			} else {
				imgPlus.setPosition(
						imgObjective.getX() + imgObjective.getWidth() + imgObjective.getWidth() * 0.1f,
						imgObjective.getHeight()/2 + objectiveYPos - imgPlus.getHeight()/2);
				imgScore.setPosition(imgPlus.getX() + imgPlus.getWidth() + imgObjective.getWidth() * 0.1f, objectiveYPos);
			}
		} else {
			imgScore.setPosition(objectiveXPos, objectiveYPos);
		}
		
		// The wrapped sentence starts one line height below the bottom of the icon row.
		fontY = imgScore.getY() - font.getLineHeight();
		
		fontObjectiveX = fontX;
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			fontObjectiveY = imgScore.getY() + imgScore.getHeight() - new GlyphLayout(font, strObjective).height/2;
		} else {
			fontObjectiveY = dialog.getY() + dialog.getHeight() * 0.85f;
		}
		
		// Close the dialog by clicking anywhere
		dialogStage.addListener(new ClickListener() {
			@Override
  			public void clicked(InputEvent event,float x,float y) {
  				dialogStage.removeListener(this);
  				hide();
  				game.getGridManager().readyToPlayFirstTime();
			}
		});
	}
	
	/**
	 * Lays out the rating prompt. The landscape and portrait branches give the same sizes, and
	 * only the small-size flag changes the margins.
	 */
	private void initGameRateDialog() {
		strGameRate = "You seem to enjoy playing Snack Smasher. Would you mind giving us a good rating in the store? It would really help us out!";
		
		float scale;
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			if (smallSize) {
				dialog.setSize(w * 0.90f, h * 0.80f);
				
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.2f;
				// The text is indented by a share of the screen width, and the wrap width is the
				// frame width minus twice that indent, so both margins are equal. Not small on
				// 1920 wide: frame 1536, indent 192, wrap 1152.
				gameRateWrap = dialog.getWidth() - w * 0.4f;		
			} else {
				dialog.setSize(w * 0.80f, h * 0.80f);
				
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.1f;
				gameRateWrap = dialog.getWidth() - w * 0.2f;		
			}				
		} else {
			if (smallSize) {
				dialog.setSize(w * 0.90f, h * 0.80f);
				
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.2f;
				gameRateWrap = dialog.getWidth() - w * 0.4f;		
			} else {
				dialog.setSize(w * 0.80f, h * 0.80f);
				
				dialog.setOrigin(dialog.getWidth() / 2, dialog.getHeight() / 2);
				dialog.setPosition(w / 2 - dialog.getWidth() / 2, h / 2 - dialog.getHeight() / 2);
				
				fontX = dialog.getX() + w * 0.1f;
				gameRateWrap = dialog.getWidth() - w * 0.2f;		
			}
		}

		// The wrapped text runs down from 15% below the dialog's top.
		fontY = dialog.getY() + dialog.getHeight() * 0.85f;
		
		// Both choices are 10% of the frame width. Their heights use the OK image's factor applied
		// to each image's own height.
		scale = dialog.getWidth() * 0.1f / imgChoiceOk.getWidth();
		imgChoiceOk.setSize(dialog.getWidth() * 0.1f, imgChoiceOk.getHeight() * scale);
		imgChoiceNo.setSize(dialog.getWidth() * 0.1f, imgChoiceNo.getHeight() * scale);
		
		// OK sits one image width in from the right edge and No one image width in from the left.
		// Both are raised by 40% of their height.
		imgChoiceOk.setPosition(dialog.getX() + dialog.getWidth() - imgChoiceOk.getWidth() * 2, dialog.getY() + imgChoiceOk.getHeight() * 0.4f);
		imgChoiceNo.setPosition(dialog.getX() + imgChoiceNo.getWidth(), dialog.getY() + imgChoiceNo.getHeight() * 0.4f);
		
		imgChoiceOk.setOrigin(imgChoiceOk.getWidth()/2, imgChoiceOk.getHeight()/2);		
		imgChoiceNo.setOrigin(imgChoiceNo.getWidth()/2, imgChoiceNo.getHeight()/2);		
	}
	
	/**
	 * Creates the music and sound toggles. They are named 4 and 5 so the shared click listener
	 * routes them to the pause handler's toggle cases.
	 */
	private void initBalls() {
		// Textures and actors
		ballMusic = new Image(game.assetManager.get("textures/ball_music.png", Texture.class));
		ballSound = new Image(game.assetManager.get("textures/ball_sound.png", Texture.class));
		crossMusic = new Image(game.assetManager.get("textures/cross.png", Texture.class));
		crossSound = new Image(game.assetManager.get("textures/cross.png", Texture.class));
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape){
			// The ball size is a share of the screen height: 15% in landscape, 10% in portrait.
			// Crosses use the same size so they cover the balls.
			ballSize = h * 0.15f;
		} else {
			ballSize = h * 0.10f;
		}
		
		ballMusic.setName("4");
		ballSound.setName("5");
		ballMusic.setSize(ballSize, ballSize);
		ballSound.setSize(ballSize, ballSize);
		ballMusic.setOrigin(ballSize / 2, ballSize / 2);
		ballSound.setOrigin(ballSize / 2, ballSize / 2);
		
		crossMusic.setSize(ballSize, ballSize);
		crossSound.setSize(ballSize, ballSize);		
		crossMusic.setTouchable(Touchable.disabled);
		crossSound.setTouchable(Touchable.disabled);
		
		initClickHandler(ballMusic);
		initClickHandler(ballSound);
	}
	
	/**
	 * Creates the three shared text buttons. Their names 1 to 3 are the codes each dialog's
	 * handler switches on. Each dialog sets their text and positions later.
	 */
	private void initButtons() {
		buttonResume = new TextButton("RESUME", uiSkin);
		buttonRestart = new TextButton("RESTART", uiSkin);
		buttonMenu = new TextButton("MENU", uiSkin);
		
		buttonResume.setName("1");
		buttonRestart.setName("2");
		buttonMenu.setName("3");
		
		float buttonWidth;
		
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			// Sizes come from the screen, and small screens get much taller buttons. On a portrait
			// 1080 × 1920 screen that is not small, buttons are 648 × 144.
			buttonHeight = h * 0.11f;
			buttonWidth = w * 0.40f;
			
			if (smallSize) {
				buttonHeight = h * 0.21f;
			}
		} else {
			buttonHeight = h * 0.075f;
			buttonWidth = w * 0.60f;
			
			if (smallSize) {
				buttonHeight = h * 0.17f;
			}
		}		
		
		buttonResume.setSize(buttonWidth, buttonHeight);
		buttonRestart.setSize(buttonWidth, buttonHeight);
		buttonMenu.setSize(buttonWidth, buttonHeight);
		
		// Centred origins make the 0.9 press scale in the touch listener shrink each button around
		// its middle.
		buttonResume.setOrigin(buttonResume.getWidth()/2, buttonResume.getHeight()/2);
		buttonRestart.setOrigin(buttonRestart.getWidth()/2, buttonRestart.getHeight()/2);
		buttonMenu.setOrigin(buttonMenu.getWidth()/2, buttonMenu.getHeight()/2);
		
		initClickHandler(buttonResume);
		initClickHandler(buttonRestart);
		initClickHandler(buttonMenu);
	}
	
	/**
	 * Gives an actor press feedback and click dispatch. touchDown shrinks it and returns true,
	 * which is required to receive the matching touchUp. touchUp restores the scale first, so a
	 * cancelled press also returns the actor to full size.
	 */
	private void initClickHandler(Actor actor) {
		actor.addListener(new InputListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {				
				Actor actor = event.getListenerActor();
				// The scale is restored before the hit test so that a press dragged off the actor
				// still resets its size.
				actor.setScale(1);
				// A finger lifted off the actor cancels the press.
				if (actor.hit(x, y, true) == null) {
					return;
				}
				// The actor's name is the button code dispatched below: 1 to 3 for the text
				// buttons, 4 and 5 for the music and sound balls, 1 and 2 for the game-rate OK
				// and no choices. Any actor given this listener needs a numeric name, or parseInt
				// throws NumberFormatException.
				int selectedButton = Integer.parseInt(actor.getName());
				
				// The click sound plays for every accepted release, before the type is checked.
				game.getSnackSmasher().playClick();
				// Only the pause, levelover, timeglass and gamerate dialogs react. In other dialog
				// types the click sound still plays but nothing else happens.
				if (type == DialogType.pause) {
					buttonClickedPaused(selectedButton);					
				} else if (type == DialogType.levelover) {
					buttonClickedLevelOver(selectedButton);
				} else if (type == DialogType.timeglass) {
					buttonClickedTimeGlass(selectedButton);
				} else if (type == DialogType.gamerate) {
					buttonClickedGameRate(selectedButton);
				}
			}			
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				event.getListenerActor().setScale(0.9f);
				return true;
			}
	    });
	}
	
	/**
	 * Pause actions: 1 resumes, 2 restarts and 3 leaves to level selection, with 2 and 3 first
	 * reporting an unfinished level (zero stars) to analytics. 4 and 5 toggle music and sound and
	 * keep the dialog open.
	 */
	private void buttonClickedPaused(int selectedButton) {
			int enabledNr = 1; // For analytics
			
			switch (selectedButton) {
				case 1:
					// Continue
					hide();
					break;
				case 2:
					game.getSnackSmasher().getNativeFunctions().setTrackerEventName("level", "restart", String.valueOf(game.getCurrentLevel()), 1);
					game.getSnackSmasher().getNativeFunctions().setLevelOverEvent(game.getCurrentWorld(), game.getCurrentLevel(), 
																				  false, game.getGridManager().getTimeUsed() * 1000, 0, 
																				  game.getPlayerManager().getScore(), game.getGridManager().getPowerupsUsedDuringGamePlay(), 0);
					// Restart
					hide();
					// Clearing again after hide leaves the dialog stage empty before the level
					// reload starts.
					dialogStage.clear();
					game.loadLevel(game.getCurrentLevel());
					break;
				case 3:
					// Back to menu
					game.getSnackSmasher().getNativeFunctions().setTrackerEventName("level", "interupt", String.valueOf(game.getCurrentLevel()), 1);
					game.getSnackSmasher().getNativeFunctions().setLevelOverEvent(game.getCurrentWorld(), game.getCurrentLevel(),
																				  false, game.getGridManager().getTimeUsed() * 1000, 0, 
																				  game.getPlayerManager().getScore(), game.getGridManager().getPowerupsUsedDuringGamePlay(), 0);
					hide();
					// The menu exits dispose the dialog stage, unlike the restart paths, which
					// only clear it.
					dialogStage.dispose();
					game.backToLevelSelection();
					break;
				case 4:
					// Flips the stored setting and applies it to the music handler. The cross is
					// then added when the setting is now off and removed when on, matching the
					// initial state showPauseDialog draws. enabledNr reports 1 for on and 0 for
					// off.
					boolean enabled = game.getSnackSmasher().getPrefs().getMusicEnabled() ? false : true;
					if (!enabled) enabledNr = 0; // For analytics
					
					game.getSnackSmasher().getPrefs().setMusicEnabled(enabled);
					game.getSnackSmasher().getMusicHandler().setMusicEnabled(enabled);
					game.getSnackSmasher().getNativeFunctions().setTrackerEventName("player", "tapActor", "music", enabledNr);
					
					if (enabled) {
						crossMusic.remove();
					} else {
						dialogStage.addActor(crossMusic);
					}
					break;
				case 5:
					enabled = game.getSnackSmasher().getPrefs().getSoundEnabled() ? false : true;
					if (!enabled) enabledNr = 0; // For analytics
					
					game.getSnackSmasher().getPrefs().setSoundEnabled(enabled);
					game.getSnackSmasher().getMusicHandler().setSoundEnabled(enabled);
					game.getSnackSmasher().getNativeFunctions().setTrackerEventName("player", "tapActor", "sound", enabledNr);
					
					if (enabled) {
						crossSound.remove();
					} else {
						dialogStage.addActor(crossSound);
					}
					break;
				default:
					break;			
			}
	}
	
	/**
	 * Level-over actions: 1 loads the next level number, 2 reloads the current one and 3 goes to
	 * level selection. Each closes the dialog before loading.
	 */
	private void buttonClickedLevelOver(int selectedButton) {
		switch (selectedButton) {
			// Respond to clicks!
			case 1:
				// Next level
				hide();
				dialogStage.clear();
				game.loadLevel(game.getCurrentLevel() + 1);
				break;
			case 2:
				// Restart current level
				hide();
				dialogStage.clear();
				game.loadLevel(game.getCurrentLevel());
				break;
			case 3:
				// Back to menu
				hide();
				dialogStage.dispose();
				game.backToLevelSelection();
				break;
			default:
				break;			
		}		
	}

	/**
	 * Accepting adds the promised moves or seconds and then calls decreaseSelectedEffect(true).
	 * Declining calls clearSelector instead. Both close the dialog.
	 */
	private void buttonClickedTimeGlass(int selectedButton) {
		switch (selectedButton) {
			case 1:
				if (countdownType == PlayerManager.CountdownType.moves) {
					game.getPlayerManager().setMovesLeft(game.getPlayerManager().getMovesLeft() + 5);
				} else if (countdownType == PlayerManager.CountdownType.time){
					game.getPlayerManager().setTimeLeft(game.getPlayerManager().getTimeLeft() + 15);
				}
				game.getPowerupManager().decreaseSelectedEffect(true);
				hide();
				break;
			case 2:
				game.getPowerupManager().clearSelector();
				hide();
				break;
			default:
				break;			
		}		
	}
	
	/**
	 * OK opens the store rating through native functions. Either choice closes the prompt.
	 */
	private void buttonClickedGameRate(int selectedButton) {
		switch (selectedButton) {
			case 1:
				// Rate in the store
				game.getSnackSmasher().getNativeFunctions().rateMe();
				hide();
				break;
			case 2:
				hide();
				break;
			default:
				break;			
		}		
	}
	
	/**
	 * Animates the result screen. The heading and buttons fade in over 0.5 s. Earned stars fly in
	 * from the screen's bottom-left, bottom-middle and bottom-right, starting at 0.5, 1.0 and 1.5
	 * s, each spinning and growing over 0.5 s. Stars not earned appear in place, dimmed.
	 */
	private void showLevelOverDialog() {
		
		// Set colors alpha to 0.0f 
		if (completed) {
			levelover.setColor(1,1,1,0);
			levelover.addAction(Actions.fadeIn(0.5f));
		} else {
			gameover.setColor(1,1,1,0);
			gameover.addAction(Actions.fadeIn(0.5f));
		}
		
		buttonResume.setColor(1,1,1,0);
		buttonRestart.setColor(1,1,1,0);
		buttonMenu.setColor(1,1,1,0);
		
		float worldDelay = 0, x, y, worldYpos;
		
		// This is read before any star is moved to its start corner, so the banner lines up with
		// the final star row.
		worldYpos = star1.getY() + star1.getHeight()/2;
		if (star1Completed) {
			// Fly the star in after a delay
			star1.setScale(0.0f);
			x = star1.getX();
			y = star1.getY();
			star1.setPosition(0, 0);
			star1.addAction(Actions.sequence(Actions.delay(0.5f),Actions.parallel(Actions.rotateBy(360, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.moveTo(x, y, 0.5f, Interpolation.circleIn))));
			// worldDelay ends up as the time the last earned star lands: 1, 1.5 or 2 s. With no
			// star earned it stays 0.
			worldDelay = 1;
		} 
		if (star2Completed) {
			// Fly the star in after a delay
			star2.setScale(0.0f);
			x = star2.getX();
			y = star2.getY();
			star2.setPosition(w/2, 0);
			star2.addAction(Actions.sequence(Actions.delay(1.0f),Actions.parallel(Actions.rotateBy(360, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.moveTo(x, y, 0.5f, Interpolation.circleIn))));
			worldDelay = 1.5f;
		}
		if (star3Completed) {
			// Fly the star in after a delay
			star3.setScale(0.0f);
			x = star3.getX();
			y = star3.getY();
			star3.setPosition(w,0);
			star3.addAction(Actions.sequence(Actions.delay(1.5f),Actions.parallel(Actions.rotateBy(360, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.moveTo(x, y, 0.5f, Interpolation.circleIn))));
			worldDelay = 2;
		}
		
		buttonResume.addAction(Actions.fadeIn(0.5f));
		buttonRestart.addAction(Actions.fadeIn(0.5f));
		buttonMenu.addAction(Actions.fadeIn(0.5f));

		// NEXT LEVEL is only offered after a completed level. A failed level shows just restart
		// and menu.
		if (completed) {
			dialogStage.addActor(levelover);
			dialogStage.addActor(buttonResume);
		} else {
			dialogStage.addActor(gameover);
		}
		
		dialogStage.addActor(buttonRestart);
		dialogStage.addActor(buttonMenu);
		dialogStage.addActor(star1);
		dialogStage.addActor(star2);
		dialogStage.addActor(star3);
		
		
		// The banner appears once, when fewer than two worlds are enabled and the total stars
		// reach the threshold. It counts this run's stars because initLevelOverDialog already
		// updated the total. It bounces in after the last star lands, and enabling world 2 stops
		// it from showing again.
		if (game.getPrefs().getWorldsEnabled() < 2 && game.getPrefs().getTotalStars() >= GemCommon.NUM_STARS_FOR_WORLD2) {
			newworld.setPosition(w/2-newworld.getWidth()/2, worldYpos - newworld.getHeight()/2);
			newworld.setScale(0.0f);
			newworld.setColor(1,1,1,1f);
			newworld.addAction(Actions.sequence(Actions.delay(worldDelay),Actions.scaleTo(1.0f,1.0f, 2, Interpolation.bounceIn)));
			dialogStage.addActor(newworld);
			
			game.getPrefs().setWorldsEnabled(2);
		}
	}
	
	/**
	 * Everything fades in over 0.25 s. The crosses are added after the balls so they draw on top,
	 * and only for settings that are off.
	 */
	private void showPauseDialog() {
		ballMusic.setColor(1,1,1,0);
		ballSound.setColor(1,1,1,0);
		buttonResume.setColor(1,1,1,0);
		buttonRestart.setColor(1,1,1,0);
		buttonMenu.setColor(1,1,1,0);
		
		ballMusic.addAction(Actions.fadeIn(0.25f));
		ballSound.addAction(Actions.fadeIn(0.25f));
		buttonResume.addAction(Actions.fadeIn(0.25f));
		buttonRestart.addAction(Actions.fadeIn(0.25f));
		buttonMenu.addAction(Actions.fadeIn(0.25f));
		
		// Pause window
		dialogStage.addActor(paused);				
		dialogStage.addActor(ballMusic);
		dialogStage.addActor(ballSound);
		dialogStage.addActor(buttonResume);
		dialogStage.addActor(buttonRestart);
		dialogStage.addActor(buttonMenu);
		
		if (!game.getPrefs().getMusicEnabled()) dialogStage.addActor(crossMusic);
		if (!game.getPrefs().getSoundEnabled()) dialogStage.addActor(crossSound);
	}
	
	/**
	 * Only the accept and decline buttons are added, below the heading.
	 */
	private void showTimeGlassDialog() {
		buttonResume.setColor(1,1,1,0);
		buttonRestart.setColor(1,1,1,0);
		buttonResume.addAction(Actions.fadeIn(0.25f));
		buttonRestart.addAction(Actions.fadeIn(0.25f));
		
		// Timeglass window
		dialogStage.addActor(needtime);
		dialogStage.addActor(buttonResume);
		dialogStage.addActor(buttonRestart);
	}
	
	/**
	 * The plus is added only with an icon, matching the row layout, where the score image stands
	 * alone otherwise.
	 */
	private void showLevelObjectiveDialog() {
		if (imgObjective != null) {
			dialogStage.addActor(imgObjective);
			dialogStage.addActor(imgPlus);
			
			if (imgObjective2 != null) {
				dialogStage.addActor(imgObjective2);
			}
		}
		
		dialogStage.addActor(imgScore);
	}
	
	/**
	 * The prompt text comes from drawFont, so only the two choice images are added here.
	 */
	private void showGameRateDialog() {
		dialogStage.addActor(imgChoiceOk);
		dialogStage.addActor(imgChoiceNo);
		
	}
}
