/*
 * Base for board objects that each own an Entity and ActorStats, with a static counter of live
 * instances. Assigning a Skill card starts a cooldown that tickCooldown counts down. Until the
 * cooldown reaches zero, update skips the subclass onUpdate and render draws nothing, though the
 * animation still advances. setCell places the object on a map cell. release undoes construction,
 * calling onRelease while the stats, card and cell are still present.
 */
package unnamed;

import game.main.GameScreen;

public abstract class GameObject implements WorldHolder, Screen {

    // --- Static fields ---
    private static int count = 0;

    // --- Instance fields ---
    private Entity entity;
    private ActorStats state;
    private Skill card;
    private Marker cell;
    private int cooldown;

    public static int getCount() {
        return count;
    }

    // --- Constructor ---
    public GameObject() {
        // Each construction raises the live count; release lowers it again.
        this.entity = new Entity(this);
        this.state = new ActorStats();
        ++count;
    }

    // --- Accessors / State control ---
    public final void release() {
        --count;
        // Runs before stats, card and cell are dropped, so the subclass hook can still reach them.
        // A cell must have been set, since clearObject is called on it next.
        onRelease();
        this.state.reset();
        this.state = null;
        this.card = null;
        this.cell.clearObject();
        this.cell = null;
        this.entity = null;
    }

    public final void init() {
        onInit();
    }

    public static int getHalfWidth() {
        return (GameScreen.getInstance().getLevelMap().getTileWidth()) >> 1;
    }

    public final Entity getEntity() {
        return this.entity;
    }

    public final ActorStats getStats() {
        return this.state;
    }

    public final void setCard(Skill card) {
        this.card = card;
        // The card's build time becomes the countdown, and isReady stays false until tickCooldown
        // has run that many times.
        this.cooldown = card.getBuildTime();
    }

    public final Skill getCard() {
        return this.card;
    }

    public final void setCell(Marker cell) {
        this.cell = cell;
        this.state.getPosition().copyFrom(cell.getWorldPosition());
        // The lane records the cell's unadjusted world Y, taken before the map's Y offset is added
        // below.
        this.state.setLane(this.state.getPosition().getPosY());
        // Centres X in the tile by adding half the tile width; a 32-wide tile adds 16.
        this.state.getPosition().setPosX(this.state.getPosition().getPosX() + (getHalfWidth()));
        this.state.getPosition().setPosY(this.state.getPosition().getPosY() + (GameScreen.getInstance().getLevelMap().getOffsetY()));
    }

    public final Marker getCell() {
        return this.cell;
    }

    // --- Utility methods ---
    public final void tickCooldown() {
        if ((this.cooldown) > 0) {
            --this.cooldown;
        }
    }

    public final boolean isReady() {
        return (this.cooldown) == 0;
    }

    public boolean canAct() {
        return isReady();
    }

    // --- Render / Update ---
    public final void update() {
        this.state.getAnimation().advance();
        if (isReady()) {
            onUpdate();
        }
        // Depth sorts by lane first, then by Y within the lane. Lane 2 at Y 45 gives 21045, which
        // stays above all of lane 1 while Y values differ by less than 10000.
        this.entity.setDepth(((this.state.getLane()) * 10000) + 1000 + (this.state.getPosition().getPosY()));
    }

    public final void render(Painter g, int x, int y) {
        if (isReady()) {
            this.state.getAnimation().drawAt(g, (this.state.getPosition().getPosX()) + x, (this.state.getPosition().getPosY()) + y);
            onDraw(g, (this.state.getPosition().getPosX()) + x, (this.state.getPosition().getPosY()) + y);
        }
    }

    protected abstract void onInit();

    protected abstract void onUpdate();

    protected abstract void onRelease();

    protected abstract void onDraw(Painter g, int i, int i1);
}
