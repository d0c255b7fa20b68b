package unnamed;

import game.main.GameScreen;

public abstract class GameObject implements WorldHolder, Screen {

    // --- Static fields ---
    private static int count = 0;

    // --- Instance fields ---
    private Entity scheduler;
    private ActorStats state;
    private Skill levelInfo;
    private Marker sprite;
    private int cooldown;

    public static int getCount() {
        return count;
    }

    // --- Constructor ---
    public GameObject() {
        this.scheduler = new Entity(this);
        this.state = new ActorStats();
        ++count;
    }

    // --- Accessors / State control ---
    public final void release() {
        --count;
        onRelease();
        this.state.reset();
        this.state = null;
        this.levelInfo = null;
        this.sprite.clearSkill();
        this.sprite = null;
        this.scheduler = null;
    }

    public final void init() {
        onInit();
    }

    public static int getHalfWidth() {
        return (GameScreen.getInstance().getLevelMap().getTileWidth()) >> 1;
    }

    public final Entity getScheduler() {
        return this.scheduler;
    }

    public final ActorStats getWorld() {
        return this.state;
    }

    public final void setLevelInfo(Skill upgrade) {
        this.levelInfo = upgrade;
        this.cooldown = upgrade.getBuildTime();
    }

    public final Skill getLevelInfo() {
        return this.levelInfo;
    }

    public final void setSprite(Marker screen) {
        this.sprite = screen;
        this.state.getPosition().copyFrom(screen.getWorldPosition());
        this.state.setLane(this.state.getPosition().getPosY());
        this.state.getPosition().setPosX(this.state.getPosition().getPosX() + (getHalfWidth()));
        this.state.getPosition().setPosY(this.state.getPosition().getPosY() + (GameScreen.getInstance().getLevelMap().getOffsetY()));
    }

    public final Marker getSprite() {
        return this.sprite;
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
        this.scheduler.setDepth(((this.state.getLane()) * 10000) + 1000 + (this.state.getPosition().getPosY()));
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
