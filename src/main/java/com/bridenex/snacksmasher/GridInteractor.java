package com.bridenex.snacksmasher;

// this class handles moves and shape detection
public class GridInteractor {
	private GridManager gridManager;
	private GemPosition[][] gems;
	private MainGameScreen userInterface;
	private float gridSizePixel;
	private PositionSelector selector;
	private int levelWidth;
	private int levelHeight;
	private PowerupManager powerupManager;
	private PlayerManager playerManager;
	private boolean blockMove;
	
	public GridInteractor (GridManager gridManager, MainGameScreen game) {
		this.gridManager = gridManager;
		this.userInterface = game;
	}
	
	public void init (Level level) {
		gridSizePixel = level.getGridSizePixel();
		// Tile counts are truncated to whole tiles and used as the grid bounds in isMoveValid.
		levelWidth = (int) level.getTileWidth();
		levelHeight = (int) level.getTileHeight();
		playerManager = userInterface.getPlayerManager();
		selector = new PositionSelector(userInterface, (int)gridSizePixel);
		powerupManager = userInterface.getPowerupManager();
	}
	
	// called when a user clicks on a tile
	public boolean onGridPressed (int x, int y) {
		// Stays false for every rejected press, including empty tiles and blocked or ice-crystal
		// gems.
		boolean result = false;
		// The field is refreshed from the grid manager first, so the null test below reads the
		// current level's array.
		gems = gridManager.getGems();
			// don't allow tile pressed when
			// - board is being initalized
			// - when moves are blocked (e.g. in two player cpu mode)
			// - user has no moves or time left
			// - tile is empty (could happen on some levels where some tiles don't exist)
		if(gridManager.getBoardState() != GridManager.BoardState.WaitingForInitialized
				&& !blockMove && playerManager.getMovesLeft() != 0 && ((userInterface.getLevelCompletedManager().getStatus()
						== LevelCompletedManager.LevelCompletedStatus.notStarted)
						 && gems[x][y] != null)) {
			gridManager.clearHint();
			gridManager.restartHintClock();
			if(gems[x][y] != null && gems[x][y].gem != null && gems[x][y].gem.state == GemBase.GemState.stable) {
				// if a powerup is selected
				if(powerupManager.getSelectedEffect() != 0) {
					// clear selector if it is a dropper
					if(gems[x][y].gem.gemColor == GemBase.GemColor.dropper) {
						clearSelector();
						// With a powerup selected, pressing a dropper only clears the selection
						// and reports false.
						return result;
					}
					// handle powerup effect
					if(handlePowerupEffect(x, y)) {
						// A used powerup counts as a move only when the countdown is by moves.
						if(playerManager.getType() == PlayerManager.CountdownType.moves)
							playerManager.reduceMovesLeft(1);
						powerupManager.decreaseSelectedEffect(true);
						gridManager.increasePowerupUsed();
						return true;
					} else
						powerupManager.clearSelector();
				}
				// don't allow to select tiles which are blocked
				if(gems[x][y].gem.blockedNr != 0) 
					clearSelector();
				// don't allow selecting dropping ice crystal
				else if(gems[x][y].gem.gemColor == GemBase.GemColor.iceCrystalColor)
					clearSelector();
				else {
					selector.setGridPosition(x, y);
					selector.setSelectedGem(gems[x][y].gem);
					selector.setGraphicalPosition(x, y);
					userInterface.getStage().addActor(selector.getActor());
					result = true;
				}
			} else {
				// if empty space gem is null --> clear selector
				clearSelector();
			}			
		}		
		return result;
	}
	
	public void clearSelector() {
		// The actor is removed only while a gem is selected, so repeated clears do nothing.
		if(selector.getSelectedGem() != null) {
			selector.setSelectedGem(null);
			userInterface.getStage().getRoot().removeActor(selector.getActor());
		}	
	}
	
	// checks if a move is valid (simple move check, no board check)
	public boolean isMoveValid(int x, int y, MyInputProcessor.MoveDirection dir) {
		boolean result = false;
		int newX = x, newY = y;
		gems = gridManager.getGems();
		// toggling is only allowed when first gem is stable and not at the move border
		// and not blocked 
		// pretty long boolean check
		// no move allowed from/for aboutToBeNone, tunnel
		if(gems[x][y] != null && gems[x][y].gem != null && gems[x][y].gem.state == GemBase.GemState.stable
		   && gems[x][y].gem.blockedNr == 0 && gems[x][y].type != GemPosition.GemType.tunnel
		   && gems[x][y].type != GemPosition.GemType.aboutToBeNone
		   && gems[x][y].gem.gemColor != GemBase.GemColor.iceCrystalColor
		   && gems[x][y].type != GemPosition.GemType.iceCrystal1
		   && gems[x][y].type != GemPosition.GemType.iceCrystal2
		   && gems[x][y].type != GemPosition.GemType.iceCrystal3) {
		  switch (dir) {
		    case Up:
		      // Each direction is refused at the edge of the level, so a move never leaves the
		      // grid.
		      if (y > 0) newY = y - 1;
		      else return result;
		      break;
		    case Right:
		      if (x < levelWidth - 1) newX = x + 1;
		      else return result;
		      break;
		    case Down:
		      if (y < levelHeight - 1) newY = y + 1;
		      else return result;
		      break;
		    case Left:
		    	if (x > 0) newX = x - 1;
		    	else return result;
		    	break;
		    default:
		      newX = 0;
		      newY = 0;
		      break;
		    }
		  // second gem must be empty or stable, not blocked and not an ice crystal
		  if((gems[newX][newY] != null && (gems[newX][newY].gem == null || gems[newX][newY].gem.state == GemBase.GemState.stable))
				    && gems[newX][newY].type != GemPosition.GemType.aboutToBeNone
				    && gems[newX][newY].type != GemPosition.GemType.tunnel
		            && (gems[newX][newY].gem == null || gems[newX][newY].gem.blockedNr == 0)
		            && (gems[newX][newY].gem == null || gems[newX][newY].gem.gemColor != GemBase.GemColor.iceCrystalColor)) result = true;
		}
		return result;
	}	

	// check if a move (to a specific neighbour) will result in a valid shape 
	public ShapeCollection isMoveGeneratingShape(int x, int y, MyInputProcessor.MoveDirection dir) {		
		int newX = x, newY = y;
		// No bounds check here, so callers must pass a direction whose neighbour lies inside the
		// grid.
		switch (dir) {
			case Up:
				newY = y - 1;
				break;
			case Right:
				newX = x + 1;
				break;
		    case Down:
		    	newY = y + 1;
		    	break;
		    case Left:
		    	newX = x - 1;
		    	break;
		    default:
		      newX = 0;
		      newY = 0;
		      break;
		}
		return isMoveGeneratingShape(x, y, newX, newY);
	}
	
	// check if switching the two given tiles will result in a valid shape
	public ShapeCollection isMoveGeneratingShape(int x, int y, int newX, int newY) {
		// The board is changed in place for the simulation and put back below, so nothing may
		// return between the swap and the revert, or the trial colors stay on the board.
		gems = gridManager.getGems();
		ShapeCollection shapeCol;
		// check if an Special Gem will be caused by this move
		if(gems[x][y].gem.special != GemCommon.GemSpecial.None ||
		   (gems[newX][newY].gem != null && gems[newX][newY].gem.special != GemCommon.GemSpecial.None)) {
			// A special pairing that yields no collection falls through to the ordinary color-swap
			// check.
			shapeCol = createSpecialCollection(x, y, newX, newY);
			if(shapeCol != null)
				return shapeCol;
		}
		// save current color of first gem
		GemBase.GemColor gemTmpColor = gems[x][y].gem.gemColor;
		// assign color of second gem to first gem
		if(gems[newX][newY].gem != null) {
			// Only the colors are exchanged, so each gem object stays in its own tile and only the
			// shape check sees the swap.
			gems[x][y].gem.gemColor = gems[newX][newY].gem.gemColor;
			gems[newX][newY].gem.gemColor = gemTmpColor;
		}
		else if(gems[newX][newY].type == GemPosition.GemType.none) {
			// The second tile is empty and of type none, so the gem and its tile type move over
			// for real and are moved back afterwards.
			gems[newX][newY].gem = gems[x][y].gem;
			gems[x][y].gem = null;
			gems[newX][newY].type = gems[x][y].type;
			gems[x][y].type = GemPosition.GemType.none;
		}
		// check for possible shapes with that new assignment
		// sends false to board check to indicate that this is just a simulation check of possible shapes
		// and no real check
		shapeCol = gridManager.checkBoardForShapes(false);

		// revert the board to its pre check state by switching back colors
		if(gems[x][y].gem == null) {
			// an empty tile was swapped
			gems[x][y].gem = gems[newX][newY].gem;
			gems[x][y].type = gems[newX][newY].type;
			gems[newX][newY].gem = null;
			gems[newX][newY].type = GemPosition.GemType.none;
		}
		else {
			if(gems[newX][newY].gem != null)
				gems[newX][newY].gem.gemColor = gems[x][y].gem.gemColor;
			gems[x][y].gem.gemColor = gemTmpColor;
		}
		return shapeCol;
	}
	
	// handles tile move
	public void onSelectedTileMove(MyInputProcessor.MoveDirection dir) {
		if (!blockMove) {
			int x = selector.getGridPositionX();
			int y = selector.getGridPositionY();
			onSelectedTileMove(dir, x, y);
		}
	}
	
	// handles tile move
	public void onSelectedTileMove(MyInputProcessor.MoveDirection dir, int x, int y) {
		gems = gridManager.getGems();		
		// don't allow gem move if user has no more moves or time left or level is completed
		if (playerManager.getMovesLeft() != 0 && userInterface.getLevelCompletedManager().getStatus() 
				== LevelCompletedManager.LevelCompletedStatus.notStarted) {
			int newX = x, newY = y;
			gridManager.clearHint();
			
			// isMoveValid returns false for a step off the board, so the neighbour computed below
			// is always inside the grid.
			boolean res = isMoveValid(x, y, dir);

			// invalid move
			if (!res) {
				// invalid move, like selection: restart hint clock
				onInvalidSelectionOrMove();
				return;
			}

			// second gem neighbour coords (depending on clicked direction)
			switch (dir) {
				case Up:
					newY = newY - 1;
					break;
				case Right:
					newX = newX + 1;
					break;
		    	case Down:
		    		newY = newY + 1;
		    		break;
		    	case Left:
		    		newX = newX - 1;
		    		break;
		    	default:
		      		break;
			}

			// no move check necessary if one of the gems is a special
			if(  (gems[x][y].gem.special == GemCommon.GemSpecial.None &&
				  (gems[newX][newY].gem == null || gems[newX][newY].gem.special == GemCommon.GemSpecial.None))
				 || !markTriggerSpecials(x, y, newX, newY)	) {
			
				// move check
				// checks if move is valid
				// returns collection of possible shapes when two tiles are switched
				ShapeCollection resultingShapes;
				resultingShapes = isMoveGeneratingShape(x, y, newX, newY);
				
				if (resultingShapes != null)
					res = true;
				else
					res = false;
				
				// Cheat mode accepts any valid-looking swap, even one that forms no shape.
				if (userInterface.cheat)
					res = true;
				
				// clear selector in any case
				if (res) {
					// valid move made
					gridManager.clearHint();
					gridManager.resetComboCount();
					if(userInterface.getLevel().getLevel() == 1)
						userInterface.getValidMovesManager().hideArrowHelp();
					// computer player gets a slower switch tile animation
					float timeout;
					if(playerManager.getActivePlayerType() == Player.PlayerType.computer)
						timeout = GemCommon.DEF_SECONDS_TO_COMPUTER_MOVE_ONE_STEP;
					else
						timeout = GemCommon.DEF_SECONDS_TO_PLAYER_MOVE_ONE_STEP;
					// With two gems, each gem is animated to the other's tile. With one empty
					// tile, the gem-bearing tile is passed first.
					if(gems[x][y].gem != null && gems[newX][newY].gem != null) {
						// move Gem 1
						gridManager.switchPosition(x, y, newX, newY, timeout);
						// move Gem 2
						gridManager.switchPosition(newX, newY, x, y, timeout);
					} else if(gems[x][y].gem == null) {
						// we moved an empty tile
						gridManager.switchPositionNeighbourEmpty(newX, newY, x, y, timeout);
					} else if(gems[newX][newY].gem == null) {
						// we moved an empty tile
						gridManager.switchPositionNeighbourEmpty(x, y, newX, newY, timeout);
					}
					// in two player mode block further moves
					if(playerManager.getMode() != PlayerManager.PlayingMode.Oneplayer)
						blockMove(true);
					if(playerManager.getType() == PlayerManager.CountdownType.moves)
						playerManager.reduceMovesLeft(1);
					gridManager.setHasMoved();
				} else {
					// invalid move, switch back
					gridManager.invalidSwitchPosition(x, y, newX, newY, dir);
					// invalid move, like selection: restart hint clock
					onInvalidSelectionOrMove();
				}
				clearSelector();					
			} else {
				// for special clear moves no move check is necessary
				gridManager.clearHint();
				gridManager.resetComboCount();
				clearSelector();
				// in two player mode block further moves
				if(playerManager.getMode() != PlayerManager.PlayingMode.Oneplayer)
					blockMove(true);
				if(playerManager.getType() == PlayerManager.CountdownType.moves)
					playerManager.reduceMovesLeft(1);
				// trigger board check
				gems[x][y].gem.checkBoard = true;
				// and activate for board check		
				gridManager.addToActiveGems(gems[x][y].gem);		
				gridManager.setHasMoved();
			}
		}
	}
	
	// after an invalid selection or move
	private void onInvalidSelectionOrMove() {
		gridManager.restartHintClock();
	}
	
	// block (or unblock) moves
	public void blockMove(boolean block) {
		blockMove = block;
	}
	
	// handles the effects of the powerups
	private boolean handlePowerupEffect(int x, int y) {
		boolean result = false;
		// if gem is null no shape checks or something can be made --> exit
		if(gems[x][y].gem != null) {
			// assign gem where the selected effect is triggered
			GemBase gem = gems[x][y].gem;
			// handle the different powerup effects one by one
			int effect = powerupManager.getSelectedEffect();
			// Any effect number other than 2 to 5 sets nothing and returns false, so the caller
			// clears the powerup selector.
			if(effect == 2) {
				// color dropper has no effect when tile is blocked (ice crystal) --> need a case for this?
				gem.partOfShape = GridManager.ShapeType.single;
				gem.checkBoard = true;
				gridManager.addToActiveGems(gems[x][y].gem);
				result = true;					
			} else if(effect == 3) {		
				// explosion has no effect when tile is blocked (ice crystal) --> need a case for this?
				gem.partOfShape = GridManager.ShapeType.single ;
				gem.special = GemCommon.GemSpecial.Explosion;
				// Setting the special directly with shouldCreateSpecial false keeps the board pass
				// from spawning a new special out of this single gem.
				gem.shouldCreateSpecial = false;
				gem.checkBoard = true;					
				gridManager.addToActiveGems(gems[x][y].gem);
				result = true;					
			} else if(effect == 4) {
				// no gem color, no blocker 
				if(gem.gemColor != GemBase.GemColor.iceCrystalColor && gem.blockedNr == 0) {
					gem.partOfShape = GridManager.ShapeType.single;
					gem.special = GemCommon.GemSpecial.VerticalClear;
					gem.shouldCreateSpecial = false;
					gem.checkBoard = true;
					gridManager.addToActiveGems(gems[x][y].gem);
					result = true;
				}
			} else if(effect == 5) {
				// no gem color, no blocker 
				if(gem.gemColor != GemBase.GemColor.iceCrystalColor && gem.blockedNr == 0) {
					gem.partOfShape = GridManager.ShapeType.single;
					gem.special = GemCommon.GemSpecial.HorizontalClear;
					gem.shouldCreateSpecial = false;
					gem.checkBoard = true;
					gridManager.addToActiveGems(gems[x][y].gem);
					result = true;
				}
			}
		}
		return result;
	}
	
	// creates SpecialCollection if two tiles are switched and it generates special
	private ShapeCollection createSpecialCollection(int x, int y, int newX, int newY) {
		//FIXME - complete, add more possible moves, e.g. two combined specials...
		ShapeCollection shapeCol = null;
		// special 1
		boolean colorClearSpecial = false;
		// These zero defaults are read only when colorClearSpecial has been set, which also
		// assigns real coordinates.
		int colorClearSpecialX = 0, colorClearSpecialY = 0;
		int neighbourX = 0, neighbourY = 0;
		
		// only if newX, newY contains a gem !!
		if(gems[newX][newY] != null && gems[newX][newY].gem != null) {
			// create possible shape
			// pseudo match, only a combined special move effect
			
			// special 1 - ClearColor - check if special move
			if(gems[x][y].gem.special == GemCommon.GemSpecial.ClearColor && gems[newX][newY].gem != null) {
				// new gem is not null
				colorClearSpecial = true;
				colorClearSpecialX = x; colorClearSpecialY = y;
				neighbourX = newX; neighbourY = newY;
			} else if(gems[newX][newY].gem != null && gems[newX][newY].gem.special == GemCommon.GemSpecial.ClearColor) {
				colorClearSpecial = true;
				colorClearSpecialX = newX; colorClearSpecialY = newY;
				neighbourX = x; neighbourY = y;
			} // other special combos, applicable to every gem
			else if(gems[x][y].gem.special != GemCommon.GemSpecial.None
					&& gems[newX][newY].gem.special != GemCommon.GemSpecial.None) {
				// both contain specials, combine them
				shapeCol = new ShapeCollection();
				// Two specials form one colorless combinedSpecial shape that holds both positions,
				// before any ClearColor handling.
				ShapePositions shapePos = new ShapePositions();
				shapePos.addShapeType(GridManager.ShapeType.combinedSpecial);
				shapePos.addColor(GemBase.GemColor.Colorless);
				shapePos.addShapePositions(x, y);
				shapePos.addShapePositions(newX, newY);
				shapeCol.addNewShapePositions(shapePos);
				return shapeCol;
			}
			// transform oldstyle special information into shape collection
			if(colorClearSpecial) {
				shapeCol = new ShapeCollection();
				ShapePositions shapePos = new ShapePositions();
				shapePos.addShapeType(GridManager.ShapeType.clearcolorshape);
				shapePos.addColor(GemBase.GemColor.Colorless);
				shapePos.addShapePositions(colorClearSpecialX, colorClearSpecialY);
				shapePos.addShapePositions(neighbourX, neighbourY);
				shapeCol.addNewShapePositions(shapePos);
			}
		}
		return shapeCol;
	}
	
	// marks the gems to be affected by the move and returns true (special move)
	// or returns false if not special move
	private boolean markTriggerSpecials(int x, int y, int newX, int newY) {
		// special 1
		boolean result;
		boolean colorClearSpecial = false;
		int colorClearSpecialX = -1, colorClearSpecialY = -1;
		GemCommon.GemSpecial gemNeighbourSpecial = GemCommon.GemSpecial.None;
		int neighbourX = -1, neighbourY = -1;

		// special 1 - ClearColor - check if special move, in any case at least one should be a special
		if(gems[x][y].gem.special == GemCommon.GemSpecial.ClearColor &&
			gems[newX][newY].gem != null) {
			colorClearSpecial = true;
			colorClearSpecialX = x; colorClearSpecialY = y;
			neighbourX = newX; neighbourY = newY;
			gemNeighbourSpecial = gems[newX][newY].gem.special;
		} else if(gems[newX][newY].gem != null && gems[newX][newY].gem.special == GemCommon.GemSpecial.ClearColor) {
			colorClearSpecial = true;
			colorClearSpecialX = newX; colorClearSpecialY = newY;
			neighbourX = x; neighbourY = y;
			gemNeighbourSpecial = gems[x][y].gem.special;
		} 
		
		// colorClearSpecial && other gem is not a dropper
		if(colorClearSpecial && gems[neighbourX][neighbourY].gem.gemColor != GemBase.GemColor.dropper) {
			GemBase.GemColor color = gems[neighbourX][neighbourY].gem.gemColor;	
			// mark both to be cleared
			GemColorless gemHeart = (GemColorless)gems[colorClearSpecialX][colorClearSpecialY].gem;
			gemHeart.partOfShape = GridManager.ShapeType.clearcolorshape;
			gemHeart.shouldCreateSpecial = false;
			// other gem is colorless as well, pick random colors
			if(color == GemBase.GemColor.Colorless) {
				// Two colorless gems each clear a different random color. The loop draws again
				// until the second color differs from the first.
				color = gridManager.getGemCreator().createRandomColor();
				GemBase.GemColor newColor = color;
				while(newColor == color)
					newColor = gridManager.getGemCreator().createRandomColor();
				// if both are special choose a different random color for each to clear
				GemColorless gemHeartNext = (GemColorless)gems[neighbourX][neighbourY].gem;
				gemHeartNext.partOfShape = GridManager.ShapeType.clearcolorshape;
				gemHeartNext.shouldCreateSpecial = false;
				gemHeartNext.setColorToRemove(newColor);
			} else if(gemNeighbourSpecial == GemCommon.GemSpecial.HorizontalClear || gemNeighbourSpecial == GemCommon.GemSpecial.VerticalClear
					|| gemNeighbourSpecial == GemCommon.GemSpecial.Explosion  ) {
				// Special part 2
				GemBase gemNext = gems[neighbourX][neighbourY].gem;		
				gemNext.partOfShape = GridManager.ShapeType.single;
				// The neighbour's own special is dropped because its effect is folded into the
				// ClearColor gem's combined special.
				gemNext.special = GemCommon.GemSpecial.None;
				if(gemNeighbourSpecial == GemCommon.GemSpecial.VerticalClear)
					gemHeart.special = GemCommon.GemSpecial.combined_ClearColorVerticalClear;
				else if(gemNeighbourSpecial == GemCommon.GemSpecial.HorizontalClear)
					gemHeart.special = GemCommon.GemSpecial.combined_ClearColorHorizontalClear;
				else if(gemNeighbourSpecial == GemCommon.GemSpecial.Explosion)
					gemHeart.special = GemCommon.GemSpecial.combined_ClearColorExplosion;
			}
			// Set after the branches, so the ClearColor gem always gets the neighbour's color, or
			// the first random color in the colorless case.
			gemHeart.setColorToRemove(color);
			result = true;
		} else {
			// other special combos, applicable to every gem
			if(gems[newX][newY].gem == null)
				return false;
			GemBase gem = gems[x][y].gem;
			GemBase gemNext = gems[newX][newY].gem;	
			if(gemNext.special != GemCommon.GemSpecial.None && gem.special != GemCommon.GemSpecial.None) {		
				// matching SPECIAL 2 - both special, ADD BOTH TO SHAPE and trigger processing
				// first special horizontal clear, second vertical clear, or reversed
				if( (gem.special == GemCommon.GemSpecial.HorizontalClear || gem.special == GemCommon.GemSpecial.VerticalClear)
						&& (gemNext.special == GemCommon.GemSpecial.HorizontalClear || gemNext.special == GemCommon.GemSpecial.VerticalClear)) {
					gem.partOfShape = GridManager.ShapeType.single;
					gem.special = GemCommon.GemSpecial.None;
					gemNext.partOfShape = GridManager.ShapeType.single;
					// The combined clear lives on the second gem. The first becomes a plain single
					// gem, so the effect fires once.
					gemNext.special = GemCommon.GemSpecial.combined_Clear;
					result = true;
				} else if (gem.special == GemCommon.GemSpecial.Explosion && gemNext.special == GemCommon.GemSpecial.Explosion) {
					gem.partOfShape = GridManager.ShapeType.single;
					gem.special = GemCommon.GemSpecial.None;
					gemNext.partOfShape = GridManager.ShapeType.single;
					gemNext.special = GemCommon.GemSpecial.combined_Explosion;
					result = true;					
				} else if (gem.special == GemCommon.GemSpecial.Explosion) { // other is vertical or horizontal
					// Explosion plus a line clear: the combined special goes to the exploding gem
					// and the other gem loses its special.
					gem.partOfShape = GridManager.ShapeType.single;
					if(gemNext.special == GemCommon.GemSpecial.VerticalClear)
						gem.special = GemCommon.GemSpecial.combined_ExplosionClearVertical;
					else
						gem.special = GemCommon.GemSpecial.combined_ExplosionClearHorizontal;
					gemNext.partOfShape = GridManager.ShapeType.single;
					gemNext.special = GemCommon.GemSpecial.None;
					result = true;			
				} else if (gemNext.special == GemCommon.GemSpecial.Explosion) {
					gemNext.partOfShape = GridManager.ShapeType.single;
					if(gem.special == GemCommon.GemSpecial.VerticalClear)
						gemNext.special = GemCommon.GemSpecial.combined_ExplosionClearVertical;
					else
						gemNext.special = GemCommon.GemSpecial.combined_ExplosionClearHorizontal;
					gem.partOfShape = GridManager.ShapeType.single;
					gem.special = GemCommon.GemSpecial.None;
					result = true;					
				} else
					result = false;	
			} else
				result = false;
		}
		return result;
	}
	

}
