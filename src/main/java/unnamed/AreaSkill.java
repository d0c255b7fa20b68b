/*
 * Idle until a target enters its range, then plays action 1 once. When that action ends, it
 * strikes one rectangle around the attack owner's position and lane, sized by the level map's
 * extents. It then plays a second cursor on action 2. The entity is removed once action 1 and that
 * cursor, if one was made, have both finished.
 */
package unnamed;

import game.main.GameScreen;

public final class AreaSkill extends GameObject {
	/**
	 * Static, so every instance shares one damage value, applied in onInit.
	 */
	private static int damage = 80;
	private StageContext attack;
	private Cursor activeEntity;

	public AreaSkill() {
		attack = new StageContext(this);
	}
	
	@Override
	public final void onInit() {
		// Target window runs from 10 behind to 3 ahead of the owner, relative to facing.
		attack.getTargeting().setRange(-10, 3);
		attack.setDamage(damage);
		getStats().getAnimation().setLooping(true);
	}

	@Override
	public final void onUpdate() {
		if (getStats().getAnimation().getAction() == 1) {
			// The null check on activeEntity makes the area strike and the cursor creation happen
			// only once, even while isActionDone stays true.
			if (getStats().getAnimation().isActionDone() && activeEntity == null) {
				// Writes into the shared Point.ORIGIN; its coordinates are position X and lane,
				// not pixel Y.
				Point.ORIGIN.setPosX(attack.getOwnerStats().getPosition().getPosX());
				Point.ORIGIN.setPosY(attack.getOwnerStats().getLane());
				Point p = Point.ORIGIN;
				attack.attackInRange(p.getPosX() - 
						GameScreen.getInstance().getLevelMap().getExtentX(1),	p.getPosY() - GameScreen.getInstance().getLevelMap().getExtentY(1), 
						p.getPosX() + GameScreen.getInstance().getLevelMap().getExtentX(2), p.getPosY() + GameScreen.getInstance().getLevelMap().getExtentY(2));
				activeEntity = new Cursor(getStats().getAnimation().getSheet());
				activeEntity.setModel(getStats().getAnimation().getModel());
				activeEntity.setAction(2);
			}
			
			if (activeEntity != null) {
				activeEntity.advance();
			}

			if (getStats().getAnimation().isActionDone()) {
				if ((activeEntity == null || 
							(activeEntity != null && activeEntity.isActionDone()))) {
					getEntity().remove();
				}
			}
			
			// While action 1 plays, no new target search happens.
			return;
		}
		
		// Targeting is searched each idle update; a live target switches the animation to action
		// 1, which starts the branch above next update.
		attack.getTargeting().findTarget();
		if (attack.getTargeting().getTarget() != null) {
			getStats().getAnimation().setAction(1);
		}
	}

	@Override
	public final void onRelease() {
		attack.dispose();
		attack = null;
		activeEntity = null;
	}

	@Override
	public final void onDraw(Painter g, int offsetX, int offsetY) {
		if (activeEntity != null) {
			activeEntity.drawAt(g, offsetX, offsetY);
		}
	}
}
