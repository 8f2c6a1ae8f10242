/*
 * Shows the level list for one world: a single-column, vertically scrolling set of level buttons,
 * sized by orientation and screen size, over a world backdrop with a fading title image. show()
 * adds the actors to the shared stage, makes level 1 playable if it is not yet completed, works
 * out where to scroll, and picks at most one reward dialog to open. render() draws the stage and
 * sets the scroll position once after each show(). Pressing a level or back clears the stage,
 * disposes and switches screens, while the reward callbacks write to preferences and trackers.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.Calendar;

public class LevelSelectScreen implements Screen{

	private SnackSmasher snackSmasher;
	private Stage stage;
	private AssetManager assetManager;
	private BitmapFont font;
	private RewardManager rewardManager;
	private ExperienceManager experienceManager;
	
	private SpriteBatch batch;
	private float w, h;
	
	private OrientationManager.OrientationStatus orientationStatus;
	/**
	 * Number of level buttons built for the selected world.
	 */
	private int availableLevels;
	private Skin uiSkin;
	private float screenWidthPadding;
	private float buttonWidthPadding;
	private float buttonHeightPadding;
	private float buttonWidth;
	private float buttonHeight;
	private float screenHeightPadding;
	private Table table;
	private ScrollPane scroll;
	private Image logo;
	/**
	 * Full height of the button list, which can exceed the visible container.
	 */
	private float scrollPaneHeight;
	private Table container;
	/**
	 * Visible height of the scroll area, anchored at the bottom of the screen.
	 */
	private float levelContainerHeight;
	private Image back;

	private int worldSelected;
	/**
	 * Level to scroll towards, computed in show().
	 */
	private int lastCompletedLevel;
	/**
	 * False until render() has applied the scroll position after the latest show().
	 */
	private boolean initScrollPane;
	private Image halfTrans;
	
	public LevelSelectScreen(SnackSmasher snackSmasher, int worldSelected){
		this.snackSmasher = snackSmasher;
		this.worldSelected = worldSelected;
		this.orientationStatus = snackSmasher.getOrientation().getStatus();
		snackSmasher.setLevelScreen(this);
		
		// Catches the platform back key so it reaches onBackButtonPressed instead of closing the
		// app.
		Gdx.input.setCatchBackKey(true);
		
		this.stage = snackSmasher.getStage();
		this.assetManager = snackSmasher.assetManager; 
		this.rewardManager = new RewardManager(snackSmasher);
		this.experienceManager = new ExperienceManager(snackSmasher);
		this.batch = snackSmasher.getBatch(); 
		
		w = Gdx.graphics.getWidth();
    	h = Gdx.graphics.getHeight();
    	
    	availableLevels = GemCommon.getAvailableLevels(worldSelected);

    	uiSkin = new Skin(
    			Gdx.files.internal("data/levelbut.json"), 
    			assetManager.get("data/levelbut.atlas", TextureAtlas.class));
    	
    	// Buttons fill the width minus screen padding on both sides plus one button padding; with
    	// w=1000 in landscape that is 1000-(150*2+100)=600. Small screens switch to tighter
    	// padding and taller buttons but keep the container height.
    	if(orientationStatus == OrientationManager.OrientationStatus.landscape){
    		screenWidthPadding = w*0.15f;
    		buttonWidthPadding = w*0.1f;
    		buttonHeightPadding = h*0.01f;
    		buttonWidth = w-(screenWidthPadding*2.f+buttonWidthPadding);
    		buttonHeight = h*0.12f;
    		screenHeightPadding = h*0.23f;
    		levelContainerHeight = h*0.5f;
    		
    		if(snackSmasher.getOrientation().isSmall()){
    			screenWidthPadding = w*0.05f;
    			buttonWidthPadding = w*0.1f;
    			buttonHeightPadding = h*0.01f;
    			buttonWidth = w-(screenWidthPadding*2.f+buttonWidthPadding);
    			buttonHeight = h*0.22f;
    		}
    	}
    	else{
    		screenWidthPadding = w*0.05f;
    		buttonWidthPadding = w*0.1f;
    		buttonHeightPadding = h*0.005f;
    		buttonWidth = w-(screenWidthPadding*2.f+buttonWidthPadding);
    		buttonHeight = h*0.08f;
    		screenHeightPadding = h*0.25f;
    		levelContainerHeight = h*0.6f;
    		
    		if(snackSmasher.getOrientation().isSmall()){
    			screenWidthPadding = w*0.02f;
    			buttonWidthPadding = w*0.02f;
    			buttonHeightPadding = h*0.005f;
    			buttonWidth = w-(screenWidthPadding*2.f+buttonWidthPadding);
    			buttonHeight = h*0.18f;
    		}
    	}
    	
    	
    	container = new Table();
    	// Inset 2% from the left, starting at the bottom edge and 96% of the screen wide.
    	container.setBounds(w*0.02f, 0, w*0.96f, levelContainerHeight);
    	
    	table = new Table();
		scroll = new ScrollPane(table, uiSkin);
		// Only vertical scrolling is allowed.
		scroll.setScrollingDisabled(true, false);
		scroll.setVariableSizeKnobs(false);

		LevelButton levelButton;
		// Levels are numbered from 1, with a row break after every button except the last, which
		// gives one column.
		for(int i = 0; i < availableLevels; i++){
    		levelButton = new LevelButton(this, worldSelected, i+1, uiSkin, buttonWidth, buttonHeight);
    		table.add(levelButton).height(buttonHeight).width(buttonWidth).spaceBottom(buttonHeightPadding).padRight(buttonWidthPadding).padLeft(buttonWidthPadding).center();

    		if(i!=availableLevels-1)
    			table.row();
    	}
		
		// For example, 10 levels with height 80 and padding 5 give 85*10-5=845.
		scrollPaneHeight = (buttonHeight+buttonHeightPadding)*availableLevels-buttonHeightPadding;
		container.add(scroll);

		logo = new Image(assetManager.get("textures/chooselevel.png", Texture.class));
		// The backdrop is chosen by world number, 1 or 2.
		if(worldSelected == 1){
			back = new Image(assetManager.get("textures/leaves.jpg", Texture.class));
		}
		else if(worldSelected == 2)
			back = new Image(assetManager.get("textures/spaceback1.jpg", Texture.class));

		back.setSize(w, h);
		back.setPosition(0, 0);
	
		table.setBackground((Drawable)null);
		
	}
	
	


	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// While a reward dialog is open, the stage is drawn but not acted, so its animations pause
		// under the dialog; otherwise the stage updates and the experience overlay is drawn on
		// top.
		if (rewardManager.isShowing()) {
			stage.draw();
			rewardManager.act(delta);
			rewardManager.draw();
		} else {
			stage.act(delta);
			stage.draw();
			if(experienceManager.isShowing())
				experienceManager.draw(batch);
		}
		
		if(!initScrollPane){
			initScrollPane = true;
			// This local h is the scrollable overflow and shadows the screen-height field.
			float h = this.scrollPaneHeight - levelContainerHeight;
			// fix scroller pos
			float pos = (float)lastCompletedLevel/availableLevels*scrollPaneHeight/h;
			scroll.setScrollPercentY(pos);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Gdx.app.log("snackSmasher", "level screen show: ");
		snackSmasher.getNativeFunctions().setTrackerScreenName("com.bridenex.snacksmasher.LevelSelectScreen");
		
		// Reset so the next render() scrolls again.
		initScrollPane = false;
		boolean shouldReceiveStarLevelReward = false;
		stage.addActor(back);
		stage.addActor(container);

		// init level screen, find out which level to start at
		if (!snackSmasher.getPrefs().getHasCompletedLevel(worldSelected, 1)) 
			snackSmasher.getPrefs().setLevelIsPlayable(worldSelected, 1, true);
		
		// Walks upward while levels are completed; at the first uncompleted level n it backs up to
		// n-2, with a floor of 0. For example, levels 1 to 5 completed gives 4. If every level is
		// completed, the value ends at availableLevels+1.
		lastCompletedLevel = 1;
		while (lastCompletedLevel <= availableLevels) {
			if (!snackSmasher.getPrefs().getHasCompletedLevel(worldSelected, lastCompletedLevel)) {
				lastCompletedLevel -= 2;
				if (lastCompletedLevel < 0)
					lastCompletedLevel = 0;
				break;
			} else
				lastCompletedLevel++;
		}
		

		// show logo
		float scale;
		if(orientationStatus == OrientationManager.OrientationStatus.landscape){
			scale = (w*0.5f/logo.getWidth());
			logo.setSize(w*0.5f, logo.getHeight()*scale);
		}
		else{
			scale = (w*0.75f/logo.getWidth());
			logo.setSize(w*0.75f, logo.getHeight()*scale);
		}
		logo.setOrigin(logo.getWidth()/2.0f, logo.getHeight()/2.0f);
		// The logo sits just above the level container, offset by 15% of its own height.
		logo.setPosition(w/2.0f-logo.getWidth()/2.0f, levelContainerHeight+logo.getHeight()*0.15f);
		stage.addActor(logo);
		
		// Logo and list start fully transparent and fade in over one second.
		logo.setColor(1.f, 1.f, 1.f, 0.f);
		logo.addAction(Actions.fadeIn(1.f));
		container.setColor(1.f, 1.f, 1.f, 0.f);
		container.addAction(Actions.fadeIn(1.f));
		
		// check if new experience level was gained and so on		
		int currentStarReward = snackSmasher.getPrefs().getTotalStars()/GemCommon.NUM_STAR_REWARD_LIMIT;
		// The star level is total stars integer-divided by the limit; for example, 47 stars with a
		// limit of 10 gives 4, and a stored value of 3 triggers a reward.
		int starReward = snackSmasher.getPrefs().getCurrentStarLevel();
		if (starReward != currentStarReward) {
			shouldReceiveStarLevelReward = true;
		}
		experienceManager.show(logo);

        // current day of the year on the device
        Calendar c = Calendar.getInstance();
        int currentDayOfYear = c.get(Calendar.DAY_OF_YEAR);
        // The daily check uses only the day of the year and takes priority: it clears the star
        // flag so only one dialog opens per show().
        if (!snackSmasher.getPrefs().hasGottenDaily(currentDayOfYear)) {
        	// show daily reward if not received at current day of the year
        	shouldReceiveStarLevelReward = false;
        	Gdx.input.setCatchBackKey(true);
        	rewardManager.show(0);
		}
		
		if (shouldReceiveStarLevelReward) 
			rewardManager.show(1);
		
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
		Gdx.app.log("bugBuster", "title screen dispose");
		experienceManager.dispose();
	}



	/**
	 * First closes an open reward dialog; otherwise it tears down this screen and returns to the
	 * title screen.
	 */
	public void onBackButtonPressed() {
		Gdx.app.log("bugbuster", "LevelSelect screen back button");
		if (rewardManager.isShowing()) {
			rewardManager.hide();
		} else {
			stage.clear();
			dispose();
			snackSmasher.setScreen(new TitleScreen(snackSmasher));
		}
	}



	public SnackSmasher getBugBuster() {
		return this.snackSmasher;
	}



	public void onLevelButtonPressed(int levelNr) {
		snackSmasher.getNativeFunctions().setTrackerEventName("level", "startPlaying", String.valueOf(levelNr), 1);
		snackSmasher.playClick();
		snackSmasher.stopTitleSong();
		stage.clear();
		dispose();
		// Starts the chosen level in this world on a new game screen, after stopping the title
		// music and clearing the shared stage.
		snackSmasher.setScreen(new MainGameScreen(snackSmasher, worldSelected, levelNr));
	}



	public void onRewardManagerExitStarReward() {
		// update currentStarlevel
		int starLevel = snackSmasher.getPrefs().getTotalStars()/GemCommon.NUM_STAR_REWARD_LIMIT;
		snackSmasher.getNativeFunctions().setTrackerEventName("reward", "starLevel", "newLevelGained", starLevel);
		snackSmasher.getNativeFunctions().setTrackerEventName("reward", "starLevel", "PowerupReceived", 1);
		// Storing the new star level makes show() stop offering the same reward, and the
		// experience display is then refreshed.
		snackSmasher.getPrefs().setCurrentStarLevel(starLevel);
		experienceManager.updateLevel();
	}



	public void onRewardManagerExit(boolean gotReward) {
		// The day is recorded only when a reward was taken, so closing the dialog without one lets
		// the daily reward appear again on the next show().
		if (gotReward) {
			snackSmasher.getNativeFunctions().setTrackerEventName("reward", "daily", "PowerupReceived", 1);
			// current day of the year on the device
	        Calendar c = Calendar.getInstance();
	        int currentDayOfYear = c.get(Calendar.DAY_OF_YEAR);
	        snackSmasher.getPrefs().setGottenDaily(currentDayOfYear);
		}
	}



	public RewardManager getRewardManager() {
		return rewardManager;
	}
	
}
