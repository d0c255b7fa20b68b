package unnamed;

// Triggers the collision handler when the current target region exists.
public final class CheckAction extends Controller {

    // --- Utility methods ---
    public final Building createActor() {
        short[] rect = getScene().getWorld().getAnimation().getRegion(0, 0, getScene().getWorld().getPosition().getPosX(), getScene().getWorld().getPosition().getPosY());
        if (rect != null) {
            getScene().getAttack().fire();
        }
        return null;
    }
}
