/*
 * Moves its owner's stats position towards the destination a few pixels per step; callers call
 * step each tick until hasArrived is true.
 */
package unnamed;

// Moves its owner's position towards a destination at its speed (pixels per tick times the rate).
public final class Renderer {

	private WorldHolder	owner;
	private Point		destination	= new Point();
	private Point		base		= new Point();
	private Timer		speed		= new Timer();
	private int			rate		= 1;
	private int			mode;
	private int			rest;
	private Hittable	listener;

	public Renderer( WorldHolder owner ) {
		this.owner = owner;
	}

	public final void destroy() {
		owner = null;
		listener = null;
	}

	public final Point getDestination() {
		return destination;
	}

	public final Point getBase() {
		return base;
	}

	public final Timer getSpeed() {
		return speed;
	}

	public final void setRate( int rate ) {
		this.rate = rate;
	}

	// mode 1 moves along the lane only
	public final void setMode( int mode ) {
		this.mode = mode;
	}

	public final void setListener( Hittable listener ) {
		this.listener = listener;
	}

	public final boolean hasArrived() {
		Point at = owner.getStats().getPosition();
		return at.getPosX() == destination.getPosX() && (mode == 1 || at.getPosY() == destination.getPosY());
	}

	public final void step() {
		Point at = owner.getStats().getPosition();
		// Speed is summed into rest and only whole multiples of rate become pixels, with the
		// remainder carried over: speed 3 and rate 2 move 1 pixel, then 2.
		rest += speed.getValue();
		int distance = rest / rate;
		rest %= rate;
		at.setPosX( towards( at.getPosX(), destination.getPosX(), distance ) );
		if (mode != 1) {
			at.setPosY( towards( at.getPosY(), destination.getPosY(), distance ) );
		}
	}

	/**
	 * Clamps at the target, so a step never overshoots it.
	 */
	private static int towards( int from, int to, int distance ) {
		if (from < to) {
			return Math.min( from + distance, to );
		}
		return Math.max( from - distance, to );
	}

}
