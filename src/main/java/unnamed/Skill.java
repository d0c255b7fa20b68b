/*
 * Base for a skill card with a type, cost, build time and cooldown timer. It creates the
 * GameObject that BattleState places, and init and update forward to onActivate and onUpdate.
 */
package unnamed;

public abstract class Skill implements Screen {

    private Entity entity = new Entity(this);
    private int type;
    private int buildTime;
    private int cost;
    private Timer usable = new Timer();

    //ENGINE EVENTS
    public final void release() {
        // After release the timer is gone, so cooldown methods must not be called.
        entity = null;
        usable = null;
    }
    
    //GETTERS
    public final Entity getEntity() {
        return entity;
    }

    //SETTERS
    public final void setType(int n) {
        type = n;
    }

    //GETTERS
    public final int getType() {
        return type;
    }

    protected final void setCost(int n) {
        cost = n;
    }

    public final int getCost() {
        return cost;
    }

    protected final void setBuildTime(int n) {
        buildTime = n;
    }

    public final int getBuildTime() {
        return buildTime;
    }

    //GETTERS/SETTERS
    //operation for skills
    protected final void setCooldown(int n) {
        // Filling at once makes a new skill usable immediately; after consume, refresh adds one
        // per call until the timer is full again, for example three calls for a cooldown of 3.
        usable.setMax(n);
        usable.fill();
    }

    public final void consume() {
        usable.setValue(0);
    }

    //setter
    public final void refresh() {
        if(!usable.isFull()) {
            usable.add(1);
        }
    }

    //getter
    public final boolean isUsable() {
        return usable.isFull();
    }

    //METHODS
    protected abstract void onActivate();

    public final void init() {
        onActivate();
    }

    protected abstract void onUpdate();

    public final void update() {
        onUpdate();
    }

    public final void render(Painter g, int sx, int sy) {
    }

    public abstract GameObject createObject();
}
