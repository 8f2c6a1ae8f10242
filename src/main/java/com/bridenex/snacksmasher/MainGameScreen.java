package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class MainGameScreen implements Screen {

	public boolean cheat = false;
	Animation cheatOnAnimation, cheatOffAnimation;

	private SnackSmasher snackSmasher;

	private int worldSelected, levelNr;

	private Music backMusic;
	private MusicHandler musicHandler;
	private SpriteBatch batch;
	public AssetManager assetManager;
	private Stage stage;
	private PlayerManager playerManager;
	public int categoryGfx; /* 0 = default pieces, 1= space pieces */

	private float w, h, paddingX, paddingY, spaceForHealthBar;
	private Level level;
	/**
	 * The board is 8 x 8 tiles of 128 units, 1024 x 1024 world units; camera sizes and centring
	 * derive from this.
	 */
	private static int DEF_TILESIZE=128, DEF_NUM_TILES_WIDTH=8, DEF_NUM_TILES_HEIGHT=8;
	private float cam_height, cam_width;
	private OrthographicCamera cam;

	private Sprite background;

	private ComboManager comboManager;

	private DialogHandler dialogHandler;
	private GridManager gridManager;

	private GridInteractor gridInteractor;
	private ValidMovesManager validMoves;
	private PowerupManager powerupManager;
	private LevelCompletedManager levelCompletedManager;

	/* the input processor, used to determine what elements are pressed */
	private MyInputProcessor ip;
	private ParticleEffectPool pool;
	private Array<ParticleEffectPool.PooledEffect> effects;
	ParticleEffect pe;

	private CameraShaker cameraShaker;

	public MainGameScreen(SnackSmasher snackSmasher, int worldSelected, int levelNr) {

		this.worldSelected = worldSelected;
		this.levelNr = levelNr;

		this.snackSmasher = snackSmasher;
		snackSmasher.setMainGameScreen(this);

		// Catches the back key so it reaches the input processor's keyUp instead of closing the
		// app.
		Gdx.input.setCatchBackKey(true);

		musicHandler = snackSmasher.getMusicHandler();

		batch = snackSmasher.getSpriteBatch();
		assetManager = snackSmasher.getAssetManager();
		stage = snackSmasher.getStage();
		playerManager = snackSmasher.getPlayerManager();

		// Worlds other than 1 and 2 keep categoryGfx at 0.
		if(worldSelected==1)
			categoryGfx = 0;
		else if(worldSelected==2)
			categoryGfx = 1;

		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();

		/* initialize the particle effect handler */
		initializeParticleEffect();

		/* depending on how the device is rotated, place the health bars around the level */
		if (snackSmasher.getOrientation().getStatus() == OrientationManager.OrientationStatus.portrait) {

			/* reserve some horizontal padding between the viewport and the level */
			paddingX = w * 0.02f;
			paddingY = 0f;

			/* reserve vertical space for the health bars */
			spaceForHealthBar = h * 0.04f;

			/* initialize the level, used to get information about the level size and lock state */
			level = new Level(this, paddingX, worldSelected);
			level.setPaddingY(paddingY);

			// Width is the board plus padding, and height follows the screen aspect. For 720 x
			// 1280, paddingX is 14.4, cam_width is 1038.4 and cam_height is about 1846.
			cam_height = (DEF_NUM_TILES_HEIGHT * DEF_TILESIZE + paddingX) * (h / w);
			cam_width = (DEF_NUM_TILES_WIDTH * DEF_TILESIZE + paddingX);

			/* calculate how much space the health bar uses, to account for it when the movement of the tiles is done */
			float f = spaceForHealthBar / cam_width;
			// The bar's share of the camera width, scaled to screen height: 51.2 / 1038.4 * 1280
			// is about 63 for the example above.
			f *= h;

			Gdx.app.log("snackSmasher", "setting titlebar height: " + f);
			
			playerManager.setTitleBarHeight(f);

			/* calculate how much space the horizontal padding uses */
			f = (paddingX / cam_width);
			f = f * w;

		} else {

			/* reserve vertical space for the health bars */
			spaceForHealthBar = h * 0.1f;

			/* initialize the level, used to get information about the level size and lock state */
			level = new Level(this, spaceForHealthBar, worldSelected);

			/* landscape layout */
			cam_height = (DEF_NUM_TILES_HEIGHT * DEF_TILESIZE + spaceForHealthBar);
			// Here height is the board plus the bar, and width follows the aspect. For 1280 x 720,
			// the bar is 72, cam_height is 1096 and cam_width is about 1948.
			cam_width = ((DEF_NUM_TILES_WIDTH)* DEF_TILESIZE + spaceForHealthBar)
					* (w / h);

			/* calculate how much space the health bar uses, to account for it when the movement of the tiles is done */
			float f = (spaceForHealthBar / cam_height);
			// The bar's share of the camera height in screen pixels: 72 / 1096 * 720 is about 47.
			f *= h;

			Gdx.app.log("snackSmasher", "setting titlebar height: " + f);
			
			playerManager.setTitleBarHeight(f);
		}

		/* setup the game camera */
		cam = new OrthographicCamera(cam_width, cam_height);
		cam.setToOrtho(false, cam_width, cam_height);

		/* background image */
		String background_title = "";
		// MathUtils.random(3) is inclusive, giving 0 to 3, so all four backgrounds can be picked.
		int backgroundNr = MathUtils.random(3);

		if(worldSelected == 1)
			background_title = "";
		else if(worldSelected == 2)
			background_title = "space";

		if(backgroundNr == 0)
			background_title += "back1.jpg";
		else if(backgroundNr == 1)
			background_title += "back2.jpg";
		else if(backgroundNr == 2)
			background_title += "back3.jpg";
		else if(backgroundNr == 3)
			background_title += "back4.jpg";

		// The texture must already be loaded in the asset manager; get does not load it.
		background = new Sprite(assetManager.get("textures/" + background_title, Texture.class));
		background.setSize(w,h);
		background.setPosition(0, 0);
		background.setColor(1, 1, 1, 0.5f);

		// Reads paddingY or spaceForHealthBar, so it must run after the orientation branch has set
		// them.
		setCameraPosition();

		/* pass the camera to the level class, to be used for tile selection */
		level.setCamera(cam);

		comboManager = new ComboManager(this);

		dialogHandler = new DialogHandler(this);

		gridManager = new GridManager(this);

		gridInteractor = new GridInteractor(gridManager, this);

		validMoves = new ValidMovesManager(gridManager);

		powerupManager = new PowerupManager(this);
		
		levelCompletedManager = new LevelCompletedManager(this);

		/* get the global input processor and pass some game class references to it for later use */
		ip = snackSmasher.getInputProcessor();
		// setGame reads game.getGridInteractor(), so this must come after the grid interactor is
		// created.
		ip.setGame(this);
		ip.setCamera(cam);

		cameraShaker = new CameraShaker(this, (OrthographicCamera)stage.getCamera());

		dialogHandler.setInputProcessor(ip);

		// Loaded last, because it needs the camera, the input processor's tile info and every
		// manager in place.
		loadLevel(levelNr);
	}

	/**
	 * Draw order is background, tile map, stage, health bars, then HUD text and particles on top.
	 * While a dialog is shown, board logic, stage actors and particles are frozen; the stage is
	 * only drawn.
	 */
	@Override
	public void render(float delta) {
		/* firstly clear the screen */
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		/* if no dialog is shown */
		if(!dialogHandler.getShowStatus()){
			/* update the grid manager, so that the shuffling etc algorithms are run if necessary */
			gridManager.act(delta);
			gridManager.manageBoard();
		}

		batch.begin();

		/* draw background */
		background.draw(batch);

		batch.end();

		/* render the map */
		level.getRenderer().setView(cam);
		level.getRenderer().render();

		/* draw and update the stage. this draws the actors that are in it */
		if(dialogHandler.getShowStatus()){
			stage.draw();
			dialogHandler.act(delta);
			dialogHandler.draw();
		} else {
			stage.act(delta);
			stage.draw();
		}   

		/* health bar graphics */
		playerManager.drawShapeRenderer();
		/* projection is set per draw */
		batch.begin();

		/* draw the score and health of the players */
		playerManager.draw(batch);

		/* draw the powerups for the player to smash */
		powerupManager.draw(batch);

		/* draw the modal dialog */
		dialogHandler.drawFont(batch);

		batch.end();

		// Particles are neither advanced nor drawn while a dialog is open, so they resume where
		// they were.
		if(!dialogHandler.getShowStatus() && effects.size!=0) {
			batch.begin();
			/* update and draw all particle effects that are currently in use, last first, so a
			 * removal does not skip the next one */
			for(int i = effects.size - 1; i >= 0; i--) {
				ParticleEffectPool.PooledEffect effect = effects.get(i);
				effect.draw(batch, Gdx.graphics.getDeltaTime());  
				/* remove every particle that is done */
				if (effect.isComplete()) {  
					effects.removeValue(effect, true);
					effect.free();
				}  
			}
			batch.end();
		}

		if(cameraShaker.isShaking())
			cameraShaker.processShake(delta);
	}

	@Override
	public void resize(int width, int height) {
		/* reposition the game camera */
		setCameraPosition();
	}

	@Override
	public void show() {
		Gdx.app.log("snackSmasher", "main game screen show: ");

		snackSmasher.getNativeFunctions().setTrackerScreenName("com.bridenex.snacksmasher.MainScreen");

		ip.setListenForTouchEvents(true);

		playBackMusic();

		// Recentring on show picks up the orientation current at that moment.
		setCameraPosition();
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
		Gdx.app.log("SnackSmasher", "main game screen dispose");

		/* stop listening for touch events */
		ip.setListenForTouchEvents(false);

		stopBackMusic();

		stage.clear();

		playerManager.reset();

		/* release what this screen loaded: particle textures, the level map and the powerup font */
		pe.dispose();
		level.getRenderer().dispose();
		level.getTiledMap().dispose();
		powerupManager.dispose();

		/* reset the camera to the default position */
		stage.getCamera().position.set(w/2, h/2, 0);
		// The stage camera is handed to the camera shaker, so it is put back centred on the screen
		// (w/2, h/2) before the stage is reused.
		stage.getCamera().update();

	}

	/**
	 * Back to the lvl select screen, used after a level is done
	 */
	public void backToLevelSelection(){
		// dispose runs before the next screen is created, so touch listening and the music are
		// already stopped.
		stage.clear();
		dispose();
		getSnackSmasher().setScreen(new LevelSelectScreen(getSnackSmasher(), worldSelected));
	}


	/**
	 * Back closes a pause dialog and leaves to level selection from the level-over or objective
	 * dialog. It opens the pause dialog when none is shown.
	 */
	public void onBackButtonPressed(){
		Gdx.app.log("SnackSmasher", "Game screen back button");
		
		if(dialogHandler.getShowStatus()) {    		
			if(dialogHandler.getType() == DialogHandler.DialogType.pause)
				dialogHandler.hide();

			if(dialogHandler.getType() == DialogHandler.DialogType.levelover) {
				dialogHandler.hide();

				backToLevelSelection();
			}
			
			if(dialogHandler.getType() == DialogHandler.DialogType.levelobjective) {
				dialogHandler.hide();

				backToLevelSelection();
			}
		} else {
			dialogHandler.show(DialogHandler.DialogType.pause);    		
		}
	}

	/**
	 * Play music
	 */
	private void playBackMusic(){
		if (backMusic == null) {	
			backMusic = musicHandler.getMusicAsset("sound/twists.mp3");
		}

		if (backMusic != null) {
			// Volume is set first because the handler applies it only when playback starts.
			musicHandler.setMusicVolume(0.25f);
			// Skipping an already playing track keeps a repeated show from restarting it.
			if (!backMusic.isPlaying()) {
				musicHandler.playMusic(backMusic, true);
			}
		}        
	}

	private void stopBackMusic(){
		if (backMusic != null) {
			if (backMusic.isPlaying()) {
				musicHandler.stopMusic(backMusic);
			}
		}
	}

	/** 
	 * Initialise the particle effect 
	 */
	private void initializeParticleEffect() {

		/* create and load particle effect */
		pe = new ParticleEffect();
		// Copies of this template come from a pool holding at most 70 free effects. The effects
		// array holds the ones playing, and each is freed once complete.
		pe.load(Gdx.files.internal("particles.par"), Gdx.files.internal(""));

		/* set the particle effect on all emitters */
		for(int i = 0 ; i < pe.getEmitters().size ; i++)
			pe.start();

		/* create a pool of effects */
		pool = new ParticleEffectPool(pe, 0, 70);

		/* create array of effects */
		effects = new Array<ParticleEffectPool.PooledEffect>();

	}

	private void initializeCheatButton(){

		Texture textureSheet = assetManager.get("textures/hintshort.png", Texture.class);

		// Both sheets are cut into a 4 x 4 grid read row by row into 16 frames. At 1/15 s per
		// frame, one cycle lasts about 1.07 s.
		TextureRegion[][] tmp = TextureRegion.split(textureSheet, textureSheet.getWidth() / 4, textureSheet.getHeight() / 4);

		TextureRegion[] animFrames = new TextureRegion[4 * 4];

		int index = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				animFrames[index++] = tmp[i][j];
			}
		}

		/* turn it off animation */
		cheatOffAnimation = new Animation(1 / 15f, animFrames);

		final AnimatedActor cheatButton = new AnimatedActor(cheatOffAnimation);
		cheatButton.setSize(100,100);
		cheatButton.setOrigin(50, 50);
		cheatButton.setPosition(50, 50);


		/* turn it on animation */

		Texture onAnimation = assetManager.get("textures/fireburning.png", Texture.class);

		tmp = TextureRegion.split(onAnimation, onAnimation.getWidth() / 4, onAnimation.getHeight() / 4);

		animFrames = new TextureRegion[4 * 4];

		index = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				animFrames[index++] = tmp[i][j];
			}
		}

		cheatOnAnimation = new Animation(1 / 15f, animFrames);

		cheatButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				cheat = !cheat;

				if(cheat)
					cheatButton.setAnimation(cheatOnAnimation);
				else
					cheatButton.setAnimation(cheatOffAnimation);
			}
		});


		stage.addActor(cheatButton);
	}

	/**
	 * Loads a level for the current world, capped at the number of available levels
	 * @param i the level number
	 */
	public void loadLevel(int i){

		int levelToLoad = i;

		// Only an upper cap: numbers past the world's available levels load the last one, and
		// smaller numbers pass through unchanged.
		if(i > GemCommon.getAvailableLevels(worldSelected))
			levelToLoad = GemCommon.getAvailableLevels(worldSelected);

		playerManager.reset();

		/* reset the powerups */
		powerupManager.reset();

		// Clearing the stage removes the previous level's actors before the new level adds its
		// own.
		stage.clear();

		levelNr = levelToLoad;

		/* load the tmx file */
		level.loadTileLevel(levelToLoad, snackSmasher.getOrientation().getStatus());

		/* set input processor info */
		ip.setTileInfo(level.getTileSize(), level.getTileHeight(), level.getTileWidth());

		// The managers read the freshly loaded level, so they are initialised after loadTileLevel
		// and setTileInfo.
		comboManager.init(level);
		gridManager.init(level);
		powerupManager.init(level, snackSmasher.getPrefs());
		levelCompletedManager.init();

		/* player 1 is always the one to start */
		playerManager.setTurn(PlayerManager.PlayerTurn.player1);
	}

	public void setFontsState(boolean enabled) {
		playerManager.setFontState(enabled);
		powerupManager.setFontState(enabled);
	}

	/**
	 * Centres the camera on the 1024-unit board (x 512) and raises it by half the reserved top
	 * space. In the landscape example, y is 512 + 36 = 548.
	 */
	private void setCameraPosition(){

		if(snackSmasher.getOrientation().getStatus() == OrientationManager.OrientationStatus.portrait)
			cam.position.set(DEF_NUM_TILES_WIDTH * DEF_TILESIZE / 2, (DEF_NUM_TILES_HEIGHT * DEF_TILESIZE) / 2 + paddingY / 2, 0);
		else
			cam.position.set(DEF_NUM_TILES_WIDTH * DEF_TILESIZE / 2, (DEF_NUM_TILES_HEIGHT * DEF_TILESIZE) / 2 + spaceForHealthBar / 2, 0);

		/* update the camera position */
		cam.update();
	}

	/**
	 * Get the height
	 * @return the height of the screen
	 */
	public float getHeight() {
		return h;
	}

	/**
	 * Get the width
	 * @return the width of the screen
	 */
	public float getWidth() {
		return w;
	}

	/**
	 * Get the public game stage
	 * @return the stage of the game
	 */
	public Stage getStage() {
		return stage;
	}

	public Level getLevel() {
		return level;
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	public ValidMovesManager getValidMovesManager() {
		return validMoves;
	}

	public GridManager getGridManager() {
		return gridManager;
	}

	public GridInteractor getGridInteractor(){
		return gridInteractor;
	}

	public ParticleEffectPool getParticleEffectPool() {
		return pool;
	}

	public Array<ParticleEffectPool.PooledEffect> getPoolEffectArray() {
		return effects;
	}

	public OrthographicCamera getHudCam(){
		return playerManager.getHudCam();
	}

	public float getTitleBarHeight(){
		return playerManager.getTitleBarHeight();
	}
	public PowerupManager getPowerupManager(){
		return powerupManager;
	}

	public SnackSmasher getSnackSmasher() {
		return snackSmasher;
	}

	public DialogHandler getDialogHandler() {
		return dialogHandler;
	}

	public int getCurrentLevel(){
		return levelNr;
	}

	public PlayerPreferences getPrefs(){
		return snackSmasher.getPrefs();
	}

	public LevelCompletedManager getLevelCompletedManager(){
		return levelCompletedManager;
	}

	public ComboManager getComboManager() {
		return comboManager;
	}

	public MusicHandler getMusicHandler() {
		return musicHandler;
	}

	public CameraShaker getCameraShaker() {
		return cameraShaker;
	}
	
	public int getCurrentWorld() {
		return worldSelected;
	}

}
