/*
 * Base for actors kept in an ItemList. Each actor owns an Entity, stats, a renderer and a health
 * bar, and is driven by a pluggable Behavior and ActorState. setStage, setBehavior and setState
 * link both sides. Both the behavior and the state must be set before enter, which activates the
 * actor, starts the behavior and runs the state's onEnter. release tears the parts down, and no
 * other method may be called afterwards.
 */
package unnamed;

public abstract class Actor implements WorldHolder, Screen {

    // STATE
    private Entity entity = new Entity(this);
    private ItemList stage;
    private ActorStats stats = new ActorStats();
    private Renderer renderer = new Renderer(this);
    private EffectBase healthBar = new EffectBase(this);
    private boolean active;
    private Behavior behavior;
    private ActorState state;

    protected final void setStage(ItemList stage) {
        this.stage = stage;
        stage.addItem(this);
    }

    public final void setBehavior(Behavior behavior) {
        this.behavior = behavior;
        behavior.setActor(this);
    }

    public final void setState(ActorState state) {
        this.state = state;
        state.setOwner(this);
    }

    protected final ActorState getState() {
        return state;
    }

    public final void enter() {
        setActive(true);
        behavior.start();
        state.onEnter();
    }

    // GETTERS
    public final Renderer getRenderer() {
        return renderer;
    }

    public final EffectBase getHealthBar() {
        return healthBar;
    }

    public final ActorStats getStats() {
        return stats;
    }

    // RELEASE: removes the actor from its stage and drops its parts
    public final void release() {
        // onRelease runs first, while the stage, stats and parts still exist; the cursor held by
        // stats is released by reset before the reference is dropped.
        onRelease();
        stage.removeItem(this);
        entity = null;
        stats.reset();
        stats = null;
        renderer.destroy();
        renderer = null;
        healthBar.destroy();
        healthBar = null;
    }

    protected abstract void onRelease();

    public final void init() {
        onInit();
    }

    protected abstract void onInit();

    // SETTERS
    public final void setActive(boolean b) {
        // Visibility follows activity: an inactive actor's entity is also hidden.
        active = b;
        entity.setActive(active);
        entity.setHidden(!active);
    }

    // GETTERS
    public final boolean isActive() {
        return active;
    }

    // MAIN LOOP
    public final void update() {
        // The depth set below reads y after the behavior has run; for example lane 2 and y 35 give
        // 2*10000 + 2000 + 35 = 22035.
        stats.getAnimation().advance();
        behavior.update();
        // draw order: frame row first, then y position
        entity.setDepth(stats.getLane() * 10000 + 2000 + stats.getPosition().getPosY());
    }

    public final void render(Painter g, int sx, int sy) {
        // Screen x is position x plus scroll sx, and drawing happens only for -30 to 158
        // inclusive; x 100 with sx -80 gives 20 and is drawn, while sx 70 gives 170 and is
        // skipped.
        if (stats.getPosition().getPosX() + sx < -30 || stats.getPosition().getPosX() + sx > 158) {
            return;
        }

        stats.getAnimation().drawAt(g, stats.getPosition().getPosX() + sx, stats.getPosition().getPosY() + sy);
        onMove(g, sx);
    }

    protected abstract void onMove(Painter g, int sx);
}
