/*
 * Builds and draws a star-progress panel: a scroll image, a button with the total star count, a
 * power bar image, and two text lines with the star-level title and the stars left. show lays
 * these out in the space above a given logo and adds the three actors to the stage with a fade-in.
 * show must run before draw, which fills the bar with gradients through a ShapeRenderer and then
 * writes the text with the given batch. Star state comes from prefs in initStarLevel, which both
 * show and updateLevel call.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class ExperienceManager {

	private SnackSmasher bugBuster;
	private OrientationManager.OrientationStatus orientationStatus;

	private BitmapFont font;
	private Skin uiSkin;

	private Stage stage;

	private TextButton star;
	private int starLevel;

	private PowerBar powerBar;
	private String strStarsLeftToNextLevel;
	private float levelX;
	private float levelY;

	private float powerBarRealX;
	private float powerBarRealY;
	private float powerBarFontX;
	private float powerBarFontY;

	private Image dialog;

	private String strStarLevel1 = "Level 1 - Baby smasher!";
	private String strStarLevel2 = "Level 2 - Still learning!";
	private String strStarLevel3 = "Level 3 - Apprentice!";
	private String strStarLevel4 = "Level 4 - Novice!";
	private String strStarLevel5 = "Level 5 - Mature!";
	private String strStarLevel6 = "Level 6 - Impressive!";
	private String strStarLevel7 = "Level 7 - Amazing!";
	private String strStarLevel8 = "Level 8 - Master!";
	private String strStarLevel9 = "Level 9 - Champion!";
	private String strStarLevel10 = "Level 10 - Ultimate Champion!";
	private String strLevel;

	private float blobHeight;

	private ShapeRenderer shapeRenderer;

	private float barWidth, barHeight;
	private float barWidthFull;
	private Color topColor, middleColor, baseColor;
	private Color starTopColor;

	private boolean showing;

	private float paddingHeightStarFont;
	private float paddingHeightPowerBarFont1;
	private float paddingHeightPowerBarFont2;

	private float w;
	private float h;

	public ExperienceManager(SnackSmasher bugBuster) {
		this.bugBuster = bugBuster;
		this.orientationStatus = bugBuster.getOrientation().getStatus();

		stage = bugBuster.getStage();

		// These are library Color constants held by reference, which is why calculateColor copies
		// with cpy() before lerping.
		topColor = Color.GREEN;
		middleColor = Color.YELLOW;
		baseColor = Color.RED;
		starTopColor = Color.YELLOW;

		shapeRenderer = new ShapeRenderer();

		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();

		uiSkin = new Skin(Gdx.files.internal("data/levelbut.json"), bugBuster.assetManager.get("data/levelbut.atlas", TextureAtlas.class));
		font = uiSkin.getFont("normaltext");
		// The font is rescaled in show, and linear filtering keeps the scaled glyphs smooth.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


		star = new TextButton(Integer.toString(bugBuster.getPrefs().getTotalStars()), uiSkin.get("starbutton", TextButton.TextButtonStyle.class));
		dialog = new Image(bugBuster.getAssetManager().get("textures/scroll.png", Texture.class));
	}

	public void updateLevel() {
		initStarLevel();
	}

	public void show(Image logo) {
		showing = true;

		// The panel may use the height from the logo's top, plus a 2% margin, up to the top of the
		// screen.
		float availableHeight = h - (logo.getY() + logo.getHeight() + h * 0.02f);

		paddingHeightStarFont = availableHeight * 0.03f;
		paddingHeightPowerBarFont1 = availableHeight * 0.06f;
		paddingHeightPowerBarFont2 = availableHeight * 0.06f;

		int powerW;
		int powerH;
		if(orientationStatus == OrientationManager.OrientationStatus.landscape) {
			star.setSize(availableHeight * 0.35f, availableHeight * 0.35f);
			star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
			// The bar is four star widths wide but capped at 60% of the screen width, and a
			// quarter of the star's height tall.
			powerW = Math.min((int) star.getWidth() * 4, (int)(w * 0.6f));
			powerH = (int) (star.getHeight() * 0.25f);

			// Sets the skin font's scale so that sample text is 20% of the star's height (15% in
			// portrait). Every later draw with this font uses that scale.
			float factor = (star.getHeight() * 0.2f) / new GlyphLayout(font, "TARGET: 123").height;
			font.getData().setScale(factor);
		} else {
			star.setSize(availableHeight * 0.35f, availableHeight * 0.35f);
			star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
			powerW = Math.min((int) star.getWidth() * 4, (int)(w * 0.6f));
			powerH = (int) (star.getHeight() * 0.25f);

			float factor = (star.getHeight() * 0.15f) / new GlyphLayout(font, "TARGET: 123").height;
			font.getData().setScale(factor);
		}

		dialog.setSize(powerW + w * 0.2f, availableHeight);
		dialog.setPosition(w / 2 - dialog.getWidth() / 2, h * 0.99f - dialog.getHeight());
		dialog.setTouchable(Touchable.disabled);

		powerBar = new PowerBar(bugBuster.getAssetManager(), powerW, powerH);

		// The fill area trims 1/81 of the width and 1/9 of the height. The start offsets below use
		// half of those (1/162 and 1/18), so the fill sits centred inside the bar image.
		barWidth = powerBar.getWidth() - powerBar.getWidth() * 0.0123456790f;
		barHeight = powerBar.getHeight() - powerBar.getHeight() * 0.1111111111f;

		// Total height of the stacked star, title, bar and caption, used below to centre the block
		// vertically.
		blobHeight = powerBar.getHeight() + star.getHeight() + paddingHeightStarFont + paddingHeightPowerBarFont1 + paddingHeightPowerBarFont2 + new GlyphLayout(font, "Baby buster").height + new GlyphLayout(font, "20 stars to next level!").height;

		// Must run before the positions below, because they measure the widths of strLevel and
		// strStarsLeftToNextLevel.
		initStarLevel();

		float topAreaFree = h - (logo.getY() + logo.getHeight());

		// Centres the block in the free area above the logo. The free area's middle plus half the
		// block height is the block's top, and subtracting the star height gives the star's bottom
		// y.
		float layoutTop = h - topAreaFree / 2 - star.getHeight() + blobHeight / 2;
		star.setPosition(w / 2 - star.getWidth() / 2, layoutTop);

		levelX = star.getX() + star.getWidth() / 2 - new GlyphLayout(font, strLevel).width / 2;
		// Text is drawn downward from this y, so the title starts one padding below the star.
		levelY = star.getY() - paddingHeightStarFont;

		// The bar goes one padding below the title, and its caption goes one padding below the
		// bar.
		powerBar.setPosition(w / 2 - powerBar.getWidth() / 2, levelY - new GlyphLayout(font, strLevel).height - paddingHeightPowerBarFont1 - powerBar.getHeight());
		powerBarFontX = powerBar.getX() + powerBar.getWidth() / 2 - new GlyphLayout(font, strStarsLeftToNextLevel).width / 2;
		powerBarFontY = powerBar.getY() - paddingHeightPowerBarFont2;

		powerBarRealX = powerBar.getX() + powerBar.getWidth() * 0.00617283950f;
		powerBarRealY = powerBar.getY() + powerBar.getHeight() * 0.0555555555f;

		stage.addActor(dialog);
		stage.addActor(star);
		stage.addActor(powerBar.getImage());

		// Alpha starts at 0 so the fadeIn actions take each actor from invisible to fully shown
		// over one second.
		dialog.setColor(1, 1, 1, 0);
		star.setColor(1, 1, 1, 0);
		powerBar.getImage().setColor(1, 1, 1, 0);

		dialog.addAction(Actions.fadeIn(1.0f));
		star.addAction(Actions.fadeIn(1.0f));
		powerBar.getImage().addAction(Actions.fadeIn(1.0f));
	}

	public boolean isShowing() { return showing; }

	public void hide() {
		showing = false;
		dialog.remove();
		star.remove();
		powerBar.getImage().remove();
	}

	/**
	 * Releases the shape renderer, once the screen that made this panel is left.
	 */
	public void dispose() {
		shapeRenderer.dispose();
	}

	public void draw(SpriteBatch batch) {
		// The fill is drawn and ended before the batch begins, so the text is drawn on top of the
		// bar.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// barWidthFull is progress in percent. Above 50, the first half is a full base-to-middle
		// gradient and the second part grows from the middle. For example, barWidth 300 at 75
		// gives 150 plus 300 * 0.25 = 75.
		if(barWidthFull > 50) {
			// Base part
			shapeRenderer.rect(powerBarRealX, powerBarRealY, barWidth / 2, barHeight, baseColor, middleColor, middleColor, baseColor);

			// Health part
			int bw = (int) barWidth;
			float barWidthCurrent = bw * ((barWidthFull - 50) / (100.0f));
			shapeRenderer.rect(powerBarRealX + barWidth / 2, powerBarRealY, barWidthCurrent, barHeight, middleColor, starTopColor, starTopColor, middleColor);  
		} else if(barWidthFull == 50) {
			// Base part
			shapeRenderer.rect(powerBarRealX, powerBarRealY, barWidth / 2, barHeight, baseColor, baseColor, middleColor, middleColor);
		} else {
			// Health part
			int bw = (int) barWidth;
			// Below 50, a single rect is drawn. For example, 20% of a 300-wide bar gives 60.
			float barWidthCurrent = bw * (barWidthFull / (100.0f));
			shapeRenderer.rect(powerBarRealX, powerBarRealY, barWidthCurrent, barHeight, baseColor, baseColor, starTopColor, starTopColor);  
		}
		shapeRenderer.end();

		batch.begin();

		font.draw(batch, strLevel, levelX, levelY);
		font.draw(batch, strStarsLeftToNextLevel, powerBarFontX, powerBarFontY);

		batch.end();
	}

	/**
	 * Reads star state from prefs into the text and progress fields; the text widths used by show
	 * depend on these strings.
	 */
	private void initStarLevel() {
		starLevel = bugBuster.getPrefs().getCurrentStarLevel();
		star.setText(Integer.toString(bugBuster.getPrefs().getTotalStars()));
		int stars = bugBuster.getPrefs().getTotalStars() % GemCommon.NUM_STAR_REWARD_LIMIT;
		// The subtraction happens before the string concatenation. If the limit were 20 and the
		// total 47, stars would be 7, the caption would read 13, and barWidthFull would be 35.
		strStarsLeftToNextLevel = GemCommon.NUM_STAR_REWARD_LIMIT - stars + " stars left to next level!"; 

		barWidthFull = (stars / (1.0f * GemCommon.NUM_STAR_REWARD_LIMIT)) * 100;

		calculateColor();

		// Every star level of 9 and above shows the level 10 title.
		switch (starLevel) {
			case 0: strLevel = strStarLevel1; break;
			case 1: strLevel = strStarLevel2; break;
			case 2: strLevel = strStarLevel3; break;
			case 3: strLevel = strStarLevel4; break;
			case 4: strLevel = strStarLevel5; break;
			case 5: strLevel = strStarLevel6; break;
			case 6: strLevel = strStarLevel7; break;
			case 7: strLevel = strStarLevel8; break;
			case 8: strLevel = strStarLevel9; break;
			case 9: strLevel = strStarLevel10; break;
			default: strLevel = strStarLevel10; break;
		}
	}

	/**
	 * The fraction is roughly (progress - 50) / 50 above 50 and progress / 50 below it. So at 75,
	 * starTopColor is about halfway from middle to top, and at exactly 50, starTopColor keeps its
	 * previous value.
	 */
	private void calculateColor() {
		if(barWidthFull > 50) {
			int bh = (int) barHeight;
			float barHeightCurrent = bh * ((barWidthFull - 50) / (100.0f));
			starTopColor = middleColor.cpy().lerp(topColor, barHeightCurrent / (barHeight / 2));
		} else if(barWidthFull < 50) {
			int bh = (int) barHeight;
			float barHeightCurrent = bh * (barWidthFull / (100.0f));
			starTopColor = baseColor.cpy().lerp(middleColor, barHeightCurrent / (barHeight / 2));
		}
	}

}
