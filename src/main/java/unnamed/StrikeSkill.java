package unnamed;

/**
 * A one-shot skill that waits for a target between 6 behind and 3 ahead of its owner. It fires a
 * single hit with damage 10000, switches to action 1, and removes its entity when that action
 * ends. It draws nothing itself.
 */
public final class StrikeSkill extends GameObject {
	private static int damage = 10000;
	private StageContext attack;

	public StrikeSkill() {
		attack = new StageContext(this);
	}
	
	@Override
	public final boolean canAct() {
		// Once action 1 has started, the skill reports it can't act.
		if (super.canAct() && getStats().getAnimation().getAction() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onInit() {
		attack.getTargeting().setRange(-6, 3);
		attack.setDamage(damage);
		getStats().getAnimation().setLooping(true);
	}

	@Override
	public final void onUpdate() {
		if (getStats().getAnimation().getAction() == 1) {
			if (getStats().getAnimation().isActionDone()) {
				getEntity().remove(); 
			}
			
			return;
		}
		
		attack.getTargeting().findTarget();
		if (attack.getTargeting().getTarget() != null) {
			// Firing happens in the same update the target is found, before the action switch, so
			// it happens only once.
			attack.fire();
			getStats().getAnimation().setAction(1);
		}
	}

	@Override
	public final void onRelease() {
		attack.dispose();
		attack = null;
	}

	@Override
	public final void onDraw(Painter g, int offsetX, int offsetY) {
	}
}
