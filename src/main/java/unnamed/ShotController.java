package unnamed;

public final class ShotController {

	private StageContext	context;
	private Building		shot;
	private int				shotType;

	public final void setShotType( int type ) {
		shotType = type;
	}

	public final void setContext( StageContext context ) {
		this.context = context;
	}

	public final void update() {
		if (context.isPaused()) {
			short[] region;
			if ((region = context.getWorldState().getAnimation().getRegion( 0, 0, context.getWorldState().getPosition().getPosX(), context
				.getWorldState().getPosition().getPosY() )) != null) {
				shot = Building.create( shotType, region[0], region[1], context );
			}
			if (context.getWorldState().getAnimation().isActionDone()) {
				context.setPaused( false );
				shot = null;
				context.getWorldState().getAnimation().setAction( 0 );
				context.getWorldState().getAnimation().setLooping( true );
			}
			return;
		}

		if (context.getTimer().getRemaining() != 0) {
			context.getTimer().add( 1 );
		}
		else {
			context.getPanel().findTarget();
			if (context.getPanel().getTarget() != null) {
				context.getTimer().setValue( 0 );
				context.setPaused( true );
				context.getWorldState().getAnimation().setAction( 1 );
			}
		}
	}

	public final Building getShot() {
		return shot;
	}

}
