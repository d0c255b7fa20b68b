/*
 * ActorState that, on entry, builds a GameObject from the skill and puts it on the target marker;
 * setSkill and setTarget must be called first. The state is done once the object is ready. Until
 * then waitTurn updates its entity, and onCancel removes an object that is still unready.
 */
package unnamed;

public final class BattleState extends ActorState {

    private GameObject actor;
    private Skill skill;
    private Marker target;

    public final void setSkill(Skill s) {
        skill = s;
    }

    public final void setTarget(Marker t) {
        target = t;
    }

    protected final void onEnter() {
        super.onEnter();
        // super.onEnter runs first, placing the owner at the marker's world position before the
        // object exists; the object starts on side 0, and prepare later moves it to side 2.
        actor = skill.createObject();
        actor.getStats().setSide(0);
        target.setObject(actor);
        actor.setCard(skill);
    }

    protected final void onExit() {
        actor.tickCooldown();
    }

    // an object whose builder died before it was ready leaves its cell
    protected final void onCancel() {
        if(!actor.isReady()) {
            actor.getEntity().remove();
        }
    }

    protected final Point getStats() {
        return target.getWorldPosition();
    }

    protected final boolean isDone() {
        return actor.isReady();
    }

    protected final void prepare() {
        actor.getStats().setSide(2);
        getOwner().getStats().getAnimation().setAction(3);
        getOwner().getStats().getAnimation().setLooping(true);
    }

    protected final boolean hasSkill() {
        if(skill != null) {
            return true;
        }
        return false;
    }

    protected final void waitTurn() {
        if(!actor.isReady()) {
            actor.getEntity().update();
        }
    }
}
