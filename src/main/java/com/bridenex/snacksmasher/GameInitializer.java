/*
 * Queues every image, texture atlas, sound and music file the game uses into a libGDX AssetManager
 * on a background thread. The constructor creates the manager and hands it to the game object. It
 * registers a TMX loader so TiledMap files can be requested, then starts the thread. run calls
 * loadAssets and only afterwards sets the volatile done flag, which the main thread polls through
 * done().
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

public class GameInitializer implements Runnable{

	/**
	 * Base names only; loadAssets turns each into textures/<name>.png, so a new image is added
	 * here by its bare name.
	 */
	protected String [] textures =
		{"logo","play","bluesmoke","plus","score","lockedsnack","backtilesnack","howtoplay",
		"match3_1","match3_2","match4special","newworld","choice_ok","choice_no",
		"arrow","denied","cross","scores","wow","cool","awesome","sweet","reshuffle","reward",
		"threestars","twostars","ball_rate","ball_sound","ball_music","ball_help",
		"tunnel","backout","backtile1","backtile2","scroll","pig","frog","icecrystal1",
		"icecrystal2","icecrystal3","mars","earth","worldGreen","worldSpace","worldSoon",
		"food-popcorn","food-cucumber","food-cheese","food-candy","food-hamburger","food-orange","food-strawberry", "food-sallad","food-cherry","food-eggs","food-blueberry",
		"pup_timeglass","pup_bomb","pup_rowclear","pup_colclear","pup_pick",
		"obstacles",
		"powerups","needtime","chooseworld","chooselevel","paused","levelcomplete",
		"gameover","starreward","emptystar","star_blue", "star","heartlock_yellow",
		"frostyhalo","greensmoke","glowcircle","explosion1","powerbar_empty_hor","powerbar_empty","hintshort","fireburning", "arrow_vert", "arrow_hor", "colorheart"
		};
	/**
	 * Same textures folder, but these names are requested with a .jpg extension.
	 */
	protected String [] jpgback = 
		{"leaves",  "back1","back2","back3","back4","spaceback1","spaceback2","spaceback3","spaceback4"};
	
	protected String []musics = 
		{ "title", "twists"};
	
	/**
	 * Short effects are loaded as Sound, while the musics entries become streamed Music; both
	 * resolve to sound/<name>.mp3.
	 */
	protected String [] sounds=
		{"click", "colorclear", "squish1", "squish2", "squish3",  "explosion", "crush", "wave", "cheer"};


	/**
	 * Written by the loader thread and read by the render thread; volatile makes the write visible
	 * there without locking.
	 */
	volatile boolean done = false;

	SnackSmasher bugBuster;
	AssetManager assetManager;
	Thread thread;

	public GameInitializer(SnackSmasher bugBuster)
	{
		this.bugBuster = bugBuster;
		assetManager = new AssetManager();
		bugBuster.setAssetManager(assetManager);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		loadAssets();
		// AssetManager.load only enqueues files, so this flag means the queue is filled; the files
		// themselves are read when the manager is updated.
		done = true;
	}

	boolean done() {
		return done;
	}

	private void loadAssets()
	{
		// Linear min and mag filtering smooths textures when they are scaled down or up; this one
		// parameter object is shared by every png and jpg request.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter (); 
		param.minFilter = Texture.TextureFilter.Linear;
		param.magFilter = Texture.TextureFilter.Linear;

		assetManager.load("data/levelbut.atlas", TextureAtlas.class);
		
		for(int i=0; i < textures.length; i++)
			assetManager.load("textures/" + textures[i]+ ".png", Texture.class, param );

		for(int i=0; i < jpgback.length; i++)
			assetManager.load("textures/" + jpgback[i]+ ".jpg", Texture.class, param );
		
		for(int i=0; i < sounds.length; i++)
			assetManager.load("sound/" + sounds[i] + ".mp3", Sound.class );

		for(int i=0; i < musics.length; i++)
			assetManager.load("sound/" + musics[i] + ".mp3", Music.class );
		
	}
}
