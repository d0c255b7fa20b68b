/*
 * Tracks playback of one animation on a SpriteSheet. A model and an action pick the animation, and
 * a frame index plus a tick count step through it. All state sits in a twelve-slot short array,
 * addressed by the STATE_ constants plus slot 11 for the y offset. Every query and paint call
 * passes the current model, action, frame and flip slot on to the sheet. The setters cascade
 * downward: choosing a model resets the action, choosing an action resets the frame, and setting a
 * frame clears ticks, flag, done and hidden. advance moves time forward one tick per call, and
 * drawAt paints the current frame.
 */
package unnamed;

// Animation frame cursor backed by a SpriteSheet.
// Provides rectangle/bounds extraction and frame metadata.
public final class Cursor {

    // --- Constants ---
    private static final int STATE_MODEL      = 0;
    private static final int STATE_ACTION     = 1;
    private static final int STATE_FRAME      = 2;  // current frame index
    private static final int STATE_TICKS      = 4;  // ticks spent on the current frame
    private static final int STATE_FLAGGED    = 6;
    private static final int STATE_DONE       = 7;
    private static final int STATE_LOOP       = 8;
    private static final int STATE_HIDDEN     = 9;
    private static final int STATE_OFFSET_X   = 10; // draw offset x
    private static final int STATE_FLIP_X     = 5;

    // --- Instance fields ---
    private SpriteSheet sheet;
    private short[] state;
    /**
     * One Sprite slot per sheet frame, sized from the sheet's frame count at construction and
     * handed to paintFrameCells on every draw.
     */
    private Sprite[] cells;

    // --- Constructor ---
    public Cursor(SpriteSheet s) {
        this.sheet = s;
        state = new short[12];
        cells = new Sprite[s.getFrameCount()];
    }

    // --- Accessors / State control ---
    public final void release() {
        state = null;
        cells = null;
        sheet = null;
    }
    public final SpriteSheet getSheet() { return sheet; }

    // --- Setters / getters / queries ---
    public final void setModel(int model) { state[STATE_MODEL] = (short) model; setAction(0); }
    public final int getModel() { return state[STATE_MODEL]; }
    public final void setAction(int action) {
        state[STATE_ACTION] = (short) action;
        // Frame reset
        setFrame(0);
    }
    public final int getAction() { return state[STATE_ACTION]; }
    /**
     * Asked of the sheet on each call rather than cached, so it always matches the current model
     * and action.
     */
    public final int getFrameCount() { return sheet.getLayerCount(state[STATE_MODEL], state[STATE_ACTION]); }
    public final void setFrame(int frame) {
        state[STATE_FRAME] = (short) frame;
        state[STATE_TICKS] = 0;
        state[STATE_FLAGGED] = 0;
        state[STATE_DONE] = 0;
        state[STATE_HIDDEN] = 0;
        // Every frame change leaves looping off, so the animation holds on its last frame unless
        // setLooping(true) is called after this.
        setLooping(false);
    }
    public final int getFrame() { return state[STATE_FRAME]; }
    public final int getCell() { return sheet.getCellType(state[STATE_MODEL], state[STATE_ACTION], state[STATE_FRAME]); }
    public final void setOffset(int x, int y) { state[STATE_OFFSET_X] = (short) x; state[11] = (short) y; }
    public final boolean isActionDone() { return state[STATE_DONE] != 0; }
    /**
     * Stored inverted: true writes 0 and false writes 1, and advance treats 1 as "hold at the
     * end".
     */
    public final void setLooping(boolean looping) { state[STATE_LOOP] = (short) (looping ? 0 : 1); }
    public final boolean isFlagged() { return state[STATE_FLAGGED] == 1; }
    public final void setFlagged(boolean val) { state[STATE_FLAGGED] = (short) (val ? 1 : 0); }
    public final short[] getRegion(int x1, int y1, int cellOffsetX, int cellOffsetY) {
        return sheet.getFrameBounds(state[STATE_MODEL], state[STATE_ACTION], state[STATE_FRAME], 0, 0,
                cellOffsetX, cellOffsetY, state[STATE_FLIP_X]);
    }
    public final short[] getPixels(int x, int y, int projectileId, int notebookId) {
        return sheet.getFrameRect(state[STATE_MODEL], state[STATE_ACTION], state[STATE_FRAME], 0, 0,
                projectileId, notebookId, state[STATE_FLIP_X]);
    }
    public final short[][] getRows(int offsetX, int offsetY, int constSpeed) {
        return sheet.getFrameClipRects(state[STATE_MODEL], state[STATE_ACTION], state[STATE_FRAME], 0, 0, 0, state[STATE_FLIP_X]);
    }
    public final void draw(Painter g1) { drawAt(g1, state[STATE_OFFSET_X], state[11]); }
    /**
     * The sheet's cell index for the current frame is the number of extra ticks that frame stays
     * up. With a value of 2, ticks go 0 to 1 to 2 over two calls, and the third call moves to the
     * next frame, so the frame lasts three calls.
     */
    public final void advance() {
        int frames = getFrameCount();
        // Does nothing when the frame index is already at or past the frame count, which includes
        // an animation with no frames.
        if (state[STATE_FRAME] >= frames) return;

        int cellIndex = this.sheet.getCellIndex(this.state[STATE_MODEL], this.state[STATE_ACTION], this.state[STATE_FRAME]);

        // No advance while flagged or stopped
        if (state[STATE_FLAGGED] != 0 || state[STATE_DONE] != 0) return;

        if (state[STATE_TICKS] >= cellIndex) {
            // Advance to next frame
            state[STATE_TICKS] = 0;
            if (state[STATE_FRAME] < frames - 1) {
                state[STATE_FRAME]++;
            } else {
                // Wrap to the first frame, or hold the last one
                state[STATE_FRAME] = 0;
                // Hold case: pin the last frame, fill ticks to the threshold and set done. Done
                // blocks every later advance until setFrame, setAction or setModel clears it.
                if (state[STATE_LOOP] == 1) {
                    state[STATE_FRAME] = (short)(frames - 1);
                    state[STATE_TICKS] = (short)cellIndex;
                    state[STATE_DONE] = 1;  // stay at last frame
                }
            }
        } else {
            state[STATE_TICKS]++;
        }
    }
    public final void drawAt(Painter g1, int x1, int y1) {
        // The hidden slot only stops painting; advance does not check it.
        if (state[STATE_HIDDEN] != 0) return;
        sheet.paintFrameCells(g1, x1, y1, cells, state[STATE_MODEL], state[STATE_ACTION],
                state[STATE_FRAME], state[STATE_FLIP_X]);
    }
}
