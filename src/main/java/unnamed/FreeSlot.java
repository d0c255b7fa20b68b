package unnamed;

public final class FreeSlot extends Marker {

    //getters
    public final boolean isDone() {

        if(getSkill() == null) {
            return true;
        }
        return false;
    }
}
