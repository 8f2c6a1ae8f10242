/*
 * Holds one player's score, health and turn state and draws them as a bar inside a PowerBar image
 * placed along the top of the screen. The constructor sets the player number, type and colors.
 * init must run next: it sizes and positions the power bar, adds its image to the stage, and loads
 * and scales the star sprites. setHealth, addHealth and reduceHealth each recompute the bar's top
 * color, and draw then picks a score bar or a health bar from the mode and player number.
 * placeStars needs the star scores set first.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Player {
    public enum PlayerType {
        human,
        computer
    }
    private ValidMovesManager validMoves;
    private Stage stage;
    private PowerBar powerBar;
    private Sprite star1, star2, star3;
    private float gridSizePixel;
    private int score;
    private int one_starScore;
    private int two_starScore;
    private int three_starScore;
    private float health;
    private boolean pause;
    private float barWidth;
    private float barHeight;
    private boolean playerTurn;
    private PlayerManager.PlayingMode mode;
    private PlayerType type;
    private int playerNr; // Player 1 or 2?
    private OrientationManager.OrientationStatus orientationStatus;
    private boolean smallSize;

    private Color topColor, middleColor, baseColor, healthTopColor, scoreColor, scoreColorTop;

    public Player(int player, Player.PlayerType type) {
        this.type = type;
        playerNr = player;
        // copies, so changing the alpha does not alter the shared library constants
        topColor = Color.GREEN.cpy();
        middleColor = Color.YELLOW.cpy();
        baseColor = Color.RED.cpy();

        // Starts as the same Color object as middleColor; calculateColor later replaces it with a
        // separate copy whenever health is not exactly 50.
        healthTopColor = middleColor;
        scoreColor  = new Color(147f/255f,219f/255f,220f/255f,1f);
        scoreColorTop  = new Color(147f/255f,219f/255f,125f/255f,1f);
    }

    public void init(PlayerManager.PlayingMode mode, Level level, float health) {
        orientationStatus = level.getGame().getSnackSmasher().getOrientation().getStatus();
        smallSize = level.getGame().getSnackSmasher().getOrientation().isSmall();

        gridSizePixel = level.getGridSizePixel();
        level.getGridStartY();
        stage = level.getGame().getStage();
        this.mode = mode;
        pause = false;
        float center = level.getGame().getWidth() / 2f;
        validMoves = level.getGame().getValidMovesManager();

        // Unscaled bar size is half a grid cell tall and five cells wide, plus a 1/32-cell border
        // on each side; with gridSizePixel 64 this gives 36 by 324.
        float height = gridSizePixel/2 + gridSizePixel/32 + gridSizePixel/32;
        float width = gridSizePixel/2*10 + gridSizePixel/32 + gridSizePixel/32;
        float maxHeight = level.getGame().getTitleBarHeight();
        float scaleRatio;


        // Scale so the bar fills 80% of the title bar height; a 90-pixel title bar gives 72/36 =
        // 2, so the bar becomes 648 by 72.
        scaleRatio = (maxHeight*0.8f)/height;
        // On small screens width and height grow 4 times and the title height 3 times, so the
        // ratio drops to 0.75 of before and the bar ends up 3 times its normal size in both
        // directions.
        if (smallSize) {
            height *= 4;
            width *= 4;
            maxHeight *= 3;
            scaleRatio = (maxHeight*0.8f)/height;
        }
        powerBar = new PowerBar(level.getGame().assetManager, (int)(width*scaleRatio), (int)(maxHeight*0.8f));

        this.health = health;
        score = 0;
        three_starScore = 1000;

        float yPos;
        float xPos;
        float levelScreenHeight = Gdx.graphics.getHeight();
        float levelScreenWidth = Gdx.graphics.getWidth();

        // The bar sits at the top of the screen in both orientations; landscape centres it, while
        // portrait puts it 1% of the width in from the left.
        if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
            yPos = levelScreenHeight - powerBar.getHeight();
            xPos = center - powerBar.getWidth()/2;
        } else {
            yPos = levelScreenHeight - powerBar.getHeight();
            xPos = levelScreenWidth*0.01f;
        }

        if (mode == PlayerManager.PlayingMode.Oneplayer) {
            powerBar.setPosition(xPos,yPos);
        } else {
            // With two players the bars flank a one-cell gap at the screen centre, player 1 ending
            // at its left edge and player 2, flipped, starting at its right edge; this overrides
            // the xPos chosen above.
            if (playerNr == 1) {
                xPos = center - gridSizePixel/2 - powerBar.getWidth();
                powerBar.setPosition(xPos,yPos);
            } else {
                xPos = center + gridSizePixel/2;
                powerBar.flip();
                powerBar.setPosition(xPos,yPos);
            }
        }
        // Inner drawable area, leaving the 1/32-cell border on each side.
        barWidth = powerBar.getWidth() - gridSizePixel/16;
        barHeight = powerBar.getHeight() - gridSizePixel/16;
        stage.addActor(powerBar.getImage());

        star1 = new Sprite(level.getGame().assetManager.get("textures/star_blue.png", Texture.class));
        star2 = new Sprite(level.getGame().assetManager.get("textures/twostars.png", Texture.class));
        star3 = new Sprite(level.getGame().assetManager.get("textures/threestars.png", Texture.class));

        // Each star keeps its aspect ratio while its height is set to 75%, 55% or 50% of the inner
        // bar height.
        scaleRatio = (barHeight *0.75f)/star3.getHeight();
        star3.setSize(star3.getWidth() * scaleRatio, barHeight *0.75f);
        scaleRatio = (barHeight *0.55f)/star2.getHeight();
        star2.setSize(star2.getWidth() * scaleRatio, barHeight *0.55f);
        scaleRatio = (barHeight *0.5f)/star1.getHeight();
        star1.setSize(star1.getWidth() * scaleRatio, barHeight *0.5f);

        calculateColor();
    }

    public int getPlayerNr() {
        return playerNr;
    }

    public PlayerType getType() {
        return type;
    }

    public void draw(ShapeRenderer shapeRenderer) {
        float health_height;
        float xPos, yPos;

        // Nothing is drawn while paused.
        if (!pause) {
            health_height = (int)barHeight * (health/100);

            if (playerNr == 1) {
                xPos = powerBar.getX() + gridSizePixel/32;
                yPos = powerBar.getY() + gridSizePixel/32;

                // Only player 1 in one-player mode shows a score bar; in every other case the bar
                // shows health.
                if (mode == PlayerManager.PlayingMode.Oneplayer) {
                    drawScoreBar(shapeRenderer, xPos, yPos);
                } else {
                    drawHealthBarPlayer1(shapeRenderer, xPos, yPos);
                }
            } else {
                // Player 2 anchors at the inner right edge, and its bars are drawn with negative
                // widths so they grow leftward, mirroring player 1.
                xPos = powerBar.getX() + powerBar.getWidth() - gridSizePixel/32;
                yPos = powerBar.getY() + gridSizePixel/32;
                drawHealthBarPlayer2(shapeRenderer, xPos, yPos);
            }
        }
    }

    public PowerBar getPowerBar() {
        return powerBar;
    }

    public void setHealth(float health) {
        this.health = health;
        calculateColor();
    }
    
    public void addHealth(float health) {
        this.health += health;
        // Clamped to 100 so the bar never runs past its full width.
        if (this.health > 100) this.health = 100;
        calculateColor();
    }

    public void reduceHealth(float health) {
        this.health -= health;
        // Clamped at 0 so drawn widths never go negative.
        if (this.health < 0) this.health = 0;
        calculateColor();
    }

    public void setPlayerTurn(boolean turn) {
        this.playerTurn = turn;
        // Dims this player's bar to half opacity while it is not their turn; calculateColor copies
        // these colors, so a later recompute keeps the current alpha.
        if (!this.playerTurn) {
            topColor.a = 0.5f;
            middleColor.a = 0.5f;
            baseColor.a = 0.5f;
            healthTopColor.a = 0.5f;
        } else {
            topColor.a = 1.0f;
            middleColor.a = 1.0f;
            baseColor.a = 1.0f;
            healthTopColor.a = 1.0f;
        }
    }

    private void calculateColor() {
        float health_height;

        // The lerp factor is the filled part of the current half divided by half the bar, running
        // 0 to 1 within each half. With barHeight 100, health 75 gives 25/50 = 0.5, halfway from
        // yellow to green, and health 25 gives 0.5 from red to yellow. At exactly 50 the previous
        // color is kept.
        if (health > 50) {
            health_height = (int)barHeight * ((health-50) /100);
            healthTopColor = middleColor.cpy().lerp(topColor,health_height/(barHeight/2));

        } else if (health < 50) {
            health_height = (int)barHeight * (health/100);
            healthTopColor = baseColor.cpy().lerp(middleColor,health_height/(barHeight/2));
        }
    }

    public void placeStars() {
        float xPos = powerBar.getX() + gridSizePixel/32;
        float yPos = powerBar.getY() + gridSizePixel/32;

        // The three-star mark is centred on the bar's right end, which stands for the full score
        // target.
        star3.setPosition(barWidth+xPos-star3.getWidth()/2,yPos);

        // Other stars sit at their score's share of the bar width: with 1000 for three stars, 600
        // for two and a 400-pixel bar, the two-star mark is centred 240 pixels in. Scores left at
        // 0 put the star on the left end.
        float scaleRatio1 = (int)barWidth * ((float)two_starScore/three_starScore);
        star2.setPosition(xPos+scaleRatio1-star2.getWidth()/2,yPos);

        scaleRatio1 = (int)barWidth * ((float)one_starScore/three_starScore);
        star1.setPosition(xPos+scaleRatio1-star1.getWidth()/2,yPos);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(int score) {
        this.score += score;
    }

    public void set3starScore(int score) {
        three_starScore = score;
    }
    public void set2starScore(int score) {
        two_starScore = score;
    }
    public void set1starScore(int score) {
        one_starScore = score;
    }

    private void drawScoreBar(ShapeRenderer shapeRenderer, float xPos, float yPos) {
        int tmpScore = score;
        // Clamping keeps the bar inside its frame once the three-star score is passed; 500 of 1000
        // on a 400-pixel bar fills 200 pixels.
        if (tmpScore > three_starScore) tmpScore = three_starScore;
        float health_width = (int) barWidth *((float)tmpScore/three_starScore);
        // Colors run bottom-left, bottom-right, top-right, top-left, so this shades horizontally
        // from scoreColor to scoreColorTop.
        shapeRenderer.rect(xPos, yPos,health_width, this.barHeight,
                scoreColor,scoreColorTop,scoreColorTop,scoreColor);
    }

    /**
     * Drawn with a SpriteBatch rather than the ShapeRenderer, so this is called separately from
     * draw.
     */
    public void drawScoreBarStars(SpriteBatch batch) {
        star3.draw(batch);
        star2.draw(batch);
        star1.draw(batch);
    }

    private void drawHealthBarPlayer1(ShapeRenderer shapeRenderer, float xPos, float yPos) {
        float health_width;
        // Above half health the left half is a full red-to-yellow gradient, and the extra health
        // extends past the midpoint, shaded from yellow to healthTopColor; health 75 on a
        // 400-pixel bar adds 100 pixels.
        if (health > 50) {
            // draw base color
            shapeRenderer.rect(xPos, yPos,
                    barWidth/2, this.barHeight,
                    baseColor, middleColor,
                    middleColor, baseColor);
            // draw top color
            health_width = (int) barWidth * ((health-50) /100);
            shapeRenderer.rect(xPos + barWidth/2, yPos,
                    health_width, this.barHeight,
                    middleColor, healthTopColor,
                    healthTopColor, middleColor);
        } else if( health == 50){
            // draw base color
            shapeRenderer.rect(xPos, yPos,
                    barWidth/2, this.barHeight,
                    baseColor, baseColor,
                    middleColor, middleColor);

        } else {
            // draw base color
            health_width = (int) barWidth * (health/100);
            shapeRenderer.rect(xPos, yPos,
                    health_width, this.barHeight,
                    baseColor, baseColor,
                    healthTopColor, healthTopColor);
        }
    }

    private void drawHealthBarPlayer2(ShapeRenderer shapeRenderer, float xPos, float yPos) {
        float health_width;
        // Same layout as player 1 but mirrored: xPos is each segment's right edge and the widths
        // are negated.
        if (health > 50) {
            // draw base color
            shapeRenderer.rect(xPos, yPos, -barWidth/2, this.barHeight,
                    baseColor, middleColor,
                    middleColor, baseColor);
            // draw top color
            health_width = (int) barWidth * ((health-50) /100);
            shapeRenderer.rect(xPos - barWidth/2, yPos,-health_width, this.barHeight,
                    middleColor, healthTopColor,
                    healthTopColor, middleColor);
        } else if( health == 50){
            // draw base color
            shapeRenderer.rect(xPos, yPos, -barWidth/2, this.barHeight,
                    baseColor, baseColor,
                    middleColor, middleColor);

        } else {
            // draw base color
            health_width = (int) barWidth * (health/100);
            shapeRenderer.rect(xPos, yPos, -health_width, this.barHeight,
                    baseColor, baseColor,
                    healthTopColor, healthTopColor);
        }
    }

    /**
     * Only draw checks this flag, so health and score can still change while paused.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
