package unnamed;

import game.main.GameContext;

public final class PhasedStage extends StageWrapper {
	private int startPhase;
	private int endPhase;
	private int moveSpeed = 800;
	
	public PhasedStage(Stage world) {
		super(world);
		
		startPhase = getControl().newPhase();
		endPhase = getControl().newPhase();
		getControl().newPhase();
	}
	
	@Override
	public final void enter() {
		getControl().begin();
		if (getControl().tryEnter(startPhase)) {
			getControl().commit();
			
			getActor().getBody().setDirection(0);
			getActor().getBody().getAnimation().setModel(getActor().getBody().getModelId());
			getActor().getBody().getAnimation().setAction(3);
		}
	}
	
	@Override
	public final void pause() {
		getDelegate().pause();
	}

	@Override
	public final void update() {
		getDelegate().update();
		
		// start phase -> phase 0 -> end phase, each step once the current action has finished
		if(getControl().getPhase() == this.startPhase && getActor().getBody().getAnimation().isActionDone()) {
			getControl().begin();
			if (getControl().tryEnter(0)) {
				getControl().commit();
				getActor().getBody().getAnimation().setAction(4);
			}
		}
		if (getControl().getPhase() == 0 && getActor().getBody().getAnimation().isActionDone()) {
			getControl().begin();
			if (getControl().tryEnter(this.endPhase)) {
				getControl().commit();
				getActor().getBody().setDirection(0);
				getActor().getMover().getSpeed().setValue(this.moveSpeed);
				getActor().getMover().getDestination().setX(GameContext.getInstance().getLevel().getExitX());
				getActor().getMover().getDestination().setY(getActor().getBody().getPosition().getY());
				getActor().getBody().setMode(2);
				getActor().getBody().getAnimation().setAction(5);
				getActor().getBody().getAnimation().setPlaying(true);
			}
		}
		
		if (getControl().getPhase() == this.endPhase) {
			if(getActor().getMover().hasArrived()) {
				getActor().getLayer().remove();
			} else {
				getActor().getMover().step();
			}
		}
	}
}
