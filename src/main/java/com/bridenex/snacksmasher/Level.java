/*
 * Loads one Tiled map level and turns it into the grid state the game plays on. loadTileLevel
 * builds the file name from the world prefix and level number and releases the previous map. It
 * then fits a pixel cell size and grid origin to the screen for the current orientation and reads
 * the map properties into the objective manager. Last, it builds gems[][] from the GridBase layer
 * and lets the optional Objects, Droppers and BackTiles layers overlay it. Every layer read maps
 * gems row y to layer row height-1-y, so gems rows run opposite to the layer's own rows.
 * setCamera, plus setPaddingY for portrait, must be called before loadTileLevel, because the
 * layout reads both.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

public class Level  {

	private MainGameScreen game;
	private String levelPrefix;
	private GemCreator gemCreator;
    private TiledMap tileMap;
    private float tileMapWidth; // in tiles
    private float tileMapHeight; // in tiles
    private int levelnr;
    /**
     * Tile width in map pixels, read from the GridBase layer.
     */
    private float tileSize;
    /**
     * Indexed [column][row]. A cell stays null wherever GridBase has no tile, which makes a hole
     * in the board.
     */
    private GemPosition[][] gems;
    /**
     * gridSizePixel is the on-screen size of one cell in screen pixels. gridStartX and gridStartY
     * place the grid so it is centred on the screen, less half the vertical padding.
     */
    private float gridSizePixel, gridStartX, gridStartY; 
    private float padding, paddingY;
	private OrthographicCamera cam;
	private LevelObjectiveManager objective;
	/**
	 * The three star thresholds are only written when the map has the matching property, so
	 * otherwise they keep whatever value they held before.
	 */
	private int one_starScore;
	private int two_starScore;
	private int three_starScore;
	private int worldSelected;
	/**
	 * Cells typed "mars" in the Objects layer. The list is emptied at the start of each load.
	 */
	private ShapePositions reappear;
	private OrthogonalTiledMapRenderer tmr;
	
	public Level(MainGameScreen game, float padding, int worldSelected) {
	
		this.worldSelected = worldSelected;
		this.game = game;
		gemCreator = new GemCreator(game);
	
		this.padding = padding;
		//Init objective for this level
		objective = new LevelObjectiveManager();
		reappear = new ShapePositions();
		
		//World 1 level files have no prefix, world 2 files start with "space"
		if (worldSelected == 1) {
			levelPrefix = "";
		} else if (worldSelected == 2) {
			levelPrefix = "space";
		}
		
	}

	public MainGameScreen getGame() {
		return game;
	}
	
	public int getLevel() {
		return levelnr;
	}

	public void setLevel(int nr) {
		levelnr = nr;
	}
		
	public void setCamera(OrthographicCamera cam) {
		this.cam = cam;
	}

	public void setPaddingY(float f) {
		this.paddingY = f;
	}
	
	public float getTileSize() {
		return tileSize;
	}
	
	public float getTileWidth() {
		return tileMapWidth;
	}
	
	public float getTileHeight() {
		return tileMapHeight;
	}
		
	public TiledMap getTiledMap() {
		return tileMap;
	}
	
	public OrthogonalTiledMapRenderer getRenderer() {
		return tmr;
	}
	
	public GemPosition[][] getGemArray(){
		return gems;
	}	
		
	public float getGridSizePixel() {
		return gridSizePixel;
	}
	
	public float getGridStartX() {
		return gridStartX;
	}
	
	public float getGridStartY() {
		return gridStartY;
	}
	
	public int get3StarScore() {
		return three_starScore;
	}
	
	public int get2StarScore() {
		return two_starScore;		
	}
	
	public int get1StarScore() {
		return one_starScore;		
	}
		 
	public GemCreator getGemCreator() {
		return gemCreator;
	}
	
	public LevelObjectiveManager getObjective () {
		return objective;
	}

	public ShapePositions getReappearPositions() {
		return reappear;	
	}
	
	
	public void loadTileLevel(int i, OrientationManager.OrientationStatus currentOrientation) {

		// createSpecialObjects appends to this list. Without clearing it, positions from earlier
		// levels would pile up and be blanked in the new map as well.
		this.reappear.getShapePosArray().clear();
		
		levelnr = i;
		
		// For example, world 2 level 7 gives "spacelevel7.tmx", and world 1 level 7 gives
		// "level7.tmx".
		String tileMapFilename = levelPrefix + "level" + i + ".tmx";	
        // The previous map's textures and its renderer's batch are released before the next load.
        if (tmr != null) {
        	tmr.dispose();
        	tileMap.dispose();
        }
        tileMap = new TmxMapLoader().load(tileMapFilename);
        tmr = new OrthogonalTiledMapRenderer(tileMap);
        TiledMapTileLayer tmlBase;
        // GridBase is required: if the layer is missing, get returns null and the next line
        // throws.
        tmlBase = (TiledMapTileLayer)tileMap.getLayers().get("GridBase");  
		// Only the tile width is read, and it is used as the cell size in both directions.
		tileSize = tmlBase.getTileWidth();

		// The map's width and height properties are tile counts, stored here as floats.
		tileMapWidth = tileMap.getProperties().get("width", Integer.class);
		tileMapHeight = tileMap.getProperties().get("height", Integer.class);
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		
		if (currentOrientation == OrientationManager.OrientationStatus.portrait) {
			// Portrait fits the map width plus padding to the screen width. With a 720-pixel
			// screen, 9 tiles of 64 and padding 64, each cell is 720/640*64 = 72 pixels and
			// gridStartX is 360-324 = 36. paddingY is converted from camera units to screen
			// pixels: 100 units in a 1280-high viewport on a 1920-pixel screen gives 150 pixels,
			// which lowers the grid by 75.
			float paddingYpixel = (this.paddingY / cam.viewportHeight) * screenHeight;
			gridSizePixel = (screenWidth / ((tileMapWidth * tileSize) + this.padding)) * tileSize; 
			gridStartX = (screenWidth / 2.0f) - ((gridSizePixel * tileMapWidth) / 2.0f);
			gridStartY = (screenHeight / 2.0f) - ((gridSizePixel * tileMapHeight) / 2.0f) - (paddingYpixel / 2.0f);
		} else {
			// Landscape fits the map height plus padding to the screen height instead, and takes
			// the vertical shift from padding converted to pixels.
			float paddingYpixel = (this.padding / cam.viewportHeight) * screenHeight;
			gridSizePixel = (screenHeight / ((tileMapHeight * tileSize) + this.padding)) * tileSize; 
			gridStartX = (screenWidth / 2.0f) - ((gridSizePixel * tileMapWidth) / 2.0f);
			gridStartY = (screenHeight / 2.0f) - ((gridSizePixel * tileMapHeight) / 2.0f) - (paddingYpixel / 2.0f);			
		}
		Gdx.app.log("bugBuster", "level width: " + tileMapWidth + ". level height: " + tileMapHeight + ". TileSize: " + tileSize);		


		// The creator needs the cell size before any gems are made for this grid.
		gemCreator.setGridSize(gridSizePixel);
		
		// Objectives must be set before the layers are read, because the layer passes only add to
		// the objective count when the matching objective type is already chosen.
		setLevelObjectives(tileMap);
				
		//Create base grid will set up gems[][]
		createBaseGrid(tmlBase);
		
        TiledMapTileLayer tmlObjects;
        tmlObjects = (TiledMapTileLayer)tileMap.getLayers().get("Objects");
        // Each optional layer assumes every tile it holds sits over a GridBase tile: gems[x][y] is
        // dereferenced without a null check. Objects runs before Droppers, so a dropper on the
        // same cell overwrites the object type.
        if (tmlObjects != null) {
        	createSpecialObjects(tmlObjects);
        }
        
        TiledMapTileLayer tmlDroppers;
        tmlDroppers = (TiledMapTileLayer)tileMap.getLayers().get("Droppers");
        if (tmlDroppers != null) {
        	createDroppers(tmlDroppers);
        }
        
        TiledMapTileLayer tmlBackTiles;
        tmlBackTiles = (TiledMapTileLayer)tileMap.getLayers().get("BackTiles");
        if (tmlBackTiles != null) {
        	createBackTiles(tmlBackTiles);
        }
        
        
        //Blank out position for the reappear objects
        for(int j = 0; j < reappear.getNumOfShapePos(); j++) {
            int col = reappear.getColFromIndex(j);
            int row = reappear.getRowFromIndex(j);
            // Uses the same vertical flip as the layer passes, so the GridBase tile cleared is the
            // one under the reappear cell.
            tmlBase.getCell(col,tmlBase.getHeight() - 1 - row).setTile(null); 
        }

		// Points the renderer at the camera so the map is drawn in the same view as the stage.
		tmr.setView(cam);
		
	}
	
	
	private void setLevelObjectives(TiledMap tileMap) {

        // Clears the previous level's objective state before anything is read from the new map.
        objective.reset();
        
        String strObjective = tileMap.getProperties().get("ObjectiveType", String.class);
        // With no ObjectiveType property, none of the settings below are read, including MaxMoves,
        // MaxTime, the star scores and AvailableGems.
        if (strObjective != null) {
	        // Plain names are matched case-insensitively. The TwoGem, OneGem and Reappear forms
	        // are case-sensitive prefixes followed by a number.
	        if (strObjective.compareToIgnoreCase("Dropper") == 0) {
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.droppers);
			} else if (strObjective.compareToIgnoreCase("IceCrystal") == 0) {
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.icecrystals);
	        } else if (strObjective.compareToIgnoreCase("Lock") == 0) {
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.locks);        			        	
	        } else if (strObjective.compareToIgnoreCase("BackTile") == 0) {
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.backtiles);
	        } else if (strObjective.startsWith("TwoGem") == true) {
	        	// "TwoGem15" gives 15 to both gem_type1 and gem_type2. A suffix that is not a
	        	// number makes parseInt throw NumberFormatException.
	        	int num = Integer.parseInt(strObjective.substring("TwoGem".length()));
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.twogems);
	        	objective.increaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type1, num);
	        	objective.increaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type2, num);
	        } else if (strObjective.startsWith("OneGem") == true) {
	        	int num = Integer.parseInt(strObjective.substring("OneGem".length()));
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.onegem);
	        	objective.increaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.gem_type1, num);
	        } else if (strObjective.startsWith("Reappear") == true) {
	        	// "Reappear3" raises the objective count by 3. AmountReappears is optional and is
	        	// set only when present.
	        	int num = Integer.parseInt(strObjective.substring("Reappear".length()));
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.reappear);
	        	objective.increaseObjectiveCount(num);
	        	String strAmount = tileMap.getProperties().get("AmountReappears", String.class);
	        	if (strAmount != null) {
	        		objective.setAmountReappears(Integer.parseInt(strAmount));
	        	}
	        } else if (strObjective.compareToIgnoreCase("Score") == 0) {
	        	objective.setObjective(LevelObjectiveManager.LevelObjective.score);
	        }

	    	// Map properties are read as strings and parsed, so a non-numeric value throws
	    	// NumberFormatException.
	    	String strMaxMoves = tileMap.getProperties().get("MaxMoves", String.class);	    	
	        if (strMaxMoves != null) {
	        	objective.setMaxMoves(Integer.parseInt(strMaxMoves));
	        }

	        String strMaxTime = tileMap.getProperties().get("MaxTime", String.class);
	        if (strMaxTime != null) {
	        	objective.setTimeout(Integer.parseInt(strMaxTime));
	        }

	        String str3Star = tileMap.getProperties().get("3star", String.class);
	        if (str3Star != null) {
	        	three_starScore = Integer.parseInt(str3Star);
	        }
	        
	        String str2Star = tileMap.getProperties().get("2star", String.class);
	        if (str2Star != null) {
	        	two_starScore = Integer.parseInt(str2Star);
	        }
	        
	        String str1Star = tileMap.getProperties().get("1star", String.class);
	        if (str1Star != null) {
	        	// The one-star threshold also becomes the target score. Without it, the target
	        	// falls back to 1000.
	        	one_starScore = Integer.parseInt(str1Star);
	        	objective.setTargetScore(Integer.parseInt(str1Star));	        	
	        } else {
	        	objective.setTargetScore(1000);
	        }	        

	        String strAvailableGems = tileMap.getProperties().get("AvailableGems", String.class);
	        if (strAvailableGems != null) {
	        	objective.setAvailableGems(Integer.parseInt(strAvailableGems));	        	
	        } else {
	        	// Five gem kinds are available unless the map says otherwise.
	        	objective.setAvailableGems(5);
	        }				
        }
	}
	
	private void createBaseGrid(TiledMapTileLayer tmlBase) {
		
		// The array is sized from the map's width and height, while the loops use the layer's
		// size, so the two are expected to match.
		gems = new GemPosition[(int)tileMapWidth][(int)tileMapHeight];
	           
        for (int x = 0; x < tmlBase.getWidth(); x++) {
            for (int y = 0; y < tmlBase.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = tmlBase.getCell(x, tmlBase.getHeight() - 1 - y);
                // Only cells with a tile become playable positions, starting as type none. All
                // other cells stay null.
                if((cell != null) && (cell.getTile() != null)) {
                    gems[x][y] = new GemPosition();
                    gems[x][y].type = GemPosition.GemType.none;
                } 
            }
        }
	}
	
	private void createSpecialObjects(TiledMapTileLayer tmlBase) {
      
        for (int x = 0; x < tmlBase.getWidth(); x++) {
            for (int y = 0; y < tmlBase.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = tmlBase.getCell(x, tmlBase.getHeight() - 1 - y);
                if((cell != null) && (cell.getTile() != null)) {
                	// The tile's own "type" property decides what the cell becomes. A type that
                	// matches no branch leaves the type set by GridBase.
                	String strType = (String)cell.getTile().getProperties().get("type");
                	if (strType == null) {
                		gems[x][y].type = GemPosition.GemType.gem;
                        Gdx.app.log("bugBuster", "FAILED TO GET TYPE FROM A OBJECT TILE!");                    		
                	}
                	else if (strType.compareToIgnoreCase("lockgem") == 0) {
                		gems[x][y].type = GemPosition.GemType.lockedCrystal;
	                	// Each lock adds one to the count, but only when the level's objective is
	                	// locks.
	                	if (objective.getObjective() == LevelObjectiveManager.LevelObjective.locks) {
	        				objective.increaseObjectiveCount();	            			
	                	}
	                	// The object tile is removed from the map layer once its type is recorded
	                	// in gems.
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
                	} else if (strType.compareToIgnoreCase("mars") == 0) {
                		gems[x][y].type = GemPosition.GemType.reappearPosition;
                		gems[x][y].gem = null;
                		// Records the cell for the reappear objective. loadTileLevel later blanks
                		// the GridBase tile under it.
                		reappear.addShapePositions(x, y);                    	
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
                	} else if (strType.compareToIgnoreCase("block") == 0) {
                		// Block and tunnel tiles keep their map tile, unlike the lock, reappear
                		// and ice types.
                		gems[x][y].type = GemPosition.GemType.blocked;
                	} else if (strType.compareToIgnoreCase("tunnel") == 0) {
                		gems[x][y].type = GemPosition.GemType.tunnel;
                	} else if (strType.compareToIgnoreCase("iceCrystal1") == 0) {
                		gems[x][y].type = GemPosition.GemType.iceCrystal1;
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
	            		if (objective.getObjective() == LevelObjectiveManager.LevelObjective.icecrystals) {
	            			// Ice crystals add their level to the count. One iceCrystal1 and one
	            			// iceCrystal3 on an icecrystals level give a count of 4.
	            			objective.increaseObjectiveCount(1);
	            		}	                	
                	} else if (strType.compareToIgnoreCase("iceCrystal2") == 0) {
                		gems[x][y].type = GemPosition.GemType.iceCrystal2;
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
	            		if (objective.getObjective() == LevelObjectiveManager.LevelObjective.icecrystals) {
	            			objective.increaseObjectiveCount(2);
	            		}	                	
                	} else if (strType.compareToIgnoreCase("iceCrystal3") == 0) {
                		gems[x][y].type = GemPosition.GemType.iceCrystal3;
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
	            		if (objective.getObjective() == LevelObjectiveManager.LevelObjective.icecrystals) {
	            			objective.increaseObjectiveCount(3);
	            		}	                	
                	}
                	// Object cells start without a gem whatever their type.
                	gems[x][y].gem = null;
                } 
            }
        }
	}

	private void createDroppers(TiledMapTileLayer tmlBase) {
      
        for (int x = 0; x < tmlBase.getWidth(); x++) {
            for (int y = 0; y < tmlBase.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = tmlBase.getCell(x, tmlBase.getHeight() - 1 - y);
                if((cell != null) && (cell.getTile() != null)) {
                	String strType = (String)cell.getTile().getProperties().get("type");
                	if (strType == null) {
                		gems[x][y].type = GemPosition.GemType.gem;
                        Gdx.app.log("bugBuster", "FAILED TO GET TYPE FROM A OBJECT TILE!");                    		
                	}
                	else if (strType.compareToIgnoreCase("pig") == 0) {
                		gems[x][y].type = GemPosition.GemType.pig;	                	
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
	            		// On a droppers level, each pig or frog adds one to the total and one to
	            		// its own subtype tally. Unknown dropper types leave the cell type
	            		// unchanged.
	            		if (objective.getObjective() == LevelObjectiveManager.LevelObjective.droppers) {
	            			objective.increaseObjectiveCount();
	            			objective.increaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.pig);  
	            		}
                	} else if (strType.compareToIgnoreCase("frog") == 0) {
                		gems[x][y].type = GemPosition.GemType.frog;                	
	                	tmlBase.getCell(x,tmlBase.getHeight() - 1 - y).setTile(null);
	            		if (objective.getObjective() == LevelObjectiveManager.LevelObjective.droppers) {
	            			objective.increaseObjectiveCount();
	            			objective.increaseObjectiveSubTypeCount(LevelObjectiveManager.ObjectiveSubType.frog);  
	            		} 
                	} 
                	gems[x][y].gem = null;
                } 
            }
        }
	}
	
	private void createBackTiles(TiledMapTileLayer tmlBase) {
     
        for (int x = 0; x < tmlBase.getWidth(); x++) {
            for (int y = 0; y < tmlBase.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = tmlBase.getCell(x, tmlBase.getHeight() - 1 - y);
                if((cell != null) && (cell.getTile() != null)) {
                	String strType = (String)cell.getTile().getProperties().get("type");
                	if (strType == null) {
                		gems[x][y].type = GemPosition.GemType.gem;
                        Gdx.app.log("bugBuster", "FAILED TO GET TYPE FROM A OBJECT TILE!");                    		
                	}
                	else {
                		// Back tiles set the back field and leave the cell type alone. back1 adds
                		// 1 and back2 adds 2 to a backtiles objective.
                		if (strType.compareToIgnoreCase("back1") == 0) {
                			gems[x][y].back = GemPosition.GemBack.back1;
	            			if (objective.getObjective() == LevelObjectiveManager.LevelObjective.backtiles) {
	            				objective.increaseObjectiveCount();
	            			}	                	
                		} else if (strType.compareToIgnoreCase("back2") == 0) {
                			gems[x][y].back = GemPosition.GemBack.back2;
	            			if (objective.getObjective() == LevelObjectiveManager.LevelObjective.backtiles) {
	            				objective.increaseObjectiveCount(2);
	            			}	                	                		
                		}
                		// The map cell is kept for any non-null type, including unrecognised ones,
                		// and its tile is not cleared.
                		gems[x][y].backCell = cell;
                	}
                	gems[x][y].gem = null;
                } 
            }
        }
	}
		
	//Clean just the GemArray
	public void cleanGridBase() {	
		
        // Only the gem references are dropped. Types, backs and null holes stay as loaded.
        for (int i = 0; i < (int)tileMapWidth; i++) {
            for (int j = 0; j < (int)tileMapHeight; j++) {
            	if (gems[i][j] != null) {
            		gems[i][j].gem = null;
            	}
            }
        }
	}

	
}
