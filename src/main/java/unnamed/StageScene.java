/*
 * Shooting game object: a ShotController drives its fire cycle through a shared StageContext, and
 * a health HUD on its own Board tracks damage. The entity is removed once health reaches zero.
 * onRelease clears the board and disposes the context and HUD.
 */
package unnamed;

import game.main.ProgressData;

public final class StageScene extends GameObject implements StageProvider {

	private static int		cooldown		= 20;
	private static int		maxHealth		= 120;
	private static int		damage			= 20;
	private Board			stage			= new Board();
	private ShotController	shots			= new ShotController();
	private StageContext	context;
	private EffectBase		hud;

	public StageScene() {
		context = new StageContext( this );
		hud = new EffectBase( this );
		stage.setProvider( this );
		stage.addEffect( hud );

		shots.setContext( context );
		shots.setShotType( 0 );
	}

	public final void onInit() {
		// Range depends on the stage type in ProgressData: 126 for bonus, 90 for boss, 183
		// otherwise; stage index 4 gives 4 % 6 = 4 and 4 / 2 = 2, a boss stage.
		if (ProgressData.getInstance().isBonusStage()) {
			context.getTargeting().setRange( 0, 126 );
		}
		else if (ProgressData.getInstance().isBossStage()) {
			context.getTargeting().setRange( 0, 90 );
		}
		else {
			context.getTargeting().setRange( 0, 183 );
		}
		context.setDamage( damage );
		context.getCooldown().setMax( cooldown );
		hud.getHealth().setMax( maxHealth );
		hud.getHealth().fill();
		getStats().getAnimation().setLooping( true );
	}

	public final void onUpdate() {
		shots.update();

		if (hud.getHealth().getValue() <= 0) {
			getEntity().remove();
		}
	}

	public final void onRelease() {
		stage.clear();
		// The ShotController still holds the disposed context, so update must not run after
		// release.
		context.dispose();
		hud.destroy();
		hud = null;
		context = null;
	}

	public final void onDraw( Painter painter, int x, int y ) {
		hud.render( painter, x - (getHalfWidth() - 2), y, (getHalfWidth() - 2) << 1, 3 );
	}

	public final Board getStage() {
		return stage;
	}

}
