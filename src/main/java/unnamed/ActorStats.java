/*
 * Mutable holder for an actor's position, side, model id, lane, facing and animation cursor,
 * shared by reference through getStats.
 */
package unnamed;

public final class ActorStats {

    private Point position = new Point();
    private int side;
    private int modelId;
    private int lane;
    private int facing;
    private Cursor animation;

    /**
     * Releases the cursor if there is one and drops position, so getPosition returns null
     * afterwards and any caller still reading x or y fails; the int fields keep their values.
     */
    public final void reset() {

        if(animation != null) {
            animation.release();
        }
        animation = null;
        position = null;
    }

    public final Point getPosition() {
        return position;
    }
    
    public final void setFacing(int value) {
        facing = value;
    }

    public final int getFacing() {
        return facing;
    }

    public final void setAnimation(Cursor animation) {
        this.animation = animation;
    }

    public final Cursor getAnimation() {
        return animation;
    }

    public final void setModelId(int value) {
        modelId = value;
    }

    public final int getModelId() {
        return modelId;
    }

    public final void setSide(int value) {
        side = value;
    }

    public final int getSide() {
        return side;
    }

    public final void setLane(int value) {
        lane = value;
    }

    public final int getLane() {
        return lane;
    }
}
