/*
 * Actor state that hands its lifecycle to a Board: exiting advances it, cancelling cancels it, and
 * it is done once the board is not busy. Its target point is the current board entry's world
 * position, so setStage must come before any hook runs.
 */
package unnamed;

public final class StageTask extends ActorState {

	private Board	stage;

	public final void setStage( Board stage ) {
		this.stage = stage;
	}

	protected final void onExit() {
		stage.advance();
	}

	protected final void onCancel() {
		stage.cancel();
	}

	protected final Point getStats() {
		return stage.getCurrent().getWorldPosition();
	}

	protected final boolean isDone() {
		if (stage.isBusy()) {
			return false;
		}
		return true;
	}

	protected final void prepare() {
		getOwner().getStats().getAnimation().setAction( 3 );
		getOwner().getStats().getAnimation().setLooping( true );
	}

	protected final boolean hasSkill() {
		return stage.hasSkill();
	}

	protected final void waitTurn() {
		stage.waitTurn();
	}

}
