/*
 * Keeps a hit-point Timer for one owner and registers each instance in a shared static list, from
 * construction until destroy. Hits go to the Listener when one is set; otherwise they are
 * subtracted from the timer. render draws that timer as a coloured bar.
 */
package unnamed;

import java.util.Vector;

// Per-owner state: owns a Timer and forwards hits to an optional Listener.
public final class EffectBase {

    // --- Static fields ---
    private static Vector allEffects = null;

    // --- Instance fields ---
    private Timer health;
    private WorldHolder owner;
    private Listener listener;
    private boolean dead;

    /**
     * Creates the shared registry on first use. Each instance adds itself in the constructor and
     * removes itself in destroy.
     */
    public static Vector getAll() {
        if (allEffects == null) allEffects = new Vector();
        return allEffects;
    }

    // --- Constructor ---
    public EffectBase(WorldHolder owner) {
        this.health = new Timer();
        this.listener = null;
        this.owner = owner;
        getAll().addElement(this);
    }

    // --- Accessors / State control ---
    public final void setListener(Listener wm) {
        listener = wm;
    }

    // --- Hit handling ---
    protected final void onHit(WorldHolder obj, int val) {
        if (listener != null) {
            listener.onHit(obj, val);
        } else {
            health.add(-val);
        }
    }

    public final void destroy() {
        dead = true;
        owner = null;
        health = null;
        getAll().removeElement(this);
    }

    public final boolean isDead() {
        return dead;
    }

    public final Timer getHealth() {
        return health;
    }

    // --- Query / State accessors ---
    public final ActorStats getStats() {
        return owner.getStats();
    }

    // --- Render ---
    public final void render(Painter g1, int x, int y, int width, int height) {
        // Each colour channel is scaled to 0..255 and then rounded down to a multiple of 51. For
        // example, 30 of a maximum of 100 gives 76, which becomes 51.
        g1.setRgb(((health.getRemaining() * 255 / health.getMax()) / 51) * 51, ((health.getValue() * 255 / health.getMax()) / 51) * 51, 0);
        // The bar width is proportional to value over max: value 30, max 100 and width 40 give 12
        // pixels.
        g1.fillRect(x, y, health.getValue() * width / health.getMax(), height);
    }
}
