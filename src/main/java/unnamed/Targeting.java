package unnamed;

public final class Targeting {
	private BodyOwner owner;
	private Targetable target;
	private int rangeBack;
	private int range;

	public Targeting(BodyOwner owner) {
		this.owner = owner;
	}
	
	public final void release() {
		owner = null;
		target = null;
	}
	
	private Body ownerStatus() {
		return owner.getBody();
	}
	
	public final void setRange(int rangeBack, int rangeFront) {
		this.rangeBack = rangeBack;
		this.range = rangeFront;
	}

	public final Targetable getTarget() {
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
		if ((ownerStatus().getDirection() & 2) > 0) {
			min = ownerStatus().getPosition().getX() + rangeBack;
			max = ownerStatus().getPosition().getX() + range;
		} else if ((ownerStatus().getDirection() & 1) > 0) {
			min = ownerStatus().getPosition().getX() - range;
			max = ownerStatus().getPosition().getX() - rangeBack;
		}
		

		for (int i = 0; i < Targetable.getAll().size(); i++) {
			Targetable m;
			
			if ((m = (Targetable) Targetable.getAll().elementAt(i)) != null && m.getHealth().getValue() > 0 && 
						m.getTargetBody().getVelocity() * ownerStatus().getVelocity() < 0 && 
							m.getTargetBody().getLane() == ownerStatus().getLane()) {
				
				if (min <= m.getTargetBody().getPosition().getX() && m.getTargetBody().getPosition().getX() <= max) {
					if (getTarget() == null) {
						target = m;
					} else {
						if (Math.abs(ownerStatus().getPosition().getX() - getTarget().getTargetBody()
								.getPosition().getX()) > Math.abs(ownerStatus().getPosition().getX() - m
								.getTargetBody().getPosition().getX())) {
							target = m;
						} else if (Math.abs(ownerStatus().getPosition().getX() - getTarget().getTargetBody()
								.getPosition().getX()) == Math.abs(ownerStatus().getPosition().getX() - m
								.getTargetBody().getPosition().getX())) {
							if (Math.abs(getTarget().getTargetBody().getVelocity()) < Math.abs(m.getTargetBody()
									.getVelocity())) {
								target = m;
							}
						}
					}
				}
			}
		}
	}
}
