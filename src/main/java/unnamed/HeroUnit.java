/*
 * Monster whose behavior is a PhasedStage on its animator. A hit can enter that stage once health
 * falls below half, provided selectFrame has picked frame 2 or 4.
 */
package unnamed;

public final class HeroUnit extends Monster implements Hittable, Listener {

    private PhasedStage gauge;
    private Timer actionTimer = new Timer();
    private int[] frameSteps = {0, 2, 4};

    public HeroUnit() {
        gauge = new PhasedStage(getAnimator());
        actionTimer.setMax(2);
        setBehavior(gauge);
        getBehavior().setAction(new CheckAction());
        getRenderer().setListener(this);
        getHealthBar().setListener(this);
    }

    public final void selectFrame(int frame) {
        // Frames 0, 2 and 4 set the timer to 0, 1 and 2; any other frame leaves it unchanged.
        for(int i = 0; i < frameSteps.length; ++i) {
            if(frameSteps[i] == frame) {
                actionTimer.setValue(i);
                break;
            }
        }
    }

    public final void onUpdate() {
        // drawn just above actors on the same row
        getEntity().setDepth(getStats().getLane() * 10000 + 2000 + getStats().getPosition().getPosY() + 1);
    }

    protected final void onInit() {
        super.onInit();
        getRenderer().getBase().setPosY(getRenderer().getBase().getPosX());
    }

    //HITTABLE
    public final void onHit(WorldHolder source, int atk) {
        if(!(source instanceof StrikeSkill)) {
            getHealthBar().getHealth().add(-atk);
        }
        // Health is lowered first, so the check sees the new value; with max 100 and health 49
        // after a hit, the gauge is entered. StrikeSkill hits skip the damage but can still
        // trigger it.
        if(actionTimer.getValue() > 0 && getHealthBar().getHealth().getValue() < getHealthBar().getHealth().getMax() / 2) {
            gauge.enter();
        }
        if(source instanceof GuardSkill) {
            getAnimator().setFrame(0);
        }
    }
}
