package unnamed;

// A shot flying along its lane the way its shooter faces; it hits the first target it meets.
public class Tower extends Building {

	private static final int	SPEED	= 4;

	protected final void onStart() {
		// The range is the distance the shot flies in one update.
		getAttack().getTargeting().setRange( 0, SPEED );
		getStats().getAnimation().setLooping( true );
	}

	protected final void onExit() {
	}

	protected final void onUpdate() {
		// Bit 2 of the facing set flies towards growing x, otherwise towards smaller x.
		if ((getStats().getFacing() & 2) > 0) {
			getStats().getPosition().setPosX( getStats().getPosition().getPosX() + SPEED );
		}
		else {
			getStats().getPosition().setPosX( getStats().getPosition().getPosX() - SPEED );
		}
		getAttack().getTargeting().findTarget();
		if (getAttack().getTargeting().getTarget() != null) {
			// The shot is removed as it fires, so it hits only once.
			getAttack().fire();
			getEntity().remove();
		}
	}

	protected final void onDraw( Painter painter, int x, int y ) {
		getStats().getAnimation().drawAt( painter, getStats().getPosition().getPosX() + x, getStats().getPosition().getPosY() + y );
	}

}
