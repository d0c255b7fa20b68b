/*
 * Base for a state an Actor runs on entry. Actor.setState assigns the owner before onEnter, which
 * moves the owner to the spot given by getStats and refills its health; subclasses supply the
 * other hooks.
 */
package unnamed;

import game.main.GameScreen;

public abstract class ActorState {

    private Actor owner;

    protected final void setOwner(Actor a) {
        owner = a;
    }

    protected final Actor getOwner() {
        return owner;
    }

    // places the owner at the row and offset given by getStats()
    protected void onEnter() {
        owner.getStats().setFacing(2);
        // A point of (40, 2) with a map offset of 16 gives lane 2, position (0, 18) and renderer
        // destination (40, 18).
        Point p = getStats();
        owner.getStats().setLane(p.getPosY());
        owner.getStats().getPosition().setPosX(0);
        owner.getStats().getPosition().setPosY(p.getPosY() + GameScreen.getInstance().getLevelMap().getOffsetY());
        owner.getRenderer().getDestination().setPosX(p.getPosX());
        owner.getRenderer().getDestination().setPosY(owner.getStats().getPosition().getPosY());
        owner.getHealthBar().getHealth().fill();
    }

    protected abstract Point getStats();

    protected abstract boolean isDone();

    protected abstract void prepare();

    protected abstract void onExit();

    // the owner died on its way or at work
    protected abstract void onCancel();

    protected abstract boolean hasSkill();
    
    protected abstract void waitTurn();
}
