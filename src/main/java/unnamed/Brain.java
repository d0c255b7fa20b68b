package unnamed;

import game.main.GameScreen;

// A monster's brain: walks left along the lane, attacks what its targeting finds, gives its
// reward when killed and loses the stage when it reaches the left end. Phase 0 of its
// control is the walk; other phases belong to the brains that wrap it.
public class Brain {

	private ActorBase		actor;
	private IndexCounter	control	= new IndexCounter();
	private Controller		action;
	private boolean			complete;
	private int				hitFrame;

	public void setActor( ActorBase actor ) {
		this.actor = actor;
	}

	public final ActorBase getActor() {
		return actor;
	}

	public void setControl( IndexCounter control ) {
		this.control = control;
	}

	public final IndexCounter getControl() {
		return control;
	}

	public void setAction( Controller action ) {
		this.action = action;
		action.setScene( actor );
	}

	public final void start() {
		setFrame( 0 );
		actor.getStats().getAnimation().setLooping( true );
	}

	// enters a phase of the control
	public final void setFrame( int phase ) {
		// Unlocks first so that a locked control can change phase; it is locked again only if the
		// phase could be selected.
		control.unlock();
		if (control.select( phase )) {
			control.lock();
		}
		// the current animation ends so that the phase's brain can go on; phase 0 leaves an attack as it is
		if (phase != 0) {
			actor.getStats().getAnimation().setLooping( false );
		}
	}

	public void pause() {
	}

	public void finish() {
		complete = true;
	}

	public boolean isComplete() {
		return complete;
	}

	public void update() {
		Cursor animation = actor.getStats().getAnimation();
		// The first update of a dead or finished monster starts the death action 2 and sets side
		// 0. Side 0 marks that the death has begun; later updates wait for the action to end, then
		// pay the reward and remove the entity.
		if (complete || actor.getHealthBar().getHealth().getValue() <= 0) {
			if (actor.getStats().getSide() != 0) {
				complete = true;
				actor.getStats().setSide( 0 );
				animation.setAction( 2 );
			}
			else if (animation.isActionDone()) {
				GameScreen.getInstance().addCoins( actor.getReward() );
				actor.getEntity().remove();
			}
			return;
		}
		// Other phases are run by the brains that wrap this one.
		if (control.getSelected() != 0) {
			return;
		}

		StageContext attack = actor.getAttack();
		attack.getTargeting().findTarget();
		if (attack.getTargeting().getTarget() != null) {
			if (animation.getAction() != 1) {
				// While a target stays found, the cooldown gains 1 per update, and the attack
				// starts only once it is full.
				if (attack.getCooldown().isFull()) {
					animation.setAction( 1 );
					// -1 matches no frame, so the first frame of the attack already fires.
					hitFrame = -1;
				}
				else {
					attack.getCooldown().add( 1 );
				}
			}
			else if (animation.isActionDone()) {
				// The cooldown starts again from 0 after each attack.
				attack.getCooldown().setValue( 0 );
				animation.setAction( 0 );
				animation.setLooping( true );
			}
			else if (animation.getFrame() != hitFrame) {
				hitFrame = animation.getFrame();
				action.createActor();
			}
			return;
		}
		if (animation.getAction() == 1) {
			animation.setAction( 0 );
			animation.setLooping( true );
		}
		// Reaching the end of the walk loses the stage.
		if (actor.getRenderer().hasArrived()) {
			GameScreen.getInstance().enterResult();
		}
		else {
			actor.getRenderer().step();
		}
	}

}
