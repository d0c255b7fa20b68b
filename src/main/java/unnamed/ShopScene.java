/*
 * Passive game object with a 300-point health bar drawn above it, registered on its own Board. Its
 * entity is removed once health reaches zero.
 */
package unnamed;

public final class ShopScene extends GameObject implements StageProvider {

	private static int	maxHealth	= 300;
	private EffectBase	hud;
	private Board		stage		= new Board();

	public ShopScene() {
		hud = new EffectBase( this );
		stage.setProvider( this );
		stage.addEffect( hud );
	}

	public final void onInit() {
		hud.getHealth().setMax( maxHealth );
		hud.getHealth().fill();
		getStats().getAnimation().setLooping( true );
	}

	public final void onUpdate() {
		if (hud.getHealth().getValue() <= 0) {
			getEntity().remove();
		}
	}

	/**
	 * The Board is cleared before the HUD is destroyed and dropped.
	 */
	public final void onRelease() {
		stage.clear();
		hud.destroy();
		hud = null;
	}

	public final void onDraw( Painter painter, int x, int y ) {
		hud.render( painter, x - (getHalfWidth() - 2), y, (getHalfWidth() - 2) << 1, 3 );
	}

	public final Board getStage() {
		return stage;
	}

}
