package unnamed;

public final class GuardSkill extends Skill implements GroupProvider {
	private static int cooldown = 10;
	private static int maxHealth = 100;
	private static int damage = 3;
	
	private Attack attack;
	private SkillGroup group = new SkillGroup();
	private Targetable guard;
	private Spawner spawner = new Spawner();
	
	public GuardSkill() {
		attack = new Attack(this);
		guard = new Targetable(this);
		group.add(this);
		group.add(guard);
		spawner.setAttack(attack);
		spawner.setCount(4);
	}
	
	@Override
	public final void onInit() {
		attack.getTargeting().setRange(6, 61);
		attack.setDamage(damage);
		attack.getCooldown().setMax(cooldown);
		guard.getHealth().setMax(maxHealth);
		guard.getHealth().fill();
		getBody().getAnimation().setPlaying(true);
	}	

	@Override
	public final void onUpdate() {
		spawner.update();
		if (spawner.getCurrent() != null) {
			if (spawner.getCurrent().isDone()) {
				if (getBody().getAnimation().isFlagged()) {
					getBody().getAnimation().setFlagged(false);
				}
			} else {
				if (!getBody().getAnimation().isFlagged()) {
					getBody().getAnimation().setCounter(getBody().getAnimation().getCounter() + 1);
					getBody().getAnimation().setFlagged(true);
				}
			}
		}
		
		if (guard.getHealth().getValue() <= 0) {
			getContainer().remove();
		}
	}

	@Override
	public final void onRelease() {
		group.clear();
		guard.release();
		guard = null;
		attack.release();
		attack = null;
	}
	
	@Override
	public final void onDraw(GameGraphics g, int offsetX, int offsetY) {
		guard.drawHealthBar(g, offsetX - (Skill.getHalfWidth() - 2), offsetY, 
				(Skill.getHalfWidth() - 2) << 1, 3);
	}

	@Override
	public final SkillGroup getGroup() {
		return group;
	}
}
