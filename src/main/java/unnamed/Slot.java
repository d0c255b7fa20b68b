package unnamed;

// A unit that can be sent to repair an object.
public interface Slot {

	void addAction( Board board );

	void beginTurn();

	boolean isActive();

}
