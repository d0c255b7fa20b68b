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
		if (context.isFiring()) {
			short[] region;
			if ((region = context.getWorldState().getAnimation().getRegion( 0, 0, context.getWorldState().getPosition().getPosX(), context
				.getWorldState().getPosition().getPosY() )) != null) {
				shot = Building.create( shotType, region[0], region[1], context );
			}
			if (context.getWorldState().getAnimation().isActionDone()) {
				context.setFiring( false );
				shot = null;
				context.getWorldState().getAnimation().setAction( 0 );
				context.getWorldState().getAnimation().setLooping( true );
			}
			return;
		}

		if (context.getCooldown().getRemaining() != 0) {
			context.getCooldown().add( 1 );
		}
		else {
			context.getTargeting().findTarget();
			if (context.getTargeting().getTarget() != null) {
				context.getCooldown().setValue( 0 );
				context.setFiring( true );
				context.getWorldState().getAnimation().setAction( 1 );
			}
		}
	}

	public final Building getShot() {
		return shot;
	}

}
