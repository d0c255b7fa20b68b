package unnamed;

public abstract class Skill implements Screen {

    private Entity body = new Entity(this);
    private int cost;
    private int range;
    private int power;
    private Timer usable = new Timer();

    //ENGINE EVENTS
    public final void release() {
        body = null;
        usable = null;
    }
    
    //GETTERS
    public final Entity getBody() {
        return body;
    }

    //SETTERS
    public final void setCost(int n) {
        cost = n;
    }

    //GETTERS
    public final int getCost() {
        return cost;
    }

    protected final void setPower(int n) {
        power = n;
    }

    public final int getPower() {
        return power;
    }

    protected final void setRange(int n) {
        range = n;
    }

    public final int getRange() {
        return range;
    }

    //GETTERS/SETTERS
    //operation for skills
    protected final void setCooldown(int n) {
        usable.setMax(n);
        usable.reset();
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

    public abstract GameObject getStats();
}
