package unnamed;

/**
 * A shield skill that owns a Board holding one EffectBase guard with 100 health, and reports that
 * board as its stage. A ShotController fires shot type 4 through the attack context. The animation
 * frame advances once for each live shot, and the entity is removed once the guard's health
 * reaches zero or less. onRelease clears the board and tears down the guard and the attack
 * context.
 */
public final class GuardSkill extends GameObject implements StageProvider {
	private static int cooldown = 10;
	private static int maxHealth = 100;
	private static int damage = 3;
	
	private StageContext attack;
	private Board group = new Board();
	private EffectBase guard;
	private ShotController spawner = new ShotController();
	
	public GuardSkill() {
		attack = new StageContext(this);
		guard = new EffectBase(this);
		group.setProvider(this);
		group.addEffect(guard);
		spawner.setContext(attack);
		spawner.setShotType(4);
	}
	
	@Override
	public final void onInit() {
		attack.getTargeting().setRange(6, 61);
		attack.setDamage(damage);
		attack.getCooldown().setMax(cooldown);
		guard.getHealth().setMax(maxHealth);
		guard.getHealth().fill();
		getStats().getAnimation().setLooping(true);
	}	

	@Override
	public final void onUpdate() {
		spawner.update();
		// The flagged bit makes each shot advance the frame only once. A dead shot clears the bit,
		// so the next live shot can advance it again.
		if (spawner.getShot() != null) {
			if (spawner.getShot().isDead()) {
				if (getStats().getAnimation().isFlagged()) {
					getStats().getAnimation().setFlagged(false);
				}
			} else {
				if (!getStats().getAnimation().isFlagged()) {
					getStats().getAnimation().setFrame(getStats().getAnimation().getFrame() + 1);
					getStats().getAnimation().setFlagged(true);
				}
			}
		}
		
		// Checked after the shot handling, so the last update still syncs the frame before
		// removal.
		if (guard.getHealth().getValue() <= 0) {
			getEntity().remove();
		}
	}

	@Override
	public final void onRelease() {
		group.clear();
		guard.destroy();
		guard = null;
		attack.dispose();
		attack = null;
	}
	
	@Override
	public final void onDraw(Painter g, int offsetX, int offsetY) {
		// The health bar is centred on the offset, (halfWidth - 2) * 2 wide and 3 high; with
		// halfWidth 10 it starts 8 left and is 16 wide.
		guard.render(g, offsetX - (GameObject.getHalfWidth() - 2), offsetY, 
				(GameObject.getHalfWidth() - 2) << 1, 3);
	}

	@Override
	public final Board getStage() {
		return group;
	}
}
