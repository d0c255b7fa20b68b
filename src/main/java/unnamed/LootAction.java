package unnamed;

// Creates a Building at the position of the current target region.
public final class LootAction extends Controller {

    // --- Instance fields ---
    private int flags;

    // --- Constructor ---
    public LootAction(int flags) {
        // Passed unchanged to Building.create.
        this.flags = flags;
    }

    // --- Utility methods ---
    public final Building createActor() {
        Building move = null;
        // A null region yields no Building. Otherwise region entries 0 and 1 become the building's
        // coordinates.
        short[] rect = getScene().getStats().getAnimation().getRegion(0, 0, getScene().getStats().getPosition().getPosX(), getScene().getStats().getPosition().getPosY());
        if (rect != null) {
            move = Building.create(flags, rect[0], rect[1], getScene().getAttack());
        }
        return move;
    }
}
