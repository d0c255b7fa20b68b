package unnamed;

/**
 * An actor base that owns a Brain usable as its behavior, plus an integer state. On init it caches
 * a health-bar box from its sprite sheet, and it draws the bar relative to its position.
 */
public abstract class Monster extends ActorBase {
	private Brain animator = new Brain();
	private Point position = new Point();
	private IntPair size = new IntPair();
	private int state = 0;
	
	public final Brain getAnimator() {
		return animator;
	}
	
	public final void setState(int state) {
		this.state = state;
	}
	
	protected final int getState() {
		return this.state;
	}
	
	protected void onInit() {
		short[] box;
		
		// Clip rect 13 of this actor's model gives the bar's x, y offset and its width and height.
		box = getStats().getAnimation().getSheet().getClipRect(13, 
				getStats().getModelId(), 0, 0, 0, 0, 0, 0, 0);
		position.setPosX(box[0]);
		position.setPosY(box[1]);
		size.setX(box[2]);
		size.setY(box[3]);
	}

	protected final void onMove(Painter g, int delta) {
		// Only the X gets the delta; Y is the box offset plus the actor's Y.
		getHealthBar().render(g, position.getPosX() + 
				getStats().getPosition().getPosX()
				+ delta,
				position.getPosY() + getStats().getPosition().getPosY(), size.getX(), size.getY());
	}
}
