/*
 * Starts the game. On create it reports start events through the native interface, reads or seeds
 * player preferences, builds the shared sprite batch, stage and input chain, and opens the splash
 * screen. Each screen registers itself through its setter, which also switches currentState, and
 * onBackButtonPressed uses that state to route the back key. Music and assets come from a
 * MusicHandler and an AssetManager supplied from outside; playTitleSong, playClick and dispose
 * depend on them.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Calendar;

public class SnackSmasher extends Game {
    public Stage stage;
    public Sound click;
    public Music titleSong;
    public static int VIRTUAL_WIDTH = 800;
    public static int VIRTUAL_HEIGHT = 480;
    public ActiveGameState currentState;
    private SpriteBatch batch;
    private MainGameScreen mainGameScreen;
    private WorldSelectScreen worldScreen;
    private LevelSelectScreen levelScreen;
    private TitleScreen titleScreen;
    private SplashScreen splashScreen;
    private HelpScreen helpScreen;
    private OrientationManager orientation;
    private PlayerManager playerManager;
    /**
     * Package-visible and set through setAssetManager, so it can still be null at dispose.
     */
    AssetManager assetManager;
    private NativeFunctionsInterface nativeFunctions;

    /**
     * The multiplexer offers each event to inputProcessor before the stage, so the stage only sees
     * events the processor does not handle.
     */
    public void setStageInputProcessor() {
        Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, stage));
    }

    /**
     * Same order, for a screen that uses its own stage instead of the shared one.
     */
    public void setCustomStageInputProcessor(Stage stage) {
        Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, stage));
    }

    private PlayerPreferences prefs;

    public SnackSmasher(NativeFunctionsInterface nativeFunctions) {
        super();
        this.nativeFunctions = nativeFunctions;
    }

    private MyInputProcessor inputProcessor;
    private MusicHandler musicHandler;

    public void create() {
        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        // The orientation is set natively before OrientationManager is built.
        nativeFunctions.setOrientation();
        orientation = new OrientationManager(this);

        // get preferences and store how often started
        prefs = new PlayerPreferences();
        // For a returning player, reports the last completed level of the last played world and
        // makes sure the first level of world 2 is playable.
        if (!(prefs.isNewPlayer())) {
            getNativeFunctions().setTrackerEventName("player", "started", "isNewPlayer", 0);
            int lastWorld = prefs.getLastPlayedWorld();
            // find last completed level
            prefs.setLevelIsPlayable(2, 1, true);
            // Walks up from level 1 while levels are completed and steps back at the first one
            // that is not. Example with 5 levels where 1 and 2 are done: i goes 1, 2, 3, level 3
            // is not done, so i ends at 2; if level 1 is not done, i ends at 0.
            int i = 1;
            while (i <= GemCommon.getAvailableLevels(lastWorld)) {
                if (getPrefs().getHasCompletedLevel(lastWorld, i) == true) {
                    i++;
                } else {
                    i--;
                    if (i < 0)
                        i = 0;
                    break;
                }

            }
            // With every level of the world completed, the loop ends one past the last level.
            i = Math.min(i, GemCommon.getAvailableLevels(lastWorld));

            getNativeFunctions().setTrackerEventName("level", "lastCompletedLevel", String.valueOf(i), 1);
        } else {
            getNativeFunctions().setTrackerEventName("player", "started", "isNewPlayer", 1);
            getNativeFunctions().setTrackerEventName("level", "lastCompletedLevel", String.valueOf(0), 1);
            getNativeFunctions().setTrackerEventName("reward", "starLevel", "newLevelGained", 1);

            // On the first start, today's day of year is stored as the daily already given, level
            // 1 of worlds 1 and 2 is unlocked, and one of each of three power-ups is granted.
            // Clearing the new-player flag means this branch runs only once.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            getPrefs().setGottenDaily(day);
            prefs.setLevelIsPlayable(1, 1, true);
            prefs.setLevelIsPlayable(2, 1, true);
            prefs.setPowerupTimeglass(1);
            prefs.setPowerupPick(1);
            prefs.setPowerupBomb(1);
            prefs.setNewPlayerFalse();
            prefs.setTimeSpentTotal(0.0f);
        }

        // Counted on every start, new or returning.
        prefs.increaseStartedCount();

        batch = new SpriteBatch();

        // setup the stage with the batch
        stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), batch);

        inputProcessor = new MyInputProcessor();
        inputProcessor.setBugBuster(this);
        setStageInputProcessor();

        playerManager = new PlayerManager();

        // Starting on the splash state means the back key is ignored until another screen
        // registers.
        currentState = ActiveGameState.splashScreen;
        this.setScreen(new SplashScreen(this)); // will set screen
    }

    /**
     * Loads the title music on the first call and starts it only when it is not already playing,
     * so repeated calls do not restart it. setMusicHandler must have been called first.
     */
    public void playTitleSong() {
        if (titleSong == null)
            titleSong = musicHandler.getMusicAsset("sound/title.mp3");
        if ((titleSong != null) && (titleSong.isPlaying() == false)) {
            musicHandler.playMusic(titleSong, true);
        }
    }

    public void stopTitleSong() {
        if ((titleSong != null) && (titleSong.isPlaying())) {
            musicHandler.stopMusic(titleSong);
        }
    }

    public void dispose() {
        Gdx.app.log("towerdef", "main app dispose");
        stage.dispose();
        // The stage does not own the batch it was given.
        batch.dispose();
        if (assetManager != null)
            assetManager.dispose();

    }

    @Override
    public void render() {
        super.render();
    }

    public void resize(int width, int height) {
        Gdx.app.log("bugbuster", "bugbuster resize: ");
        // Passing true recentres the stage camera on the new size.
        stage.getViewport().update(width, height, true);
        // Forwarded to the current screen.
        super.resize(width, height);

    }

    public void pause() {
    }

    public void resume() {
    }

    public enum ActiveGameState {
        splashScreen, helpScreen, titleScreen, levelScreen, worldScreen, gameScreen
    }

    /**
     * Each setter keeps the screen for back-button routing and makes it the current state.
     */
    public void setSplashScreen(SplashScreen screen) {
        splashScreen = screen;
        setCurrentGameState(ActiveGameState.splashScreen);
    }

    public void setMainGameScreen(MainGameScreen screen) {
        mainGameScreen = screen;
        setCurrentGameState(ActiveGameState.gameScreen);
    }

    public void setTitleScreen(TitleScreen screen) {
        titleScreen = screen;
        setCurrentGameState(ActiveGameState.titleScreen);
    }

    public void setLevelScreen(LevelSelectScreen screen) {
        levelScreen = screen;
        setCurrentGameState(ActiveGameState.levelScreen);
    }

    public void setWorldScreen(WorldSelectScreen screen) {
        worldScreen = screen;
        setCurrentGameState(ActiveGameState.worldScreen);
    }

    public void setHelpScreen(HelpScreen screen) {
        helpScreen = screen;
        setCurrentGameState(ActiveGameState.helpScreen);
    }

    public ActiveGameState getCurrentGameState() {
        return currentState;
    }

    private void setCurrentGameState(ActiveGameState s) {
        currentState = s;
    }

    public SpriteBatch getSpriteBatch() {
        return batch;
    }

    /**
     * Dispatch follows currentState, and the splash screen ignores the back button. When the title
     * screen declines it, the stage is cleared and the program ends.
     */
    public void onBackButtonPressed() {
        if (currentState == ActiveGameState.gameScreen) {
            mainGameScreen.onBackButtonPressed();
        } else if (currentState == ActiveGameState.levelScreen) {
            levelScreen.onBackButtonPressed();
        } else if (currentState == ActiveGameState.worldScreen) {
            worldScreen.onBackButtonPressed();
        } else if (currentState == ActiveGameState.helpScreen) {
            helpScreen.onBackButtonPressed();
        } else if (currentState == ActiveGameState.titleScreen) {
            if (titleScreen.onBackButtonPressed() == false) {
                Gdx.app.log("bugbuster", "back from title screen - exiting");
                stage.clear();
                Gdx.app.exit();
            }
        }
    }

    public TitleScreen getTitleScreen() {
        return titleScreen;
    }

    public LevelSelectScreen getLevelSelectScreen() {
        return levelScreen;
    }

    public OrientationManager getOrientation() {
        return orientation;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setAssetManager(AssetManager am) {
        assetManager = am;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public MyInputProcessor getInputProcessor() {
        return inputProcessor;

    }

    public Stage getStage() {
        return stage;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public PlayerPreferences getPrefs() {
        return prefs;
    }

    public NativeFunctionsInterface getNativeFunctions() {
        return nativeFunctions;

    }

    public MusicHandler getMusicHandler() {
        return musicHandler;
    }

    public void setMusicHandler(MusicHandler m) {
        musicHandler = m;
    }

    /**
     * Plays whatever Sound the public click field holds; this class never assigns it, and
     * setMusicHandler must have been called.
     */
    public void playClick() {
        musicHandler.playSound(click);
    }

}
