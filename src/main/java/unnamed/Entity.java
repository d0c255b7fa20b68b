package unnamed;

// A node of the RenderList: updates and draws its owner until it is removed.
public final class Entity {

	private Screen	owner;
	private boolean	active	= true;
	private boolean	hidden;
	private boolean	dead;
	private int		priority;

	public Entity( Screen owner ) {
		this.owner = owner;
		// The node registers itself in the RenderList as it is built.
		RenderList.getInstance().add( this );
	}

	// an inactive node is not drawn
	public final void setActive( boolean active ) {
		this.active = active;
	}

	// a hidden node is out of play: neither drawn nor updated
	public final void setHidden( boolean hidden ) {
		this.hidden = hidden;
	}

	/**
	 * Frozen is the same flag as hidden.
	 */
	public final boolean isFrozen() {
		return hidden;
	}

	public final boolean isVisible() {
		return active && !hidden;
	}

	public final void setDepth( int priority ) {
		this.priority = priority;
	}

	public final int getPriority() {
		return priority;
	}

	/**
	 * Only marks the node; unlike release, it does not release the owner.
	 */
	public final void remove() {
		dead = true;
	}

	public final boolean isDead() {
		return dead;
	}

	public final void update() {
		owner.update();
	}

	public final void render( Painter painter, int x, int y ) {
		owner.render( painter, x, y );
	}

	public final void release() {
		// Marks the node first, so it counts as dead even while the owner releases.
		dead = true;
		owner.release();
	}

	public final void init() {
		owner.init();
	}

}
