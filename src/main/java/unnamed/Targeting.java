package unnamed;

public final class Targeting {
	private WorldHolder owner;
	private EffectBase target;
	private int rangeBack;
	private int range;

	public Targeting(WorldHolder owner) {
		this.owner = owner;
	}
	
	public final void release() {
		owner = null;
		target = null;
	}
	
	private ActorStats ownerStatus() {
		return owner.getWorld();
	}
	
	public final void setRange(int rangeBack, int rangeFront) {
		this.rangeBack = rangeBack;
		this.range = rangeFront;
	}

	public final EffectBase getTarget() {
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
		if ((ownerStatus().getSpeed() & 2) > 0) {
			min = ownerStatus().getTimer().getPosX() + rangeBack;
			max = ownerStatus().getTimer().getPosX() + range;
		} else if ((ownerStatus().getSpeed() & 1) > 0) {
			min = ownerStatus().getTimer().getPosX() - range;
			max = ownerStatus().getTimer().getPosX() - rangeBack;
		}
		

		for (int i = 0; i < EffectBase.getAll().size(); i++) {
			EffectBase m;
			
			if ((m = (EffectBase) EffectBase.getAll().elementAt(i)) != null && m.getTimer().getValue() > 0 && 
						m.getState().getY() * ownerStatus().getY() < 0 && 
							m.getState().getFrame() == ownerStatus().getFrame()) {
				
				if (min <= m.getState().getTimer().getPosX() && m.getState().getTimer().getPosX() <= max) {
					if (getTarget() == null) {
						target = m;
					} else {
						if (Math.abs(ownerStatus().getTimer().getPosX() - getTarget().getState()
								.getTimer().getPosX()) > Math.abs(ownerStatus().getTimer().getPosX() - m
								.getState().getTimer().getPosX())) {
							target = m;
						} else if (Math.abs(ownerStatus().getTimer().getPosX() - getTarget().getState()
								.getTimer().getPosX()) == Math.abs(ownerStatus().getTimer().getPosX() - m
								.getState().getTimer().getPosX())) {
							if (Math.abs(getTarget().getState().getY()) < Math.abs(m.getState()
									.getY())) {
								target = m;
							}
						}
					}
				}
			}
		}
	}
}
