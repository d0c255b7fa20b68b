package unnamed;

import game.main.GameController;
import game.main.GameScreen;

import org.junit.Assert;

/** Issue 4: building, the objects, units, repair and sell, the pause menu. */
public final class LevelDriver {

	/** Enters the stage with plenty of coins and no monsters coming from the stage's table. */
	private static GameScreen quiet( int stage ) throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( stage );
		// The fields are written by reflection, so the values are boxed.
		Play.set( screen, "m_coins", new Integer( 5000 ) );
		Play.set( screen, "m_tickCounter", new Integer( 100 ) );
		return screen;
	}

	private static ActorBase spawn( int type, int x, int row ) throws Exception {
		LevelMap map = GameScreen.getInstance().getLevelMap();
		// The row is turned into a pixel y by the level map.
		return Play.monsters().createMonster( type, x, map.tileToPixelY( row ) );
	}

	private static int health( ActorBase monster ) {
		return monster.getHealthBar().getHealth().getValue();
	}

	/** The selector moves and scrolls the view; a card is paid and a unit walks to the cell and builds it. */
	public static void build() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		// Eight presses move the selector to column 8, far enough to scroll the camera.
		for (int i = 0; i < 8; i++) {
			Play.press( Play.RIGHT );
		}
		Play.tick( 10 );
		Assert.assertTrue( screen.getCamera().getPosX() > 0 );
		Play.press( Play.SELECT );
		// Select on an empty cell opens the card menu, sub-mode 1.
		Assert.assertEquals( 1, Play.get( screen, "m_subMode" ) );
		Play.press( Play.RIGHT );
		Play.press( Play.SELECT ); // the shooter, 100 coins
		// Stage 0 starts with 100 coins, so paying for the shooter leaves 0.
		Assert.assertEquals( 0, screen.getCoins() );
		// Either unit may have taken the job.
		Actor unit = Play.units().getItem( 0 ).isActive() ? Play.units().getItem( 0 ) : Play.units().getItem( 1 );
		int x = unit.getStats().getPosition().getPosX();
		Play.tick( 5 );
		Assert.assertTrue( unit.getStats().getPosition().getPosX() > x );
		Assert.assertFalse( Play.cell( 8, 0 ).isReady() );
		// Long enough for the unit to walk to the cell and build it.
		Play.idle( 500 );
		Assert.assertTrue( Play.cell( 8, 0 ).isReady() );
		Assert.assertEquals( 0, Play.cell( 8, 0 ).getStats().getModelId() );

		// The arguments are column, row and card. With 0 coins the 50-coin card is refused and no
		// cell is made.
		Play.build( 7, 0, 0 ); // the coin card costs 50: not affordable
		Assert.assertNull( Play.cell( 7, 0 ) );
		Assert.assertEquals( 0, screen.getCoins() );
	}

	/** The shooter, coin object, bomb, mine, beam and wall at work. */
	public static void objectsAct() throws Exception {
		GameScreen screen = quiet( 6 );
		// Card 1 is the shooter.
		Play.build( 0, 1, 1 ); // shooter
		Play.idle( 300 );
		ActorBase target = spawn( 0, 120, 1 );
		Play.tick( 100 );
		// A type-0 monster starts with 120 health.
		Assert.assertTrue( health( target ) < 120 );

		// Waits for the monster to die so that it cannot touch the objects built later.
		for (int i = 0; i < 1000 && Play.monsters().isAlive( target ); i++) {
			Play.tick( 1 );
		}
		Play.build( 1, 0, 0 ); // coins
		Play.idle( 300 );
		int coins = screen.getCoins();
		Play.tick( 101 );
		// The 101 ticks hold exactly one payout of 25 coins.
		Assert.assertEquals( coins + 25, screen.getCoins() );

		Play.build( 4, 2, 4 ); // bomb
		Play.idle( 300 );
		ActorBase hit = spawn( 0, 95, 2 );
		// Same x as the hit monster but in row 0: the bomb in row 2 must leave it whole.
		ActorBase spared = spawn( 0, 95, 0 );
		for (int i = 0; i < 200 && Play.cell( 4, 2 ) != null; i++) {
			Play.tick( 1 );
		}
		Assert.assertNull( Play.cell( 4, 2 ) );
		// 120 - 80: the bomb hit it once.
		Assert.assertEquals( 40, health( hit ) );
		Assert.assertEquals( 120, health( spared ) );
		// Killed by hand so they do not reach the later objects.
		hit.getHealthBar().getHealth().setValue( 0 );
		spared.getHealthBar().getHealth().setValue( 0 );

		Play.build( 6, 0, 5 ); // mine
		Play.idle( 300 );
		ActorBase victim = spawn( 0, 140, 0 );
		for (int i = 0; i < 300 && Play.monsters().isAlive( victim ); i++) {
			Play.tick( 1 );
		}
		Assert.assertFalse( Play.monsters().isAlive( victim ) );

		Play.build( 0, 2, 3 ); // beam
		Play.idle( 300 );
		// Type 3 starts with 180 health.
		ActorBase beamed = spawn( 3, 45, 2 );
		Play.tick( 60 );
		Assert.assertTrue( health( beamed ) < 180 );
		beamed.getHealthBar().getHealth().setValue( 0 );

		Play.build( 5, 0, 2 ); // wall: the monsters knock it down and the cell is free again
		Play.idle( 300 );
		// Two type-1 monsters in row 0 knock the wall down.
		spawn( 1, 125, 0 );
		spawn( 1, 125, 0 );
		for (int i = 0; i < 2000 && Play.cell( 5, 0 ) != null; i++) {
			Play.tick( 1 );
		}
		Assert.assertNull( Play.cell( 5, 0 ) );
	}

	/** A soldier on its way fights the monster in its lane; a unit that dies counts in the score. */
	public static void soldiersFight() throws Exception {
		GameScreen screen = quiet( 7 );
		// A type-4 monster starts with 350 health.
		ActorBase monster = spawn( 4, 110, 1 );
		Play.build( 7, 1, 0 );
		Actor soldier = Play.units().getItem( 0 );
		Assert.assertTrue( soldier.isActive() );
		Play.tick( 80 );
		Assert.assertTrue( health( monster ) < 350 );
		// The soldier stopped before the monster's x, so it fought instead of walking past.
		Assert.assertTrue( soldier.getStats().getPosition().getPosX() < 110 );
		// Health 1, so the monster's next hit kills it.
		soldier.getHealthBar().getHealth().setValue( 1 );
		Play.tick( 100 );
		Assert.assertEquals( 1, screen.getScore() );
		Assert.assertFalse( soldier.isActive() );
	}

	/** Repair sends a soldier to mend a damaged object; sell gives half its price back and frees the cell. */
	public static void repairAndSell() throws Exception {
		GameScreen screen = quiet( 4 );
		Play.build( 2, 1, 2 ); // wall, 100 coins
		Play.idle( 300 );
		Play.press( Play.SELECT );
		// Select on a built cell opens the object menu, sub-mode 2.
		Assert.assertEquals( 2, Play.get( screen, "m_subMode" ) );
		Play.press( Play.SELECT ); // repair: nothing to mend
		Play.tick( 1 );
		// The wall is whole, so repair sends no unit.
		Assert.assertFalse( Play.units().getItem( 0 ).isActive() );

		EffectBase bar = Play.bar( 2, 1 );
		bar.onHit( null, 100 );
		// 300 - 100.
		Assert.assertEquals( 200, bar.getHealth().getValue() );
		Play.press( Play.SELECT );
		Play.press( Play.SELECT ); // repair
		Assert.assertTrue( Play.units().getItem( 0 ).isActive() );
		Play.idle( 1000 );
		// Repaired back to full.
		Assert.assertEquals( 300, bar.getHealth().getValue() );

		int coins = screen.getCoins();
		Play.press( Play.SELECT );
		Play.press( Play.DOWN );
		Play.press( Play.SELECT ); // sell
		// Half of the wall's price of 100.
		Assert.assertEquals( coins + 50, screen.getCoins() );
		Assert.assertNull( Play.cell( 2, 1 ) );
	}

	/** A unit killed on its job hands it back: the object can be repaired again, a cell not yet built is free. */
	public static void killedOnJob() throws Exception {
		quiet( 4 );
		Play.build( 2, 1, 2 ); // wall
		Play.idle( 300 );
		EffectBase bar = Play.bar( 2, 1 );
		bar.onHit( null, 100 );
		Play.press( Play.SELECT );
		Play.press( Play.SELECT ); // repair
		// Kills the unit on its job; its behaviour hands the job back.
		Play.busy().getHealthBar().getHealth().setValue( 0 );
		Play.idle( 200 );
		Play.press( Play.SELECT );
		Play.press( Play.SELECT ); // repair again
		// Another unit takes the job, so the board is no longer taken.
		Assert.assertNotNull( Play.busy() );
		Play.idle( 1000 );
		Assert.assertEquals( 300, bar.getHealth().getValue() );

		Play.build( 5, 0, 1 ); // shooter: its builder dies on the way
		Play.tick( 5 );
		Play.busy().getHealthBar().getHealth().setValue( 0 );
		Play.idle( 200 );
		Play.tick( 1 );
		// The cell whose builder died is free again.
		Assert.assertNull( Play.cell( 5, 0 ) );
		Play.build( 5, 0, 0 );
		Assert.assertNotNull( Play.cell( 5, 0 ) );
	}

	/** The pause menu: resume, sound, help, restart after a confirm, quit to the main menu. */
	public static void pauseMenu() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		Play.press( Play.SOFT_R );
		// Mode 2 is the pause menu and mode 0 is play.
		Assert.assertEquals( 2, Play.mode() );
		Play.press( Play.SELECT ); // resume
		Assert.assertEquals( 0, Play.mode() );
		Play.build( 0, 0, 0 );
		// 100 - 50 for the coin card.
		Assert.assertEquals( 50, screen.getCoins() );

		Play.press( Play.SOFT_R );
		Play.press( Play.DOWN );
		Play.press( Play.DOWN );
		Play.press( Play.SELECT ); // sound
		// Mode 6 is the sound screen, 5 the help screen, 4 the restart confirm and 3 the quit
		// confirm.
		Assert.assertEquals( 6, Play.mode() );
		boolean sound = MusicManager.isEnabled();
		Play.press( Play.SELECT );
		Assert.assertEquals( !sound, MusicManager.isEnabled() );
		Play.press( Play.SOFT_R );
		Assert.assertEquals( 2, Play.mode() );
		Play.press( Play.DOWN );
		Play.press( Play.SELECT ); // help
		Assert.assertEquals( 5, Play.mode() );
		Play.press( Play.SOFT_R );
		Assert.assertEquals( 2, Play.mode() );

		Play.press( Play.UP );
		Play.press( Play.UP );
		Play.press( Play.SELECT ); // restart
		Assert.assertEquals( 4, Play.mode() );
		Play.press( Play.LEFT );
		// LEFT moves to the choice that confirms.
		Play.press( Play.SELECT );
		Play.until( GameController.getInstance(), "state", 15, 3000 );
		// The restarted stage has its starting coins and no objects.
		Assert.assertEquals( 100, screen.getCoins() );
		Assert.assertNull( Play.cell( 0, 0 ) );

		Play.press( Play.SOFT_R );
		// Quit is the fifth entry.
		for (int i = 0; i < 4; i++) {
			Play.press( Play.DOWN );
		}
		Play.press( Play.SELECT ); // quit
		Assert.assertEquals( 3, Play.mode() );
		Play.press( Play.LEFT );
		Play.press( Play.SELECT );
		// Waits up to 3000 for the controller's state to become 6.
		Play.until( GameController.getInstance(), "state", 6, 3000 );
	}

	/** Stage.tryPlaySkill refuses a card not affordable, cooling down, on a taken cell, or with no free unit. */
	public static void buildRefusals() throws Exception {
		GameScreen screen = quiet( 0 );
		Stage units = Play.units();
		Skill coin = (Skill) StageFactory.getAvailable().elementAt( 0 );
		Skill gun = (Skill) StageFactory.getAvailable().elementAt( 1 );
		LevelMap map = screen.getLevelMap();
		Play.set( screen, "m_coins", new Integer( 99 ) );
		// 99 coins is one short of the gun's price of 100.
		Assert.assertFalse( units.tryPlaySkill( gun, map.getCellAt( new Point( 0, 0 ) ) ) );
		Play.set( screen, "m_coins", new Integer( 500 ) );
		Assert.assertTrue( units.tryPlaySkill( gun, map.getCellAt( new Point( 0, 0 ) ) ) );
		Assert.assertEquals( 400, screen.getCoins() );
		// The gun was just played, so it is still cooling down.
		Assert.assertFalse( units.tryPlaySkill( gun, map.getCellAt( new Point( 1, 0 ) ) ) ); // cooling down
		Assert.assertFalse( units.tryPlaySkill( coin, map.getCellAt( new Point( 0, 0 ) ) ) ); // taken
		Assert.assertTrue( units.tryPlaySkill( coin, map.getCellAt( new Point( 1, 1 ) ) ) );
		// The units are all on jobs.
		Assert.assertFalse( units.tryPlaySkill( coin, map.getCellAt( new Point( 2, 1 ) ) ) ); // no free unit
		// 400 - 50: refused plays cost nothing.
		Assert.assertEquals( 350, screen.getCoins() );
		Play.idle( 300 );
		Play.tick( 100 );
		// By now the gun's cooldown has run out.
		Assert.assertTrue( gun.isUsable() );
	}

}
