/*
 * Game object that pays coins as its counter cycles and shows a 100-point health bar on its own
 * Board. Its entity is removed once health reaches zero.
 */
package unnamed;

import game.main.GameScreen;

public final class ClearScene extends GameObject implements StageProvider {

	/**
	 * Static tuning values shared by every instance.
	 */
	private static int	payInterval		= 100;
	private static int	payment		= 25;
	private static int	maxHealth		= 100;
	private Board		stage			= new Board();
	private Timer		counter;
	private int			bonus;
	private EffectBase	hud;

	public ClearScene() {
		counter = new Timer();
		hud = new EffectBase( this );
		stage.setProvider( this );
		stage.addEffect( hud );
	}

	public final void onInit() {
		counter.setMax( payInterval );
		bonus = payment;
		hud.getHealth().setMax( maxHealth );
		hud.getHealth().fill();
		getStats().getAnimation().setLooping( true );
	}

	/**
	 * While the counter reports remaining steps it advances by one per update, and once none
	 * remain it is reset and the bonus is paid out.
	 */
	public final void onUpdate() {
		if (counter.getRemaining() == 0) {
			counter.setValue( 0 );
			if (bonus > 0) {
				GameScreen.getInstance().addCoins( bonus );
			}
		}
		else {
			counter.add( 1 );
		}

		if (hud.getHealth().getValue() <= 0) {
			getEntity().remove();
		}
	}

	public final void onRelease() {
		stage.clear();
		hud.destroy();
		hud = null;
		counter = null;
	}

	public final void onDraw( Painter painter, int x, int y ) {
		// The bar is centered on x, is 2 × halfWidth − 4 pixels wide and 3 pixels tall.
		hud.render( painter, x - (getHalfWidth() - 2), y, (getHalfWidth() - 2) << 1, 3 );
	}

	public final Board getStage() {
		return stage;
	}

}
