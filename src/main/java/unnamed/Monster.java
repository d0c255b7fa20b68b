package unnamed;

public abstract class Monster extends Actor implements Animated, Poolable {
	private Animator animator = new Animator();
	private Point position = new Point();
	private IntPair size = new IntPair();
	private int state = 0;
	
	public final Animator getAnimator() {
		return animator;
	}
	
	public final void setState(int state) {
		this.state = state;
	}
	
	protected final int getState() {
		return this.state;
	}
	
	protected void updateBounds() {
		short[] box;
		
		box = getBody().getAnimation().getData().getBox(13, 
				getBody().getModelId(), 0, 0, 0, 0, 0, 0, 0);
		position.setX(box[0]);
		position.setY(box[1]);
		size.setX(box[2]);
		size.setY(box[3]);
	}

	protected final void drawHealth(GameGraphics g, int delta) {
		getTargetable().drawHealthBar(g, position.getX() + 
				getBody().getPosition().getX()
				+ delta,
				position.getY() + getBody().getPosition().getY(), size.getX(), size.getY());
	}
}
