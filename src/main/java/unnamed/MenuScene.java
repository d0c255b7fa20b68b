/*
 * Monster variant that listens to its own renderer and health bar and does nothing per update. A
 * hit subtracts the type value from health and then reacts by the kind of source skill.
 */
package unnamed;

public final class MenuScene extends Monster implements Hittable, Listener {

	public MenuScene() {
		getRenderer().setListener( this );
		getHealthBar().setListener( this );
	}

	protected final void onInit() {
		super.onInit();
	}

	public final void onUpdate() {}

	public final void onHit( WorldHolder source, int type ) {
		getHealthBar().getHealth().add( -type );
		if (source instanceof StrikeSkill) {
			getBehavior().finish();
		}
		else if (source instanceof GuardSkill) {
			getAnimator().setFrame( getState() );
		}
	}

}
