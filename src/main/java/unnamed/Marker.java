package unnamed;

public abstract class Marker {
	private GameObject skill;
	private Point position = new Point();
	private LevelMap locator;

	final void setLocator(LevelMap locator) {
		this.locator = locator;
	}

	public final void setSkill(GameObject skill) {
		this.skill = skill;
		skill.setCell(this);
	}

	public final GameObject getSkill() {
		return skill;
	}

	public final void clearSkill() {
		skill = null;
	}

	public final Point getPosition() {
		return position;
	}

	public final Point getWorldPosition() {
		return locator.toWorld(position);
	}

	public abstract boolean isDone();
}
