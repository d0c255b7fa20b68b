/*
 * Actor base driven by a Brain inside a Scene, holding an Entity, stats, a renderer, a health bar,
 * a StageContext exposed as getAttack, and a reward value. setScene registers the actor with the
 * scene, and setBehavior links the brain back to it. enter activates the entity and starts the
 * brain, so the brain must be set first. Each update advances the animation and the brain, sets
 * depth, then calls onUpdate; render culls by screen x before drawing and calling onMove.
 */
package unnamed;

// ##########################################################################
// ACTOR CLASS

// Actor driven by a Brain and placed in a Scene
public abstract class ActorBase implements WorldHolder, Screen {

    protected abstract void onInit();
    protected abstract void onUpdate();
    protected abstract void onMove(Painter g,int sx);

    //STATE
    private Entity entity = new Entity(this);
    private Scene scene;
    private Brain behavior;
    private int reward;
    private ActorStats stats = new ActorStats();
    private Renderer renderer = new Renderer(this);
    private EffectBase healthBar = new EffectBase(this) ;
    private StageContext attack = new StageContext(this);

    public ActorBase() {
        new Timer();
        new Timer();
    }

    //SETTERS
    public final void setReward(int reward) {
        this.reward = reward;
    }

    //GETTERS
    public final int getReward() {
        return reward;
    }

    protected final void setScene(Scene s) {
        scene = s;
        scene.addActor(this);
    }

    public final void setBehavior(Brain a) {
        behavior = a;
        behavior.setActor(this);
    }

    public final Brain getBehavior() {
        return behavior;
    }
    
    public final void enter() {
        entity.setActive(true);
        behavior.start();
    }

    //GETTERS
    public final ActorStats getStats() {
        return stats;
    }

    public final EffectBase getHealthBar() {
        return healthBar;
    }

    public final Renderer getRenderer() {
        return renderer;
    }

    public final StageContext getAttack() {
        return attack;
    }

    public final Entity getEntity() {
        return entity;
    }
    
    //ONENTER
    public final void release() {
        // Removal from the scene comes first, while the scene reference is still set; each part is
        // destroyed or reset before its field is nulled, so the object is unusable afterwards.
        scene.removeActor(this);
        entity = null;
        renderer.destroy();
        renderer = null;
        healthBar.destroy();
        healthBar = null;
        stats.reset();
        stats = null;
        attack.dispose();
        attack = null;
        scene = null;
        behavior = null;
    }

    //ONLEAVE
    public final void init() {
        onInit();
    }

    //MAIN LOOP
    public final void update() {
        stats.getAnimation().advance();
        behavior.update();
        // draw order: frame row first, then y position
        entity.setDepth(stats.getLane() * 10000 + 2000 + stats.getPosition().getPosY());
        // onUpdate runs after the depth is written, so a subclass can overwrite it for this frame.
        onUpdate();
    }

    //ONRENDER
    public final void render(Painter g,int sx,int sy) {
        // As with Actor, screen x must lie within -30 to 158 for anything to be drawn.
        if(stats.getPosition().getPosX() + sx < -30 || stats.getPosition().getPosX() + sx > 158) {
            return;
        }
        stats.getAnimation().drawAt(g,stats.getPosition().getPosX() + sx,stats.getPosition().getPosY() + sy);
        onMove(g,sx);
    }
}
