package unnamed;

import game.main.GameContext;
import game.main.Settings;

public final class MonsterFactory extends ActorFactory {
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
	
	private static int eliteBonusPercent = 10;
	private static int hardBonusPercent = 20;

	public final Actor createMonster(int type, int x, int y) {
		Monster m;
		
		if ((m = (Monster) getPooled(type)) != null) {
			m.getBody().setType(type);
			m.getBody().getPosition().setX(x);
			m.getBody().getPosition().setY(y + GameContext.getInstance().getLevel().getTopY());
			m.getMover().getDestination().setX(0);
			m.getMover().getDestination().setY(y + GameContext.getInstance().getLevel().getTopY());
			m.getBody().setBaseY(y);
			m.getBody().setMode(1);
			m.getBody().setAnimation(new Animation(GameContext.getInstance().getAnimationData(2)));
			m.getBody().setDirection(-1);
			m.getMover().setRate(100);
			
			if (Settings.getInstance().isHardMode()) {
				m.getMover().getSpeed().setValue(stats[type][3] * (100 + eliteBonusPercent) / 100);
				m.getTargetable().getHealth().setMax(stats[type][2]);
			} else if (Settings.getInstance().isHellMode()) {
				m.getMover().getSpeed().setValue(stats[type][3] * (100 + eliteBonusPercent) / 100);
				m.getTargetable().getHealth().setMax(stats[type][2] * (100 + hardBonusPercent) / 100);
			} else {
				m.getMover().getSpeed().setValue(stats[type][3]);
				m.getTargetable().getHealth().setMax(stats[type][2]);
			}
						
			m.getAttack().setDamage(stats[type][0]);
			m.getAttack().getCooldown().setMax(stats[type][1]);
			m.getTargetable().getHealth().fill();
			m.getBody().getAnimation().setModel(type);
			m.getMover().setMode(1);
			m.setReward(stats[type][4]);
			m.getLayer().setOrder(m.getBody().getLane() * 10000 + 2000);
			m.getAttack().getTargeting().setRange(stats[type][5], stats[type][6]);
			m.onSpawn();
			m.activate();
		}
		
		return m;
	}
	
	@Override
	protected final Actor spawnMonster(int type) {
		Monster m = null;

		switch (type) {
			case 0:
				m = new WalkingMonster();
				m.setAnimator(m.getAnimator());
				m.getTactics().setTactic(new SimpleTactic());
				m.setState(0); 
				break;
			case 1:
				m = new WalkingMonster();
				m.setAnimator(new ChainedAnimator(m.getAnimator()));
				m.getTactics().setTactic(new SimpleTactic());
				m.setState(1); 
				break;
			case 2:
				m = new WalkingMonster();
				m.setAnimator(m.getAnimator());
				m.getTactics().setTactic(new SpacedTactic(2));
				m.setState(0); 
				break;
			case 3:
				m = new WalkingMonster();
				m.setAnimator(m.getAnimator());
				m.getTactics().setTactic(new SimpleTactic());
				m.setState(0);
				break;
			case 4:
				m = new WalkingMonster();
				m.setAnimator(m.getAnimator());
				m.getTactics().setTactic(new SimpleTactic());
				m.setState(0); 
				break;
			case 11:
				m = new BossMonster();
				break;
			default:
				break;
		}

		return m;
	}
}
