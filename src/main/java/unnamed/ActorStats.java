package unnamed;

public final class ActorStats {

    private Point timer = new Point();
    private int x;
    private int y;
    private int frame;
    private int speed;
    private Cursor target;

    public final void reset() {

        if(target != null) {
            target.release();
        }
        target = null;
        timer = null;
    }

    public final Point getTimer() {
        return timer;
    }
    
    public final void setSpeed(int i) {
        speed = i;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setTarget(Cursor t) {
        target = t;
    }

    public final Cursor getTarget() {
        return target;
    }

    public final void setX(int value) {
        y = value;
    }

    public final int getX() {
        return y;
    }

    public final void setY(int value) {
        x = value;
    }

    public final int getY() {
        return x;
    }

    public final void setFrame(int value) {
        frame = value;
    }

    public final int getFrame() {
        return frame;
    }
}
