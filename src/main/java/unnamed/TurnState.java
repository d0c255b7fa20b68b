package unnamed;

import game.main.GameScreen;

public class TurnState extends Behavior {

	protected final void applyTurn() {
		if (isMoveTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getWorld().getModelId()][1] );
		}
		else if (isAttackTurn() || isScoreTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getWorld().getModelId()][2] );
		}

		if (isMoveTurn()) {
			getHolder().getWorld().getAnimation().setAction( 0 );
		}
		else if (isAttackTurn()) {
			getHolder().getWorld().getAnimation().setAction( 1 );
		}
		else if (isScoreTurn()) {
			GameScreen.getInstance().addScore();
			getHolder().getWorld().getAnimation().setAction( 2 );
		}
		getHolder().getWorld().getAnimation().setLooping( true );
	}

}
