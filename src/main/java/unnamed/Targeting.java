package unnamed;

/**
 * Finds the closest living opposing EffectBase on the owner's lane, within a window on the side
 * the owner faces. The window uses rangeBack and range. Facing bit 2 gives x + rangeBack to x +
 * range, bit 1 gives x - range to x - rangeBack, and bit 2 is checked first. With neither bit set,
 * the window is 0 to 0.
 */
public final class Targeting {
	private WorldHolder owner;
	private EffectBase target;
	private int rangeBack;
	private int range;

	public Targeting(WorldHolder owner) {
		this.owner = owner;
	}
	
	/**
	 * After release the owner is null, so findTarget must not be called again.
	 */
	public final void release() {
		owner = null;
		target = null;
	}
	
	private ActorStats ownerStatus() {
		return owner.getStats();
	}
	
	public final void setRange(int rangeBack, int rangeFront) {
		this.rangeBack = rangeBack;
		this.range = rangeFront;
	}

	public final EffectBase getTarget() {
		// A target that has died since the search reads as null, without clearing the field.
		if (target != null && target.isDead()) {
			return null;
		}
		return target;
	}

	public final void findTarget() {
		target = null;
		int min = 0;
		int max = 0;
		
		// the searched range lies on the side the owner is facing
		if ((ownerStatus().getFacing() & 2) > 0) {
			// With x at 100 and range (0, 13), facing bit 2 gives 100 to 113, and bit 1 gives 87
			// to 100.
			min = ownerStatus().getPosition().getPosX() + rangeBack;
			max = ownerStatus().getPosition().getPosX() + range;
		} else if ((ownerStatus().getFacing() & 1) > 0) {
			min = ownerStatus().getPosition().getPosX() - range;
			max = ownerStatus().getPosition().getPosX() - rangeBack;
		}
		

		for (int i = 0; i < EffectBase.getAll().size(); i++) {
			EffectBase m;
			
			// The sides must have opposite signs for the product to be negative, so a side of 0
			// never matches.
			if ((m = (EffectBase) EffectBase.getAll().elementAt(i)) != null && m.getHealth().getValue() > 0 && 
						m.getStats().getSide() * ownerStatus().getSide() < 0 && 
							m.getStats().getLane() == ownerStatus().getLane()) {
				
				if (min <= m.getStats().getPosition().getPosX() && m.getStats().getPosition().getPosX() <= max) {
					if (getTarget() == null) {
						target = m;
					} else {
						// The nearer candidate wins. On equal distance the one with the larger
						// absolute side wins, and otherwise the earlier list entry stays.
						if (Math.abs(ownerStatus().getPosition().getPosX() - getTarget().getStats()
								.getPosition().getPosX()) > Math.abs(ownerStatus().getPosition().getPosX() - m
								.getStats().getPosition().getPosX())) {
							target = m;
						} else if (Math.abs(ownerStatus().getPosition().getPosX() - getTarget().getStats()
								.getPosition().getPosX()) == Math.abs(ownerStatus().getPosition().getPosX() - m
								.getStats().getPosition().getPosX())) {
							if (Math.abs(getTarget().getStats().getSide()) < Math.abs(m.getStats()
									.getSide())) {
								target = m;
							}
						}
					}
				}
			}
		}
	}
}
