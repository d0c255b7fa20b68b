package unnamed;

// Counter with a lockable selected index in [0, max].
public final class IndexCounter {

    private int selected;
    private int max;
    private boolean locked;

    public IndexCounter() {
        this.selected = 0;
    }

    // Returns the next value (simple counter)
    public final int nextValue() {
        // Each call raises the highest selectable index. Before the first call, only 0 can be
        // selected.
        max++;
        return max;
    }

    public final boolean select(int level) {
        // While locked, requests are rejected and the selection stays unchanged.
        if (locked) return false;
        if (level < 0 || level > max) return false;
        this.selected = level;
        return true;
    }

    public final void lock() {
        this.locked = true;
    }

    public final void unlock() {
        this.locked = false;
    }

    public final int getSelected() { return selected; }
}
