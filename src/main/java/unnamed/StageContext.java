/*
 * Per-shooter state shared by a ShotController or PlayState and its owner: a firing flag, damage,
 * a cooldown timer, and a Targeting bound to the owning WorldHolder. fire hits the current target,
 * and attackInRange hits every qualifying EffectBase. After dispose, getTargeting, getCooldown and
 * getOwnerStats can no longer be used.
 */
package unnamed;

public final class StageContext {

	private boolean			firing;
	private int				damage;
	private Timer			cooldown	= new Timer();
	private WorldHolder		world;
	private Targeting	targeting;
	private boolean			disposed;

	public final void setFiring( boolean firing ) {
		this.firing = firing;
	}

	public final boolean isFiring() {
		return firing;
	}

	public StageContext( WorldHolder world ) {
		this.world = world;
		this.targeting = new Targeting( world );
	}

	public final void dispose() {
		this.world = null;
		this.cooldown = null;
		this.targeting.release();
		this.targeting = null;
		disposed = true;
	}

	public final boolean isDisposed() {
		return disposed;
	}

	public final Targeting getTargeting() {
		return targeting;
	}

	public final ActorStats getOwnerStats() {
		return world.getStats();
	}

	public final Timer getCooldown() {
		return cooldown;
	}

	public final void setDamage( int damage ) {
		this.damage = damage;
	}

	public final int getDamage() {
		return damage;
	}

	/**
	 * Does nothing without a target, and passes the owner as the hit source.
	 */
	public final void fire() {
		if (targeting.getTarget() == null) {
			return;
		}
		targeting.getTarget().onHit( this.world, this.damage );
	}

	/**
	 * An effect is hit only when alive, on the opposite side, and strictly inside min < posX < x
	 * and max < posY < y; with min 10 and x 50, posX 11 to 49 qualify. Opposite side means the
	 * product of the sides is negative, so a side of 0 never matches.
	 */
	public final void attackInRange( int min, int max, int x, int y ) {
		for (int i = 0; i < EffectBase.getAll().size(); i++) {
			EffectBase effect;
			if ((effect = (EffectBase) EffectBase.getAll().elementAt( i )) == null || effect.getHealth().getValue() <= 0
				|| effect.getStats().getSide() * getOwnerStats().getSide() >= 0 || effect.getStats().getPosition().getPosX() >= x
				|| effect.getStats().getPosition().getPosX() <= min || effect.getStats().getPosition().getPosY() >= y
				|| effect.getStats().getPosition().getPosY() <= max) {
				continue;
			}

			effect.onHit( this.world, this.damage );
		}
	}

}
