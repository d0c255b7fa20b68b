package unnamed;

import java.util.Vector;

// The registry of the monsters in play.
public abstract class Scene {

	private Vector	actors	= new Vector();

	protected abstract ActorBase spawnMonster( int type );

	// makes a monster of the type and registers it
	public final ActorBase getPooled( int type ) {
		ActorBase actor = spawnMonster( type );
		if (actor != null) {
			actor.setScene( this );
		}
		return actor;
	}

	public final void addActor( ActorBase actor ) {
		if (!actors.contains( actor )) {
			actors.addElement( actor );
		}
	}

	public final void removeActor( ActorBase actor ) {
		actors.removeElement( actor );
	}

	public final int count() {
		return actors.size();
	}

	public final ActorBase get( int index ) {
		return (ActorBase) actors.elementAt( index );
	}

	public final boolean isAlive( ActorBase actor ) {
		return actors.contains( actor );
	}

}
