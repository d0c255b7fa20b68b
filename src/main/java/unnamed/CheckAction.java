package unnamed;

// Triggers the collision handler when the current target region exists.
public final class CheckAction extends Controller {

    // --- Utility methods ---
    public final Building createActor() {
        // Fires the attack only when the animation reports a region. It always returns null
        // because no Building is created.
        short[] rect = getScene().getStats().getAnimation().getRegion(0, 0, getScene().getStats().getPosition().getPosX(), getScene().getStats().getPosition().getPosY());
        if (rect != null) {
            getScene().getAttack().fire();
        }
        return null;
    }
}
