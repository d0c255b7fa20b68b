/*
 * Runs one game screen as a mode-driven state machine: updateState advances the logic for the
 * current mode once per update, and render draws the matching picture from the same fields. The
 * expected call order is setLayout, then getTileSet, which loads the sheets that loadLevel reads,
 * then loadLevel, which builds the map, the stage and the monster factory and queues the stage's
 * monster rows, then resetGame, which builds the HUD cursors and calls initLevel(true) to enter
 * play. During play, monster rows are spawned wave by wave and tracked per lane until none remain,
 * which leads to the result strip and possibly the credits. The pause menu and its panels move
 * between modes through selectLevel and initLevel(false), and releaseResources drops the level
 * objects before control passes to GameController dialogs.
 */
package game.main;

import java.util.Vector;

import unnamed.Actor;
import unnamed.ActorBase;
import unnamed.Marker;
import unnamed.Cursor;
import unnamed.FreeSlot;
import unnamed.GameObject;
import unnamed.HeroUnit;
import unnamed.InventoryCursor;
import unnamed.KeyState;
import unnamed.LevelMap;
import unnamed.MonsterFactory;
import unnamed.MusicManager;
import unnamed.Painter;
import unnamed.Point;
import unnamed.IntPair;
import unnamed.RenderList;
import unnamed.ScoreTable;
import unnamed.Skill;
import unnamed.Slot;
import unnamed.SpriteSheet;
import unnamed.Stage;
import unnamed.StageFactory;
import unnamed.Board;
import unnamed.StageProvider;
import unnamed.TextSheetReader;
import unnamed.Attacker;
import unnamed.Timer;
import unnamed.VolumeSettings;

/**
 * Game screen: level play, in-game menus, the result strip and the credits.
 */
public final class GameScreen
{
	
	// ----------------------------------------------------------------- Constants
	
	/**
	 * Possible screen modes.
	 */
	private static final int MODE_PLAY = 0;
	/**
	 * Each mode value selects one case in both updateState and render. MODE_PLAY also covers the
	 * in-play skill list and action panel through m_subMode.
	 */
	private static final int MODE_MAIN = 2;
	private static final int MODE_PANEL = 3;
	private static final int MODE_ITEM_MENU = 4;
	private static final int MODE_ITEM_LIST = 5;
	private static final int MODE_CONFIRM = 6;
	private static final int MODE_EXIT = 7;
	private static final int MODE_RESULT = 8;
	private static final int MODE_VIEW = 9;
	
	
	// ----------------------------------------------------------------- Fields
	
	/**
	 * Local instance.
	 */
	private static GameScreen m_instance;
	
	/**
	 * Current player coins.
	 */
	private int m_coins;
	
	/**
	 * Current screen mode.
	 */
	private int m_mode;
	
	/**
	 * Sprite sheets loaded from the data files.
	 */
	private SpriteSheet m_chunks[];
	
	/**
	 * Layout texture containing interface elements.
	 */
	private SpriteSheet m_layout;
	
	/**
	 * In-game texture.
	 */
	private SpriteSheet m_tiles;
	
	/**
	 * Background sprite.
	 */
	private Cursor m_background;
	
	/**
	 * Remaining monsters indicator.
	 */
	private Cursor m_levelNumber;
	
	/**
	 * Coin value indicator.
	 */
	private Cursor m_stringSprite;
	
	/**
	 * Status bar sprite.
	 */
	private Cursor m_buttonSprite;
	
	/**
	 * Data files associated with this instance.
	 */
	private String m_dataFiles[] = { "/g.dat", "/a.dat", "/d.dat", "/b.dat" };
	
	/**
	 * Map set up information: tile size, then map size in tiles.
	 */
	private int m_levelData[][] = {
		{ 20, 9, 3 }, { 20, 9, 3 }, { 20, 9, 3 },
		{ 20, 8, 3 }, { 20, 8, 3 }, { 20, 8, 3 },
		{ 20, 9, 3 }, { 20, 9, 3 }, { 20, 9, 3 }
	};
	
	/**
	 * Monster set up information per stage. Each row holds the countdown,
	 * x offset, y offset, monster type, start delay and wave index.
	 */
	private int m_monsterDataPerLevel[][][] =
	{
		{
			{0,190,20,0,150,0},
			{0,190,0,0,50,1},
			{0,190,40,0,70,1},
			{0,190,40,0,40,2},
			{0,190,20,0,30,2},
			{0,190,0,0,30,3},
			{0,190,20,0,30,3},
			{0,190,0,0,40,3},
			{0,190,40,0,40,4},
			{0,190,0,0,60,4},
			{0,190,0,0,50,4},
			{0,190,40,0,50,4},
		},
		{
			{0,190,0,0,150,0},
			{0,190,40,0,200,0},
			{0,190,20,0,50,1},
			{0,190,40,0,50,1},
			{0,190,20,0,70,1},
			{0,190,40,0,40,2},
			{0,190,20,0,40,2},
			{0,190,0,0,60,2},
			{0,190,0,0,30,3},
			{0,190,40,0,30,3},
			{0,190,40,0,40,3},
			{0,190,20,0,40,3},
			{0,190,40,0,30,4},
			{0,190,20,0,30,4},
			{0,190,0,0,20,4},
			{0,190,0,0,30,4},
		},
		{
			{0,190,0,2,200,0},
			{0,190,40,2,380,0},
			{0,190,20,0,130,1},
			{0,190,20,2,80,1},
			{0,190,0,0,70,2},
			{0,190,40,0,30,2},
			{0,190,20,0,100,2},
			{0,190,0,2,10,2},
			{0,190,0,0,10,3},
			{0,190,40,0,60,3},
			{0,190,0,2,80,3},
			{0,190,20,2,100,3},
		},
		{
			{0,190,20,0,180,0},
			{0,190,40,2,140,0},
			{0,190,20,0,70,1},
			{0,190,0,0,100,1},
			{0,190,40,0,50,1},
			{0,190,40,2,100,2},
			{0,190,20,0,30,2},
			{0,190,0,2,50,2},
			{0,190,40,2,20,2},
			{0,190,0,2,10,3},
			{0,190,40,0,60,3},
			{0,190,20,0,90,3},
			{0,190,40,2,50,3},
		},
		{
			{0,190,40,0,150,0},
			{0,190,40,0,170,0},
			{0,190,20,2,70,1},
			{0,190,0,1,80,1},
			{0,190,40,2,90,1},
			{0,190,0,1,100,1},
			{0,190,40,2,10,2},
			{0,190,20,0,40,2},
			{0,190,0,1,100,2},
			{0,190,20,0,70,2},
			{0,190,0,2,60,3},
			{0,190,20,2,80,3},
			{0,190,0,1,100,3},
			{0,190,40,0,100,3},
			{0,190,0,2,60,4},
			{0,190,40,1,100,4},
			{0,190,0,0,50,4},
			{0,190,20,2,130,4},
		},
		{
			{0,190,40,0,400,0},
			{0,190,0,2,450,0},
			{0,190,20,0,530,0},
			{0,190,40,2,60,1},
			{0,190,40,1,80,1},
			{0,190,20,0,100,1},
			{0,190,40,0,70,2},
			{0,190,40,1,100,2},
			{0,190,0,1,30,2},
			{0,190,20,1,120,2},
			{0,190,0,0,40,3},
			{0,190,20,2,100,3},
			{0,190,0,1,80,3},
			{0,190,40,0,100,3},
			{0,190,40,1,20,4},
			{0,190,20,0,90,4},
			{0,190,0,2,50,4},
		},
		{
			{0,170,40,2,180,0},
			{0,170,0,0,200,0},
			{0,170,0,2,100,1},
			{0,170,40,1,150,1},
			{0,170,20,0,120,1},
			{0,170,20,2,80,2},
			{0,170,0,3,160,2},
			{0,170,20,0,120,2},
			{0,170,40,2,200,2},
			{0,170,20,3,70,3},
			{0,170,40,2,60,3},
			{0,170,40,0,80,3},
			{0,170,0,3,100,3},
			{0,170,20,2,40,4},
			{0,170,40,0,30,4},
			{0,170,0,0,60,4},
			{0,170,40,1,100,4},
		},
		{
			{0,170,20,1,180,0},
			{0,170,20,2,250,0},
			{0,170,0,2,120,1},
			{0,170,40,1,80,1},
			{0,170,40,0,140,1},
			{0,170,20,2,120,1},
			{0,170,40,1,150,2},
			{0,170,0,2,70,2},
			{0,170,20,4,200,2},
			{0,170,20,3,50,3},
			{0,170,0,3,120,3},
			{0,170,40,2,70,3},
			{0,170,20,0,180,3},
			{0,170,40,0,50,4},
			{0,170,20,3,70,4},
			{0,170,0,0,40,4},
			{0,170,0,1,80,4},
		},
		{
			{0,170,0,0,150,0},
			{0,170,40,1,150,0},
			{0,170,40,4,100,1},
			{0,170,20,2,150,1},
			{0,170,0,4,200,1},
			{0,170,0,4,80,2},
			{0,170,20,0,150,2},
			{0,170,40,3,100,2},
			{0,170,20,2,70,2},
			{0,170,40,4,120,3},
			{0,170,0,1,50,3},
			{0,170,40,2,80,3},
			{0,170,20,3,100,3},
			{0,170,20,2,30,4},
			{0,170,40,0,60,4},
			{0,170,40,3,100,4},
			{0,170,0,2,20,4},
			{0,170,40,4,80,5},
			{0,170,0,3,30,5},
			{0,170,20,2,120,5},
		},
		{
			{0,170,40,4,150,0},
			{0,170,0,1,160,0},
			{0,170,20,2,80,1},
			{0,170,0,1,160,1},
			{0,170,40,2,120,1},
			{0,170,40,4,70,2},
			{0,170,20,0,160,2},
			{0,170,0,3,90,2},
			{0,170,0,4,100,2},
			{0,170,20,4,120,3},
			{0,170,40,4,60,3},
			{0,170,0,1,200,3},
			{0,170,20,2,70,3},
			{0,170,40,4,30,4},
			{0,170,20,3,100,4},
			{0,170,20,3,60,4},
			{0,170,0,3,120,4},
			{0,170,20,1,70,5},
			{0,170,0,1,160,5},
			{0,170,0,4,60,5},
			{0,170,40,3,200,5},
		},
		{
			{0,170,20,0,160,0},
			{0,170,0,4,140,0},
			{0,170,0,3,210,0},
			{0,170,0,1,180,1},
			{0,170,40,3,200,1},
			{0,170,20,2,120,1},
			{0,170,20,4,150,1},
			{0,170,20,2,120,2},
			{0,170,40,4,100,2},
			{0,170,0,3,140,2},
			{0,170,0,3,80,2},
			{0,170,40,3,200,3},
			{0,170,20,1,120,3},
			{0,170,0,0,40,3},
			{0,170,0,3,160,3},
			{0,170,20,3,200,4},
			{0,170,0,4,180,4},
			{0,170,20,3,100,4},
			{0,170,40,3,60,4},
			{0,170,20,1,40,5},
			{0,170,40,4,100,5},
			{0,170,0,3,200,5},
			{0,170,0,4,140,5},
		},
		{
			{0,170,20,1,260,0},
			{0,170,40,3,260,0},
			{0,170,20,4,120,1},
			{0,170,0,1,100,1},
			{0,170,40,4,80,1},
			{0,170,20,2,30,2},
			{0,170,40,2,100,2},
			{0,170,0,4,20,2},
			{0,170,0,3,150,2},
			{0,170,20,4,20,3},
			{0,170,40,3,40,3},
			{0,170,0,4,30,4},
			{0,170,40,4,160,4},
			{0,170,0,3,70,4},
			{0,170,20,4,50,4},
			{0,170,0,4,100,5},
			{0,170,20,0,20,5},
			{0,170,40,3,70,5},
			{0,170,20,2,150,5},
			{0,170,20,4,20,6},
			{0,170,40,1,100,6},
			{0,170,0,0,160,6},
			{0,170,20,3,200,6},
		},
		{
			{0,190,40,2,160,0},
			{0,190,0,3,180,0},
			{0,190,20,2,100,1},
			{0,190,0,3,200,1},
			{0,190,40,4,130,1},
			{0,190,40,4,140,2},
			{0,190,40,3,90,2},
			{0,190,20,4,30,2},
			{0,190,0,4,200,2},
			{0,190,20,2,50,3},
			{0,190,40,3,160,3},
			{0,190,0,4,60,3},
			{0,190,20,4,90,3},
			{0,190,0,3,110,4},
			{0,190,20,1,30,4},
			{0,190,40,1,60,4},
			{0,190,40,3,70,4},
		},
		{
			{0,190,20,4,160,0},
			{0,190,0,2,200,0},
			{0,190,40,3,260,0},
			{0,190,20,3,200,1},
			{0,190,0,1,70,1},
			{0,190,40,4,100,1},
			{0,190,0,4,170,1},
			{0,190,20,4,100,2},
			{0,190,20,3,40,2},
			{0,190,40,4,80,2},
			{0,190,40,3,200,2},
			{0,190,0,4,210,3},
			{0,190,40,1,120,3},
			{0,190,20,3,100,3},
			{0,190,0,3,150,3},
			{0,190,20,3,140,4},
			{0,190,40,4,160,4},
			{0,190,0,4,60,4},
			{0,190,0,2,70,4},
			{0,190,20,2,70,5},
			{0,190,20,4,180,5},
			{0,190,0,1,100,5},
			{0,190,40,3,80,5},
		},
		{
			{0,190,20,4,100,0},
			{0,190,40,4,140,0},
			{0,190,0,3,130,1},
			{0,190,20,3,200,1},
			{0,190,40,4,90,2},
			{0,190,40,2,110,2},
			{0,190,20,3,200,2},
			{0,190,0,3,120,2},
			{0,190,0,4,70,3},
			{0,190,40,4,100,3},
			{0,190,20,2,140,3},
			{0,190,20,3,200,3},
			{0,190,20,2,70,4},
			{0,190,0,3,140,4},
			{0,190,40,2,170,4},
			{0,190,40,3,200,4},
			{0,190,40,3,200,5},
			{0,190,40,4,260,5},
			{0,190,0,3,130,5},
			{0,190,20,4,80,5},
		},
		{
			{0,190,0,1,120,0},
			{0,190,40,1,140,0},
			{0,190,20,1,160,0},
			{0,190,20,3,170,1},
			{0,190,20,3,130,1},
			{0,190,40,4,110,1},
			{0,190,0,4,90,2},
			{0,190,20,4,200,2},
			{0,190,40,3,130,2},
			{0,190,40,3,50,2},
			{0,190,40,3,200,3},
			{0,190,20,4,160,3},
			{0,190,0,4,40,3},
			{0,190,20,3,80,3},
			{0,190,40,4,110,4},
			{0,190,20,3,250,4},
			{0,190,40,3,200,4},
			{0,190,20,3,40,4},
			{0,190,0,4,60,5},
			{0,190,40,3,180,5},
			{0,190,0,4,100,5},
			{0,190,20,1,260,5},
		},
		{
			{0,190,20,3,180,0},
			{0,190,40,2,200,0},
			{0,190,0,3,170,1},
			{0,190,40,4,190,1},
			{0,190,20,2,200,1},
			{0,190,40,3,100,2},
			{0,190,0,1,130,2},
			{0,190,20,4,180,2},
			{0,190,0,1,250,2},
			{0,190,0,1,160,3},
			{0,190,20,4,140,3},
			{0,190,20,3,260,3},
			{0,190,40,4,60,3},
			{0,190,20,1,180,4},
			{0,190,0,4,70,4},
			{0,190,0,1,140,4},
			{0,190,40,3,250,4},
			{0,190,40,4,180,5},
			{0,190,0,1,90,5},
			{0,190,20,3,130,5},
			{0,190,40,3,50,5},
		},
		{
			{0,190,20,2,150,0},
			{0,190,0,1,150,0},
			{0,190,40,2,70,1},
			{0,190,0,3,100,1},
			{0,190,20,4,150,1},
			{0,190,0,2,200,1},
			{0,190,20,4,50,2},
			{0,190,0,4,100,2},
			{0,190,40,2,140,2},
			{0,190,20,1,200,2},
			{0,190,40,4,40,3},
			{0,190,40,2,200,3},
			{0,190,20,4,150,3},
			{0,190,0,2,90,3},
			{0,190,20,4,120,4},
			{0,190,20,3,200,4},
			{0,190,0,3,70,4},
			{0,190,40,4,90,4},
			{0,190,20,3,120,4},
			{0,190,0,11,100,0},
			{0,190,20,11,100,2},
			{0,190,40,11,100,4},
		},
	};
	
	// ----------------------------------------------------------------- Instance
	
	/**
	 * Return singleton instance.
	 * @return Game screen.
	 */
	public static GameScreen getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object, so all fields here persist from one level to the next unless loadLevel,
		// resetGame or initLevel resets them.
		if ( m_instance == null ) {
			m_instance = new GameScreen();
		}
		return m_instance;
	}
	
	/**
	 * @return Camera position.
	 */
	public final Point getCamera()
	{
		// Returns the live Point that updateState pans each update, so a caller that holds it sees
		// later camera moves.
		return m_mapAt;
	}
	
	/**
	 * @return Level map.
	 */
	public final LevelMap getLevelMap()
	{
		return m_levelMap;
	}
	
	// ----------------------------------------------------------------- Constructor
	
	/**
	 * Default constructor.
	 */
	private GameScreen()
	{
		// This assigns the same array object, not a copy, so the countdown writes that loadLevel
		// and updateState make to column 0 go into m_monsterDataPerLevel itself.
		this.m_monsterData = m_monsterDataPerLevel;
		this.m_mapAt = new Point();
		this.m_mapSpeed = new Point();
		this.m_levelMap = null;
		this.m_entities = null;
		this.m_objectManager = null;
		this.m_entitySlots = new Vector();
		this.m_currentTick = 0;
		this.m_score = 0;
		this.m_hideDelay = new Timer();
		this.m_creditEndsAt = 0;
		this.m_creditDist = 0;
		this.m_brushPoint = new Point();
		this.m_invBrush = new InventoryCursor();
		this.m_usedIcons = new Vector();
		this.m_activeIcons = new Vector();
		this.m_tickCounter = 0;
		// -1 marks that no last wave has been computed yet; resetGame sets the real value from the
		// queued rows.
		this.m_maxTick = -1;
		// Each alert state uses -1 for idle, 0 for playing its animation now and 1 for already
		// shown.
		this.m_alertA = -1;
		this.m_alertB = -1;
		this.m_alertC = -1;
		// Slot 0 holds the total, and slots 1 to 3 hold the coin, world and level rewards that
		// make it up; the result strip draws all four.
		this.m_resultOffsets = new int[4];
		this.m_resultIndex = 0;
	}
	
	// ----------------------------------------------------------------- User
	
	/**
	 * Count a new score.
	 */
	 public final void addScore()
	 {
		 // Each call adds exactly one point; loadLevel sets the score back to 0, and the result
		 // strip shows the value.
		 m_score++;
	 }
	
	 /**
	  * @return Current score.
	  */
	public final int getScore()
	{
		return m_score;
	}
	
	/**
	 * Increase the tick count.
	 */
	public final void advanceTicks()
	{
		// Nothing in this class calls this during play, so the count grows only through outside
		// calls; loadLevel resets it to 0, and the result strip shows it in the ticks row.
		m_currentTick++;
	}
	
	/**
	 * @return Tick count.
	 */
	public final int getTicks()
	{
		return m_currentTick;
	}
	
	/**
     * Clear allocated memory of the stored sprite resources and content.
     */
	private void releaseResources()
	{
		// The per-level objects are dropped here, while m_tiles and the m_chunks array keep their
		// SpriteSheet objects after unloadAll. A later getTileSet call therefore does not create
		// new sheets. m_tiles, m_background and m_levelMap are dereferenced without null checks,
		// so this must run only after loadLevel has built them.
		RenderList.getInstance().release();
		
		if ( m_chunks != null ) {		
			for ( int index = 0; index < m_chunks.length; index++ )
			{
				if ( m_chunks[index] != null ) {
					m_chunks[index].unloadAll();				
				}
			}
		}
		
		m_layout = null;
		m_tiles.unloadAll();

		m_background.release();		
		m_background = null;
		
		m_levelMap.release();
		m_levelMap = null;
		m_entities = null;
		m_objectManager = null;
		m_stageIntro = null;
		m_finishSprite = null;
		m_seqSprite = null;
		m_lightSprites = null;
		// Asks the VM to collect the objects whose references were just cleared, before the next
		// screen allocates its own objects.
		System.gc();
	}
	
	/**
	 * Load a level's data blocks as well as its layering.
	 */
	public final void loadLevel() 
	{	
		//load all chunk resources
		for ( int index = 0; index < m_dataFiles.length; index++ ) 
		{
			// Calls getFrame on every frame of every chunk sheet and discards each result.
			// m_chunks must already exist through getTileSet; otherwise this line throws. The
			// outer bound is m_dataFiles.length, which getTileSet also used to size m_chunks.
			for ( int frame = 0; frame < m_chunks[index].getFrameCount(); frame++ ) {
				m_chunks[index].getFrame( frame );
			}
		}
		
		// The background draws from the tile sheet. Its model follows the world, and its action is
		// the level shifted right by one bit, so two levels share each action: levels 4 and 5 both
		// give action 2.
		m_background = new Cursor( this.getTileSet() );
		// Clears the pending rows from any previous stage before this stage's rows are queued
		// below.
		m_usedIcons.removeAllElements();
		m_background.setModel( 0 + ProgressData.getInstance().getWorld() );
		m_background.setAction( ProgressData.getInstance().getLevel() >> 1 );
		
		m_levelMap = new LevelMap();
		m_entities = new Stage();
		m_objectManager = new MonsterFactory();
		
		//pass the level parameters
		int setup = ProgressData.getInstance().getStageIndex() / 2;	
		
		// setup is the stage index halved, so two stages share one layout row. For example, stage
		// 7 gives setup 3, whose row {20, 8, 3} makes a map 8 tiles wide and 3 tiles high. Entry 0
		// sets both the tile width and the tile height.
		m_levelMap.setSize              ( new IntPair( m_levelData[ setup ][ 1 ], m_levelData[ setup ][ 2 ] ) );
		m_levelMap.setTileSize          ( new IntPair( m_levelData[ setup ][ 0 ], m_levelData[ setup ][ 0 ] ) );
		
		//obtain starting level position
		short[] info = m_background.getRegion( 0, 0, 0, 0 );				
		// The first two shorts of the background's region at (0, 0, 0, 0) become the map start
		// point.
		m_levelMap.setStart( new Point( info[ 0 ], info[ 1 ] ) );	
		
		//mark every level spot as unused
		Point pos = new Point();
		// Every cell gets its own new FreeSlot, so no two cells share an empty marker. Here x runs
		// over columns and y over rows.
		for ( int x = 0; x < m_levelMap.getWidthTiles(); x++ ) 
		{
			for ( int y = 0; y < m_levelMap.getHeightTiles(); y++ ) 
			{
				pos.setPosX(x);
				pos.setPosY(y);
				m_levelMap.setCell( pos, new FreeSlot() );
			}
		}
		
		m_currentTick = 0;
		m_score = 0;
		
		int arrayIndex = ProgressData.getInstance().getStageIndex();
		for ( int index = 0; index < m_monsterData[ arrayIndex ].length; index++ ) 
		{
			// Copies the start delay in column 4 into the countdown in column 0. updateState
			// decrements column 0 in these shared row arrays, so without this copy a replayed
			// stage would start with the spent countdowns of the last run.
			m_monsterData[ arrayIndex ][ index ][ 0 ] = m_monsterData[ arrayIndex ][ index ][ 4 ];
			m_usedIcons.addElement( m_monsterData[ arrayIndex ][ index ] );
		}

		//collect the slots of this stage
		m_entitySlots.removeAllElements();
		// Acquires the stage's first rowSizes entries from Stage.levelSteps and keeps only the
		// actors that are both a Slot and an Attacker. These kept actors are the pool that the
		// action panel's first option assigns and activates.
		for ( int index = 0; index < Stage.rowSizes[ ProgressData.getInstance().getStageIndex() ]; index++ ) 
		{
			Actor stage = m_entities.acquire( Stage.levelSteps[ index ] );
			if ( stage instanceof Slot ) 
			{
				if ( stage instanceof Attacker ) {
					m_entitySlots.addElement( stage );
				}
			}
		}
		
		m_usedIcons.size();
	}
	
	/**
	 * Restore the screen state after an interruption.
	 */
	public final void resume()        
	{
		// During play, an interruption opens the pause menu at its first entry, and selectLevel
		// stops the music. In every other mode, the music resumes only when the mode is none of
		// the menu, panel, confirm, result or exit modes. Among the declared modes, that leaves
		// MODE_VIEW as the one that resumes.
		if ( m_mode == MODE_PLAY )
		{
			selectLevel( 0 );
			return;
		}
		
		if ( !( (m_mode == MODE_MAIN) || (m_mode == MODE_PANEL) || (m_mode == MODE_ITEM_MENU) || (m_mode == MODE_ITEM_LIST) || (m_mode == MODE_CONFIRM) )
				&& m_mode != MODE_RESULT && m_mode != MODE_EXIT ) 
		{
			MusicManager.resumeLast();				
		}
	}
	
	/**
	 * Set the level layout texture.
	 * @param sheet Layout.
	 */
	public final void setLayout( SpriteSheet sheet )
	{
		m_layout = sheet;
	}
	
	/**
	 * Returns the in-game texture, loading it and the chunks on first use.
	 * @return Level texture.
	 */
	public final SpriteSheet getTileSet()
	{
		// The sheets are loaded only on the first call. Chunk i comes from m_dataFiles[i], so
		// getChunk indexes follow the same order as that array.
		if ( m_tiles == null ) 
		{
			m_tiles = new SpriteSheet();
			m_tiles.load( "/c.dat", null, new int[0] );
			
			m_chunks = new SpriteSheet[m_dataFiles.length];			
			for ( int index = 0; index < m_chunks.length; index++ ) 
			{
				m_chunks[index] = new SpriteSheet();
				m_chunks[index].load( m_dataFiles[index], null, new int[0] );
			}
		}
		return m_tiles;
	}
	
	/**
     * Start a new game from scratch.
     */
	public final void resetGame()
    {
		// Coins always restart at 100. The four HUD cursors are built only once from m_layout, so
		// setLayout must run before the first resetGame.
		RenderList.getInstance().init();
		ProgressData.getInstance();
		m_coins = 100;
		
		if ( m_buttonSprite == null ) 
		{
			m_buttonSprite = new Cursor( m_layout );
			m_buttonSprite.setModel( 8 );
		}
		m_buttonSprite.setAction( 0 );
		
		if ( m_levelNumber == null ) 
		{
			m_levelNumber = new Cursor( m_layout );
			m_levelNumber.setModel( 8 );
			m_levelNumber.setAction( 1 );
			m_levelNumber.setLooping( true );
		}
		
		if ( m_stringSprite == null ) 
		{
			m_stringSprite = new Cursor( m_layout );
			m_stringSprite.setModel( 8 );
			m_stringSprite.setAction( 2 );
			m_stringSprite.setLooping( true );
		}
		
		if ( m_heroCursor == null ) 
		{
			m_heroCursor = new Cursor( m_layout );
			m_heroCursor.setModel( 8 );
			m_heroCursor.setAction( 3 );
			m_heroCursor.setLooping( true );
		}

		m_tickCounter = 0;
		m_maxTick = 0;
		// Finds the highest wave index in column 5 among the rows queued by loadLevel, which must
		// run first. For stage 0, the waves run from 0 to 4, so m_maxTick becomes 4. If nothing is
		// queued, the value stays 0.
		for ( int index = m_usedIcons.size() - 1; index >= 0; index-- ) 
		{
			int monsterData[] = ( int[] )m_usedIcons.elementAt( index );
			m_maxTick = Math.max( m_maxTick, monsterData[ 5 ] );
		}
		
		m_heroFrame = 0;
		m_alertC = -1;
		m_alertA = -1;
		m_alertB = -1;
		// Resets every alert to idle and the cell marker to frame offset 0 before locking the
		// current progress entry.
		ProgressData.getInstance().lockCurrent();
		
		m_brushPoint.setPosX( 0 );
		m_brushPoint.setPosY( 0 );
		
		// The camera restarts at the origin and pans at most 10 pixels per update on each axis.
		m_mapAt.setPosX( 0 );
		m_mapAt.setPosY( 0 );
		m_mapSpeed.setPosX( 10 );
		m_mapSpeed.setPosY( 10 );			
		
		// generate must run before initLevel(true), which sizes the skill grid from the list that
		// StageFactory.getAvailable returns.
		StageFactory.generate();
		initLevel( true );
    }
	
	/**
	 * Add coins to the player while playing, clamped to 0..9999.
	 * @param amount Coins to add.
	 */
	public final void addCoins( int amount )
	{
		// Coins change only in MODE_PLAY, so a call made from a menu or the result strip has no
		// effect. Negative amounts are allowed, and the sum is clamped to the range 0 to 9999:
		// 9990 + 25 gives 9999, and 10 - 30 gives 0.
		if ( m_mode == MODE_PLAY ) 
		{			
			m_coins = Math.max( 0, Math.min( m_coins + amount, 9999 ) );
		}
	}
   
	/**
	 * @return Player coins.
	 */
	public final int getCoins()
	{
		return m_coins;
	}
	
	/**
	 * Advance state for this level screen.
	 */
	public final void updateState()
	{
		// One call handles one update: only the case for the current mode runs, and a mode change
		// takes effect on the next call.
		switch ( m_mode ) 
		{
			case MODE_PLAY:
			{
				// Sub-mode 0 is plain play. Sub-modes 1 and 2 freeze the spawning, the camera and
				// the alerts below while a panel is open.
				if ( m_subMode == 0 ) {
					m_heroCursor.advance();
					m_levelNumber.advance();
					m_stringSprite.advance();
					
					//advance lane lights; a finished warning light goes back to idle
					for ( int index = 0; index < m_lightSprites.length; index++ ) {
						m_lightSprites[ index ].advance();
						// Action 1 is the warning animation. Once it finishes, the light drops
						// back to action 0, so a later lane event can play it again.
						if ( m_lightSprites[ index ].getAction() == 1 && m_lightSprites[ index ].isActionDone() ) {
							m_lightSprites[ index ].setAction( 0 );
						}
					}
					
					//move the selector: up, down, left, right
					if ( KeyState.isPressed( 260 ) ) {
						// The key checks are chained with else-if, so at most one step happens per
						// update. The selector is clamped to columns 0 to width-1 and rows 0 to
						// height-1.
						if ( ( m_brushPoint.getPosY() - 1 ) >= 0 ) {
							m_brushPoint.setPosY( m_brushPoint.getPosY() - 1 );					
						}
						else {
							m_brushPoint.setPosY( 0 );
						}
					}
					else if ( KeyState.isPressed( 16392 ) ) {
						if ( ( m_brushPoint.getPosY() + 1 ) <= ( m_levelMap.getHeightTiles() - 1 ) ) {
							m_brushPoint.setPosY( m_brushPoint.getPosY() + 1 );				
						}
						else {
							m_brushPoint.setPosY( m_levelMap.getHeightTiles() - 1 );
						}
					}				
					else if ( KeyState.isPressed( 1040 ) ) {		
						if ( ( m_brushPoint.getPosX() - 1 ) >= 0 ) {
							m_brushPoint.setPosX( m_brushPoint.getPosX() - 1 );										
						}
						else {
							m_brushPoint.setPosX( 0 );
						}
					}
					else if ( KeyState.isPressed( 4128 ) ) {		
						if ( ( m_brushPoint.getPosX() + 1 ) <= ( m_levelMap.getWidthTiles() - 1 ) ) {		
							m_brushPoint.setPosX( m_brushPoint.getPosX() + 1 );							
						}		
						else {
							m_brushPoint.setPosX( m_levelMap.getWidthTiles() - 1 );
						}
					}
					
					//selector position in pixels
					int x = m_levelMap.tileToPixelX( m_brushPoint.getPosX() );
					int y = m_levelMap.tileToPixelY( m_brushPoint.getPosY() );
					
					// Point.ORIGIN is overwritten with the selector's pixel position and then used
					// as the pan target below.
					Point origin = Point.ORIGIN;
					origin.setPosX( x );
					origin.setPosY( y );

					//pan the camera towards the selector
					int lastX = m_mapAt.getPosX(); int lastY = m_mapAt.getPosY();
					// The camera aims at the selector minus 64 px horizontally and minus 74 px
					// vertically, moving at most m_mapSpeed per update. It is clamped between 0
					// and the maximum scroll minus 128 or 149. Example: with the camera at 0, a
					// selector at x = 140 gives a target of 76, so the camera moves to 10 if the
					// maximum-scroll bound allows it.
					if ( m_mapAt.getPosX() < ( origin.getPosX() - 64 ) ) {			
						m_mapAt.setPosX( Math.min( Math.max( 0, m_levelMap.getMaxScrollX() - 128 ), Math.min( m_mapAt.getPosX() + m_mapSpeed.getPosX(), origin.getPosX() - 64 ) ) );							
					}
					else if ( m_mapAt.getPosX() > ( origin.getPosX() - 64 ) ) {
						m_mapAt.setPosX( Math.max( 0, Math.max( m_mapAt.getPosX() - m_mapSpeed.getPosX(), origin.getPosX() - 64 ) ) );				
					}
																				
					if ( m_mapAt.getPosY() < ( origin.getPosY() - 74 ) ) {	
						m_mapAt.setPosY( Math.min( Math.max( 0, m_levelMap.getMaxScrollY() - 149 ), Math.min( m_mapAt.getPosY() + m_mapSpeed.getPosY(), origin.getPosY() - 74 ) ) );							
					}
					else if ( m_mapAt.getPosY() > ( origin.getPosY() - 74 ) ) {
						m_mapAt.setPosY( Math.max( 0, Math.max( m_mapAt.getPosY() - m_mapSpeed.getPosY(), origin.getPosY() - 74 ) ) );
					}

					if ( lastX == m_mapAt.getPosX() && lastY == m_mapAt.getPosY() ) {
					}
					
					//interface: cell under cursor
					Marker animation = m_levelMap.getCellAt(m_brushPoint);
					// Sets the marker offset to 1 for an empty cell, 2 for an object that can act
					// and 0 for any other object. drawGame draws frame 7 plus this offset, and a
					// null cell keeps the previous value.
					if (animation != null) {
						GameObject cellObject = animation.getObject();
						if (cellObject == null) {
							m_heroFrame = 1;
						}
						else {
							if (cellObject.canAct()) {
								m_heroFrame = 2;
							}
							else {
								m_heroFrame = 0;
							}
						}
					}
	
					//open the skill list on an empty cell, or the action panel on an active one
					Marker anim;
					// Confirming on an empty cell opens the skill list with a reset selection.
					// Confirming on an object that can act opens the action panel at its first
					// option. Any other object does nothing.
					if ( KeyState.isPressed( 2113 ) && ( anim = m_levelMap.getCellAt( m_brushPoint ) ) != null ) {
						if ( anim.getObject() == null ) {
							m_subMode = 1;
							m_invBrush.reset();
						}
						else if ( anim.getObject().canAct() ) {
							m_subMode = 2;
							m_optionIndex = 0;
						}
					}	
					
					//open the pause menu
					if ( KeyState.isPressed( 2 ) ) {
						// Opens the pause menu at its first entry. The rest of this play update
						// still runs, and the new mode takes effect on the next call.
						selectLevel( 0 );
					}			
					
					//generate waves
					boolean wavesDone = true;
					// The loop runs backwards because rows are removed by index. Only rows whose
					// column 5 equals the current wave take part. A row with countdown 0 spawns;
					// any other row counts down by one. Example: a countdown of 150 reaches 0
					// after 150 updates, and the row spawns on the 151st.
					for (int index = m_usedIcons.size() - 1; index >= 0; index--) 
					{
						int data[] = (int[])m_usedIcons.elementAt( index );
						if (data[ 5 ] == m_tickCounter) 
						{
							wavesDone = false;
							if (data[ 0 ] == 0) 
							{
								//emit the actor
								ActorBase actor = m_objectManager.createMonster( data[ 3 ], data[ 1 ] + m_levelMap.getOriginX(), data[ 2 ] + m_levelMap.getOriginY() );
								// The row leaves the queue even when the factory returns null, so
								// a failed spawn is never retried.
								m_usedIcons.removeElementAt( index );
								if (actor != null) 
								{
									if (actor instanceof HeroUnit) 
									{
										HeroUnit hero = (HeroUnit)actor;
										hero.selectFrame( m_tickCounter );
									}
									if ( !m_activeIcons.contains( actor ) ) {
										
										//occupy a lane
										int laneIndex = m_levelMap.getLane(actor.getStats().getPosition());
										// The lane comes from the spawn position. The lane's
										// warning light starts only when that lane had no monster
										// and the spawn lies more than 128 px right of the camera,
										// which is beyond the 128 px wide view used by setClip.
										if ( m_lanes[laneIndex].isEmpty() && actor.getStats().getPosition().getPosX() > ( m_mapAt.getPosX() + 128 ) ) {
											if ( m_lightSprites[ laneIndex ].getAction() != 1 ) {
												//turn on the lane warning light
												m_lightSprites[ laneIndex ].setAction( 1 );
											}
										}
										m_lanes[laneIndex].addElement( actor );
										m_activeIcons.addElement( actor );	
									}
								}
							}
							else 
							{
								data[ 0 ]--;
								// The wave alert is armed only while its state is -1, and only
								// resetGame puts it back to -1, so it plays once per game. The
								// final-wave alert arms when the current wave is m_maxTick.
								if ( data[ 0 ] < 10 ) {
									if ( m_alertB == -1 ) {
										//enable wave alert
										m_alertB = 0;
									}
									
									if ( m_alertA == -1 && m_tickCounter == m_maxTick ) {
										//switch alert to final wave
										m_alertA = 0;
									}
								}
							}
						}
					}
					
					//clean defeated ones from generation
					for ( int index = m_activeIcons.size() - 1; index >= 0; index-- ) 
					{
						ActorBase data = (ActorBase)m_activeIcons.elementAt( index );						
						if ( !m_objectManager.isAlive( data ) ) {
							
							//remove from active list, and free the lane it occupied
							for ( int j = 0; j < m_lanes.length; j++ ) {
								if (m_lanes[ j ].contains( data ) ) {
									m_lanes[ j ].removeElement( data );
									break;
								}
							}
							m_activeIcons.removeElement( data );
						}						
					}
															
					//start spawning the next wave
					if ( wavesDone && m_activeIcons.size() == 0 ) {
						m_activeIcons.removeAllElements();
						m_tickCounter++;
					}
					
					//detect if a monster came too close
					boolean aboveLimit = false;
					// A monster left of the pixel x of tile column 4 counts as too close. The
					// danger alert arms only from -1, and once it has finished (state 1) with no
					// monster close, it returns to -1 so it can fire again.
					for ( int index = 0; index < m_objectManager.count(); index++ ) {
						ActorBase data = m_objectManager.get( index );
						
						if ( data.getStats().getPosition().getPosX() < ( m_levelMap.tileToPixelX( 4 ) ) ) {
							aboveLimit = true;
							if ( m_alertC == -1 ) {
								//enable danger alert
								m_alertC = 0;
							}						
							break;
						}
					}
					
					//the danger has passed
					if ( !aboveLimit ) 
					{
						if (m_alertC == 1) 
						{
							m_alertC = -1;
						}
					}
					
					//play one alert animation at a time
					if ( m_alertA == 0 ) {
						
						// At most one alert animates per update, in the order final wave, wave,
						// danger, so the lower alerts wait while a higher one is at 0. The first
						// update sets the action, later updates advance it, and completion resets
						// the action to 0 and marks the state 1.
						if ( m_seqSprite.getAction() != 2 ) {
							m_seqSprite.setAction( 2 );
						}
						else if ( m_seqSprite.isActionDone() ) {
							//end the animation cycle
							m_seqSprite.setAction( 0 );
							m_alertA = 1;
						}	
						else {
							m_seqSprite.advance();
						}
					}
					else if ( m_alertB == 0 ) {
						
						if ( m_seqSprite.getAction() != 1 ) {
							m_seqSprite.setAction( 1 );
						}
						else if ( m_seqSprite.isActionDone() ) {
							//end the animation cycle
							m_seqSprite.setAction( 0 );
							m_alertB = 1;
						}
						else {
							m_seqSprite.advance();
						}
					}
					else if ( m_alertC == 0 ) {
						
						if ( m_seqSprite.getAction() != 3 ) {
							m_seqSprite.setAction( 3 );
						}
						else if ( m_seqSprite.isActionDone() ) {
							//end the animation cycle
							m_seqSprite.setAction( 0 );
							m_alertC = 1;
						}
						else {
							m_seqSprite.advance();
						}
					}
					
					RenderList.getInstance().update();										
					
					// The stage is clear when no row is queued and the factory holds no monster.
					// The chained assignments store each reward and add it to the total. For
					// example, rewards of 30, 50 and 20 give a total of 100, which is added to
					// ScoreTable's score.
					if ( (  m_usedIcons.size() + m_objectManager.count() ) == 0 ) {
					
						//the stage was cleared, show the result strip
						MusicManager.stopAll();
						
						// A new finish sprite is built on each clear, while the result intro is
						// built once and rewound to frame 0.
						m_finishSprite = new Cursor( this.getTileSet() );
						m_finishSprite.setModel( 5 );
						m_finishSprite.setAction( 0 );
							
						if ( m_finishIntro == null ) {
							m_finishIntro = new Cursor( m_layout );
							m_finishIntro.setModel( 11 );
							m_finishIntro.setAction( 0 );
						}
						m_finishIntro.setFrame( 0 );
						m_resultOffsets[ 0 ] = 0;
						m_resultOffsets[ 0 ] += m_resultOffsets[ 1 ] = ScoreTable.getCoins();
						m_resultOffsets[ 0 ] += m_resultOffsets[ 2 ] = ScoreTable.getWorldReward();
						m_resultOffsets[ 0 ] += m_resultOffsets[ 3 ] = ScoreTable.getLevelReward();
						ScoreTable.setScore( ScoreTable.getScore() + m_resultOffsets[0] );	
						
						ProgressData.getInstance().advance();						
						m_resultIndex = 0;
						// Progress advances before the strip is shown, and the strip starts at
						// phase 0, the finish animation.
						m_mode = MODE_EXIT;
					}	
				}
				else if ( m_subMode == 2 ) {
							
					if ( KeyState.isPressed( 260 ) ) {
						
						//scroll up
						if ( m_optionIndex - 1 >= 0 ) {
							m_optionIndex--;
						}											
					}
					else if ( KeyState.isPressed( 16392 ) ) {
						
						//scroll down
						if ( m_optionIndex + 1 <= 1 ) {
							m_optionIndex++;
						}											
					}
					
					if ( KeyState.isPressed( 2113 ) ) {
						
						// Option 0 works only when some slot is inactive. If none is, the panel
						// stays open. Otherwise the panel closes even when the cell's object is
						// not a StageProvider with a non-empty playable board, and in that case no
						// slot changes.
						if ( m_optionIndex == 0 ) {
							
							//determine if a slot is free
							boolean available = false;
							for ( int index = 0; index < m_entitySlots.size(); index++ ) {
								
								Slot slot = ( Slot )m_entitySlots.elementAt( index );
								if ( !slot.isActive() ) {
									available = true;
									break;
								}
							}

							Marker anim;
							if ( available && ( anim = ( m_levelMap.getCellAt( m_brushPoint ) ) ) != null ) {
									
								GameObject obj = anim.getObject();
								Board stage;
								if ( obj instanceof StageProvider && !( stage = ( ( StageProvider )obj ).getStage() ).isEmpty() && stage.isPlayable() ) {
									
									for ( int index = 0; index < m_entitySlots.size(); index++ ) {
										
										// Only the first inactive slot in collection order gets
										// the board and starts its turn.
										Slot slot = ( Slot )m_entitySlots.elementAt( index );
										if ( !slot.isActive() ) {
											
											//assign and activate the first free slot
											slot.addAction( stage );												
											slot.beginTurn();
											break;
										}
									}
								}
								
								m_subMode = 0;
							}
						}	
						else {								
							Marker anim;
							// Option 1 refunds half the object's cost with integer division, so a
							// cost of 75 returns 37, before removing its entity. getInstance
							// returns this same screen, and addCoins accepts the refund because
							// the mode is MODE_PLAY.
							if ( m_optionIndex == 1 && ( anim = m_levelMap.getCellAt( m_brushPoint ) ) != null ) {
								
								//sell the object for half of its power
								GameObject object = anim.getObject( );
								if ( object != null && object.canAct() ) {
									GameScreen.getInstance().addCoins( object.getCard().getCost() / 2 );
									GameScreen.getInstance();
									object.getEntity().remove();																							
								}
								
								m_subMode = 0;
							}						
						}
					}			
					
					//close the panel
					if ( KeyState.isPressed( 2 ) ) {
						// The close key leaves the panel without acting, even if a confirm was
						// handled earlier in the same update.
						m_subMode = 0;
					}					
				}
				else if (m_subMode == 1) {
					
					//change selection
					m_invBrush.update( );
					
					//use the selected skill on the cell
					if ( KeyState.isPressed( 2113 ) && GameObject.getCount() <= 11 ) {	
						Skill skill = ( Skill )StageFactory.getAvailable( ).elementAt( m_invBrush.getIndex() );	
						if ( m_entities.tryPlaySkill( skill, m_levelMap.getCellAt( m_brushPoint ) ) ) {		
							m_subMode = 0;
						}
					}
					
					//close the list
					if ( KeyState.isPressed( 2 ) ) {
						m_subMode = 0;
					}							
				}
				break;
			}
			case MODE_MAIN:
			{
				//pause menu
				if ( KeyState.isPressed( 260 ) ) {
					m_submenuIndex--;
					if ( m_submenuIndex < 0 ) {					
						m_submenuIndex = 0;
					}
				}
				else if ( KeyState.isPressed( 16392 ) ) {
					m_submenuIndex++;
					if ( m_submenuIndex > 4 ) {
						m_submenuIndex = 4;
					}	
				}		
				else {
					
					if ( KeyState.isPressed( 2113 ) ) 
					{
						switch ( m_submenuIndex + 13 ) {
							case 13: {
								
								//back to the game
								this.initLevel( false );
								break;
							}
							case 14: {
								
								// Entries 1 and 4 preselect command 1, which returns to this menu,
								// so an immediate confirm in those panels is harmless.
								m_shopCommand = 1;
								m_mode = MODE_ITEM_MENU;
								break;
							}
							case 15: {
								
								GameController.getInstance().openConfirm( );																	
								m_mode = MODE_CONFIRM;
								break;
							}
							case 16: {
								
								m_mode = MODE_ITEM_LIST;
								GameController.getInstance().openItemList( );
								break;
							}
							case 17:
							{
								m_aboutCommand = 1;								
								m_mode = MODE_PANEL;
								break;
							}
						}
						// Returning here skips the close-key check, so a confirm and a close in
						// the same update do not both act.
						return;
					}
					
					//back to the game
					if ( KeyState.isPressed( 2 ) ) 
					{
						this.initLevel( false );
					}							
				}			
				break;
			}
			case MODE_PANEL:
			{
				// This panel offers two commands, 0 and 1, side by side. Command 0 frees the
				// level, saves progress and opens dialog 6; command 1, like the close key, returns
				// to the pause menu with its entry unchanged.
				if ( KeyState.isPressed( 1040 ) ) {
					m_aboutCommand = 0;
				}
				else if ( KeyState.isPressed( 4128 ) ) {
					m_aboutCommand = 1;
				}
				else {
					
					if ( KeyState.isPressed( 2113 ) ) 
					{
						switch ( m_aboutCommand ) {
							case 0: {

								this.releaseResources();
								ProgressData.getInstance().save();
								GameController.getInstance().openDialog( 6 );
								break;
							}
							case 1: {
								
								//back to the pause menu
								this.selectLevel( -1 );
								break;
							}
						}
						return;
					}
					
					if ( KeyState.isPressed( 2 ) ) 
					{
						this.selectLevel( -1 );
					}							
				}
				break;
			}
			case MODE_ITEM_MENU:
			{
				// Same layout as the panel above, except that command 0 opens dialog 15 without
				// saving progress.
				if ( KeyState.isPressed( 1040 ) ) {
					m_shopCommand = 0;
				}
				else if ( KeyState.isPressed( 4128 ) ) {
					m_shopCommand = 1;
				}
				else {
					
					if ( KeyState.isPressed( 2113 ) ) 
					{
						switch ( m_shopCommand ) {
							case 0: {

								this.releaseResources();
								GameController.getInstance().openDialog( 15 );
								break;
							}
							case 1: {
								
								//back to the pause menu
								this.selectLevel( -1 );
								break;
							}
						}
						return;
					}
					
					if ( KeyState.isPressed( 2 ) ) 
					{
						this.selectLevel( -1 );
					}							
				}
				break;
			}
			case MODE_ITEM_LIST:
			{
				// While the item list or the confirm view is open, GameController handles each
				// update.
				GameController.getInstance().updateItemList();
				break;
			}
			case MODE_CONFIRM:
			{
				GameController.getInstance().updateConfirm();
				break;
			}
			case MODE_EXIT:
			{
				// Phase 0 plays the finish animation while RenderList keeps updating. Phase 1
				// plays the intro. After the intro ends and the close key is pressed, a successful
				// claimReward starts the credits; otherwise the level is freed, progress is saved
				// and dialog 8 opens with target 1.
				if ( m_resultIndex == 0 ) {
					
					m_finishSprite.advance();
					if ( m_finishSprite.getModel() == 5 ) {
						
						if ( m_finishSprite.isActionDone() ) {
							m_resultIndex = 1;
						}
						else {
							RenderList.getInstance().update();
						}
					}					
				}
				else if ( m_resultIndex == 1 ) {
					
					m_finishIntro.advance();
					if ( m_finishIntro.isActionDone() && KeyState.isPressed( 2 ) ) {
						
						if ( ProgressData.getInstance().claimReward() ) {
							ProgressData.getInstance().save();
							m_hideDelay.start( 50 );		
							
							//calculate bounds
							short anchors[][] = m_layout.getAnchors( 15, 0, 0, 0, 0, 0, 0, 0 );
																		
							if ( m_creditTextA == null ) {
								m_creditTextA = TextSheetReader.readLines( m_layout, 2, 1, anchors[ 1 ][ 2 ] );
							}							
							if ( m_creditTextB == null ) {
								m_creditTextB = TextSheetReader.readLines( m_layout, 1, 2, anchors[ 1 ][ 2 ] );
							}
							// At this scroll distance, the last line of the first text sits one
							// line height above the viewport top, so the whole text has passed.
							// Example: a viewport height of 100 and 10 lines of 12 px give 220.
							m_creditDist = anchors[ 0 ][ 3 ] + m_creditTextA.length * anchors[ 1 ][ 3 ];
							// The second text stops once its last line rests one line height above
							// the viewport middle. Example: a height of 100 and 20 lines of 12 px
							// give 100 + 240 - 50 = 290.
							m_creditEndsAt = anchors[ 0 ][ 3 ] + m_creditTextB.length * anchors[ 1 ][ 3 ] - anchors[ 0 ][ 3 ] / 2;
							m_endScroll = 0;
							m_creditScroll = 0;
							m_creditPhase = 0;
							m_mode = MODE_VIEW;
						}
						else {
							
							this.releaseResources();
							ProgressData.getInstance().save();
							GameController.getInstance().setTarget( 1 );								
							GameController.getInstance().openDialog( 8 );
						}
					}
				}
				break;
			}
			case MODE_RESULT:
			{
				//wait until the sequence ends
				m_stageIntro.advance();
				// The sequence from enterResult must finish before the level is freed, progress is
				// saved and dialog 8 opens with target 2.
				if ( m_stageIntro.isActionDone() ) {	
					
					this.releaseResources();
					ProgressData.getInstance().save();
					GameController.getInstance().setTarget( 2 );								
					GameController.getInstance().openDialog( 8 );
				}
				break;		
			}
			case MODE_VIEW:
			{
				// Phase 0 waits on the timer, phase 1 scrolls the first text, and phase 2 scrolls
				// the second. The order runs: wait, scroll the first text, wait again on a 30-tick
				// timer, then scroll the second, after a 50-tick timer is started that counts only
				// once that scroll has ended.
				if ( m_creditPhase == 0 ) {
					
					//wait, then scroll the next text
					m_hideDelay.add( 1 );
					if ( m_hideDelay.isFull() ) {		
						if ( m_creditScroll < m_creditDist ) {
							m_creditPhase = 1;
							return;
						}
						if ( m_endScroll < m_creditEndsAt ) {
							m_hideDelay.start( 50 );
							m_creditPhase = 2;
							return;
						}
					}
				}
				else if ( m_creditPhase == 1 ) {
					
					// Scrolls 2 px per update. Overshoot is clamped to the end before the shorter
					// wait starts, and drawPanel shows no text while the phase is 0.
					m_creditScroll += 2;					
					if ( m_creditScroll > m_creditDist ) {
						m_creditScroll = m_creditDist;
						m_hideDelay.start( 30 );
						m_creditPhase = 0;
						return;
					}					
				}
				else if ( m_creditPhase == 2 ) {
					
					m_endScroll += 2;
					if ( m_endScroll > m_creditEndsAt ) {
						m_endScroll = m_creditEndsAt;
						
						//leave once the delay expires
						m_hideDelay.add( 1 );
						if ( m_hideDelay.isFull() ) {
							this.releaseResources();
							GameController.getInstance().openDialog( 6 );
						}
					}					
				}
				break;
			}
		}		
	}
	
	/**
	 * Renders the main game screen.
	 * @param painter Graphics painter.
	 */
	public final void render(Painter painter)
	{
		switch ( m_mode ) 
		{
			case MODE_PLAY:
			{
				drawGame(painter);
				break;
			}
			case MODE_MAIN:
			{
				drawGame( painter);	
				// The pause overlay frame is 13 plus the selected entry, matching the case labels
				// in updateState.
				m_layout.paintFrame( painter, 0, 0, null, 10, m_submenuIndex + 13, 0, 0, 0 );
				break;
			}
			case MODE_PANEL:
			{
				drawGame( painter);	
				m_layout.paintFrame( painter, 0, 0, null, 10, 1, 0, 0, 0 );
				
				//place the arrow on selected command
				m_layout.paintFrame( painter, 0, 0, null, 0, 9 + m_aboutCommand, 0, 0, 0 );						
				break;								
			}
			case MODE_ITEM_MENU:
			{
				drawGame( painter);	
				m_layout.paintFrame( painter, 0, 0, null, 10, 2, 0, 0, 0 );
				
				//place the arrow on selected command
				m_layout.paintFrame( painter, 0, 0, null, 0, 9 + m_shopCommand, 0, 0, 0 );						
				break;
			}
			case MODE_ITEM_LIST:
			{
				GameController.getInstance().drawItemList( painter);
				break;
			}
			case MODE_CONFIRM:
			{
				GameController.getInstance().drawConfirm( painter);
				break;
			}				
			case MODE_RESULT:
			{
				// The result sequence is drawn over the world and the actors at the final camera
				// position.
				this.drawWorld(painter);
				
				//draw dynamic and static elements
				RenderList.getInstance().render( painter, -m_mapAt.getPosX(), -m_mapAt.getPosY() );
				
				m_layout.paintFrame( painter, 0, 0, null, 0, 12, 0, 0, 0 );
				m_layout.paintFrame( painter, 0, 0, null, 0, 11, 0, 0, 0 );				
				m_stageIntro.draw( painter );								
				break;
			}
			case MODE_EXIT:
			{				
				this.drawWorld(painter);
				
				//draw dynamic and static elements
				RenderList.getInstance().render( painter, -m_mapAt.getPosX(), -m_mapAt.getPosY() );
				
				// Phase 0 draws the finish animation. Phase 1 draws the strip, and any other phase
				// returns without an overlay.
				if ( m_resultIndex == 0 ) {
					
					m_finishSprite.draw( painter );
					m_layout.paintFrame( painter, 0, 0, null, 0, 12, 0, 0, 0 );				
				}
				else {
					if ( m_resultIndex != 1 ) {
						return;
					}
					
					m_layout.paintFrame( painter, 0, 0, null, 11, 0, 0, 0, 0 );
					m_finishIntro.draw( painter );
					
					painter.setColor( 0 );
					short points[][] = m_layout.getClipPoints( 11, 0, 0, 0, 0, 0, 0, 0 );
					
					// Rows appear as the intro's cell index grows: from cell 2 the coins and the
					// coin reward, from 3 the score and the world reward, from 4 the ticks and the
					// level reward, and from 5 the total. Left values use clip point 0 and right
					// values clip point 1.
					if ( m_finishIntro.getCell() >= 2 ) {
						
						//coins
						short area[] = m_layout.getLayerBounds( 11, 2, 0, 0, 0, 0, 0, 0, 0 );
						
						m_layout.paintFrame( painter, 0, 0, null, 11, 2, 0, 0, 0 );						
						painter.drawString( new StringBuffer( "" ).append( m_coins ).toString(), points[ 0 ][ 0 ], area[ 1 ], 24 );
						painter.drawString( new StringBuffer( "" ).append( m_resultOffsets[ 1 ] ).toString(), points[ 1 ][ 0 ], area[ 1 ], 24 );
					}
					
					if ( m_finishIntro.getCell() >= 3 ) {
					
						//score
						short area[] = m_layout.getLayerBounds( 11, 3, 0, 0, 0, 0, 0, 0, 0 );					
						m_layout.paintFrame( painter, 0, 0, null, 11, 3, 0, 0, 0 );						
						painter.drawString( new StringBuffer( "" ).append( m_score ).toString(), points[ 0 ][ 0 ], area[ 1 ], 24 );
						painter.drawString( new StringBuffer( "" ).append( m_resultOffsets[ 2 ] ).toString(), points[ 1 ][ 0 ], area[ 1 ], 24 );
					}
					
					if ( m_finishIntro.getCell() >= 4 ) {
					
						//ticks
						short area[] = m_layout.getLayerBounds( 11, 4, 0, 0, 0, 0, 0, 0, 0 );
						m_layout.paintFrame( painter, 0, 0, null, 11, 4, 0, 0, 0 );						
						painter.drawString( new StringBuffer( "" ).append( m_currentTick ).toString(), points[ 0 ][ 0 ], area[ 1 ], 24 );
						painter.drawString( new StringBuffer( "" ).append( m_resultOffsets[ 3 ] ).toString(), points[ 1 ][ 0 ], area[ 1 ], 24 );
					}

					if ( m_finishIntro.getCell() >= 5 ) {
					
						//total amount
						short area[] = m_layout.getLayerBounds( 11, 5, 0, 0, 0, 0, 0, 0, 0 );
						painter.drawString( new StringBuffer( "" ).append( m_resultOffsets[ 0 ] ).toString(), area[ 0 ], area[ 1 ], 24 );					
					}
									
					m_layout.paintFrame( painter, 0, 0, null, 0, 12, 0, 0, 0 );
					
					// Once the intro ends, frame 17 is drawn instead of frame 11, and the break
					// skips the frame 11 drawn below.
					if ( m_finishIntro.isActionDone() ) {
						m_layout.paintFrame( painter, 0, 0, null, 0, 17, 0, 0, 0 );
						break;
					}
				}
				m_layout.paintFrame( painter, 0, 0, null, 0, 11, 0, 0, 0 );
				break;
			}
			case MODE_VIEW:
			{				
				drawPanel( painter );
				break;
			}	
		}		
	}
	
	/**
	 * Fetch texture chunk from the collection using the specified index.
     * @param index Chunk index.
     * @return Corresponding texture resource.
	 */
	public final SpriteSheet getChunk(int index)
	{
		// Indexes follow the order of m_dataFiles. The array is null until getTileSet runs.
		return m_chunks[index];
	}
					
	/**
	 * Render the background, the lane grid and the status bar.
	 * @param painter Graphics painter.
	 */
	private void drawWorld(Painter painter) 
	{
		m_background.drawAt( painter, -m_mapAt.getPosX(), -m_mapAt.getPosY() );
		
		//visible column range
		int leftSide = Math.max( 0, m_mapAt.getPosX() - m_levelMap.getOriginX() ) / m_levelMap.getTileWidth();
		int rightSide = Math.min( m_levelMap.getPixelWidth() - 1, m_mapAt.getPosX() - m_levelMap.getOriginX() + 128 ) / m_levelMap.getTileWidth();
		
		// Here x counts map rows and y counts columns. A cell whose row plus column is even gets
		// color 0, and the others are white, which gives the checkerboard.
		for ( int x = 0; x < m_levelMap.getHeightTiles(); x++ ) {
			
			for ( int y = leftSide; y <= rightSide; y++ ) {
				
				//checkered cell color
				if ( ( ( y + x ) & 1 ) == 0 ) {
					painter.setColor( 0 );
				}
				else {
					painter.setRgb( 255, 255, 255 );
				}
				
				painter.fillRect( m_levelMap.tileToPixelX( y ) - m_mapAt.getPosX(), m_levelMap.tileToPixelY( x ) - m_mapAt.getPosY(), m_levelMap.getTileWidth(), m_levelMap.getTileHeight() );				
			}
		}
		
		m_buttonSprite.draw( painter );	
		
		//coins and remaining monsters
		painter.setColor( 0 );		
		short points[][] = m_layout.getClipPoints( 8, 0, 0, 0, 0, 0, 0, 0 );
		m_stringSprite.drawAt( painter, 0, 0 );
		painter.drawString(  new StringBuffer( "" ).append( m_coins ).toString(), points[ 0 ][ 0 ], points[ 0 ][ 1 ], 24 );
		
	 	m_levelNumber.drawAt( painter, 0, 0 );
	 	// The remaining count is the queued rows plus the living monsters, which is the same sum
	 	// that ends the stage when it reaches 0.
	 	painter.drawString(  new StringBuffer( "" ).append( m_usedIcons.size() + m_objectManager.count() ).toString(), points[ 1 ][ 0 ], points[ 1 ][ 1 ], 24 );
	 	
	}
	
	/**
	 * Render the credits panel.
	 * @param painter Graphics painter.
	 */
	private void drawPanel( Painter painter )
	{
		this.drawWorld( painter );
		
		m_layout.paintFrame( painter, 0, 0, null, 15, 0, 0, 0, 0 );
		painter.setRgb( 255, 255, 255 );
		
		// Text is drawn only in phases 1 and 2, so the panel shows no lines during a phase 0 wait.
		// Clipping keeps lines inside the viewport, and the clip goes back to the full 128 by 149
		// screen afterwards.
		if ( m_creditPhase == 1 ) {
			
			short anchors[][] = m_layout.getAnchors( 15, 0, 0, 0, 0, 0, 0, 0 );
			painter.setClip( anchors[ 0 ][ 0 ], anchors[ 0 ][ 1 ], anchors[ 0 ][ 2 ], anchors[ 0 ][ 3 ] );
			
			for ( int index = 0; index < m_creditTextA.length; index++ ) {	
				
				// Each line starts one viewport height below the top and rises by the scroll
				// amount. Lines entirely below the viewport, or more than one line above it, are
				// skipped.
				int y = anchors[ 0 ][ 1 ] + anchors[ 0 ][ 3 ] + index * anchors[ 1 ][ 3 ] - m_creditScroll;
				
				if ( ( y > anchors[ 0 ][ 1 ] + anchors[ 0 ][ 3 ] ) || ( y < ( anchors[ 0 ][ 1 ] - anchors[ 1 ][ 3 ] ) ) ) {
					continue;
				}
				painter.drawString( m_creditTextA[ index ], anchors[ 0 ][ 0 ], y, 0 );					
			}
			painter.setClip( 0, 0, 128, 149 );			
		}
		else if ( m_creditPhase == 2 ) {
			
			short anchors[][] = m_layout.getAnchors( 15, 0, 0, 0, 0, 0, 0, 0 );
			painter.setClip( anchors[ 0 ][ 0 ], anchors[ 0 ][ 1 ], anchors[ 0 ][ 2 ], anchors[ 0 ][ 3 ] );
			
			// The second text is centered on the viewport's middle x.
			int mid = anchors[ 0 ][ 0 ] + anchors[ 0 ][ 2 ] / 2;
			
			for ( int index = 0; index < m_creditTextB.length; index++ ) {	
				
				int y = anchors[ 0 ][ 1 ] + anchors[ 0 ][ 3 ] + index * anchors[ 1 ][ 3 ] - m_endScroll;
				
				//skip lines below the visible region while far from the end
				if ( ( m_creditEndsAt - m_endScroll > 200 ) && ( y > anchors[ 0 ][ 1 ] + anchors[ 0 ][ 3 ] ) ) {
					continue;
				}
				
				//skip lines above the visible region
				if ( y < ( anchors[ 0 ][ 1 ] - anchors[ 1 ][ 3 ] ) ) {
					continue;
				}
				
				String text = m_creditTextB[ index ];
					
				// A line with a number between braces draws layout group 15, frame n, in place of
				// text. parseInt runs on the text between the first opening brace and the first
				// closing brace.
				int start = text.indexOf( "{" );
				int end = start < 0 ? -1 : text.indexOf( "}" );
				int animIndex = end < 0 ? -1 : Integer.parseInt( text.substring( start + 1, end ) );
				if ( animIndex >= 0 ) {
					
					//draw the given icon in place of text
					m_layout.paintFrame( painter, mid, y, null, 15, animIndex, 0, 0, 0 );
				}
				else {
			
					//a leading '#' marks a red line
					if ( m_creditTextB[ index ].startsWith( "#" ) ) {
						
						text = text.substring( 1 );
						painter.setRgb( 255, 0, 0 );
					}
					else {
						painter.setColor( 0 );
					}
					painter.drawString( text, mid, y, 17 );				
				}								
				
			}						
			painter.setClip( 0, 0, 128, 149 );				
		}
	}
	
	/**
	 * Return to play mode and optionally set up the level interface.
	 * @param first True if initialization is for the first time and false otherwise.
	 */
	private void initLevel( boolean first )
	{
		// The mode and the music are set on every call. The one-time setup below runs only when
		// first is true, so the pause menu's resume keeps lanes, lights and the skill grid.
		m_mode = MODE_PLAY;
		
		ProgressData data = ProgressData.getInstance();
		if ( data.getLevel() == 5 ) {
		}
		
		VolumeSettings.playMusic( "1" );
		
		//do one time stuff
		if ( !first ) {
			return;
		}
		
		//alert sprite
		m_seqSprite = new Cursor( this.getTileSet() );
		m_seqSprite.setModel( 4 );
		
		//one monster list per lane
		if ( m_lanes == null ||  m_lanes.length != m_levelMap.getHeightTiles() ) {		
			m_lanes = new Vector[ m_levelMap.getHeightTiles() ];
			
			for ( int index = 0; index < m_lanes.length; index++ ) {
				m_lanes[ index ] = new Vector( );
			}
		}
		for ( int index = 0; index < m_lanes.length; index++ ) {
			m_lanes[ index ].removeAllElements();
		}
		
		m_lightSprites = new Cursor[ m_levelMap.getHeightTiles() ];
		for ( int index = 0; index < m_lightSprites.length; index++ ) {
			m_lightSprites[ index ] = new Cursor( this.getTileSet() );
			m_lightSprites[ index ].setModel( 7 );
			m_lightSprites[ index ].setAction( 0 );			
			// Lights sit at x = 102, each at its row's pixel y plus the map's vertical offset.
			m_lightSprites[ index ].setOffset( 102, m_levelMap.tileToPixelY( index ) + m_levelMap.getOffsetY() );
		}
		
		for ( int index = 0; index < m_lightSprites.length; index++ ) {		

			m_lightSprites[ index ].setAction( 0 );		
		}

		//skill list grid
		short size[][] = m_layout.getAnchors( 8, 2, 0, 0, 0, 0, 0, 0 );
		
		m_invBrush.setCount( StageFactory.getAvailable( ).size( ) );
		// The grid size is the area size divided by the cell size. Example: an area 96 by 40 with
		// 24 by 20 cells gives 2 rows and 4 columns.
		m_invBrush.setRows( size[ 1 ][ 3 ] / size[ 0 ][ 3 ] );
		m_invBrush.setColumns( size[ 1 ][ 2 ] / size[ 0 ][ 2 ] );	
		
		m_seqSprite.setAction( 0 );
		
		m_subMode = 0;		
		m_optionIndex = 0;
	}
	
    /**
     * Render the whole game screen along with the game HUD.
     * @param painter Graphics painter.
     */
	public final void drawGame( Painter painter )
	{
		// The selector is drawn before the render list, so actors cover it, and the cell marker is
		// drawn after, on top.
		this.drawWorld( painter );
		
		//draw selector		
		Point point = m_brushPoint;
		m_heroCursor.drawAt( painter, m_levelMap.tileToPixelX( point.getPosX() ) - m_mapAt.getPosX(), m_levelMap.tileToPixelY( point.getPosY() ) - m_mapAt.getPosY() );
				
		//draw dynamic and static elements
		RenderList.getInstance().render( painter, -m_mapAt.getPosX(), -m_mapAt.getPosY() );
		
		//cell state marker under the selector
		m_layout.paintFrame( painter, m_levelMap.tileToPixelX( m_brushPoint.getPosX() ) - m_mapAt.getPosX(), m_levelMap.tileToPixelY( m_brushPoint.getPosY() ) - m_mapAt.getPosY(), null, 8, 7 + m_heroFrame, 0, 0, 0 );
		
		if ( m_subMode == 1 ) {
			
			//skill list
			m_layout.paintFrame( painter, 0, 0, null, 8, 2, 0, 0, 0 );
			int col = 0;
			int row = 0;
			
			int x, y;
			Painter p = painter;
			short area[] = m_layout.getClipRect( 8, 2, 0, 0, 0, 0, 0, 0, 0 );
			
			for ( int index1 = 0; index1 < m_invBrush.getRows(); index1++ ) {				
				
				// The first skill index shown in a row is the list offset plus the row times the
				// column count. For example, offset 4 with 4 columns makes row 1 start at 8. Cells
				// at or past the count are left empty.
				int id = m_invBrush.getOffset() + index1 * m_invBrush.getColumns();
				for ( int index2 = 0; index2 < m_invBrush.getColumns(); index2++ ) {
					
					if ( id + index2 < m_invBrush.getCount() ) {						
						
						x = col + area[ 0 ] + index2 * area[ 2 ];
						y = row + area[ 1 ] + index1 * area[ 3 ];
						
						Skill skill = ( Skill )StageFactory.getAvailable().elementAt( id + index2 );
						this.getTileSet().paintFrame( p, x, y, null, 3, skill.getType(), 0, 0, 0 );
						
						//cost in the corner, grey when not affordable or not usable
						p.setColor( 0 );	
						// The cost turns grey when the coins cannot cover it or when the skill is
						// not usable; otherwise it is drawn in color 0.
						if ( m_coins < skill.getCost() ) {
							p.setRgb( 100, 100, 100 );
						}
						else if ( !skill.isUsable( ) ) {							
							p.setRgb( 100, 100, 100 );							
						}

						p.drawString(  new StringBuffer( "" ).append( skill.getCost() ).toString(), x + area[ 2 ], y, 24 );
								
						if ( id + index2 == m_invBrush.getIndex() ) {
							p.setRgb( 255, 0, 0 );														
							p.drawRect( x, y, area[ 2 ], area[ 3 ] );
						}						
					}
				}													
			}
							
			m_layout.paintFrame( painter, 0, 0, null, 0, 19, 0, 0, 0 );
		}
		else if ( m_subMode == 2 ) {
			
			//action panel
			m_layout.paintFrame( painter, 0, 0, null, 8, 3 + m_optionIndex, 0, 0, 0 );
			m_layout.paintFrame( painter, 0, 0, null, 0, 19, 0, 0, 0 );			
		}
		
		m_layout.paintFrame( painter, 0, 0, null, 0, 15, 0, 0, 0 );
	
		// While a panel is open, frame 13 is drawn and the lane lights and alert sprite are
		// skipped.
		if ( m_subMode != 0 ) {
			
			m_layout.paintFrame( painter, 0, 0, null, 0, 13, 0, 0, 0 );
			return;
		}
		
		//lane lights
		for ( int index = 0; index < m_lightSprites.length; index++ ) {
			m_lightSprites[ index ].draw( painter );												
		}
		
		//alert sprite
		m_seqSprite.draw( painter );
		m_layout.paintFrame( painter, 0, 0, null, 0, 16, 0, 0, 0 );
	}
	
	/**
     * Open the pause menu.
     * @param index Entry to select, or negative to keep the current one.
     */	
	public final void selectLevel( int index )
	{
		// Music stops on every call. A negative index keeps the last selected entry, which is how
		// the panels return to the entry they were opened from.
		MusicManager.stopAll();
		
		if ( index >= 0 ) {
			m_submenuIndex = index;
		}
		m_mode = MODE_MAIN;
	}
	
	/**
	 * Enter result screen.
	 */
	public final void enterResult( )
	{
		MusicManager.stopAll();
		
		// A new sequence is built on each call, and MODE_RESULT advances it until it ends.
		m_stageIntro = new Cursor( this.getTileSet() );
		m_stageIntro.setModel( 6 );
		m_stageIntro.setAction( 0 );
		m_stageIntro.setFrame( 0 );
		
		m_mode = MODE_RESULT;
	}

	// ----------------------------------------------------------------- Fields
	
	/**
	 * Monster data.
	 */
	private int m_monsterData[][][];
	
	/**
	 * Alert sprite.
	 */
	private Cursor m_seqSprite;
	
	/**
	 * Selector sprite.
	 */
	private Cursor m_heroCursor;
		
	/**
	 * Lane warning lights.
	 */
	private Cursor m_lightSprites[];
	
	/**
	 * Monsters per lane.
	 */
	private Vector m_lanes[];
	
	/**
	 * Camera position.
	 */
	private Point m_mapAt;
	
	/**
	 * The map scrolling speed.
	 */
	private Point m_mapSpeed;
	
	/**
	 * The level map.
	 */
	private LevelMap m_levelMap;
	
	/**
	 * Actor collection.
	 */
	private Stage m_entities;
	
	/**
	 * Monster manager.
	 */
	private MonsterFactory m_objectManager;
	
	/**
	 * Slots of the current stage.
	 */
	private Vector m_entitySlots;	
	
	/**
	 * Number of ticks that have elapsed.
	 */
	private int m_currentTick;
	
	/**
	 * Current score.
	 */
	private int m_score;
	
	/**
	 * Sequence shown by <code>enterResult</code>.
	 */
	private Cursor m_stageIntro;
	
	/**
	 * Credits delay timer.
	 */
	private Timer m_hideDelay; 
	
	/**
	 * Scroll offset of the second credits text.
	 */
	private int m_endScroll;
	
	/**
	 * Scroll offset of the first credits text.
	 */
	private int m_creditScroll;
	
	/**
	 * Scroll length of the second credits text.
	 */
	private int m_creditEndsAt;
	
	/**
	 * Scroll length of the first credits text.
	 */
	private int m_creditDist;

	/**
	 * Result points: total, coins, score and tick rewards.
	 */
	private int m_resultOffsets[];
	
	/**
	 * Phase of the result strip.
	 */
	private byte m_resultIndex;
	
	/**
	 * Credits text.
	 */
	private String[] m_creditTextA;

	/**
	 * Credits text.
	 */
	private String[] m_creditTextB;
	
	/**
	 * Credits phase.
	 */
	private int m_creditPhase;
	
	/**
	 * In-play panel state: 0 none, 1 skill list, 2 action panel.
	 */
	private int m_subMode;
	
	/**
	 * Index of the selected action.
	 */
	private int m_optionIndex;
	
	/**
	 * Selector position in tiles.
	 */
	private Point m_brushPoint;
	
	/**
	 * Skill list selection.
	 */
	private InventoryCursor m_invBrush;
	
	/**
	 * Selected pause menu entry.
	 */
	private int m_submenuIndex;
	/**
	 * 0 leaves for dialog 6 after saving progress, and 1 returns to the pause menu.
	 */
	private int m_aboutCommand;
	/**
	 * 0 leaves for dialog 15, and 1 returns to the pause menu.
	 */
	private int m_shopCommand;
	
	/**
	 * Result strip sprites.
	 */
	private Cursor m_finishSprite;
	/**
	 * Built once on m_layout and rewound on each stage clear. Its cell index controls how many
	 * result rows render draws.
	 */
	private Cursor m_finishIntro;
	
	/**
	 * Monsters not yet spawned.
	 */
	private Vector m_usedIcons;
	
	/**
	 * Spawned monsters of the current wave.
	 */
	private Vector m_activeIcons;
	
	/**
	 * Current wave index.
	 */
	private int m_tickCounter;
	
	/**
	 * Last wave index.
	 */
	private int m_maxTick;
	
	/**
	 * Alert states: final wave, wave, danger.
	 */
	private int m_alertA;
	/**
	 * Reset to -1 only by resetGame, so it plays at most once per game.
	 */
	private int m_alertB;
	/**
	 * Goes back to -1 after it has played once no monster is left of tile column 4, so it can fire
	 * again.
	 */
	private int m_alertC;
	
	/**
	 * Frame offset of the cell marker.
	 */
	private int m_heroFrame;
	
}
