package unnamed;

public abstract class Marker {
	private Skill skill;
	private Point position = new Point();
	private Locator locator;

	final void setLocator(Locator locator) {
		this.locator = locator;
	}

	public final void setSkill(Skill skill) {
		this.skill = skill;
		skill.setMarker(this);
	}

	public final Skill getSkill() {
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
