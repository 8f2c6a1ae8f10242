/*
 * Shows a sideways-scrolling row of three world pictures with a status label under each, and snaps
 * the scroll pane to a whole page after each swipe. The constructor builds the actors and reads
 * the last-played world, the star total and the enabled-world count from preferences. show puts
 * the background, title image and container on the shared stage and jumps to the saved page.
 * render steps the stage, repeats that jump once on its first frame, then runs processScrollPane,
 * which stops free scrolling and lets scrollToPage move one page at a time. Tapping an unlocked
 * world saves it as last played and opens its level selection; back returns to the title screen.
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class WorldSelectScreen implements Screen {
	private SnackSmasher snackSmasher;
	
	private Stage stage;
	private AssetManager assetManager;
	private SpriteBatch batch;
	private float w,h;
	
	private Skin uiSkin;
	private Image worldGreen;
	private Image worldSpace;
	private Image worldSoon;
	private Image cross;
	private Image cross2;
	private Image logo;
	private Image back;
	
	private Label starLabel1;
	private Label starLabel2;
	private Label starLabel3;
	
	private Table table;
	private Table container;
	private ScrollPane scroll;
	/**
	 * Upper bound for currentPage when swiping; matches the three world cells in the first table
	 * row.
	 */
	private int WORLD_COUNT = 3;
	/**
	 * Scroll position of the page last snapped to; scrollToPage compares against it to find the
	 * swipe direction.
	 */
	private float orgScrollX;
	/**
	 * One-based page index: page n is table child n-1, which is the nth world cell because the
	 * image row is added before the labels.
	 */
	private int currentPage;
	/**
	 * Set while the pane is moving, so that the first frame after the movement stops triggers a
	 * snap.
	 */
	private boolean wasPanDragFling;	
	private boolean initializedPage;
	private OrientationManager.OrientationStatus orientationStatus;
	private Stack worldSpaceStack;
	private Stack worldSoonStack;

	public WorldSelectScreen(SnackSmasher snackSmasher)
	{
		this.snackSmasher = snackSmasher;
		this.orientationStatus = snackSmasher.getOrientation().getStatus();
		snackSmasher.setWorldScreen(this);
		Gdx.input.setCatchBackKey( true );
		this.stage = snackSmasher.getStage();
		assetManager = snackSmasher.assetManager;
		batch = snackSmasher.getBatch();
		
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		
		wasPanDragFling = false;
		initializedPage = false;
		
		uiSkin = new Skin(
				Gdx.files.internal("data/levelbut.json"),
				assetManager.get("data/levelbut.atlas", TextureAtlas.class));
		
		// smooth filtering to improve quality of text
		BitmapFont font = uiSkin.getFont("normaltext");
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
		
		container = new Table();
		// Covers the lower three quarters of the screen; show places the title image above it at
		// 0.75 of the height.
		container.setBounds(0,0,w,h * 0.75f);
		
		// load world images here
		worldGreen = new Image(assetManager.get("textures/worldGreen.png", Texture.class));
		worldSpace = new Image(assetManager.get("textures/worldSpace.png", Texture.class));
		worldSoon = new Image(assetManager.get("textures/worldSoon.png", Texture.class));
		cross = new Image(assetManager.get("textures/choice_no.png", Texture.class));
		cross2 = new Image(assetManager.get("textures/choice_no.png", Texture.class));
		
		logo = new Image(assetManager.get("textures/chooseworld.png", Texture.class));
		initClickHandler(worldGreen);
		
		this.back = new Image(assetManager.get("textures/leaves.jpg", Texture.class));
		back.setSize(w, h);
		back.setPosition(0, 0);

		table = new Table();
		scroll = new ScrollPane(table, uiSkin);
		scroll.setScrollingDisabled(false, true);
		scroll.setVariableSizeKnobs(false);
		
		// Portrait: each world image is half the screen wide, with its height taken from
		// worldGreen's aspect ratio. Landscape: half the screen high, with its width taken from
		// the same ratio. Example: a 720-pixel-wide portrait screen and a 400x300 image give
		// 360x270.
		float logoW = w * 0.5f;
		float ratio = logoW / worldGreen.getWidth();
		float logoH =  ratio * worldGreen.getHeight();
		
		float tableHeight = h * 0.75f;

		if(orientationStatus == OrientationManager.OrientationStatus.landscape) {
			logoH = h * 0.5f;
			ratio = logoH / worldGreen.getHeight();
			logoW = ratio * worldGreen.getWidth();
		} 
		
		worldGreen.setOrigin(logoW / 2.0f, logoH / 2.0f);
		worldSpace.setOrigin(logoW / 2.0f, logoH / 2.0f);
		worldSoon.setOrigin(logoW / 2.0f, logoH / 2.0f);
		
		// Used as a one-based page number by both scroll helpers and by the click handler.
		currentPage = snackSmasher.getPrefs().getLastPlayedWorld();
		
		worldSpaceStack = new Stack();
		worldSpaceStack.add(worldSpace);
		
		worldSoonStack = new Stack();
		worldSoonStack.add(worldSoon);
		worldSoonStack.add(cross2);
		
		int totalStars = snackSmasher.getPrefs().getTotalStars();
		
		String starText1 = "Unlocked - tap world to play!";
		// Shown only while fewer than two worlds are enabled; it counts the stars still missing
		// toward GemCommon.NUM_STARS_FOR_WORLD2.
		String starText2 = (GemCommon.NUM_STARS_FOR_WORLD2 - totalStars) + " stars left to unlock world!";
		String starText3 = "Available soon!";
		// World two gets a click handler only once it is enabled, and a locked world two gets the
		// cross overlay instead. World three never gets a handler and always shows cross2.
		if(snackSmasher.getPrefs().getWorldsEnabled() >= 2) {
			starLabel2 = new Label(starText1, uiSkin);
			initClickHandler(worldSpace);
		} else {
			// make cross visible in world2
			starLabel2 = new Label(starText2, uiSkin);
			worldSpaceStack.add(cross);
		}
		starLabel1 = new Label(starText1, uiSkin);
		starLabel3 = new Label(starText3, uiSkin);
		
		// All three labels shrink by the same factor, taken from starLabel2, so they keep one text
		// size. Example: a 900-pixel label on a 720-pixel screen gives 648 / 900 = 0.72.
		float labelWidth = starLabel2.getWidth();
		if(labelWidth > w * 0.9f) {
			starLabel1.setFontScale(w * 0.9f / labelWidth);
			starLabel2.setFontScale(w * 0.9f / labelWidth);
			starLabel3.setFontScale(w * 0.9f / labelWidth);
		}
		
		// Side padding of (w - logoW)/2 on each side makes every cell exactly one screen wide, so
		// a page equals a screen width. The top padding centres the image in the table height, and
		// the bottom padding puts a quarter of the leftover height above the labels.
		table.add(worldGreen).height(logoH).width(logoW).padRight((w - logoW) / 2.0f).padLeft((w - logoW) / 2.0f).padTop((tableHeight - logoH) / 2.0f).padBottom((tableHeight - logoH) / 4.0f).center();
		table.add(worldSpaceStack).height(logoH).width(logoW).padRight((w - logoW) / 2.0f).padLeft((w - logoW) / 2.0f).padTop((tableHeight - logoH) / 2.0f).padBottom((tableHeight - logoH) / 4.0f).center();
		table.add(worldSoonStack).height(logoH).width(logoW).padRight((w - logoW) / 2.0f).padLeft((w - logoW) / 2.0f).padTop((tableHeight - logoH) / 2.0f).padBottom((tableHeight - logoH) / 4.0f).center();
		table.row();
		table.add(starLabel1).padBottom((tableHeight - logoH) / 2.0f).center();
		table.add(starLabel2).padBottom((tableHeight - logoH) / 2.0f).center();
		table.add(starLabel3).padBottom((tableHeight - logoH) / 2.0f).center();
		
		container.add(scroll);
		table.setBackground((Drawable)null);

	}	
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
		// Jumps to the saved page once, after the first act and draw. Page 1 needs no jump,
		// because its centred scroll position clamps to 0.
		if(initializedPage == false) {
			if(currentPage != 1) {
				scrollToPageWithoutFling();
			}
			initializedPage = true;
		} 
		processScrollPane();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		Gdx.app.log("snackSmasher", "world screen show: ");
		snackSmasher.getNativeFunctions().setTrackerScreenName("com.bridenex.snacksmasher.WorldSelectScreen");
		if(orientationStatus == OrientationManager.OrientationStatus.landscape) {		
			float ratio = w * 0.5f / logo.getWidth();
			logo.setSize(w * 0.5f, logo.getHeight() * ratio);
		} else {
			float ratio = w * 0.75f / logo.getWidth();
			logo.setSize(w * 0.75f, logo.getHeight() * ratio);
		}
		logo.setOrigin(logo.getWidth() / 2.0f, logo.getHeight() / 2.0f);
		logo.setPosition(w / 2.0f - logo.getWidth() / 2.0f, h * 0.75f);
		
		stage.addActor(back);
		stage.addActor(logo);
		stage.addActor(container);
		scrollToPageWithoutFling();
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
		Gdx.app.log("bugBuster", "worldScreen screen dispose");
	}
	
	/**
	 * The stage is shared, so it is cleared before switching; otherwise this screen's actors would
	 * stay on the title screen.
	 */
	public void onBackButtonPressed()
	{
		Gdx.app.log("bugbuster", "worldSelect screen back button");
		stage.clear();
		dispose();
		snackSmasher.setScreen(new TitleScreen(snackSmasher));
	}
	
	/**
	 * The handler chooses the world from currentPage, not from the tapped actor, and only pages 1
	 * and 2 lead anywhere.
	 */
	private void initClickHandler(Actor actor)
	{
		actor.addListener(new ClickListener() {
		    @Override
		    public void clicked(InputEvent event, float x, float y) {
		    	Actor actor = event.getListenerActor();
		    	if(currentPage <= 2) {
		    		snackSmasher.getPrefs().setLastPlayedWorld(currentPage);	
		    		// The stage is shared, so this screen's actors are cleared before the next
		    		// screen adds its own, as on the back path.
		    		stage.clear();
		    		snackSmasher.setScreen(new LevelSelectScreen(snackSmasher, currentPage));
		    		dispose();
		    	}
		    }
		});
	}
	
	/**
	 * While the pane is moving, cancel() stops its own scrolling and the flag is set. On the first
	 * still frame afterwards the flag is cleared and scrollToPage snaps, so one swipe moves at
	 * most one page.
	 */
	private void processScrollPane() {
		// The scroll pane is panning or dragging or flinging. We want to
		// cancel that! Call scroll.cancel().
		if (wasPanDragFling && !scroll.isPanning() && !scroll.isDragging()
				&& !scroll.isFlinging()) {
			wasPanDragFling = false;
			scrollToPage();
		} else if (scroll.isPanning() || scroll.isDragging() || scroll.isFlinging()) {
			wasPanDragFling = true;
			scroll.cancel();
		}
	}
	
	/**
	 * Centres page currentPage with no animation: destScroll = pageX - (paneWidth - pageWidth)/2,
	 * clamped to [0, maxX]. Example: a 720-pixel pane with a 360-pixel image has page 2 at x = 720
	 * + 180 = 900, giving 900 - 180 = 720.
	 */
	private void scrollToPageWithoutFling () {
		float w = scroll.getWidth();

		Actor page = table.getChildren().get(currentPage - 1);

		float maxX = scroll.getMaxX();

		float pageX = page.getX();
		float pageWidth = page.getWidth();

		float destScroll = MathUtils.clamp(pageX - (w - pageWidth) / 2, 0, maxX);

		scroll.setScrollX(destScroll);
		orgScrollX = destScroll;
	}
	
	/**
	 * Only the sign of scrollX - orgScrollX matters, so a swipe of any length moves one page. At
	 * either end of the pane the position is only recorded and no snap happens.
	 */
	private void scrollToPage () {
		float width = scroll.getWidth();

		float scrollX = scroll.getScrollX();

		float maxX = scroll.getMaxX();

		// Are we at the edge of the scroll pane? So we have scrolled all the way
		// to the right or to the left. Record here.
		if (scrollX >= maxX || scrollX <= 0) {
			orgScrollX = scroll.getScrollX();
			return;
		}
		
		// Have we scrolled forwards? (Swiping left)
		if (scrollX > orgScrollX) {
			if (currentPage < WORLD_COUNT) 
				currentPage++;
		} else if (scrollX < orgScrollX) {
			// Must have scrolled backwards. (Swiping right)
			if (currentPage > 1)
				currentPage--;
		}

		// Keep things in bounds.
		Array<Actor> children = table.getChildren();
		// Keeps get() inside the table's children. The label cells are children too, so this check
		// never blocks pages 1 to 3.
		if (children.size > 0 && currentPage <= children.size) {
			Actor page = table.getChildren().get(currentPage - 1);

			float pageX = page.getX();
			float pageWidth = page.getWidth();

			float destScroll = MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX);

			// Scroll it!
			scroll.setScrollX(destScroll);
			orgScrollX = destScroll;
		}
	}
}
