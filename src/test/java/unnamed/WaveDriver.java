package unnamed;

import game.main.GameController;
import game.main.GameScreen;
import game.main.ProgressData;

import java.util.Vector;

import org.junit.Assert;

/** Issue 5: the waves of monsters, their fights, and the stage cleared or lost. */
public final class WaveDriver {

	/**
	 * row is a lane index, turned into that lane's pixel y, which monsters keep as their lane.
	 */
	private static ActorBase spawn( int type, int x, int row ) throws Exception {
		return Play.monsters().createMonster( type, x, GameScreen.getInstance().getLevelMap().tileToPixelY( row ) );
	}

	/**
	 * Steps up to frames and then asserts, so a monster that lingers fails here.
	 */
	private static void untilGone( ActorBase monster, int frames ) throws Exception {
		for (int i = 0; i < frames && Play.monsters().isAlive( monster ); i++) {
			Play.tick( 1 );
		}
		Assert.assertFalse( Play.monsters().isAlive( monster ) );
	}

	private static int alert( String name ) throws Exception {
		return Play.get( GameScreen.getInstance(), name );
	}

	/** Stage 1's table: the first monster after its delay at the right of lane 1, the alerts, the next wave. */
	public static void waves() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		LevelMap map = screen.getLevelMap();
		Assert.assertEquals( -1, alert( "m_alertB" ) );
		// After 148 frames the first monster has not come, but its wave alert has.
		Play.tick( 148 );
		Assert.assertEquals( 0, Play.monsters().count() );
		Assert.assertEquals( 0, alert( "m_alertB" ) ); // the wave alert plays
		// Three more frames, 151 in all, bring it in.
		Play.tick( 3 );
		Assert.assertEquals( 1, Play.monsters().count() );
		ActorBase first = Play.monsters().get( 0 );
		Assert.assertEquals( 0, first.getStats().getModelId() );
		Assert.assertEquals( map.tileToPixelY( 1 ), first.getStats().getLane() );
		Assert.assertTrue( first.getStats().getPosition().getPosX() > 180 );
		Cursor[] lights = (Cursor[]) Play.field( screen, "m_lightSprites" );
		Assert.assertEquals( 1, lights[1].getAction() ); // still off screen: the lane's light warns
		Assert.assertEquals( 0, lights[0].getAction() );

		// The monster is put 2 px inside column 4, close enough to set off the danger alert.
		first.getStats().getPosition().setPosX( map.tileToPixelX( 4 ) + 2 );
		Play.tick( 10 );
		Assert.assertEquals( 0, alert( "m_alertC" ) ); // danger
		first.getHealthBar().getHealth().setValue( 0 );
		untilGone( first, 200 );
		// One frame after the last monster goes, m_tickCounter reads 1.
		Play.tick( 1 );
		Assert.assertEquals( 1, Play.get( screen, "m_tickCounter" ) ); // wave 2 begins
		Assert.assertEquals( -1, alert( "m_alertA" ) );
		// The wave counter jumps to 4 so the final wave's alert comes within 200 frames.
		Play.set( screen, "m_tickCounter", new Integer( 4 ) );
		Play.tick( 200 );
		Assert.assertTrue( alert( "m_alertA" ) >= 0 ); // the final wave

		int[][][] tables = (int[][][]) Play.field( screen, "m_monsterDataPerLevel" );
		for (int stage = 0; stage < tables.length; stage++) {
			for (int i = 0; i < tables[stage].length; i++) { // every monster walks in a lane
				// Entry [2] is a lane's pixel offset: a multiple of the tile height, inside the
				// grid.
				Assert.assertEquals( 0, tables[stage][i][2] % map.getTileHeight() );
				Assert.assertTrue( tables[stage][i][2] < map.getTileHeight() * map.getHeightTiles() );
			}
		}
	}

	/** Monsters stop at an object in their lane and hit it; shot from afar by the ranged type; killed for coins. */
	public static void monstersFight() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 4 );
		// Plenty of coins, so every build below can be paid.
		Play.set( screen, "m_coins", new Integer( 5000 ) );
		Play.set( screen, "m_tickCounter", new Integer( 100 ) );
		Play.build( 2, 1, 2 ); // wall
		// A unit carries the build out, and idle waits for it to finish.
		Play.idle( 300 );
		EffectBase wall = Play.bar( 2, 1 );
		ActorBase melee = spawn( 0, 62, 1 );
		// The monster starts close to the wall. In 100 frames it reaches it and hits it, then 50
		// more leave x unchanged.
		Play.tick( 100 );
		int x = melee.getStats().getPosition().getPosX();
		Assert.assertTrue( x > 50 );
		Assert.assertTrue( wall.getHealth().getValue() < 300 );
		Play.tick( 50 );
		Assert.assertEquals( x, melee.getStats().getPosition().getPosX() );

		int coins = screen.getCoins();
		int left = Play.monsters().count();
		melee.getHealthBar().getHealth().setValue( 0 );
		untilGone( melee, 200 );
		// Type 0 pays 5 coins, the reward monsterStats asserts.
		Assert.assertEquals( coins + 5, screen.getCoins() );
		Assert.assertEquals( left - 1, Play.monsters().count() );

		int health = wall.getHealth().getValue();
		ActorBase ranged = spawn( 2, 100, 1 );
		Play.tick( 150 );
		// The ranged type stays back, beyond x 90, and still wears the wall down.
		Assert.assertTrue( ranged.getStats().getPosition().getPosX() > 90 );
		Assert.assertTrue( wall.getHealth().getValue() < health );
	}

	/** A beam hit takes no attack pause away; from its second coming the boss stays until its health is below half. */
	public static void beamHits() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 6 );
		Play.set( screen, "m_coins", new Integer( 5000 ) );
		Play.set( screen, "m_tickCounter", new Integer( 100 ) );
		Play.build( 2, 1, 2 ); // walls in lanes 1 and 2, a beam behind the one in lane 2
		Play.idle( 300 );
		Play.build( 0, 2, 3 );
		Play.idle( 1000 );
		// Card 2 has a wait after use. The second wall can only be built once it is usable again.
		Skill wall = (Skill) StageFactory.getAvailable().elementAt( 2 );
		for (int i = 0; i < 500 && !wall.isUsable(); i++) {
			Play.tick( 1 );
		}
		Play.build( 2, 2, 2 );
		Play.idle( 300 );
		ActorBase free = spawn( 0, 62, 1 );
		ActorBase beamed = spawn( 0, 62, 2 );
		Play.tick( 60 );
		int[] before = { Play.bar( 2, 1 ).getHealth().getValue(), Play.bar( 2, 2 ).getHealth().getValue() };
		int hits = 0;
		// Both monsters are refilled before each frame, so getRemaining shows only that frame's
		// damage. hits counts the frames in which the beamed one was hit.
		for (int i = 0; i < 200; i++) {
			free.getHealthBar().getHealth().fill();
			beamed.getHealthBar().getHealth().fill();
			Play.tick( 1 );
			hits += beamed.getHealthBar().getHealth().getRemaining() > 0 ? 1 : 0;
		}
		Assert.assertTrue( hits > 0 );
		int damage = before[0] - Play.bar( 2, 1 ).getHealth().getValue();
		Assert.assertTrue( damage > 0 );
		// Equal damage to both walls means the beam's hits did not slow the beamed monster's
		// attacks.
		Assert.assertEquals( damage, before[1] - Play.bar( 2, 2 ).getHealth().getValue() );

		HeroUnit boss = (HeroUnit) spawn( 11, 200, 0 );
		// Frame 2 is a second coming, which stays until below half. Beam hits of 1 a frame keep it
		// in phase 0 and walking left.
		boss.selectFrame( 2 );
		GameObject beam = Play.cell( 0, 2 );
		for (int i = 0; i < 150 && Play.monsters().isAlive( boss ); i++) {
			boss.getHealthBar().onHit( beam, 1 );
			Play.tick( 1 );
		}
		Assert.assertTrue( Play.monsters().isAlive( boss ) );
		Assert.assertEquals( 0, boss.getBehavior().getControl().getSelected() );
		Assert.assertTrue( boss.getStats().getPosition().getPosX() < 200 );
	}

	/** Stats per type and stage: the bonus stages are faster, the boss stages tougher too. */
	public static void monsterStats() throws Exception {
		Play.toMenu();
		Play.toStage( 0 );
		int[] stages = { 0, 2, 4 };
		// Stage 2, a bonus level, is faster (34 → 37). Stage 4 is also tougher: 120 → 144 is 20%
		// more.
		int[][] speedAndHealth = { { 34, 120 }, { 37, 120 }, { 37, 144 } };
		for (int i = 0; i < stages.length; i++) {
			// Stats follow the stage index at spawn time, so setting it between spawns is enough.
			ProgressData.getInstance().setStageIndex( stages[i] );
			ActorBase m = spawn( 0, 190, 0 );
			Assert.assertEquals( speedAndHealth[i][0], m.getRenderer().getSpeed().getValue() );
			Assert.assertEquals( speedAndHealth[i][1], m.getHealthBar().getHealth().getValue() );
			Assert.assertEquals( 5, m.getReward() );
		}
		ActorBase ranged = spawn( 2, 190, 0 );
		Assert.assertEquals( 15, ranged.getAttack().getDamage() );
		Assert.assertTrue( ranged instanceof MenuScene );
		Assert.assertTrue( spawn( 1, 190, 0 ).getBehavior() instanceof PhasedStage );
		Assert.assertTrue( spawn( 11, 190, 0 ) instanceof HeroUnit );
	}

	/** The boss is immune to the mine; from its second coming it turns away below half health and leaves. */
	public static void boss() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 17 );
		Play.set( screen, "m_tickCounter", new Integer( 100 ) );
		HeroUnit first = (HeroUnit) spawn( 11, 150, 0 );
		first.selectFrame( 0 );
		EffectBase health = first.getHealthBar();
		int max = health.getHealth().getMax();
		// Card 5 makes the mine. Placing it on a cell gives the hit its source object.
		GameObject mine = ((Skill) StageFactory.getAvailable().elementAt( 5 )).createObject();
		screen.getLevelMap().getCellAt( new Point( 0, 2 ) ).setObject( mine );
		Assert.assertTrue( mine instanceof StrikeSkill );
		health.onHit( mine, 1000 );
		Assert.assertEquals( max, health.getHealth().getValue() );
		// Just over half: max / 2 + 10.
		health.onHit( null, max / 2 + 10 );
		Play.tick( 20 );
		Assert.assertEquals( 0, first.getBehavior().getControl().getSelected() ); // the first coming fights on

		HeroUnit second = (HeroUnit) spawn( 11, 150, 2 );
		second.selectFrame( 2 );
		// The same hit on a second coming switches it to phase 1 at once, before any frame.
		second.getHealthBar().onHit( null, max / 2 + 10 );
		IndexCounter phases = second.getBehavior().getControl();
		Assert.assertEquals( 1, phases.getSelected() );
		Assert.assertEquals( 3, second.getStats().getAnimation().getAction() ); // turns
		Assert.assertEquals( 0, second.getStats().getSide() ); // no longer a target
		for (int i = 0; i < 200 && phases.getSelected() == 1; i++) {
			Play.tick( 1 );
		}
		Assert.assertEquals( 0, phases.getSelected() );
		Assert.assertEquals( 4, second.getStats().getAnimation().getAction() );
		// After the turn comes phase 2, where it walks right, so x grows.
		for (int i = 0; i < 200 && phases.getSelected() == 0; i++) {
			Play.tick( 1 );
		}
		Assert.assertEquals( 2, phases.getSelected() );
		int x = second.getStats().getPosition().getPosX();
		Play.tick( 2 );
		Assert.assertTrue( second.getStats().getPosition().getPosX() > x );
		int coins = screen.getCoins();
		untilGone( second, 200 );
		// A boss that leaves pays nothing.
		Assert.assertEquals( coins, screen.getCoins() );
	}

	/** No monster left: the result strip, the next stage unlocked and saved, back to the level select on it. */
	public static void stageCleared() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		((Vector) Play.field( screen, "m_usedIcons" )).removeAllElements();
		// With m_usedIcons empty, the next frame finds no monster left and shows the result, mode
		// 7.
		Play.tick( 1 );
		Assert.assertEquals( 7, Play.mode() );
		// The next stage is unlocked at once, before the result is dismissed.
		Assert.assertEquals( 2, ProgressData.getInstance().getUnlockedCount() );
		int[] result = (int[]) Play.field( screen, "m_resultOffsets" );
		Assert.assertEquals( 10 + 10 + 15, result[0] ); // 100 coins, no unit lost, nothing built
		Play.until( screen, "m_resultIndex", 1, 500 );
		Play.tick( 100 );
		Play.press( Play.SOFT_R );
		Play.until( GameController.getInstance(), "state", 8, 3000 );
		// Slot 1 on page 0 is stage 1, the one just unlocked.
		Assert.assertEquals( 1, Play.get( GameController.getInstance(), "slot" ) );
		Assert.assertEquals( 2, Platform.readRecord( "towerdefense" )[1] );
	}

	/** Clearing the last stage shows the credits, then the main menu. */
	public static void lastStageCleared() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 17 );
		((Vector) Play.field( screen, "m_usedIcons" )).removeAllElements();
		Play.tick( 1 );
		Play.until( screen, "m_resultIndex", 1, 500 );
		Play.tick( 100 );
		Play.press( Play.SOFT_R );
		// After the last stage the result leads to the credits, mode 9.
		Assert.assertEquals( 9, Play.mode() );
		Play.until( GameController.getInstance(), "state", 6, 5000 );
	}

	/** A monster at the left end loses the stage: back to the level select on the same stage. */
	public static void stageLost() throws Exception {
		Play.toMenu();
		Play.toStage( 1 );
		// At x 3 the monster is already at the left end.
		spawn( 0, 3, 0 );
		Play.tick( 20 );
		Assert.assertEquals( 8, Play.mode() );
		Play.until( GameController.getInstance(), "state", 8, 3000 );
		Assert.assertEquals( 1, Play.get( GameController.getInstance(), "slot" ) );
		// Losing unlocks nothing, so the count stays 2.
		Assert.assertEquals( 2, ProgressData.getInstance().getUnlockedCount() );
	}

	/** ScoreTable: coins / 10, the reward for few units lost and for few objects built. */
	public static void scoreRewards() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		// 257 / 10 = 25, rounded down.
		Play.set( screen, "m_coins", new Integer( 257 ) );
		Assert.assertEquals( 25, ScoreTable.getCoins() );
		// Pairs of units lost (m_score) and reward: 0 gives 10, 1 and 3 give 7, 4 gives 3, and 8
		// gives 0.
		int[][] lost = { { 0, 10 }, { 1, 7 }, { 3, 7 }, { 4, 3 }, { 8, 0 } };
		for (int i = 0; i < lost.length; i++) {
			Play.set( screen, "m_score", new Integer( lost[i][0] ) );
			Assert.assertEquals( lost[i][1], ScoreTable.getWorldReward() );
		}
		// Pairs of objects built (m_currentTick) and reward: 0 and 8 give 15, 9 gives 10, 16 gives
		// 5, and 21 gives 0.
		int[][] built = { { 0, 15 }, { 8, 15 }, { 9, 10 }, { 16, 5 }, { 21, 0 } };
		for (int i = 0; i < built.length; i++) {
			Play.set( screen, "m_currentTick", new Integer( built[i][0] ) );
			Assert.assertEquals( built[i][1], ScoreTable.getLevelReward() );
		}
	}

}
