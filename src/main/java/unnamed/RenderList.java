/*
 * Singleton registry of Entity objects that drives their init, update, render and release as a
 * single Screen. update runs live, unfrozen entities, then releases and removes dead ones in a
 * second pass. render rebuilds a priority-sorted list of visible entities every frame and draws
 * it. Entities join through add, which ignores duplicates.
 */
package unnamed;

import java.util.Vector;

public final class RenderList implements Screen {

    // --- Singleton ---
    private static RenderList instance = new RenderList();

    // --- Instance fields ---
    private Vector visible;
    private Vector entities;

    // --- Accessors / State control ---
    public static RenderList getInstance() {
        return instance;
    }

    private RenderList() {
        this.visible = new Vector();
        this.entities = new Vector();
    }

    // --- Screen callbacks ---
    public final void init() {
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            Entity actor3d2;
            (actor3d2 = (Entity) this.entities.elementAt(i)).init();
        }
    }

    public final void update() {
        // Entities that die during this pass are still released and removed by the pass below in
        // the same call.
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            Entity actor3d2;
            if (!(actor3d2 = (Entity) this.entities.elementAt(i)).isDead() && !(actor3d2.isFrozen())) {
                actor3d2.update();
            }
        }
        // Walking backwards keeps the remaining indices valid while elements are removed.
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            Entity actor3d2;
            if ((actor3d2 = (Entity) this.entities.elementAt(i)).isDead()) {
                actor3d2.release();
                this.entities.removeElementAt(i);
            }
        }
    }

    public final void render(Painter painter, int x, int y) {
        // Insertion sort with the highest priority at index 0. Inserting 4 into [5,3] stops at the
        // 5 and lands at index 1. An entity not below any current entry goes to index 0, and a tie
        // places the newer entity ahead of the equal one already present.
        this.visible.removeAllElements();
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            Entity entity1;
            if (!((entity1 = (Entity) this.entities.elementAt(i)).isDead()) && (entity1.isVisible())) {
                int j = 0;
                for (j = this.visible.size() - 1; j >= 0; --j) {
                    Entity entity2 = (Entity) this.visible.elementAt(j);
                    if ((entity1.getPriority()) < (entity2.getPriority())) {
                        this.visible.insertElementAt(entity1, j + 1);
                        break;
                    }
                }
                if (j == -1) {
                    this.visible.insertElementAt(entity1, 0);
                }
            }
        }
        // Drawn from the end of the list, so the lowest priority is painted first and the highest
        // ends up on top.
        for (int i = this.visible.size() - 1; i >= 0; --i) {
            Entity actor3d;
            (actor3d = (Entity) this.visible.elementAt(i)).render(painter, x, y);
        }
    }

    /**
     * Releases every entity, dead or not, then empties both lists.
     */
    public final void release() {
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            Entity actor3d2;
            (actor3d2 = (Entity) this.entities.elementAt(i)).release();
        }
        this.entities.removeAllElements();
        this.visible.removeAllElements();
    }

    // --- Utility methods ---
    protected final void add(Entity imageFrame) {
        if (!(this.entities.contains(imageFrame))) {
            this.entities.addElement(imageFrame);
        }
    }
}
