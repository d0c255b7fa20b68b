/*
 * A combatant whose PlayState behavior runs on its own StageContext. onInit configures that
 * context with a 0 to 13 range, the damage passed to the constructor and a shared cooldown of 15.
 * onRelease disposes the context.
 */
package unnamed;

public final class ArmedTower extends Combatant implements Attacker {
	private int damage;
	private static int cooldown = 15;
	
	private StageContext attack = new StageContext(this);
	
	public ArmedTower(int damage) {
		PlayState behavior = new PlayState();
		
		behavior.setContext(attack);
		setBehavior(behavior);
		this.damage = damage;
	}
	
	@Override
	protected final void onRelease() {
		attack.dispose();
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
