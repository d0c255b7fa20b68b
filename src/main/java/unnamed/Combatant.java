/*
 * Actor that takes turns. It is built with a TurnState behavior and holds two states: a StageTask
 * switched in by beginTurn and a BattleState switched in by finishTurn, each then entered.
 * addSkill and addTarget fill the BattleState and must precede finishTurn. A hit subtracts its
 * attack value from health.
 */
package unnamed;

public abstract class Combatant extends Actor implements Hittable, Slot, Listener {

    private BattleState skills = new BattleState();
    private StageTask targets = new StageTask();
    private Point effects = new Point();
    private IntPair timer = new IntPair();

    public Combatant() {
        getHealthBar().setListener(this);
        getRenderer().setListener(this);
        setBehavior(new TurnState());
    }
    
    //HITTABLE
    public final void onHit(WorldHolder source, int atk) {
        getHealthBar().getHealth().add(-atk);
    }

    public final void addSkill(Skill a) {
        skills.setSkill(a);
    }

    public final void addTarget(Marker a) {
        skills.setTarget(a);
    }

    public final void finishTurn() {
        setState(skills);
        enter();
    }

    //ACTIONABLE
    public final void addAction(Board a) {
        targets.setStage(a);
        a.activate();
    }

    public final void beginTurn() {
        setState(targets);
        enter();
    }

    protected void onInit() {
        // Needs the animation to be set before init; values 0 and 1 offset the health bar from the
        // actor, and values 2 and 3 go unchanged to its render call.
        short i[] = getStats().getAnimation().getSheet().getClipRect(5, getStats().getModelId(), 0, 0, 0, 0, 0, 0, 0);
        effects.setPosX(i[0]);
        effects.setPosY(i[1]);
        timer.setX(i[2]);
        timer.setY(i[3]);
    }

    protected final void onMove(Painter g,int sx) {
        getHealthBar().render(g, effects.getPosX() + getStats().getPosition().getPosX() + sx, effects.getPosY() + getStats().getPosition().getPosY(), timer.getX(), timer.getY());
    }
}
