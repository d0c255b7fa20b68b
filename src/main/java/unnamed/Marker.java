package unnamed;

/**
 * A grid cell that holds at most one GameObject and a cell-space position, which the assigned
 * LevelMap converts to world space. Subclasses decide when the cell is done.
 */
public abstract class Marker {
	private GameObject object;
	private Point position = new Point();
	private LevelMap locator;

	final void setLocator(LevelMap locator) {
		this.locator = locator;
	}

	public final void setObject(GameObject object) {
		this.object = object;
		// Also links the object back to this cell, so the object passed must not be null.
		object.setCell(this);
	}

	public final GameObject getObject() {
		return object;
	}

	/**
	 * Clears only this side; the object's setCell link is left as it was.
	 */
	public final void clearObject() {
		object = null;
	}

	public final Point getPosition() {
		return position;
	}

	public final Point getWorldPosition() {
		// Requires setLocator to have been called first.
		return locator.toWorld(position);
	}

	public abstract boolean isDone();
}
