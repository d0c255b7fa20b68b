/*
 * ItemList of combatants. newItem builds a tower by sprite id and prepares it, and tryPlaySkill
 * spends coins to hand a skill and target marker to the first idle combatant matching the skill's
 * pattern.
 */
package unnamed;

import game.main.GameScreen;

public final class Stage extends ItemList {
       
    //SPRITE
    public static final int[] levelSteps = {0, 1, 3};
    public static final int[] rowSizes = {2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
    public static final short[][] FRAME_SIZES = {
        {80, 3, 5}, {1, 2, 4}, {1, 2, 4}, {120, 5, 6}, {200, 2, 4}
    };

    // SPAWNING
    protected final Actor newItem(int n) {

        Actor a = null;

        switch(n) {
            case 0:
                a = new ArmedTower(15);
                break;
            case 1:
                a = new WatchTower();
                break;
            case 3:
                a = new ArmedTower(20);
            default:
        }
        if(a != null) {
            // The new actor starts inactive and hidden; its maximum health is the first value of
            // its FRAME_SIZES row, for example 120 for id 3.
            a.setActive(false);
            a.getStats().setModelId(n);
            a.getStats().setSide(1);
            a.getStats().setFacing(2);
            a.getStats().setAnimation(new Cursor(GameScreen.getInstance().getChunk(1)));
            a.getStats().getAnimation().setModel(a.getStats().getModelId());
            a.getHealthBar().getHealth().setMax(FRAME_SIZES[a.getStats().getModelId()][0]);
            a.getHealthBar().getHealth().fill();
            a.init();
        }
        return a;
    }

    // USE SKILL
    public final boolean tryPlaySkill(Skill skill, Marker t) {

        Combatant a;

        // Nothing is charged unless coins cover the cost, the skill is usable and the marker
        // reports done.
        if(GameScreen.getInstance().getCoins() < skill.getCost() || !skill.isUsable() || !t.isDone()) {
            return false;
        }

        short[] targets = StageFactory.patterns[StageFactory.configs[skill.getType()][3]];

        //targets
        for(int i = 0; i < targets.length; ++i) {
            short type = targets[i];

            // Wanted types are tried in pattern order, and for each one the items are scanned from
            // last to first; every item must be a Combatant for the cast. finishTurn activates the
            // chosen one, so later calls skip it.
            for(int n = getCount() - 1; n >= 0; --n) {

                a = (Combatant)getItem(n);

                // first idle combatant of the wanted sprite (negative: any)
                if(!a.isActive() && (type < 0 || a.getStats().getModelId() == type)) {

                    GameScreen.getInstance().addCoins(-skill.getCost());
                    skill.consume();
                    a.addSkill(skill);
                    a.addTarget(t);
                    a.finishTurn();
                    return true;
                }
            }
        }
        return false;
    }
}
