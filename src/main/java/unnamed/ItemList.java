/*
 * Abstract collection of Actor items kept in a Vector. Subclasses build items in newItem, and
 * acquire tags each new item with this list through setStage. addItem skips duplicates.
 */
package unnamed;

import java.util.Vector;

public abstract class ItemList {

    private Vector items;

    // --- Constructor ---
    public ItemList() {
        this.items = new Vector();
    }

    // --- Query / State accessors ---
    public final int getCount() {
        return this.items.size();
    }

    public final Actor getItem(int index) {
        // Indices outside the list, including negatives, return null instead of throwing.
        if ((index >= 0) && (index < (this.items.size()))) {
            return (Actor) this.items.elementAt(index);
        }
        return null;
    }

    // --- Utility methods ---
    public final Actor acquire(int type) {
        Actor item;
        (item = this.newItem(type)).setStage(this);
        return item;
    }

    protected abstract Actor newItem(int i);

    protected final void addItem(Actor item) {
        if (!(this.items.contains(item))) {
            this.items.addElement(item);
        }
    }

    protected final void removeItem(Actor item) {
        this.items.removeElement(item);
    }
}
