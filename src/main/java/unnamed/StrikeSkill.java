package unnamed;

public final class StrikeSkill extends Skill {
	private static int damage = 10000;
	private Attack attack;

	public StrikeSkill() {
		attack = new Attack(this);
	}
	
	@Override
	public final boolean canAct() {
		if (super.canAct() && getBody().getAnimation().getAction() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onInit() {
		attack.getTargeting().setRange(-6, 3);
		attack.setDamage(damage);
		getBody().getAnimation().setPlaying(true);
	}

	@Override
	public final void onUpdate() {
		if (getBody().getAnimation().getAction() == 1) {
			if (getBody().getAnimation().isActionDone()) {
				getContainer().remove(); 
			}
			
			return;
		}
		
		attack.getTargeting().findTarget();
		if (attack.getTargeting().getTarget() != null) {
			attack.fire();
			getBody().getAnimation().setAction(1);
		}
	}

	@Override
	public final void onRelease() {
		attack.release();
		attack = null;
	}

	@Override
	public final void onDraw(GameGraphics g, int offsetX, int offsetY) {
	}
}
