package unnamed;

import game.main.GameContext;

public final class AreaSkill extends Skill {
	private static int damage = 80;
	private Attack attack;
	private Animation activeEntity;

	public AreaSkill() {
		attack = new Attack(this);
	}
	
	@Override
	public final void onInit() {
		attack.getTargeting().setRange(-10, 3);
		attack.setDamage(damage);
		getBody().getAnimation().setPlaying(true);
	}

	@Override
	public final void onUpdate() {
		if (getBody().getAnimation().getAction() == 1) {
			if (getBody().getAnimation().isActionDone()) {
				Point.TEMP.setX(attack.getOwnerBody().getPosition().getX());
				Point.TEMP.setY(attack.getOwnerBody().getLane());
				Point.TEMP.set(GameContext.getInstance().getLevel().snap(Point.TEMP));
				Point p = Point.TEMP;
				attack.setArea(p.getX() - 
						GameContext.getInstance().getLevel().getExtentX(1),	p.getY() - GameContext.getInstance().getLevel().getExtentY(1), 
						p.getX() + GameContext.getInstance().getLevel().getExtentX(2), p.getY() + GameContext.getInstance().getLevel().getExtentY(2));
				activeEntity = new Animation(getBody().getAnimation().getData());
				activeEntity.setModel(getBody().getAnimation().getModel());
				activeEntity.setAction(2);
			}
			
			if (activeEntity != null) {
				activeEntity.tick();
			}

			if (getBody().getAnimation().isActionDone()) {
				if ((activeEntity == null || 
							(activeEntity != null && activeEntity.isActionDone()))) {
					getContainer().remove();
				}
			}
			
			return;
		}
		
		attack.getTargeting().findTarget();
		if (attack.getTargeting().getTarget() != null) {
			getBody().getAnimation().setAction(1);
		}
	}

	@Override
	public final void onRelease() {
		attack.release();
		attack = null;
		activeEntity = null;
	}

	@Override
	public final void onDraw(GameGraphics g, int offsetX, int offsetY) {
		if (activeEntity != null) {
			activeEntity.draw(g, offsetX, offsetY);
		}
	}
}
