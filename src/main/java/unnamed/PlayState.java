/*
 * Turn behavior for a shooter. On a move turn it looks for a target and starts wind-up action 4
 * (phase 5), and fires through the context when that animation finishes. In phase 6 it keeps
 * re-checking the target, waits out the cooldown and winds up again, and ends the turn once no
 * target is left.
 */
package unnamed;

public final class PlayState extends TurnState {

	private StageContext	context;

	public PlayState() {
	}

	private void beginSelection() {
		phase = 5;
		getHolder().getStats().getAnimation().setAction( 4 );
	}

	public final void setContext( StageContext context ) {
		this.context = context;
	}

	public final void onUpdate() {
		super.onUpdate();

		if (isMoveTurn()) {

			context.getTargeting().findTarget();
			if (context.getTargeting().getTarget() != null) {
				beginSelection();
				// If the cooldown is still running, the wind-up is skipped by jumping to its last
				// frame and waiting in phase 6.
				if (context.getCooldown().getRemaining() != 0) {
					getHolder().getStats().getAnimation().setFrame( getHolder().getStats().getAnimation().getFrameCount() - 1 );
					phase = 6;
				}
			}
			else if (context.getCooldown().getRemaining() != 0) {
				context.getCooldown().add( 1 );
			}
		}
		if (phase == 5) {
			if (getHolder().getStats().getAnimation().isActionDone()) {
				context.fire();
				phase = 6;
			}
		}

		if (phase == 6) {
			context.getTargeting().findTarget();
			// Losing the target ends the turn even mid-cooldown.
			if (context.getTargeting().getTarget() == null) {
				endTurn();
				return;
			}
			if (context.getCooldown().getRemaining() != 0) {
				context.getCooldown().add( 1 );
				return;
			}
			context.getCooldown().setValue( 0 );

			beginSelection();
		}
	}
}
