package unnamed;

// A shot flying along its lane the way its shooter faces; it hits the first target it meets.
public class Tower extends Building {

	private static final int	SPEED	= 4;

	protected final void onEnter2() {
		getChildren().getPanel().setRange( 0, SPEED );
		getWorld().getTarget().setLooping( true );
	}

	protected final void onExit() {
	}

	protected final void onInit() {
		if ((getWorld().getSpeed() & 2) > 0) {
			getWorld().getTimer().setPosX( getWorld().getTimer().getPosX() + SPEED );
		}
		else {
			getWorld().getTimer().setPosX( getWorld().getTimer().getPosX() - SPEED );
		}
		getChildren().getPanel().findTarget();
		if (getChildren().getPanel().getTarget() != null) {
			getChildren().attachTarget();
			getTimer().remove();
		}
	}

	protected final void onMove( Painter painter, int x, int y ) {
		getWorld().getTarget().drawAt( painter, getWorld().getTimer().getPosX() + x, getWorld().getTimer().getPosY() + y );
	}

}
