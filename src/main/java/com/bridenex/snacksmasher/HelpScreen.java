/*
 * Shows a three-page help screen on the game's shared stage: how matching works, then five
 * power-ups, then five board obstacles. The constructor loads textures and the skin from the asset
 * manager, sizes the full-screen frame and builds page 1's actors. show() then puts page 1 on the
 * stage. Each tap on the frame raises currentPage and refills one reused group for the next page.
 * Pages 2 and 3 share the five wrapping labels and the widthPadding value set while building page
 * 1, so page 1 must be built first; a tap on page 3, or onBackButtonPressed, clears the stage and
 * switches to a new TitleScreen.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.bridenex.snacksmasher.OrientationManager.OrientationStatus;

/**
 * Screen driven by the main game object; render only steps and draws the stage it shares with the
 * game, so every actor shown here stays in that stage until it is cleared.
 */
public class HelpScreen implements Screen {
	private SnackSmasher snackSmasher;
	private AssetManager assetManager;
	private Stage stage;
	/**
	 * Holds 1, 2 or 3; starts at 1, is raised only by taps on the frame, and chooses which branch
	 * initPage builds.
	 */
	private int currentPage;
	/**
	 * The one group holding the page on screen; it is cleared and refilled on each page change and
	 * faded in as a unit.
	 */
	private Group page;
	/**
	 * Screen width and height in pixels, read once in the constructor; every size and position
	 * below is a fraction of these.
	 */
	private float w,h;
	private Image back;
	private Image howtoplay;
	private Image powerups;
	private Image obstacles;
	/**
	 * True when the orientation helper reports a small device; it selects the edge-to-edge frame
	 * and the tighter portrait layouts.
	 */
	private boolean smallSize;
	private Skin uiSkin;
	private BitmapFont font;
	/**
	 * Nine-patch from the skin, stretched to the dialog's size so its border keeps its shape at
	 * any size.
	 */
	private NinePatchDrawable frame;
	/**
	 * Frame image under every page and the only actor here with a click listener, so it drives the
	 * page turns.
	 */
	private Image dialog;
	// page 1 assets
	private Image match3_1,match3_2,match4special;
	private Label labelMatch3,labelMatch5;
	// page2 assets
	private Image ball1,ball2,ball3,ball4,ball5;
	/**
	 * Shared by pages 2 and 3: each page-asset method rewrites their text, width and position.
	 */
	private Label label1,label2,label3,label4,label5;
	// page3 assets
	private Image type1,type2,type3,type4,type5;
	
	/**
	 * Left margin for the icon columns and the page-1 labels; set only in initPage1Assets and
	 * reused by pages 2 and 3.
	 */
	private float widthPadding;

	
	public HelpScreen(SnackSmasher mainSnackSmasher) {
		// handle back key
		Gdx.input.setCatchBackKey(true);
		mainSnackSmasher.setHelpScreen(this);
		// manage screens
		snackSmasher = mainSnackSmasher;
		// assets and references
		stage = snackSmasher.getStage();
		assetManager = snackSmasher.getAssetManager();
		// init helping variables
		currentPage = 1;
		page = new Group();
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// global variables
		back = new Image(assetManager.get("textures/leaves.jpg", Texture.class));
		howtoplay = new Image(assetManager.get("textures/howtoplay.png", Texture.class));
		powerups = new Image(assetManager.get("textures/powerups.png", Texture.class));
		obstacles = new Image(assetManager.get("textures/obstacles.png", Texture.class));
		smallSize = mainSnackSmasher.getOrientation().isSmall();
		
		// init back image
		back.setSize(w, h);
		back.setPosition(0,0);
		
		// init skin
		uiSkin = new Skin(Gdx.files.internal("data/levelbut.json"), assetManager.get("data/levelbut.atlas", TextureAtlas.class));
		font = uiSkin.getFont("normaltext");
		// Linear filtering keeps the glyphs smooth when the font is scaled below.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		frame = new NinePatchDrawable(uiSkin.getPatch("frame"));
		
		dialog = new Image(frame);
		// Small screens get the frame edge to edge; others get 98% of each side with a 1% margin,
		// e.g. h = 720 gives a 705.6-pixel-high frame starting at y = 7.2.
		if (smallSize){
			dialog.setSize(w*1f, h*1f);
			dialog.setPosition(0,0);
		} else {
			dialog.setSize(w*0.98f, h*0.98f);
			dialog.setPosition(w*0.01f, h*0.01f);
		}
		// labels init
		label1 = new Label("",uiSkin);
		label2 = new Label("",uiSkin);
		label3 = new Label("",uiSkin);
		label4 = new Label("",uiSkin);
		label5 = new Label("",uiSkin);
		// Wrapping is needed because pages 2 and 3 give these labels a fixed width and sentences
		// longer than that width.
		label1.setWrap(true);
		label2.setWrap(true);
		label3.setWrap(true);
		label5.setWrap(true);
		label4.setWrap(true);

		// Page 1's actors are built once here and show() only adds them, while pages 2 and 3 are
		// rebuilt each time they are reached.
		initPage1Assets();
		// dialog listener
		dialog.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				// The last page ends the help: stage.clear removes this screen's actors from the
				// shared stage before the title screen takes over.
				if (currentPage == 3){
					// clear all actors
					stage.clear();
					// return to titlescreen
					dispose();
					snackSmasher.setScreen(new TitleScreen(snackSmasher));
				} else {
					// Pages 1 and 2 advance by one and rebuild; currentPage never passes 3 because
					// a tap on page 3 exits instead.
					currentPage++;
					initPage();
				}
			}
		});			
	}
	
	/**
	 * Clears the color buffer, advances actor actions such as the page fade-in by delta, then
	 * draws.
	 */
	@Override
	public void render(float delta) {
		// clear the screen ready for next set of images to be drawn
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		// update the timeStep
		stage.act(delta);
		// draw the stage
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {

	}

	/**
	 * Runs when this becomes the active screen; it reports the screen name through the native
	 * functions and shows whichever page currentPage holds, which is page 1 on the first show.
	 */
	@Override
	public void show() {
		Gdx.app.log("bugbuster", "help screen show: ");
		// set tracker info about current screen
		snackSmasher.getNativeFunctions().setTrackerScreenName("com.bridenex.snacksmasher.HelpScreen");
		// add page assets
		initPage();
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

	/**
	 * Only logs; it is called directly before each switch to the title screen.
	 */
	@Override
	public void dispose() {
		Gdx.app.log("bugBuster", "title screen dispose");
	}	
	
	/**
	 * Same exit as a tap on page 3, but it works from any page.
	 */
	public void onBackButtonPressed(){
		Gdx.app.log("bugbuster", "Help screen back button");
		// clear all actors
		stage.clear();
		// back to title screen
		dispose();
		snackSmasher.setScreen(new TitleScreen(snackSmasher));
	}
	/**
	 * Refills the shared group for currentPage. Pages 2 and 3 first create their icons and set the
	 * shared labels. Each branch then clears the group, adds background, frame, title image and
	 * content in draw order, makes the group fully transparent and fades it in over one second.
	 * Any other page number adds nothing.
	 */
	private void initPage(){
		if (currentPage == 1){
			// Clearing the group also drops any actions left on it, so it must come before the new
			// fade is added.
			page.clear();
			page.addActor(back);
			page.addActor(dialog);
			page.addActor(howtoplay);
			page.addActor(labelMatch3);
			page.addActor(match3_1);
			page.addActor(match3_2);
			page.addActor(match4special);
			page.addActor(labelMatch5);
			// set transparent group
			page.setColor(1, 1, 1, 0);
			page.addAction(Actions.fadeIn(1.0f));
			// add page actors to stage
			stage.addActor(page);
		} else if (currentPage == 2){
			// init assets
			initPage2Assets();
			// add page actors to group
			page.clear();
			page.addActor(back);
			page.addActor(dialog);
			page.addActor(powerups);
			page.addActor(ball1);
			page.addActor(ball2);
			page.addActor(ball3);
			page.addActor(ball4);
			page.addActor(ball5);
			page.addActor(label1);
			page.addActor(label2);
			page.addActor(label3);
			page.addActor(label4);
			page.addActor(label5);
			// set transparent group
			page.setColor(1, 1, 1, 0);
			page.addAction(Actions.fadeIn(1.0f));
			// add page actors to stage
			stage.addActor(page);			
		} else if (currentPage == 3){
			// init assets
			initPage3Assets();
			// add page actors to group
			page.clear();
			page.addActor(back);
			page.addActor(dialog);
			page.addActor(obstacles);
			page.addActor(type1);
			page.addActor(type2);
			page.addActor(type3);
			page.addActor(type4);
			page.addActor(type5);
			page.addActor(label1);
			page.addActor(label2);
			page.addActor(label3);
			page.addActor(label4);
			page.addActor(label5);

			// set transparent group
			page.setColor(1, 1, 1, 0);
			page.addAction(Actions.fadeIn(1.0f));
			// add page actors to stage
			stage.addActor(page);			
			
		}
	}
	/**
	 * Creates page 1's images and labels and lays them out for the current orientation. It also
	 * sets the skin font's scale, which every label here uses, and the widthPadding later used by
	 * pages 2 and 3.
	 */
	private void initPage1Assets(){
		// init assets
		match4special = new Image(assetManager.get("textures/match4special.png", Texture.class));
		match3_2 = new Image(assetManager.get("textures/match3_2.png", Texture.class));
		match3_1 = new Image(assetManager.get("textures/match3_1.png", Texture.class));
		labelMatch3 = new Label("Match at least 3 snacks\neither in a row or in a column\nto clear them from the board",uiSkin);
		labelMatch5 = new Label("Matching more than 3 snacks\nwill generate a special gem\non the board",uiSkin);

		// handle landscape orientation, ignoring small screens
		if(snackSmasher.getOrientation().getStatus() == OrientationStatus.landscape){
			labelMatch5.setText("Matching more than 3 snacks\nwill generate a special gem on the board");
			// Scales the font so the sample text is 3% of screen height: with h = 720 and a
			// measured height of 30, scale is 21.6 / 30 = 0.72.
			float scale = (h*0.03f)/new GlyphLayout(font, "TARGET: 123").height;	// adapt scale according to the font, not the screen
			font.getData().setScale(scale);
			// padding representation
			widthPadding = w*0.05f;
			// images init (howtoplay and mach3/4 sprites)
			scale = (h*0.08f)/howtoplay.getHeight();
			howtoplay.setSize(howtoplay.getWidth()*scale, h*0.08f);
			// match3_1 takes a quarter of the width; e.g. w = 1280 and a 300 by 100 picture give
			// 320 by about 106.7.
			scale = w*0.25f/match3_1.getWidth();
			match3_1.setSize(w*0.25f, match3_1.getHeight()*scale);
			// match3_2 gets match3_1's footprint turned on its side, here about 106.7 by 320, and
			// match4special is scaled to match3_1's height.
			match3_2.setSize(match3_1.getHeight(), match3_1.getWidth());
			scale = match3_1.getHeight()/match4special.getHeight();
			match4special.setSize(match4special.getWidth()*scale, match3_1.getHeight());
			// positions
			howtoplay.setPosition(w/2f-howtoplay.getWidth()/2f,dialog.getY()+dialog.getHeight()-howtoplay.getHeight());
			// These positions chain, each using the previous actor's final position and size, so
			// the sizes above must be set first and this order kept.
			match3_1.setPosition(widthPadding, dialog.getHeight()*0.84f - match3_1.getHeight());
			match3_2.setPosition(match3_1.getX() + match3_1.getWidth() + w*0.02f, match3_1.getY()+match3_1.getHeight()/2f-match3_2.getHeight()/2f);
			labelMatch3.setPosition(match3_2.getX() +match3_2.getWidth() + w*0.02f, match3_2.getY()+match3_2.getHeight()/2f-labelMatch3.getHeight()/2f);
			match4special.setPosition(widthPadding, match3_2.getY()-h*0.05f-match4special.getHeight());
			// labelMatch5 starts a little left of labelMatch3 and sits half the special image's
			// height below that image's centre.
			labelMatch5.setPosition(labelMatch3.getX()-match4special.getWidth()*0.2f,match4special.getY()+match4special.getHeight()/2f-labelMatch5.getHeight()/2f-match4special.getHeight()/2f);


		} else { // handle portrait orientation
			// Portrait uses 2% of screen height for the sample text and a wider margin on small
			// screens.
			float scale = (h*0.02f)/new GlyphLayout(font, "TARGET: 123").height;	// adapt scale according to the font, not the screen
			font.getData().setScale(scale);
			// padding representation
			if (smallSize){
				widthPadding = w*0.12f;
			} else
				widthPadding = w*0.08f;
			// images init (howtoplay and match3/4 sprites)
			scale = (h*0.06f)/howtoplay.getHeight();
			howtoplay.setSize(howtoplay.getWidth()*scale, h*0.06f);
			scale = w*0.4f/match3_1.getWidth();
			match3_1.setSize(w*0.4f, match3_1.getHeight()*scale);
			match3_2.setSize(match3_1.getHeight(), match3_1.getWidth());
			scale = match3_1.getHeight()/match4special.getHeight();
			match4special.setSize(match4special.getWidth()*scale, match3_1.getHeight());
			// positions
			howtoplay.setPosition(w/2f-howtoplay.getWidth()/2f,dialog.getY()+dialog.getHeight()-howtoplay.getHeight());
			// Width of the two images plus a 5% gap, used to centre the pair horizontally.
			float totalWidth = (match3_1.getWidth() + match3_2.getWidth() + w*0.05f);
			match3_1.setPosition(w/2f - totalWidth/2f, dialog.getHeight()*0.88f - match3_1.getHeight());
			match3_2.setPosition(match3_1.getX() + match3_1.getWidth() + w*0.05f, match3_1.getY()+match3_1.getHeight()/2f-match3_2.getHeight()/2f);
			// labelMatch3's bottom sits 0.75 of its own height below match3_2's bottom, and
			// labelMatch5 hangs fully below the special image.
			labelMatch3.setPosition(widthPadding, match3_2.getY()-labelMatch3.getHeight()*0.75f);
			match4special.setPosition(w/2f-match4special.getWidth()/2f, labelMatch3.getY()-match4special.getHeight());
			labelMatch5.setPosition(widthPadding, match4special.getY()-labelMatch5.getHeight());
			// make some corrections for small devices
			if (smallSize){
				match3_1.setPosition(w/2f - totalWidth/2f, dialog.getHeight()*0.80f - match3_1.getHeight());
				match3_2.setPosition(match3_1.getX() + match3_1.getWidth() + w*0.05f, match3_1.getY()+match3_1.getHeight()/2f-match3_2.getHeight()/2f);
				labelMatch3.setPosition(widthPadding, match3_2.getY()-labelMatch3.getHeight()*0.55f);
				match4special.setPosition(w/2f-match4special.getWidth()/2f, labelMatch3.getY());
				labelMatch5.setPosition(widthPadding*1.75f, match4special.getY()-labelMatch5.getHeight()*0.65f);


			}


		}
		
		// disable for touch
		howtoplay.setTouchable(Touchable.disabled);
		labelMatch3.setTouchable(Touchable.disabled);
		match3_1.setTouchable(Touchable.disabled);
		match3_2.setTouchable(Touchable.disabled);
		match4special.setTouchable(Touchable.disabled);
		labelMatch5.setTouchable(Touchable.disabled);
		
	}
	/**
	 * Builds fresh power-up images on each visit to page 2, gives the shared labels their texts,
	 * and stacks five equal icons down the left margin with a label to the right of each.
	 */
	private void initPage2Assets(){
		// init assets
		ball1 = new Image(assetManager.get("textures/pup_bomb.png", Texture.class));
		ball2 = new Image(assetManager.get("textures/pup_colclear.png", Texture.class));
		ball3 = new Image(assetManager.get("textures/pup_rowclear.png", Texture.class));
		ball4 = new Image(assetManager.get("textures/pup_pick.png", Texture.class));
		ball5 = new Image(assetManager.get("textures/pup_timeglass.png", Texture.class));
		// set labels text
		label1.setText("Explode this snack and all the ones around it");
		label2.setText("Clear the whole column");
		label3.setText("Clear the whole row");
		label4.setText("Remove this particular snack");
		label5.setText("Get extra time or extra moves depending on the level");
		// disable for touch
		ball1.setTouchable(Touchable.disabled);
		ball2.setTouchable(Touchable.disabled);
		ball3.setTouchable(Touchable.disabled);
		ball4.setTouchable(Touchable.disabled);
		ball5.setTouchable(Touchable.disabled);
		label1.setTouchable(Touchable.disabled);
		label2.setTouchable(Touchable.disabled);
		label3.setTouchable(Touchable.disabled);
		label4.setTouchable(Touchable.disabled);
		label5.setTouchable(Touchable.disabled);
		
		// landscape orientation
		if(snackSmasher.getOrientation().getStatus() == OrientationStatus.landscape){
			// individual size
			float ballSize = dialog.getHeight()*0.84f;
			// padding factor
			float pF = h*0.01f;
			// Five icons and four gaps of pF fill 84% of the frame height: h = 720 gives (592.7 -
			// 28.8) / 5, about 112.8 pixels per icon.
			ballSize = (ballSize-pF*4)/5f;
			// logo init
			float scale = (h*0.08f)/powerups.getHeight();
			powerups.setSize(powerups.getWidth()*scale, h*0.08f);
			powerups.setPosition(w/2f-powerups.getWidth()/2f,dialog.getY()+dialog.getHeight()-powerups.getHeight());
			// item size
			ball1.setSize(ballSize, ballSize);
			ball2.setSize(ballSize, ballSize);
			ball3.setSize(ballSize, ballSize);
			ball4.setSize(ballSize, ballSize);
			ball5.setSize(ballSize, ballSize);
			// positions
			ball1.setPosition(widthPadding, dialog.getHeight()*0.93f - ball1.getHeight());
			ball2.setPosition(widthPadding, ball1.getY() - pF - ball2.getHeight());
			ball3.setPosition(widthPadding, ball2.getY() - pF - ball3.getHeight());
			ball4.setPosition(widthPadding, ball3.getY() - pF - ball4.getHeight());
			ball5.setPosition(widthPadding, ball4.getY() - pF - ball5.getHeight());
			// labels size
			float totalwidth = dialog.getWidth()*0.9f - (ball1.getX()+ball1.getWidth()+w*0.02f);
			label1.setWidth(totalwidth);
			label2.setWidth(totalwidth);
			label3.setWidth(totalwidth);
			label4.setWidth(totalwidth);
			label5.setWidth(totalwidth);
			// labels positions
			label1.setPosition(ball1.getX()+ball1.getWidth()+w*0.02f, ball1.getY()+ball1.getHeight()/2f);
			label2.setPosition(ball2.getX()+ball2.getWidth()+w*0.02f, ball2.getY()+ball2.getHeight()/2f);
			label3.setPosition(ball3.getX()+ball3.getWidth()+w*0.02f, ball3.getY()+ball3.getHeight()/2f);
			label4.setPosition(ball4.getX()+ball4.getWidth()+w*0.02f, ball4.getY()+ball4.getHeight()/2f);
			label5.setPosition(ball5.getX()+ball5.getWidth()+w*0.02f, ball5.getY()+ball5.getHeight()/2f);

		} else { // portrait orientation
			// individual size
			float ballSize;
			// Small portrait screens use 70% of the frame height for the column, others 86%; with
			// h = 1280 on a small screen, (896 - 102.4) / 5 is about 158.7 per icon.
			if (smallSize){
				ballSize = dialog.getHeight()*0.7f;
			} else {
				ballSize = dialog.getHeight()*0.86f;
			}

			// padding factor
			float pF = h*0.02f;
			ballSize = (ballSize-pF*4)/5f;
			// logo init
			float scale = (h*0.06f)/powerups.getHeight();
			powerups.setSize(powerups.getWidth()*scale, h*0.06f);
			powerups.setPosition(w/2f-powerups.getWidth()/2f,dialog.getY()+dialog.getHeight()-powerups.getHeight());
			// item size
			ball1.setSize(ballSize, ballSize);
			ball2.setSize(ballSize, ballSize);
			ball3.setSize(ballSize, ballSize);
			ball4.setSize(ballSize, ballSize);
			ball5.setSize(ballSize, ballSize);
			// positions
			if (smallSize){
				ball1.setPosition(widthPadding, dialog.getHeight()*0.86f - ball1.getHeight());
			} else {
				ball1.setPosition(widthPadding, dialog.getHeight()*0.93f - ball1.getHeight());
			}
			ball2.setPosition(widthPadding, ball1.getY() - pF - ball2.getHeight());
			ball3.setPosition(widthPadding, ball2.getY() - pF - ball3.getHeight());
			ball4.setPosition(widthPadding, ball3.getY() - pF - ball4.getHeight());
			ball5.setPosition(widthPadding, ball4.getY() - pF - ball5.getHeight());
			// labels size
			float totalwidth = dialog.getWidth()*0.9f - (ball1.getX()+ball1.getWidth()+w*0.02f);
			label1.setWidth(totalwidth);
			label2.setWidth(totalwidth);
			label3.setWidth(totalwidth);
			label4.setWidth(totalwidth);
			label5.setWidth(totalwidth);
			// labels positions
			label1.setPosition(ball1.getX()+ball1.getWidth()+w*0.02f, ball1.getY()+ball1.getHeight()/2f);
			label2.setPosition(ball2.getX()+ball2.getWidth()+w*0.02f, ball2.getY()+ball2.getHeight()/2f);
			label3.setPosition(ball3.getX()+ball3.getWidth()+w*0.02f, ball3.getY()+ball3.getHeight()/2f);
			label4.setPosition(ball4.getX()+ball4.getWidth()+w*0.02f, ball4.getY()+ball4.getHeight()/2f);
			label5.setPosition(ball5.getX()+ball5.getWidth()+w*0.02f, ball5.getY()+ball5.getHeight()/2f);
		}

	}
	/**
	 * Same layout as page 2 for the five obstacle pictures, reusing the shared labels with new
	 * texts. It leaves the labels' touchable state alone because page 3 is reached only after page
	 * 2, which already made them untouchable.
	 */
	private void initPage3Assets(){
		// init assets
		type1 = new Image(assetManager.get("textures/icecrystal1.png", Texture.class));
		type2 = new Image(assetManager.get("textures/lockedsnack.png", Texture.class));
		type3 = new Image(assetManager.get("textures/backtilesnack.png", Texture.class));
		type4 = new Image(assetManager.get("textures/frog.png", Texture.class));
		type5 = new Image(assetManager.get("textures/tunnel.png", Texture.class));
		// set labels text
		label1.setText("Ice crystal. Can't be moved. Remove them by clearing snacks next to them");
		label2.setText("Locked snack. Snack can't be moved. Clear the snacks to remove the lock");
		label3.setText("Back tile. Snack can be moved. Back tile is removed when the snack is removed");
		label4.setText("Frog or Pig. Can only be removed by dropping them to the bottom");
		label5.setText("Tunnel. Snacks will fall through only if there is free space below the tunnel");
		// disable for touch
		type1.setTouchable(Touchable.disabled);
		type2.setTouchable(Touchable.disabled);
		type3.setTouchable(Touchable.disabled);
		type4.setTouchable(Touchable.disabled);
		type5.setTouchable(Touchable.disabled);
		
		// landscape orientation
		if(snackSmasher.getOrientation().getStatus() == OrientationStatus.landscape){
			// individual size
			float ballSize = dialog.getHeight()*0.84f;
			// padding factor
			float pF = h*0.02f;
			// Landscape here uses a 2% gap, twice page 2's, so the icons come out smaller: h = 720
			// gives (592.7 - 57.6) / 5, about 107 pixels.
			ballSize = (ballSize-pF*4)/5f;
			// logo init
			float scale = (h*0.08f)/obstacles.getHeight();
			obstacles.setSize(obstacles.getWidth()*scale, h*0.08f);
			obstacles.setPosition(w/2f-obstacles.getWidth()/2f,dialog.getY()+dialog.getHeight()-obstacles.getHeight());
			// item size
			type1.setSize(ballSize, ballSize);
			type2.setSize(ballSize, ballSize);
			type3.setSize(ballSize, ballSize);
			type4.setSize(ballSize, ballSize);
			type5.setSize(ballSize, ballSize);
			// positions
			type1.setPosition(widthPadding, dialog.getHeight()*0.93f - type1.getHeight());
			type2.setPosition(widthPadding, type1.getY() - pF - type2.getHeight());
			type3.setPosition(widthPadding, type2.getY() - pF - type3.getHeight());
			type4.setPosition(widthPadding, type3.getY() - pF - type4.getHeight());
			type5.setPosition(widthPadding, type4.getY() - pF - type5.getHeight());
			// labels size
			float totalwidth = dialog.getWidth()*0.9f - (type1.getX()+type1.getWidth()+w*0.02f);
			label1.setWidth(totalwidth);
			label2.setWidth(totalwidth);
			label3.setWidth(totalwidth);
			label4.setWidth(totalwidth);
			label5.setWidth(totalwidth);
			// labels positions
			label1.setPosition(type1.getX()+type1.getWidth()+w*0.02f, type1.getY()+type1.getHeight()/2f);
			label2.setPosition(type2.getX()+type2.getWidth()+w*0.02f, type2.getY()+type2.getHeight()/2f);
			label3.setPosition(type3.getX()+type3.getWidth()+w*0.02f, type3.getY()+type3.getHeight()/2f);
			label4.setPosition(type4.getX()+type4.getWidth()+w*0.02f, type4.getY()+type4.getHeight()/2f);
			label5.setPosition(type5.getX()+type5.getWidth()+w*0.02f, type5.getY()+type5.getHeight()/2f);


		} else { // portrait orientation
			// individual size
			float ballSize;
			// Small portrait screens fit the column into 70% of the frame height, others into 86%,
			// as on page 2.
			if (smallSize){
				ballSize = dialog.getHeight()*0.7f;
			} else {
				ballSize = dialog.getHeight()*0.86f;
			}

			// padding factor
			float pF = h*0.02f;
			ballSize = (ballSize-pF*4)/5f;
			// logo init
			float scale = (h*0.06f)/obstacles.getHeight();
			obstacles.setSize(obstacles.getWidth()*scale, h*0.06f);
			obstacles.setPosition(w/2f-obstacles.getWidth()/2f,dialog.getY()+dialog.getHeight()-obstacles.getHeight());
			// item size
			type1.setSize(ballSize, ballSize);
			type2.setSize(ballSize, ballSize);
			type3.setSize(ballSize, ballSize);
			type4.setSize(ballSize, ballSize);
			type5.setSize(ballSize, ballSize);
			// positions
			if (smallSize){
				type1.setPosition(widthPadding, dialog.getHeight()*0.86f - type1.getHeight());
			} else {
				type1.setPosition(widthPadding, dialog.getHeight()*0.93f - type1.getHeight());
			}
			type2.setPosition(widthPadding, type1.getY() - pF - type2.getHeight());
			type3.setPosition(widthPadding, type2.getY() - pF - type3.getHeight());
			type4.setPosition(widthPadding, type3.getY() - pF - type4.getHeight());
			type5.setPosition(widthPadding, type4.getY() - pF - type5.getHeight());
			// labels size
			float totalwidth = dialog.getWidth()*0.9f - (type1.getX()+type1.getWidth()+w*0.02f);
			label1.setWidth(totalwidth);
			label2.setWidth(totalwidth);
			label3.setWidth(totalwidth);
			label4.setWidth(totalwidth);
			label5.setWidth(totalwidth);
			// labels positions
			label1.setPosition(type1.getX()+type1.getWidth()+w*0.02f, type1.getY()+type1.getHeight()/2f);
			label2.setPosition(type2.getX()+type2.getWidth()+w*0.02f, type2.getY()+type2.getHeight()/2f);
			label3.setPosition(type3.getX()+type3.getWidth()+w*0.02f, type3.getY()+type3.getHeight()/2f);
			label4.setPosition(type4.getX()+type4.getWidth()+w*0.02f, type4.getY()+type4.getHeight()/2f);
			label5.setPosition(type5.getX()+type5.getWidth()+w*0.02f, type5.getY()+type5.getHeight()/2f);
		}


	}	

}
