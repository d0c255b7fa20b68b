package unnamed;

import game.main.GameScreen;

/**
 * Base turn behavior. applyTurn sets the renderer speed from the model's FRAME_SIZES row, column 1
 * for move and column 2 for attack or score. It then picks looping action 0, 1 or 2.
 */
public class TurnState extends Behavior {

	protected final void applyTurn() {
		if (isMoveTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getStats().getModelId()][1] );
		}
		else if (isAttackTurn() || isScoreTurn()) {
			getHolder().getRenderer().getSpeed().setValue( Stage.FRAME_SIZES[getHolder().getStats().getModelId()][2] );
		}

		if (isMoveTurn()) {
			getHolder().getStats().getAnimation().setAction( 0 );
		}
		else if (isAttackTurn()) {
			getHolder().getStats().getAnimation().setAction( 1 );
		}
		else if (isScoreTurn()) {
			// Score is added each time applyTurn runs on a score turn, not once per turn change.
			GameScreen.getInstance().addScore();
			getHolder().getStats().getAnimation().setAction( 2 );
		}
		getHolder().getStats().getAnimation().setLooping( true );
	}

}
