/*
 * Shows five powerup icons next to the game grid, each with its remaining count drawn as text, and
 * lets the player pick one by tapping it. init must run before draw or any other method, because
 * it builds the icon actors, sizes the font and loads the counts from PlayerPreferences. Touch
 * listeners set selectedEffect and move a glowing selector actor onto the tapped icon. Other code
 * reads getSelectedEffect and calls decreaseSelectedEffect or clearSelector. The counts are stored
 * back to the preferences each time one is used. In landscape the icons form a vertical column, in
 * portrait a horizontal row, and draw repeats the same stepping so each count lines up with its
 * icon.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class PowerupManager {
    /**
     * Read once in the constructor; it picks both the icon layout in init and the text layout in
     * draw.
     */
    private OrientationManager.OrientationStatus                orientationStatus;
    private MainGameScreen game;
    private Stage stage;
    private GemBase effect1,effect2,effect3,effect4,effect5;
    private GemBase selector;
    /**
     * 0 means nothing is selected; 1 to 5 match the actor names and the countEffectN fields.
     */
    private int selectedEffect = 0;
    private BitmapFont font;
    private float w,h;
    /**
     * haloSize is the side length in pixels of each square icon, and padding is the gap between
     * icons; both are set in init and reused by draw.
     */
    private float middleOfScoreHaloX, middleOfHaloX,middleOfHaloY, haloSize,padding;
    private float middleOfScoreHaloY;
    private boolean init;
    private PlayerPreferences prefs;
    /**
     * While true, drawPowerupCount leaves the font colour as setFontState set it instead of
     * applying its own alpha.
     */
    private boolean paused;
    /**
     * Current stock for each of the five slots, loaded from the preferences in init and lowered by
     * decreaseSelectedEffect.
     */
    private int countEffect1;
    private int countEffect2;
    private int countEffect3;
    private int countEffect4;
    private int countEffect5;
    private boolean smallSize;

    /**
     * Screen width and height are read once here, so later layout assumes the window size does not
     * change. The font created here lives until dispose.
     */
    public PowerupManager(MainGameScreen game) {

        orientationStatus = game.getSnackSmasher().getOrientation().getStatus();
        smallSize = game.getSnackSmasher().getOrientation().isSmall();

        init = false;
        this.game = game;
        this.stage = game.getStage();
        h = Gdx.graphics.getHeight();
        w = Gdx.graphics.getWidth();
        font = new BitmapFont(Gdx.files.internal("frostyfont.fnt"), false);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        countEffect1 = 0;
        countEffect2 = 0;
        countEffect3 = 0;
        countEffect4 = 0;
        countEffect5 = 0;
    }

    public void init(Level level, PlayerPreferences prefs) { //initialises effect gems
        this.prefs = prefs;
        paused = false;
        // Six gaps of 2% of the width: two outer margins and four between icons. For example, w =
        // 1080 gives (1080 - 21.6*6)/5 = 950.4/5 = 190.08 px. Landscape applies the same split to
        // the height left below the title bar.
        if (orientationStatus==OrientationManager.OrientationStatus.portrait)
            haloSize = (w-(w*0.02f)*6)/5;
        else
            haloSize = (h-level.getGame().getPlayerManager().getTitleBarHeight()-(h*0.02f*6))/5;
        // Scales the font so that the text "123" is 20% of an icon's height. The measurement uses
        // the font's current scale, which reset sets back to 1.
        float fontScale = 0.2f*haloSize/new GlyphLayout(font, "123").height;
        font.getData().setScale(fontScale);
        selector = new GemBase(level);
        effect1 = new GemBase(level);
        effect2 = new GemBase(level);
        effect3 = new GemBase(level);
        effect4 = new GemBase(level);
        effect5 = new GemBase(level);
        effect1.setTexture(GemBase.ActorType.mainActor, level.getGame().assetManager.get("textures/pup_timeglass.png", Texture.class), (int)haloSize, (int)haloSize);
        effect2.setTexture(GemBase.ActorType.mainActor, level.getGame().assetManager.get("textures/pup_pick.png", Texture.class), (int)haloSize, (int)haloSize);
        effect3.setTexture(GemBase.ActorType.mainActor, level.getGame().assetManager.get("textures/pup_bomb.png", Texture.class), (int)haloSize, (int)haloSize);
        effect4.setTexture(GemBase.ActorType.mainActor, level.getGame().assetManager.get("textures/pup_colclear.png", Texture.class), (int)haloSize, (int)haloSize);
        effect5.setTexture(GemBase.ActorType.mainActor, level.getGame().assetManager.get("textures/pup_rowclear.png", Texture.class), (int)haloSize, (int)haloSize);

        // Animated glow with a 4 by 2 frame sheet at 0.125 s per frame. It is made untouchable so
        // that taps land on the icon under it, which lets a second tap deselect.
        selector.setAnimation(GemBase.ActorType.mainActor, game.assetManager.get("textures/glowcircle.png", Texture.class), 4, 2,0.125f, (int)haloSize,(int)haloSize);
        selector.getActor().setTouchable(Touchable.disabled);

        if (orientationStatus==OrientationManager.OrientationStatus.landscape) {
            padding = (h*0.02f);
            float haloX = w*0.1f;
            //Arrange from top
            float haloY = level.getGridStartY() + level.getTileHeight()*level.getGridSizePixel()-padding;
            if (smallSize)
                haloX = w*0.01f;
            effect1.getActor().setPosition(haloX, haloY - haloSize);
            haloY = haloY - (haloSize + padding);
            effect2.getActor().setPosition(haloX, haloY - haloSize);
            haloY = haloY - (haloSize + padding);
            effect3.getActor().setPosition(haloX, haloY - haloSize);
            haloY = haloY - (haloSize + padding);
            effect4.getActor().setPosition(haloX, haloY - haloSize);
            haloY = haloY - (haloSize + padding);
            effect5.getActor().setPosition(haloX, haloY - haloSize);
        } else {
            //Arrange from left (portrait)
            float haloX = w*0.02f;
            padding = w*0.02f;
            // Centres the row vertically halfway between the bottom of the screen and the grid's
            // start Y.
            float haloY = game.getLevel().getGridStartY()/2f-haloSize/2;
            effect1.getActor().setPosition(haloX, haloY);
            haloX = haloX + (haloSize + padding);
            effect2.getActor().setPosition(haloX, haloY);
            haloX = haloX + (haloSize + padding);
            effect3.getActor().setPosition(haloX, haloY);
            haloX = haloX + (haloSize + padding);
            effect4.getActor().setPosition(haloX, haloY);
            haloX = haloX + (haloSize + padding);
            effect5.getActor().setPosition(haloX, haloY);
        }

        //Add to stage
        stage.addActor(effect1.getActor());
        stage.addActor(effect2.getActor());
        stage.addActor(effect3.getActor());
        stage.addActor(effect4.getActor());
        stage.addActor(effect5.getActor());

        // touchUp parses these names back into the slot number, so they must stay the strings "1"
        // to "5".
        effect1.getActor().setName("1");
        effect2.getActor().setName("2");
        effect3.getActor().setName("3");
        effect4.getActor().setName("4");
        effect5.getActor().setName("5");

        initClickHandler(effect1.getActor());
        initClickHandler(effect2.getActor());
        initClickHandler(effect3.getActor());
        initClickHandler(effect4.getActor());
        initClickHandler(effect5.getActor());

        // Sets counts, touchability and transparency from the stored stock. It has to come after
        // the actors exist, because setEffect touches them.
        setEffect(1, prefs.getPowerupTimeglass());
        setEffect(2, prefs.getPowerupPick());
        setEffect(3, prefs.getPowerupBomb());
        setEffect(4, prefs.getPowerupColClear());
        setEffect(5, prefs.getPowerupRowClear());

        init = true;
    }

    /**
     * Draws the five counts, stepping exactly as init placed the icons. The text baseline sits 1.5
     * text heights above the first icon's Y; in landscape each later line moves down by haloSize +
     * padding.
     */
    public void draw(SpriteBatch batch) {

        if (orientationStatus==OrientationManager.OrientationStatus.landscape) {
            float drawX = w*0.1f+(haloSize/2);
            float drawY = effect1.getActor().getY()+(new GlyphLayout(font, "123").height*1.5f);
            if (smallSize)
                drawX = w*0.01f+(haloSize/2);
            drawPowerupCount(batch, drawX, drawY, countEffect1);
            drawY = drawY - (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect2);
            drawY = drawY - (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect3);
            drawY = drawY - (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect4);
            drawY = drawY - (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect5);
        } else {
            float drawX = w*0.02f+(haloSize/2);
            float drawY = effect1.getActor().getY()+(new GlyphLayout(font, "123").height*1.5f);
            drawPowerupCount(batch, drawX, drawY, countEffect1); //power 1
            drawX = drawX + (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect2);
            drawX = drawX + (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect3);
            drawX = drawX + (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect4);
            drawX = drawX + (haloSize + padding);
            drawPowerupCount(batch, drawX, drawY, countEffect5);
        }
    }

    private void drawPowerupCount(SpriteBatch batch,float x,float y, int count) {
        String countText = Integer.toString(count);
        // When not paused, a zero count is drawn at 30% alpha and any other count is fully opaque.
        if (!paused) {
            if (count == 0)
                font.setColor(1f, 1f, 1f, 0.3f);
            else
                font.setColor(1f, 1f, 1f, 1f);
        }
        // Centres the text on x by subtracting half its measured width.
        font.draw(batch, countText, x-(new GlyphLayout(font, countText).width/2), y);
    }

    //Color coding for powerups
    private void setColors(int effect) {
        // Dims an icon to 30% alpha when its count is zero. Numbers outside 1 to 5 change nothing.
        switch (effect) {
            case 1:
                if (countEffect1==0)
                    effect1.getActor().setColor(1,1,1,0.3f);
                else
                    effect1.getActor().setColor(1,1,1,1f);
                break;
            case 2:
                if (countEffect2==0)
                    effect2.getActor().setColor(1,1,1,0.3f);
                else
                    effect2.getActor().setColor(1,1,1,1f);
                break;
            case 3:
                if (countEffect3==0)
                    effect3.getActor().setColor(1,1,1,0.3f);
                else
                    effect3.getActor().setColor(1,1,1,1f);
                break;
            case 4:
                if (countEffect4==0)
                    effect4.getActor().setColor(1,1,1,0.3f);
                else
                    effect4.getActor().setColor(1,1,1,1f);
                break;
            case 5:
                if (countEffect5==0)
                    effect5.getActor().setColor(1,1,1,0.3f);
                else
                    effect5.getActor().setColor(1,1,1,1f);
                break;
        }
    }

    private void initClickHandler(Actor background) { //initialize touch actions
        // Handles taps only while the level-completed status is notStarted. touchDown shrinks the
        // icon to 90% and returns true, which makes the stage send the matching touchUp to this
        // listener.
        background.addListener(new InputListener() {

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (game.getLevelCompletedManager().getStatus() == LevelCompletedManager.LevelCompletedStatus.notStarted) {
                    Actor bkg = event.getListenerActor();
                    // Restores the full size set aside by touchDown before the selection is
                    // toggled.
                    bkg.setScale(1f);
                    int selectedNr = Integer.parseInt(bkg.getName());
                    // Tapping the selected icon again clears the selection. Tapping another icon
                    // moves the selector over it and adds it to the stage, which draws it above
                    // the icons.
                    if (selectedEffect == selectedNr) {
                        selectedEffect = 0;
                        game.getStage().getRoot().removeActor(selector.getActor());
                    } else {
                        selectedEffect = selectedNr;
                        selector.getActor().setPosition(bkg.getX(), bkg.getY());
                        game.getStage().addActor(selector.getActor());
                        onSelectedEffect(selectedEffect);
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (game.getLevelCompletedManager().getStatus() == LevelCompletedManager.LevelCompletedStatus.notStarted) {
                    Actor bkg = event.getListenerActor();
                    bkg.setScale(0.9f);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * effect must be 1 to 5, because any other value leaves currentActor null when its
     * touchability is set. It stores the count, then refreshes touch and colour for that slot.
     */
    public void setEffect(int effect, int count)  {
        Actor currentActor = null;
        switch (effect) {
            case 1:
                currentActor = effect1.getActor();
                countEffect1 = count;
                break;
            case 2:
                currentActor = effect2.getActor();
                countEffect2 = count;
                break;
            case 3:
                currentActor = effect3.getActor();
                countEffect3 = count;
                break;
            case 4:
                currentActor = effect4.getActor();
                countEffect4 = count;
                break;
            case 5:
                currentActor = effect5.getActor();
                countEffect5 = count;
                break;
        }

        // An empty powerup cannot be tapped, so it cannot become the selection.
        if (count == 0)
            currentActor.setTouchable(Touchable.disabled);
        else
            currentActor.setTouchable(Touchable.enabled);

        setColors(effect);
    }

    public int getSelectedEffect() {
        return selectedEffect;
    }

    /**
     * Lowers the selected slot by one, writes the new value to the preferences and refreshes the
     * icon. For example, a count of 1 becomes 0, which disables and dims the icon. With nothing
     * selected it returns at once and ignores clearEffect.
     */
    public void decreaseSelectedEffect(boolean clearEffect) { //Currently selected is decreased
        switch (selectedEffect) {
            case 1:
                --countEffect1;
                prefs.setPowerupTimeglass(countEffect1);
                setEffect(1, countEffect1);
                break;
            case 2:
                --countEffect2;
                prefs.setPowerupPick(countEffect2);
                setEffect(2, countEffect2);
                break;
            case 3:
                --countEffect3;
                prefs.setPowerupBomb(countEffect3);
                setEffect(3, countEffect3);
                break;
            case 4:
                --countEffect4;
                prefs.setPowerupColClear(countEffect4);
                setEffect(4, countEffect4);
                break;
            case 5:
                --countEffect5;
                prefs.setPowerupRowClear(countEffect5);
                setEffect(5, countEffect5);
                break;
            default:
                return;
        }

        // Only when asked does it also drop the selection and take the selector glow off the
        // stage.
        if (clearEffect) {
            selectedEffect = 0;
            game.getStage().getRoot().removeActor(selector.getActor());
        }
    }

    /**
     * Drops the selection and removes the glow; the counts are left as they are.
     */
    public void clearSelector() {
        selectedEffect = 0;
        game.getStage().getRoot().removeActor(selector.getActor());
    }

    /**
     * Alpha 0 hides every count, and the paused flag stops drawPowerupCount from restoring the
     * colour until this is called with true.
     */
    public void setFontState(boolean enabled) {
        if (enabled) {
            font.setColor(1f,1f,1f,1f);
            paused = false;
        } else {
            font.setColor(1f,1f,1f,0f);
            paused = true;
        }
    }

    /**
     * Returns the font to scale 1 so the next init measures from the unscaled font, and clears the
     * selection number.
     */
    public void reset() {
        font.getData().setScale(1f);
        selectedEffect = 0;
    }

    /**
     * Releases the font and its texture, once the game screen is left.
     */
    public void dispose() {
        font.dispose();
    }

    private void onSelectedEffect(int selectedEffect) {
        // Of the five slots, only the first opens a dialog when it is selected.
        if (selectedEffect == 1) {
            game.getDialogHandler().show(DialogHandler.DialogType.timeglass);
        }
    }
}
