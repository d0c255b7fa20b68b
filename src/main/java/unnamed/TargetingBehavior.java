package unnamed;

// The archer's behaviour: it does not walk on while a monster stands in front of it.
public final class TargetingBehavior extends TurnState {

	private Targeting	targeting;

	public final void setTargeting( Targeting targeting ) {
		this.targeting = targeting;
	}

	protected final void onUpdate() {
		// Only a living unit that is walking stops here; a dead one reaches the base update so its
		// death can start.
		if (isMoveTurn() && getHolder().getHealthBar().getHealth().getValue() > 0) {
			targeting.findTarget();
			if (targeting.getTarget() != null) {
				return;
			}
		}
		super.onUpdate();
	}

}
