package unnamed;

/**
 * A combatant whose TargetingBehavior uses its own Targeting. onInit sets that targeting to a 0 to
 * 13 forward range, and onRelease releases it.
 */
public final class WatchTower extends Combatant {
	private Targeting targetFinder = new Targeting(this);
	private TargetingBehavior behavior = new TargetingBehavior();

	public WatchTower() {
		behavior.setTargeting(targetFinder);
		setBehavior(behavior);
	}
	
	@Override
	protected final void onRelease() {
		targetFinder.release();
		targetFinder = null;
	}

	@Override
	protected final void onInit() {
		super.onInit();
		
		targetFinder.setRange(0, 13);
	}
}
