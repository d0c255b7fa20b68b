package unnamed;

public final class ArmedTower extends Tower implements Attacker {
	private int damage;
	private static int cooldown = 15;
	
	private Attack attack = new Attack(this);
	
	public ArmedTower(int damage) {
		AttackBehavior behavior = new AttackBehavior();
		
		behavior.setAttack(attack);
		setBehavior(behavior);
		this.damage = damage;
	}
	
	@Override
	protected final void onRelease() {
		attack.release();
		attack = null;
	}

	@Override
	protected final void onInit() {
		super.onInit();
		
		attack.getTargeting().setRange(0, 13);
		attack.setDamage(damage);
		attack.getCooldown().setMax(cooldown);
	}
}
