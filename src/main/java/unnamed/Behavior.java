package unnamed;

// A unit's behaviour: walks the unit to the point of its state, works there until the state is
// done, then leaves play; a unit whose health is gone plays its death and leaves play.
public abstract class Behavior {

	private Actor	holder;
	protected int	phase;

	public final void setActor( Actor holder ) {
		this.holder = holder;
	}

	public final Actor getHolder() {
		return holder;
	}

	/**
	 * Phase 1 is the walk; applyTurn lets the subclass set up the walk before the first update.
	 */
	public final void start() {
		phase = 1;
		applyTurn();
	}

	public final void update() {
		onUpdate();
	}

	public final boolean isMoveTurn() {
		return phase == 1;
	}

	public final boolean isAttackTurn() {
		return phase == 2;
	}

	public final boolean isScoreTurn() {
		return phase == 3;
	}

	// back to walking after a fight
	protected final void endTurn() {
		phase = 1;
		applyTurn();
	}

	protected abstract void applyTurn();

	protected void onUpdate() {
		if (phase == 0) {
			return;
		}
		// Phase 0 is out of play. A unit already in phase 3 is not sent into its death again, so
		// its job is handed back only once.
		if (phase != 3 && holder.getHealthBar().getHealth().getValue() <= 0) {
			// the job of a dead unit is handed back
			if (holder.getState().hasSkill()) {
				holder.getState().onCancel();
			}
			phase = 3;
			applyTurn();
			return;
		}
		if (isScoreTurn()) {
			// Leaves on the last frame of the death animation: with 8 frames, once frame 7 is
			// reached.
			if (holder.getStats().getAnimation().getFrame() >= holder.getStats().getAnimation().getFrameCount() - 1) {
				leave();
			}
		}
		else if (isMoveTurn()) {
			if (holder.getRenderer().hasArrived()) {
				// The phase changes before applyTurn and prepare, so both see the work turn.
				phase = 2;
				applyTurn();
				holder.getState().prepare();
			}
			else {
				holder.getRenderer().step();
			}
		}
		else if (isAttackTurn()) {
			if (holder.getState().isDone()) {
				leave();
			}
			else {
				holder.getState().waitTurn();
				holder.getState().onExit();
			}
		}
	}

	private void leave() {
		// Phase 0 makes every later update return at once.
		phase = 0;
		holder.setActive( false );
	}

}
