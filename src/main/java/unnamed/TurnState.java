package unnamed;

import game.main.GameScreen;

public class TurnState extends Behavior {

	protected final void applyTurn() {
		if (isMoveTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getWorld().getX()][1] );
		}
		else if (isAttackTurn() || isScoreTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getWorld().getX()][2] );
		}

		if (isMoveTurn()) {
			getHolder().getWorld().getTarget().setY( 0 );
		}
		else if (isAttackTurn()) {
			getHolder().getWorld().getTarget().setY( 1 );
		}
		else if (isScoreTurn()) {
			GameScreen.getInstance().addScore();
			getHolder().getWorld().getTarget().setY( 2 );
		}
		getHolder().getWorld().getTarget().setLooping( true );
	}

}
