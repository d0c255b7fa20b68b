package unnamed;

public final class StageContext {

	private boolean			paused;
	private int				stageLevel;
	private Timer			timer	= new Timer();
	private WorldHolder		world;
	private Targeting	panel;
	private boolean			disposed;

	public final void setPaused( boolean paused ) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	public StageContext( WorldHolder world ) {
		this.world = world;
		this.panel = new Targeting( world );
	}

	public final void dispose() {
		this.world = null;
		this.timer = null;
		this.panel.release();
		this.panel = null;
		disposed = true;
	}

	public final boolean isDisposed() {
		return disposed;
	}

	public final Targeting getPanel() {
		return panel;
	}

	public final ActorStats getWorldState() {
		return world.getWorld();
	}

	public final Timer getTimer() {
		return timer;
	}

	public final void setStageLevel( int stageLevel ) {
		this.stageLevel = stageLevel;
	}

	public final int getStageLevel() {
		return stageLevel;
	}

	public final void attachTarget() {
		if (panel.getTarget() == null) {
			return;
		}
		panel.getTarget().onHit( this.world, this.stageLevel );
	}

	public final void attackInRange( int min, int max, int x, int y ) {
		for (int i = 0; i < EffectBase.getAll().size(); i++) {
			EffectBase effect;
			if ((effect = (EffectBase) EffectBase.getAll().elementAt( i )) == null || effect.getTimer().getValue() <= 0
				|| effect.getState().getSide() * getWorldState().getSide() >= 0 || effect.getState().getPosition().getPosX() >= x
				|| effect.getState().getPosition().getPosX() <= min || effect.getState().getPosition().getPosY() >= y
				|| effect.getState().getPosition().getPosY() <= max) {
				continue;
			}

			effect.onHit( this.world, this.stageLevel );
		}
	}

}
