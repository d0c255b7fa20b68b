/*
 * Short-lived world objects spawned from a StageContext. create picks a subclass by sprite id,
 * copies damage plus side, lane and facing from the parent's owner, sets the position and calls
 * init. init loads the animation and sets depth before onStart. Each update advances the
 * animation, runs onUpdate and removes the entity once it leaves the level's x range. release
 * marks the object dead, runs onExit, then frees stats and attack.
 */
package unnamed;

import game.main.GameScreen;

public abstract class Building implements WorldHolder, Screen {

    public static Building create(int spriteId, int sx, int sy, StageContext parent) {

        if(parent == null) {
            return null;
        }

        Building a = null;

        // Only ids 0, 2 and 4 build an object; any other id, like a null parent, yields null.
        switch(spriteId) {
            case 0:
                a = new Tower();
                break;
            case 2:
                a = new Barracks();
                break;
            case 4:
                a = new AnimationPreview();
                break;
        }
        if(a != null) {
            a.parent = parent;
            a.attack.setDamage(parent.getDamage());
            a.stats.setModelId(spriteId);
            a.stats.setSide(parent.getOwnerStats().getSide());
            a.stats.setLane(parent.getOwnerStats().getLane());
            a.stats.setFacing(parent.getOwnerStats().getFacing());
            a.stats.getPosition().setPosX(sx);
            a.stats.getPosition().setPosY(sy);
            a.init();
        }
        return a;
    }

    private StageContext parent = null;
    private Entity entity = new Entity(this);
    private StageContext attack = new StageContext(this);
    private ActorStats stats = new ActorStats();
    private boolean dead;

    // STATE
    public final boolean isDead() {
        return dead;
    }

    // ENGINE EVENTS
    public final void release() {
        dead = true;
        onExit();
        stats.reset();
        stats = null;
        attack.dispose();
        attack = null;
        parent = null;
    }

    protected abstract void onExit();

    public final void init() {
        stats.setAnimation(new Cursor(GameScreen.getInstance().getChunk(3)));
        stats.getAnimation().setModel(stats.getModelId());
        stats.getAnimation().setAction(0);
        // Depth lane*10000 + 3000, for example 13000 for lane 1, is larger than that of any actor
        // in the same lane whose lane*10000 + 2000 + y stays below it.
        entity.setDepth(stats.getLane() * 10000 + 3000);
        onStart();
    }

    protected abstract void onStart();

    //GETTERS///////////////////////////////////////////////////////////////
    public final StageContext getParent() {
        return parent;
    }

    public final ActorStats getStats() {
        return stats;
    }

    public final StageContext getAttack() {
        return attack;
    }

    public final Entity getEntity() {
        return entity;
    }

    //MAIN LOOP
    public final void update() {

        stats.getAnimation().advance();
        // onUpdate runs before the bounds test, so a move made there is checked this frame; with
        // maxScrollX 200 and pixel width 176 the limit is 288, so x 290 or x -1 removes the
        // entity.
        onUpdate();

        // outside the level area: remove
        if(stats.getPosition().getPosX() < 0 || stats.getPosition().getPosX() > GameScreen.getInstance().getLevelMap().getMaxScrollX() + GameScreen.getInstance().getLevelMap().getPixelWidth() / 2) {
            entity.remove();
        }
        entity.setDepth(stats.getLane() * 10000 + 3000);
    }

    public final void render(Painter g, int sx, int sy) {

        if(stats.getPosition().getPosX() + sx < -30 || stats.getPosition().getPosX() + sx > 158) {
            return;
        }

        onDraw(g, sx, sy);
    }

    protected abstract void onUpdate();
    protected abstract void onDraw(Painter g, int sx, int sy);
}
