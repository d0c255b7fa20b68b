package unnamed;

public final class FreeSlot extends Animation {

    //getters
    public final boolean isDone() {

        if(getOccupant() == null) {
            return true;
        }
        return false;
    }
}
