/*
 * Level-select button that shows its level number, three star images, and either a lock or the
 * best score. The constructor reads saved preferences. A locked level gets a lock image, a
 * disabled button and three faded stars. An unlocked level fades only the stars not yet earned,
 * builds the best-score text, and registers a listener that passes the level number to the select
 * screen. draw paints the button, then places and draws the lock, stars and text by hand each
 * frame, unless the reward display is showing.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class LevelButton extends TextButton {

	private LevelSelectScreen levelSelectScreen;
	private int levelNr;
	/**
	 * Chooses how much the shared font is shrunk for the best-score text.
	 */
	private boolean small;
	private Image star, star2, star3, lock;
	private BitmapFont font;
	private String best;
	SnackSmasher bugBuster;
	private float starWidthPadding;
	
	public LevelButton(LevelSelectScreen levelSelect,int world, int levelnr, Skin skin, float width, float height) {
		super(Integer.toString(levelnr), skin);
		
		bugBuster = levelSelect.getBugBuster();
		levelSelectScreen = levelSelect;
		levelNr = levelnr;
		small = bugBuster.getOrientation().isSmall();
		star = new Image(bugBuster.assetManager.get("textures/star.png", Texture.class));
		star2 = new Image(bugBuster.assetManager.get("textures/star.png", Texture.class));
		star3 = new Image(bugBuster.assetManager.get("textures/star.png", Texture.class));
		lock = null;
		font = skin.getFont("normaltext");
		// Linear filtering keeps the font smooth when draw scales it down.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		star.setColor(1.0f,1.0f,1.0f,1.0f);
		star2.setColor(1.0f,1.0f,1.0f,1.0f);
		star3.setColor(1.0f,1.0f,1.0f,1.0f);
		best = null;
		
		//Show a lock if the level is not playable yet
		if (!bugBuster.getPrefs().isPlayableLevel(world, levelNr)) {
			lock = new Image(bugBuster.assetManager.get("textures/heartlock_yellow.png", Texture.class));
			// The lock is sized to half the button height while keeping its aspect ratio: with a
			// 200-high button and a 64x80 image, the scale is 1.25 and the size becomes 80x100.
			float scale = (0.5f * height/lock.getHeight());
			lock.setSize((lock.getWidth() * scale), 0.5f * height);
			lock.setOrigin(lock.getWidth()/2.0f, lock.getHeight()/2.0f   );
			this.setDisabled(true);
			star.setColor(1.0f,1.0f,1.0f,0.2f);
			star2.setColor(1.0f,1.0f,1.0f,0.2f);
			star3.setColor(1.0f,1.0f,1.0f,0.2f);
		} else {
			// Stars beyond the earned count are drawn at 0.2 alpha. Any count above 2 leaves all
			// three at full alpha.
			int nStars = bugBuster.getPrefs().getCompletedLevelStars(world, levelNr);
			best = "Best: " + Integer.toString(bugBuster.getPrefs().getBestScore(world, levelNr));
			if (nStars == 0) {
				star.setColor(1.0f,1.0f,1.0f,0.2f);
				star2.setColor(1.0f,1.0f,1.0f,0.2f);
				star3.setColor(1.0f,1.0f,1.0f,0.2f);
			} else if (nStars == 1) {
				star2.setColor(1.0f,1.0f,1.0f,0.2f);
				star3.setColor(1.0f,1.0f,1.0f,0.2f);												
			} else if (nStars  == 2) {
				star3.setColor(1.0f,1.0f,1.0f,0.2f);												
			} //3 stars doesnt need additional work
			
	        // Only unlocked levels get a listener, so a locked button never reports a press.
	        this.addListener(new ChangeListener() {
	            @Override
	            public void changed (ChangeEvent event, Actor actor) {
	                levelSelectScreen.onLevelButtonPressed(levelNr);
	            }
	        });			
		}
		
		// Stars are 30 percent of the button height with their aspect kept. The gap between stars
		// is 5 percent of one star's width.
		float scale = (0.3f * height/star.getHeight());
		float starwidth = (scale * star.getWidth());
		star.setSize(starwidth, 0.3f * height);
		star2.setSize(star.getWidth(), 0.3f * height);
		star3.setSize(star.getWidth(), 0.3f * height);
		
		starWidthPadding = 0.05f * starwidth;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);		    
		
		// Hides all overlays while rewards are showing, leaving only the plain button.
		if (levelSelectScreen.getRewardManager().isShowing() == false) {
			if (lock != null) {
				// Places the lock in the button's top-right corner.
				lock.setPosition(this.getX() + this.getWidth() - lock.getWidth(), this.getY() + this.getHeight() - lock.getHeight());
				lock.draw(batch, 1.0f);
			}
			// The star row starts 5 percent in from the left edge and is centred vertically. Each
			// later star is placed from the one before it.
			star.setPosition(this.getX() + this.getWidth() * 0.05f, this.getY() + this.getHeight() / 2.0f - star.getHeight()/2.0f);
			star.draw(batch, 1.0f);
			
			star2.setPosition(star.getX() + star.getWidth() + starWidthPadding, star.getY());
			star2.draw(batch, 1.0f);	
			
			star3.setPosition(star2.getX() + star2.getWidth() + starWidthPadding, star2.getY());
			star3.draw(batch, 1.0f);	
			
			if (best != null) {
				// The font comes from the skin, so its scale is saved here and restored after
				// drawing. Otherwise other text using the same font would stay shrunk.
				float oldScaleX = font.getScaleX();
				float oldScaleY = font.getScaleY();
				//Shrink the font temporarily for the best score text
		        if(small) {
		        	font.getData().setScale(oldScaleX * 0.3f, oldScaleY * 0.3f);	        
				} else {
					font.getData().setScale(oldScaleX * 0.5f, oldScaleY * 0.5f);	        				
				}
				// Measuring a fixed sample instead of the real score lines up the text at the same
				// x on every button, 8 percent in from the right edge.
				float fontX = this.getX() + this.getWidth() - new GlyphLayout(font, "Best: 1234").width - (this.getWidth() * 0.08f);
				// font.draw hangs text below y, so adding half the text height centres it on the
				// button's middle.
				float fontY = this.getY() + (this.getHeight() / 2.0f) + (new GlyphLayout(font, best).height / 2.0f);
				font.draw(batch, best, fontX, fontY) ;
		        font.getData().setScale(oldScaleX, oldScaleY);	        
			}
		}
	    
	}
}
