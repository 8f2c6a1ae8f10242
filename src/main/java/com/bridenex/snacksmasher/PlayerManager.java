/*
 * Lays out and draws the in-game heads-up text for one or two players, tracks whose turn it is,
 * counts down moves or time, and plays the computer opponent's moves. setMode must run before
 * init, since init calls into player1. init reads the level objective to build up to two target
 * icons, scales the font to the power bar height and works out text positions for portrait or
 * landscape. setTurn uses the grid interactor fetched in init; on a computer turn it blocks input
 * and submits the best valid move at once. reduceTimeLeft and reduceMovesLeft clamp at zero and
 * set the flag read by isGameOver.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * Class that regulates and assigns the players in the game. Also here is a big
 * part of the mechanics of player1 and player2, meaning that f.ex player2 is a
 * computer and uses this class to related functions.
 */
public class PlayerManager {
	/**
	 * Taken from the level in init, so it is null until init has run.
	 */
	private MainGameScreen game;
	private Stage stage;
	public enum PlayingMode {
		Oneplayer, Twoplayers, OneplayerOnecomputer
	};
	public enum PlayerTurn {
		player1, player2
	};
	/**
	 * Moves allows only a certain amount of moves while time allows the game
	 * to last a certain time.
	 */
	public enum CountdownType {moves,time};
	/**
	 * Set by setMode, which also creates the Player objects; player2 stays null in one-player
	 * mode.
	 */
	private PlayingMode mode;
	private Player player1;
	private Player player2;
	/**
	 * Null until setTurn runs; while null, getActivePlayer returns player2 because only player1 is
	 * tested.
	 */
	private PlayerTurn turn;
	/**
	 * Both counters are kept; type decides which one is drawn and which getter reports its real
	 * value.
	 */
	private int timeLeft;
	private int movesLeft;
	private String scoreStr;
	/**
	 * Read once at construction, so layout uses the screen size of that moment, not the size after
	 * a resize.
	 */
	private float w = Gdx.graphics.getWidth();
	private float h = Gdx.graphics.getHeight();
	private float font1xPos;
	private float font1yPos;
	private float font2xPos;
	private float font2yPos;
	private OrthographicCamera hudCam;
	private BitmapFont font;
	private float titleBarHeight;
	private boolean smallSize;
	private OrientationManager.OrientationStatus orientationStatus;
	private CountdownType type;
	private Level level;
	private TargetItem target1;
	private TargetItem target2;
	/**
	 * Shared by the target1 count and, in portrait, by the target2 count.
	 */
	private float fontTarget1xPos;
	private float fontTargetyPos;
	private float fontTarget2xPos;
	private float fontTarget2yPos;
	private float font3xPos;
	private float font3yPos;
	private String targetScoreStr;
	/**
	 * Set when a counter reaches zero and cleared again by init.
	 */
	private boolean gameOver;
	private ValidMovesManager validMovesManager;
	private GridInteractor gridInteractor;
	private String countdownStr;
	private boolean paused;

	/**
	 * Its projection is reset from the stage camera on every init.
	 */
	private ShapeRenderer shapeRenderer = new ShapeRenderer();

	public PlayerManager() {
		// The HUD camera covers the whole screen with y pointing up; linear filtering keeps the
		// glyphs smooth once init rescales the font.
		this.hudCam = new OrthographicCamera(w, h);
		hudCam.setToOrtho(false, w, h);
		font = new BitmapFont(Gdx.files.internal("titlebarfont.fnt"), false);
		font.getRegion().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * The basic init function that is called when e.g start a new level.
	 * 
	 * @param level
	 *            Instance of current level.
	 */
	public void init(Level level) {
		// Needs setMode to have been called first, because player1.init is called below.
		orientationStatus = level.getGame().getSnackSmasher().getOrientation()
				.getStatus();
		smallSize = level.getGame().getSnackSmasher().getOrientation()
				.isSmall();
		paused = false;
		gameOver = false;
		this.level = level;
		this.game = level.getGame();
		this.stage = game.getStage();
		this.target2 = null;
		this.target1 = null;
		// Randomize colors for twogem and onegem.
		if (level.getObjective().getObjective() != LevelObjectiveManager.LevelObjective.score) {
			if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.droppers) {
				this.target1 = new TargetItem(game, LevelObjectiveManager.ObjectiveSubType.frog);
				this.target2 = new TargetItem(game, LevelObjectiveManager.ObjectiveSubType.pig);
			} else if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.twogems) {
				GemBase.GemColor gem1 = game.getGridManager().getGemCreator()
						.createRandomColor();
				GemBase.GemColor gem2 = game.getGridManager().getGemCreator()
						.createRandomColor();
				// Redraws until the second color differs from the first, so the gem creator must
				// be able to produce at least two colors.
				while (gem2 == gem1) {
					gem2 = game.getGridManager().getGemCreator()
							.createRandomColor();
				}
				level.getObjective().setObjectiveSubTypeGemType2_Color(gem1,
						gem2);
				this.target1 = new TargetItem(game, gem1);
				this.target2 = new TargetItem(game, gem2);
			} else if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.onegem) {
				GemBase.GemColor gem = game.getGridManager().getGemCreator()
						.createRandomColor();
				level.getObjective().setObjectiveSubTypeGemType1_Color(gem);
				this.target1 = new TargetItem(game, gem);
			} else {
				// Any other objective gets a single icon built from the objective itself.
				this.target1 = new TargetItem(game, level.getObjective());
			}

		}
		player1.init(mode, level, 80f);
		// Star thresholds and star markers are set up only in one-player mode.
		if (mode == PlayingMode.Oneplayer) {
			player1.set1starScore(level.get1StarScore());
			player1.set2starScore(level.get2StarScore());
			player1.set3starScore(level.get3StarScore());
			player1.placeStars();
		}
		if (player2 != null) {
			player2.init(mode, level, 80f);
		}

		/**
		 * Scale the font so it fits.
		 */
		float yDiff = player1.getPowerBar().getHeight();
		// The font's current scale affects the measured height, so reset should run before a new
		// init. Example: bar height 50 and text height 20 at scale 1 gives 50*0.8/20 = 2.0. Run
		// again at scale 2, the text measures 40 and the scale drops to 1.0.
		float scale = yDiff*0.8f / new GlyphLayout(font, "TARGET: 123").height;
		font.getData().setScale(scale);
		if (target1 != null) {
			// Both icons take the power bar height, so the icons, the bar and the text share one
			// row height.
			target1.setSizeByHeight(player1.getPowerBar().getHeight() * 1.0f);
		}
		if (target2 != null) {
			target2.setSizeByHeight(player1.getPowerBar().getHeight() * 1.0f);
		}

		validMovesManager = level.getGame().getValidMovesManager();
		gridInteractor = level.getGame().getGridInteractor();
		shapeRenderer.setProjectionMatrix(level.getGame().getStage()
				.getCamera().combined);

		// The label carries a number only for score objectives; otherwise the counts are drawn
		// beside the icons.
		if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.score) {
			targetScoreStr = "TARGET: "+level.getObjective().getTargetScore();
		} else {
			targetScoreStr = "TARGET: ";
		}

		// In portrait, the countdown sits at the left just under the power bar, and the target
		// line sits one text height lower.
		if (orientationStatus == OrientationManager.OrientationStatus.portrait) {
			font1xPos = w * 0.01f;
			font3xPos = w * 0.01f;
			font2xPos = player1.getPowerBar().getX()
					+ player1.getPowerBar().getWidth() + level.getGridSizePixel() * 0.5f;
			// BitmapFont draws downward from y, so this centres the score on the bar. Example: bar
			// y 100, height 60, text height 20 gives 100+60-20 = 140, and the text spans 140 to
			// 120 around the bar's middle at 130.
			font2yPos = player1.getPowerBar().getY()
					+ player1.getPowerBar().getHeight() - (player1.getPowerBar().getHeight()-new GlyphLayout(font, "123").height)/2;
			font1yPos = player1.getPowerBar().getY() - h * 0.01f;
			font3yPos = font1yPos - new GlyphLayout(font, targetScoreStr).height - h*0.01f;
			fontTargetyPos = font3yPos;
			if (target1 != null) {
				// The icon goes right of the label, with its centre lined up with the middle of a
				// line of digits.
				target1.setPosition(font3xPos + new GlyphLayout(font, targetScoreStr).width + w*0.02f,
						font3yPos - new GlyphLayout(font, "123").height / 2f - target1.getHeight()/2f);
				fontTarget1xPos = (target1.getX() + target1.getWidth()) + w * 0.02f;
			}
			if (target2 != null) {
				// Leaves room for a four-digit width after the first count; target2 exists only
				// when target1 does, so target1 is non-null here.
				target2.setPosition(
						fontTarget1xPos + new GlyphLayout(font, "1234").width,
						target1.getY());
				fontTarget2xPos = (target2.getX() + target2.getWidth()) + w * 0.02f;
				fontTarget2yPos = fontTargetyPos;
			}
		} else {
			// In landscape, the countdown shares the score's line, and the target label is centred
			// right of the grid.
			font1xPos = w * 0.01f;
			float gridXPosRight = level.getGridStartX() + level.getGridSizePixel()
					* level.getTileWidth();
			// Example: w 1280 with the grid ending at x 900 gives a 380-wide area, centred at
			// 1090, minus half the label width.
			float rightBorderAreaWidth = w - (gridXPosRight);
			// Center the target text in the area right of the grid.
			font3xPos = gridXPosRight + rightBorderAreaWidth * 0.5f
					- new GlyphLayout(font, targetScoreStr).width * 0.5f;
			font2xPos = player1.getPowerBar().getX()
					+ player1.getPowerBar().getWidth() + w * 0.02f;
			font2yPos = player1.getPowerBar().getY()
					+ player1.getPowerBar().getHeight()
					- (player1.getPowerBar().getHeight() - new GlyphLayout(font, "123").height)
					/ 2f;
			font1yPos = font2yPos;
			// Top edge of the grid, taken from the grid start y plus tile height times grid size.
			font3yPos = level.getGridStartY() + level.getTileHeight()
					* level.getGridSizePixel();
			if (target1 != null) {
				fontTargetyPos = font3yPos - new GlyphLayout(font, "123").height - h*0.01f;
				target1.setPosition(font3xPos, fontTargetyPos - target1.getHeight());
				fontTarget1xPos = (target1.getX() + target1.getWidth()) + w * 0.02f;
				}
				

			if (target2 != null) {
				// The second icon is stacked directly below the first at the same x. Its count
				// reuses the first count's x and sits one text height above the icon's bottom.
				target2.setPosition(target1.getX(),
						target1.getY() - target1.getHeight());
				fontTarget2xPos = fontTarget1xPos;
				fontTarget2yPos = target2.getY() + new GlyphLayout(font, "123").height;
			}
		}
	}

	public PlayingMode getMode() {
		return mode;
	}

	public void setMode(PlayingMode mode) {
		// Creates new Player objects each time, so earlier scores are discarded; a null mode
		// leaves the existing players untouched.
		this.mode = mode;
		if (mode == PlayingMode.Oneplayer) {
			player1 = new Player(1, Player.PlayerType.human);
			player2 = null;
		} else if (mode == PlayingMode.Twoplayers) {
			player1 = new Player(1, Player.PlayerType.human);
			player2 = new Player(2, Player.PlayerType.human);
		} else if (mode == PlayingMode.OneplayerOnecomputer) {
			player1 = new Player(1, Player.PlayerType.human);
			player2 = new Player(2, Player.PlayerType.computer);
		}
	}

	public Player getActivePlayer() {
		Player player;
		if (turn == PlayerTurn.player1)
			player = player1;
		else
			player = player2;
		return player;
	}

	public Player getNonActivePlayer() {
		Player player;
		if (turn == PlayerTurn.player1)
			player = player2;
		else
			player = player1;
		return player;
	}

	public void addScore(int score) {
		getActivePlayer().addScore(score);
	}

	public int getScore() {
		return getActivePlayer().getScore();
	}

	public Player.PlayerType getActivePlayerType() {
		return getActivePlayer().getType();
	}

	public void setTurn(PlayerTurn turn) {
		// init must have run first, because gridInteractor comes from it. Choosing player2 in
		// one-player mode would dereference a null player2.
		Player activePlayer = null;
		this.turn = turn;
		if (turn == PlayerTurn.player1) {
			player1.setPlayerTurn(true);
			activePlayer = player1;
			if (player2 != null) {
				player2.setPlayerTurn(false);
			}

		} else if (turn == PlayerTurn.player2) {
			player1.setPlayerTurn(false);
			player2.setPlayerTurn(true);
			activePlayer = player2;
		}
		// For a computer player, human input is blocked and the move is made inside this same
		// call.
		if (activePlayer.getType() == Player.PlayerType.computer) {
			gridInteractor.blockMove(true);
			computerMove();
		} else {
			gridInteractor.blockMove(false);
		}
	}

	public void switchTurn() {
		// When turn is still null this goes to player1.
		if (turn == PlayerTurn.player1)
			setTurn(PlayerTurn.player2);
		else
			setTurn(PlayerTurn.player1);
	}

	public void drawShapeRenderer() {
		// Begins and ends the filled batch itself, so the renderer must not already be begun by
		// the caller.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		player1.draw(shapeRenderer);
		if (player2 != null) {
			player2.draw(shapeRenderer);
		}
		shapeRenderer.end();
	}

	public void draw(SpriteBatch batch) {
		// While paused, neither the score bar stars nor any text are drawn.
		if (!paused) {
			player1.drawScoreBarStars(batch);
			if (player2 != null) {
				player2.drawScoreBarStars(batch);
			}
			drawFonts(batch);
		}
	}

	private void computerMove() {
		// The chosen move goes through the same grid entry point as a human move, given as a
		// direction, column and row.
		ValidMove validMove = getBestMove();
		gridInteractor.onSelectedTileMove(validMove.getDirection(),
				validMove.getCol(), validMove.getRow());
	}

	private ValidMove getRandomMove() {
		Array<ValidMove> validMoves = validMovesManager.getValidMoves();
		// MathUtils.random(int) includes its upper bound, so the index ranges from 0 to size-1.
		int rand = MathUtils.random(validMoves.size - 1);
		return validMoves.get(rand);
	}

	private ValidMove getBestMove() {
		Array<ValidMove> validMoves = validMovesManager.getValidMoves();
		// Stays null when the list of valid moves is empty.
		ValidMove bestMove = null;
		boolean foundBestMove = false;
		for (int i = 0; i < validMoves.size; i++) {
			ValidMove validMove = validMoves.get(i);
			if (bestMove != null) {
				/**
				 * Find the validMove with the highest score; a move that
				 * forms a clear-color shape is taken at once.
				 */
				ShapeCollection shapeCol = validMove.getShapeCollection();
				for (int j = 0; j < shapeCol.getNumOfShapes(); j++) {
					ShapePositions shape = (ShapePositions) shapeCol.getShapePosArray().get(j);

					if (shape.getShapeType() == GridManager.ShapeType.clearcolorshape) {
						bestMove = validMove;
						foundBestMove = true;
						break;
					}

				}
				if (foundBestMove)
					return bestMove;

				// The comparison is strict, so ties keep the earlier move: scores 30, 50, 50
				// select the second move.
				if (shapeCol.getScoreForAllShapes() > bestMove
						.getShapeCollection().getScoreForAllShapes())
					bestMove = validMove;

			} else {
				bestMove = validMove;
			}
		}
		return bestMove;
	}

	private void drawFonts(SpriteBatch batch) {
		if (type == CountdownType.moves) {
			countdownStr = "MOVES LEFT: " + movesLeft;
		} else if (type == CountdownType.time) {
			countdownStr = "TIME LEFT: " + timeLeft;
		}
		// Reads the score of the active player, so in two-player mode the shown score follows the
		// turn.
		scoreStr = "SCORE: " + game.getPlayerManager().getScore();
		font.draw(batch, countdownStr, font1xPos, font1yPos);
		int numberToShow = 0;
		int numberToShow2 = 0;
		// Picks the counts that match the icons built in init: one count per icon.
		if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.droppers) {
			numberToShow = level.getObjective().getObjectiveSubTypeFrog();
			numberToShow2 = level.getObjective().getObjectiveSubTypePig();
		} else if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.twogems) {
			numberToShow = level.getObjective().getObjectiveSubTypeGemType1();
			numberToShow2 = level.getObjective().getObjectiveSubTypeGemType2();
		} else if (level.getObjective().getObjective() == LevelObjectiveManager.LevelObjective.onegem) {
			numberToShow = level.getObjective().getObjectiveSubTypeGemType1();
		} else {
			numberToShow = level.getObjective().getObjectiveCount();
		}

		if (target1 != null) {
			target1.draw(batch);
			font.draw(batch, Integer.toString(numberToShow), fontTarget1xPos,
					fontTargetyPos);
		}
		if (target2 != null) {
			target2.draw(batch);
			font.draw(batch, Integer.toString(numberToShow2), fontTarget2xPos,
					fontTarget2yPos);
		}

		if (orientationStatus == OrientationManager.OrientationStatus.portrait) {
			font.draw(batch, scoreStr, font2xPos, font2yPos);
		} else {
			font.draw(batch, scoreStr, font2xPos, font2yPos);
		}
		// The target label is drawn only in one-player mode.
		if (game.getPlayerManager().getMode() == PlayingMode.Oneplayer) {
			font.draw(batch, targetScoreStr, font3xPos, font3yPos);
		}
	}

	public void setTimeLeft(int seconds) {
		timeLeft = seconds;
	}

	public void setMovesLeft(int amount) {
		movesLeft = amount;
	}

	public void reduceTimeLeft(int amountSec) {
		// Example: 3 seconds left minus 5 gives -2, which is clamped to 0 and ends the game. A
		// reduction of 0 at zero also sets the flag.
		timeLeft -= amountSec;
		if (timeLeft <= 0) {
			timeLeft = 0;
			gameOver = true;
		}
	}

	public void reduceMovesLeft(int amount) {
		movesLeft -= amount;

		if (movesLeft <= 0) {
			movesLeft = 0;
			gameOver = true;
		}
	}

	public int getTimeLeft() {
		// Reports 1 for the counter that is not in use, so that counter never reads as zero.
		if (type == CountdownType.moves)
			return 1;
		else
			return timeLeft;
	}

	public int getMovesLeft() {
		if (type == CountdownType.time)
			return 1;
		else
			return movesLeft;
	}

	public OrthographicCamera getHudCam() {
		return hudCam;
	}

	public void setTitleBarHeight(float height) {
		titleBarHeight = height;
	}

	public float getTitleBarHeight() {
		return titleBarHeight;
	}

	public void setType(CountdownType type) {
		this.type = type;
	}

	public CountdownType getType() {
		return type;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * Dims the fonts and pauses the players when disabled, restores full
	 * alpha and resumes the players when enabled.
	 * 
	 * @param activate
	 *            Whether the fonts and players are active.
	 */
	public void setFontState(boolean activate) {

		if (activate) {
			paused = false;
			// The font object is shared by every HUD string, so this alpha applies to all later
			// draws until it is changed again.
			font.setColor(1, 1, 1, 1.0f);
			if (player1 != null) {
				player1.setPause(false);
			}
			if (player2 != null) {
				player2.setPause(false);
			}
		} else {
			paused = true;
			if (player1 != null) {
				player1.setPause(true);
			}
			if (player2 != null) {
				player2.setPause(true);
			}
			font.setColor(1, 1, 1, 0.3f);
		}

	}

	public void reset() {
		// Restores only the font scale; the layout positions stay as they were until the next init
		// recomputes them.
		font.getData().setScale(1.0f);
	}

	public void setPlayerObjectiveScore() {
		// Switches the level to a score objective, drops both icons and rewrites the label with
		// the target score. Only the landscape x is recomputed, because the portrait label starts
		// at a fixed left margin.
		level.getObjective().setObjective(LevelObjectiveManager.LevelObjective.score);
		target2 = null;
		target1 = null;
		targetScoreStr = "TARGET: " + level.getObjective().getTargetScore();
		if (orientationStatus == OrientationManager.OrientationStatus.landscape) {
			float gridXPosRight = level.getGridStartX() + level.getGridSizePixel()
					* level.getTileWidth();
			float rightBorderAreaWidth = w - (gridXPosRight);
			font3xPos = gridXPosRight + rightBorderAreaWidth * 0.5f
					- new GlyphLayout(font, targetScoreStr).width * 0.5f;
		}
	}
	
	public float getLowestFontPos() {
		// Bottom edge of the target label, found by taking its top y minus the label's rendered
		// height.
		return this.font3yPos - new GlyphLayout(font, targetScoreStr).height;
	}

}
