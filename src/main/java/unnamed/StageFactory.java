/*
 * Skill subtype that stands for one buildable object type and creates instances of it. Static
 * tables hold per-type numbers and the types offered on each stage. generate rebuilds the factory
 * list for the current stage. onActivate copies the type's numbers into the skill, and
 * createObject instantiates the matching object class with its model, side, facing and animation
 * set.
 */
package unnamed;

import java.util.Vector;

import game.main.GameScreen;
import game.main.ProgressData;

public final class StageFactory extends Skill {

    // --- Constants ---
    public static final short[][] configs;
    public static final short[][] patterns;
    private static int[] typeIds;
    private static int[] waveCounts;
    private static Vector spawned;
    private static Vector available;

    // --- Static initializer ---
    static {
        // Per-type stats: [0] power, [1] range, [2] cooldown
        short[][] arr = new short[11][];
        short[] row0 = new short[4];
        row0[0] = 100;
        row0[1] = 30;
        row0[2] = 100;
        arr[0] = row0;
        short[] row1 = new short[4];
        row1[0] = 80;
        row1[1] = 20;
        row1[2] = 80;
        arr[1] = row1;
        // Column 2 is left at 0 here, so onActivate gives type 2 a cooldown of 0.
        short[] row2 = new short[4];
        row2[0] = 50;
        row2[1] = 20;
        row2[3] = 3;
        arr[2] = row2;
        arr[3] = new short[]{100, 30, 200, 2};
        arr[4] = new short[]{50, 20, 200, 1};
        short[] row5 = new short[4];
        row5[0] = 150;
        row5[1] = 30;
        row5[2] = 150;
        arr[5] = row5;
        short[] row6 = new short[4];
        row6[0] = 50;
        row6[1] = 30;
        row6[3] = 3;
        arr[6] = row6;
        arr[7] = new short[]{200, 40, 180, 4};
        arr[8] = new short[]{20, 20, 600, 1};
        arr[9] = new short[]{200, 40, 300, 4};
        arr[10] = new short[]{180, 30, 200, 2};
        configs = arr;
        // Rows of differing length (4, 1, 3, 4 and 3); any element not set stays 0.
        short[][] arr1 = new short[5][];
        short[] row10 = new short[4];
        row10[1] = 3;
        row10[2] = 4;
        row10[3] = 1;
        arr1[0] = row10;
        arr1[1] = new short[1];
        short[] row12 = new short[3];
        row12[1] = 4;
        row12[2] = 3;
        arr1[2] = row12;
        short[] row13 = new short[4];
        row13[1] = 3;
        row13[2] = 4;
        row13[3] = 1;
        arr1[3] = row13;
        short[] row14 = new short[3];
        row14[0] = 3;
        row14[1] = 4;
        arr1[4] = row14;
        patterns = arr1;
        // Factory types in the order they are offered; each one has a case in createObject.
        typeIds = new int[]{2, 0, 3, 4, 5, 8};
        // Factory count per stage, indexed by stage index 0..17. No entry exceeds 6, the length of
        // typeIds, so typeIds[i] in generate stays in range.
        waveCounts = new int[]{2, 2, 3, 4, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    }

    public static Vector getAvailable() {
        if (available == null) available = new Vector();
        return available;
    }

    public static void generate() {
        getSpawned().removeAllElements();
        getAvailable().removeAllElements();
        // Stage index 2 yields three factories, of types 2, 0 and 3 in that order.
        for (int i = 0; i < waveCounts[ProgressData.getInstance().getStageIndex()]; ++i) {
            Skill factory;
            (factory = new StageFactory()).setType(StageFactory.typeIds[i]);
            factory.init();
            getSpawned().addElement(factory);
        }
        // available is filled only when at most six factories were made, which holds for every
        // entry in the table.
        if ((getSpawned().size()) > 6) {
            return;
        }
        for (int i = 0; i < (getSpawned().size()); ++i) {
            getAvailable().addElement(getSpawned().elementAt(i));
        }
    }

    /**
     * Created on first use, like available; both lists are cleared at the start of each generate.
     */
    private static Vector getSpawned() {
        if (spawned == null) {
            spawned = new Vector();
        }
        return spawned;
    }

    // --- Lifecycle callbacks ---
    public final void onActivate() {
        this.getEntity().setActive(false);
        // Column 2 feeds the cooldown, column 0 the cost and column 1 the build time. Type 3, for
        // example, gets cooldown 200, cost 100 and build time 30.
        this.setCooldown(configs[this.getType()][2]);
        this.setCost(configs[this.getType()][0]);
        this.setBuildTime(configs[this.getType()][1]);
    }

    public final void onUpdate() {
        this.refresh();
    }

    // --- Utility methods ---
    public final GameObject createObject() {
        GameObject scene = null;
        // Types with no case here (1, 6, 7, 9, 10 or any other value) return null and skip the
        // setup below.
        switch (this.getType()) {
            case 0: {
                scene = new StageScene();
                break;
            }
            case 2: {
                scene = new ClearScene();
                break;
            }
            case 3: {
                scene = new ShopScene();
                break;
            }
            case 4: {
                scene = new GuardSkill();
                break;
            }
            case 5: {
                scene = new AreaSkill();
                break;
            }
            case 8: {
                scene = new StrikeSkill();
                break;
            }
        }
        if (scene != null) {
            // The animation is created before setModel uses it. init runs last, so onInit sees the
            // model id, side, facing and animation already in place.
            GameScreen.getInstance().advanceTicks();
            scene.getStats().setModelId(this.getType());
            scene.getStats().setSide(2);
            scene.getStats().setFacing(2);
            scene.getStats().setAnimation(new Cursor(GameScreen.getInstance().getChunk(0)));
            scene.getStats().getAnimation().setModel(scene.getStats().getModelId());
            scene.init();
        }
        return scene;
    }
}
