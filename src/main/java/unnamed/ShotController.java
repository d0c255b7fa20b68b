/*
 * Runs a fire cycle through a StageContext. While idle it counts the cooldown, and once no steps
 * remain and a target is found it restarts the cooldown and starts action 1. While firing, each
 * frame that yields a region creates a Building shot there, and when the action finishes it
 * returns to looping action 0.
 */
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
			// A non-null region supplies the shot's start coordinates in its first two entries.
			if ((region = context.getOwnerStats().getAnimation().getRegion( 0, 0, context.getOwnerStats().getPosition().getPosX(), context
				.getOwnerStats().getPosition().getPosY() )) != null) {
				shot = Building.create( shotType, region[0], region[1], context );
			}
			if (context.getOwnerStats().getAnimation().isActionDone()) {
				context.setFiring( false );
				// Only the latest shot is kept, and it is dropped when the action ends.
				shot = null;
				context.getOwnerStats().getAnimation().setAction( 0 );
				context.getOwnerStats().getAnimation().setLooping( true );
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
				context.getOwnerStats().getAnimation().setAction( 1 );
			}
		}
	}

	public final Building getShot() {
		return shot;
	}

}
