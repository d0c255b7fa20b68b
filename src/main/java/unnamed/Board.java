package unnamed;

import java.util.Vector;

// An object's repair job: the object and its health bars, taken by one unit at a time.
public final class Board {

	private StageProvider	provider;
	private Vector			effects	= new Vector();
	private boolean			taken;

	public final void setProvider( StageProvider provider ) {
		this.provider = provider;
	}

	public final void addEffect( EffectBase effect ) {
		effects.addElement( effect );
	}

	/**
	 * Leaves the board unbound, not taken and with no bars, ready for reuse.
	 */
	public final void clear() {
		provider = null;
		effects.removeAllElements();
		taken = false;
	}

	public final boolean isEmpty() {
		return effects.isEmpty();
	}

	private boolean isDamaged() {
		for (int i = 0; i < effects.size(); i++) {
			if (!((EffectBase) effects.elementAt( i )).getHealth().isFull()) {
				return true;
			}
		}
		return false;
	}

	// damaged and not taken by a unit
	public final boolean isPlayable() {
		// A board with no health bars, or with all of them full, is never playable.
		return !taken && isDamaged();
	}

	public final void activate() {
		taken = true;
	}

	public final void cancel() {
		taken = false;
	}

	// the cell of the object
	public final Marker getCurrent() {
		// Needs a provider that is a GameObject; after clear the provider is null.
		return ((GameObject) provider).getCell();
	}

	public final boolean isBusy() {
		return taken;
	}

	public final boolean hasSkill() {
		return provider != null;
	}

	// repairs one point of each health bar
	public final void waitTurn() {
		for (int i = 0; i < effects.size(); i++) {
			((EffectBase) effects.elementAt( i )).getHealth().add( 1 );
		}
	}

	// the job is done once the object is whole
	public final void advance() {
		// taken stays set while any bar is short, so no other unit can take the job.
		if (!isDamaged()) {
			taken = false;
		}
	}

}
