package unnamed;

import game.main.GameScreen;

public final class PhasedStage extends StageWrapper {
	private int startPhase;
	private int endPhase;
	private int moveSpeed = 800;
	
	/**
	 * Reads three values from the shared control as start phase, end phase, and a third that is
	 * read and dropped.
	 */
	public PhasedStage(Brain world) {
		super(world);
		
		startPhase = getControl().nextValue();
		endPhase = getControl().nextValue();
		getControl().nextValue();
	}
	
	/**
	 * Each phase change is attempted with the control unlocked and relocked only when select
	 * succeeds. If select fails, the phase and the animation stay unchanged.
	 */
	public final void enter() {
		getControl().unlock();
		if (getControl().select(startPhase)) {
			getControl().lock();
			
			getActor().getStats().setSide(0);
			getActor().getStats().getAnimation().setModel(getActor().getStats().getModelId());
			getActor().getStats().getAnimation().setAction(3);
		}
	}
	
	@Override
	public final void pause() {
		getDelegate().pause();
	}

	/**
	 * Runs the wrapped Brain first, then drives start phase, then phase 0 with action 4, then the
	 * end phase. In the end phase the actor walks at speed 800 to the map's exit X on its current
	 * Y with a looping action 5, and is removed on arrival.
	 */
	@Override
	public final void update() {
		getDelegate().update();
		
		// start phase -> phase 0 -> end phase, each step once the current action has finished
		if(getControl().getSelected() == this.startPhase && getActor().getStats().getAnimation().isActionDone()) {
			getControl().unlock();
			if (getControl().select(0)) {
				getControl().lock();
				getActor().getStats().getAnimation().setAction(4);
			}
		}
		if (getControl().getSelected() == 0 && getActor().getStats().getAnimation().isActionDone()) {
			getControl().unlock();
			if (getControl().select(this.endPhase)) {
				getControl().lock();
				getActor().getStats().setSide(0);
				getActor().getRenderer().getSpeed().setValue(this.moveSpeed);
				getActor().getRenderer().getDestination().setPosX(GameScreen.getInstance().getLevelMap().getExitX());
				getActor().getRenderer().getDestination().setPosY(getActor().getStats().getPosition().getPosY());
				getActor().getStats().setFacing(2);
				getActor().getStats().getAnimation().setAction(5);
				getActor().getStats().getAnimation().setLooping(true);
			}
		}
		
		// Until the destination is reached, each update takes one renderer step.
		if (getControl().getSelected() == this.endPhase) {
			if(getActor().getRenderer().hasArrived()) {
				getActor().getEntity().remove();
			} else {
				getActor().getRenderer().step();
			}
		}
	}
}
