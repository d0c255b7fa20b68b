package unnamed;

import game.main.GameScreen;
import game.main.ProgressData;

/**
 * Builds monsters by type from the scene pool and configures them from a fixed stats table. Stage
 * flags from ProgressData scale speed and health. spawnMonster makes the bare instances: a
 * MenuScene with a behavior and state for types 0 to 4, a HeroUnit for type 11, and null for the
 * rest. createMonster then sets position, lane, animation, combat values, reward and draw depth,
 * and calls init and enter.
 */
public final class MonsterFactory extends Scene {
	// per monster type: damage, attack cooldown, health, speed, reward, range start, range end
	private static short[][] stats = {
		{ 20, 20, 120, 34, 5, 0, 13 },
		{ 30, 25, 250, 34, 10, 0, 13 },
		{ 15, 20, 100, 68, 5, 0, 61 },
		{ 25, 20, 180, 34, 10, 0, 13 },
		{ 10, 20, 350, 34, 10, 0, 13 },
		{ 5, 25, 120, 34, 10, 0, 102 },
		{ 25, 20, 200, 34, 10, 0, 13 },
		{ 20, 20, 120, 34, 10, 0, 13 },
		{ 20, 20, 240, 34, 10, 0, 13 },
		{ 100, 25, 340, 34, 10, 0, 13 },
		{ 70, 60, 1400, 6, 10, 0, 40 },
		{ 100, 50, 340, 34, 10, 0, 13 },
	};
	
	/**
	 * Applies to speed in both bonus and boss stages; hardBonusPercent only raises boss-stage
	 * health.
	 */
	private static int eliteBonusPercent = 10;
	private static int hardBonusPercent = 20;

	/**
	 * Type indexes the stats table, so it must be 0 to 11. Null is returned when the pool yields
	 * nothing.
	 */
	public final ActorBase createMonster(int type, int x, int y) {
		Monster m;
		
		if ((m = (Monster) getPooled(type)) != null) {
			m.getStats().setModelId(type);
			m.getStats().getPosition().setPosX(x);
			// Y is shifted by the map's vertical offset, while the raw y is kept as the lane.
			m.getStats().getPosition().setPosY(y + GameScreen.getInstance().getLevelMap().getOffsetY());
			m.getRenderer().getDestination().setPosX(0);
			m.getRenderer().getDestination().setPosY(y + GameScreen.getInstance().getLevelMap().getOffsetY());
			m.getStats().setLane(y);
			m.getStats().setFacing(1);
			m.getStats().setAnimation(new Cursor(GameScreen.getInstance().getChunk(2)));
			m.getStats().setSide(-1);
			m.getRenderer().setRate(100);
			
			// The bonus stage is checked first, so it wins if both flags are set. For type 0 in a
			// boss stage, speed is 34 * 110 / 100 = 37 (integer division) and health is 120 * 120
			// / 100 = 144.
			if (ProgressData.getInstance().isBonusStage()) {
				m.getRenderer().getSpeed().setValue(stats[type][3] * (100 + eliteBonusPercent) / 100);
				m.getHealthBar().getHealth().setMax(stats[type][2]);
			} else if (ProgressData.getInstance().isBossStage()) {
				m.getRenderer().getSpeed().setValue(stats[type][3] * (100 + eliteBonusPercent) / 100);
				m.getHealthBar().getHealth().setMax(stats[type][2] * (100 + hardBonusPercent) / 100);
			} else {
				m.getRenderer().getSpeed().setValue(stats[type][3]);
				m.getHealthBar().getHealth().setMax(stats[type][2]);
			}
						
			m.getAttack().setDamage(stats[type][0]);
			m.getAttack().getCooldown().setMax(stats[type][1]);
			// fill runs after setMax, so health starts at the scaled maximum.
			m.getHealthBar().getHealth().fill();
			m.getStats().getAnimation().setModel(type);
			m.getRenderer().setMode(1);
			m.setReward(stats[type][4]);
			// Depth sorts by lane first; lane 2 gives 22000, and any offset under 10000 stays
			// within the lane.
			m.getEntity().setDepth(m.getStats().getLane() * 10000 + 2000);
			m.getAttack().getTargeting().setRange(stats[type][5], stats[type][6]);
			m.init();
			m.enter();
		}
		
		return m;
	}
	
	@Override
	protected final ActorBase spawnMonster(int type) {
		Monster m = null;

		switch (type) {
			case 0:
				m = new MenuScene();
				m.setBehavior(m.getAnimator());
				m.getBehavior().setAction(new CheckAction());
				m.setState(0); 
				break;
			case 1:
				m = new MenuScene();
				// Only type 1 wraps its Brain in a PhasedStage and uses state 1.
				m.setBehavior(new PhasedStage(m.getAnimator()));
				m.getBehavior().setAction(new CheckAction());
				m.setState(1); 
				break;
			case 2:
				m = new MenuScene();
				m.setBehavior(m.getAnimator());
				m.getBehavior().setAction(new LootAction(2));
				m.setState(0); 
				break;
			case 3:
				m = new MenuScene();
				m.setBehavior(m.getAnimator());
				m.getBehavior().setAction(new CheckAction());
				m.setState(0);
				break;
			case 4:
				m = new MenuScene();
				m.setBehavior(m.getAnimator());
				m.getBehavior().setAction(new CheckAction());
				m.setState(0); 
				break;
			case 11:
				m = new HeroUnit();
				break;
			default:
				break;
		}

		return m;
	}
}
