/*
 * Marker that is done exactly when it holds no object.
 */
package unnamed;

public final class FreeSlot extends Marker {

    //getters
    public final boolean isDone() {

        if(getObject() == null) {
            return true;
        }
        return false;
    }
}
